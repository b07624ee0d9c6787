/*
 * Hosts the game screen: a fixed tab strip over a ViewPager whose three pages are an instructions
 * web page, a leaderboard web page and a PIN entry page. onCreate finds the pager and tab views,
 * then bindContents builds the pages, the pager adapter and the tab adapter, with the page count
 * and tab titles read from qComponent.tabs. Once the window is attached, the leaderboard is
 * fetched from the game web service and its HTML is pushed into the leaderboard page on the UI
 * thread. The activity also acts as the observable subject and PIN listener for PinCodeFragment,
 * passing observer calls to mObservable and showing submit results as long toasts.
 */
package com.dralatix.conference.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.generic.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.GameModule;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

import java.util.ArrayList;

public class GameFragmentActivity extends QMFragmentActivity implements ObservableSubject, PinCodeFragment.PinCodeActionListener{
	/**
	 * Last leaderboard HTML from the web service; written in the service callback and read by the
	 * runnable that callback posts.
	 */
	private String html;
	/**
	 * Message code that PinCodeFragment's observer handler treats as a request to submit the PIN
	 * currently typed in.
	 */
	public static final int OBSERVER_HANDLER_REFRESH_MESSAGE = 2;
	protected static final int ACTIVITY_CODE_QR_CODE_SCANNER = 22;
	
	
	private FixedTabsView mFixedTabs;
	protected ViewPager mViewPager;

	protected MyAdapter mPagerAdapter;
	// Made with the activity: pages restored by super.onCreate register with it before setupActivity runs.
	protected ObserverableSubjectImpl mObservable = new ObserverableSubjectImpl();
	
	private TabsAdapter mFixedTabsAdapter;
	
	/**
	 * Pages in tab order; MyAdapter.getItem indexes it by pager position, so instructions are 0,
	 * leaderboard 1 and PIN entry 2.
	 */
	private ArrayList<QMFragment> mListOfFragment = new ArrayList<QMFragment>();
	/**
	 * Page that receives the leaderboard HTML; instantiateItem swaps in the restored instance when
	 * the pager supplies one.
	 */
	private QMWebFragment leaderboardFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_fixed_pager);
		// setupActivity must run before bindContents, because bindContents uses mViewPager and
		// mFixedTabs, which are only looked up there.
		setupActivity();
		styleViews();
		bindContents();
	}
	
	protected void setupActivity() {
		super.setupActivity();
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mFixedTabs = (FixedTabsView)findViewById(R.id.fixed_tabs);
		}

	@Override
	protected void styleViews() {
	}

	public void refresh() {
	}

	@Override
	protected void bindContents() {
		
		// The instructions page URL is the AndroidStr value of the gameInstructionsUrl literal.
		Literal literal =  Literal.getLiteralByKey("gameInstructionsUrl");
		String keyValue = literal.getString("AndroidStr");
		Bundle instructionBundle = QMWebActivity.setBundleForQMWebActivity(
				false, false, false, false,"",null, keyValue);
		QMWebFragment instructionFragment = QMWebFragment.newInstance(this, instructionBundle);
		
		Bundle bundlePinCode = new Bundle();
		// This name tag, checkCode, becomes the key under which the PIN fragment registers its
		// observer handler with this activity.
		bundlePinCode.putString(QMBundleKeys.FRAGMENT_NAME_TAG, "checkCode");
		PinCodeFragment qPinCodeFragment = PinCodeFragment.newInstance(this, bundlePinCode);

		Bundle leaderboardBundle = QMWebActivity.setBundleForQMWebActivity2(											
				true, false, true, false, true, "", "Loading...", null);
		leaderboardFragment = QMWebFragment.newInstance(this, leaderboardBundle);
		
		mListOfFragment.add(instructionFragment);
		mListOfFragment.add(leaderboardFragment);
		mListOfFragment.add(qPinCodeFragment);
		
		mPagerAdapter = new MyAdapter(getSupportFragmentManager(), qComponent);
		
		mViewPager.setAdapter(mPagerAdapter);

		// With the limit equal to the page count (3), every page stays created while the user
		// swipes, so typed PIN input and loaded leaderboard content are kept.
		mViewPager.setOffscreenPageLimit(mListOfFragment.size());
		
		mFixedTabsAdapter = new FixedTabsAdapter(this);
		mFixedTabs.setAdapter(mFixedTabsAdapter);
		mFixedTabs.setViewPager(mViewPager);	
		}	

	/**
	 * Requests the leaderboard once the window is attached: its pages, the leaderboard fragment's
	 * view included, are made in the same pass, before the result can arrive.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		LeaderBoardUpdate();
	}

	public void LeaderBoardUpdate(){
		WebServiceCallback cb = new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
				
			
		    // bundle.getString gives null when the key is absent, and that null is what
		    // updateContent then receives.
		    html = bundle.getString(QMBundleKeys.GAME_LEADER_BOARD);

				// Posted to the UI thread because updateContent changes the fragment's views,
				// which may only be changed there.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						leaderboardFragment.updateContent(html);
				
						
					}
				});
			}
			
			// On failure nothing is shown and the leaderboard page keeps whatever content it
			// already has.
			@Override
			public void webServiceFail(String errorMessage,
					Bundle bundle) {
				
			}
		};
	WebService ws = new JSONRPCWebService(cb);
	GameModule.getGameLeaderboard(ws);
	}
	
	

	/**
	 * Observers are keyed by tag; PinCodeFragment registers its handler under its name tag in its
	 * onCreate.
	 */
	@Override
	public void registerObserver(Object tag, Handler handler) {
		mObservable.registerObserver(tag, handler);
	}

	@Override
	public void unRegisterObserver(Object tag) {
		mObservable.unRegisterObserver(tag);
	}

	@Override
	public void notifyObservers() {
		mObservable.notifyObservers();
	}		
		

	@Override
	public void handleSubmitPinCodeMessage(final String message) {

		// Posted to the UI thread because PinCodeFragment calls this from its web service
		// callbacks.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				ActivityUtility.showLongToastMessage(GameFragmentActivity.this, message);
				
			}
		});
		
		
	}		
	
	
	
	/**
	 * Supplies pages from mListOfFragment by position, while the page count comes from
	 * qComponent.tabs, the same list FixedTabsAdapter reads tab titles from.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		private QMComponent qComponent;
		
		public MyAdapter(FragmentManager fm,QMComponent qComponent) {
			super(fm);
			this.qComponent = qComponent;
		}
		
		@Override
		public int getCount() {
			return this.qComponent.tabs.size();
		}
	
		@Override
		public Fragment getItem(int position) {
			return mListOfFragment.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a rotation the pager shows the page restored for this position, so the
			// leaderboard update goes to that one.
			Object page = super.instantiateItem(container, position);
			if (mListOfFragment.get(position) == leaderboardFragment) {
				leaderboardFragment = (QMWebFragment) page;
			}
			return page;
		}
	}
	
	@Override
	public void notifyObservers(int message) {
		// The message code is not passed on; observers get the same notification as from the
		// no-argument notifyObservers.
		mObservable.notifyObservers();		
	}
	
	/**
	 * Builds one tab button per pager position, inflated from tab_fixed and titled from the
	 * matching entry of qComponent.tabs.
	 */
	private class FixedTabsAdapter implements TabsAdapter {
	    private Activity mContext;
	 
	    public FixedTabsAdapter(Activity ctx) {
	        mContext = ctx;
	    }
	 
	    public View getView(int position) {
			// position must be a valid index into qComponent.tabs, otherwise get throws.
			QMTab qTab = qComponent.tabs.get(position);
	        ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_fixed, null);
    		tab.setText(qTab.title);
	        return tab;
	    }
	}
	
	




}
