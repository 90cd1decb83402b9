package com.minenia.lib;

public interface StartFragmentCallback {

	/**
	 * starType receives the StartFragment mode: 1 for start, otherwise create.
	 */
	public void onLoginRequested(int starType);

	public void onCreateRequested(int starType);
	/**
	 * Called when api call is completed.
	 */
	public void onResult2(ResParam resParam);
	
}
