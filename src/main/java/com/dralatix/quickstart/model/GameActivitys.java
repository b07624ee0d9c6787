/*
 * Active-record model for game activity rows. An instance wraps an existing cursor row or a JSON
 * object, or else runs a query by _id or gameActivityId and keeps the resulting cursor in mCursor.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import org.json.JSONObject;

public class GameActivitys extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.GameActivitys
			.toString();
	/**
	 * The constant Type holds the column name "name", so getString(Type) reads the name column.
	 */
	public static final String Type= "name";
	public static final String Points = "points";
	public static final String TotalCap = "totalCap";
	public static final String DayCap = "dayCap";
	public static final String Message = "message";
	public static final String GameActivityId = "gameActivityId";
	
	public GameActivitys() {
		super(TABLE_NAME);
	}

	public GameActivitys(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public GameActivitys(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	public GameActivitys(JSONObject obj) {
		super(obj, TABLE_NAME);
	}

	public GameActivitys(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("_id" + "=" + _id).execute();
	}

	/**
	 * The parameter is matched against the gameActivityId column, quoted and escaped, so an id
	 * containing ' stays a single literal.
	 */
	public GameActivitys(String objectId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere(GameActivityId +"='" + escapeSql(objectId) + "'").execute();

	}

	// Doubles single quotes so the value can sit inside a SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
