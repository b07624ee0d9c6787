/*
 * Declares the messaging options. ActivityUtility hides message buttons unless email is the
 * configured option.
 */
package com.dralatix.quickstart.model;

/**
 * How attendees can be messaged; the setting is read from the configuration.
 */
public class Message {

	public static enum MESSAGING_TYPE {
		email,
		none
	}
}
