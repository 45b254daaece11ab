/*
 * Robolectric tests of the start screen. Its button starts HeartMeterActivity, and the tracker
 * logs an appview hit carrying the screen's name. Its Advertisement stays hidden until the load
 * task runs; after that it tells its listener, shows, and has loaded markup containing an image.
 * Each test first gives the package a signing certificate.
 */
package com.taltavik.heartmeter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;

import com.taltavik.heartmeter.views.Advertisement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartHeartbeatActivityTest {

	/** Gives the package a signing certificate, as an installed app has one. */
	static void signPackage() {
		Application app = RuntimeEnvironment.getApplication();
		// Edits the shadow PackageInfo in place, so later package lookups in this test see this
		// signature.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100") };
	}

	@Before
	public void setUp() {
		signPackage();
	}

	@Test
	public void startButtonOpensTheMeterAndTheScreenViewIsSent() {
		StartHeartbeatActivity activity = Robolectric.setupActivity(StartHeartbeatActivity.class);
		activity.findViewById(R.id.startHeartBeat).performClick();
		assertEquals(HeartMeterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The logged hit must carry both the screen name field and the appview type.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream()
				.anyMatch(hit -> hit.msg.contains("&cd=Strat Heart Meter screen") && hit.msg.contains("&t=appview")));
	}

	@Test
	public void advertisementShowsOnceItsMarkupIsLoaded() {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Holds AsyncTasks instead of running them, so the ad can be checked before its load
		// finishes.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		StartHeartbeatActivity activity = Robolectric.setupActivity(StartHeartbeatActivity.class);
		// The ad is the second child of the layout root inside the content frame, so a layout
		// change would move it.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Advertisement ad = (Advertisement) layout.getChildAt(1);
		final boolean[] told = { false };
		ad.setOnAdsLoadedListener(() -> told[0] = true);
		assertEquals(View.GONE, ad.getVisibility());

		// Running the held tasks and then idling the looper delivers their results on the main
		// thread.
		tasks.forEach(Runnable::run);
		shadowOf(getMainLooper()).idle();
		assertTrue(told[0]);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// shadowOf on the ad gives the WebView shadow, which records the content of the last
		// loadData call.
		assertTrue(shadowOf(ad).getLastLoadData().data.contains("<img"));
	}
}
