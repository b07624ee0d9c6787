/*
 * Holds only string constants; a sender and the screen it starts must use the same constant for a
 * value to arrive, so changing a string here changes both ends together.
 */
package com.dralatix.common;

/**
 * Keys of the values screens hand each other in bundles and intent extras.
 */
public class QMBundleKeys {

	/**
	 * The detail type (a key of Globals.details) a details screen was started for.
	 */
	public static final String DETAIL_TYPE = "detail_type";
	public static final String FRAGMENT_NAME_TAG = "fragment_name_tag";
	public static final String GAME_LEADER_BOARD = "game_leader_board";
	public static final String APPLICATION_START_REQUEST_FOR_LOGIN = "application_start_request_for_login";
	/**
	 * DocumentDetailsActivity reads the address under this key only when the extras carry no long
	 * "ID"; with both present the ID's document wins.
	 */
	public static final String DOCUMENT_VIEWER_DOC_URL = "document_viewer_doc_url";
	public static final String QM_WEBVIEW_LAUNCH_IN_DEFAULT_BROWSER = "qm_webview_launch_in_default_browser";
	public static final String QM_WEBVIEW_LOAD_FROM_WEB = "qm_webview_load_from_web";
	public static final String QM_WEBVIEW_ENABLE_ZOOMING = "qm_webview_enable_zooming";
	public static final String QM_WEBVIEW_ENABLE_JAVASCRIPT = "qm_webview_enable_javascript";
	public static final String QM_WEBVIEW_SHOW_NAVIGATION = "qm_webview_show_navigation";
	public static final String QM_WEBVIEW_URL = "qm_webview_url";
	public static final String QM_WEBVIEW_CONTENT = "qm_webview_content";
}
