/*
 * Reads the Beat parcel from the launching intent's "beat" extra and copies its reading and time
 * into the detail layout's two text views.
 */
package com.taltavik.heartmeter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taltavik.heartmeter.vo.Beat;

/**
 * Shows one saved beat, passed in the intent extra "beat".
 */
public class BeatsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_rate_details);

		// The caller must put a Beat under "beat": a missing extra gives null here, and the next
		// line would then throw.
		Beat beat = getIntent().getParcelableExtra("beat");
		((TextView) findViewById(R.id.tv_avg_heart_beat_Detail)).setText(beat.getAverageBeats());
		((TextView) findViewById(R.id.tv_heart_beat_time_Detail)).setText(beat.getTime());
	}
}
