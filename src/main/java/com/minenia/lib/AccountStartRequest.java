/*
 * AccountInfoLoader subclass that writes a lookup's outcome back into its AccountInfoFragment. On
 * success it stores phone and email, redraws with state 1 and reports ok. On error it redraws with
 * state 2 and reports the code and message, with the fragment's IDs and the loader's token.
 */
package com.minenia.lib;

import android.content.Context;

class AccountStartRequest extends AccountInfoLoader {
	
	final AccountInfoFragment owner;

	AccountStartRequest(AccountInfoFragment owner, Context context, int devFlag) {
		super(context, devFlag);
		this.owner = owner;
	}

	@Override
	protected void onSuccess(String token, AccountData response) {
		// set account data
		this.owner.countryAccount = response.telephoneNumber;
		this.owner.account = response.email;
		// update ui (show account and button <SET>)
		this.owner.updateUiState(1);
		ResParam resParam = new ResParam("ok", this.owner.mineniaId, this.owner.themeId, token, null, this.owner.loginId, 0, null);
		this.owner.callback.onAccountResult(resParam);
	}

	@Override
	protected void onError(String token, int errCode, String errMsg) {
		// show error
		this.owner.updateUiState(2);
		ResParam resParam = new ResParam("error", this.owner.mineniaId, this.owner.themeId, token, null, this.owner.loginId, errCode, errMsg);
		this.owner.callback.onAccountResult(resParam);
	}

}
