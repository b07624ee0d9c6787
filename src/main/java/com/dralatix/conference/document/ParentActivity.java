/*
 * Base list activity for the document screens. onCreate reads the TypeListing and ShowDialog
 * component arguments and installs a row click that opens "DocumentDetails" with the row id.
 * bindListViewContents fills the list with every document from Document.getDocumentsList.
 * Subclasses call setupActivity and bindListViewContents after onCreate and may override the
 * query, as EventDocumentsFragment does.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Document;
import com.dralatix.sonic.DriveInConvention2013.R;

public class ParentActivity extends QMListActivity {
    
    public static final int DIALOG_ADD_DOCUMENT = 1;
    public static final int DIALOG_REMOVE_DOCUMENT = 2;
    protected String typeListing = "";
    protected boolean showDialog = false;
    protected TextView mtextView;
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeListing = qComponent.getArgument("TypeListing");
        // True only for the exact argument "true"; "True" or "yes" give false.
        showDialog = qComponent.getArgument("ShowDialog").equals("true");    
        
        // Built here so subclasses that set onListClick after super.onCreate get document-details
        // navigation.
        onListClick = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "DocumentDetails");
            }
        };
    }
    
    protected void bindListViewContents(int rowLayout) {
        mtextView = (TextView) findViewById(R.id.empty);
        mListView.setVisibility(View.VISIBLE);
        if (mtextView != null)
            mtextView.setVisibility(View.GONE);
        Cursor cursor = Document.getDocumentsList();
        cursor.moveToFirst();
        mAdapter = new DocumentRowCursorAdapter(this, cursor, rowLayout, mListView);
        // The background and "No Documents Available Now" message go to setListAdapter for the
        // empty state.
        setListAdapter(mAdapter, R.drawable.bg_documents, "No Documents Available Now", "");
        mListView.setOnItemClickListener(onListClick);
        mListView.requestFocus();
        // Unlike EventDocumentsFragment, an empty result leaves the list visible and only shows
        // the empty text on top.
        if (cursor.getCount() < 1 && mtextView != null) {

            mtextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindContents() {

    }
    
    @Override
    protected void styleViews() {
        
    }
}
