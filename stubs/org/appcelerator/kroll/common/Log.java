package org.appcelerator.kroll.common;

/**
 * Stand-in for the Titanium SDK's logger; it writes to Android's log.
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
