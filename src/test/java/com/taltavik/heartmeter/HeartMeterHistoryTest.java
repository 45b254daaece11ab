/*
 * Robolectric tests of the history screen. With two beats saved through BeatModel, the list shows,
 * the empty message hides, the adapter draws the newer beat first, and a tapped row starts
 * BeatsActivity with that beat. With nothing saved, only the empty message shows.
 */
package com.taltavik.heartmeter;

import static com.taltavik.heartmeter.HeartMeterActivityTest.beat;
import static com.taltavik.heartmeter.HeartMeterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavik.heartmeter.model.BeatModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartMeterHistoryTest {

	@Test
	public void listsSavedBeatsNewestFirstAndOpensATappedOne() {
		BeatModel model = new BeatModel(RuntimeEnvironment.getApplication());
		model.saveBeats(beat("70", "Monday"));
		model.saveBeats(beat("80", "Tuesday"));
		HeartMeterHistory history = Robolectric.setupActivity(HeartMeterHistory.class);
		ListView list = (ListView) history.findViewById(R.id.historyListView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, history.findViewById(R.id.ll_history_empty_message).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("80", ((TextView) row.findViewById(R.id.tv_avg_heart_beat)).getText().toString());
		assertEquals("Tuesday", ((TextView) row.findViewById(R.id.tv_heart_beat_time)).getText().toString());

		// Position 1 is the older Monday beat, since the list runs newest first.
		list.performItemClick(null, 1, 1);
		// The started intent is handed to the new activity, so it reads the same "beat" extra the
		// history put in.
		BeatsActivity details = Robolectric
				.buildActivity(BeatsActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("70", text(details, R.id.tv_avg_heart_beat_Detail));
		assertEquals("Monday", text(details, R.id.tv_heart_beat_time_Detail));
	}

	@Test
	public void withNoBeatsShowsTheEmptyMessage() {
		HeartMeterHistory history = Robolectric.setupActivity(HeartMeterHistory.class);
		assertEquals(View.GONE, history.findViewById(R.id.historyListView).getVisibility());
		assertEquals(View.VISIBLE, history.findViewById(R.id.ll_history_empty_message).getVisibility());
	}
}
