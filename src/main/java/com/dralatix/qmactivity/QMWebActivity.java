/*
 * Shows a page or an HTML string in a WebView, or hands a link to the device browser or a document
 * viewer and then closes itself. onCreate keeps the intent extras and inflates the layout. Every
 * onStart then runs setupActivity, which wires the views, the progress callback, link handling and
 * JavaScript, followed by bindContents, which picks the title, the flags and the content. Flags
 * come from the component arguments when a component is set, else from a bundle built by
 * setBundleForQMWebActivity, and a value that looks like an http or https address forces web
 * loading. As pages load, the refresh, back and forward buttons follow the WebView's history.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Clients should instantiate by using {@link #setBundleForQMWebActivity} to make it easier. You can
 * load web via url or load html content simply.
 *
 * <p>When launching in the device browser, a link ending with "pdf" is opened in the document
 * viewer instead.</p>
 */
public class QMWebActivity extends QMActivity {

    /**
     * Intent extras captured in onCreate and read later by setupActivity, bindContents and
     * getAnalyticsEvent, so onCreate must run before any of them.
     */
    private Bundle bundle;
    protected Button goHome;
    protected WebView webView;
    private ProgressBar progressBar;
    /**
     * Whether the refresh, back and forward buttons are active. bindContents sets it before any
     * load starts, and the progress callback and setProgressBarVisible read it afterwards.
     */
    private boolean mShowNavigation = false;
    private boolean mLaunchedFromDeviceBrowser = false;

    /**
     * Title picked by bindContents from the bundle or the component; it stays empty when the
     * inherited default title is used.
     */
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        setContentView(R.layout.qmwebview);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so returning to the activity rewires the
        // views, reports analytics again, and binds and loads the content again.
        setupActivity();
        bindContents();
    }

    private void enableJavascriptForWebView(boolean flag) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        goHome = (Button) findViewById(R.id.leftBarButton);
        webView = (WebView) findViewById(R.id.qmWebViewWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressDownload);
        // Each progress tick shows both the in-page bar and the title-bar spinner, and at 100 both
        // are hidden again. With navigation on, the back and forward buttons are re-enabled or
        // disabled from the history on every tick, so they are correct once a page finishes.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setVisibility(View.VISIBLE);
                setProgressBarVisible(true);
                // For example, progress 40 leaves both bars visible, while progress 100 shows them
                // and hides them again within the same call.
                if(progress == 100) {
                    setProgressBarVisible(false);
                    progressBar.setVisibility(View.GONE);
                }
                if(mShowNavigation) {
                    if(webView.canGoBack()) {
                        centerMiddleBarButton.setEnabled(true);
                    } else {
                        centerMiddleBarButton.setEnabled(false);
                    }
                    if(webView.canGoForward()) {
                        rightMiddleBarButton.setEnabled(true);
                    } else {
                        rightMiddleBarButton.setEnabled(false);
                    }
                }
            }
        });
        // Taps on links open externally by default. bindContents replaces this client with the
        // stay-in-app one whenever it loads a page or HTML, so this client remains in effect only
        // on the device-browser path.
        setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // JavaScript stays on when the bundle has no value for this key.
        enableJavascriptForWebView(bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, true));
    }

    @Override
    protected void bindContents() {
        // Reported before the title is chosen; the event name comes from the bundle title or the
        // component type and can be empty.
        QuickAnalytics.getInstance().reportEvent(getAnalyticsEvent());
        // Title precedence is the bundle's activity_title first, then the component's title, then
        // the inherited default from setTitle().
        if (bundle.containsKey("activity_title")) {
            title = bundle.getString("activity_title");
            setTitle(title);
        } else if (qComponent != null && qComponent.title != null){
            title = qComponent.title;
            setTitle(title);
        } else {
            setTitle();
        }

        boolean _launchInDeviceBrowser;
        boolean _loadFromWeb;
        boolean _enableZooming;
        String literalString = null;

        if (qComponent != null) {
            // component arguments take precedence over the bundle flags
            if(qComponent.getArgumentBoolean("LaunchDeviceBrowser", false)){
                _launchInDeviceBrowser = true;
            } else {
                _launchInDeviceBrowser = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, false);
            }
            if(qComponent.getArgumentBoolean("LoadFromWeb", false)){
                _loadFromWeb = true;
            } else {
                _loadFromWeb = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false);
            }
            if(qComponent.getArgumentBoolean("Zooming", false)){
                _enableZooming = true;
            } else {
                _enableZooming = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
            }
            if(qComponent.getArgumentBoolean("ShowNavigation", false)){
                mShowNavigation = true;
            } else {
                mShowNavigation = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, false);
            }
            // A component whose extra text contains "poll" takes its content from the AndroidStr
            // entry of the pollingUrl literal, passed through Html.fromHtml so that markup and
            // entities become plain text.
            if(qComponent.extra != null && qComponent.extra.toString().contains("poll")){
                literalString = Html.fromHtml(Literal.getLiteralByKey("pollingUrl").getString("AndroidStr")).toString();
            }
        } else {
            // Without a component, all four options come only from the bundle, and each defaults
            // to false.
            _launchInDeviceBrowser = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, false);
            _loadFromWeb = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false);
            _enableZooming = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
            mShowNavigation = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_SHOW_NAVIGATION, false);
        }
        String urlOfValue;

        // populate urlOfValue (can be either a URL or HTML Content)
        if(!TextUtils.isEmpty(literalString)){
            urlOfValue = literalString;

            if(TextUtils.isEmpty(urlOfValue)){
                urlOfValue = qComponent.extra;
            }
            if(urlOfValue.matches("((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)")) {
                _loadFromWeb = true;
                if(urlOfValue.contains("youtube")) {
                    _launchInDeviceBrowser = true;
                }
            }

        } else if (qComponent != null && !TextUtils.isEmpty(qComponent.extra)) {
            urlOfValue = qComponent.extra;
        } else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_URL)) {
            // The URL is read with get(...).toString(), so any value type stored under the key is
            // accepted.
            urlOfValue = bundle.get(QMBundleKeys.QM_WEBVIEW_URL).toString();
        } else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT)) {
            urlOfValue = bundle.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);
        } else {
            urlOfValue = "";
        }

        if(urlOfValue.matches("((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)")) {
            _loadFromWeb = true;
            if(urlOfValue.contains("youtube")) {
                _launchInDeviceBrowser = true;
            }
        }

        // All three middle buttons start hidden. Only a non-empty web load outside a CityGuide
        // component shows them, and setProgressBarVisible can show the left one again when
        // navigation is on.
        TextUtility.setViewVisibility(leftMiddleBarButton, View.GONE);
        TextUtility.setViewVisibility(centerMiddleBarButton, View.GONE);
        TextUtility.setViewVisibility(rightMiddleBarButton, View.GONE);

        // The device browser takes priority over every other mode; an empty value instead closes
        // the activity with a debug message.
        if(_launchInDeviceBrowser){
            if (!TextUtils.isEmpty(urlOfValue)) {
                launchInDeviceBrowser(urlOfValue);
            } else {
                 finish();
                 ActivityUtility.showDebugMessage(QMWebActivity.this, "No URL specified.");
            }
        } else {
            if (_loadFromWeb) {
                if (!TextUtils.isEmpty(urlOfValue)) {
                    // From here on, links in the loaded page stay inside this WebView.
                    setWebviewClientToHandleUrlClicksToStayInApp();
                    loadUrlInWebview(webView, urlOfValue);
                    // CityGuide components keep the buttons hidden; other components and
                    // bundle-only launches show them.
                    if (qComponent == null || !qComponent.type.equals("CityGuide")){
                    	TextUtility.setViewVisibility(leftMiddleBarButton, View.VISIBLE);
                    	TextUtility.setViewVisibility(centerMiddleBarButton, View.VISIBLE);
                    	TextUtility.setViewVisibility(rightMiddleBarButton, View.VISIBLE);
                    }
                } else {
                     finish();
                     ActivityUtility.showDebugMessage(QMWebActivity.this, "No URL specified.");
                }
            } else { //load html content
                setWebviewClientToHandleUrlClicksToStayInApp();
                // The component's background is looked up as a drawable name. getIdentifier
                // returns 0 when no such drawable exists, and 0, also used when there is no
                // component, leaves the WebView transparent.
                int bgResource = qComponent != null
                        ? getResources().getIdentifier(qComponent.background, "drawable", getPackageName())
                        : 0;
                if (bgResource == 0){
                    webView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    webView.setBackgroundResource(bgResource);
                }

                if (!TextUtils.isEmpty(urlOfValue)) {
                    // The HTML is loaded with a fixed base URL as UTF-8 text/html, and the spinner
                    // is hidden right away instead of waiting for the progress callback.
                    webView.loadDataWithBaseURL("www.fake.com", urlOfValue, "text/html", "utf-8", "www.fake.com");
                    setProgressBarVisible(false);
                } else {
                    finish();
                    ActivityUtility.showDebugMessage(QMWebActivity.this, "No content specified.");
                }
            }
            // Zooming and navigation wiring apply to both web and HTML modes but not to the
            // device-browser path, which has already finished the activity.
            if (_enableZooming) {
                enableZooming();
            }
            if(mShowNavigation) {
                // The icons become refresh, back and forward. Each click passes nulls because the
                // handlers below ignore their arguments.
                leftMiddleBarButton.setBackgroundResource(R.drawable.button_refresh_selector);
                centerMiddleBarButton.setBackgroundResource(R.drawable.button_arrow_left_selector);
                rightMiddleBarButton.setBackgroundResource(R.drawable.button_arrow_right_selector);
                leftMiddleBarButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onLeftMiddleBarButtonClick(null, null);
                    }
                });
                centerMiddleBarButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onCenterMiddleBarButtonClick(null, null);
                    }
                });
                rightMiddleBarButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        onRightMiddleBarButtonClick(null, null);
                    }
                });
            }
        }
    }

    @Override
    protected void styleViews() {
        // do nothing
    }

    private void loadUrlInWebview(WebView webView, String url){
        if (!url.contains("http"))
            url = "http://" + url;

        // Twitter and LinkedIn pages get a tablet user agent and DOM storage
        if (url.toLowerCase().contains("twitter") || url.toLowerCase().contains("linkedin")){
            // These settings stay on this WebView, so they also apply to every later page it
            // loads.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");
            webView.getSettings().setDomStorageEnabled(true);
        }

        if (Globals.isOnline(this)) {
            webView.loadUrl(url);
        }else{
            finish();
             ActivityUtility.showShortToastMessage(this, getResources().getString(R.string.missing_required_internet_prefix) + " load this page");
        }
    }

    /**
     * set the flag to indicate launched from device browser
     * @param url
     * @see {@link #mLaunchedFromDeviceBrowser}
     */
    private void launchInDeviceBrowser(String url){
        mLaunchedFromDeviceBrowser = true;

        if (url.endsWith("pdf")){ //if it is a PDF link, then launch in DocumentViewer instead
            // The activity finishes in both branches before the hand-off. The check is
            // case-sensitive, so a link ending in ".PDF" goes to the browser instead of the
            // viewer.
            finish();

            Bundle b = new Bundle();
            b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
            launchDetailsActivity(b, "DocumentViewer");
        } else {
            finish();
             ActivityUtility.openInDeviceBrowser(this, url);
        }
    }

    /**
     * Turns on the built-in zoom controls and a wide viewport in overview mode, so wide pages open
     * zoomed out to fit the screen.
     */
    private void enableZooming() {
        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(true);
        /* this is page overview */
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
    }

    protected void setWebviewClientToHandleUrlClicksToStayInApp() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A mail, phone or other link that is no web address goes to the app that opens it.
                if (URLUtil.isNetworkUrl(url)) {
                    loadUrlInWebview(view, url);
                } else {
                    ActivityUtility.openInDeviceBrowser(QMWebActivity.this, url);
                }
                // Returning true stops the WebView from navigating by itself. Each link is either
                // reloaded through loadUrlInWebview, with its prefix, social-site and offline
                // handling, or handed out.
                return true;
            }
        });
    }

    protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A known hit type means the user tapped something, so it opens externally.
                // Loads with no hit, such as redirects, stay in the view.
                if (view.getHitTestResult() != null && view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
                    ActivityUtility.openInDeviceBrowser(QMWebActivity.this, url);
                } else
                    loadUrlInWebview(view, url);
                return true;
            }
        });
    }

    /**
     * This will set the bundle for the activity
     *
     * @param launchInDefaultBrowser true will pop up a web page in device.<p>
     * 								 false will load the specified url in the QMWebActivity using a webview.</p>
     *
     * @param loadFromWeb            true will connect to the specified url and load the contents.<p>
     *                               false will load the specified string in the QMWebActivity using a webview </p>
     *                               <p>Will not have any effect if launchInDefaultBrowser is set to true</p>
     *
     * @param enableZooming          true to enable page wide zooming functionality.<p>
     *                               false to disable all zooming</p>
     *
     * @param enableJavaScript       stored under {@link QMBundleKeys#QM_WEBVIEW_ENABLE_JAVASCRIPT}
     *
     * @param titleActivity          sets the activity title
     *
     * @param url                    sets the webpage url or any other url
     *
     * @param content                sets the string that gets loaded into the webview
     *                               <p>Will not have any effect if launchInDefaultBrowser is set to true</p>
     *
     */
    public static Bundle setBundleForQMWebActivity(
                    boolean launchInDefaultBrowser,
                    boolean loadFromWeb,
                    boolean enableZooming,
                    boolean enableJavaScript,
                    String titleActivity,
                    String url,
                    String content){

        // The four booleans are always written, but title, url and content only when non-empty, so
        // that bindContents' containsKey checks fall through to the next source. If both url and
        // content are set, bindContents uses the url.
        Bundle bundle = new Bundle();
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavaScript);

        if (!TextUtils.isEmpty(titleActivity))
            bundle.putString("activity_title", titleActivity);

        if (!TextUtils.isEmpty(url))
            bundle.putString(QMBundleKeys.QM_WEBVIEW_URL, url);

        if (!TextUtils.isEmpty(content))
            bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);

        return bundle;
    }


    /**
     * Same as setBundleForQMWebActivity plus an isHtml flag, except that the url is stored under
     * the "html" key instead of the URL key. QMWebFragment.bindContents reads both isHtml and
     * "html", while this activity's bindContents reads neither.
     */
    public static Bundle setBundleForQMWebActivity2(
            boolean ishtml,
            boolean launchInDefaultBrowser,
            boolean loadFromWeb,
            boolean enableZooming,
            boolean enableJavaScript,
            String titleActivity,
            String url,
            String content){
        Bundle bundle = new Bundle();
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, launchInDefaultBrowser);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, loadFromWeb);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, enableZooming);
        bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, enableJavaScript);
        bundle.putBoolean("isHtml", ishtml);

        if (!TextUtils.isEmpty(titleActivity))
            bundle.putString("activity_title", titleActivity);

        if (!TextUtils.isEmpty(url))
            bundle.putString("html", url);

        if (!TextUtils.isEmpty(content))
            bundle.putString(QMBundleKeys.QM_WEBVIEW_CONTENT, content);

        return bundle;
    }


    /**
     * Returns the empty string when there is no bundle. The titles "About" and "Facebook" map to
     * fixed event names; any other title falls back to looking up the component type in
     * Globals.analytics.
     */
    private String getAnalyticsEvent(){
        String analyticsEvent = "";
        if (bundle != null) {
            String title = bundle.getString("activity_title");
            if (!TextUtils.isEmpty(title)) {
                if (title.equals("About")) {
                    analyticsEvent = "InfoPageView";
                } else if (title.equals("Facebook")) {
                    analyticsEvent = "FacebookView";
                }
            }
            if(TextUtils.isEmpty(analyticsEvent) && qComponent != null){
                analyticsEvent = Globals.analytics.get(qComponent.type);
            }

        }
        return analyticsEvent;
    }

    @Override
    public boolean shouldReportAnalytics() {
         // Returns false, and bindContents reports its own event directly.
         return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setProgressBarVisible(final boolean isVisible) {
        // Posted to the UI thread so it can be called from any thread. Showing the spinner hides
        // the refresh button, and hiding the spinner brings refresh back only when navigation is
        // on, so the two alternate.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(isVisible) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    TextUtility.setViewVisibility(leftMiddleBarButton, View.GONE);
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                    if(mShowNavigation) {
                        TextUtility.setViewVisibility(leftMiddleBarButton, View.VISIBLE);
                    }
                }
            }
        });
    }

    /* refresh button */
    @Override
    public void onLeftMiddleBarButtonClick(Context c, String title) {
        webView.reload();
    }

    /* arrow left button */
    @Override
    public void onCenterMiddleBarButtonClick(Context c, String title) {
       // With no back history, this button closes the activity.
       if(webView.canGoBack()) {
           webView.goBack();
       } else {
           finish();
       }
    }

    /* arrow right button */
    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        // With no forward history, this button closes the activity.
        if(webView.canGoForward()) {
         webView.goForward();
        } else {
            finish();
        }
    }
}
