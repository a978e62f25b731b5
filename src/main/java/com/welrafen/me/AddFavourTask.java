/*
 * Sends a favour request by passing the params to HttpUtil.addUserFavour on a background thread;
 * an exception is printed and yields null, and nothing here reads the result.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 他人动态列表的赞异步任务
 * 
 */
final class AddFavourTask extends AsyncTask<String, Void, String> {

	AddFavourTask(OtherDynamicActivity activity) {

	}

	/**
	 * 执行赞的请求
	 * 
	 * @return String 执行请求的结果
	 */
	private static String requestInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.addUserFavour(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestInBackground(params);
	}

}
