/*
 * Stand-in for an obfuscated logger of the WeChat Open SDK, as ImageUtils and HttpUtil call it:
 * a() logs an error (with format arguments), d() a debug line.
 */
package com.tencent.mm.sdk.b;

import android.util.Log;

public class a_2 {
	public static void a(String tag, String message) {
		Log.e(tag, message);
	}

	public static void a(String tag, String format, Object... args) {
		Log.e(tag, String.format(format, args));
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
