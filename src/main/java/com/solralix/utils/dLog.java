package com.solralix.utils;

import android.util.Log;

/**
 * Log wrapper; nothing is logged while DEBUG is off (the settings page toggles it).
 */
public class dLog {

	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null msg into the text null before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
