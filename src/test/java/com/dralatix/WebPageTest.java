/*
 * Opens the web component at configuration index 4 with different settings for its extra and
 * arguments. It checks whether the WebView loads an address or inline HTML, or whether the screen
 * finishes and passes the address to a browser, the document viewer or a mail app. Changes made to
 * Globals.components.get(4) inside a test carry over to every later webPage call in that test.
 */
package com.dralatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.document.DocumentDetailsActivity;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends ConferenceTestBase {

	/**
	 * SITE is the address component 4 holds at the start, as the first assertion shows.
	 */
	private static final String SITE = "http://www.example.com/";

	private QMWebActivity webPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMWebActivity.class)
				.putExtra(QMComponent.COMPONENT_INDEX, 4);
		return Robolectric.buildActivity(QMWebActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(android.app.Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.qmWebViewWebView));
	}

	@Test
	public void webComponentShowsItsAddressOrItsContent() {
		QMWebActivity page = webPage();
		assertEquals(SITE, web(page).getLastLoadedUrl());
		assertTrue(page.findViewById(R.id.centerMiddleBarButton).isShown());
		assertTrue(page.findViewById(R.id.rightMiddleBarButton).isShown());

		// With HTML as the extra, the page is loaded as data with a base URL, and no URL load is
		// recorded.
		Globals.components.get(4).extra = "<p>Welcome</p>";
		page = webPage();
		assertNull(web(page).getLastLoadedUrl());
		assertEquals("<p>Welcome</p>", web(page).getLastLoadDataWithBaseURL().data);

		Globals.components.get(4).extra = SITE;
		// A null active network makes the screen report that there is no connection, so it shows
		// the toast and finishes.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		page = webPage();
		assertTrue(page.isFinishing());
		assertEquals("An internet connection is required to load this page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceBrowserFlagOpensTheAddressOutsideOrAPdfInTheDocumentViewer() {
		// With this argument set, the screen finishes and hands the address to ACTION_VIEW instead
		// of loading it itself.
		Globals.components.get(4).arguments.put("LaunchDeviceBrowser", "true");
		QMWebActivity page = webPage();
		assertTrue(page.isFinishing());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(SITE, browser.getDataString());

		// An address ending in .pdf goes to the DocumentViewer detail type, and the viewer's own
		// WebView loads the same address.
		Globals.components.get(4).extra = "http://127.0.0.1/guide.pdf";
		page = webPage();
		assertTrue(page.isFinishing());
		Intent viewer = shadowOf(page).getNextStartedActivity();
		assertEquals("DocumentViewer", viewer.getStringExtra(QMBundleKeys.DETAIL_TYPE));
		assertEquals("http://127.0.0.1/guide.pdf",
				web(Robolectric.buildActivity(DocumentDetailsActivity.class, viewer).setup().get()).getLastLoadedUrl());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// With the first flag true, as opposed to false in the mail link test, the fragment passes
		// SITE to another activity as soon as it is added.
		QMWebFragment fragment = QMWebFragment.newInstance(host,
				QMWebActivity.setBundleForQMWebActivity(true, true, false, false, "", SITE, null));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// executePendingTransactions runs the commit right away, so the fragment's view exists
		// before the assertion.
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(SITE, shadowOf(host).getNextStartedActivity().getDataString());
	}

	@Test
	public void mailLinkInAnInAppPageGoesToTheMailApp() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		QMWebFragment fragment = QMWebFragment.newInstance(host,
				QMWebActivity.setBundleForQMWebActivity(false, true, false, false, "", SITE, null));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		WebView webView = (WebView) fragment.getView().findViewById(R.id.qmWebViewWebView);
		// Calling the WebView client directly stands in for tapping a mailto link: the page stays
		// on SITE and the mail address goes to another activity.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:ann.lee@example.com");
		assertEquals(SITE, shadowOf(webView).getLastLoadedUrl());
		assertEquals("mailto:ann.lee@example.com", shadowOf(host).getNextStartedActivity().getDataString());
	}

	@Test
	public void bundleWithoutAddressClosesTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMWebActivity.class)
				.putExtras(QMWebActivity.setBundleForQMWebActivity(false, true, false, false, "About", null, null));
		QMWebActivity page = Robolectric.buildActivity(QMWebActivity.class, intent).setup().get();
		assertTrue(page.isFinishing());
		assertEquals("No URL specified.", ShadowToast.getTextOfLatestToast());
		assertNull(web(page).getLastLoadedUrl());
	}
}
