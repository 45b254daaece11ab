/*
 * Called by Advertisement once its ad markup has been loaded.
 */
package com.taltavik.heartmeter.interfaces;

public interface OnAdsLoadedListener
{
	public void onAdsLoaded();	
}
