package com.welrafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public final class PreferenceHelper {

	/**
	 * Returns the application meta-data string for the given key. It returns null when either argument is
	 * null, the key is absent, or the package is not found.
	 */
	public static String readMetaData(Context context, String key) {
		String target = null;
		if ((context != null) && (key != null)) {
			try {
				// Without GET_META_DATA, metaData is null.
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle;
				if (info != null) {
					bundle = info.metaData;
				} else {
					bundle = null;
				}
				if (bundle != null) {
					target = bundle.getString(key);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return target;
	}

	public static void clearBindFlag(Context context, boolean flag) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// Always stores "not". commit() writes synchronously before returning.
		editor.putString("bind_flag", "not");
		editor.commit();
	}

	public static void saveAndroidToken(Context context, String token) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putString("android_token", token);
		editor.commit();
	}
}
