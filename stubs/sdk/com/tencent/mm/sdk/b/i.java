/*
 * Stand-in for an obfuscated string helper of the WeChat Open SDK, as ImageUtils calls it:
 * a() tells whether a string is null or empty.
 */
package com.tencent.mm.sdk.b;

public class i {
	public static boolean a(String s) {
		return s == null || s.length() == 0;
	}
}
