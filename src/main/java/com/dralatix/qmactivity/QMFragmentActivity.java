/*
 * Gives fragment-based screens the shared header bar. onCreate resolves qComponent through
 * QMActivity.findComponent before the superclass restores any fragments. After setContentView, a
 * subclass calls setupActivity to look up the bar's buttons, progress bar and title. Until
 * setupActivity runs, those fields are null, so setLoadingProgressBarVisible does nothing. Detail
 * screens open through QMActivity.getDetailsIntent.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

/**
 * Base of the screens made of fragments (support library). Finds qComponent as QMActivity does;
 * a subclass sets its layout and then calls setupActivity, styleViews and bindContents. Its
 * fragments (QMFragment) take qComponent from here.
 */
public class QMFragmentActivity extends FragmentActivity {

	/**
	 * The component this screen was started for, or null when findComponent resolves none;
	 * setupActivity then leaves the title unchanged.
	 */
	protected QMComponent qComponent;
	protected Button leftMiddleBarButton;
	protected Button centerMiddleBarButton;
	protected Button rightMiddleBarButton;
	protected ProgressBar loadingProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// found first: pages restored by super.onCreate take it when they attach
		qComponent = QMActivity.findComponent(getIntent(), getClass());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up the header bar's views (after setContentView) and shows qComponent's title.
	 */
	protected void setupActivity() {
		// findViewById returns null for any id the subclass's layout lacks, so each bar field may
		// stay null after this.
		leftMiddleBarButton = (Button) findViewById(R.id.leftMiddleBarButton);
		centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
		rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		TextView headerBarTitle = (TextView) findViewById(R.id.headerBarTitle);
		// Both the window title and the bar's title are set only when the component carries a
		// title.
		if (qComponent != null && qComponent.title != null) {
			setTitle(qComponent.title);
			if (headerBarTitle != null) {
				headerBarTitle.setText(qComponent.title);
			}
		}
	}

	/**
	 * Hook: puts the screen's data on its views.
	 */
	protected void bindContents() {
	}

	/**
	 * Hook: colours and sizes the screen's views.
	 */
	protected void styleViews() {
	}

	/**
	 * Hook: binds the screen's data again.
	 */
	public void refresh() {
	}

	/**
	 * Shows or hides the header bar's progress indicator; may be called from any thread.
	 */
	public void setLoadingProgressBarVisible(final boolean visible) {
		// Views may only be touched on the UI thread; when the caller is already on it,
		// runOnUiThread runs the block at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Null until setupActivity has run, or when the layout has no progress bar.
				if (loadingProgressBar != null) {
					loadingProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Starts the screen configured for the detail type with the bundle as its extras.
	 */
	protected void launchDetailsActivity(Bundle bundle, String type) {
		Intent intent = QMActivity.getDetailsIntent(this, bundle, type);
		// A null intent starts nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
