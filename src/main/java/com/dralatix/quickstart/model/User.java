/*
 * Stores sign-in data in the "User" preferences, with keys suffixed by the event's shortName so
 * each event keeps its own attendee id and token. The no-argument getters first resolve the
 * current event through DatabaseInfo, so their results follow the current event.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The signed-in attendee of each event: attendee id and authentication token, kept on the device
 * per event shortName. The login screen sets them.
 */
public class User {

	private static final String PREFERENCES_NAME = "User";
	private static final String ATTENDEE_ID_KEY = "attendeeId_";
	private static final String TOKEN_KEY = "token_";

	/**
	 * The signed-in attendee of the current event, "" when none.
	 */
	public static String getUserAttendeeId() {
		// Example: with current event "expo", this reads the key "attendeeId_expo".
		return getPreferences().getString(ATTENDEE_ID_KEY + DatabaseInfo.getCurrentContextName(null), "");
	}

	/**
	 * The token of the current event's sign-in, "" when none.
	 */
	public static String getUserAuthenticationToken() {
		return getToken(DatabaseInfo.getCurrentContextName(null));
	}

	public static boolean getUserLoggedIn() {
		return getUserLoggedIn(DatabaseInfo.getCurrentContextName(null));
	}

	public static boolean getUserLoggedIn(String shortName) {
		// Sign-in is judged by the token alone, so an attendee id without a token counts as signed
		// out.
		return !TextUtils.isEmpty(getToken(shortName));
	}

	public static void setUser(String shortName, String attendeeId, String token) {
		// commit() saves both keys in one synchronous edit.
		getPreferences().edit()
				.putString(ATTENDEE_ID_KEY + shortName, attendeeId)
				.putString(TOKEN_KEY + shortName, token)
				.commit();
	}

	private static String getToken(String shortName) {
		return getPreferences().getString(TOKEN_KEY + shortName, "");
	}

	private static SharedPreferences getPreferences() {
		return Globals.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
