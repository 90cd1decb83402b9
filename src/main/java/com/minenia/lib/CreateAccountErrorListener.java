package com.minenia.lib;

class CreateAccountErrorListener implements com.a.a.w {

	final CreateAccountFragment fragment;

	CreateAccountErrorListener(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(com.a.a.ac error) {
		int errCode = ApiErrorUtil.getErrorCode(error);
		String errStr = ApiErrorUtil.getErrorMessage(this.fragment.c(), error);

		// Transport failures use empty strings, not nulls, for the account id and token.
		ResParam resParam = new ResParam("error",
				"",
				0,
				"",
				null,
				null,
				errCode,
				errStr);

		// 呼び出し元にエラーを通知
		this.fragment.callback.onResult(resParam);
	}
}
