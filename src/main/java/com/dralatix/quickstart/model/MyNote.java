/*
 * Creates notes for the current user and lists them per object. The constructor fills every
 * column, including a random myNoteId and a local timestamp in a sortable text format. getMyNotes
 * orders by that timestamp as a string.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A note the user wrote about an object (table mynotes, user's database): objectId and objectType
 * (a FROM_TYPE name) name the object, attendeeId the author.
 */
public class MyNote extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyNotes.toString();

	public static enum FROM_TYPE {
		ATTENDEE_TYPE
	}

	public static final String MyNoteId = "myNoteId";
	public static final String ObjectId = "objectId";
	public static final String ObjectType = "objectType";
	public static final String AttendeeId = "attendeeId";
	public static final String Content = "content";
	public static final String Timestamp = "timestamp";

	/**
	 * A new note of the current user about that object, to be saved.
	 */
	public MyNote(String objectId, String objectType, String content) {
		super(TABLE_NAME);
		// A fresh random UUID for each note keeps two notes with the same content as separate
		// rows.
		setValue(MyNoteId, UUID.randomUUID().toString());
		setValue(ObjectId, objectId);
		setValue(ObjectType, objectType);
		setValue(AttendeeId, User.getUserAttendeeId());
		setValue(Content, content);
		// With this pattern, text order equals time order. Locale.US keeps the digits ASCII.
		setValue(Timestamp, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		setValue("qmActive", "1");
	}

	/**
	 * The current user's active notes about that object, newest first.
	 */
	public static Cursor getMyNotes(String objectId, String objectType) {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(ObjectId, objectId)
				.setWhereClause(ObjectType, objectType)
				.setWhereClause(AttendeeId, User.getUserAttendeeId())
				.setWhereClause("qmActive", "1")
				.setOrderBy(Timestamp + " DESC", "_id DESC").execute();
	}
}
