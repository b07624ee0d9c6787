/*
 * Holds a single tab's title as a public field with no behaviour.
 */
package com.dralatix.quickstart.configuration;

/**
 * One tab of a component's tab strip.
 */
public class QMTab {
	public String title;
}
