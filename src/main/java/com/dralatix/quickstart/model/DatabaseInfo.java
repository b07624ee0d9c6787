/*
 * Reads the list of events from the databaseinfo table and records which event is current in the
 * QuickStart shared preferences. User builds its per-event preference keys from
 * getCurrentContextName. Changing the current event therefore changes the signed-in attendee, and
 * so every query that filters on User.getUserAttendeeId.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * An event on offer (table databaseinfo in the user's database): shortName names the event's
 * database and its sign-in, fullName and description are shown. The current event's shortName is
 * kept in the preferences.
 */
public class DatabaseInfo extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();

	public static final String FullName = "fullName";

	private static final String PREFERENCES_NAME = "QuickStart";
	private static final String CURRENT_CONTEXT_NAME_KEY = "currentContextName";

	public DatabaseInfo(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public DatabaseInfo(long _id) {
		super(TABLE_NAME);
		// The matching row's cursor is kept in mCursor. An unknown _id leaves a cursor with no
		// rows.
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id)).execute();
	}

	/**
	 * The active events on offer by full name.
	 */
	public static Cursor getDatabaseInfoList() {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(lowerFunction(FullName)).execute();
	}

	/**
	 * The shortName of the current event, "" when none. The context is not needed: the
	 * application's is used.
	 */
	public static String getCurrentContextName(Context context) {
		// Globals.context is preferred whenever it is set, and the argument is only a fallback.
		// User passes null here, so its calls need Globals.context to be set already.
		Context ctx = Globals.context != null ? Globals.context : context;
		// A missing key reads as "", which callers treat as no current event.
		return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(CURRENT_CONTEXT_NAME_KEY, "");
	}

	public static void setCurrentContextName(String shortName) {
		// commit() writes synchronously, so a User lookup made right after already sees the new
		// event. Globals.context must be set.
		Globals.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(CURRENT_CONTEXT_NAME_KEY, shortName).commit();
	}
}
