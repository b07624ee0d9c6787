/*
 * Small stand-in for the outside swipey tab views library, written for this project:
 * only what the app's screens call.
 */
package com.viewpagerindicator.swipey;

import android.view.View;

/**
 * Gives FixedTabsView the tab view of each page.
 */
public interface TabsAdapter {

	View getView(int position);
}
