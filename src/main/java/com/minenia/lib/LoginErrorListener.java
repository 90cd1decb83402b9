package com.minenia.lib;

/**
 * Request-layer failures get their code and message from ApiErrorUtil.
 */
class LoginErrorListener implements com.android.volley.Response.ErrorListener { 
    final LoginFragment fragment;
    
    LoginErrorListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        int err = ApiErrorUtil.getErrorCode(error);
        String errMsg = ApiErrorUtil.getErrorMessage(fragment.getActivity(), error);
        
        // Result "error" lets the receiver tell this apart from a real login, since it is
        // delivered via onLoginSuccess.
        ResParam resParam = new ResParam("error", 
        								"", 
        								0, 
        								"", 
        								null,
        								null,
        								err, 
        								errMsg); 
        fragment.listener.onLoginSuccess(resParam);
    }
}
