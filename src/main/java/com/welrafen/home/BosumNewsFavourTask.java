/*
 * Sends a favour (like) request from the news details page on a background thread through
 * HttpUtil.addUserFavour. When the JSON reply shows a valid login and a return_code of 1, it calls
 * the page's refreshFavour() script in the activity's web view.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

/**
 * 网页内操作点赞异步类 
 */
final class BosumNewsFavourTask extends AsyncTask {
	
	private BosumNewsDetailsActivity activity = null;
	/**
	 * 构造器
	 */
	private BosumNewsFavourTask(BosumNewsDetailsActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 供同包类调用的构造器
	 */
	BosumNewsFavourTask(BosumNewsDetailsActivity activity, byte tag){
		this(activity);
	}
	
	/**
	 * 后台加载任务
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// AsyncTask passes an Object array, and copyOf with String[].class converts it, throwing
		// ArrayStoreException if any argument is not a String.
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	/**
	 * 访问服务器返回信息
	 */
	private static String request(String... params){
		String result = null;
		try{
			// Any exception is printed and null is returned, and onPostExecute then does nothing.
			result = HttpUtil.addUserFavour(params);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
    protected final void onPostExecute(Object result){
		String info = (String) result;
    	super.onPostExecute(info);  	 	
    	if(info != null){	    		
    		try{
    			 JSONObject json = new JSONObject(info);
    			 // getString throws JSONException if login_state or return_code is missing; the
    			 // catch below only prints it.
    			 if(json.getString("login_state").equals("0") ||json.getString("login_state").equals("3") || json.getString("login_state").equals("4")){//登录失效	    				 
    	    	    }else{
  				   if(json.getString("return_code").equals("1")){//所有判断结果都无问题    					 
  					    activity.webView.loadUrl("javascript:refreshFavour()");
  				   }
    	    	}    			   
    		}catch(Exception e){
    			e.printStackTrace();
    		}    			
    	}    
    }
	
}
