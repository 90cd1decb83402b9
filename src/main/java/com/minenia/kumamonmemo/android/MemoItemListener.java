/*
 * Lists the callbacks that a list item view raises for its picture, its menu actions, and the
 * start and end of inline editing.
 */
package com.minenia.kumamonmemo.android;

public interface MemoItemListener {
    public void onPictureClick(MemoItemView itemView);
    public void onEditClick(MemoItemView itemView);
    public void onDeleteClick(MemoItemView itemView);
    public void onShareClick(MemoItemView itemView);
    public void onCopyClick(MemoItemView itemView);
    public void onEditStart(MemoItemView itemView);
    public void onEditEnd(MemoItemView itemView);
}
