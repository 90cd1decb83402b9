/*
 * Supplies Parcelable with a way to rebuild a ResParam from a Parcel through its Parcel
 * constructor, and to allocate empty ResParam arrays of the requested size.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

class ResParamCreator implements Parcelable.Creator {

	public ResParam readParam(Parcel p){
		return new ResParam(p);
	}
	public ResParam[] newParamArray(int s){
		return new ResParam[s];
	}
	@Override
	public Object createFromParcel(Parcel p) {
		return readParam(p);
	}

	@Override
	public Object[] newArray(int s) {
		return newParamArray(s);
	}

}
