/*
 * Callbacks that the host activity of CreateAccountFragment implements to receive cancel, result,
 * creation and confirmation events.
 */
package com.minenia.lib;

public interface CreateAccountCallback {

	public abstract void onCancel();

	public abstract void onResult(ResParam result);

	public abstract void onCreated();

	public abstract void onConfirmed(ResParam resParam);

}
