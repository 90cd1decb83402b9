/*
 * Parcelable creator for SutekiCommentData: createFromParcel and newArray delegate to public
 * helpers that call the Parcel constructor and allocate an array of the requested size.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

class SutekiCommentDataCreator implements Parcelable.Creator<SutekiCommentData> {
	@Override
	public SutekiCommentData createFromParcel(Parcel source) {
		return this.createComment(source);
	}

	public SutekiCommentData createComment(Parcel source) {
		return new SutekiCommentData(source);
	}

	@Override
	public SutekiCommentData[] newArray(int size) {
		return this.newCommentArray(size);
	}

	public SutekiCommentData[] newCommentArray(int size) {
		return new SutekiCommentData[size];
	}

}
