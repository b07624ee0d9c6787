/*
 * Active-record model for exhibitor rows. Constructors either wrap an existing cursor row or run a
 * QueryBuilder lookup by exhibitorId or _id and keep the result in mCursor. The static query
 * methods return raw cursors of rows with qmActive = 1, filtered on company, country, location or
 * booth number; some also join the landmark table. Every one of these queries orders first by
 * sortOrder. The getExhibitors helpers turn such a cursor into a list, and the display overrides
 * read the company column.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Exhibitor extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

	/**
	 * Each constant holds an SQL column name, used both in the query text below and as the key for
	 * getString.
	 */
	public static final String ExhibitorId = "exhibitorId";
    public static final String Company = "company";
    public static final String BoothNumber = "boothNumber";
	public static final String Category = "category";
	public static final String Description = "description";
	public static final String Phone = "phone";
	public static final String Url = "url";
	public static final String Email = "email";
	public static final String MainContactTitle = "mainContactTitle";
	public static final String MainContactFirstName = "mainContactFirstName";
	public static final String MainContactLastName = "mainContactLastName";
	public static final String MainContactPhone = "mainContactPhone";
	public static final String MainContactEmail = "mainContactEmail";
	public static final String Location = "location";
	public static final String SortOrder = "sortOrder";
	public static final String ImageUrl = "imageUrl";
	public static final String IsPaid = "isPaid";
	public static final String Address = "address";
	public static final String Country = "country";
	public static final String City = "city";
	public static final String State = "state";
	public static final String ZipCode = "zipCode";


	public Exhibitor() {
		super(TABLE_NAME);
	}

	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Exhibitor(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/**
	 * The id is quoted and escaped before it goes into the where text, so O'Neil becomes
	 * exhibitorId='O''Neil'; a null id escapes to null, which string concatenation writes as the
	 * text null.
	 */
	public Exhibitor(String exhibitorId) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere(ExhibitorId+"='" + escapeSql(exhibitorId) + "'").execute();
	}

	/**
	 * The long is concatenated bare, so _id 42 gives _id=42 with no quoting.
	 */
	public Exhibitor(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhere("_id" + "=" + _id).execute();
	}

    // Doubles single quotes so the value can sit inside a SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The filter is passed as raw where text here, while the sibling queries use setWhereClause;
     * rows are ordered by sortOrder, then by lowerFunction(company).
     */
    public static Cursor getExhibitorsListSortedByCompany() {
        Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME).setWhere("qmActive = 1").setOrderBy(SortOrder, lowerFunction(Company)).execute();
        return cursor;
    }
	public static Cursor getExhibitorsListSortedByCategoryCompany() {
		// The ordering adds category between sortOrder and company, so rows with the same
		// sortOrder group by category and then run by company within each group.
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setOrderBy(SortOrder, lowerFunction(Category),lowerFunction(Company)).execute();
		return cursor;
	}
	
	/**
	 * The two patterns are ORed, so a match can start at the beginning of the company or after a
	 * space. For name "ac", String.format turns %% into a literal %, giving company like 'ac%' and
	 * company like '% ac%'; these match "Acme" and "Big Acme".
	 */
	public static Cursor getExhibitorsFilterByName(String name) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(String.format(TABLE_NAME+"."+Company+" like '%s%%' ", escapeSql(name)),
						String.format(TABLE_NAME+"."+Company+" like '%% %s%%' ", escapeSql(name)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}

    public static Cursor getExhibitorsFilterByNameWithLandmark(String name) {
        // The inner join keeps only exhibitors whose exhibitorId equals a landmark's tableId, with
        // both rows active and the landmark's tableReference equal to Landmark.TABLE_EXHIBITOR.
        // DISTINCT drops only rows that repeat in full.
        Cursor cursor = (new QueryBuilder()).setSelect("*").addDistinct().setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId",TABLE_NAME+"."+ExhibitorId)
                .setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
                .setWhereClause(TABLE_NAME, "qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME, "tableReference", Landmark.TABLE_EXHIBITOR)
                .setWhereOr(String.format(Company + " like '%s%%'", escapeSql(name)), String.format(Company + " like '%% %s%%'", escapeSql(name)))
                .setOrderBy(SortOrder, lowerFunction(Company)).execute();
        return cursor;
    }

	/**
	 * Uses the same prefix-or-word-start match as the name filter, applied to the country column,
	 * but the results are still ordered by company.
	 */
	public static Cursor getExhibitorsFilterByCountry(String country) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME+"."+Country+" like '%s%%' ", escapeSql(country)),
						String.format(TABLE_NAME+"."+Country+" like '%% %s%%' ", escapeSql(country)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}
	
	/**
	 * Uses the same two-pattern match on the location column.
	 */
	public static Cursor getExhibitorsFilterByLocation(String location) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME+"."+Location+" like '%s%%' ", escapeSql(location)),
						String.format(TABLE_NAME+"."+Location+" like '%% %s%%' ", escapeSql(location)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}
	
	/**
	 * The booth number is matched as text, so "12" also matches "120" and "A 12".
	 */
	public static Cursor getExhibitorsFilterByNumberBooth(String numberBooth) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(TABLE_NAME+"."+BoothNumber+" like '%s%%' ", escapeSql(numberBooth)),
						String.format(TABLE_NAME+"."+BoothNumber+" like '%% %s%%' ", escapeSql(numberBooth)))
				.setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}
	
	/**
	 * This join compares tableReference with the Exhibitors enum's getObjectName(). The second
	 * pattern '%x%' matches the text anywhere, so it already returns every row the first pattern
	 * would.
	 */
	public static Cursor getExhibitorsWithLandmarkFilterByName(String name) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME).
				setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", ExhibitorId)
				.setWhereClause(TABLE_NAME+"."+"qmActive","1")
				.setWhereClause(Landmark.TABLE_NAME+"."+"tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
				.setWhereOr(String.format(Company+" like '%s%%'", escapeSql(name)), 
						String.format(Company+" like '%%%s%%'", escapeSql(name)))
				.setOrderBy(SortOrder, lowerFunction(Company) ).execute();
		return cursor;
	}

	/**
	 * Uses the same join and anywhere-match as the name variant, applied to the boothNumber
	 * column.
	 */
	public static Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String boothNumber) {
		Cursor cursor = (new QueryBuilder()).setSelect("*").setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", ExhibitorId)
                .setWhereClause(TABLE_NAME + "." + "qmActive", "1")
                .setWhereClause(Landmark.TABLE_NAME+"."+"tableReference", Database.TABLES_INFO.TABLES.Exhibitors.getObjectName())
                .setWhereOr(String.format(BoothNumber + " like '%s%%'", escapeSql(boothNumber)),
                        String.format(BoothNumber + " like '%%%s%%'", escapeSql(boothNumber)))
                .setOrderBy(SortOrder, lowerFunction(Company)).execute();
		return cursor;
	}
	
	/**
	 * The loop runs once per row and passes the row index to each Exhibitor while also stepping
	 * the cursor forward. An empty cursor returns an empty list.
	 */
	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int index = 0; index < cursor.getCount(); index++) {
				Exhibitor e = new Exhibitor(cursor,index);
				exhibitors.add(e);
				cursor.moveToNext();
			}
		}
		return exhibitors;
	}
    /**
     * Each row's objectId value is fed to the String constructor, which runs a separate
     * exhibitorId query; so each row costs one extra query, and the list holds freshly queried
     * records rather than views of this cursor.
     */
    public static ArrayList<Exhibitor> getExhibitors(Cursor cursor, String title) {
        ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int index = 0; index < cursor.getCount(); index++) {
                Exhibitor e = new Exhibitor(cursor.getString(cursor.getColumnIndex("objectId")));
                exhibitors.add(e);
                cursor.moveToNext();
            }
        }
        return exhibitors;
    }

    @Override
    public String getDisplayName() {
        return getString(Company);
    }

    @Override
    public String getHeaderText() {
        String name = getString(Company);
        // Returns the first character of the company unchanged, so "acme" gives "a"; a null or
        // empty company gives "".
        return TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
    }

}
