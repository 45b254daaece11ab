/*
 * Value object for one stored heart-beat reading (id, plus average, time and beats array as
 * strings) that can travel between components as a Parcelable.
 */
package com.taltavik.heartmeter.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Beat implements Parcelable {

	private int beatId;
	private String averageBeats;
	private String time;
	private String beatsArray;

	public Beat() {
	}

	public int getBeatId() {
		return beatId;
	}

	public void setBeatId(int beatId) {
		this.beatId = beatId;
	}

	public String getAverageBeats() {
		return averageBeats;
	}

	public void setAverageBeats(String averageBeats) {
		this.averageBeats = averageBeats;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBeatsArray() {
		return beatsArray;
	}

	public void setBeatsArray(String beatsArray) {
		this.beatsArray = beatsArray;
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them: the int id, then the average,
	 * time and beats array strings; changing either order corrupts the restored object.
	 */
	private Beat(Parcel in) {
		setBeatId(in.readInt());
		setAverageBeats(in.readString());
		setTime(in.readString());
		setBeatsArray(in.readString());
	}

	/**
	 * Parcelable requires this, so that an Intent extra holding a Beat can be rebuilt.
	 */
	public static final Parcelable.Creator<Beat> CREATOR = new Parcelable.Creator<Beat>() {
		public Beat createFromParcel(Parcel in) {
			return new Beat(in);
		}

		public Beat[] newArray(int size) {
			return new Beat[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(beatId);
		dest.writeString(averageBeats);
		dest.writeString(time);
		dest.writeString(beatsArray);
	}
}
