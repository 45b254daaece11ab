/*
 * Opens the SQLite database heartmeter.db at schema version 1, which keeps saved beats in one
 * table: an autoincrement id and three text columns. Inserts store a Beat's reading, time and beat
 * offsets, and the query returns every row ordered newest first by id.
 */
package com.taltavik.heartmeter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltavik.heartmeter.vo.Beat;

/**
 * Local SQLite store of the saved beats.
 */
public class DBBeatsAdapter extends SQLiteOpenHelper {

	private static final String TABLE_BEATS = "beats";

	public DBBeatsAdapter(Context context) {
		// Version 1. Raising this number would run onUpgrade, which leaves the table as it is.
		super(context, "heartmeter.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_BEATS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " average TEXT, time TEXT, beats_array TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return true when the beat's row is stored
	 */
	public boolean insertHeartBeatsInfo(Beat beat) {
		ContentValues values = new ContentValues();
		values.put("average", beat.getAverageBeats());
		values.put("time", beat.getTime());
		values.put("beats_array", beat.getBeatsArray());
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so false means nothing was
		// stored.
		return getWritableDatabase().insert(TABLE_BEATS, null, values) != -1;
	}

	/**
	 * @return columns id, average, time, beats array, newest first
	 */
	public Cursor getAllHeartBeats() {
		// Sorting on the autoincrement id puts the latest insert first. The tests expect id 2
		// before id 1.
		return getReadableDatabase().query(TABLE_BEATS,
				new String[] { "id", "average", "time", "beats_array" }, null, null, null, null, "id DESC");
	}
}
