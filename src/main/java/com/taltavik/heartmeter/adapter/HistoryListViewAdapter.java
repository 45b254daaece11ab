/*
 * Binds each saved Beat to one history_list_row view, filling in its reading and its time. The
 * ArrayAdapter base keeps the list and supplies the count and getItem.
 */
package com.taltavik.heartmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltavik.heartmeter.R;
import com.taltavik.heartmeter.vo.Beat;

import java.util.ArrayList;

/**
 * A history row a beat: its reading and its time.
 */
public class HistoryListViewAdapter extends ArrayAdapter<Beat> {

	public HistoryListViewAdapter(Context context, ArrayList<Beat> beats) {
		super(context, R.layout.history_list_row, beats);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflates only when no recycled row is passed in. A reused row has both of its texts
		// overwritten, so no old values remain.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.history_list_row, parent, false);
		}
		Beat beat = getItem(position);
		((TextView) row.findViewById(R.id.tv_avg_heart_beat)).setText(beat.getAverageBeats());
		((TextView) row.findViewById(R.id.tv_heart_beat_time)).setText(beat.getTime());
		return row;
	}
}
