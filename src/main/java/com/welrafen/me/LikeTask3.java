/*
 * Sends a like request off the main thread and returns the response text, or null if the call
 * throws.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 点击赞提交
 */
final class LikeTask3 extends AsyncTask<String, Void, String> {

	private LikeTask3(MySupplyInfoActivity activity) {
		
	}

	// 供同包的类创建实例
	LikeTask3(MySupplyInfoActivity activity, byte marker) {
		
		// The byte marker only selects this constructor.
		this(activity);
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		String result = null;
		try {
			result = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
}
