/*
 * Sends an unlike request off the main thread and returns the response text, or null if the call
 * throws.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 取消赞异步类，获取网络数据
 */
final class UnlikeTask2 extends AsyncTask<String, Void, String> {

	private UnlikeTask2(MySupplyInfoActivity activity) {

	}

	// 供同包的类创建实例
	UnlikeTask2(MySupplyInfoActivity activity, byte marker) {

		// The byte marker only selects this constructor.
		this(activity);

	}

	@Override
	protected final String doInBackground(String... params) {

		String result = null;
		try {
			result = HttpUtil.cancelUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

}
