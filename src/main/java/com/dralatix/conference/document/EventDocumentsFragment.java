/*
 * Lists the documents attached to one event, chosen by the "ID" long extra. Rows use
 * ParentActivity's click, which opens document details. onCreate must call bindContents before
 * bindListViewContents, because the list query reads mEvent's eventId. The header bar is hidden,
 * the background is transparent and analytics reporting is off.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class EventDocumentsFragment extends ParentActivity {

	private DocumentRowCursorAdapter mDocumentAdapter;
	private Event mEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		bindContents();
		bindListViewContents(R.layout.documents_row);
		// Hidden after the list is bound; setViewVisibility is used for the header view.
		TextUtility.setViewVisibility(findViewById(R.id.headerBarLayout), View.GONE);
	}

	@Override
	protected void setBackground() {
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		Bundle extras = getIntent().getExtras();
		long eventLong = extras.getLong("ID");
		// getLong yields 0 if "ID" is missing; the Event is then built from 0.
		mEvent = new Event(eventLong);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		// Starts with the list shown and the empty text hidden; the reverse happens at the end
		// only when the cursor has no rows and the empty view exists.
		mtextView = (TextView) findViewById(R.id.empty);
		mListView.setVisibility(View.VISIBLE);
		if (mtextView != null)
			mtextView.setVisibility(View.GONE);
		

		Cursor cursor = Document.getDocumentsByEventId(mEvent.getString("eventId"));
		// The activity manages the cursor's lifecycle, since this method keeps no other reference
		// to it.
		startManagingCursor(cursor);
		// For example, three rows give the debug message "3 document found".
		if (cursor.getCount() == 0)
			ActivityUtility.showDebugMessage(this, "No document found in the database");
		else
			ActivityUtility.showDebugMessage(this, cursor.getCount() + " document found");

		mDocumentAdapter = new DocumentRowCursorAdapter(this, cursor, rowLayout, mListView);
		mListView.setAdapter(mDocumentAdapter);

		mListView.setOnItemClickListener(onListClick);
		mListView.requestFocus();

		if (cursor.getCount() < 1 && mtextView != null) {
			mListView.setVisibility(View.GONE);
			mtextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}
	
	@Override
	public String[] getAnalyticsParams() {
		String[] params = {"Document Tab"};
		return params;
	}
}
