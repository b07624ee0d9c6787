/*
 * Small stand-in for the outside swipey tab views library, written for this project:
 * only what the app's screens call.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of equally wide tabs, one per page of a ViewPager. A tap on a tab shows its page, and the
 * tab of the page shown is selected.
 */
public class FixedTabsView extends LinearLayout {

	private TabsAdapter mAdapter;
	private ViewPager mPager;

	public FixedTabsView(Context context) {
		super(context);
	}

	public FixedTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TabsAdapter adapter) {
		mAdapter = adapter;
	}

	/**
	 * Adds one tab per page of the pager's adapter; call it after setAdapter and after the pager
	 * has its own adapter.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			View tab = mAdapter.getView(position);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
