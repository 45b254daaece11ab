/*
 * Measures a pulse from the back camera's preview through a fingertip. onResume opens the camera
 * and resets the count, and surfaceCreated then attaches the preview surface and starts the
 * preview, so surfaceCreated relies on onResume having opened the camera. Each frame reaches
 * onPreviewFrame, which turns the frame into one red value, counts a beat on each drop below a
 * running average and shows the seconds left. After 15 seconds of lit frames it stops the
 * callback, shows the beats per minute with the current date, and saves them through BeatModel.
 * onPause releases the camera, and onStart and onStop report the screen to the tracker.
 */
package com.taltavik.heartmeter;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.taltavik.heartmeter.heartmonitor.ImageProcessing;
import com.taltavik.heartmeter.model.BeatModel;
import com.taltavik.heartmeter.vo.Beat;

import java.io.IOException;
import java.util.Date;

/**
 * Measures the heart rate from the red of the back camera's preview frames through a fingertip,
 * then shows the reading and saves it as a Beat.
 */
public class HeartMeterActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** Length of one measurement in seconds */
	private static final int MEASURE_SECONDS = 15;

	/**
	 * Null from onPause until the next onResume. The field is package-visible, and the tests read
	 * it.
	 */
	Camera camera;
	/**
	 * Read once per onResume, and used to decode every frame at that size.
	 */
	private Camera.Size previewSize;
	private TextView timeLeftTv;
	private TextView avgHeartBeatTv;
	private TextView heartBeatTimeTv;

	/** SystemClock time of the first lit frame, 0 before it */
	private long startTime;
	/** Running average of the red of the recent frames */
	private double redAverage;
	/**
	 * Set from the previous lit frame, so a beat needs one frame at or above the average followed
	 * by one below it.
	 */
	private boolean aboveAverage;
	/**
	 * Beats since startTime. The total becomes a per-minute rate only once the measurement ends.
	 */
	private int beats;
	/** Time of each beat into the measurement, in ms */
	private StringBuilder beatsArray = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_heart_meter);
		timeLeftTv = (TextView) findViewById(R.id.timeLeftTv);
		avgHeartBeatTv = (TextView) findViewById(R.id.tv_avg_heart_beat_Current);
		heartBeatTimeTv = (TextView) findViewById(R.id.tv_heart_beat_time_current);
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
		// Opens the history list. The measurement goes on, since the camera is released only when
		// onPause runs.
		findViewById(R.id.historyButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HeartMeterHistory.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new measurement each time the screen is shown.
		startTime = 0;
		beats = 0;
		beatsArray.setLength(0);
		// Opens the first back-facing camera. Frames begin only after surfaceCreated starts the
		// preview.
		camera = Camera.open();
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		// The callback is cleared first, so that no frame reaches onPreviewFrame after stopPreview
		// and release.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If this throws IOException, only the trace is printed, the preview never starts and
			// no reading is taken.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		int red = ImageProcessing.decodeYUV420SPtoRedAvg(data, previewSize.width, previewSize.height);
		// No light through a fingertip, or no data.
		if (red == 0) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// The first lit frame starts the clock and seeds the average. The 15 seconds therefore
		// count from when a finger lights the lens, and the dark frames before it add nothing.
		if (startTime == 0) {
			startTime = now;
			redAverage = red;
		}
		long elapsed = now - startTime;
		// A beat: the red falls below the recent average after being at or above it.
		if (aboveAverage && red < redAverage) {
			beats++;
			// Gives comma-separated offsets in ms, with no comma before the first. For example,
			// beats at 650 and 1320 give "650,1320".
			beatsArray.append(beatsArray.length() == 0 ? "" : ",").append(elapsed);
		}
		// Both the beat test and this flag use the average from before this frame is folded in.
		// Updating the average first would pull the threshold toward this frame's own red.
		aboveAverage = red >= redAverage;
		// An exponential average that weights the newest frame at one tenth. For example, an
		// average of 150 and a red of 160 give 151.
		redAverage = redAverage * 0.9 + red * 0.1;
		// Integer division rounds the elapsed seconds down: 3400 ms shows 12, and anything from
		// 15000 to 15999 ms shows 0.
		timeLeftTv.setText(String.valueOf(MEASURE_SECONDS - elapsed / 1000));
		if (elapsed < MEASURE_SECONDS * 1000) {
			return;
		}
		// Stops further frames, so the reading and the save happen only once. The preview keeps
		// running until onPause.
		cam.setPreviewCallback(null);
		// Beats per minute over the actual elapsed time. For example, 23 beats in 15200 ms give
		// round(1380000 / 15200) = round(90.79) = 91.
		String reading = String.valueOf(Math.round(beats * 60000f / elapsed));
		// A 12-hour clock with am/pm. The same string is shown and stored, so the history repeats
		// it exactly.
		String time = DateFormat.format("dd MMM yyyy, hh:mm a", new Date()).toString();
		avgHeartBeatTv.setText(reading);
		heartBeatTimeTv.setText(time);
		Beat beat = new Beat();
		beat.setAverageBeats(reading);
		beat.setTime(time);
		beat.setBeatsArray(beatsArray.toString());
		// The saved row holds exactly the strings shown on screen, plus the offsets of every beat.
		new BeatModel(this).saveBeats(beat);
	}

	@Override
	protected void onStart() {
		// Send a screen view.
		EasyTracker tracker = EasyTracker.getInstance(this);
		// The screen name is set on the tracker before the hit, so the appview hit carries it.
		tracker.set("&cd", "Heart Meter screen");
		tracker.send(MapBuilder.createAppView().build());
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Paired with the screen view sent in onStart.
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
