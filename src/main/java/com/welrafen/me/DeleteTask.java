package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * HttpUtil.cancelUserFavour failures become null. This task has no onPostExecute, so nothing here reads the
 * result.
 */
final class DeleteTask extends AsyncTask<String, Void, String> {

	DeleteTask(OtherDynamicActivity activity) {

	}

	/**
	 * 执行删除请求
	 * 
	 * @return String 执行请求的结果
	 */
	private static String requestInBackground(String... params) {
		String result = null;
		try {
			result = HttpUtil.cancelUserFavour(params);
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
