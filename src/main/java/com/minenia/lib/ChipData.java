/*
 * Holds one chip: its text, timestamps, media and pen settings, comment and file lists, plus
 * counts and link data. It is Parcelable, but only the fields up to extraJson travel through a
 * Parcel. writeToParcel and the Parcel constructor handle those fields in one fixed order, and
 * CREATOR supplies instances on the receiving side.
 */
package com.minenia.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChipData implements Parcelable {
	
	public long chipId;
	public long ownerId;
	public String text;
	public long createdAt;
	public long updatedAt;
	public long syncedAt;
	public String imagePath;
	public String thumbnailPath;
	public int type;
	public String colorCode;
	public String backgroundCode;
	public String shareUrl;
	public int width;
	public int height;
	public int rotation;
	public double latitude;
	public double longitude;
	public int paperType;
	public int lineType;
	public int fontSize;
	public List<SutekiCommentData> commentList = new ArrayList<SutekiCommentData>();
	public long settingsHash;
	public int penWidth;
	public int penColor;
	public int opacity;
	public List<SutekiCommentData> replyList = new ArrayList<SutekiCommentData>();
	public List<FileListData> photoList = new ArrayList<FileListData>();
	public List<FileListData> movieList = new ArrayList<FileListData>();
	public List<FileListData> audioList = new ArrayList<FileListData>();
	public List<FileListData> etcFileList = new ArrayList<FileListData>();
	public String tags;
	public String memo;
	public long startTime;
	public long endTime;
	public long lastSyncTime;
	public int flags;
	public JSONObject extraJson;

	// Filled by ChipResponseListener from app_chip.php; not carried in the Parcel.
	public String linkMineniaId;
	public long linkBookId;
	public long linkChipId;
	public long viewCount;
	public String mineniaId;
	public String name;
	public int shareType;
	public String chipType;
	public String title;
	public String detail;
	public int mark;
	public int hoshi;
	public int weather;
	public int commentNum;
	public int commentMaleNum;
	public int commentFemaleNum;
	public long sutekiFlag;
	public int sutekiNum;
	public int sutekiMaleNum;
	public int sutekiFemaleNum;
	public String clientContainer1;
	public String clientContainer2;
	/**
	 * The chip's picture URLs by kind, for example "original".
	 */
	public JSONObject thumbnail;
	public long memoryDate;
	public long registDate;
	public long changeDate;
	public int ngFlag;
	
	/**
	 * Returns 0 because nothing in the Parcel needs special handling, such as a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Each write here is matched by a read at the same position in the Parcel constructor.
		// Adding, removing or reordering a field on one side only shifts every later value.
		dest.writeLong(chipId);
		dest.writeLong(ownerId);
		dest.writeString(text);
		dest.writeLong(createdAt);
		dest.writeLong(updatedAt);
		dest.writeLong(syncedAt);
		dest.writeString(imagePath);
		dest.writeString(thumbnailPath);
		dest.writeInt(type);
		dest.writeString(colorCode);
		dest.writeString(backgroundCode);
		dest.writeString(shareUrl);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(rotation);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(paperType);
		dest.writeInt(lineType);
		dest.writeInt(fontSize);
		// Element types must be Parcelable with their own CREATOR, which createTypedArrayList uses
		// on the way back. A null list is written as a marker and comes back null rather than
		// empty.
		dest.writeTypedList(commentList);
		dest.writeLong(settingsHash);
		dest.writeInt(penWidth);
		dest.writeInt(penColor);
		dest.writeInt(opacity);
		dest.writeTypedList(replyList);
		dest.writeTypedList(photoList);
		dest.writeTypedList(movieList);
		dest.writeTypedList(audioList);
		dest.writeTypedList(etcFileList);
		dest.writeString(tags);
		dest.writeString(memo);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeLong(lastSyncTime);
		dest.writeInt(this.flags);
		// The JSON object travels as its string form. Null is written as a null string so the
		// reader can tell the two cases apart.
		if(extraJson != null) {
			dest.writeString(extraJson.toString());
		} else {
			dest.writeString(null);
		}
	}
	
	public static final Parcelable.Creator CREATOR = new ChipDataCreator();
	
	/**
	 * Leaves every number 0, every string null and every list empty.
	 */
	public ChipData() {
		
	}
	
	/**
	 * Reads in exactly the write order of writeToParcel.
	 */
	public ChipData(Parcel in) {
		
		chipId = in.readLong();
		ownerId = in.readLong();
		text = in.readString();
		createdAt = in.readLong();
		updatedAt = in.readLong();
		syncedAt = in.readLong();
		imagePath = in.readString();
		thumbnailPath = in.readString();
		type = in.readInt();
		colorCode = in.readString();
		backgroundCode =in.readString();
		shareUrl =in.readString();
		width = in.readInt();
		height = in.readInt();
		rotation = in.readInt();
		latitude = in.readDouble();
		longitude = in.readDouble();
		paperType = in.readInt();
		lineType = in.readInt();
		fontSize = in.readInt();
		// Replaces the empty list from the field initializer with the one read back.
		commentList = in.createTypedArrayList(SutekiCommentData.CREATOR);
		settingsHash = in.readLong();
		penWidth = in.readInt();
		penColor = in.readInt();
		opacity = in.readInt();
		replyList = in.createTypedArrayList(SutekiCommentData.CREATOR);
		photoList = in.createTypedArrayList(FileListData.CREATOR);
		movieList = in.createTypedArrayList(FileListData.CREATOR);
		audioList = in.createTypedArrayList(FileListData.CREATOR);
		etcFileList = in.createTypedArrayList(FileListData.CREATOR);
		tags = in.readString();
		memo = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();
		lastSyncTime = in.readLong();
		flags = in.readInt();
		// Malformed JSON leaves extraJson null and only prints the stack trace; every other field
		// has already been read by then.
		try {
			String str = in.readString();
			if(str != null)
				extraJson = new JSONObject(str);
			else 
				extraJson = null;
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
