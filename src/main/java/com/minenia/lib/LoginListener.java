/*
 * Host callbacks for login; LoginErrorListener failures also arrive through onLoginSuccess.
 */
package com.minenia.lib;

public interface LoginListener { 
    public void onLoginSuccess(final ResParam resParam);
    
    public void onLoginCancel();
    public void onLoginFailure();
}
