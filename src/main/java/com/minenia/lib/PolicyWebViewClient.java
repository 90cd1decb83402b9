/*
 * Keeps the policy WebView on the policy URL's host: a link to any other host opens in an external
 * ACTION_VIEW activity instead of loading here.
 */
package com.minenia.lib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PolicyWebViewClient extends WebViewClient {
	
	final StartFragment owner;

	PolicyWebViewClient(StartFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// from host
		Uri firstUri = Uri.parse(this.owner.policyUrl);
		String firstAuthority = firstUri.getHost();
		Uri secondUri = Uri.parse(url);
		String secondAuthority = secondUri.getHost();
		// if host is different get url (open on browser)
		if (!firstAuthority.equals(secondAuthority)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.owner.startActivity(intent);
			return true;
		}
		return false;
	}

}
