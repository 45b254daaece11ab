/*
 * Robolectric tests of the splash screen's update check, run against a loopback update server that
 * serves a fresh temporary folder in each test. AsyncTasks run inline, so the server fetch
 * finishes inside activity setup. No network gives a toast and moves on. A newer mandatory entry
 * shows a prompt whose only way on is the store, and a newer nonmandatory latest entry can be
 * declined. No file, or nothing newer, moves on after two seconds. The list parser reads version
 * and type in pairs.
 */
package com.taltavik.heartmeter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.taltavik.heartmeter.model.UpdateModel;
import com.taltavik.heartmeter.vo.UpdateVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import appupdates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		// The heartmeterupdate.txt written into this folder decides what the app reads. Without
		// that file the server answers 404.
		server = UpdateServer.start(folder.getRoot());
		// Runs every AsyncTask at once on the calling thread, so its result is ready when
		// setupActivity returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Starts the splash screen with the server's update list; null: the server has none. */
	private SplashScreen startSplash(String updateList) throws IOException {
		if (updateList != null) {
			// Overwrites any earlier list, so a test may start the splash again with a new one.
			Files.writeString(new File(folder.getRoot(), "heartmeterupdate.txt").toPath(), updateList);
		}
		return Robolectric.setupActivity(SplashScreen.class);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String promptMessage() {
		// Assumes a dialog was shown. With none shown, getLatestAlertDialog gives null.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withoutNetworkShowsToastAndMovesAhead() throws IOException {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connectivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = startSplash("9.0,mandatory");
		// Five seconds of looper time covers the two-second delay before moving ahead.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Network conectivity error", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(StartHeartbeatActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerMandatoryVersionLeadsOnlyToTheStore() throws IOException {
		// A newer mandatory version before a newer nonmandatory latest one is mandatory too.
		startSplash("1.1,mandatory,1.2,nonmandatory");
		assertEquals("Please update to latest app version to move ahead.", promptMessage());
		// The second start rewrites the file and the newest dialog is read, so both lists are
		// checked in one test.
		startSplash("1.0,nonmandatory,1.1,mandatory");
		assertEquals("Please update to latest app version to move ahead.", promptMessage());
		// The positive button leads to the store: a market view of the app's package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.taltavik.heartmeter", store.getDataString());
		// Tapping update starts nothing else after the store intent.
		assertNull(nextStarted());
	}

	@Test
	public void newerNonMandatoryVersionCanBeDeclined() throws IOException {
		SplashScreen splash = startSplash("1.0,mandatory,1.1,nonmandatory");
		// 1.0 counts as not newer (the list ending in 1.0 gives no prompt below), so only the
		// nonmandatory 1.1 is pending.
		assertEquals("There is a latest app version available please update.", promptMessage());
		// Declining lets the splash start StartHeartbeatActivity and finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(StartHeartbeatActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noAnswerOrNothingNewerMovesAheadAfterTwoSeconds() throws IOException {
		for (String updateList : new String[] { null, "0.9,mandatory,1.0,nonmandatory" }) {
			SplashScreen splash = startSplash(updateList);
			// Waiting 1900 ms and then 100 ms brackets the two-second delay: nothing has started
			// before it, and the next screen has started right after.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
			assertNull(nextStarted());
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(StartHeartbeatActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
		// Neither the missing file nor the older list showed any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateListIsReadInPairs() {
		// A trailing version with no type is dropped: five tokens give two pairs.
		ArrayList<UpdateVO> updates = UpdateModel.getUpdateAppList("1.1,mandatory,1.2,nonmandatory,1.3");
		assertEquals(2, updates.size());
		assertEquals("1.2", updates.get(1).getVersionName());
		assertEquals("nonmandatory", updates.get(1).getUpdateType());
		// An empty string gives null, not an empty list.
		assertNull(UpdateModel.getUpdateAppList(""));
	}
}
