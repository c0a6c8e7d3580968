package com.peltaTor.yifc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of singleViewActivity's list: the drawable it shows.
 */
public class Item implements Parcelable {
	int drawableId;

	public Item(int drawableId) {
		this.drawableId = drawableId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(drawableId);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
		public Item createFromParcel(Parcel in) {
			return new Item(in.readInt());
		}

		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
