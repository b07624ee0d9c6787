/*
 * Builds the home list from Globals.components and maps a tap back to the same entry by position:
 * the titles keep the components' order, so position n is components.get(n). The index is passed
 * on so the opened screen's QMActivity.findComponent picks that entry.
 */
package com.dralatix.conference.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.util.ArrayList;

/**
 * The event's home: the configured components by title. A tap opens the component's screen with
 * the component's index.
 */
public class ApplicationStartActivity extends QMListActivity {

	private static final String TAG = ApplicationStartActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openComponent(position);
			}
		};
		setupActivity();
		// The list is bound once here rather than on each start, so it shows the components as
		// they were when the screen was created.
		bindListViewContents(android.R.layout.simple_list_item_1);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		ArrayList<String> titles = new ArrayList<String>();
		for (QMComponent component : Globals.components) {
			titles.add(component.title);
		}
		setListAdapter(new ArrayAdapter<String>(this, rowLayout, titles), R.drawable.bg_views_default,
				"No features are configured.", "");
		mListView.setOnItemClickListener(onListClick);
	}

	private void openComponent(int position) {
		QMComponent component = Globals.components.get(position);
		try {
			// The component's class is looked up by name only when tapped; a name with no class is
			// logged and the tap does nothing.
			Intent intent = new Intent(this, Class.forName(component.className));
			intent.putExtra(QMComponent.COMPONENT_INDEX, position);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "The screen class of " + component.title + " does not exist: " + component.className);
		}
	}
}
