/*
 * Host hooks used by AccountInfoFragment for close, reset and the account lookup result.
 */
package com.minenia.lib;

public interface AccountInfoCallback {

	public void onClose();

	public void onReset();

	public void onAccountResult(ResParam resParam);

}
