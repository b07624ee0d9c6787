/*
 * Downloads the event, signs in, and opens the PIN entry screen from the class registered for the
 * PINCode detail type. add types a PIN, clicks add and drains the main looper so the click's
 * posted work runs before assertions. detailsText builds the details screen from a started intent,
 * reads its text and destroys it.
 */
package com.dralatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.details.ParentDetailsActivity2;
import com.dralatix.conference.contactExchange.PinCodeActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PinCodeTest extends ConferenceTestBase {

	private ActivityController<PinCodeActivity> controller;
	private PinCodeActivity screen;

	@Before
	public void openPinScreen() throws Exception {
		downloadEvent("DriveIn2013");
		login("ann.lee@example.com", "secret");
		// The class name is looked up in Globals.details, so the test follows whatever activity is
		// configured for PINCode.
		controller = Robolectric.buildActivity(PinCodeActivity.class, new Intent().setClassName(RuntimeEnvironment.getApplication(),
				Globals.details.get("PINCode").className).putExtra(QMBundleKeys.DETAIL_TYPE, "PINCode")).setup();
		screen = controller.get();
	}

	private String text() {
		return screenText(screen.getWindow().getDecorView());
	}

	private void add(String pin) {
		((EditText) screen.findViewById(R.id.pinCodeEditText)).setText(pin);
		screen.findViewById(R.id.addContactButton).performClick();
		// Idling the main looper runs the work the click posted before the caller checks toasts or
		// started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	private static String detailsText(Intent intent) {
		ActivityController<ParentDetailsActivity2> details = Robolectric.buildActivity(ParentDetailsActivity2.class, intent).setup();
		String text = screenText(details.get().getWindow().getDecorView());
		// Tearing down each details screen after reading it keeps one test's screens from
		// lingering into the next.
		details.pause().stop().destroy();
		return text;
	}

	@Test
	public void addByPinOpensTheAttendeeAndListsTheLead() throws Exception {
		// The screen opens with its title and the signed-in attendee's own exchange number, 1001.
		assertTrue(text(), text().startsWith("Lead Exchange\n1001\n"));
		add("1003");
		assertTrue(detailsText(shadowOf(screen).getNextStartedActivity()).contains("Carla Diaz\n"));
		waitForToast("Lead Added");

		// A full stop and restart brings the screen back to the front, and that reloads the leads
		// list.
		controller.pause().stop().restart().start().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text().contains("My Leads\nCarla Diaz\nStarlight Drive-In\n");
			}
		});
		// The refresh that coming back runs: the server sends the lead again, saved without a second row.
		final ListView list = (ListView) screen.findViewById(R.id.list);
		// The old adapter is kept so the wait can tell when the refresh has swapped in a new one.
		final ListAdapter before = list.getAdapter();
		screen.performMyLeadsUpdate();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
		// A single row shows that the lead the server sent again updated the existing entry
		// instead of adding a second row.
		assertEquals(1, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detailsText(shadowOf(screen).getNextStartedActivity()).contains("Carla Diaz\nOwner\n"));
		controller.pause().stop().destroy();
	}

	@Test
	public void anUnknownPinIsRefused() throws Exception {
		add("9999");
		// The not-found toast appears at once and no details screen starts; the save-failure toast
		// comes later, which is why it is awaited.
		assertTrue(ShadowToast.showedToast("Unable to find this user"));
		assertNull(shadowOf(screen).getNextStartedActivity());
		waitForToast("Your contact cannot be saved at the moment");
		controller.pause().stop().destroy();
	}
}
