/*
 * Appends the next page of favoured members to the member screen's list. The background step hands
 * the string params to HttpUtil.getContentFavourList. onPostExecute then parses the JSON reply,
 * adds FavourMember rows to activity.items, notifies the adapter, queues avatar URLs with the
 * image loader and decides whether loading more stays possible. Expired logins send the user back
 * to MainActivity, while a null reply, a parse error or a non-success code shows a toast and
 * re-enables load more so the user can retry.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.bean.FavourMember;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//加载更多任务
final class FavourMemberLoadMoreTask extends AsyncTask {
	
	private FavourMemberActivity activity;
	private UserSession pagingState = null;
	
	public FavourMemberLoadMoreTask(FavourMemberActivity activity, UserSession pagingState){
		this.activity = activity;
		this.pagingState = pagingState;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The cast holds only when execute is given a String array, which is forwarded as it is.
	 */
	protected final Object doInBackground(Object... params) {
		return fetchMoreFavourMembers((String []) params);
	}

	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		
		// When the isLoggedIn flag of pagingState is false, the reply is dropped and the list and
		// its load-more state are left untouched.
		if(pagingState.isLoggedIn()){
			if (resultStr == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(resultStr);
		    		
		    		// Login states "0", "3" and "4" wipe the saved login and restart MainActivity
		    		// with FLAG_ACTIVITY_CLEAR_TOP, finishing this screen, and the page is not
		    		// applied.
		    		if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")){
		    			
		    			activity.accountHelper.clearLoginInfo();
		    			
			    		Intent intent = new Intent();
			    		intent.putExtra("come_from", "Home");
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
		    		}else{
			    		// State "2" carries a new session id, which is stored through
			    		// accountHelper for the current user before the page is read.
			    		if(jsonObject.getString("login_state").equals("2")){
		        			 activity.accountHelper.updateSessionId(activity.session.getUserId(), jsonObject.getString("session_id"));
		        			 
		        			 activity.session.setClientVersion(jsonObject.getString("session_id"));
		        		 }
			    		
			    		if (jsonObject.getString("return_code").equals("1")) {
							
							jsonObject = new JSONObject(jsonObject.getString("return_data"));
							
							ArrayList<String> idList = new ArrayList<String>();
							
							JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
							
							for (int i = 0; i < jsonArray.length(); i++) {
								FavourMember favourMember = new FavourMember();
		    					
		    					jsonArray.getJSONObject(i).getString("favour_id");
		    					favourMember.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
		    					favourMember.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
		    					favourMember.setName(jsonArray.getJSONObject(i).getString("name"));
		    					favourMember.setPosition(jsonArray.getJSONObject(i).getString("occup_position"));
		    					favourMember.setCompany(jsonArray.getJSONObject(i).getString("occup_company"));
		    					
		    					activity.items.add(favourMember);
		    					
		    					idList.add(jsonArray.getJSONObject(i).getString("avatar"));
							}
							
							// Fewer rows than page_size marks the last page. With page_size "10",
							// a reply of 7 rows disables load more, while 10 rows keep it on.
							if(jsonArray.length() < Integer.parseInt(jsonObject.getString("page_size"))){
								activity.listView.disableLoadMore();
			    			}else{
			    				activity.listView.enableLoadMore();
			    			}
							
							activity.adapter.notifyDataSetChanged();
							
							activity.imageLoader.addPictureUrls(idList);
							
						} else if (jsonObject.getString("return_code").equals("0")) {
							Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							
							activity.listView.enableLoadMore();
						}
		    		}
				} catch (Exception e) {
					// JSON errors or a missing key land here, and rows added before the failure
					// stay in activity.items.
					e.printStackTrace();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
	
	/**
	 * Returns null when the request throws, and onPostExecute reports that as a network failure.
	 */
	private static String fetchMoreFavourMembers(String... params) {
    	String result = null;

    	try {
    		result = HttpUtil.getContentFavourList(params);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return result;
    }
}
