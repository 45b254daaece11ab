/*
 * Shows every stored beat in a list, loaded once in onCreate from BeatModel. When the store
 * returns null or nothing, an empty-state message is shown and the list is hidden. Tapping a row
 * passes that Beat to BeatsActivity in the intent extra "beat", and onStart/onStop report the
 * screen to EasyTracker.
 */
package com.taltavik.heartmeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.taltavik.heartmeter.adapter.HistoryListViewAdapter;
import com.taltavik.heartmeter.model.BeatModel;
import com.taltavik.heartmeter.vo.Beat;

import java.util.ArrayList;

public class HeartMeterHistory extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_history);

		ListView listView = (ListView) findViewById(R.id.historyListView);

		ArrayList<Beat> beats = new BeatModel(HeartMeterHistory.this).getAllBeats();

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_history_empty_message);

		// Null and empty results are treated alike, so the adapter is built only when there is at
		// least one beat.
		if (beats != null && beats.size() > 0) {
			ll.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			HistoryListViewAdapter adapter = new HistoryListViewAdapter(HeartMeterHistory.this, beats);
			listView.setAdapter(adapter);
		} else {
			ll.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Position indexes the same list given to the adapter, so row 0 maps to
				// beats.get(0).
				Beat beat = beats.get(position);
				Intent intent = new Intent(HeartMeterHistory.this, BeatsActivity.class);
				intent.putExtra("beat", beat);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onStart() {
		// Send a screen view.
		EasyTracker tracker = EasyTracker.getInstance(this);
		// The &cd field sets the screen name used by the app view sent on the next line.
		tracker.set("&cd", "Heart Meter history screen");
		tracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

}
