package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Calls HttpUtil.cancelUserFavour in the background. The activity argument is not kept, and
 * nothing handles the result.
 */
final class FetchDataTask extends AsyncTask<String, Void, String> {
	
	FetchDataTask(DemandInfoActivity activity) {
	}
	
	private static String requestDetail(String... paras) {
		// Stays null when the call throws, so any failure reaches the caller as null.
		String result = null;
		try {
			result = HttpUtil.cancelUserFavour(paras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... paras) {
		return requestDetail(paras);
	}
}
