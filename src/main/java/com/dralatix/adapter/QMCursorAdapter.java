/*
 * Turns cursor rows into list rows: CursorAdapter calls newView to inflate a fresh row from the
 * stored layout and bindView to fill it, and bindView hands each row to the subclass's
 * bindContents. The static getString lets subclasses read columns by name without failing on
 * absent ones.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Base of the app's cursor adapters: each row is the given row layout, filled by bindContents.
 * Rows can be tapped only when allowListItemClick is true.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	private int mRowLayout;
	private boolean mAllowListItemClick;

	@SuppressWarnings("deprecation")
	public QMCursorAdapter(Context context, Cursor c, int rowLayout, boolean autoRequery, boolean allowListItemClick) {
		// autoRequery goes straight to CursorAdapter's constructor, so whether the cursor is
		// requeried when its data change is the caller's choice.
		super(context, c, autoRequery);
		mRowLayout = rowLayout;
		mAllowListItemClick = allowListItemClick;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing parent with attachToRoot false gives the row the list's layout parameters while
		// leaving the ListView to add the row itself.
		return LayoutInflater.from(context).inflate(mRowLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindContents(view, context, cursor);
	}

	@Override
	public boolean isEnabled(int position) {
		return mAllowListItemClick;
	}

	/**
	 * Puts the cursor's current row on the row view.
	 */
	protected abstract void bindContents(View view, Context context, Cursor cursor);

	/**
	 * Colours the row's views.
	 */
	protected abstract void styleContents();

	/**
	 * The value of column in the cursor's current row; "" when the cursor has no such column or
	 * the value is null. With a column name repeated by a join, the first one is read.
	 */
	protected static String getString(Cursor cursor, String column) {
		// A column the cursor lacks gives index -1, so for example a missing "company" column
		// yields "" instead of an exception.
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index)) {
			return "";
		}
		return cursor.getString(index);
	}
}
