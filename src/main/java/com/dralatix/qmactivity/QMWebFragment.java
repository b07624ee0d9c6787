/*
 * Fragment form of the web screen: it shows a URL or HTML string in a WebView, or hands a link to
 * the device browser or document viewer. newInstance stores the context and arguments, and
 * onCreate sets the layout and keeps the arguments. onCreateView then wires the progress bar, the
 * WebView and JavaScript before binding the content. Options come only from the argument bundle,
 * content comes from the component extra or the bundle, and binding runs again whenever the
 * fragment becomes menu-visible.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Clients should instantiate by using {@link #newInstance(Context, Bundle)} to make it easier.<br><br>
 * You can
 * load web via url or load html content simply.
 */
public class QMWebFragment extends QMFragment {

    private Bundle bundle;
    protected WebView webView;

    public static QMWebFragment newInstance(Context context, Bundle bundle){
        QMWebFragment f = new QMWebFragment();
        // mContext is used later for the offline toast, and newInstance is the path shown here
        // that sets it.
        f.mContext = context;
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = R.layout.qmwebview;
        // Arguments must be set before onCreate, as newInstance does, because setupFragment and
        // bindContents read them without a null check.
        bundle = getArguments();
    }

    private ProgressBar prog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built first so the progress bar and WebView can be looked up in it, and
        // setupFragment must run before bindContents because binding needs the WebView.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        prog = (ProgressBar) view.findViewById(R.id.progressDownload);
        setupFragment (view);
        styleViews();
        bindContents ();
        return view;
    }
    
    @Override
    public void setMenuVisibility(boolean menuVisible){
        super.setMenuVisibility(menuVisible);
        
        // webView is null until onCreateView runs, so visibility changes before then are ignored.
        // Each later switch to visible binds and loads the content again, which also repeats a
        // device-browser launch.
        if(menuVisible && webView != null){
            bindContents();
        }
    }

    @Override
    protected void setupFragment(View view){
        super.setupFragment (view);
        webView = (WebView)view.findViewById (R.id.qmWebViewWebView);
        // Shows the bar while loading and passes it each progress value; at 100 the bar is hidden
        // and its value is left unchanged.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int progress) {
                prog.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    prog.setVisibility(View.GONE);
               } else {
                    prog.setProgress(progress);
                }
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript stays on when the arguments have no value for this key.
        enableJavascriptForWebView(bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_JAVASCRIPT, true));
    }
    
    public void updateContent(String html){
    	// Replaces the page with the given HTML, using an empty base URL and no MIME type.
    	webView.loadDataWithBaseURL("", html, null,  "UTF-8", "");
    }

    @Override
    protected void bindContents (){
        super.bindContents ();

        boolean _launchInDeviceBrowser;
        boolean _loadFromWeb;
        boolean _enableZooming;
        boolean _isHTML;
        String literalString = null;

        _launchInDeviceBrowser = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER, false);
        _loadFromWeb = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_LOAD_FROM_WEB, false);
        _enableZooming = bundle.getBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, false);
        _isHTML = bundle.getBoolean("isHtml", false);

        String urlOfValue;

        // populate urlOfValue (can be either a URL or HTML Content)
        if(!TextUtils.isEmpty(literalString)){
            urlOfValue = literalString;
            if(TextUtils.isEmpty(urlOfValue)){
                urlOfValue = qComponent.extra;
            }
        } else if (qComponent != null && !TextUtils.isEmpty(qComponent.extra)) {
            urlOfValue = qComponent.extra;
        } else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_URL)) {
            urlOfValue = bundle.get(QMBundleKeys.QM_WEBVIEW_URL).toString();
        } else if (bundle.containsKey("html")) {
            urlOfValue = bundle.get("html").toString();
        } else if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_CONTENT)) {
            urlOfValue = bundle.getString(QMBundleKeys.QM_WEBVIEW_CONTENT);
        } else {
            urlOfValue = "";
        }

        // With isHtml true, all loading is skipped and only the zooming setting below is applied.
        if(!_isHTML) {

            // The device-browser path returns before zooming is applied, and an empty value there
            // does nothing at all.
            if(_launchInDeviceBrowser){
                if (!TextUtils.isEmpty(urlOfValue)) {
                    launchInDeviceBrowser(urlOfValue);
                }
                return;
            } else {
                if (_loadFromWeb) {
                    if (!TextUtils.isEmpty(urlOfValue)) {
                        setWebviewClientToHandleUrlClicksToStayInApp();
                        loadUrlInWebview(webView, urlOfValue);
                    }
                } else { //load html content
                    setWebviewClientToHandleUrlClicksToStayInApp();
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    if (!TextUtils.isEmpty(urlOfValue)) {
                        // HTML is passed through TextUtility.setTextInWebView with the secondary
                        // style color instead of being loaded raw.
                        TextUtility.setTextInWebView(webView, urlOfValue, Globals.STYLE.SECONDARY_RGB_COLOR, false);
                    }

                }
            }
        }
        if (_enableZooming) {
            enableZooming();
        }
    }

    @Override
    protected void styleViews(){
        // do nothing
    }

    /**
     * Same prefix and social-site handling as the activity, but when offline it only shows a toast
     * and leaves the fragment on screen.
     */
    private void loadUrlInWebview(WebView webView, String url){
        if (!url.contains("http"))
            url = "http://" + url;

        // Twitter and LinkedIn pages get a tablet user agent and DOM storage
        if (url.toLowerCase().contains("twitter") || url.toLowerCase().contains("linkedin")){
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");
            webView.getSettings().setDomStorageEnabled(true);
        }

        if (Globals.isOnline(getActivity())) {
        	webView.loadUrl(url);
        }else{
             ActivityUtility.showShortToastMessage(mContext, getString(R.string.missing_required_internet));
        }
    }

    private void launchInDeviceBrowser(String url){
        // A trailing "pdf", matched case-sensitively, opens the document viewer. The fragment
        // stays in place in both branches.
        if (url.endsWith("pdf")){ //if it is a PDF link, then launch in DocumentViewer instead
            Bundle b = new Bundle();
            b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
            launchDetailsActivity(b, "DocumentViewer");
        } else {
            ActivityUtility.openInDeviceBrowser(getActivity(), url);
        }
    }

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
                    ActivityUtility.openInDeviceBrowser(getActivity(), url);
                }
                // Returning true stops the WebView from navigating by itself; each link goes
                // either through loadUrlInWebview or out to another app.
                return true;
            }
        });
    }

    protected void setWebviewClientToHandleUrlClicksToOpenInDeviceBrowser() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A known hit type (a tap) opens the link externally. Other loads stay in the view.
                if (view.getHitTestResult() != null && view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
                    ActivityUtility.openInDeviceBrowser(getActivity(), url);
                } else
                    loadUrlInWebview(view, url);
                return true;
            }
        });
    }

    protected void enableJavascriptForWebView(boolean flag){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(flag);
    }

}
