/*
 * Fetches the user's joined groups on a background thread and applies the reply to MyGroupActivity
 * on the UI thread. The JSON list is saved through groupDao, joinedItems is reloaded from
 * groupDao, and a new JoinedGroupListAdapter is set on joinedList. The task then broadcasts
 * "Refresh_Group_Select". Some login states clear the stored login and return to MainActivity
 * instead. JoinSuccessListener starts it with five string arguments.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadJoinedGroupsTask extends AsyncTask{
	private MyGroupActivity activity;
	
	public LoadJoinedGroupsTask(MyGroupActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Any exception is printed and turned into null, which onPostExecute shows as a connection
	 * failure.
	 */
	private static String requestJoinedGroups(String...myParams){
		String response = null;
		try {
			response = HttpUtil.getMyJoinedGroups(myParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		// Callers pass a String[] as the whole varargs array, so this cast matches the runtime
		// type.
		return requestJoinedGroups((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		final String response = (String) result;
        super.onPostExecute(response);
        
        // The joined-list loading dialog is dismissed before any outcome is handled.
        if(activity.joinedLoadingDialog != null && activity.joinedLoadingDialog.isShowing()){
        	activity.joinedLoadingDialog.dismiss();
        }
    	if(response == null){
    		Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
    		activity.joinedList.onRefreshComplete();
    	}else{
    		try {
        		JSONObject result_obj = new JSONObject(response);
        		// login_state 0, 3 or 4 forces re-login: a matching toast, stored login cleared,
        		// MainActivity started with CLEAR_TOP and this activity finished.
        		if(result_obj.getString("login_state").equals("0") || result_obj.getString("login_state").equals("3") || result_obj.getString("login_state").equals("4")){
        			if(result_obj.getString("login_state").equals("0")){
        				Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
        			}else if(result_obj.getString("login_state").equals("3")){
        				Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
        			}else if(result_obj.getString("login_state").equals("4")){
        				Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
        			}
        			activity.groupDao.clearLoginInfo();
        			Intent intent = new Intent();
        			intent.putExtra("come_from", "Home");
        	    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	    	intent.setClass(activity, MainActivity.class);
        	    	activity.startActivity(intent);
        	    	activity.finish();
        		}else{
        			// login_state 2 brings a replacement session_id, stored in the database and in
        			// loginInfo so later requests use it.
        			if(result_obj.getString("login_state").equals("2")){
        				activity.groupDao.updateSessionId(activity.loginInfo.getUserId(), result_obj.getString("session_id"));
            			activity.loginInfo.setSessionId(result_obj.getString("session_id"));
        			}
        			if (result_obj.getString("return_code").equals("1")) {
        				JSONObject return_data_obj = new JSONObject(result_obj.getString("return_data"));
        				List<String> groupLogos = new ArrayList<String>();
        				// joinedItems is emptied first, so if parsing fails later, the catch's
        				// notifyDataSetChanged shows an empty list.
        				activity.joinedItems = new ArrayList<GroupInfo>();
        				JSONArray groupJsonArray = new JSONArray(return_data_obj.getString("list"));
        				activity.groupDao.saveJoinedGroups(activity.loginInfo.getUserId(), return_data_obj.getString("list"));
        				for(int i = 0; i < groupJsonArray.length(); i++){
        					groupLogos.add(groupJsonArray.getJSONObject(i).getString("group_logo"));
        				}
        				// The list shown is what groupDao returns after saving, not the raw JSON
        				// array.
        				activity.joinedItems = activity.groupDao.getJoinedGroups(activity.loginInfo.getUserId());
        				activity.joinedAdapter = new JoinedGroupListAdapter(activity);
    					activity.joinedList.setAdapter(activity.joinedAdapter);
    					activity.settings.addPictureUrls(groupLogos);
    					if(activity.joinedItems.size() == 0){
    						activity.joinedEmptyView.setVisibility(View.VISIBLE);
    					}else{
    						activity.joinedEmptyView.setVisibility(View.GONE);
    					}
    					// Runs only after a successful load, telling receivers of
    					// "Refresh_Group_Select" that the joined groups changed.
    					Intent refreshIntent = new Intent();
    			    	refreshIntent.setAction("Refresh_Group_Select");
    			    	activity.sendBroadcast(refreshIntent);
        			}else if(result_obj.getString("return_code").equals("0")){
        				Toast.makeText(activity, result_obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
        			}else{
        				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        			}
        		}	
			} catch (Exception e) {
				e.printStackTrace();
				// Refresh the list
				activity.joinedAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
    		// Ends the refresh indicator for every non-null reply, even when the activity is
    		// finishing or parsing failed.
    		activity.joinedList.onRefreshComplete();
    	}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
