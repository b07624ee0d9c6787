/*
 * Lists the events from DatabaseInfo.getDatabaseInfoList and drives a chain of screens through
 * results: the details screen's result picks the event, an optional login screen's result leads
 * on, and each path ends at the home screen. The screen owns its cursor, closing it on every
 * rebind and on destroy.
 */
package com.dralatix.conference.databaseInfo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.databaseInfo.adpater.ParentRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.sonic.DriveInConvention2013.R;

/**
 * The launcher: the events on offer. A tap opens the event's details; when those return
 * RESULT_OK the event becomes the current one and its home opens, after a login when the event
 * needs one the user lacks.
 */
public class DatabaseInfoActivity extends QMListActivity {

	/**
	 * The two request codes differ so onActivityResult can tell a details return from a login
	 * return.
	 */
	private static final int REQUEST_DATABASE_INFO_DETAILS = 10913;
	public static final int REQUEST_LOGIN = 10914;

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// A CursorAdapter reports the row's _id column as id, so the details screen gets
				// the event's row id.
				bundle.putLong("ID", id);
				launchDetailsActivityForResult(DatabaseInfoActivity.this, bundle, "DatabaseInfoDetails",
						REQUEST_DATABASE_INFO_DETAILS);
			}
		};
		setupActivity();
		setRowContentView(R.layout.database_info_row);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebinding on every start gives a fresh cursor each time the screen comes back into view.
		bindListViewContents(R.layout.database_info_row);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		// Each start makes a new cursor, so the previous one is closed first rather than left
		// open.
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = DatabaseInfo.getDatabaseInfoList();
		setListAdapter(new ParentRowCursorAdapter(this, mCursor, rowLayout, false, true), R.drawable.bg_views_default,
				"No events are on offer.", "");
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of either screen gives a result other than RESULT_OK, so nothing opens.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A details result without data cannot say which event was chosen, so it is ignored.
		if (requestCode == REQUEST_DATABASE_INFO_DETAILS && data != null) {
			DatabaseInfo databaseInfo = new DatabaseInfo(data.getLongExtra("ID", -1));
			// The short name is read before invalidate, then names the current event and is the
			// key of the user's login check for that event.
			String shortName = databaseInfo.getString("shortName");
			databaseInfo.invalidate();
			DatabaseInfo.setCurrentContextName(shortName);
			if (NestedEvent.requiresEventLogin() && !User.getUserLoggedIn(shortName)) {
				launchDetailsActivityForResult(this, new Bundle(), "LoginDetails", REQUEST_LOGIN);
			} else {
				launchDetailsActivity(new Bundle(), "ApplicationStart");
			}
		} else if (requestCode == REQUEST_LOGIN) {
			launchDetailsActivity(new Bundle(), "ApplicationStart");
		}
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
