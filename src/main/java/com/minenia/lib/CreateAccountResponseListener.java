/*
 * Handles the create-account response by recording the outcome in the fragment's resParam and
 * finished fields and choosing what the host sees. On "ok" it branches on whether an email was
 * submitted. A phone account with a token goes straight to onResult, while a phone account without
 * a token or an email account shows the completion message and calls onCreated. Any other result
 * is turned into an error ResParam and sent to onResult.
 */
package com.minenia.lib;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.evrofen.lib.base.JsonUtils;
import com.evrofen.lib.base.LogHelper;

import org.json.JSONObject;

class CreateAccountResponseListener implements Response.Listener {

	final CreateAccountFragment fragment;

	/**
	 * The email from the submitted form, empty for phone accounts; it decides the success branch.
	 */
	private final String email;

	CreateAccountResponseListener(CreateAccountFragment fragment, String email) {
		this.fragment = fragment;
		this.email = email;
	}

	@Override
	public void onResponse(Object response) {
		// Assumes the request delivers a JSONObject; any other type would throw
		// ClassCastException.
		this.handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject resp) {
		LogHelper.log("Create Account Response", resp);

		// 結果から処理を分ける
		String result = JsonUtils.optString(resp, "result");
		String mineniaId;
		int themeId;
		String token;

		String errstr = "";
		int err = 0;

		// okの場合
		if (result.equals("ok")) {
			// 終了エリアを表示
			this.fragment.finished = true;

			// finished is set before the branches, so every ok result counts as finished when the
			// view is rebuilt. This includes the token path, which shows no message.
			mineniaId = JsonUtils.optString(resp, "minenia_id");
			themeId = JsonUtils.optInt(resp, "theme_id");
			token = JsonUtils.optString(resp, "token");

			// メールアドレスが指定されてない場合
			if (TextUtils.isEmpty(email)) {
				this.fragment.resParam = new ResParam(result,
						mineniaId,
						themeId,
						token,
						null,
						null,
						0,
						"");

				// 完了アラートを表示
				if (TextUtils.isEmpty(token)) {
					// まだ生成中
					this.fragment.createdTitle.setText(StringResources.minenia_lib_start_create_done_title);
					this.fragment.createdMessage.setText(StringResources.minenia_lib_start_create_done_msg);
					this.fragment.createDialogLayout.setVisibility(View.GONE);
					this.fragment.createdMessageLayout.setVisibility(View.VISIBLE);

					// 成功ダイアログ表示
					this.fragment.callback.onCreated();

				} else {
					// ログイン状態
					// 完了アラートは表示しない
					this.fragment.callback.onResult(this.fragment.resParam);
				}

				// メールの場合
			} else {
				this.fragment.resParam = new ResParam( result,
						mineniaId,
						themeId,
						token,
						null,
						this.email,
						0,
						"");

				// 成功ダイアログ表示
				this.fragment.createdTitle.setText(StringResources.minenia_lib_start_setui_title2);
				this.fragment.createdMessage.setText(StringResources.minenia_lib_start_setui_msg2);
				this.fragment.createDialogLayout.setVisibility(View.GONE);
				this.fragment.createdMessageLayout.setVisibility(View.VISIBLE);

				// 完了アラートを表示
				this.fragment.callback.onCreated();
			}

			// エラーの場合
		} else {
			// An "error" result shows the server code's message in the password label and leaves
			// errstr empty. Any other result uses the fixed code 808, whose message goes only into
			// errstr.
			if (result.equals("error")) {
				// エラーコードセット
				err = JsonUtils.optInt(resp, "err");

				// エラーコードからメッセージを表示
				this.fragment.loginIdError.setText("");
				this.fragment.passwordError.setText(ApiErrorMessages.getErrorMessage(this.fragment.getActivity(), err));
				errstr = "";

			} else {
				// エラーコードnull
				err = 808;
				errstr = ApiErrorMessages
						.getErrorMessage(this.fragment.getActivity(), 808 );
			}

			this.fragment.resParam = new ResParam(result,
					null,
					0,
					null,
					null,
					null,
					err,
					errstr);

			// 呼び出し元にエラーを通知
			this.fragment.callback.onResult(this.fragment.resParam);
		}
	}
}
