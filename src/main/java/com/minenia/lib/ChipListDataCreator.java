/*
 * Parcelable.Creator for ChipListData: createFromParcel builds through the ChipListData(Parcel)
 * constructor and newArray allocates a typed array. Each framework method forwards to a public
 * helper.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

class ChipListDataCreator implements Parcelable.Creator<ChipListData> {

    @Override
    public ChipListData createFromParcel(Parcel parcel) {
        return createChipList(parcel);
    }

    @Override
    public ChipListData[] newArray(int size) {
        return newChipListArray(size);
    }

    public ChipListData createChipList(Parcel parcel) {
        return new ChipListData(parcel);
    }

    public ChipListData[] newChipListArray(int size) {
        return new ChipListData[size];
    }
}
