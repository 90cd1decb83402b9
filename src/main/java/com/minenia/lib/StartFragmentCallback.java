package com.minenia.lib;

public interface StartFragmentCallback {

	/**
	 * mode receives the StartFragment mode: 1 for start, otherwise create.
	 */
	public void onLoginRequested(int mode);

	public void onCreateRequested(int mode);
	/**
	 * Called when api call is completed.
	 */
	public void onStartResult(ResParam resParam);
	
}
