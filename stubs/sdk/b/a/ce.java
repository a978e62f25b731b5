/*
 * Stand-in for an obfuscated logger of the Umeng analytics SDK, as ImageUtils and HttpUtil
 * call it.
 */
package b.a;

import android.util.Log;

public class ce {
	public static void c(String tag, String message) {
		Log.i(tag, message);
	}
}
