/*
 * Sends event names from the screens to the log through one lazily created shared instance;
 * callers must use getInstance, as the constructor is private.
 */
package com.dralatix.analytics;

import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the analytics service: no analytics service is part of this code, so each event
 * is only written to the log (tag "QuickAnalytics").
 */
public class QuickAnalytics {

	private static final String TAG = "QuickAnalytics";
	private static QuickAnalytics sInstance;

	private QuickAnalytics() {
	}

	/**
	 * Synchronized so two threads calling it first at the same moment cannot create two instances.
	 */
	public static synchronized QuickAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new QuickAnalytics();
		}
		return sInstance;
	}

	/**
	 * An empty or null event name is not reported.
	 */
	public void reportEvent(String event) {
		if (!TextUtils.isEmpty(event)) {
			Log.i(TAG, event);
		}
	}
}
