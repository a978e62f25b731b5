/*
 * Stand-in for an obfuscated part of the WeChat Open SDK: the arguments of a message that
 * ImageUtils.sendWxMessage hands to the WeChat client (target package a, target class b,
 * content c, intent flags d, or -1 for the default ones, and extras e).
 */
package com.tencent.mm.sdk.a;

import android.os.Bundle;

public class a_2 {
	public String a;
	public String b;
	public String c;
	public int d = -1;
	public Bundle e;
}
