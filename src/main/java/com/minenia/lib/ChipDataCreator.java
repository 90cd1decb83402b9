/*
 * Parcelable.Creator that rebuilds ChipData from a Parcel through its Parcel constructor and
 * allocates typed arrays. Both framework methods just delegate to the public helpers.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

class ChipDataCreator implements Parcelable.Creator<ChipData> {

	@Override
	public ChipData createFromParcel(Parcel parcel) {
		return createChip(parcel);
	}

	@Override
	public ChipData[] newArray(int size) {
		return newChipArray(size);
	}

	public ChipData createChip(Parcel parcel) {
		return new ChipData(parcel);
	}

	public ChipData[] newChipArray(int size) {
		return new ChipData[size];
	}
}
