package com.minenia.lib;

import android.view.View;

/**
 * Forwards cancel taps to the host's onLoginCancel without sending any request.
 */
class CancelClickListener implements View.OnClickListener { 
    final LoginFragment fragment;
    
    CancelClickListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
    	fragment.listener.onLoginCancel();
    }
}
