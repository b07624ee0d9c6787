/*
 * Wraps dialog building, toasts and the intents that leave the app. The e-mail and browser helpers
 * catch ActivityNotFoundException and show a short toast instead, so callers need no handling when
 * no app can take the intent.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;

/**
 * Helpers for dialogs, toasts and the intents that leave the app (e-mail, browser).
 */
public class ActivityUtility {

	/**
	 * An instance method, unlike the rest, returning a plain builder with nothing set.
	 */
	public AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * With messaging type email the button opens the e-mail composer addressed to the attendee;
	 * with any other messaging type it is hidden.
	 */
	public static void setMessageButtonOnClickListener(final Activity activity, Button button, final Attendee attendee) {
		// A null button is ignored, so layouts without one can share this call.
		if (button == null) {
			return;
		}
		if (Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.email) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The address is read at tap time, not when the listener is set. The composer
					// opens with an empty subject and body.
					showEmailComposer(activity, attendee.getString("email"), "", "");
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
	}

	public static void showShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the e-mail app with the fields filled in; an empty to leaves the recipient to the user.
	 */
	public static void showEmailComposer(Activity activity, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type steers the chooser towards e-mail apps.
		intent.setType("message/rfc822");
		if (!TextUtils.isEmpty(to)) {
			// EXTRA_EMAIL takes an array of addresses, even for a single recipient.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showShortToastMessage(activity, "No e-mail application is available.");
		}
	}

	/**
	 * A short toast for messages about the app's state rather than the user's work.
	 */
	public static void showDebugMessage(Context context, String message) {
		showShortToastMessage(context, message);
	}

	public static void openInDeviceBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A non-activity context has no task to start in, so the new activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showShortToastMessage(context, "No browser is available.");
		}
	}
}
