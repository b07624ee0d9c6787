/*
 * Resolves the app's colours at each call from the configuration's style strings, so a reloaded
 * configuration takes effect on the next lookup; the text size is fixed.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The app's colours and text size. The colours come from the configuration's style section
 * (Globals.STYLE); a missing or unreadable colour gives the default below.
 */
public class QMDefaultStyleSheet {

	private static final int DEFAULT_PRIMARY_COLOR = Color.BLACK;
	private static final int DEFAULT_SECONDARY_COLOR = Color.DKGRAY;
	/**
	 * In scaled pixels (sp).
	 */
	private static final float DEFAULT_TEXT_SIZE = 16.0f;

	public static int getPrimaryColor() {
		return parseColor(Globals.STYLE.PRIMARY_RGB_COLOR, DEFAULT_PRIMARY_COLOR);
	}

	public static int getSecondaryColor() {
		return parseColor(Globals.STYLE.SECONDARY_RGB_COLOR, DEFAULT_SECONDARY_COLOR);
	}

	public static float getDefaultTextSize() {
		return DEFAULT_TEXT_SIZE;
	}

	/**
	 * Null or "" gives the default. Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name
	 * such as "red", and throws IllegalArgumentException for anything else, which also gives the
	 * default.
	 */
	private static int parseColor(String color, int defaultColor) {
		if (TextUtils.isEmpty(color)) {
			return defaultColor;
		}
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}
}
