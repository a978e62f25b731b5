/*
 * Calls HttpUtil.cancelUserCollectedContent on a background thread with the String arguments given
 * to execute. It returns the server reply, or null if the call throws. No onPostExecute is
 * defined, and the constructor keeps no reference to the activity.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * 帖子收藏类
 */
final class BosumNewsRequestTask extends AsyncTask {
	
	/**
	 * 构造器
	 */
	private BosumNewsRequestTask(BosumNewsDetailsActivity activity){
	}
	
	/**
	 * 供同包类调用的构造器
	 */
	BosumNewsRequestTask(BosumNewsDetailsActivity activity, byte tag){
		this(activity);
	}
	
	/**
	 * 后台加载任务
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	/**
	 * 访问服务器返回信息
	 */
	private static String request(String... params){
		String result = null;
		try{
			result = HttpUtil.cancelUserCollectedContent(params);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	
}
