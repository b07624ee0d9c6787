/*
 * Active-record model for info booth rows. Constructors wrap a cursor row or run a lookup by
 * infoBoothId or _id into mCursor. The static queries return cursors limited to rows with qmActive
 * = 1 and publish = 1, selected by category or by type, or grouped to give one row per category;
 * getInfoBooths turns a cursor into a list.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class InfoBooth extends ActiveRecord {

	/**
	 * Kept private, so other classes cannot reach this table name through InfoBooth.
	 */
	private static final String TABLE_NAME = Database.TABLES_INFO.TABLES.InfoBooths
			.toString();

    public static final String InfoBoothId = "infoBoothId";
	public static final String Title = "title";
	public static final String Type = "type";
	public static final String Content = "content";
	public static final String SortOrder = "sortOrder";
    public static final String CategorySortOrder = "CategorySortOrder";
	public static final String Publish = "publish";
	public static final String Category = "category";
    public static final String AndroidUrl = "AndroidUrl";


	public InfoBooth() {
		super(TABLE_NAME);
	}

	public InfoBooth(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public InfoBooth(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/**
	 * The raw id goes to setWhereClause as a column/value pair rather than into hand-built where
	 * text.
	 */
	public InfoBooth(String infoboothId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause(InfoBoothId, infoboothId)
				.execute();
	}

	public InfoBooth(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", "" + _id).execute();
	}
	
	public static Cursor getInfoBoothsList(String cat) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1").setWhereClause(Publish, "1").setWhereClause(Category, cat)
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
		return cursor;
	}

	public static Cursor getInfoBoothsListCategory() {
		Cursor cursor = (new QueryBuilder())
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
                .setWhereClause(Publish, "1")
				.setWhere(Category+" <> ''")
				.setOrderBy(CategorySortOrder, Category)
				.setGroupBy(Category)
				.execute();
		return cursor;
	}
	
	/**
	 * Returns active, published booths whose type equals the given value, in the same order as the
	 * category list.
	 */
	public static Cursor getInfoBoothsByType(String type) {
		Cursor cursor = (new QueryBuilder())
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Type, type)
                .setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
		return cursor;
	}

	public static ArrayList<InfoBooth> getInfoBooths(Cursor cursor) {
		ArrayList<InfoBooth> infoBooths = new ArrayList<InfoBooth>();
		// An empty cursor returns an empty list; otherwise each row index becomes one InfoBooth
		// while the cursor is stepped alongside.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int index = 0; index < cursor.getCount(); index++) {
				InfoBooth i = new InfoBooth(cursor,index);
				infoBooths.add(i);
				cursor.moveToNext();
			}
		}
		return infoBooths;

	}

}
