/*
 * Writes debug messages to the Android log under one fixed tag, prefixed with the caller's tag,
 * while DEBUG is true.
 */
package com.prinobex.music;

import android.util.Log;

public class Utils {

	public static final int BUILD_POLO = 1;
	public static final int BUILD_POLO_ENG = 2;
	public static final int BUILD_QUAN_ZHI = 0;
	public static final int BUILD_PAD_TYPE = BUILD_POLO_ENG;

	private static final boolean DEBUG = true;

	public static void log(String tag, String info){
		if (DEBUG) {
			Log.d("Music Player","=====>" + tag + "---->" + info);
		}
	}

}
