/*
 * Parcelable.Creator for MemoData: createFromParcel goes through the Parcel constructor and
 * newArray returns a MemoData array of the requested size.
 */
package com.minenia.kumamonmemo.android;

import android.os.Parcel;
import android.os.Parcelable;

class MemoDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return this.parseMemo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newMemoArray(size);
	}

	public MemoData parseMemo(Parcel in) {
		return new MemoData(in);
	}

	public MemoData[] newMemoArray(int size) {
		return new MemoData[size];
	}

}
