/*
 * Rewrites its own starting intent and then lets QMWebActivity run: the document's title and
 * address, or a bare address, are packed by setBundleForQMWebActivity and replace every extra. An
 * intent without extras is left as it came.
 */
package com.dralatix.conference.document;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.model.Document;

/**
 * Shows one document through QMWebActivity: the document with the row id under long "ID"
 * (DocumentDetails), or the address under QMBundleKeys.DOCUMENT_VIEWER_DOC_URL (DocumentViewer).
 * Before QMWebActivity reads the extras they are replaced by its own bundle for that address and
 * title; the detail type is kept.
 */
public class DocumentDetailsActivity extends QMWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String title = null;
			String url = null;
			if (extras.containsKey("ID")) {
				Document document = new Document(extras.getLong("ID"));
				title = document.getString("title");
				url = document.getString("url");
				document.invalidate();
			} else if (extras.containsKey(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL)) {
				url = extras.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
			}
			// The second argument is true only when there is an address to show; with neither key
			// present both title and url stay null.
			Bundle bundle = QMWebActivity.setBundleForQMWebActivity(false, !TextUtils.isEmpty(url), false, true, title,
					url, null);
			// Keeping the type lets QMActivity.findComponent, run by super.onCreate below, find
			// this screen's detail entry; extras without a type would leave qComponent null.
			bundle.putString(QMBundleKeys.DETAIL_TYPE, extras.getString(QMBundleKeys.DETAIL_TYPE));
			intent.replaceExtras(bundle);
		}
		super.onCreate(savedInstanceState);
	}
}
