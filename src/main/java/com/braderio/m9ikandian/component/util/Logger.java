/*
 * Filters Android log output through one static threshold: each method writes to android.util.Log
 * only when the level set by setLogLevel is at or below the method's own level. Every level has
 * plain, format and throwable variants. The message-only d and e forms log under the fixed Logger
 * tag.
 */
package com.braderio.m9ikandian.component.util;

import android.util.Log;

public class Logger {

	public static final int LOG_VERBOSE = 0;
	public static final int LOG_DEBUG = 1;
	public static final int LOG_INFO = 2;
	public static final int LOG_WARN = 3;
	public static final int LOG_ERROR = 4;
	public static final int LOG_WTF = 5;

	/**
	 * Starts at LOG_VERBOSE, so everything is logged; setting LOG_WARN (3) silences v, d and i
	 * while w, e and wtf still pass, and any value above 5 silences all.
	 */
	private static int logLevel = LOG_VERBOSE;

	/**
	 * Changes the shared static threshold for every caller in the process.
	 */
	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void v(String tag, String msg) {
		if (logLevel <= LOG_VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void verboseThrowable(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_VERBOSE) {
			Log.v(tag, msg, t);
		}
	}

	public static void verboseFormat(String tag, String msg, Object... args) {
		if (logLevel <= LOG_VERBOSE) {
			// String.format runs only when arguments are given and the level passes, so a message
			// such as 100% with no arguments is logged literally and filtered calls do no
			// formatting.
			Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void d(String tag, String msg) {
		if (logLevel <= LOG_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void debugFormat(String tag, String msg, Object... args) {
		if (logLevel <= LOG_DEBUG) {
			Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void d(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_DEBUG) {
			Log.d(tag, msg, t);
		}
	}

	public static void i(String tag, String msg) {
		if (logLevel <= LOG_INFO) {
			Log.i(tag, msg);
		}
	}

	public static void infoFormat(String tag, String msg, Object... args) {
		if (logLevel <= LOG_INFO) {
			Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void infoThrowable(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_INFO) {
			Log.i(tag, msg, t);
		}
	}

	public static void w(String tag, String msg) {
		if (logLevel <= LOG_WARN) {
			Log.w(tag, msg);
		}
	}

	public static void warnFormat(String tag, String msg, Object... args) {
		if (logLevel <= LOG_WARN) {
			Log.w(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void warnThrowable(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_WARN) {
			Log.w(tag, msg, t);
		}
	}

	public static void e(String tag, String msg) {
		if (logLevel <= LOG_ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void errorFormat(String tag, String msg, Object... args) {
		if (logLevel <= LOG_ERROR) {
			Log.e(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void errorThrowable(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_ERROR) {
			Log.e(tag, msg, t);
		}
	}

	public static void wtf(String tag, String msg) {
		if (logLevel <= LOG_WTF) {
			Log.wtf(tag, msg);
		}
	}

	public static void wtfFormat(String tag, String msg, Object... args) {
		if (logLevel <= LOG_WTF) {
			Log.wtf(tag, args.length > 0 ? String.format(msg, args) : msg);
		}
	}

	public static void wtfThrowable(String tag, String msg, Throwable t) {
		if (logLevel <= LOG_WTF) {
			Log.wtf(tag, msg, t);
		}
	}

	/** Tag of the message-only forms. */
	private static final String TAG = "Logger";

	public static void d(String msg) {
		// Delegates to d(tag, msg), so the threshold check still applies.
		d(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
