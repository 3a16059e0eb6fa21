package org.appcelerator.titanium;

import android.app.Activity;

/**
 * Stand-in for the Titanium SDK's application: it holds the activity in front, which the host
 * sets when the activity starts.
 */
public class TiApplication {
	private static Activity currentActivity;

	public static Activity getAppCurrentActivity() {
		return currentActivity;
	}

	public static void setAppCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
