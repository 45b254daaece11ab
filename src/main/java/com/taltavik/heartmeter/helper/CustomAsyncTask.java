/*
 * Runs a listener's work on a background thread, optionally gated on network connectivity.
 * OnPreExec runs before the work, DoBackgroundTask runs on the worker thread, and
 * OnBackgroundTaskCompleted or onNetWorkNotFound runs afterwards. With checking on, which is the
 * default, connectivity is queried separately in each of the three phases, so the result can
 * differ between them.
 */
package com.taltavik.heartmeter.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

public class CustomAsyncTask extends AsyncTask<String, Void, Void> {

	private Context currentContext = null;
	private boolean checkNetworkConnection = true;
	private AsyncListner bgListner;

	public CustomAsyncTask(Context context, AsyncListner listner) {
		currentContext = context;
		bgListner = listner;
	}

	public void setCheckNetworkConnection(boolean check) {
		this.checkNetworkConnection = check;
	}

	public void execute(String url) {

		// On API 11 and above, the thread pool executor lets several tasks run at once instead of
		// one after another.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			// work on sdk 11 or above
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		else
			// work on sdk less than 11
			super.execute(url);
	}

	@Override
	protected Void doInBackground(String... url) {
		if (checkNetworkConnection == true) {
			if (getConnectivityStatus() == true)
				bgListner.DoBackgroundTask(url);
		} else {
			bgListner.DoBackgroundTask(url);
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		super.onProgressUpdate(progress);
	}

	public interface AsyncListner {
		public void onNetWorkNotFound();

		public void DoBackgroundTask(String[] url);

		public void OnPreExec();

		public void OnBackgroundTaskCompleted();
	}

	@Override
	protected void onPreExecute() {

		if (checkNetworkConnection == true) {
			if (getConnectivityStatus() == true)
				bgListner.OnPreExec();
		} else {
			bgListner.OnPreExec();
		}

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	/**
	 * A cancelled task gets no callback. If the network dropped after the work ran,
	 * onNetWorkNotFound is still called; if it was down throughout, only onNetWorkNotFound fires.
	 */
	@Override
	protected void onPostExecute(Void unused) {
		if (!isCancelled()) {
			if (checkNetworkConnection == true) {
				if (getConnectivityStatus() == true)
					bgListner.OnBackgroundTaskCompleted();
				else
					bgListner.onNetWorkNotFound();
			} else {
				bgListner.OnBackgroundTaskCompleted();
			}
		}
	}

	public boolean getConnectivityStatus() {
		ConnectivityManager connectMgr = (ConnectivityManager) currentContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		// connected to the internet
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
