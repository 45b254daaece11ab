/*
 * Shows the start screen, whose startHeartBeat button opens HeartMeterActivity; onStart reports
 * the screen to EasyTracker and onStop stops tracking. On create it also prints a Base64 SHA
 * digest of each signing certificate of the package to standard output.
 */
package com.taltavik.heartmeter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StartHeartbeatActivity extends FragmentActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_heatbeat_layout);

		try {
			// Lookup failures and a missing digest algorithm are caught and ignored, so the screen
			// still loads.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.taltavik.heartmeter", 
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A new digest per signature keeps each printed hash independent of the others.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				System.out.println("hh hash key "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
				
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		findViewById(R.id.startHeartBeat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								getApplicationContext(),HeartMeterActivity.class));

					}
				});

	}
	
	@Override
	protected void onStart() {
	    // Send a screen view.
	    EasyTracker tracker = EasyTracker.getInstance(this);
		// The &cd value names this screen for the app view sent next.
		tracker.set("&cd",
                 "Strat Heart Meter screen ");
		tracker.send(MapBuilder.createAppView().build());
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    EasyTracker.getInstance(this).activityStop(this);
	    super.onStop();
	}
	
}
