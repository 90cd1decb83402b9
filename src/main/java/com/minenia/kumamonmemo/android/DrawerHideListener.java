package com.minenia.kumamonmemo.android;

import android.view.View;

class DrawerHideListener implements View.OnClickListener {
    final NavigationDrawerFragment drawer;

    DrawerHideListener(NavigationDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        // GONE, so the view also stops taking layout space before entry 5 is selected.
        drawer.startExpView.setVisibility(View.GONE);
        drawer.selectItem(5);
    }
}
