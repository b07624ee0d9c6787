/*
 * A list fragment that fills its list with the events from Event.getEventsWhatsOnNow, shown in
 * DocumentRowCursorAdapter rows, and opens an event's documents when a row is tapped. newInstance
 * stores the context and arguments. onCreateView sets the row layout after the superclass builds
 * the view. The first bind creates the adapter with localized empty-state text; later binds only
 * swap in the new cursor.
 */
package com.dralatix.conference.document;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dralatix.conference.document.adapter.DocumentRowCursorAdapter;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Event;
import com.dralatix.sonic.DriveInConvention2013.R;

public class DocumentsFragment extends QMListFragment {
    
    private DocumentRowCursorAdapter mEventAdapter;
    
    public static DocumentsFragment newInstance(Context context, Bundle bundle) {
        DocumentsFragment f = new DocumentsFragment();
        f.mContext = context;
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setRowContentView(R.layout.documents_row);
        return v;
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }
    
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row is an event: its row id opens that event's documents under "ID".
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "EventDocuments");
            }  
        }; 
    }
    
    @Override
    protected void bindListViewContents(int rowLayout) {
        
        // Offset passed to the "what's on now" query; 0 unless the argument parses.
        int plusTime = 0;
        try {
            // "30" gives 30; a missing or non-numeric argument throws, and the empty catch leaves
            // 0.
            plusTime = Integer.parseInt(qComponent.getArgument("PlusTimeInterval"));
        } catch(Exception e) {}
        
        mCursor = Event.getEventsWhatsOnNow(plusTime);
        // Only the first bind builds the adapter and its background and empty messages; later
        // binds keep them and replace the cursor.
        if(null == mEventAdapter) {
            String title = LocalizedString.getString(getActivity(), "", R.string.WhatsOn_emptyMessage);
            String subtext = LocalizedString.getString(getActivity(), "", R.string.WhatsOn_emptySubtext);
            
            mEventAdapter = new DocumentRowCursorAdapter(getActivity(), mCursor, rowLayout, mListView);
            setListAdapter(mEventAdapter, R.drawable.bg_whats_on, title, subtext);
        } else {
            mEventAdapter.changeCursor(mCursor);
        }
        // Set on every bind, so rows always open "EventDocuments" with their id.
        mListView.setOnItemClickListener(getOnItemClickListener());
        
    }
    
    @Override
    protected void styleViews() {}
}
