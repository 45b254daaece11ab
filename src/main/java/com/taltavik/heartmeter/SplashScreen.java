/*
 * Decides on launch whether the user may go on or must update first. With a connection, a
 * background task fetches an update list from the server, parses it, and compares the installed
 * version name with the last entry. The result is a mandatory dialog, an optional dialog, or a
 * timed move to StartHeartbeatActivity. Without a connection it waits _splashTime ms and moves on.
 * Both dialogs' Yes buttons open the store listing through OpenApp.
 */
package com.taltavik.heartmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import com.taltavik.heartmeter.model.BeatModel;
import com.taltavik.heartmeter.model.UpdateModel;
import com.taltavik.heartmeter.vo.UpdateVO;

import java.util.ArrayList;

/**
 * Splash screen. When online it fetches the update list, then either prompts for an update or
 * opens StartHeartbeatActivity after _splashTime ms; offline it opens it after _splashTime ms.
 */
public class SplashScreen extends Activity {

	/**
	 * Background Splash screen Timer
	 */
	protected int _splashTime = 2000;

	/** indicates splash Activity is active */
	protected boolean _active = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// With no network a toast is shown and the update check is skipped.
		if (getConnectivityStatus()){
			// doInBackground ignores this argument; the fetch runs off the UI thread and the
			// dialog decision runs back on it in onPostExecute.
			new DownloadUpdateInfoTask().execute("");	
		}else{
			Toast.makeText(getApplicationContext(), "Network conectivity error", Toast.LENGTH_LONG).show();
			appMoveAhead();
		}
	
	}
	private void appMoveAhead(){
		Handler mHandler = new Handler();
		// The Handler is created on the UI thread, so the Runnable runs there after _splashTime
		// ms; finish() removes the splash so Back does not return to it.
		mHandler.postDelayed(new Runnable() {
			/**
			 * thread after 2 second
			 */
			public void run() {
				// Intent to start new Activity
				finish();
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, StartHeartbeatActivity.class);
				startActivity(intent);
			}
		}, _splashTime);
	}
	
	private void showMandatoryUpdate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please update to latest app version to move ahead.");
		// Only a positive button is set, so the one way forward from this dialog is the store.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OpenApp();
					
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	private void showNonMandatoryUpdate(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("There is a latest app version available please update.");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OpenApp();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, StartHeartbeatActivity.class);
				startActivity(intent);
				builder.create().dismiss();
				
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void OpenApp(){
		// The market: scheme targets the installed store app; if no activity handles it, the catch
		// falls back to the web listing for the same package name.
		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
		}
	}
	
	
	private class DownloadUpdateInfoTask extends AsyncTask<String, Void, String> {
		ArrayList<UpdateVO> updateList=null;

		@Override
		protected String doInBackground(String... urls) {
			String response = null;
			try {
				response = BeatModel.getStringFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty response leaves updateList null, which leads to the appMoveAhead
			// branch below.
			if(result !=null && !"".equals(result)){
				updateList = UpdateModel.getUpdateAppList(result);
			}
			if(updateList !=null && !updateList.isEmpty()){
				/**
				 * update app
				 */
				
				double installedVersion = Double.parseDouble(getVersion());
				// The last entry is taken as the newest release, so the code relies on the server
				// listing versions in ascending order; entries 1.0, 1.1, 1.2 give 1.2.
				double latestUpdateVersion = Double.parseDouble(updateList.get(updateList.size()-1).getVersionName());
				String latestUpdateType = updateList.get(updateList.size()-1).getUpdateType();
				
				if(installedVersion < latestUpdateVersion && latestUpdateType.equalsIgnoreCase("mandatory")){
					showMandatoryUpdate();
				}else if(installedVersion < latestUpdateVersion && latestUpdateType.equalsIgnoreCase("nonmandatory")){
					System.out.println("call nonmandatory");
					boolean isPreviousLatestMandatory=false;
					for(int i=updateList.size()-2; i>=0; i--){
						UpdateVO updateItem = updateList.get(i);
						double UpdateVersion = Double.parseDouble(updateItem.getVersionName());
						String updateVersionType = updateItem.getUpdateType();
						if(UpdateVersion>installedVersion && updateVersionType.equalsIgnoreCase("mandatory")){
							showMandatoryUpdate();
							isPreviousLatestMandatory=true;
							break;
						}
					}
					if(!isPreviousLatestMandatory){
						showNonMandatoryUpdate();
					}
				}else{
					// Reached when the installed version is not older than the newest, or when the
					// newest type is neither mandatory nor nonmandatory.
					appMoveAhead();
				}
			}else{
				
				appMoveAhead();
			}
		}
	}

	/**
	 * get version name ex- 1.00
	 * @return version name
	 */
	public String getVersion() {
		// Stays empty if the package lookup fails.
		String appVersion="";
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			appVersion = pInfo.versionName;
		}catch (PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}

	/**
	 * Check for Network connection Available or Not
	 * @return boolean true/false
	 */
	public boolean getConnectivityStatus(){
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Only an active network that reports connected counts; a null active network means
		// offline.
		if (netInfo != null && netInfo.isConnected())
			return true;
		return false;
	}

	/**
	 * Screen touch marks the splash screen inactive
	 */
	public boolean onTouchEvent(MotionEvent evt) {
		// Only ACTION_DOWN clears _active, and returning true consumes every touch event.
		if(evt.getAction() == MotionEvent.ACTION_DOWN){
			_active = false;
		}
		return true;
	}
}
