/*
 * Thin wrappers over android.util.Log. info and print both log at info level and log writes
 * verbose, so pick a method by its level, not its name.
 */
package com.valneno.sdkoffer.log;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void print(String tag, String msg) {
		Log.i(tag, msg);
	}
}
