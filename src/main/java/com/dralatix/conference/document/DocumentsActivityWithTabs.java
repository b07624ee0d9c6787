/*
 * Shows two DocumentsFragment pages in a ViewPager under a fixed tab strip whose titles come from
 * the configured component's tabs. bindContents builds both fragments with empty argument bundles
 * and stores them in mListOfFragment for the pager adapter. It then links the tab strip to the
 * pager. The page count comes from qComponent.tabs while the pages come from the list, so the
 * configured tabs must number at most two.
 */
package com.dralatix.conference.document;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

import java.util.ArrayList;

public class DocumentsActivityWithTabs extends QMFragmentActivity {

	private static final String ARTICLES_CATEGORY_DOCUMENT = "documents";
	private static final String ARTICLES_CATEGORY_MYBRIEFCASE = "myBriefcase";
    /**
     * Filled once in bindContents and read by MyAdapter.getItem by page position.
     */
    private ArrayList<QMFragment> mListOfFragment = new ArrayList<QMFragment>();
    
	protected MyAdapter mPagerAdapter;
	protected ViewPager mViewPager;
	private FixedTabsView mFixedTabs;
	private TabsAdapter mFixedTabsAdapter;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_fixed_pager);
		// setupActivity must come before bindContents, which uses mViewPager and mFixedTabs found
		// there.
		setupActivity();
		styleViews();
		bindContents();
	}
	
	protected void setupActivity() {
		super.setupActivity();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
	}
    @Override
    public void refresh() {
        
    }
	@Override
	protected void styleViews() {
		
	}
    @Override
    protected void bindContents() {
        Bundle bundleArgumentsForArticlesMyBriefcaseFragment = new Bundle();
        DocumentsFragment documentFragment = DocumentsFragment.newInstance(this, bundleArgumentsForArticlesMyBriefcaseFragment);
        Bundle bundleArgumentsForArticlesFragment = new Bundle();
        DocumentsFragment documentFragmentRecent = DocumentsFragment.newInstance(this, bundleArgumentsForArticlesFragment);
        mListOfFragment.add(documentFragment);
        mListOfFragment.add(documentFragmentRecent);
        mPagerAdapter = new MyAdapter(getSupportFragmentManager(), qComponent);
        mViewPager.setAdapter(mPagerAdapter);
        // The limit equals the list size, 2, so with two pages the page not on screen is kept
        // alive rather than destroyed while swiping.
        mViewPager.setOffscreenPageLimit(mListOfFragment.size());
        mFixedTabsAdapter = new FixedTabsAdapter(this);
        mFixedTabs.setAdapter(mFixedTabsAdapter);
	    mFixedTabs.setViewPager(mViewPager);
    }
	
	/**
	 * Count comes from the component's tabs, pages from mListOfFragment by index; three tabs would
	 * ask for position 2, past the two fragments built.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
        private QMComponent qComponent;
		public MyAdapter(FragmentManager fm, QMComponent qComponent) {
			super(fm);
			this.qComponent = qComponent;
		}

		@Override
		public int getCount() {
			return qComponent.tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mListOfFragment.get(position);
		}
	}
	
	/**
	 * Inflates one tab_fixed button per position and labels it with the tab title at the same
	 * index, so tab labels and pages line up by position.
	 */
	private class FixedTabsAdapter implements TabsAdapter {
		private Activity mContext;

		public FixedTabsAdapter(Activity ctx) {
			mContext = ctx;
		}

		@Override
		public View getView(int position) {
			QMTab qTab = qComponent.tabs.get(position);
			ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_fixed, null);
			tab.setText(qTab.title);
			return tab;
		}
	}
	
}
