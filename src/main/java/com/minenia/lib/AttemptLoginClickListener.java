/*
 * Forwards every tap on its view to the fragment's attemptLogin, whichever view was tapped.
 */
package com.minenia.lib;

import android.view.View;

/**
 * Runs attemptLogin, which validates the fields and sends the login request.
 */
class AttemptLoginClickListener implements View.OnClickListener { 
    final LoginFragment fragment;
    
    AttemptLoginClickListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
    	fragment.attemptLogin();
    }
}
