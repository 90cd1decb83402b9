/*
 * Opens the library's StartActivity with the app id, the fragment's account id, theme and token,
 * and the dev flag, in mode 8 on page 8, and waits for a result with request code 5001 delivered
 * to the fragment.
 */
package com.minenia.kumamonmemo.android;

import android.content.Intent;
import android.view.View;

import com.minenia.lib.StartActivity;

class StartActivityListener implements View.OnClickListener {
    final AccountFragment fragment;

    StartActivityListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.app.getApplicationContext(), StartActivity.class);
        intent.putExtra("KEY_APP_ID", AppConfig.appId);
        intent.putExtra("KEY_MINENIA_ID", fragment.app.mineniaId);
        intent.putExtra("KEY_THEME_ID", fragment.app.themeId);
        intent.putExtra("KEY_TOKEN", fragment.app.token);
        intent.putExtra("KEY_DEV_FLAG", AppConfig.devFlag);
        intent.putExtra("KEY_MODE", 8);
        intent.putExtra("KEY_PAGE", 8);
        fragment.startActivityForResult(intent, 5001);
    }
}
