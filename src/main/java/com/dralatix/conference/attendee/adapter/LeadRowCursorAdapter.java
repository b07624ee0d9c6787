/*
 * Reuses the attendee row binding unchanged, so the lead cursor only needs firstName, lastName and
 * company columns; it passes no list and false for allowImage.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Lead rows, over MyLead.getMyLeads (which joins each lead to its attendee): shown as attendee
 * rows, the lead's full name as the title and the company as the subtitle.
 */
public class LeadRowCursorAdapter extends AttendeeRowCursorAdapter {

	public LeadRowCursorAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
		super(context, c, layout, null, allowListItemClick, false);
	}
}
