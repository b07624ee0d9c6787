/*
 * Queries the Documents table for one row by _id, or for lists of active, published documents.
 * Both list queries apply the same qmActive and publish filters and the same order. The per-event
 * query only adds an eventId match.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Model for the Documents table. The lists hold the active, published documents by sortOrder and
 * then title.
 */
public class Document extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();

	public static final String EventId = "eventId";
	public static final String Title = "title";
	public static final String Publish = "publish";
	public static final String SortOrder = "sortOrder";

	public Document(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id)).execute();
	}

	/**
	 * No eventId filter applies here, so documents of every event appear together in one list.
	 */
	public static Cursor getDocumentsList() {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Publish, "1")
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
	}

	/**
	 * eventId is compared as given. sortOrder decides first, and lowerFunction(Title) only breaks
	 * ties between equal sortOrder values.
	 */
	public static Cursor getDocumentsByEventId(String eventId) {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(Publish, "1")
				.setWhereClause(EventId, eventId)
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
	}
}
