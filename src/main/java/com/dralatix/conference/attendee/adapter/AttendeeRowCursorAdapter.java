/*
 * Fills each reused attendee row from the cursor's current row: bindContents looks up the row's
 * two text views, colours them through styleContents, then writes the name and company read by
 * column name. None of the constructor's extra arguments is kept.
 */
package com.dralatix.conference.attendee.adapter;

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
 * Attendee rows: the full name as the title and the company as the subtitle, hidden when empty.
 * The rows (attendees_row) have no picture, so allowImage has nothing to show and the row is the
 * same either way.
 */
public class AttendeeRowCursorAdapter extends QMCursorAdapter {

	protected TextView mTitleTextView;
	protected TextView mSubtitleTextView;

	/**
	 * listView, the list the rows go in, is not needed to build them.
	 */
	public AttendeeRowCursorAdapter(Context context, Cursor c, int layout, ListView listView, boolean allowListItemClick,
			boolean allowImage) {
		// autoRequery is false, so these rows never requery their cursor on their own.
		super(context, c, layout, false, allowListItemClick);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		// The views are looked up on every bind because a row view is reused for other positions;
		// styleContents reads these fields, so it must run after the lookups.
		mTitleTextView = (TextView) view.findViewById(R.id.attendeeRowTitle);
		mSubtitleTextView = (TextView) view.findViewById(R.id.attendeeRowSubtitle);
		styleContents();

		String company = getString(cursor, "company");
		// The names are joined by one space even when one is empty: firstName "Ann" with no
		// lastName gives "Ann ".
		TextUtility.setText(mTitleTextView, getString(cursor, "firstName") + " " + getString(cursor, "lastName"));
		TextUtility.setText(mSubtitleTextView, company);
		TextUtility.setViewVisibility(mSubtitleTextView, company.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mSubtitleTextView, QMDefaultStyleSheet.getSecondaryColor());
	}
}
