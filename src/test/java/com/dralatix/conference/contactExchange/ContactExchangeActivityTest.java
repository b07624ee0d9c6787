/*
 * Opens the contact exchange screen, the component at index 0, for the signed-in attendee A1.
 * serverContacts and addOnServer call the JSON-RPC service directly with the current token, so a
 * test can seed or inspect the server's contacts without going through the screen. Tests cover
 * adding contacts by scan, removing them from the list and the server, exporting them by mail, and
 * the login prompt shown to a signed-out user.
 */
package com.dralatix.conference.contactExchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import com.dralatix.ConferenceTestBase;
import com.dralatix.conference.attendee.details.ParentDetailsActivity2;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.User;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.webservice.JSONRPCWebService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactExchangeActivityTest extends ConferenceTestBase {

	private ActivityController<ContactExchangeActivity> controller;
	private ContactExchangeActivity screen;

	private void open() {
		// Contact Exchange is the first configured component
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ContactExchangeActivity.class.getName())
				.putExtra(QMComponent.COMPONENT_INDEX, 0);
		controller = Robolectric.buildActivity(ContactExchangeActivity.class, intent).setup();
		screen = controller.get();
	}

	/**
	 * The shown flag lets one helper wait for text either to appear or to disappear.
	 */
	private void waitForScreen(final String text, final boolean shown) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screenText(screen.getWindow().getDecorView()).contains(text) == shown;
			}
		});
	}

	private void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String serverContacts() throws Exception {
		return JSONRPCWebService.call("getMyContacts", new Object[] { User.getUserAuthenticationToken(), "A1", "" }).toString();
	}

	private static void addOnServer(String attendeeId, String logId) throws Exception {
		// Each test passes its own log id (77 to 80) along with A1 as the owner and the given
		// attendee as the contact.
		JSONRPCWebService.call("addMyContact", new Object[] { User.getUserAuthenticationToken(), "A1", attendeeId, "", logId, "Add" });
	}

	private void signIn() throws Exception {
		downloadEvent("DriveIn2013");
		// The tests treat a null result from login as a successful sign-in.
		assertNull(login("ann.lee@example.com", "secret"));
	}

	@Test
	public void scannedAttendeeJoinsTheServersContactsInTheList() throws Exception {
		signIn();
		// The contact is seeded on the server before the screen opens, so the first sync is what
		// puts it in the list.
		addOnServer("A3", "77");
		open();
		waitForScreen("Carla Diaz", true);

		// without a camera the scan button opens the PIN screen
		screen.findViewById(R.id.leftMiddleBarButton).performClick();
		assertEquals(PinCodeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// Turning on the camera feature and registering an activity for the SCAN intent makes the
		// same button start a scan instead of the PIN screen.
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(packageManager).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		screen.findViewById(R.id.leftMiddleBarButton).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		// Pausing and stopping before the result arrives matches the screen being in the
		// background while the scanner runs.
		controller.pause().stop();
		// Scanned id A2 opens that attendee's details at once; the add is confirmed by the toast
		// after the screen resumes.
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A2"));
		assertEquals(ParentDetailsActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		controller.restart().resume();
		waitForToast("Contact Added");
		String list = screenText(screen.findViewById(R.id.list));
		// The contact synced from the server is listed first and the scanned one second, each
		// followed by its company.
		assertEquals("Carla Diaz\nStarlight Drive-In\nBob Stone\nAcme Projectors\n", list);
		assertTrue(serverContacts().contains("\"objectId\":\"A2\""));

		// An id with no record shows the toast and starts nothing.
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A99"));
		assertEquals("There is no information found on record. Please try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		controller.pause().stop().destroy();
	}

	@Test
	public void removedContactLeavesTheListAndTheServer() throws Exception {
		signIn();
		addOnServer("A2", "78");
		open();
		waitForScreen("Bob Stone", true);

		ListView list = (ListView) screen.findViewById(R.id.list);
		// The long-press menu opens as an alert dialog, and its first entry is the one that
		// removes the contact.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		waitForScreen("Bob Stone", false);
		// Removal reaches the server asynchronously, so the test polls until the server's list no
		// longer has A2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !serverContacts().contains("A2");
			}
		});

		// the next start's sync does not bring it back
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screenText(screen.getWindow().getDecorView()).contains("Bob Stone"));
		controller.pause().stop().destroy();
	}

	@Test
	public void exportMailsTheContactsOrSaysThereAreNone() throws Exception {
		signIn();
		open();
		// With no contacts, export shows a toast and starts no mail activity.
		screen.findViewById(R.id.rightMiddleBarButton).performClick();
		assertEquals("No Contacts", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		addOnServer("A2", "79");
		addOnServer("A4", "80");
		// The restart makes the screen sync again and pick up the two contacts just added on the
		// server.
		controller.pause().stop().restart().resume();
		waitForScreen("Dan Wu", true);
		screen.findViewById(R.id.rightMiddleBarButton).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject and the body's first line both use the event's full name.
		assertEquals("Drive-In Convention 2013 - My Contacts", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My contacts from Drive-In Convention 2013:\n\n"
				+ "Bob Stone, Sales Manager, Acme Projectors, bob.stone@example.com, 555-0102\n"
				+ "Dan Wu, Projectionist, Moonlight Cinema, 555-0104\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		controller.pause().stop().destroy();
	}

	@Test
	public void loggedOutScanAsksToLogIn() throws Exception {
		// The event is downloaded but no one signs in, so the scan button shows a login prompt
		// instead.
		downloadEvent("DriveIn2013");
		open();
		screen.findViewById(R.id.leftMiddleBarButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login Required", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The positive button starts the login screen for a result, using the same request code as
		// the event launcher's login flow.
		assertEquals(10914, login.requestCode);
		controller.pause().stop().destroy();
	}
}
