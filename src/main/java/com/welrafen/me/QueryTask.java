package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * HttpUtil.cancelUserCollectedContent failures become null. This task has no onPostExecute, so nothing here reads the
 * result.
 */
final class QueryTask extends AsyncTask<String, Void, String> {
	QueryTask(OtherDynamicActivity activity) {

	}

	/**
	 * 执行查询请求
	 * 
	 * @return String 执行请求的结果
	 */
	private static String requestInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.cancelUserCollectedContent(params);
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
