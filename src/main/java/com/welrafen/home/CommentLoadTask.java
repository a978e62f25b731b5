package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Background request to the collected-content API. No onPostExecute is defined, so the reply is
 * dropped.
 */
final class CommentLoadTask extends AsyncTask {
	
	private CommentLoadTask (PersonalDynamicDetailsActivity activity) {}

	CommentLoadTask (PersonalDynamicDetailsActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestData((String[]) params);
	}

	private static String requestData(String... param) {
		
		String status = null;
		
		try {
			status = HttpUtil.getUserCollectedContent(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}

}
