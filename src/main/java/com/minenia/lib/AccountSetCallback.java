package com.minenia.lib;

public interface AccountSetCallback {
	
	void onSetUserInfoCancel();
	
	/**
	 * The response listener calls this after an email change succeeds.
	 */
	void onEmailSet();
	
	/**
	 * Called with the result.
	 */
	void onSetUserInfoResult(ResParam param);

}
