/*
 * Wraps a single chip id as a Parcelable: writeToParcel writes the long and the Parcel constructor
 * reads it back, so both have to change together.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a chip list; ChipListDataCreator rebuilds it from a Parcel.
 */
public class ChipListData implements Parcelable {
	public long chipId;

	public ChipListData(Parcel in) {
		chipId = in.readLong();
	}

	@Override
	public int describeContents() {
		// Holds no file descriptors, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(chipId);
	}

	public static final Parcelable.Creator<ChipListData> CREATOR = new ChipListDataCreator();
}
