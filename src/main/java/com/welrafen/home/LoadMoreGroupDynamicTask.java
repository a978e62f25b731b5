/*
 * Fetches the next page of the group feed in the background and appends its entries to the
 * activity's shared items list. onPostExecute acts only while the UserSession passed in reports
 * isLoggedIn(); RefreshGroupDynamicTask sets that flag to false after a successful refresh, so
 * results that arrive while it is false are dropped. The reply's login_state is checked first,
 * then return_code; on success entries are parsed, load-more is switched by page size and image
 * URLs go to the image loader. Every failure path with a live flag re-enables load-more so the
 * user can try again.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMoreGroupDynamicTask extends AsyncTask<String, Void, String> {
	
	private GroupDynamicActivity activity = null;
	private UserSession refreshView = null;
	
	/**
	 * The UserSession is held by reference, so flag changes made by other tasks on the same object
	 * are seen when the result arrives.
	 */
	public LoadMoreGroupDynamicTask(GroupDynamicActivity activity, UserSession refreshView) {
		
		super();
		this.activity = activity;
		this.refreshView = refreshView;
	}

	@Override
	protected String doInBackground(String... params) {
	
		String result = null;
		
		try{
			// Any exception leaves result null, reported below as a network failure.
			result = HttpUtil.getGroupNewsList(params);
		}catch(Exception e) {
			
			e.printStackTrace();
		}
		
        return result;
	}

    @Override
    protected void onPostExecute(String result) {
    	
        super.onPostExecute(result);
        
		// When the flag is false the result is dropped with no toast and load-more is left as it
		// was.
		if(this.refreshView.isLoggedIn()) {
			
	        if(result == null) {
	        	
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				this.activity.listView.enableLoadMore();
			} else {
				
				try {
					
					JSONObject json = new JSONObject(result);
					
					// Login states "0", "3" and "4" clear stored login data through userStore and
					// return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, finishing this
					// activity.
					if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
						
						if(json.getString("login_state").equals("0")) {
							
							Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						} else if(json.getString("login_state").equals("3")) {
							
							Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						} else if(json.getString("login_state").equals("4")) {
							
							Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}
						
						this.activity.userStore.clearLoginInfo();
						
						Intent intent = new Intent();                                   
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(this.activity, MainActivity.class);
						this.activity.startActivity(intent);
						this.activity.finish();
					} else {
						
						// State "2" carries a new session id, saved to userStore and userInfo so
						// later requests use it.
						if (json.getString("login_state").equals("2")) {
							
							this.activity.userStore.updateSessionId(this.activity.userInfo.getUserId(), json.getString("session_id"));
							this.activity.userInfo.setSessionId(json.getString("session_id"));
						}
						
						if (json
							.getString("return_code").equals("1")) {
			
							// return_data and list are read with getString and parsed again, which
							// works whether the server sends them as strings or as nested JSON.
							JSONObject returnData = new JSONObject(json.getString("return_data"));
							
							ArrayList<String> imageList = new ArrayList<String>();
							
							JSONArray array = new JSONArray(returnData.getString("list"));
							for(int i = 0; i < array.length(); i++) {
								
								// Every key must be present; a missing one throws JSONException
								// and skips the rest of the page, though entries already added in
								// this loop stay in the list.
								DynamicItem item = new DynamicItem();
								item.setGroupId(array.getJSONObject(i).getString("group_id"));
								item.setAvatar(array.getJSONObject(i).getString("avatar"));
								item.setName(array.getJSONObject(i).getString("name"));
								item.setUserId(array.getJSONObject(i).getString("user_id"));
								item.setId(array.getJSONObject(i).getString("id"));
								// content, news_summary and type are read but not kept
								array.getJSONObject(i).getString("content");
								item.setCreateTime(array.getJSONObject(i).getString("create_time"));
								item.setNewsTitle(array.getJSONObject(i).getString("news_title"));
								array.getJSONObject(i).getString("news_summary");
								item.setNewsImage(array.getJSONObject(i).getString("news_title_pic"));
								item.setFavourCounts(array.getJSONObject(i).getString("favour_counts"));
								item.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
								item.setFavour(array.getJSONObject(i).getString("favour"));
								array.getJSONObject(i).getString("type");
								item.setUserType(array.getJSONObject(i).getString("user_type"));
								item.setSummary(array.getJSONObject(i).getString("summary"));
								item.setCollected(array.getJSONObject(i).getString("collected"));
								
								// Entries are appended to the existing list, so earlier pages stay
								// above them after the notify below.
								this.activity.items.add(item);
								
								// Two URLs per entry, avatar then title picture, are queued
								// together for loading.
								imageList.add(array.getJSONObject(i).getString("avatar"));
								imageList.add(array.getJSONObject(i).getString("news_title_pic"));
							}
							
							// A short page marks the end: with page_size "10", 7 entries disable
							// load-more, while exactly 10 keep it on for another request.
							if(array.length() < Integer.parseInt(returnData.getString("page_size"))) {
								
								this.activity.listView.disableLoadMore();
							} else {
								
								this.activity.listView.enableLoadMore();
							}
							
							this.activity.adapter.notifyDataSetChanged();
							
							this.activity.imageLoader.addPictureUrls(imageList);
						} else if (json.getString("return_code").equals("0")) {
							
							Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.activity.listView.enableLoadMore();
						} else {
							
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							this.activity.listView.enableLoadMore();
						}
					}
				}catch(Exception e) {
					
					// The notify shows any entries appended before the failure.
					e.printStackTrace();
					// Refresh the list
					this.activity.adapter.notifyDataSetChanged();
					
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					this.activity.listView.enableLoadMore();
				}
			}
		}
		
    }

	@Override
    protected void onPreExecute() {
		
		super.onPreExecute();
    }

}
