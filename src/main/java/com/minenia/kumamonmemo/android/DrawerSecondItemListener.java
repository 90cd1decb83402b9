/*
 * Click handler that selects navigation drawer entry 1, the second, whichever view was clicked.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class DrawerSecondItemListener implements View.OnClickListener {
    final NavigationDrawerFragment drawer;

    DrawerSecondItemListener(NavigationDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        drawer.selectItem(1);
    }
}
