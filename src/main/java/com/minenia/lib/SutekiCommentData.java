/*
 * A Parcelable record of one comment or mark on a chip: who made it, on which chip, and when.
 * writeToParcel writes eleven values and the Parcel constructor reads them in the same order. A
 * Parcel carries no field names, so the types must match position by position: int, six strings,
 * long, int, string, long.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment, or one user who marked the chip, of a chip.
 */
public class SutekiCommentData implements Parcelable {
	public int no;
	public String mineniaId;
	public String name;
	public String sex;
	/**
	 * born is a string here, while AccountData holds it as a long.
	 */
	public String born;
	public String country;
	public String address;
	public long chipId;
	public int commentId;
	public String comment;
	public long registDate;

	public SutekiCommentData() {
	}

	public SutekiCommentData(Parcel in) {
		no = in.readInt();
		mineniaId = in.readString();
		name = in.readString();
		sex = in.readString();
		born = in.readString();
		country = in.readString();
		address = in.readString();
		chipId = in.readLong();
		commentId = in.readInt();
		comment = in.readString();
		registDate = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(no);
		dest.writeString(mineniaId);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(born);
		dest.writeString(country);
		dest.writeString(address);
		dest.writeLong(chipId);
		dest.writeInt(commentId);
		dest.writeString(comment);
		dest.writeLong(registDate);
	}

	public static final Parcelable.Creator<SutekiCommentData> CREATOR = new SutekiCommentDataCreator();
}
