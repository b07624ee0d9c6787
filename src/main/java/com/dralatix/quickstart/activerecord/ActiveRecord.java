/*
 * Gives each model a row held as text values, read from a cursor row, a JSON object or lazily from
 * mCursor. All getters go through getValues. save writes the row to the event database with the
 * user's database attached, matching on the table's object id column from Database.TABLES.
 * QueryBuilder builds the cursors the models read from.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every model: one row of a table held as column -> text value. The values come from a
 * cursor row, from a JSON object, or from the first row of mCursor, which subclass constructors
 * set to a query and which is read (and closed) on first access. save() writes the row keyed by
 * the table's object id column.
 */
public abstract class ActiveRecord {

	/**
	 * The event's file name; Database prefixes it with the event's short name.
	 */
	private static final String DATABASE_NAME = "ConferenceDB.db";

	/**
	 * Read and closed by the first getValues when mValues is still null; after that it is never
	 * read again.
	 */
	protected Cursor mCursor;

	private String mTableName;
	/**
	 * Null means not read yet; column -> text, with null for SQL NULL.
	 */
	private HashMap<String, String> mValues;

	public ActiveRecord(String tableName) {
		mTableName = tableName;
	}

	/**
	 * Reads the cursor's current row; a cursor not moved yet is read from its first row.
	 */
	public ActiveRecord(String tableName, Cursor cursor) {
		this(tableName);
		mValues = new HashMap<String, String>();
		if (cursor != null && !cursor.isClosed()) {
			// A fresh cursor is moved to its first row; one already positioned, for example by a
			// list adapter at row 3, is read where it stands. A cursor past its end gives an empty
			// record.
			boolean onRow = cursor.isBeforeFirst() ? cursor.moveToFirst() : !cursor.isAfterLast();
			if (onRow) {
				readRow(cursor);
			}
		}
	}

	public ActiveRecord(String tableName, Cursor cursor, int index) {
		this(tableName);
		mValues = new HashMap<String, String>();
		// moveToPosition is false for an index outside 0..count-1, leaving the record empty.
		if (cursor != null && cursor.moveToPosition(index)) {
			readRow(cursor);
		}
	}

	public ActiveRecord(JSONObject obj, String tableName) {
		this(tableName);
		mValues = new HashMap<String, String>();
		Iterator<?> keys = obj.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = obj.opt(key);
			// Numbers and booleans become text (42 gives "42", true gives "true"); a JSON null
			// becomes a null value, which getString returns as "".
			mValues.put(key, (value == null || value == JSONObject.NULL) ? null : value.toString());
		}
	}

	/**
	 * Copies the row; where a column name repeats (a join) the first one is kept.
	 */
	private void readRow(Cursor cursor) {
		int count = cursor.getColumnCount();
		for (int i = 0; i < count; i++) {
			String name = cursor.getColumnName(i);
			// With "*" over a join, the from-table's columns come first, so its _id wins over the
			// one appended by QueryBuilder.
			if (!mValues.containsKey(name)) {
				mValues.put(name, cursor.isNull(i) ? null : cursor.getString(i));
			}
		}
	}

	/**
	 * The values; the first time, those of mCursor's first row, after which mCursor is released.
	 */
	private HashMap<String, String> getValues() {
		if (mValues == null) {
			mValues = new HashMap<String, String>();
			if (mCursor != null && !mCursor.isClosed()) {
				if (mCursor.moveToFirst()) {
					readRow(mCursor);
				}
				// Closed even when it has no rows, so the empty result is cached and the query is
				// not run again.
				mCursor.close();
			}
		}
		return mValues;
	}

	/**
	 * The column's value, "" when the column is absent or null.
	 */
	public String getString(String column) {
		String value = getValues().get(column);
		// Absent and NULL both read as "", so the numeric getters fall back to 0.
		return value == null ? "" : value;
	}

	public int getInt(String column) {
		try {
			// " 7 " gives 7; "", "abc" or a value beyond int range such as "3000000000" gives 0.
			return Integer.parseInt(getString(column).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String column) {
		String value = getString(column).trim();
		// "1", "true" and "TRUE" are true; "0", "yes" and "" are false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * The row's _id, 0 when there is none.
	 */
	public long getId() {
		try {
			return Long.parseLong(getString("_id").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The row's own id, e.g. the attendeeId of an attendee.
	 */
	public String getObjectId() {
		String column = getObjectIdColumn();
		// A table not in Database.TABLES has no object id column, so its object id reads as "".
		return column == null ? "" : getString(column);
	}

	/**
	 * Whether a row was found or saved.
	 */
	public boolean exists() {
		return !TextUtils.isEmpty(getString("_id"));
	}

	public void setValue(String column, String value) {
		// Loads the values first, so columns not being set keep the values read from the row.
		getValues().put(column, value);
	}

	/**
	 * Updates the row whose object id equals this record's, or inserts a new row when there is
	 * none (or the object id is empty). Afterwards _id is that row's.
	 */
	public void save() throws Exception {
		SQLiteDatabase database = Database.getInstanceWithAttachedDB(Globals.context, DATABASE_NAME).getDatabase();
		ContentValues contentValues = new ContentValues();
		for (Map.Entry<String, String> entry : getValues().entrySet()) {
			// _id is left out so an insert lets SQLite assign it and an update never changes it.
			if (!"_id".equals(entry.getKey())) {
				contentValues.put(entry.getKey(), entry.getValue());
			}
		}

		String idColumn = getObjectIdColumn();
		String objectId = idColumn == null ? null : getValues().get(idColumn);
		long rowId = -1;
		// Example: an attendee with attendeeId "A17" looks up the _id of rows where attendeeId =
		// "A17"; finding 5, it updates those rows and then stores "5" as _id.
		if (!TextUtils.isEmpty(objectId)) {
			Cursor cursor = database.query(mTableName, new String[] { "_id" }, idColumn + " = ?",
					new String[] { objectId }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					rowId = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}

		if (rowId != -1) {
			// Updates every row carrying that object id, not only the one whose _id was read.
			database.update(mTableName, contentValues, idColumn + " = ?", new String[] { objectId });
		} else {
			// insertOrThrow throws on a constraint failure instead of returning -1, so _id is only
			// set for a stored row.
			rowId = database.insertOrThrow(mTableName, null, contentValues);
		}
		getValues().put("_id", String.valueOf(rowId));
	}

	/**
	 * Marks the row inactive and saves it.
	 */
	public void inactivate() throws Exception {
		// Values of "1" or "true" in qmActive read as active with getBoolean; "0" reads as
		// inactive.
		setValue("qmActive", "0");
		save();
	}

	/**
	 * Releases the cursor of the query the record was read from.
	 */
	public void invalidate() {
		// If getValues has not read the cursor yet, closing it here leaves the record empty.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	public String getDisplayName() {
		return "";
	}

	public String getHeaderText() {
		return "";
	}

	public static String lowerFunction(String column) {
		// Example: "name" gives "lower(name)", for case-insensitive sorting or matching.
		return "lower(" + column + ")";
	}

	private String getObjectIdColumn() {
		// fromTableName accepts the name with or without the attached database's prefix.
		Database.TABLES_INFO.TABLES table = Database.TABLES_INFO.TABLES.fromTableName(mTableName);
		return table == null ? null : table.getObjectIdColumn();
	}

	/**
	 * Builds a SELECT and runs it on the event database with the user's database attached. Values
	 * given through setWhereClause are bound as selection arguments. When tables are joined, the
	 * from-table's _id is added as the last "_id" column, the one a CursorAdapter takes as row id.
	 */
	public static class QueryBuilder {

		public static enum JOIN_TYPE {
			INNER_JOIN,
			LEFT_OUTER_JOIN
		}

		private Context mContext;
		private String mDatabaseName;
		/**
		 * "*" unless setSelect replaces it; with joins, toSql adds the from-table's _id after it.
		 */
		private String mSelect = "*";
		private boolean mDistinct;
		private String mFrom;
		/**
		 * Each entry is {join keyword, joined table, its column, other column}.
		 */
		private ArrayList<String[]> mJoins = new ArrayList<String[]>();
		/**
		 * Terms are joined with AND, each in parentheses, so an OR inside one term cannot leak
		 * into the others.
		 */
		private ArrayList<String> mWhere = new ArrayList<String>();
		/**
		 * Bound in the order added, which must match the order of the '?' marks across the terms.
		 */
		private ArrayList<String> mWhereArgs = new ArrayList<String>();
		private String mGroupBy;
		private String mOrderBy;

		public QueryBuilder() {
			// A null context makes execute use Globals.context when it runs.
			this(null, DATABASE_NAME);
		}

		public QueryBuilder(Context context, String databaseName) {
			mContext = context;
			mDatabaseName = databaseName;
		}

		public QueryBuilder setSelect(String select) {
			mSelect = select;
			return this;
		}

		/**
		 * Leaves out repeated rows. With joins, "*" then selects the from-table's columns, so a row
		 * joined to several matches comes once.
		 */
		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String from) {
			mFrom = from;
			return this;
		}

		public QueryBuilder setWhere(String where) {
			mWhere.add(where);
			return this;
		}

		/**
		 * All terms must hold.
		 */
		public QueryBuilder setWhere(String[] where) {
			for (String term : where) {
				mWhere.add(term);
			}
			return this;
		}

		/**
		 * A term with '?' placeholders and the values bound to them.
		 */
		public QueryBuilder setWhere(String where, String... whereArgs) {
			mWhere.add(where);
			for (String arg : whereArgs) {
				mWhereArgs.add(arg);
			}
			return this;
		}

		/**
		 * column = value, the value bound as an argument; a null value matches NULL.
		 */
		public QueryBuilder setWhereClause(String column, String value) {
			if (value == null) {
				// SQL's "= NULL" never matches, so a null value needs IS NULL.
				mWhere.add(column + " IS NULL");
			} else {
				mWhere.add(column + " = ?");
				mWhereArgs.add(value);
			}
			return this;
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		/**
		 * One term holding when any of the given ones does.
		 */
		public QueryBuilder setWhereOr(String... where) {
			// The terms are inserted as written, with nothing bound.
			mWhere.add("(" + TextUtils.join(" OR ", where) + ")");
			return this;
		}

		/**
		 * Joins table ON table.column = from.column.
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE joinType, String table, String column) {
			return setJoinClause(joinType, table, column, column);
		}

		/**
		 * Joins table ON table.column = otherColumn; an otherColumn without a table name is the
		 * from-table's.
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE joinType, String table, String column, String otherColumn) {
			mJoins.add(new String[] { joinType == JOIN_TYPE.INNER_JOIN ? "INNER JOIN" : "LEFT OUTER JOIN",
					table, column, otherColumn });
			return this;
		}

		public QueryBuilder setOrderBy(String... orderBy) {
			// ("lower(name)", "_id") gives "lower(name), _id".
			mOrderBy = TextUtils.join(", ", orderBy);
			return this;
		}

		public QueryBuilder setGroupBy(String groupBy) {
			mGroupBy = groupBy;
			return this;
		}

		public Cursor execute() {
			Context context = mContext != null ? mContext : Globals.context;
			SQLiteDatabase database = Database.getInstanceWithAttachedDB(context, mDatabaseName).getDatabase();
			// execute opens, or reuses, the shared connection; the caller closes only the returned
			// cursor.
			return database.rawQuery(toSql(), mWhereArgs.toArray(new String[mWhereArgs.size()]));
		}

		private String toSql() {
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			// DISTINCT over "*" with a join would compare the joined columns too; selecting only
			// from.* keeps one row per from-row.
			sql.append(mDistinct && !mJoins.isEmpty() && "*".equals(mSelect) ? mFrom + ".*" : mSelect);
			if (!mJoins.isEmpty()) {
				// Example: from "events" with an INNER JOIN on "attendeeeventlinks" and column
				// "eventId" gives "SELECT *, events._id AS _id FROM events INNER JOIN
				// attendeeeventlinks ON attendeeeventlinks.eventId = events.eventId".
				sql.append(", ").append(mFrom).append("._id AS _id");
			}
			sql.append(" FROM ").append(mFrom);
			for (String[] join : mJoins) {
				// A dot means the column is already qualified; otherwise the from-table's name is
				// put in front.
				String otherColumn = join[3].indexOf('.') >= 0 ? join[3] : mFrom + "." + join[3];
				sql.append(' ').append(join[0]).append(' ').append(join[1])
						.append(" ON ").append(join[1]).append('.').append(join[2])
						.append(" = ").append(otherColumn);
			}
			if (!mWhere.isEmpty()) {
				sql.append(" WHERE ");
				for (int i = 0; i < mWhere.size(); i++) {
					if (i > 0) {
						sql.append(" AND ");
					}
					sql.append('(').append(mWhere.get(i)).append(')');
				}
			}
			if (!TextUtils.isEmpty(mGroupBy)) {
				sql.append(" GROUP BY ").append(mGroupBy);
			}
			if (!TextUtils.isEmpty(mOrderBy)) {
				sql.append(" ORDER BY ").append(mOrderBy);
			}
			return sql.toString();
		}
	}
}
