/*
 * The host activity attaches the fragment, which takes its context and the host's qComponent in
 * onAttach; onCreateView then inflates mLayout, and subclasses fill the view through the
 * bindContents and styleViews hooks. Detail screens are started through
 * QMActivity.getDetailsIntent, so they receive the detail type just as from any screen.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.sonic.DriveInConvention2013.R;

/**
 * Base of the app's fragments (support library). A subclass sets mLayout (in onCreate) and
 * onCreateView inflates it into mView. qComponent is that of the hosting QMFragmentActivity.
 */
public class QMFragment extends Fragment {

	/**
	 * Set by the subclasses' newInstance factories; onAttach fills it with the host when unset.
	 */
	protected Context mContext;
	protected int mLayout;
	protected View mView;
	protected QMComponent qComponent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context given earlier by a factory is kept; only a missing one is replaced by the
		// host.
		if (mContext == null) {
			mContext = activity;
		}
		// With any other host qComponent is left as it was.
		if (activity instanceof QMFragmentActivity) {
			qComponent = ((QMFragmentActivity) activity).qComponent;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mLayout must name a layout before this runs; attachToRoot false leaves adding the view
		// to the fragment manager.
		mView = inflater.inflate(mLayout, container, false);
		return mView;
	}

	/**
	 * Looks up the fragment's views. The page sits below its host's header bar, so a header bar
	 * included by the fragment's layout is hidden.
	 */
	protected void setupFragment(View view) {
		View headerBar = view.findViewById(R.id.headerBarLayout);
		if (headerBar != null) {
			headerBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Hook: puts the fragment's data on its views.
	 */
	protected void bindContents() {
	}

	/**
	 * Hook: colours and sizes the fragment's views.
	 */
	protected void styleViews() {
	}

	/**
	 * Starts the screen configured for the detail type with the bundle as its extras.
	 */
	protected void launchDetailsActivity(Bundle bundle, String type) {
		// getActivity() is the host, so this must be called while the fragment is attached.
		Intent intent = QMActivity.getDetailsIntent(getActivity(), bundle, type);
		if (intent != null) {
			startActivity(intent);
		}
	}
}
