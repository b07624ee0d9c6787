/*
 * Base of list fragments, bound on every resume so a page shows changes made on other screens.
 * onCreate stores the fragment layout for QMFragment. onCreateView sets the fragment up and finds
 * the list. onResume calls the subclass's bindListViewContents with the row layout from
 * setRowContentView. The subclass then hands its adapter to setListAdapter. A cursor kept in
 * mCursor lives until onDestroy.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.sonic.DriveInConvention2013.R;

/**
 * Base of the list fragments. The layout (getFragmentLayout) holds a ListView with id list and a
 * TextView with id empty. A subclass sets its row layout with setRowContentView in onCreateView;
 * the list is bound (bindListViewContents) each time the fragment resumes, and the cursor is
 * closed when the fragment is destroyed.
 */
public abstract class QMListFragment extends QMFragment {

	/**
	 * The cursor the subclass's adapter reads; onDestroy closes it if it is still open.
	 */
	protected Cursor mCursor;
	protected ListView mListView;
	private int mRowLayout;

	protected abstract int getFragmentLayout();

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	/**
	 * Builds the list's adapter over rows of the given layout and hands it to setListAdapter.
	 */
	protected abstract void bindListViewContents(int rowLayout);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, which always runs before onCreateView.
		mLayout = getFragmentLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(view);
		// Found after setupFragment; setListAdapter needs it, and onResume, which binds, always
		// follows onCreateView.
		mListView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The row layout is 0 if setRowContentView was never called.
		bindListViewContents(mRowLayout);
	}

	@Override
	public void onDestroy() {
		// Closed before super.onDestroy, so an already closed cursor is not closed twice.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		super.onDestroy();
	}

	protected void setRowContentView(int rowLayout) {
		mRowLayout = rowLayout;
	}

	/**
	 * Shows adapter's rows; a non-zero backgroundResource becomes the page's background. While
	 * the adapter is empty the empty view shows title, with subtext on a line below when given.
	 */
	protected void setListAdapter(BaseAdapter adapter, int backgroundResource, String title, String subtext) {
		// The scroll position is not saved here, so rebinding starts the list from the top.
		mListView.setAdapter(adapter);
		if (backgroundResource != 0) {
			mView.setBackgroundResource(backgroundResource);
		}
		// Empty-view text and visibility follow the same rule as the list screens.
		QMListActivity.setEmptyView((TextView) mView.findViewById(R.id.empty), adapter, title, subtext);
	}
}
