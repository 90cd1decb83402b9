package com.minenia.lib;

public interface AccountSetCallback {
	
	void onCancel2();
	
	/**
	 * The response listener calls this after an email change succeeds, despite its name.
	 */
	void onRetry();
	
	/**
	 * Called with the result.
	 */
	void onResult3(ResParam param);

}
