/*
 * Passes the property's detail type to Globals.details to find a class name, builds an intent for
 * it, or uses the package launch intent when no type is given. It runs one full setup, drains the
 * main looper, and prints the class name followed by the screen text.
 */
package com.dralatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric with the server replacement running and prints what the
 * screen shows: the launcher, or the screen of the detail type named by -Dstart.activity.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends ConferenceTestBase {

	@Test
	public void start() throws Exception {
		// When the property is unset or empty, the launcher is started.
		String type = System.getProperty("start.activity", "");
		Intent intent;
		if (TextUtils.isEmpty(type)) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		} else {
			// A type that is not registered in Globals.details gives null here, and reading
			// className from it throws.
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), Globals.details.get(type).className);
			// An empty bundle is attached before DETAIL_TYPE so the intent carries extras even
			// when only the type is set.
			intent.putExtras(new Bundle());
			intent.putExtra(QMBundleKeys.DETAIL_TYPE, type);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Idling lets work posted during setup draw its views before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + intent.getComponent().getClassName());
		System.out.print(screenText(controller.get().getWindow().getDecorView()));
		controller.pause().stop().destroy();
	}
}
