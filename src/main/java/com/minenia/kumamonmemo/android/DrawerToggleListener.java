/*
 * Extends the support drawer toggle to keep MainActivity's action bar in step with the drawer.
 * Opening saves the current title into savedTitle and then shows drawerTitle; closing restores
 * savedTitle. Both set drawerOpen and invalidate the options menu, so the menu is rebuilt for the
 * new state.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggleListener(MainActivity activity, Activity host, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(host, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        activity.drawerOpen = false;
        activity.getActionBar().setTitle(activity.savedTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        activity.drawerOpen = true;
        // Read before setTitle below, or the drawer title would be saved and later restored.
        activity.savedTitle = activity.getActionBar().getTitle();
        activity.getActionBar().setTitle(activity.drawerTitle);
        activity.invalidateOptionsMenu();
    }
}
