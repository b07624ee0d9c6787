/*
 * Reads and builds contact rows in the myscannedobjects table, always filtering on objectType
 * "contact" so lead rows in the same table stay out. The lookups, the list joined to Attendee and
 * the e-mail body builder are all scoped to the current user through User.getUserAttendeeId.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

/**
 * A contact the user exchanged with another attendee: a row of myscannedobjects (user's
 * database) with objectType "contact", objectId the contact's attendeeId and attendeeId the
 * owner's.
 */
public class MyContact extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();

	public static final String ObjectId = "objectId";
	public static final String AttendeeId = "attendeeId";
	public static final String ObjectType = "objectType";
	private static final String OBJECT_TYPE_CONTACT = "contact";

	/**
	 * Prefixed with UserInfoDB for the FROM clause of getMyContacts, while the join and where
	 * clauses still qualify columns with the bare TABLE_NAME.
	 */
	private static final String USER_TABLE_NAME = "UserInfoDB." + TABLE_NAME;

	/**
	 * A new contact, not saved yet.
	 */
	public MyContact() {
		super(TABLE_NAME);
	}

	public MyContact(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/**
	 * A contact row as the server sends it.
	 */
	public MyContact(JSONObject obj) {
		super(obj, TABLE_NAME);
		// Set after the JSON values are applied, so the row is saved as a contact whatever
		// objectType the JSON held.
		setValue(ObjectType, OBJECT_TYPE_CONTACT);
	}

	/**
	 * The active contact row of objectId owned by attendeeId.
	 */
	public MyContact(String objectId, String attendeeId) {
		super(TABLE_NAME);
		// All four filters must match. A removed contact (qmActive not 1), or a lead row for the
		// same pair, is not found.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(ObjectId, objectId)
				.setWhereClause(AttendeeId, attendeeId)
				.setWhereClause(ObjectType, OBJECT_TYPE_CONTACT)
				.setWhereClause("qmActive", "1").execute();
	}

	/**
	 * The current user's active contacts with the contacts' attendee rows, by name.
	 */
	public static Cursor getMyContacts() {
		// INNER_JOIN drops any contact whose attendee row is missing, unlike MyLead.getMyLeads,
		// which keeps such rows.
		return new QueryBuilder().setSelect("*").setFrom(USER_TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Attendee.TABLE_NAME, Attendee.AttendeeId,
						TABLE_NAME + "." + ObjectId)
				.setWhereClause(TABLE_NAME, AttendeeId, User.getUserAttendeeId())
				.setWhereClause(TABLE_NAME, ObjectType, OBJECT_TYPE_CONTACT)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setOrderBy(lowerFunction(Attendee.TABLE_NAME + "." + Attendee.LastName),
						lowerFunction(Attendee.TABLE_NAME + "." + Attendee.FirstName)).execute();
	}

	/**
	 * The current user's active scanned rows (of any type) of that object.
	 */
	public static Cursor getMyScannedObjectForObjectId(String objectId) {
		// There is no objectType filter, so contact rows, lead rows and rows of any other type for
		// the object all appear.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(ObjectId, objectId)
				.setWhereClause(AttendeeId, User.getUserAttendeeId())
				.setWhereClause("qmActive", "1").execute();
	}

	/**
	 * The body of the contacts e-mail: a line per contact with name, title, company, e-mail and
	 * phone, leaving out empty fields.
	 */
	public static String prepareMyContacts(Context context, String appName) {
		StringBuilder body = new StringBuilder();
		body.append("My contacts from ").append(appName).append(":\n\n");
		// The cursor is closed in finally, so an exception while reading a row does not leave it
		// open.
		Cursor cursor = getMyContacts();
		try {
			while (cursor.moveToNext()) {
				Attendee contact = new Attendee(cursor, cursor.getPosition());
				String[] fields = { contact.getFullName().trim(), contact.getString(Attendee.Title),
						contact.getCompany(), contact.getString(Attendee.Email),
						contact.getString(Attendee.Phone) };
				StringBuilder line = new StringBuilder();
				for (String field : fields) {
					// Example: fields "A", "", "B", null, "C" give "A, B, C". A separator is
					// written only between two kept fields.
					if (!TextUtils.isEmpty(field)) {
						if (line.length() > 0) {
							line.append(", ");
						}
						line.append(field);
					}
				}
				// A contact whose fields are all empty still adds an empty line.
				body.append(line).append('\n');
			}
		} finally {
			cursor.close();
		}
		return body.toString();
	}
}
