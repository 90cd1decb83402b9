/*
 * Parcelable, cloneable holder for one memo row, whose fields MemoDBSaver maps to columns.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.minenia.kumamonmemo.android;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrofen.lib.base.FormatUtils;

/**
 * DB上のメモデータを格納するクラス。
 * メモ一行の情報。本文のテキスト、保存先画像ファイルへのパス、サムネイル画像など。
 */
public class MemoData implements Parcelable,Cloneable {
	/**
	 * SQLiteDB上のID。この値が正数であること=DB上のアイテムであり更新/削除が可能。
	 */
	public long dbId;
	
	/**
	 * チップID。
	 */
	public long chipId;
	
	/**
	   * 記録された日時
	   */
	  public long createDate;

	  /**
	   * 最終更新された日時
	   */
	  public long updateDate;

	/**
	 * Body text; MemoDBSaver leaves it out of writes when null.
	 */
	public String text;
	
	/**
	   * 画像の保存ファイルパス
	   */
	  public String imagePath;

	/**
	 * 同期状態のフラグ。
	 */
	public int syncFlag;
	
	/**
	   * サムネイル画像。画像パスと共にセットされていればDBに保存される。
	   */
	  public Bitmap thumbnail;

	/**
	 * Leaves every field at its default, the same state clear() produces, so dbId 0 marks a memo
	 * not yet in the DB.
	 */
	public MemoData(){
		
	}
	/**
	 * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
	 * field.
	 */
	public MemoData(Parcel in){
		dbId = in.readLong();
		chipId = in.readLong();
		createDate = in.readLong();
		updateDate = in.readLong();
		text = in.readString();
		imagePath = in.readString();
		syncFlag = in.readInt();
		thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
	}
	
	public void clear() {
		this.dbId = 0;
	    this.chipId = 0;
	    this.createDate = 0;
	    this.updateDate = 0;
	    this.text = null;
	    this.imagePath = null;
	    this.thumbnail = null;
	    this.syncFlag = 0;
	  }

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(dbId);
		dest.writeLong(chipId);
		dest.writeLong(createDate);
		dest.writeLong(updateDate);
		dest.writeString(text);
		dest.writeString(imagePath);
		dest.writeInt(syncFlag);
		dest.writeParcelable(thumbnail, flags);
	}
	
	 @Override
	 protected Object clone() {
		 MemoData m = null;
		    try {
		      m = (MemoData) super.clone();
		      if (this.thumbnail != null) {
		        m.thumbnail = this.thumbnail.copy(Bitmap.Config.ARGB_8888, true);
		      }
		    }
		    catch (CloneNotSupportedException e) {
		      e.printStackTrace();
		    }
		    return m;
		  }

	@Override
	  public String toString() {	    
		StringBuilder builder = new StringBuilder();
		builder.append("dbId:").append(dbId)
		.append(" / chipId:").append(chipId)
		.append(" / createDate:").append(FormatUtils.formatSmart(createDate))
		.append(" / update:").append(FormatUtils.formatSmart(updateDate))
		.append(" / text:").append(text)
		.append(" / imagePath:").append(imagePath)
		.append(" / syncFlag:").append(syncFlag)
		;
	    return builder.toString();
	  }

	  public static final Parcelable.Creator CREATOR = new MemoDataCreator();

}
