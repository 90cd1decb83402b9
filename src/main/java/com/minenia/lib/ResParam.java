/*
 * Holds the result of an account request: status, identifiers, token and error. Parceling writes
 * six strings and two ints in a fixed order, and the Parcel constructor reads them back in that
 * order through the main constructor. Because it is Serializable as well, it can go into a Bundle
 * either way, with serialVersionUID fixed at 1.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The outcome of an account request as the pages hand it to StartActivity. It is saved in a
 * Bundle both as Parcelable and as Serializable.
 */
public class ResParam implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public String status;
	public String mineniaId;
	public int themeId;
	public String token;
	public String authTel;
	public String loginId;
	public int errorCode;
	public String errorMessage;

	public ResParam(String status, String mineniaId, int themeId, String token, String authTel,
			String loginId, int errorCode, String errorMessage) {
		this.status = status;
		this.mineniaId = mineniaId;
		this.themeId = themeId;
		this.token = token;
		this.authTel = authTel;
		this.loginId = loginId;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public ResParam(Parcel in) {
		// Java evaluates arguments left to right, which is what lines the reads up with the order
		// of the writes.
		this(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(),
				in.readString(), in.readInt(), in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(mineniaId);
		dest.writeInt(themeId);
		dest.writeString(token);
		dest.writeString(authTel);
		dest.writeString(loginId);
		dest.writeInt(errorCode);
		dest.writeString(errorMessage);
	}

	public static final Parcelable.Creator CREATOR = new ResParamCreator();
}
