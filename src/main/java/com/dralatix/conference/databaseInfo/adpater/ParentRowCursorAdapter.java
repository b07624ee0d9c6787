/*
 * Binds each cursor row to a list row that shows only the record's full name, rendered from HTML
 * in the primary style color. bindContents wraps the cursor in a DatabaseInfo and looks up the
 * row's three text views into fields. It then calls styleContents, which colors those same fields,
 * so the lookup must come first. Both subtitle views are colored but always hidden.
 */
package com.dralatix.conference.databaseInfo.adpater;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter{
    
    /**
     * These fields are reassigned on every bind, so they hold the views of whichever row was bound
     * last, not of any fixed row.
     */
    protected TextView mTitleTextView;
    protected TextView mSubtitle1TextView;
    protected TextView mSubtitle2TextView;

    @SuppressWarnings("deprecation")
    public ParentRowCursorAdapter(Context context, Cursor c, int rowlayout, boolean autoRequery, boolean allowListItemClick) {
        super(context, c, rowlayout, autoRequery, allowListItemClick);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        DatabaseInfo databaseInfo = new DatabaseInfo(cursor);
        
        mTitleTextView = (TextView) view.findViewById(R.id.databaseInfoRowTitle);
        mSubtitle1TextView = (TextView) view.findViewById(R.id.databaseInfoRowSubtitle1);
        mSubtitle2TextView = (TextView) view.findViewById(R.id.databaseInfoRowSubtitle2);
        
        // styleContents reads the fields assigned just above; if it ran before the lookups, it
        // would color the previous row's views, or null views on the first bind.
        styleContents();
        
        TextUtility.setText(mTitleTextView, Html.fromHtml(databaseInfo.getString("fullName")));
        
        // Hidden on every bind, so a reused row view never shows subtitles either.
        mSubtitle1TextView.setVisibility(View.GONE);
        mSubtitle2TextView.setVisibility(View.GONE);
    }
    
    @Override
    protected void styleContents() {
        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mSubtitle1TextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mSubtitle2TextView, QMDefaultStyleSheet.getSecondaryColor());
    }

}
