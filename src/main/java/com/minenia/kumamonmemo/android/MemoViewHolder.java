/*
 * Caches the child views of one memo row on the row's tag, so getView finds them without searching
 * again, along with the owning adapter.
 */
package com.minenia.kumamonmemo.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MemoViewHolder {
	public LinearLayout layout;
	public TextView yearMonthView;
	public TextView timeView;
	public ImageView thumbnailView;
	public TextView dateView;
	public TextView textView;
	final MemoCursorAdapter adapter;

	public MemoViewHolder(MemoCursorAdapter adapter) {
		this.adapter = adapter;
	}
}
