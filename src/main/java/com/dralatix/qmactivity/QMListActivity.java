/*
 * Base of list screens that keep their scroll position across rebinds. refresh calls the
 * subclass's bindListViewContents with the layout stored by setRowContentView. The subclass passes
 * the new adapter to setListAdapter, which records the old list's first visible row and its offset
 * before swapping. refresh then scrolls back with goToListViewPosition. setupActivity must run
 * before setListAdapter, because mListView is looked up there.
 */
package com.dralatix.qmactivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.sonic.DriveInConvention2013.R;

/**
 * Base of the list screens. The layout holds a ListView with id list and a TextView with id empty,
 * shown while the list has no rows. A subclass builds its adapter in bindListViewContents and
 * hands it to setListAdapter.
 */
public abstract class QMListActivity extends QMActivity {

	/**
	 * Null until setupActivity; setListAdapter needs it set.
	 */
	protected ListView mListView;
	protected BaseAdapter mAdapter;
	protected AdapterView.OnItemClickListener onListClick;
	private int mRowLayout;
	/**
	 * Adapter position of the first visible row and its top in pixels, both zero until a drawn
	 * list has its adapter replaced.
	 */
	private int mSavedPosition = 0;
	private int mSavedTop = 0;

	/**
	 * Also looks up the list.
	 */
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.list);
	}

	/**
	 * The row layout refresh binds the list with.
	 */
	protected void setRowContentView(int rowLayout) {
		mRowLayout = rowLayout;
	}

	/**
	 * Builds the list's adapter over rows of the given layout and hands it to setListAdapter.
	 */
	protected abstract void bindListViewContents(int rowLayout);

	/**
	 * Binds the list again with the row layout set by setRowContentView, at the position it had.
	 */
	@Override
	public void refresh() {
		bindListViewContents(mRowLayout);
		goToListViewPosition();
	}

	/**
	 * Shows adapter's rows, keeping the position of the list it replaces for goToListViewPosition.
	 * A non-zero backgroundResource becomes the screen's background. While the adapter is empty
	 * the empty view shows emptyTitle, with emptySubtext on a line below when given.
	 */
	protected void setListAdapter(BaseAdapter adapter, int backgroundResource, String emptyTitle, String emptySubtext) {
		// Only a list that already has an adapter and drawn rows has a position to keep; otherwise
		// the previous values stay. For example, row 12 scrolled 30 px out of view saves 12 and
		// -30.
		if (mListView.getAdapter() != null && mListView.getChildCount() > 0) {
			mSavedPosition = mListView.getFirstVisiblePosition();
			mSavedTop = mListView.getChildAt(0).getTop();
		}
		mAdapter = adapter;
		mListView.setAdapter(adapter);
		setBackground(backgroundResource);

		setEmptyView((TextView) findViewById(R.id.empty), adapter, emptyTitle, emptySubtext);
	}

	/**
	 * While adapter is empty, emptyView shows title, with subtext on a line below when given.
	 */
	static void setEmptyView(TextView emptyView, BaseAdapter adapter, String title, String subtext) {
		if (emptyView != null) {
			// A null title still gives the subtext its own line: title null and subtext "x" give
			// "\nx".
			String emptyText = title == null ? "" : title;
			if (subtext != null && subtext.length() > 0) {
				emptyText = emptyText + "\n" + subtext;
			}
			emptyView.setText(emptyText);
			// A null adapter counts as empty.
			emptyView.setVisibility(adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Scrolls the list back to where it was before the last setListAdapter replaced its adapter.
	 */
	protected void goToListViewPosition() {
		// A saved row past the end of the new list is skipped: with row 12 saved and 5 rows now,
		// the list stays where setAdapter left it.
		if (mListView != null && mListView.getAdapter() != null && mSavedPosition < mListView.getCount()) {
			mListView.setSelectionFromTop(mSavedPosition, mSavedTop);
		}
	}
}
