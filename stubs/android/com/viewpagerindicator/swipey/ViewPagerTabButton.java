/*
 * Small stand-in for the outside swipey tab views library, written for this project:
 * only what the app's screens call.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A tab of FixedTabsView: a plain Button, inflated from the tab layout.
 */
public class ViewPagerTabButton extends Button {

	public ViewPagerTabButton(Context context) {
		super(context);
	}

	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
