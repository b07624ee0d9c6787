/*
 * Looks up and creates favourite rows keyed by owner, object type and object id. create takes the
 * type from the record's runtime class and writes a composite myFavouriteId. The lookup
 * constructor finds that row again by the same three values plus qmActive.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * An object the user keeps in a favourites list (table myfavourites, user's database): objectId
 * and objectType (the model's class name, e.g. "Attendee") name the object, attendeeId the
 * owner. Its myFavouriteId is made from the three, so adding an object again reuses its row.
 */
public class MyFavourite extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyFavourites.toString();

	public static final String MyFavouriteId = "myFavouriteId";
	public static final String ObjectId = "objectId";
	public static final String AttendeeId = "attendeeId";
	public static final String ObjectType = "objectType";

	/**
	 * Private, so new rows come only from create, which fills every key column.
	 */
	private MyFavourite() {
		super(TABLE_NAME);
	}

	/**
	 * The owner's active favourite of that object; an empty record when there is none.
	 */
	public MyFavourite(String objectId, String attendeeId, String objectType) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(ObjectId, objectId)
				.setWhereClause(AttendeeId, attendeeId)
				.setWhereClause(ObjectType, objectType)
				.setWhereClause("qmActive", "1").execute();
	}

	/**
	 * A favourite of the record for the owner, to be saved.
	 */
	public static MyFavourite create(ActiveRecord record, String attendeeId) {
		// getSimpleName ties the stored type to the runtime class. A subclass or a renamed model
		// stores a different type, and it no longer matches existing rows.
		String objectType = record.getClass().getSimpleName();
		MyFavourite favourite = new MyFavourite();
		// Example: owner "42" adding an Attendee whose object id is "7" gets the id
		// "42|Attendee|7".
		favourite.setValue(MyFavouriteId, attendeeId + "|" + objectType + "|" + record.getObjectId());
		favourite.setValue(ObjectId, record.getObjectId());
		favourite.setValue(AttendeeId, attendeeId);
		favourite.setValue(ObjectType, objectType);
		favourite.setValue("qmActive", "1");
		return favourite;
	}
}
