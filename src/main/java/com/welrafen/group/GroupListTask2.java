/*
 * Fetches the user's group list by posting the account fields as a UTF-8 form in the background,
 * then updates the hosting GroupActivity on the UI thread. doInBackground turns its arguments into
 * a String array for getGroups, which returns the response body, or null on a non-200 status or
 * any exception. onPostExecute dismisses the loading dialog, parses the JSON reply, handles the
 * login state, and rebuilds the activity's items, adapter and logo URLs before ending the list
 * refresh.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class GroupListTask2 extends AsyncTask{
	/**
	 * onPostExecute reads and writes this activity's fields directly, so they must be set up
	 * before the task runs.
	 */
	private GroupActivity activity = null;

	public GroupListTask2(GroupActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Every argument must be a String, or this copy throws ArrayStoreException outside
		// getGroups' try block.
		return getGroups(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
    protected final void onPostExecute(Object result) {
		// A null result is the only signal of a failed request.
		String data = (String) result;
		super.onPostExecute(data);
		
		if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) activity.loadingDialog.dismiss();
		if(data == null){
    		Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
    		activity.listView.onRefreshComplete();
    	}
		else{
    		try {
				JSONObject response = new JSONObject(data);
				// States 0, 3 and 4 end the session: log out and return to the main screen
				if(response.getString("login_state").equals("0") || response.getString("login_state").equals("3") || response.getString("login_state").equals("4")){
					if(response.getString("login_state").equals("0")) Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					else if(response.getString("login_state").equals("3")) Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					else if(response.getString("login_state").equals("4")) Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					// Clears the stored login, reopens MainActivity with CLEAR_TOP so screens
					// above it are dropped, and closes this activity.
					activity.accountHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else{
					// State 2 carries a renewed session id
					if(response.getString("login_state").equals("2")){
						// The new id is saved both in storage and in the in-memory user, so later
						// requests send it.
						activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), response.getString("session_id"));
						activity.userInfo.setSessionId(response.getString("session_id"));
					}
					// Return code 1 is success, 0 shows the server's own message, and any other
					// code shows a generic failure toast.
					if(response.getString("return_code").equals("1")){
						// return_data is itself a JSON string and is parsed again, as is its
						// "list" field below.
						JSONObject groups = new JSONObject(response.getString("return_data"));
						List urls = new ArrayList();
						// The list is replaced rather than appended, so each refresh shows only
						// the latest groups.
						activity.items = new ArrayList();
						JSONArray array = new JSONArray(groups.getString("list"));
						for(int index = 0; index < array.length(); index++){
							GroupInfo group = new GroupInfo();
							group.setGroupId(array.getJSONObject(index).getString("group_id"));
							group.setGroupLogo(array.getJSONObject(index).getString("group_logo"));
							group.setGroupName(array.getJSONObject(index).getString("group_name"));
							group.setGroupSummary(array.getJSONObject(index).getString("group_summary"));
							activity.items.add(group);
							// Logo URLs are collected in the same order as the items and passed to
							// the manager for loading.
							urls.add(array.getJSONObject(index).getString("group_logo"));
						}
						activity.adapter = new GroupAdapter(activity);
						activity.listView.setAdapterWithTime(activity.adapter);
						activity.manager.addPictureUrls(urls);
						// With zero groups, e.g. an empty "list" array, the empty layout is shown
						// instead of the list.
						if(activity.items.size() == 0) activity.emptyLayout.setVisibility(View.VISIBLE);
						else activity.emptyLayout.setVisibility(View.GONE);
					}
					else if(response.getString("return_code").equals("0")) Toast.makeText(activity, response.getString("return_msg"), Toast.LENGTH_SHORT).show();
					else Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
    		catch (Exception e) {
    			// Reached on malformed JSON or a missing key; items may then hold only the groups
    			// parsed before the failure.
    			e.printStackTrace();
    			// Refresh the list
    			activity.adapter.notifyDataSetChanged();
    			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
    		}
    		activity.listView.onRefreshComplete();
    	}
	}

	/**
	 * Expects account, encrypted password, session id, token and app flag in that order; fewer
	 * than five throws inside the try and yields null.
	 */
	private static String getGroups(String... param) {
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        String data = null;
        try {
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost("https://www.appserver.example/index.php/app/fhappuser1_5/all_groups");
            List nameValuePairs = new ArrayList();
        	nameValuePairs.add(new BasicNameValuePair("account", param[0]));
    		nameValuePairs.add(new BasicNameValuePair("encrypt_pwd", param[1]));
    		nameValuePairs.add(new BasicNameValuePair("session_id", param[2]));
    		nameValuePairs.add(new BasicNameValuePair("android_token", param[3]));
    		nameValuePairs.add(new BasicNameValuePair("app_flag", param[4]));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httpResponse = httpClient.execute(httpPost);
            // Any status other than 200 leaves data null, so the UI treats it like a network
            // failure.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
            	HttpEntity entity = httpResponse.getEntity();
            	data = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
