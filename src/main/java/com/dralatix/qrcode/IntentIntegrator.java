/*
 * Wraps the ZXing integration classes behind the app's own types. initiateScan starts the scan
 * from an activity. That activity passes its onActivityResult arguments to parseActivityResult to
 * get the scanned text.
 */
package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a barcode scan and reads its result, handing on to the served
 * com.google.zxing.integration.android package. The scan's result comes back to the activity's
 * onActivityResult.
 */
public class IntentIntegrator {

	/**
	 * Starts the scanner app, or asks the user to install one when none is present.
	 */
	public static void initiateScan(Activity activity) {
		// A new integrator is built for every scan and bound to the given activity.
		new com.google.zxing.integration.android.IntentIntegrator(activity).initiateScan();
	}

	/**
	 * Returns null when the result is not that of a scan started by initiateScan.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		com.google.zxing.integration.android.IntentResult result =
				com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// ZXing returns null for results of other request codes, so the activity can test every
		// result it receives here.
		if (result == null) {
			return null;
		}
		return new IntentResult(result);
	}
}
