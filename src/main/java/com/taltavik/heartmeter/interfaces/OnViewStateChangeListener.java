/*
 * Callback pair for a fragment's pause and resume events.
 */
package com.taltavik.heartmeter.interfaces;

public interface OnViewStateChangeListener
{
	public void onFragmentPause();
	public void onFragmentResume();		
}
