/*
 * Sends an unfollow request on a background thread, returning the response text, or null when the
 * call throws.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 取消关注异步类，获取网络数据
 */
final class UnfollowTask extends AsyncTask<String, Void, String> {

	private UnfollowTask(MySupplyInfoActivity activity) {
		
	}
	
	// 供同包的类创建实例
	UnfollowTask(MySupplyInfoActivity activity, byte marker) {
		
		// The byte argument only selects this package-visible constructor.
		this(activity);
		
	}
	
	@Override
    protected final String doInBackground(String... params) {
        
		String info = null;
		try {
			info = HttpUtil.cancelUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
		
    }
	
}
