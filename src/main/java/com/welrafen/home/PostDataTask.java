package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Fetches HttpUtil.getUserCollectedContent in the background. The activity is not kept, and the
 * result is not handled in this class.
 */
final class PostDataTask extends AsyncTask<String, Void, String> {

	PostDataTask(DemandInfoActivity activity) {
	}

	private static String requestCommentList(String... paras) {
		// Null is returned whenever the call throws.
		String result = null;
		try {
			result = HttpUtil.getUserCollectedContent(paras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... paras) {
		return requestCommentList(paras);
	}

}
