/*
 * Robolectric tests of the game screen's three tabs. open builds GameFragmentActivity for
 * component index 3, sets it up and returns once the Leaderboard page has HTML. page and pinPage
 * reach the pager's fragments through the "android:switcher:<pager id>:<position>" tags that
 * FragmentPagerAdapter gives them. submit types a code on the Check In page, clicks and returns
 * the toast that follows. Every test calls signIn before open and destroys the controller at its
 * end.
 */
package com.dralatix.conference.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dralatix.ConferenceTestBase;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GameFragmentActivityTest extends ConferenceTestBase {

	private ActivityController<GameFragmentActivity> controller;
	private GameFragmentActivity screen;

	private void open() throws Exception {
		// Game is the fourth configured component
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), GameFragmentActivity.class.getName())
				.putExtra(QMComponent.COMPONENT_INDEX, 3);
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// pager and its tabs exist once it returns.
		controller = Robolectric.buildActivity(GameFragmentActivity.class, intent).setup();
		screen = controller.get();
		// Page 1 is the Leaderboard, and its HTML can arrive after setup. Tests that read it right
		// after open rely on this wait rather than seeing null.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(1, R.id.qmWebViewWebView) != null;
			}
		});
	}

	/** The last HTML the page at position loaded into its web view, null when none. */
	private String page(int position, int webViewId) {
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		// Assumes the fragment at position has been added and has a view; otherwise
		// findFragmentByTag or getView gives null and this line throws.
		WebView webView = (WebView) page.getView().findViewById(webViewId);
		// ShadowWebView records only loadDataWithBaseURL calls, so HTML loaded any other way reads
		// as null here.
		return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private View pinPage(int id) {
		// Position 2 is the Check In tab, which holds the PIN field and its button.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(id);
	}

	private String submit(String code) throws Exception {
		// Clearing the last toast first makes the wait below end only on the toast this submission
		// shows, not on one left from an earlier call.
		ShadowToast.reset();
		((EditText) pinPage(R.id.checkInEditText)).setText(code);
		pinPage(R.id.checkInButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	private void signIn() throws Exception {
		downloadEvent("DriveIn2013");
		// The base class's login is expected to return null here, and every test needs this
		// sign-in done before the screen opens.
		assertNull(login("ann.lee@example.com", "secret"));
	}

	@Test
	public void checkInCodeScoresOnceAndRanksMeOnTheLeaderboard() throws Exception {
		signIn();
		open();
		String tabs = screenText(screen.findViewById(R.id.fixed_tabs));
		// The tab labels come out in pager order, each followed by a newline.
		assertEquals("Instructions\nLeaderboard\nCheck In\n", tabs);
		assertTrue(page(0, R.id.qmWebViewWebView).endsWith("<h2>How to play</h2><p>Visit the sessions and booths, find their"
				+ " check-in codes and enter them on the PIN page to score points.</p>"));
		assertTrue(page(1, R.id.qmWebViewWebView).contains("No points scored yet."));

		// "keynote" is worth 10 points. After a success the field is emptied and the progress bar
		// is hidden.
		assertEquals("Checked in: You scored 10 points. Your total is 10 points.", submit("keynote"));
		assertEquals("", ((EditText) pinPage(R.id.checkInEditText)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.loadingProgressBar).getVisibility());
		// The same code in capitals counts as already used, so matching ignores case.
		assertEquals("You have already used this code.", submit("KEYNOTE"));
		// Destroying and reopening shows the score still on the leaderboard with a new activity,
		// not just kept in the old one.
		controller.pause().stop().destroy();

		open();
		assertTrue(page(1, R.id.qmWebViewWebView).contains("<tr><td>1</td><td>Ann Lee</td><td>10</td></tr></table>"));
		controller.pause().stop().destroy();
	}

	@Test
	public void emptyFieldOrNoNetworkSendsNothing() throws Exception {
		signIn();
		open();
		assertEquals("Please enter a PIN.", submit(""));
		// A null active network stands for being offline. The expected toast is the connection
		// message, not a scoring result.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("An internet connection is required for this feature.", submit("SHOWCASE"));
		controller.pause().stop().destroy();
	}

	@Test
	public void hostNotifyingItsObserversSubmitsTheTypedCode() throws Exception {
		signIn();
		open();
		// rotated: the restored PIN page registers with the new host before the host's set-up
		screen = controller.recreate().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(1, R.id.qmWebViewWebView) != null;
			}
		});
		assertTrue(page(1, R.id.qmWebViewWebView).contains("No points scored yet."));
		((EditText) pinPage(R.id.checkInEditText)).setText("SHOWCASE");
		ShadowToast.reset();
		// Calling notifyObservers instead of clicking shows that the re-attached PIN page still
		// submits the typed code when the host signals it.
		screen.notifyObservers();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The 20 points scored are also the total, so this attendee had no points earlier in this
		// test.
		assertEquals("Checked in: You scored 20 points. Your total is 20 points.", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
	}
}
