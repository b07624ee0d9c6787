/*
 * Wraps rows of the table that links attendees to exhibitors as ActiveRecord objects, built from a
 * cursor, a JSON object or a query on attendeeId. A static lookup returns the active links of one
 * attendee. Attendee ids are quote-escaped before they go into SQL literals.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class AttendeeExhibitorLink extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeeExhibitorLinks.toString();


	public static final String AttendeeId = "attendeeId";
	public static final String Category = "category";
	public static final String ExhibitorId = "exhibitorId";
	public static final String SortOrder = "sortOrder";
	
	

	public AttendeeExhibitorLink(){
		super(TABLE_NAME);
	}

	public AttendeeExhibitorLink(Cursor cursor) {
		super(TABLE_NAME,cursor);
	}

	public AttendeeExhibitorLink(Cursor cursor, int index) {
		super(TABLE_NAME,cursor,index);
	}
	
	/**
	 * Filters on attendeeId, not on the link row's own id.
	 */
	public AttendeeExhibitorLink(String pId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(AttendeeId+"='"+escapeQuotes(pId)+"'")
		.execute();
	}
	
	public AttendeeExhibitorLink(JSONObject obj) {
		super(obj, TABLE_NAME);
	}

	public String getExhibitorId(){
		return getString(ExhibitorId);
	}
	
	/**
	 * Returns link rows, not exhibitor rows; a caller reads exhibitorId from them. Only links with
	 * qmActive 1 and the escaped attendeeId qualify.
	 */
	public static Cursor getExhibitorFromAtteendee(String attendeeId) {
		Cursor cursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhereClause("qmActive", "1")
		.setWhere(AttendeeId + "='" + escapeQuotes(attendeeId) + "'")
		.execute();			
	return cursor;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeQuotes(String value) {
		// A null value stays null; O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

}
