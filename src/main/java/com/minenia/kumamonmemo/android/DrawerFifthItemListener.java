/*
 * Click handler that selects navigation drawer entry 4, the fifth, whichever view was clicked.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class DrawerFifthItemListener implements View.OnClickListener {
    final NavigationDrawerFragment drawer;

    DrawerFifthItemListener(NavigationDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        drawer.selectItem(4);
    }
}
