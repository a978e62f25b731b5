/*
 * Runs HttpUtil.getUserCollectedContent off the main thread, passing the execute arguments as its
 * String arguments. Any exception is printed and yields null, and no onPostExecute override
 * handles the result.
 */
package com.welrafen.group;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class GroupDemandRequestTask extends AsyncTask<Object, Void, Object> {
	
	private GroupDemandRequestTask(GroupDemandInfoActivity activity) {
	}

	GroupDemandRequestTask(GroupDemandInfoActivity activity, byte unused) {
		this(activity);
	}
	
	private static String postRequest(String... urls) {
		try {
			return HttpUtil.getUserCollectedContent(urls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
		
	@Override
	protected final Object doInBackground(Object... params) {
		return postRequest((String[]) params);
	}
}
