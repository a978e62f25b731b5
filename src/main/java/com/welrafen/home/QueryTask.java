package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Calls HttpUtil.cancelUserCollectedContent in the background. The activity is ignored, and
 * nothing handles the result.
 */
final class QueryTask extends AsyncTask<String, Void, String> {
	
	QueryTask(DemandInfoDetailsActivity activity) {
	}

	private static String requestQuery(String... paras) {
		String result = null;
		try {
			result = HttpUtil.cancelUserCollectedContent(paras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... paras) {
		return requestQuery(paras);
	}
}
