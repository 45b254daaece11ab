/*
 * WebView that starts hidden and, when its AsyncTask completes, loads a fixed HTML ad snippet,
 * notifies an optional listener and becomes visible on a white background. Every constructor
 * starts the task immediately.
 */
package com.taltavik.heartmeter.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.taltavik.heartmeter.helper.CustomAsyncTask;
import com.taltavik.heartmeter.interfaces.OnAdsLoadedListener;

public class Advertisement extends WebView
{
	private Context context;
	private OnAdsLoadedListener listener;
	
	public Advertisement(Context context)
	{
		super(context);
		this.context = context;
		initialize();
	}
	
	public Advertisement(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initialize();
	}
	
	public Advertisement(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}
	
	/**
	 * The listener must be set before the task completes, or onAdsLoaded is never delivered.
	 */
	public void setOnAdsLoadedListener(OnAdsLoadedListener listener)
	{
		this.listener = listener;
	}
	
	private void initialize()
	{
		setVisibility(View.GONE);
		// The background step does nothing; the real work is in OnBackgroundTaskCompleted, which
		// AsyncTask delivers on the UI thread, where the WebView may be touched.
		CustomAsyncTask task = new CustomAsyncTask(context, new CustomAsyncTask.AsyncListner()
		{
			private String advertisementScript = null;
			
			@Override
			public void onNetWorkNotFound() 
			{				
			}
			
			@Override
			public void OnBackgroundTaskCompleted()
			{
				if (this.advertisementScript == null)
				{
					this.advertisementScript= "<div align=\"center\"><a href=\"http://www.google.com\"><img src=\"http://ads.buzzcity.net/show.php?partnerid=YOUR_PARTNER_ID&get=image&bn=1\" /></a></div>";
		    		loadData(advertisementScript, "text/html", "UTF-8");
		    		if (listener != null)
		    		{
		    			listener.onAdsLoaded();
		    		}
		    		setVisibility(View.VISIBLE);
		    		setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
			}
			
			@Override
			public void DoBackgroundTask(String[] url) 
			{
				
			}
			
			@Override
			public void OnPreExec() 
			{	
			}
		});
		// Without the connectivity check, the completion callback fires even offline, so the view
		// is always shown.
		task.setCheckNetworkConnection(false);
        task.execute("");
	}
}
