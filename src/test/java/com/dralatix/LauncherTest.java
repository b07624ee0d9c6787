/*
 * Gets the app's launch intent from the package manager, the same way the system would, builds
 * that activity, and checks that both shipped events are listed by their full names.
 */
package com.dralatix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends ConferenceTestBase {

	@Test
	public void launcherListsTheShippedEventsByFullName() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class is loaded by name from the intent, so the test follows whichever
		// activity the manifest declares for launch.
		Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		String screen = screenText(launcher.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Drive-In Convention 2013\n"));
		assertTrue(screen, screen.contains("Drive-In Convention West 2013\n"));
	}
}
