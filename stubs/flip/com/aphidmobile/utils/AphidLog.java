/*
 * A plain stand-in for the page-flip library (com.aphidmobile, android-flip), written for this
 * project: only the logging helpers the app calls.
 */
package com.aphidmobile.utils;

import android.util.Log;

public class AphidLog {

	private static final String TAG = "FlipView";

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}
