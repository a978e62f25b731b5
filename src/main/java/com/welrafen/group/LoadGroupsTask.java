/*
 * Fetches groups the user follows but has not joined, on a background thread, then applies the
 * reply to MyGroupActivity on the UI thread. The JSON list is saved through groupDao,
 * favoriteItems is reloaded from groupDao, and a new GroupListAdapter is set on favoriteList. Logo
 * names go to settings.addPictureUrls. Some login states instead clear the stored login and return
 * to MainActivity.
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

final class LoadGroupsTask extends AsyncTask{
	private MyGroupActivity activity;
	
	public LoadGroupsTask(MyGroupActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Any exception is printed and becomes null, which onPostExecute reports as a connection
	 * failure.
	 */
	private static String requestGroupList(String...myParams){
		String response = null;
		try {
			response = HttpUtil.getMyFollowedGroups(myParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		// execute receives a String[] as its whole varargs array, so params is that array at
		// runtime and the cast holds.
		return requestGroupList((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		final String response = (String) result;
        super.onPostExecute(response);
        
        // The loading dialog is closed before any reply is handled.
        if(activity.favoriteLoadingDialog != null && activity.favoriteLoadingDialog.isShowing()){
        	activity.favoriteLoadingDialog.dismiss();
        }
    	if(response == null){
    		Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
    		activity.favoriteList.onRefreshComplete();
    	}else{
    		try {
        		JSONObject result_obj = new JSONObject(response);
        		// login_state 0, 3 and 4 each end the session: after a matching toast, the stored
        		// login is cleared and MainActivity starts with CLEAR_TOP, then this activity
        		// finishes.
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
        			// login_state 2 carries a new session_id, saved to both the database and the
        			// in-memory loginInfo before the data is used.
        			if(result_obj.getString("login_state").equals("2")){
        				activity.groupDao.updateSessionId(activity.loginInfo.getUserId(), result_obj.getString("session_id"));
            			activity.loginInfo.setSessionId(result_obj.getString("session_id"));
        			}
        			if (result_obj.getString("return_code").equals("1")) {
        				JSONObject return_data_obj = new JSONObject(result_obj.getString("return_data"));
        				List<String> groupLogos = new ArrayList<String>();
        				// favoriteItems is emptied first, so if a later step throws, the catch
        				// redraws the list as empty.
        				activity.favoriteItems = new ArrayList<GroupInfo>();
        				JSONArray groupJsonArray = new JSONArray(return_data_obj.getString("list"));
        				activity.groupDao.saveGroupsNotJoined(activity.loginInfo.getUserId(), return_data_obj.getString("list"));
        				for(int i = 0; i < groupJsonArray.length(); i++){
        					groupLogos.add(groupJsonArray.getJSONObject(i).getString("group_logo"));
        				}
        				// Rows are read back from groupDao after saving, not taken straight from
        				// the JSON.
        				activity.favoriteItems = activity.groupDao.getAttendedNotJoinedGroups(activity.loginInfo.getUserId());
        				activity.favoriteAdapter = new GroupListAdapter(activity);
    					activity.favoriteList.setAdapter(activity.favoriteAdapter);
    					activity.settings.addPictureUrls(groupLogos);
    					if(activity.favoriteItems.size() == 0){
    						activity.favoriteEmptyView.setVisibility(View.VISIBLE);
    					}else{
    						activity.favoriteEmptyView.setVisibility(View.GONE);
    					}
        			}else if(result_obj.getString("return_code").equals("0")){
        				Toast.makeText(activity, result_obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
        			}else{
        				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        			}
        		}	
			} catch (Exception e) {
				e.printStackTrace();
				// Refresh the list
				activity.favoriteAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
    		// Stops the refresh indicator for every non-null reply, including the re-login path
    		// and parse errors.
    		activity.favoriteList.onRefreshComplete();
    	}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
