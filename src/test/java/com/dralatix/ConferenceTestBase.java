package com.dralatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.snap.ContentDownloadService;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import conferenceserver.ConferenceServer;

/**
 * Runs each test against a fresh server replacement, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConferenceTestBase {

	protected ConferenceServer server;

	@Before
	public void startServer() throws Exception {
		server = ConferenceServer.start(0);
		Globals.SETTINGS.SERVER_URL = server.getUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Downloads the event through ContentDownloadService and makes it the current one. */
	public static void downloadEvent(final String shortName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDownloadService.class);
		intent.putExtra("databaseInfoShowName", shortName);
		Robolectric.buildService(ContentDownloadService.class, intent).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if ("com.dralatix.snap.contentDownloadCompleted".equals(broadcast.getAction())) {
						return true;
					}
				}
				return false;
			}
		});
		DatabaseInfo.setCurrentContextName(shortName);
	}

	/** Signs in to the current event through the server; returns the failure message or null. */
	public static String login(String email, String password) throws Exception {
		final String[] outcome = new String[2];
		LoginModule.login(new JSONRPCWebService(new WebServiceCallback() {
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
				outcome[0] = "ok";
			}

			public void webServiceFail(String errorMessage, Bundle bundle) {
				outcome[0] = "fail";
				outcome[1] = errorMessage;
			}
		}), email, password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return outcome[0] != null;
			}
		});
		return outcome[1];
	}

	/** The visible text of a view tree, adapter rows included, one line per TextView. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, (ViewGroup) view), text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
