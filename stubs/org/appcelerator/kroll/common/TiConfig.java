package org.appcelerator.kroll.common;

/**
 * Stand-in for the Titanium SDK's build settings.
 */
public class TiConfig {
	/** Whether debug logging is on; off, as in a release build. */
	public static final boolean LOGD = false;
}
