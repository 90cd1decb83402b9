/*
 * Parcelable.Creator for FileListData: it builds instances through the FileListData(Parcel)
 * constructor and allocates typed arrays. Each framework method delegates to a public helper.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

class FileListDataCreator implements Parcelable.Creator<FileListData> {

	@Override
	public FileListData createFromParcel(Parcel parcel) {
		return createFileList(parcel);
	}

	@Override
	public FileListData[] newArray(int size) {
		return newFileListArray(size);
	}

	public FileListData createFileList(Parcel parcel) {
		return new FileListData(parcel);
	}

	public FileListData[] newFileListArray(int size) {
		return new FileListData[size];
	}
}
