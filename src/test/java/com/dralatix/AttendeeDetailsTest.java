package com.dralatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.details.ParentDetailsActivity2;
import com.dralatix.conference.mynotes.MyNotesListingActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.sonic.DriveInConvention2013.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AttendeeDetailsTest extends ConferenceTestBase {

	@Before
	public void signIn() throws Exception {
		downloadEvent("DriveIn2013");
		login("ann.lee@example.com", "secret");
	}

	private static long rowId(String attendeeId) {
		Attendee attendee = new Attendee(attendeeId);
		long id = attendee.getId();
		attendee.invalidate();
		return id;
	}

	/** The details of an attendee, "ID" being a Long row id or a String attendeeId as the callers pass it. */
	private static ActivityController<ParentDetailsActivity2> open(Object id) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				Globals.details.get("AttendeeDetails2").className).putExtra(QMBundleKeys.DETAIL_TYPE, "AttendeeDetails2");
		if (id instanceof Long) {
			intent.putExtra("ID", (Long) id);
		} else {
			intent.putExtra("ID", (String) id);
		}
		return Robolectric.buildActivity(ParentDetailsActivity2.class, intent).setup();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int icon(Activity activity) {
		return shadowOf(activity.findViewById(R.id.centerMiddleBarButton).getBackground()).getCreatedFromResId();
	}

	private static boolean favourite() {
		MyFavourite favourite = new MyFavourite("A3", "A1", "Attendee");
		boolean exists = favourite.exists();
		favourite.invalidate();
		return exists;
	}

	@Test
	public void favouriteToggleThroughTheDialogs() throws Exception {
		ActivityController<ParentDetailsActivity2> controller = open("A3");
		ParentDetailsActivity2 details = controller.get();
		String screen = screenText(details.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Carla Diaz\nOwner\nStarlight Drive-In\n"));
		assertEquals(R.drawable.button_add, icon(details));

		click(details, R.id.centerMiddleBarButton);
		confirm();
		assertEquals(R.drawable.button_remove, icon(details));
		assertTrue(favourite());

		click(details, R.id.centerMiddleBarButton);
		confirm();
		assertEquals(R.drawable.button_add, icon(details));
		assertFalse(favourite());

		User.setUser("DriveIn2013", "", "");
		click(details, R.id.centerMiddleBarButton);
		assertEquals(Globals.details.get("LoginDetails").className,
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertFalse(favourite());
		controller.pause().stop().destroy();
	}

	@Test
	public void contactIntentCarriesTheNonEmptyFields() throws Exception {
		ActivityController<ParentDetailsActivity2> controller = open(rowId("A4"));
		ParentDetailsActivity2 details = controller.get();
		String screen = screenText(details.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Dan Wu\nProjectionist\nMoonlight Cinema\nE-mail\nE-mail unavailable\nPhone\n555-0104\n"));

		assertEquals(R.drawable.button_add_contacts,
				shadowOf(details.findViewById(R.id.rightMiddleBarButton).getBackground()).getCreatedFromResId());
		click(details, R.id.rightMiddleBarButton);
		confirm();
		Intent insert = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Dan Wu|555-0104|Projectionist|Moonlight Cinema|false", insert.getStringExtra("name") + "|"
				+ insert.getStringExtra("phone") + "|" + insert.getStringExtra("job_title") + "|"
				+ insert.getStringExtra("company") + "|" + insert.hasExtra("email"));
		controller.pause().stop().destroy();
	}

	@Test
	public void aLeadsNotesOpenFromTheLeftButton() throws Exception {
		MyLead.getMyLeadFromJSONArray(new JSONObject()
				.put("myScannedObjectId", "7").put("objectId", "A3").put("attendeeId", "A1").put("qmActive", 1)).save();
		ActivityController<ParentDetailsActivity2> controller = open(rowId("A3"));
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.leftMiddleBarButton).getVisibility());
		click(controller.get(), R.id.leftMiddleBarButton);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		ActivityController<MyNotesListingActivity> notes = Robolectric.buildActivity(MyNotesListingActivity.class, intent).setup();
		((EditText) notes.get().findViewById(R.id.myNoteEditText)).setText("Wants a quote");
		click(notes.get(), R.id.myNoteAddButton);
		String screen = screenText(notes.get().getWindow().getDecorView());
		assertTrue(screen, screen.startsWith("Carla Diaz\nWants a quote\n"));
		notes.pause().stop().destroy();
		controller.pause().stop().destroy();
	}
}
