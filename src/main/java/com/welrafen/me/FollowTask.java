/*
 * Sends a follow request on a background thread and returns the response text, or null when the
 * request throws.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 关注异步类，获取网络数据
 */
final class FollowTask extends AsyncTask<String, Void, String> {

	private FollowTask(MySupplyInfoActivity activity) {
		
	}
	
	// 供同包的类创建实例
	FollowTask(MySupplyInfoActivity activity, byte marker) {
		
		// The byte argument only picks this package-visible constructor; the activity is not kept.
		this(activity);
		
	}
	
	@Override
	protected final String doInBackground(String... params) {
		
		String info = null;
		try {
			info = HttpUtil.getUserCollectedContent(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
		
	}
	
}
