package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.TextUtility;

/**
 * Clients should instantiate by using {@link #newInstance(Context, Bundle)} to make it easier.<br><br>
 * You can
 * load web via url or load html content simply.
 * 
 * This fragment not only displays web content, but also shows a section header above it.
 * 
 */
public class QMWebSectionFragment extends QMWebFragment {
    protected View mSectionHeader;
    
    public static QMWebSectionFragment newInstance(Context context, Bundle bundle){
        QMWebSectionFragment f = new QMWebSectionFragment();
        f.mContext = context;
        f.setArguments(bundle);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so it replaces qmwebview. QMWebFragment still looks up
        // qmWebViewWebView and progressDownload in this layout.
        mLayout = R.layout.qmwebview_info_fragment;
    }
    
    /**
     * Calls super setupFragment(view) and then grabs the view reference for the section header.
     * 
     * @param view - Top level layout container view
     */
    @Override
    protected void setupFragment(View view){
        super.setupFragment (view);
        mSectionHeader = view.findViewById(R.id.qmWebViewHeaderSection);
    }
    
    /**
     * Calls super {@link #bindContents()} and then sets the section title text to be
     * associated with the sections header view.
     */
    @Override
    protected void bindContents(){
        super.bindContents ();
        // This runs again on every setMenuVisibility(true), so the header is refreshed each time.
        // The title is null when "activity_title" was not stored.
        String title = getArguments().getString("activity_title");
        // The header text is one size larger than the default.
        TextUtility.setSectionHeaderView(mSectionHeader, title, QMDefaultStyleSheet.getSecondaryColor(), QMDefaultStyleSheet.getDefaultTextSize()+1, 0, 0);
    }
    
    @Override
    protected void styleViews(){
        //intentionally do nothing
    }
}
