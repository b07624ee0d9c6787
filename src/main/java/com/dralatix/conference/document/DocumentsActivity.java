/*
 * Shows the full document list from ParentActivity in the list_view layout. It rebinds the list
 * with documents_row rows each time the activity starts.
 */
package com.dralatix.conference.document;

import android.os.Bundle;

import com.dralatix.sonic.DriveInConvention2013.R;

public class DocumentsActivity extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
	    setupActivity();
	}
	
	protected void onStart() {
		super.onStart();
		bindListViewContents(R.layout.documents_row);	    
	}
	
}
