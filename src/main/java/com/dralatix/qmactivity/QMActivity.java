/*
 * Every screen extends this class: onCreate resolves qComponent from the intent and Globals,
 * setupActivity uses it for the header title and window background, and onStart reports its
 * analytics event. Other screens are started through getDetailsIntent, which stamps the detail
 * type on the new intent so that screen's own findComponent finds its entry. setupActivity needs
 * setContentView first, since it looks up the header bar's views by id and tolerates absent ones.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

/**
 * Base of the app's screens. onCreate finds the screen's configuration entry (qComponent); a
 * subclass sets its layout and then calls setupActivity (header bar, title, background),
 * bindContents and styleViews where its flow needs them.
 *
 * <p>qComponent is, in this order: the home component whose index the intent carries under
 * QMComponent.COMPONENT_INDEX; the detail entry whose type it carries under
 * QMBundleKeys.DETAIL_TYPE; when the intent carries no extras, the first component, then detail
 * entry, naming this class; else null (a screen given its data by a bundle, as QMWebActivity's).</p>
 */
public class QMActivity extends Activity {

	private static final String TAG = QMActivity.class.getSimpleName();

	protected QMComponent qComponent;
	protected Button leftMiddleBarButton;
	protected Button centerMiddleBarButton;
	protected Button rightMiddleBarButton;
	protected ProgressBar loadingProgressBar;
	private TextView mHeaderBarTitle;
	/**
	 * Kept per instance, so a recreated screen reports again.
	 */
	private boolean mAnalyticsReported = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qComponent = findComponent(getIntent(), getClass());
	}

	/**
	 * Reports the screen's analytics event the first time the screen starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is set even when nothing gets reported below, so a later start does not try
		// again.
		if (!mAnalyticsReported && shouldReportAnalytics()) {
			mAnalyticsReported = true;
			if (qComponent != null && Globals.analytics != null) {
				String[] params = getAnalyticsParams();
				// The event name is Globals.analytics' value for the component's type; a missing
				// one gives null, which reportAnalytics drops. Params {"12","34"} are joined to
				// "12,34".
				reportAnalytics(Globals.analytics.get(qComponent.type),
						params == null ? "" : TextUtils.join(",", params));
			}
		}
	}

	/**
	 * Looks up the header bar's views (after setContentView), sets the title from qComponent and
	 * the background. The middle buttons report taps to on...MiddleBarButtonClick until a subclass
	 * sets its own listener.
	 */
	protected void setupActivity() {
		mHeaderBarTitle = (TextView) findViewById(R.id.headerBarTitle);
		leftMiddleBarButton = (Button) findViewById(R.id.leftMiddleBarButton);
		centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
		rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		// Each button is optional; a layout without it is skipped and that button's field stays
		// null.
		if (leftMiddleBarButton != null) {
			leftMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title is read from the header when tapped, so a title set after setup is
					// what the hook receives.
					onLeftMiddleBarButtonClick(QMActivity.this, getHeaderTitle());
				}
			});
		}
		if (centerMiddleBarButton != null) {
			centerMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCenterMiddleBarButtonClick(QMActivity.this, getHeaderTitle());
				}
			});
		}
		if (rightMiddleBarButton != null) {
			rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightMiddleBarButtonClick(QMActivity.this, getHeaderTitle());
				}
			});
		}
		// setTitle needs mHeaderBarTitle, found above, to show the title in the header.
		setTitle();
		setBackground();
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
	 * Binds the screen's data again.
	 */
	public void refresh() {
		// Only bindContents runs again; setupActivity and styleViews do not.
		bindContents();
	}

	/**
	 * Shows title in the header bar.
	 */
	public void setTitle(String title) {
		// Also sets the Activity's own title, so the title holds even when the layout has no
		// header bar.
		super.setTitle(title);
		if (mHeaderBarTitle != null) {
			mHeaderBarTitle.setText(title);
		}
	}

	/**
	 * Shows qComponent's title in the header bar; without qComponent the title is left alone.
	 */
	public void setTitle() {
		if (qComponent != null && qComponent.title != null) {
			setTitle(qComponent.title);
		}
	}

	/**
	 * Uses the drawable named by qComponent.background, when one has that name.
	 */
	protected void setBackground() {
		if (qComponent != null && !TextUtils.isEmpty(qComponent.background)) {
			// getIdentifier returns 0 when no drawable has that name, so an unknown name leaves
			// the background unchanged.
			int resId = getResources().getIdentifier(qComponent.background, "drawable", getPackageName());
			if (resId != 0) {
				setBackground(resId);
			}
		}
	}

	/**
	 * Sets the window's background to a drawable resource; 0 leaves it as it is.
	 */
	protected void setBackground(int resId) {
		if (resId != 0) {
			getWindow().setBackgroundDrawableResource(resId);
		}
	}

	/**
	 * Replaces the window background with a plain colour, whatever setBackground set before.
	 */
	protected void setBackgroundColor(int color) {
		getWindow().setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Shows or hides the header bar's progress indicator.
	 */
	protected void setProgressBarVisible(boolean isVisible) {
		if (loadingProgressBar != null) {
			loadingProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Starts the screen configured for the detail type with the bundle as its extras.
	 */
	protected void launchDetailsActivity(Bundle bundle, String type) {
		// A type with no screen gives a null intent, so nothing starts; getDetailsIntent has
		// logged why.
		Intent intent = getDetailsIntent(this, bundle, type);
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * As launchDetailsActivity, but its result comes back to activity's onActivityResult.
	 */
	protected void launchDetailsActivityForResult(Activity activity, Bundle bundle, String type, int requestCode) {
		Intent intent = getDetailsIntent(activity, bundle, type);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Hook: a tap on the left middle button of the header bar.
	 */
	public void onLeftMiddleBarButtonClick(Context c, String title) {
	}

	/**
	 * Hook: a tap on the center middle button of the header bar.
	 */
	public void onCenterMiddleBarButtonClick(Context c, String title) {
	}

	/**
	 * Hook: a tap on the right middle button of the header bar.
	 */
	public void onRightMiddleBarButtonClick(Context c, String title) {
	}

	/**
	 * Subclasses return false to skip the screen's analytics event.
	 */
	public boolean shouldReportAnalytics() {
		return true;
	}

	/**
	 * The ids reported with the screen's analytics event; none by default.
	 */
	public String[] getAnalyticsParams() {
		return new String[0];
	}

	/**
	 * Reports event, followed by ":" and objectId when there is one. An empty event is not
	 * reported.
	 */
	protected void reportAnalytics(String event, String objectId) {
		if (TextUtils.isEmpty(event)) {
			return;
		}
		// Event "E" with objectId "12,34" is reported as "E:12,34"; with an empty objectId just
		// "E".
		QuickAnalytics.getInstance().reportEvent(TextUtils.isEmpty(objectId) ? event : event + ":" + objectId);
	}

	private String getHeaderTitle() {
		return mHeaderBarTitle == null ? "" : mHeaderBarTitle.getText().toString();
	}

	/**
	 * The configuration entry of a screen of class screenClass started with intent (see the class
	 * comment).
	 */
	static QMComponent findComponent(Intent intent, Class<?> screenClass) {
		if (intent != null) {
			// An index outside 0 to size-1, including the default -1, falls through to the detail
			// type: with five components, index 5 is skipped.
			int index = intent.getIntExtra(QMComponent.COMPONENT_INDEX, -1);
			if (index >= 0 && index < Globals.components.size()) {
				return Globals.components.get(index);
			}
			String type = intent.getStringExtra(QMBundleKeys.DETAIL_TYPE);
			// A type that Globals.details lacks also falls through.
			if (type != null && Globals.details.containsKey(type)) {
				return Globals.details.get(type);
			}
			// Extras that matched neither key mean the screen was given its data by a bundle, so
			// no entry is searched for by class.
			if (intent.getExtras() != null) {
				return null;
			}
		}
		// Only with no extras, or no intent, is the first entry naming this class taken, home
		// components before detail entries.
		String className = screenClass.getName();
		for (QMComponent component : Globals.components) {
			if (className.equals(component.className)) {
				return component;
			}
		}
		for (QMComponent component : Globals.details.values()) {
			if (className.equals(component.className)) {
				return component;
			}
		}
		return null;
	}

	/**
	 * The intent that starts the screen configured for the detail type, with bundle and the type
	 * (under QMBundleKeys.DETAIL_TYPE) as extras; null, and a log entry, when the type has no
	 * screen.
	 */
	static Intent getDetailsIntent(Context context, Bundle bundle, String type) {
		// A null type is not looked up and gives null just as an unknown one does.
		QMComponent details = type == null ? null : Globals.details.get(type);
		if (details == null) {
			Log.e(TAG, "No screen is configured for the detail type " + type);
			return null;
		}
		try {
			Intent intent = new Intent(context, Class.forName(details.className));
			if (bundle != null) {
				// The bundle is copied first so the DETAIL_TYPE put next overrides any such key it
				// carries.
				intent.putExtras(bundle);
			}
			// The new screen's findComponent reads this type to find its entry.
			intent.putExtra(QMBundleKeys.DETAIL_TYPE, type);
			return intent;
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "The screen class of the detail type " + type + " does not exist: " + details.className);
			return null;
		}
	}
}
