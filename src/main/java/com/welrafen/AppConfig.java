/*
 * Static helpers for app-wide settings. One reads a string entry from the application's manifest
 * meta-data. The other two write fixed keys into the default shared preferences. The class keeps
 * no state, so every call goes back to the package manager or the preferences store.
 */
package com.welrafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public final class AppConfig
{
	/**
     * 根据键，读取程序AndroidManifest.xml中配置资料
     * @param context 应用程序环境
     * @param key 键
     * @return 配置值，不存在时为null
     */
    public static String getMetaDataString(Context context, String key)
    {
            String result = null;
            
            if(context != null && key != null)
            {
                    try
                    {
                            // GET_META_DATA is needed here, because without it metaData is left
                            // unfilled and every lookup gives null. A NameNotFoundException is
                            // swallowed, so result stays null.
                            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                            
                            Bundle bundle = appInfo != null ? appInfo.metaData : null;

                            // Bundle.getString returns null when the key is absent or the value is
                            // not a string, which matches the documented null result.
                            result = (bundle != null ? bundle.getString(key) : null);
                    }
                    catch(PackageManager.NameNotFoundException ex)
                    {
                    }
            }
            
            return result;
    }
    
    /**
     * 保存终端Token到配置文件
     * @param context 应用程序环境
     * @param token 终端Token
     */
    public static void saveAndroidToken(Context context, String token)
	{
    	SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	preferences.putString("android_token", token);
    	// commit writes synchronously, so the calling thread blocks until the preferences file is
    	// written.
    	preferences.commit();
	}
    
    /**
     * 将账号绑定的标记设置为未绑定
     * @param context 应用程序环境
     * @param error 当前未使用
     */
    public static void resetBindFlag(Context context, boolean error)
	{	
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The flag is stored as the string "not" rather than as a boolean.
		preferences.putString("bind_flag", "not");
		preferences.commit();
	}
}
