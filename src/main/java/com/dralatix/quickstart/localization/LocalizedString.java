/*
 * Resolves display text, and falls back to a string resource only when the given text is empty;
 * non-empty text always passes through unchanged.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;

/**
 * Text shown to the user. The app ships one language, so a text is returned as given; a string
 * resource stands in for an empty text.
 */
public class LocalizedString {

	/**
	 * The context is unused, and text is returned as is, null included.
	 */
	public static String getString(Context context, String text) {
		return text;
	}

	/**
	 * Returns text when it is not empty, else the string resource resId.
	 */
	public static String getString(Context context, String text, int resId) {
		// TextUtils.isEmpty is true for null as well as "", so a null text also yields the
		// resource.
		if (!TextUtils.isEmpty(text)) {
			return text;
		}
		return context.getString(resId);
	}
}
