/*
 * Active-record model for literal rows, each holding per-platform strings under a literalKey.
 * Constructors wrap a cursor row or query by _id or literalId into mCursor. getLiteralByKey
 * fetches the first row for a key, and getLiteralStringByKey reads its AndroidStr, falls back to
 * iPhoneStr, and returns "" when no row exists. The LITERAL_ constants are the key values passed
 * to these lookups.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Literal extends ActiveRecord {

	/**
	 * Log tag, taken from the simple class name.
	 */
	public static final String TAG = Literal.class.getSimpleName();
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

	public static final String LiteralId = "literalId";
	public static final String BlackBerryStr = "BlackBerryStr";
	public static final String AndroidStr = "AndroidStr";
	public static final String WP7Str = "WP7Str";
	public static final String iPhoneStr = "iPhoneStr";
	public static final String WebSiteStr = "WebSiteStr";
	public static final String LiteralKey = "literalKey";
	//Literal Keys
	public static final String LITERAL_POLL_URL = "pollingUrl";
	public static final String LITERAL_GAME_LEADERBOARD = "leaderboardUrl";
	public static final String LITERAL_GAME_INSTRUCTION = "gameInstructionsUrl";
	public static final String LITERAL_POINTS = "gameInstructionsRulesHTML";
	/**
	 * This constant and LITERAL_MAP_ID hold the same key text, so both select the same row.
	 */
	public static final String LITERAL_KEY_INTERACTIVE_MAP = "interactiveMapId";
	public static final String LITERAL_MAP_ID = "interactiveMapId";
	public Literal(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Literal(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}
	
	public Literal(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("_id" + "=" + _id).execute();
	}

    public Literal(String literalId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhere(LiteralId+"='" + escapeSql(literalId) + "'").execute();
    }

	// Doubles single quotes so the value can sit inside a SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * When no row matches, the cursor is closed and null is returned. When a row matches, the
	 * cursor is moved to its first row and the still-open cursor is handed to the new Literal;
	 * getLiteralStringByKey calls invalidate on it once it has read the value.
	 */
	public static Literal getLiteralByKey(String key){
		Cursor c = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause(LiteralKey, key).execute();
		Literal literal = null;
		if(c.getCount()>0){
			Log.e(TAG, "Duplicate key found in table: "+key);
			c.moveToFirst();
			literal = new Literal(c);
		}else{
			c.close();
		}
		return literal;
	}

	/**
	 * The method returns "" when the key has no row. For example, if AndroidStr is empty and
	 * iPhoneStr is "Hi", it returns "Hi"; if both are empty, it returns whatever getString gives
	 * for iPhoneStr.
	 */
	public static String getLiteralStringByKey(String key){
		String literalReturn="";
		Literal literal = getLiteralByKey(key);
		if(literal!=null){
			literalReturn = literal.getString(Literal.AndroidStr);
			if(TextUtils.isEmpty(literalReturn)){
				literalReturn = literal.getString(Literal.iPhoneStr);
			}
			literal.invalidate();
		}
		return literalReturn;
	}
	
}
