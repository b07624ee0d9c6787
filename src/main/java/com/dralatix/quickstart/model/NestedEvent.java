/*
 * Exposes whether launching an event needs a sign-in, read straight from the global settings each
 * time it is called.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;

/**
 * An event on offer within the app (see DatabaseInfo).
 */
public class NestedEvent {

	/**
	 * Whether an event can only be launched by a signed-in attendee.
	 */
	public static boolean requiresEventLogin() {
		return Globals.SETTINGS.REQUIRES_EVENT_LOGIN;
	}
}
