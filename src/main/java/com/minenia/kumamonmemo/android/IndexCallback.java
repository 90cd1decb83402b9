/*
 * Single-method callback that receives a selected index.
 */
package com.minenia.kumamonmemo.android;

public interface IndexCallback {
    public abstract void onSelected(int index);
}
