/*
 * A Parcelable record of a file's name, URL and position id. The Parcel constructor reads string,
 * string, int in exactly the order writeToParcel writes them, so a new field has to be added to
 * both.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file entry of a chip (photo, movie, audio or other file).
 */
public class FileListData implements Parcelable {
	public String fileName;
	public String url;
	public int posId;

	/**
	 * Lets an entry be built field by field.
	 */
	public FileListData() {
	}

	public FileListData(Parcel in) {
		fileName = in.readString();
		url = in.readString();
		posId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(url);
		dest.writeInt(posId);
	}

	public static final Parcelable.Creator<FileListData> CREATOR = new FileListDataCreator();
}
