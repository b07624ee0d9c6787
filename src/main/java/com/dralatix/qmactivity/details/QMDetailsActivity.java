/*
 * Sets up single-record screens from configuration. The layout comes from qComponent's Layout
 * argument, the header bar is set up once, and the record is rebound each time the screen returns
 * to the foreground.
 */
package com.dralatix.qmactivity.details;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the screens that show one record (mDetailObject). The layout is the one named by
 * qComponent's "Layout" argument. A subclass sets mDetailObject in onCreate after super.onCreate
 * and may reload it in onStart after super.onStart: setupActivity runs once, on the first start,
 * and bindContents and styleViews run on every resume, so they show the record as last loaded.
 */
public class QMDetailsActivity extends QMActivity {

	private static final String TAG = QMDetailsActivity.class.getSimpleName();

	protected ActiveRecord mDetailObject;
	/**
	 * onStart runs again each time the screen returns from another one; this flag keeps
	 * setupActivity to the first.
	 */
	private boolean mSetUp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String layoutName = qComponent == null ? "" : qComponent.getArgument("Layout");
		// getIdentifier returns 0 when the package has no layout resource of that name, including
		// for an empty name.
		int layout = getResources().getIdentifier(layoutName, "layout", getPackageName());
		if (layout != 0) {
			// With no layout set, setupActivity later finds no header views.
			setContentView(layout);
		} else {
			Log.e(TAG, "No layout is named by the Layout argument: \"" + layoutName + "\"");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!mSetUp) {
			mSetUp = true;
			setupActivity();
			// The centre header button is the record's add/remove toggle on every details screen.
			centerMiddleBarButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// styleViews runs after bindContents, so it sees views that already hold the record's
		// data.
		bindContents();
		styleViews();
	}
}
