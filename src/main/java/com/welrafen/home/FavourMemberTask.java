/*
 * Loads the list of members who liked an item. doInBackground calls
 * WelraFenApi.content_favour_list with the session and the string parameters and returns the
 * response text, or null on any exception. onPostExecute runs on the UI thread. It dismisses the
 * loading dialog, handles the login_state codes, parses the rows into new activity.items, attaches
 * a new FavourMemberAdapter and sets the load-more and empty views. It also queues the avatar URLs
 * with the activity's imageLoader.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.bean.FavourMember;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//这个用于加载赞的成员列表的任务
final class FavourMemberTask extends AsyncTask {

	private FavourMemberActivity activity;
	/**
	 * Disabled when a page is parsed successfully.
	 */
	private VisibilityFlag requestState = null;
	private SessionInfo userInfo = null;
	public FavourMemberTask(FavourMemberActivity activity, VisibilityFlag requestState, SessionInfo userInfo) {
		this.activity = activity;
		this.requestState = requestState;
		this.userInfo = userInfo;
	}
	    
	/**
	 * Any exception is turned into null, which onPostExecute reports as a failed network
	 * connection.
	 */
	private String loadFavourList(String... params) {
		String url = null;
		try {
			url = WelraFenApi.content_favour_list(userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The raw AsyncTask passes an Object[]; copyOf converts it to String[] and throws
		// ArrayStoreException if a non-String was passed.
		return loadFavourList(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	 
	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the UI thread, so it may touch the activity's views directly.
		String response = (String) result;
		super.onPostExecute(response);	
		//加载框
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // With no response, the pull-to-refresh spinner is stopped here, because the shared call
        // at the end sits inside the else branch.
        if (response == null) {
        	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        	activity.listView.onRefreshComplete();
        } else {
	        try {	        	
	            //分析返回的json数据
	        	JSONObject session_object = new JSONObject(response);
		        // login_state "0", "3" and "4" clear the stored login, open MainActivity with
		        // CLEAR_TOP and come_from "Home", and close this screen.
		        if (session_object.getString("login_state").equals("0") || session_object.getString("login_state").equals("3") || session_object.getString("login_state").equals("4")) {
		        	activity.accountHelper.clearLoginInfo();
            		Intent homeIntent = new Intent();
            		homeIntent.putExtra("come_from", "Home");
            		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		homeIntent.setClass(activity, MainActivity.class);
            		activity.startActivity(homeIntent);
            		activity.finish();
		        } else {
			        // login_state "2" keeps the request valid but stores the new session_id and
			        // reloads the session for later calls.
			        if (session_object.getString("login_state").equals("2")) {
			        	//刷新会话id
			        	activity.accountHelper.updateSessionToken(activity.session.getUserId(), session_object.getString("session_id"));
			        	activity.session = activity.accountHelper.getLoginAccount();
			        }
			        //检测返回代码
		        	if(session_object.getString("return_code").equals("1")) {
		        		requestState.setEnabled(false);
		        		// Load more stays off unless the page-size check below turns it back on.
		        		activity.listView.disableLoadMore();
		        		
		        		final JSONObject homePageObject = new JSONObject(session_object.getString("return_data"));
		        	    ArrayList nameList = new ArrayList();
		        		// The list is replaced rather than appended, so each successful load is a
		        		// full reload.
		        		activity.items = new ArrayList();
		        		JSONArray itemArray = new JSONArray(homePageObject.getString("list")); 	        		
		        		for(int i = 0; i < itemArray.length(); i++) {
		        			FavourMember item = new FavourMember();
		        			// getString throws when a key is absent, so every row must carry
		        			// favour_id and avatar or the whole parse falls into the catch below.
		        			itemArray.getJSONObject(i).getString("favour_id");
		        			item.setUserId(itemArray.getJSONObject(i).getString("user_id"));
		        			itemArray.getJSONObject(i).getString("avatar");
		        			item.setName(itemArray.getJSONObject(i).getString("name"));
		        			item.setPosition(itemArray.getJSONObject(i).getString("occup_position"));
		        			item.setCompany(itemArray.getJSONObject(i).getString("occup_company"));       
		        			if(!itemArray.getJSONObject(i).isNull("wx_avatar"))
			        		{
			        			itemArray.getJSONObject(i).getString("wx_avatar");
			        		}
		        			
		        			
		        			// The avatar falls back to a non-empty wx_avatar when it is null,
		        			// empty or the default placeholder path; if neither is usable, it
		        			// becomes null and the adapter shows the default image.
		        			String avatar = itemArray.getJSONObject(i).isNull("avatar") ? null:itemArray.getJSONObject(i).getString("avatar");
		        			String wx_avatar = itemArray.getJSONObject(i).isNull("wx_avatar") ? null:itemArray.getJSONObject(i).getString("wx_avatar");
		        			if(avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
		        				if(wx_avatar == null || wx_avatar.equals("")) {
		        					avatar = null;
		        				} else {
		        					avatar = wx_avatar;
		        				}
		        			}       			
		        			item.setAvatar(avatar);
			        		activity.items.add(item);
		        			// May add null entries; this list goes to imageLoader in the same
		        			// order as items.
		        			nameList.add(avatar);			        			
			        	}
		        		
		        		// A new adapter is needed because the old one read the list that was just
		        		// replaced.
		        		activity.adapter = new FavourMemberAdapter(activity);	
		        		activity.listView.setAdapterWithTime(activity.adapter);
		        		
		        		// A full page suggests more rows may follow: with page_size "20", 20 rows
		        		// enable load more and 19 do not. A non-numeric page_size throws and is
		        		// caught below.
		        		if(itemArray.length() >= Integer.parseInt(homePageObject.getString("page_size"))) {
		        			activity.listView.enableLoadMore();
		        		}	        		
		        		
		        		activity.imageLoader.addPictureUrls(nameList);
		        		// The empty view is shown only when the parsed list has no rows.
		        		if(activity.items.size() == 0) {
		        			activity.emptyLayout.setVisibility(View.VISIBLE);
		        		} else {
		        			activity.emptyLayout.setVisibility(View.GONE);
		        		}
		        	} else if (session_object.getString("return_code").equals("0")) {
		        		// return_code "0" shows the server's message; any other code shows a
		        		// generic failure.
		        		Toast.makeText(activity, session_object.getString("return_msg"), Toast.LENGTH_SHORT).show();
		            } else {
		            	Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		            }
		        }	        	
	        } catch (Exception exception) {
	            exception.printStackTrace();
	            // 刷新列表
	            activity.adapter.notifyDataSetChanged();
	            Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
	        }	   
	        // Stops the refresh spinner on every path that had a response, whether parsing
	        // succeeded or failed.
	        activity.listView.onRefreshComplete();
        }	       
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
