/*
 * Robolectric tests of the meter screen and of BeatModel. Synthetic NV21 frames are pushed through
 * the shadow camera's preview callback while the main looper's clock advances 50 ms per frame,
 * which drives a whole measurement. The tests then check the reading, the countdown, the saved row
 * and its beat count, the history button and the camera release. Other tests show that dark frames
 * give nothing and that BeatModel returns saved beats newest first, or null when none exist. text
 * and beat are shared with HeartMeterHistoryTest.
 */
package com.taltavik.heartmeter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.TextView;

import com.taltavik.heartmeter.model.BeatModel;
import com.taltavik.heartmeter.vo.Beat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HeartMeterActivityTest {

	/**
	 * 20 frames a second. At 90 bpm a beat spans about 13 frames (666 ms / 50).
	 */
	private static final int FRAME_MS = 50;

	/** Feeds the camera's NV21 frames for the given seconds, their red pulsing bpm times a minute; 0: dark. */
	private static void feedFrames(HeartMeterActivity activity, int bpm, int seconds) {
		// Uses the activity's own preview size, so the frame length matches what onPreviewFrame
		// decodes.
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		int lumaSize = size.width * size.height;
		// NV21 holds a full-size luma plane followed by interleaved chroma of half as many bytes,
		// hence width * height * 3 / 2.
		byte[] frame = new byte[lumaSize * 3 / 2];
		// In Robolectric, idleFor advances SystemClock, so the loop ends after simulated seconds,
		// not real ones.
		long end = SystemClock.elapsedRealtime() + seconds * 1000;
		for (long t = SystemClock.elapsedRealtime(); t <= end; t = SystemClock.elapsedRealtime()) {
			if (bpm > 0) {
				// With bpm 0 the frame keeps its zero-filled bytes, and the test expects no
				// reading from that.
				Arrays.fill(frame, 0, lumaSize, (byte) 100);
				// Chroma swings between 130 and 170 before the byte cast. Its phase follows the
				// simulated clock t, so one period lasts 60000 / bpm ms.
				Arrays.fill(frame, lumaSize, frame.length, (byte) (150 + 20 * Math.sin(2 * Math.PI * bpm * t / 60000.0)));
			}
			shadowOf(activity.camera).invokePreviewCallback(frame);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Beat beat(String averageBeats, String time) {
		Beat beat = new Beat();
		beat.setAverageBeats(averageBeats);
		beat.setTime(time);
		beat.setBeatsArray("100,900");
		return beat;
	}

	@Test
	public void readingFollowsThePulseAndIsSaved() {
		ActivityController<HeartMeterActivity> controller = Robolectric.buildActivity(HeartMeterActivity.class).setup();
		HeartMeterActivity activity = controller.get();
		// 16 seconds of frames is more than the 15-second measurement, so the measurement
		// finishes.
		feedFrames(activity, 90, 16);

		int reading = Integer.parseInt(text(activity, R.id.tv_avg_heart_beat_Current));
		// The 4 bpm margin allows for the 50 ms frame step and for where counting starts and
		// stops.
		assertTrue("reading " + reading, Math.abs(reading - 90) <= 4);
		assertEquals("0", text(activity, R.id.timeLeftTv));
		ArrayList<Beat> saved = new BeatModel(activity).getAllBeats();
		assertEquals(1, saved.size());
		assertEquals(String.valueOf(reading), saved.get(0).getAverageBeats());
		assertEquals(text(activity, R.id.tv_heart_beat_time_current), saved.get(0).getTime());
		// Integer math gives 90 * 15 / 60 = 22 beats expected in 15 s, which must equal the number
		// of stored offsets.
		assertEquals(reading * 15 / 60, saved.get(0).getBeatsArray().split(",").length);

		activity.findViewById(R.id.historyButton).performClick();
		assertEquals(HeartMeterHistory.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Kept before the pause, because onPause sets the field to null.
		Camera camera = activity.camera;
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void darkFramesGiveNoReading() {
		HeartMeterActivity activity = Robolectric.setupActivity(HeartMeterActivity.class);
		feedFrames(activity, 0, 16);
		assertEquals("", text(activity, R.id.tv_avg_heart_beat_Current));
		// getAllBeats gives null, not an empty list, when nothing is saved.
		assertNull(new BeatModel(activity).getAllBeats());
	}

	@Test
	public void beatModelGivesSavedBeatsNewestFirst() {
		BeatModel model = new BeatModel(RuntimeEnvironment.getApplication());
		assertNull(model.getAllBeats());
		assertTrue(model.saveBeats(beat("70", "Monday")));
		assertTrue(model.saveBeats(beat("80", "Tuesday")));

		ArrayList<Beat> beats = model.getAllBeats();
		assertEquals(2, beats.size());
		// Each test gets a fresh database, so the second save has id 2 and comes first.
		assertEquals(2, beats.get(0).getBeatId());
		assertEquals("80", beats.get(0).getAverageBeats());
		assertEquals("Tuesday", beats.get(0).getTime());
		assertEquals("100,900", beats.get(0).getBeatsArray());
		assertEquals("70", beats.get(1).getAverageBeats());
	}
}
