/*
 * Reloads the member list from its first page. The background step forwards the string params to
 * HttpUtil.getContentFavourList. onPostExecute closes the activity's loading dialog and handles
 * login states the same way the load-more task does. On success it builds a fresh items list and a
 * new FavourMemberAdapter, sets the adapter on the list view, queues avatar URLs and toggles the
 * empty layout. onRefreshComplete is called whatever the outcome.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.bean.FavourMember;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reloads the first page of favoured members, replacing the list and the adapter. Params go
 * unchanged to HttpUtil.getContentFavourList.
 */
final class FavourMemberRefreshTask extends AsyncTask {
	
	private FavourMemberActivity activity;
	private UserSession pagingState = null;
	
	public FavourMemberRefreshTask(FavourMemberActivity activity, UserSession pagingState){
		this.activity = activity;
		this.pagingState = pagingState;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	protected final Object doInBackground(Object... params) {
		// The same String array precondition as load more applies, and the array is forwarded
		// unchanged.
		return fetchFavourMembers((String []) params);
	}

	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);

		// The dialog is dismissed only if it exists and is showing, so a refresh started without
		// it skips this step.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		
		if (resultStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
	    		
	    		if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")){
	    			
	    			activity.accountHelper.clearLoginInfo();
	    			
		    		Intent intent = new Intent();
		    		intent.putExtra("come_from", "Home");
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
	    		}else{
		    		if(jsonObject.getString("login_state").equals("2")){
	        			 activity.accountHelper.updateSessionId(activity.session.getUserId(), jsonObject.getString("session_id"));
	        			 
	        			 activity.session.setClientVersion(jsonObject.getString("session_id"));
	        		 }
		    		
		    		if (jsonObject.getString("return_code").equals("1")) {
		    			
		    			// The isLoggedIn flag on pagingState is cleared and load more is switched
		    			// off before the rows are parsed.
		    			pagingState.setLoggedIn(false);
		    			activity.listView.disableLoadMore();
						
		    			
						jsonObject = new JSONObject(jsonObject.getString("return_data"));
						
						ArrayList<String> idList = new ArrayList<String>();
						
						// A new list replaces the old one, so a refresh drops every earlier page
						// rather than merging with it.
						activity.items = new ArrayList<FavourMember>();
						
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
						
						// A new adapter is created and set on each refresh instead of notifying
						// the old one. The image receiver and the load-more task then reach this
						// instance through activity.adapter.
						activity.adapter = new FavourMemberAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						
						// a full page means there may be more to load
						if(jsonArray.length() >= Integer.parseInt(jsonObject.getString("page_size")))
		    				activity.listView.enableLoadMore();
						
						activity.imageLoader.addPictureUrls(idList);
						
						// When the reply list is empty, the empty layout shows in place of rows.
						if(activity.items.size() == 0){
		            		activity.emptyLayout.setVisibility(View.VISIBLE);
		            	}else{
		            		activity.emptyLayout.setVisibility(View.GONE);
		            	}
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
	    		}
			} catch (Exception e) {
				// If parsing fails after the new list is assigned, activity.items keeps the
				// partial list and the adapter is not replaced.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// This runs for every non-null reply, including after an expired login finishes the
			// activity, and matches the call in the null branch.
			activity.listView.onRefreshComplete();
		}
	}
	
	
	/**
	 * Returns null on any exception, and that is handled above as a connection failure.
	 */
	private static String fetchFavourMembers(String... params) {
    	String result = null;
    	
    	try {
    		result = HttpUtil.getContentFavourList(params);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return result;
    }
}
