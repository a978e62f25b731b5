package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * HttpUtil.getUserCollectedContent failures become null. This task has no onPostExecute, so nothing here
 * reads the result.
 */
final class DetailTask extends AsyncTask<String, Void, String> {
	DetailTask(OtherDynamicActivity activity) {

	}

	/**
	 * 执行查询详情的请求
	 * 
	 * @return String 执行请求的结果
	 */
	private static String requestInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.getUserCollectedContent(params);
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
