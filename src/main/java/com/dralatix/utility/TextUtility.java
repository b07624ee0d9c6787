/*
 * Binds text, colours and click actions to views, and each helper returns early for a null view.
 * The clickable e-mail and phone helpers style the text, tell an optional callback first, then
 * launch an intent through a shared launcher. That launcher adds NEW_TASK for non-activity
 * contexts and shows a toast when no app responds. The class also formats addresses, parses
 * boolean strings, fills section headers and loads styled HTML.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.sonic.DriveInConvention2013.R;

import java.util.ArrayList;

/**
 * Helpers that put text on views. Each one does nothing for a null view, so a layout without a
 * given view can still be bound.
 */
public class TextUtility {

	/**
	 * Told when the user taps a clickable e-mail address, phone number or link.
	 */
	public interface TextUtilsCallback {
		/**
		 * Called before the e-mail app opens, and it cannot stop the launch.
		 */
		public void emailClicked(String email);

		public void phoneClicked(String phone);

		public void urlClicked(String url);
	}

	/**
	 * Joins the address in up to three lines: the street address; city, state and zip code
	 * separated by ", "; the country. Empty parts are left out, and a part may already start with
	 * ", " (Attendee passes state and zip code that way), so ", " alone counts as empty.
	 */
	public static String formatAddress(String address, String city, String state, String zipCode, String country) {
		// Example: city "Paris", state ", " and zip ", 75001" give "Paris, 75001". Adding address
		// "1 Main St" and country "France" yields those three lines.
		ArrayList<String> placeParts = new ArrayList<String>();
		addPart(placeParts, city);
		addPart(placeParts, state);
		addPart(placeParts, zipCode);

		ArrayList<String> lines = new ArrayList<String>();
		addPart(lines, address);
		// An empty place list joins to "", which addPart drops, so no blank line appears.
		addPart(lines, TextUtils.join(", ", placeParts));
		addPart(lines, country);
		return TextUtils.join("\n", lines);
	}

	/**
	 * Null and whitespace-only parts are skipped, and kept parts are stored trimmed.
	 */
	private static void addPart(ArrayList<String> parts, String part) {
		if (part == null) {
			return;
		}
		String trimmed = part.trim();
		// Only one leading comma is removed, so ",, x" is kept as ", x".
		if (trimmed.startsWith(",")) {
			trimmed = trimmed.substring(1).trim();
		}
		if (trimmed.length() > 0) {
			parts.add(trimmed);
		}
	}

	public static void setText(TextView textView, CharSequence text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public static void setTextColor(TextView textView, int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	/**
	 * size is in scaled pixels (sp); typeface is a Typeface style such as Typeface.BOLD.
	 */
	public static void setTextStyle(TextView textView, float size, int color, int typeface) {
		if (textView != null) {
			// COMPLEX_UNIT_SP makes the size follow the user's font-size setting.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			textView.setTextColor(color);
			// defaultFromStyle keeps the default font family and changes only the bold or italic
			// style.
			textView.setTypeface(Typeface.defaultFromStyle(typeface));
		}
	}

	/**
	 * Shows text in the given colour; a tap tells the callback and opens the e-mail app to write
	 * to email.
	 */
	public static void setClickableEmailTextView(TextView textView, String text, final String email, int color,
			final Context context, boolean underline, final TextUtilsCallback callback) {
		if (textView == null) {
			return;
		}
		// The underline is set or cleared each time, so a reused view bound with underline false
		// loses a flag set earlier.
		setClickableText(textView, text, color, underline);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.emailClicked(email);
				}
				// ACTION_SENDTO with a mailto: URI is answered only by e-mail apps.
				startIntent(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
			}
		});
	}

	/**
	 * Shows text in the given colour, in bold when bold is true; a tap tells the callback and
	 * opens the dialer with phoneNumber.
	 */
	public static void setClickablePhoneNumberTextView(TextView textView, String text, final String phoneNumber,
			int color, final Context context, boolean underline, boolean bold, final TextUtilsCallback callback) {
		if (textView == null) {
			return;
		}
		setClickableText(textView, text, color, underline);
		// The typeface is rebuilt from NORMAL or BOLD, so any italic style the view had is lost.
		textView.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.phoneClicked(phoneNumber);
				}
				// ACTION_DIAL only fills in the dialer, and the user places the call.
				startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
			}
		});
	}

	private static void setClickableText(TextView textView, String text, int color, boolean underline) {
		textView.setText(text);
		textView.setTextColor(color);
		if (underline) {
			// OR sets and AND-NOT clears only the underline bit, leaving other paint flags
			// untouched.
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	private static void startIntent(Context context, Intent intent) {
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(context, "No application can handle this action.");
		}
	}

	/**
	 * "true" and "false" (in any case) give true and false; anything else, null included, gives
	 * defaultValue.
	 */
	public static boolean parseString(String value, boolean defaultValue) {
		// equalsIgnoreCase on the literal handles a null value. Whitespace is not trimmed, so "
		// true" also gives defaultValue.
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return defaultValue;
	}

	/**
	 * Sets the title of a section header (a view holding R.id.sectionHeaderTitle). A colour or
	 * size of 0 leaves the layout's own.
	 */
	public static void setSectionHeaderView(View sectionHeader, String title, int color, float size) {
		// Zero for both background values leaves the background unchanged.
		setSectionHeaderView(sectionHeader, title, color, size, 0, 0);
	}

	/**
	 * As the four-argument form; a non-zero backgroundColor or backgroundResource also sets the
	 * header's background (the resource wins when both are given).
	 */
	public static void setSectionHeaderView(View sectionHeader, String title, int color, float size,
			int backgroundColor, int backgroundResource) {
		if (sectionHeader == null) {
			return;
		}
		// A header without that id yields a null titleView. Text and colour are then skipped, and
		// the size check guards against it too.
		TextView titleView = (TextView) sectionHeader.findViewById(R.id.sectionHeaderTitle);
		setText(titleView, title);
		// 0 is reserved for keeping the layout's colour, so a fully transparent colour (0) cannot
		// be applied here.
		if (color != 0) {
			setTextColor(titleView, color);
		}
		if (size != 0 && titleView != null) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
		// The resource is checked first, which is what makes it win when both are non-zero.
		if (backgroundResource != 0) {
			sectionHeader.setBackgroundResource(backgroundResource);
		} else if (backgroundColor != 0) {
			sectionHeader.setBackgroundColor(backgroundColor);
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * visibility is one of View.VISIBLE, INVISIBLE or GONE.
	 */
	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Loads html into the WebView, its body text in cssColor (a CSS colour such as "#1A3C6E"; empty
	 * leaves the page's own) and justified when justify is true.
	 */
	public static void setTextInWebView(WebView webView, String html, String cssColor, boolean justify) {
		if (webView == null) {
			return;
		}
		StringBuilder bodyStyle = new StringBuilder();
		if (!TextUtils.isEmpty(cssColor)) {
			bodyStyle.append("color:").append(cssColor).append(";");
		}
		if (justify) {
			bodyStyle.append("text-align:justify;");
		}
		// With no style to add, the HTML is loaded unchanged.
		String page = html;
		if (bodyStyle.length() > 0) {
			// Example: cssColor "#333" with justify true gives the body style
			// "color:#333;text-align:justify;".
			page = "<style type=\"text/css\">body {" + bodyStyle + "}</style>" + html;
		}
		// Unlike loadData, loadDataWithBaseURL takes the HTML unencoded, so a '#' in a colour
		// needs no escaping. The null base URL means relative links in html do not resolve.
		webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
	}
}
