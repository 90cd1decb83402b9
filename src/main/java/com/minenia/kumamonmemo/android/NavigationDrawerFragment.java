/*
 * Drawer fragment whose three buttons go through small listeners to a host that must implement
 * IndexCallback. A hint text is shown only on a fresh creation when the navigation_drawer_learned
 * preference is false; tapping it goes to DrawerHideListener. selectItem forwards codes to the
 * host while attached, and isDrawerOpen reads the host's drawerOpen flag.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class NavigationDrawerFragment extends Fragment
{

	private Button memoListButton;
	private Button accountButton;
	private Button quitButton;

	/**
	 * Null outside the attach-detach window, when selectItem does nothing.
	 */
	private IndexCallback callbacks;

	// preferences
	private boolean learned;
	private boolean restored;
	TextView startExpView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		learned = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("navigation_drawer_learned", false);
		if (savedInstanceState != null) {
			// Any saved state marks the fragment as restored, which keeps the hint hidden after
			// recreation.
			restored = true;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(
	LayoutInflater inflater,
	ViewGroup container,
	Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);

		memoListButton = (Button) view.findViewById(R.id.topMenuMemoList);

		memoListButton.setOnClickListener(new DrawerFirstItemListener(this));

		accountButton = (Button) view.findViewById(R.id.topMenuAccount);
		accountButton.setOnClickListener(new DrawerSecondItemListener(this));

		quitButton = (Button) view.findViewById(R.id.topMenuQuit);
		quitButton.setOnClickListener(new DrawerFifthItemListener(this));

		startExpView = (TextView) view.findViewById(R.id.txtStartExp);
		// Hidden first, then shown only when both flags are false.
		startExpView.setVisibility(View.GONE);

		startExpView.setOnClickListener(new DrawerHideListener(this));
		if (!learned && !restored) {
			startExpView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * The host's drawer state; false while detached.
	 */
	final boolean isDrawerOpen() {
		MainActivity activity = (MainActivity) getActivity();
		return activity != null && activity.drawerOpen;
	}

	final void selectItem(int itemCode) {
		if (callbacks != null) {
			callbacks.onSelected(itemCode);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			callbacks = (IndexCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved under the same key as the preference.
		outState.putBoolean("navigation_drawer_learned", learned);
	}

}
