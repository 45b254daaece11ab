package com.taltavik.heartmeter.model;

import android.content.Context;
import android.database.Cursor;

import com.taltavik.heartmeter.db.DBBeatsAdapter;
import com.taltavik.heartmeter.vo.Beat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads and writes beats through DBBeatsAdapter, closing the adapter after every call.
 */
public class BeatModel {
	
	private Context context;
	
	public BeatModel(Context context) {
		this.context = context;
	}

	/**
	 * This method is use to save the information of beats date, time and array in local storage
	 * @param beat the beat to save
	 * @return whether the beat was saved
	 */	
	public boolean saveBeats(Beat beat){
		DBBeatsAdapter dbAdapter = new DBBeatsAdapter(context);
		boolean isInfoSaved = dbAdapter.insertHeartBeatsInfo(beat);
		dbAdapter.close();
		return isInfoSaved;
	}
	
	/**
	 * This method is used to retrive all beat information from the local storage
	 * @return all stored beats, or null if there are none
	 */	
	public ArrayList<Beat> getAllBeats(){
		// Stays null when the cursor is null or empty, so callers must null-check rather than test
		// for emptiness.
		ArrayList<Beat> beats = null;
		DBBeatsAdapter dbAdapter = new DBBeatsAdapter(context);
		Cursor cursor = dbAdapter.getAllHeartBeats();
		if(cursor != null){
			if(cursor.getCount() > 0){
				beats = new ArrayList<Beat>();
				cursor.moveToFirst();
				do{
					// Column order is id, average, time, beats array and must match the query in
					// getAllBeats.
					int col = 0;
					int beatId = cursor.getInt(col++);
					String averageHeartBeat = cursor.getString(col++);
					String time = cursor.getString(col++);
					String beatsArray = cursor.getString(col++);
					
					Beat beat = new Beat();
					beat.setBeatId(beatId);
					beat.setAverageBeats(averageHeartBeat);
					beat.setTime(time);
					beat.setBeatsArray(beatsArray);
					beats.add(beat);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		dbAdapter.close();
		return beats;
	}
	
	

	/**
	 * This method is use to get string object from server that contains all application update info
	 * @return the fetched text, or null after an error
	 */
	public static String getStringFromServer(){
		 StringBuffer sb = new StringBuffer();
			URL updateURL;
			BufferedReader in = null;
			try {
				updateURL = new URL("http://appupdates.example/heartmeterupdate.txt");
				in = new BufferedReader(new InputStreamReader(updateURL.openStream()));
				String inputLine;
				while((inputLine = in.readLine()) != null){
					// Lines are joined with no separator.
					sb.append(inputLine);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				return null;
			} finally {
				if (in != null) {
					try { in.close(); } catch (IOException e) { }
				}
			}
			
			return sb.toString();
			
		}
	
 
}
