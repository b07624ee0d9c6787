/*
 * Fills each row's single text view from the cursor's title column, looking the view up on every
 * bind because rows are reused, then colouring it before setting the text; a missing or null title
 * shows as empty text.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Rows showing the title column of their cursor: documents, and the events of the what's-on
 * pages. Rows can be tapped.
 */
public class DocumentRowCursorAdapter extends QMCursorAdapter {

	protected TextView mTitleTextView;

	/**
	 * listView, the list the rows go in, is not needed to build them.
	 */
	public DocumentRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
		// The last argument makes isEnabled true for every row, and autoRequery is false.
		super(context, c, layout, false, true);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		mTitleTextView = (TextView) view.findViewById(R.id.documentRowTitle);
		styleContents();
		TextUtility.setText(mTitleTextView, getString(cursor, "title"));
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
	}
}
