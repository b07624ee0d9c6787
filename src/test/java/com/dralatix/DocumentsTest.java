package com.dralatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralatix.conference.document.DocumentsActivityWithTabs;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Documents, and documents with tabs, on the server's DriveIn2013 data and a few rows of our own. */
public class DocumentsTest extends ConferenceTestBase {

	private static Activity home(String type) {
		for (int i = 0; i < Globals.components.size(); i++) {
			if (type.equals(Globals.components.get(i).type)) {
				Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
						Globals.components.get(i).className).putExtra(QMComponent.COMPONENT_INDEX, i);
				return start(intent);
			}
		}
		throw new AssertionError(type);
	}

	private static Activity start(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the row of the screen's (first) list and starts the screen that the tap asks for. */
	private static Activity tap(Activity screen, int row) {
		shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(row);
		return start(shadowOf(screen).getNextStartedActivity());
	}

	private static void assertShowsDocument(Activity document, String title, String url) {
		assertEquals(title, document.getTitle().toString());
		assertEquals(url, shadowOf((WebView) document.findViewById(R.id.qmWebViewWebView)).getLastLoadedUrl());
	}

	private static void insert(String sql, Object... args) {
		Database.getInstanceWithAttachedDB(RuntimeEnvironment.getApplication(), "ConferenceDB.db").getDatabase()
				.execSQL(sql, args);
	}

	@Test
	public void documentsListOpensTheTappedDocument() throws Exception {
		downloadEvent("DriveIn2013");
		insert("INSERT INTO documents (documentId, title, publish, sortOrder) VALUES ('D9', 'Draft', 0, 0)");
		Activity documents = home("Documents");
		assertTrue(screenText(documents.getWindow().getDecorView())
				.endsWith("Documents\nKeynote Slides\nFloor Plan\nConvention Guide\n"));
		assertShowsDocument(tap(documents, 1), "Floor Plan", "https://www.example.com/docs/floorplan.pdf");
	}

	@Test
	public void tabsListEventsOnNowAndOpenTheirDocuments() throws Exception {
		downloadEvent("DriveIn2013");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		String sql = "INSERT INTO events (eventId, title, startTime, endTime) VALUES (?, ?, ?, '2099-01-01 00:00:00')";
		insert(sql, "E8", "In Twenty Minutes", format.format(new Date(now + 20 * 60000)));
		insert(sql, "E9", "In Forty Minutes", format.format(new Date(now + 40 * 60000)));
		Activity tabs = home("DocumentsWithTabs");
		String screen = screenText(tabs.getWindow().getDecorView());
		assertTrue(screen, screen.startsWith("What's On\nDocuments\nMy Briefcase\n"
				+ "Opening Keynote\nSupplier Showcase\nIn Twenty Minutes\nOpening Keynote\n"));
		// rotated: the restored pages still take the component's PlusTimeInterval
		screen = screenText(Robolectric.buildActivity(DocumentsActivityWithTabs.class, tabs.getIntent()).setup()
				.recreate().get().getWindow().getDecorView());
		assertTrue(screen, screen.startsWith("What's On\nDocuments\nMy Briefcase\nOpening Keynote\nSupplier Showcase\nIn Twenty Minutes\n"));

		Activity eventDocuments = tap(tabs, 0);
		assertEquals(View.GONE, eventDocuments.findViewById(R.id.headerBarLayout).getVisibility());
		assertEquals("Keynote Slides\nFloor Plan\n", screenText(eventDocuments.getWindow().getDecorView()));
		assertShowsDocument(tap(eventDocuments, 0), "Keynote Slides", "https://www.example.com/docs/keynote.pdf");

		assertEquals("No items available now\n", screenText(tap(tabs, 1).getWindow().getDecorView()));
	}
}
