/*
 * Shows the details of one database entry, chosen by the "ID" long extra, and drives one button
 * through three states: download, login and launch. bindContents picks the state from three
 * checks: whether the entry exists, whether its database is available under its short name, and
 * whether event login is needed or the user is already logged in. A click either starts
 * ContentDownloadService with the short name or returns RESULT_OK with the original intent and
 * finishes. A receiver registered in onCreate and unregistered in onDestroy swaps the button for a
 * progress bar during a download and calls refresh when a completion broadcast arrives.
 */
package com.dralatix.conference.databaseInfo.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.databaseInfo.DatabaseInfoActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.snap.ContentDownloadService;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.TextUtility;

public class DatabaseInfoDetailsActivity extends QMActivity {

	/**
	 * bindContents writes mStatus and handleOnClick reads it; it starts as shouldDownload until
	 * the first bind.
	 */
	private enum EVENT_STATUS {shouldDownload, shouldLogin, shouldLaunch}
	
	private EVENT_STATUS mStatus = EVENT_STATUS.shouldDownload;
	protected DatabaseInfo mDatabaseInfo;
	protected BroadcastReceiver mDownloadReceiver;
	protected IntentFilter mDownloadFilter;
	protected IntentFilter mDownloadProgressFilter;
	protected ProgressBar mDownloadProgressBar;
	protected ImageView mImageView;
	protected TextView mDescriptionView;
	protected TextView mNoteDetailsView;
	protected ViewGroup mDescriptionHeaderView;
	protected ViewGroup mNoteHeaderView;
	protected Button mLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_info_details);

		Bundle extras = getIntent().getExtras();
		// Bundle.getLong returns 0 when the "ID" key is absent.
		long databaseInfo_id = extras.getLong("ID");
		mDatabaseInfo = new DatabaseInfo(databaseInfo_id);

		// setupActivity must run first, because bindContents uses the views it finds.
		setupActivity();
		bindContents();
		
		mDownloadFilter = new IntentFilter("com.dralatix.snap.contentDownloadCompleted");
		mDownloadProgressFilter = new IntentFilter("com.dralatix.snap.contentDownloadProgress");
		// This one receiver serves both actions and is registered under two filters; the single
		// unregisterReceiver call in onDestroy removes both registrations.
		mDownloadReceiver = new BroadcastReceiver() {
            @Override 
            public void onReceive(Context context, Intent intent) {
            	// A completion broadcast restores the button, hides the bar and calls refresh,
            	// whatever database it names.
            	if(intent.getAction().equals("com.dralatix.snap.contentDownloadCompleted")){
            		hideProgressBar(true);
    				refresh();
            	} else if(intent.getAction().equals("com.dralatix.snap.contentDownloadProgress")) {
            		Bundle extras = intent.getExtras();
            		// A progress broadcast without this key is ignored. With the key, the bar is
            		// shown for any database, but its value changes only when the name matches
            		// this entry's short name, so 40 for this entry fills 40 of 100.
            		if(extras.containsKey("NestedAppDownloadProgress")) {
            			hideProgressBar(false);
            			int progress = extras.getInt("NestedAppDownloadProgress");
            			String databaseInfoShowName = extras.getString("databaseInfoShowName");
            			if(databaseInfoShowName.equals(mDatabaseInfo.getString("shortName"))) {	
	        				updateProgress(progress);
            			}
            		}
            	}
            }
        };
        registerReceiver(mDownloadReceiver, mDownloadFilter);
        registerReceiver(mDownloadReceiver, mDownloadProgressFilter);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mImageView = (ImageView) findViewById(R.id.databaseInfoDetailsIcon);
		mDescriptionView = (TextView) findViewById(R.id.databaseInfoDetailsDescription);
		mDescriptionHeaderView = (ViewGroup) findViewById(R.id.databaseInfoDetailsHeader);
		mNoteHeaderView = (ViewGroup) findViewById(R.id.databaseInfoDetailsNotesHeading);
		mNoteDetailsView = (TextView) findViewById(R.id.databaseInfoDetailsNotesDetails);
		mLoginButton = (Button) findViewById(R.id.databaseInfoDetailsLogin);
		mDownloadProgressBar = (ProgressBar) findViewById(R.id.databaseInfoDownloadProgressBar);
		// A max of 100 makes progress values act as percentages.
		mDownloadProgressBar.setMax(100);
		mDownloadProgressBar.setVisibility(View.GONE);
		mLoginButton.setVisibility(View.VISIBLE);
		TextUtility.setSectionHeaderView(mNoteHeaderView, "Notes", 0, 0);
		TextUtility.setSectionHeaderView(mDescriptionHeaderView, "Description", 0, 0);
	}

	@Override
	protected void bindContents() {
		mLoginButton.setVisibility(View.VISIBLE);
		setTitle(mDatabaseInfo.getString("fullName"));
		TextUtility.setText(mDescriptionView, Html.fromHtml(mDatabaseInfo.getString("description")));
		TextUtility.setText(mNoteDetailsView, "");
		mImageView.setVisibility(View.GONE);
		// finish() does not end this method, so the click listener and styling below still run for
		// a missing entry.
		if (!mDatabaseInfo.exists()){
		    TextUtility.showToast(DatabaseInfoDetailsActivity.this, "Current database is not available.");
            finish();
		} else if (Database.isDatabaseAvailable("ConferenceDB.db", mDatabaseInfo.getString("shortName"))) {
			// Launch when the event needs no login or the user is logged in under this short name;
			// otherwise the button asks for a login.
			if (!NestedEvent.requiresEventLogin() || User.getUserLoggedIn(mDatabaseInfo.getString("shortName"))){
				mLoginButton.setText("Launch Event");
				mStatus = EVENT_STATUS.shouldLaunch;
			} else {
				mLoginButton.setText("Login");
				mStatus = EVENT_STATUS.shouldLogin;
			}
		} else {
			mLoginButton.setText("Download");
			mStatus = EVENT_STATUS.shouldDownload;
		}
		mLoginButton.setOnClickListener(getLoginButtonGoToMainPageClickListener());
		styleViews();
	}

	private void updateProgress(int progress) {
		mDownloadProgressBar.setProgress(progress);
	}
	
	private View.OnClickListener getLoginButtonGoToMainPageClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				handleOnClick();				
			}
		};
	}
	
	
	/**
	 * The login and launch cases do the same thing: return RESULT_OK with the launching intent,
	 * which still holds "ID", and close. The download case keeps the screen open and shows the
	 * progress bar in place of the button.
	 */
	private void handleOnClick(){
		switch(mStatus){
			case shouldDownload:
				Intent intent = new Intent(this, ContentDownloadService.class);
				intent.putExtra("databaseInfoShowName", mDatabaseInfo.getString("shortName"));
				startService(intent);
				hideProgressBar(false);
				break;
			case shouldLogin:
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case shouldLaunch:
				setResult(RESULT_OK, getIntent());
				finish(); 
				break;
		}
	}
	
	/**
	 * hide=true shows the button and hides the bar; false does the reverse. The swap is posted
	 * with runOnUiThread so it can be called from any thread.
	 */
	private void hideProgressBar(final boolean hide) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (hide) {
                    mDownloadProgressBar.setVisibility(View.GONE);			
                    mLoginButton.setVisibility(View.VISIBLE);
                } else{
                    mLoginButton.setVisibility(View.GONE);
                    mDownloadProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
	}

	private void goToEventMainPage(Bundle bundle) {
		launchDetailsActivity(bundle, "ApplicationStart");
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mDescriptionView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mNoteDetailsView, QMDefaultStyleSheet.getSecondaryColor());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for the login request opens the event main page, with an empty bundle.
		if (requestCode == DatabaseInfoActivity.REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = new Bundle();
				goToEventMainPage(bundle);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the model and the receiver registered in onCreate before the superclass
		// teardown.
		mDatabaseInfo.invalidate();
		unregisterReceiver(mDownloadReceiver);
		super.onDestroy();
	}

	
}
