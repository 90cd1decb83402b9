/*
 * Click handler that selects navigation drawer entry 0, the first, whichever view was clicked.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class DrawerFirstItemListener implements View.OnClickListener {
    final NavigationDrawerFragment drawer;

    DrawerFirstItemListener(NavigationDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        drawer.selectItem(0);
    }
}
