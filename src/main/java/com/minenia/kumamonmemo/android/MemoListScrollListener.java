/*
 * Keeps the action bar title showing the month and year of the topmost visible memo while the list
 * scrolls.
 */
package com.minenia.kumamonmemo.android;

import android.database.Cursor;
import android.widget.AbsListView;

import com.evrofen.lib.base.FormatUtils;

class MemoListScrollListener implements AbsListView.OnScrollListener {

    final MemoListFragment fragment;

    MemoListScrollListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view,  int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips the update on an empty list, when the first index equals the item count, before
        // the adapter or the menu exists, and while the search item is hidden, as happens when the
        // menu is locked or the drawer is open.
        if(firstVisibleItem >= 0 && totalItemCount != 0 && firstVisibleItem != totalItemCount && fragment.adapter != null && fragment.searchMenuItem != null && fragment.searchMenuItem.isVisible()) {
            Cursor c = (Cursor)fragment.adapter.getItem(firstVisibleItem);
            if(c != null) {
                // Reads the row's creation time from the adapter's createDateIndex column and
                // formats it for the current locale.
                CharSequence title = FormatUtils.formatMonthYear(c.getLong(fragment.adapter.createDateIndex), fragment.locale);
                fragment.getActivity().getActionBar().setTitle(title);
            }
        }
    }

}
