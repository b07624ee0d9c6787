/*
 * Reads and builds lead rows in the myscannedobjects table it shares with MyContact, filtering on
 * objectType "lead" so contact rows stay out. It reuses MyContact's column names. New rows are
 * made only from server JSON through getMyLeadFromJSONArray.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import org.json.JSONObject;

/**
 * A lead the user took by an attendee's PIN: a row of myscannedobjects (user's database) with
 * objectType "lead", objectId the lead's attendeeId and attendeeId the owner's.
 */
public class MyLead extends ActiveRecord {

	public static final String TABLE_NAME = MyContact.TABLE_NAME;

	private static final String OBJECT_TYPE_LEAD = "lead";

	/**
	 * Uses the same UserInfoDB prefix as MyContact, and the join still qualifies columns with the
	 * bare TABLE_NAME.
	 */
	private static final String USER_TABLE_NAME = "UserInfoDB." + TABLE_NAME;

	private MyLead(JSONObject obj) {
		super(obj, TABLE_NAME);
		// Set after the JSON values, so the row is saved as a lead whatever objectType the server
		// sent.
		setValue(MyContact.ObjectType, OBJECT_TYPE_LEAD);
	}

	/**
	 * The active lead row of objectId owned by attendeeId.
	 */
	public MyLead(String objectId, String attendeeId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(MyContact.ObjectId, objectId)
				.setWhereClause(MyContact.AttendeeId, attendeeId)
				.setWhereClause(MyContact.ObjectType, OBJECT_TYPE_LEAD)
				.setWhereClause("qmActive", "1").execute();
	}

	/**
	 * Looks up by _id alone, so any row of the table can load here, whether contact or lead,
	 * active or not.
	 */
	public MyLead(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id)).execute();
	}

	/**
	 * A lead row as the server sends it.
	 */
	public static MyLead getMyLeadFromJSONArray(JSONObject obj) {
		return new MyLead(obj);
	}

	/**
	 * The current user's active leads with the leads' attendee rows, by name. The rows' _id is the
	 * lead's.
	 */
	public static Cursor getMyLeads() {
		// LEFT_OUTER_JOIN keeps a lead whose attendee row is missing. Its attendee columns, names
		// included, are then null.
		return new QueryBuilder().setSelect("*").setFrom(USER_TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Attendee.TABLE_NAME, Attendee.AttendeeId,
						TABLE_NAME + "." + MyContact.ObjectId)
				.setWhereClause(TABLE_NAME, MyContact.AttendeeId, User.getUserAttendeeId())
				.setWhereClause(TABLE_NAME, MyContact.ObjectType, OBJECT_TYPE_LEAD)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setOrderBy(lowerFunction(Attendee.TABLE_NAME + "." + Attendee.LastName),
						lowerFunction(Attendee.TABLE_NAME + "." + Attendee.FirstName)).execute();
	}
}
