package com.minenia.lib;

/**
 * Request-layer failures get their code and message from ApiErrorUtil.
 */
class LoginErrorListener implements com.a.a.w { 
    final LoginFragment fragment;
    
    LoginErrorListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.a.a.ac error) {
        int err = ApiErrorUtil.getErrorCode(error);
        String errMsg = ApiErrorUtil.getErrorMessage(fragment.c(), error);
        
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
