/*
 * After the splash screen is set up, the main looper is polled fifty times, 100 ms apart. Each
 * started intent that names a component is built into its activity and drawn to a PNG, and one
 * without a component only has its data printed. An alert dialog still showing at the end is drawn
 * too. signPackage, borrowed from StartHeartbeatActivityTest, gives the package a signing
 * certificate before any screen starts.
 */
package com.taltavik.heartmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appupdates.UpdateServer;

/**
 * Starts the app as its host does, outside the normal test run: mvn -q test -Dtest=Launch.
 * The update stand-in serves stubs/, the launcher activity starts, the main looper runs while the
 * app works, and each activity that the app asks for is started; each screen's name is printed
 * and a PNG of it saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		// The stubs folder is taken relative to the working directory. Starting the server also
		// sets Java's HTTP proxy properties.
		HttpServer server = UpdateServer.start(new File("stubs"));
		StartHeartbeatActivityTest.signPackage();
		show("SplashScreen", Robolectric.setupActivity(SplashScreen.class).getWindow().getDecorView());
		for (int i = 0; i < 50; i++) {
			// The real sleep gives work on other threads wall-clock time. idleFor then runs the
			// main-looper messages due in the next 100 ms of simulated time.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity removes the intent it returns, so each intent is handled
			// once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				show(screen.getSimpleName(), Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView());
			} else if (next != null) {
				// An intent with no component, such as a view of a URI, is only printed, not
				// started.
				System.out.println("Opens " + next.getData());
			}
		}
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		if (prompt != null && prompt.isShowing()) {
			System.out.println("Prompt: " + shadowOf(prompt).getMessage());
			show("UpdatePrompt", prompt.getWindow().getDecorView());
		}
		server.stop(0);
	}

	private static void show(String name, View view) throws Exception {
		// Draws at the view's laid-out size, with NATIVE graphics mode rendering real pixels. A
		// width or height of zero would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + name + " (" + png + ")");
	}
}
