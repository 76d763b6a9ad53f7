/*
 * Thin forwarders to android.util.Log at info, debug and error level, with tag and message passed
 * on unchanged.
 */
package com.elmelix.ttageo.google;

import android.util.Log;

/**
 * 日志输出
 */
public class LSLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
