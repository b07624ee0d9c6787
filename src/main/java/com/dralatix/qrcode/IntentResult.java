/*
 * Holds the ZXing scan result so callers only see getContents.
 */
package com.dralatix.qrcode;

/**
 * The outcome of a scan: wraps the result of the served
 * com.google.zxing.integration.android package.
 */
public class IntentResult {

	private final com.google.zxing.integration.android.IntentResult mResult;

	/**
	 * Package-private, so only IntentIntegrator creates it, always with a non-null result.
	 */
	IntentResult(com.google.zxing.integration.android.IntentResult result) {
		mResult = result;
	}

	/**
	 * The scanned text, or null when the scan was cancelled.
	 */
	public String getContents() {
		return mResult.getContents();
	}
}
