/*
 * Loads events by _id and finds the events that overlap a time window starting now. The window
 * bounds are formatted with the pattern the table itself uses, so the database compares them as
 * plain strings.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Model for the Events table. startTime and endTime are local times written as
 * "yyyy-MM-dd HH:mm:ss", so they compare as text.
 */
public class Event extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();

	public static final String EventId = "eventId";
	public static final String Title = "title";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";

	/**
	 * Must match the stored text exactly, because any other pattern would break the string
	 * comparisons in getEventsWhatsOnNow.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public Event(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id)).execute();
	}

	/**
	 * Active events running now or starting within the next plusMinutes, by start time.
	 */
	public static Cursor getEventsWhatsOnNow(int plusMinutes) {
		// Locale.US keeps the digits ASCII whatever the device locale is. The formatter uses the
		// device's default time zone, matching the local times stored.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		long now = System.currentTimeMillis();
		String nowText = format.format(new Date(now));
		// Example: at 10:00:00 with plusMinutes 30, untilText is 10:30:00. An event is then listed
		// if it starts by 10:30:00 and ends at 10:00:00 or later. The long multiplier keeps large
		// minute counts from overflowing int.
		String untilText = format.format(new Date(now + plusMinutes * 60000L));
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhere(StartTime + " <= ?", untilText)
				.setWhere(EndTime + " >= ?", nowText)
				.setOrderBy(StartTime, lowerFunction(Title)).execute();
	}
}
