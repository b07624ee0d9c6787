/*
 * Walks the event launcher through Robolectric: it taps the first listed event, builds the details
 * screen from the intent the launcher started, presses that screen's single button, and feeds the
 * details result back to the launcher to see what it starts next. openFirstEvent must run before
 * pressAndReturn, because the second reads the list and button fields the first sets. The tests
 * cover a full download then launch, a launch gated by login, an unknown event id, and a download
 * attempted after the server is stopped.
 */
package com.dralatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.DatabaseInfoActivity;
import com.dralatix.conference.databaseInfo.details.DatabaseInfoDetailsActivity;
import com.dralatix.conference.home.ApplicationStartActivity;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.snap.ContentDownloadService;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class EventLaunchTest extends ConferenceTestBase {

	/**
	 * The launcher is kept so that later results can be delivered back to it with receiveResult.
	 */
	private DatabaseInfoActivity list;
	private Button button;

	/** Taps the first event on the launcher (DriveIn2013) and opens its details. */
	private DatabaseInfoDetailsActivity openFirstEvent() {
		list = Robolectric.buildActivity(DatabaseInfoActivity.class).setup().get();
		// Clicking position 0 makes the launcher start the details screen for a result, and the
		// next line reads that recorded intent.
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		// The details screen is built from the exact intent the launcher started, so the extras
		// that pick the event carry over unchanged.
		DatabaseInfoDetailsActivity details = Robolectric.buildActivity(DatabaseInfoDetailsActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		button = (Button) details.findViewById(R.id.databaseInfoDetailsLogin);
		return details;
	}

	/** Presses the details button and hands its result to the launcher; returns what that starts. */
	private IntentForResult pressAndReturn(DatabaseInfoDetailsActivity details) {
		button.performClick();
		// The button finishes the details screen, so its result code and data are already set when
		// they are read on the next line.
		assertTrue(details.isFinishing());
		// This replays the launcher's onActivityResult with the details screen's own intent,
		// result code and data, and then returns whatever the launcher started in response.
		shadowOf(list).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		return shadowOf(list).getNextStartedActivityForResult();
	}

	@Test
	public void downloadThenLaunchOpensTheEventHome() throws Exception {
		DatabaseInfoDetailsActivity details = openFirstEvent();
		assertEquals("Download", button.getText().toString());
		button.performClick();
		// The button stays hidden while the download runs and only returns once the service has
		// finished.
		assertFalse(button.isShown());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric records the started service but does not run it, so the test creates it and
		// runs startCommand by hand (flags 0, start id 1) with the recorded intent.
		Robolectric.buildService(ContentDownloadService.class, service).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.isShown() && "Launch Event".equals(button.getText().toString());
			}
		});
		// A progress of 100 together with the Launch Event label shows that the download ran to
		// the end and did not stop partway.
		assertEquals(100, ((ProgressBar) details.findViewById(R.id.databaseInfoDownloadProgressBar)).getProgress());

		IntentForResult home = pressAndReturn(details);
		assertEquals("DriveIn2013", DatabaseInfo.getCurrentContextName(null));
		String screen = screenText(Robolectric.buildActivity(ApplicationStartActivity.class, home.intent).setup().get()
				.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Contact Exchange\nDocuments\nWhat's On\nGame\nEvent Website\n"));
		// The downloaded content goes into the attached conference database, and the row counts of
		// 4 and 3 come from the content the test server serves.
		SQLiteDatabase db = Database.getInstanceWithAttachedDB(RuntimeEnvironment.getApplication(), "ConferenceDB.db").getDatabase();
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "attendees"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "documents"));
	}

	@Test
	public void loginSettingSignsInBeforeTheEventHome() throws Exception {
		// With this setting on and the event already downloaded, the details button reads Login
		// instead of Launch Event, and pressing it leads to the login screen.
		Globals.SETTINGS.REQUIRES_EVENT_LOGIN = true;
		downloadEvent("DriveIn2013");
		DatabaseInfoDetailsActivity details = openFirstEvent();
		assertEquals("Login", button.getText().toString());
		IntentForResult login = pressAndReturn(details);
		// The launcher starts the login screen with this request code, the same one the contact
		// exchange screen uses for its login prompt.
		assertEquals(10914, login.requestCode);

		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) screen.findViewById(R.id.loginEmail)).setText("ann.lee@example.com");
		((EditText) screen.findViewById(R.id.loginPassword)).setText("wrong");
		screen.findViewById(R.id.loginButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("Invalid e-mail or password.", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves the login screen open and records no signed-in user for the
		// event.
		assertFalse(screen.isFinishing() || User.getUserLoggedIn("DriveIn2013"));

		((EditText) screen.findViewById(R.id.loginPassword)).setText("secret");
		screen.findViewById(R.id.loginButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("A1", User.getUserAttendeeId());
		// Only the result code is passed back, with null data, and that is enough for the launcher
		// to go on to the event home.
		shadowOf(list).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		assertEquals(ApplicationStartActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownEventIdClosesTheDetails() {
		// No event has id 99, so the details screen shows the toast and finishes during setup.
		Intent intent = new Intent().putExtra("ID", 99L).putExtra(QMBundleKeys.DETAIL_TYPE, "DatabaseInfoDetails");
		DatabaseInfoDetailsActivity details = Robolectric.buildActivity(DatabaseInfoDetailsActivity.class, intent).setup().get();
		assertEquals("Current database is not available.", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
	}

	@Test
	public void unreachableServerLeavesTheEventToDownloadAndSignInRefused() throws Exception {
		DatabaseInfoDetailsActivity details = openFirstEvent();
		// Stopping the server before the click makes the download that follows fail.
		server.stop();
		button.performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(ContentDownloadService.class, service).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.isShown();
			}
		});
		// After the failed download the label goes back to Download and no event database exists
		// on the device.
		assertEquals("Download", button.getText().toString());
		assertFalse(Database.isDatabaseAvailable("ConferenceDB.db", "DriveIn2013"));
		// The launcher never switched context, so the event is set by hand before trying to sign
		// in.
		DatabaseInfo.setCurrentContextName("DriveIn2013");
		// With the server down, login returns a non-null value, and the next line confirms that no
		// user is recorded.
		assertTrue(login("ann.lee@example.com", "secret") != null);
		assertFalse(User.getUserLoggedIn());
		details.finish();
	}
}
