/*
 * Creates event database T1 from the app's schema and fills it with rows that each hit one filter,
 * duplicate or fallback case. It then closes the setup handle, makes T1 the current event and
 * records A1 as the signed-in user. Each test reads a model query as comma-joined column values,
 * so the expected string shows both which rows are included and their order.
 */
package com.dralatix;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeeExhibitorLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.InfoBooth;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The models' queries on rows of our own in a database built from the app's schema. */
public class ModelQueriesTest extends ConferenceTestBase {

	private SQLiteDatabase db;

	/**
	 * Arguments alternate column and value, and every value is stored as a string; an odd count
	 * throws at pairs[i + 1]. insertOrThrow makes a constraint failure stop the setup instead of
	 * silently skipping the row.
	 */
	private void row(String table, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		db.insertOrThrow(table, null, values);
	}

	/** The column's values, in the cursor's order, joined by ","; closes the cursor. */
	private static String rows(Cursor cursor, String column) {
		StringBuilder text = new StringBuilder();
		while (cursor.moveToNext()) {
			// A comma is added only before the second and later values, so an empty cursor gives
			// "".
			text.append(text.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndex(column)));
		}
		cursor.close();
		return text.toString();
	}

	@Before
	public void createEvent() {
		db = Database.createDatabase(RuntimeEnvironment.getApplication(), "ConferenceDB.db", "T1");
		// The defaults are published, messages allowed and sort order 0. Each attendee changes one
		// of them: O'1 gets allowMessage 0, A3 gets publish 0, and A4 gets sortOrder 1.
		String[] p = { "publish", "1", "allowMessage", "1", "sortOrder", "0" };
		row("attendees", "attendeeId", "A1", "firstName", "Ann", "lastName", "Lee", "company", "Lee Drive-In", "state", "CA",
				"email", "ann@x", "phone", "555", "exchangeNumber", "1001", p[0], p[1], p[2], p[3], p[4], p[5]);
		// The apostrophe in this id checks that lookups by id still work when the value contains a
		// quote.
		row("attendees", "attendeeId", "O'1", "firstName", "Bob", "lastName", "Nash", "company", "Acme", "state", "NY",
				p[0], p[1], p[2], "0", p[4], p[5]);
		row("attendees", "attendeeId", "A3", "firstName", "Anna", "lastName", "Zed", "company", "Acme West", "state", "CA",
				p[0], "0", p[2], p[3], p[4], p[5]);
		row("attendees", "attendeeId", "A4", "firstName", "Cy", "lastName", "Ng", "company", "Zeta", "state", "WA",
				p[0], p[1], p[2], p[3], p[4], "1");
		row("events", "eventId", "E1", "title", "Keynote");
		// E1's links are inserted A4 first, and the link for O'1 points to E2, which has no events
		// row.
		row("attendeeeventlinks", "attendeeId", "A4", "eventId", "E1");
		row("attendeeeventlinks", "attendeeId", "A1", "eventId", "E1");
		row("attendeeeventlinks", "attendeeId", "O'1", "eventId", "E2");
		row("attendeeexhibitorlinks", "attendeeId", "A1", "exhibitorId", "X1");
		row("exhibitors", "exhibitorId", "X1", "company", "Acme");
		row("exhibitors", "exhibitorId", "X2", "company", "Big Acme");
		row("exhibitors", "exhibitorId", "X3", "company", "Tracy");
		// X1 has two identical landmarks, while X2's landmark references Attendee rather than
		// Exhibitor.
		row("landmarks", "tableId", "X1", "tableReference", "Exhibitor");
		row("landmarks", "tableId", "X1", "tableReference", "Exhibitor");
		row("landmarks", "tableId", "X2", "tableReference", "Attendee");
		// Category B appears twice, one category is empty, and A sorts before B by
		// CategorySortOrder 1 versus 2.
		row("infobooths", "category", "B", "CategorySortOrder", "2", "publish", "1");
		row("infobooths", "category", "B", "CategorySortOrder", "2", "publish", "1");
		row("infobooths", "category", "", "CategorySortOrder", "0", "publish", "1");
		row("infobooths", "category", "A", "CategorySortOrder", "1", "publish", "1");
		row("literals", "literalKey", "k1", "AndroidStr", "and", "iPhoneStr", "iph");
		row("literals", "literalKey", "k2", "AndroidStr", "", "iPhoneStr", "iph2");
		db.close();
		DatabaseInfo.setCurrentContextName("T1");
		User.setUser("T1", "A1", "token");
	}

	@Test
	public void attendeeFiltersAndSortOrder() {
		String id = Attendee.AttendeeId;
		// "An" would also match Anna, but A3 is unpublished, so only A1 is returned; "n L" matches
		// only when first and last names are joined.
		assertEquals("A1", rows(Attendee.getAttendeesListFilterByName("An"), id));
		assertEquals("O'1", rows(Attendee.getAttendeesListFilterByName("Na"), id));
		assertEquals("A1", rows(Attendee.getAttendeesListFilterByName("n L"), id));
		assertEquals("A1", rows(Attendee.getAttendeesListFilterByMessageSettingAndName("n L"), id));
		// The lowercase "acme" still matches O'1's company, so the match ignores case; A3's
		// company is left out only because A3 is unpublished.
		assertEquals("O'1", rows(Attendee.getAttendeesListFilterByCompany("acme"), id));
		assertEquals("A1", rows(Attendee.getAttendeesListFilterByState("CA"), id));
		// Every published attendee's name contains an n in some case, and A1 drops out only
		// because A1 is the signed-in user.
		assertEquals("O'1,A4", rows(Attendee.getAttendeesListFilterByNameWithoutCurrentUser("n"), id));
		assertEquals("A1,A4", rows(Attendee.getAttendeesListByMessageSetting(), id));
		// With no sort key, A4 comes last because of its sortOrder of 1; sorting by company puts
		// Acme, then Lee Drive-In, then Zeta.
		assertEquals("A1,O'1,A4", rows(Attendee.getAttendeesListSortBy(""), id));
		assertEquals("O'1,A1,A4", rows(Attendee.getAttendeesListSortBy("company"), id));
		assertEquals("Bob Nash", new Attendee("O'1").getFullName());
	}

	@Test
	public void attendeesOfAnEventThroughItsLinks() {
		// A1 comes before A4 even though A4's link was inserted first, and O'1's link to E2 plays
		// no part.
		assertEquals("A1,A4", rows(Attendee.getAttendeesBy("E1"), Attendee.AttendeeId));
		Attendee ann = Attendee.getAttendees(Attendee.getAttendeesBy("E1")).get(0);
		assertEquals("Ann ann@x 555 1001",
				ann.getFirstname() + " " + ann.getEmail() + " " + ann.getPhone() + " " + ann.getExchangeNumber());
		assertEquals("X1", new AttendeeExhibitorLink("A1").getExhibitorId());
	}

	@Test
	public void exhibitorsByWordPrefixAndWithLandmarksOnce() {
		// "Ac" matches the start of a word in Acme and Big Acme, but not the "ac" in the middle of
		// Tracy.
		assertEquals("X1,X2", rows(Exhibitor.getExhibitorsFilterByName("Ac"), Exhibitor.ExhibitorId));
		// Only X1 has an Exhibitor landmark, and its two landmark rows still give one result row.
		assertEquals("X1", rows(Exhibitor.getExhibitorsFilterByNameWithLandmark("Ac"), Exhibitor.ExhibitorId));
	}

	@Test
	public void infoBoothCategoriesOncePerNonEmptyCategory() {
		// The two B rows collapse into one, the empty category is dropped, and order follows
		// CategorySortOrder.
		assertEquals("A,B", rows(InfoBooth.getInfoBoothsListCategory(), InfoBooth.Category));
	}

	@Test
	public void literalAndroidTextElseIPhoneTextElseEmpty() {
		assertEquals("and", Literal.getLiteralStringByKey("k1"));
		// An empty Android string falls back to the iPhone string, and an unknown key gives an
		// empty string, not null.
		assertEquals("iph2", Literal.getLiteralStringByKey("k2"));
		assertEquals("", Literal.getLiteralStringByKey("k3"));
	}

	@Test
	public void saveUpdatesTheSameObjectAndInactivateHidesIt() throws Exception {
		// Both objects share attendeeId N1, so the second save updates that row rather than adding
		// a new one.
		new Attendee(new JSONObject("{attendeeId:'N1',firstName:'Old',lastName:'A',publish:1}")).save();
		Attendee again = new Attendee(new JSONObject("{attendeeId:'N1',firstName:'New',lastName:'A',publish:1}"));
		again.save();
		assertEquals("New,Ann,Bob,Cy", rows(Attendee.getAttendeesListSortBy(""), Attendee.FirstName));
		// After inactivate, the row no longer shows in the sorted list, which filters on publish.
		again.inactivate();
		assertEquals("Ann,Bob,Cy", rows(Attendee.getAttendeesListSortBy(""), Attendee.FirstName));
	}
}
