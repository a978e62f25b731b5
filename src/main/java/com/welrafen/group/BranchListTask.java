/*
 * Fetches branch groups, arranged by type, from a server on a background thread and loads them
 * into GroupChildActivity's expandable list. doInBackground sends six string arguments as a form
 * POST and returns the response body, or null on a non-200 status or any exception. onPostExecute
 * then runs on the UI thread. It dismisses the activity's loading dialog and checks login_state,
 * which may refresh the stored session id. On success it appends one Section per type to
 * activity.groups and notifies the adapter. The login_state values 0, 3 and 4 clear the login info
 * and return to MainActivity instead.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.data2.KeyValue;
import com.welrafen.data2.Section;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class BranchListTask extends AsyncTask {
	
	/**
	 * onPostExecute reads and changes this activity's fields directly, so loadingDialog may be
	 * null but the other fields it uses must be set before execute.
	 */
	private GroupChildActivity activity;
	
	public BranchListTask(GroupChildActivity activity) {
        super();
        this.activity = activity;
    }
	
	/**
	 * Arguments must come in the order account, encrypted password, session id, token, app flag,
	 * group id. Fewer than six throw inside the try, so the result is null, as with any network
	 * error.
	 */
	private static String fetchBranchList(String... args) {
		
        String responseText = null;
        String url = "https://www.app-host.example/index.php/app/fhappuser1_5/branch_list_with_type";
        
        //创建POST方法实例
        HttpPost post;
        try {
        	//创建 HttpClient
        	HttpClient httpClient = new DefaultHttpClient();
        	
        	post = new HttpPost(url);
        	
        	//添加 POST 参数
	    	List formParams = new ArrayList();
	    	formParams.add(new BasicNameValuePair("account", args[0]));
	    	formParams.add(new BasicNameValuePair("encrypt_pwd", args[1]));
	    	formParams.add(new BasicNameValuePair("session_id", args[2]));
	    	formParams.add(new BasicNameValuePair("android_token", args[3]));
	    	formParams.add(new BasicNameValuePair("app_flag", args[4]));
    		formParams.add(new BasicNameValuePair("group_id", args[5]));
	    	
	        // UTF-8 makes non-ASCII values encode the same way on every device.
	        UrlEncodedFormEntity encodedEntity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
			post.setEntity(encodedEntity);
			
			HttpResponse response = httpClient.execute(post);
        	            
            // Any status other than 200 leaves responseText null, the same result as a thrown
            // error.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	//读取服务器响应
                responseText = EntityUtils.toString(response.getEntity());
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        return responseText;
	}
	
	@Override
    protected final Object doInBackground(Object... args) {
        
		// Every argument must be a String, or copyOf throws ArrayStoreException here, outside
		// fetchBranchList's catch.
		return fetchBranchList(java.util.Arrays.copyOf(args, args.length, String[].class));
    }
	
	@Override
    protected final void onPostExecute(Object result) {
        // The result is only ever the String or null returned by fetchBranchList.
        String responseText = (String)result;
        super.onPostExecute(responseText);
        
        //加载进度条消失
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
        
        if (responseText == null) {
        	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }
        else {
        	try {
        		JSONObject root = new JSONObject(responseText);
        		// Only login_state values other than 0, 3 and 4 reach the data branch. A missing
        		// key throws JSONException, which is handled by the catch at the end.
        		if (!root.getString("login_state").equals("0") 
        				&& !root.getString("login_state").equals("3") 
        				&& !root.getString("login_state").equals("4")) {

        			// State 2 carries a new session id. It is saved through accountHelper and in
        			// userInfo so that later requests send it.
        			if (root.getString("login_state").equals("2")) {
    					activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), root.getString("session_id"));
    					activity.userInfo.setSessionId(root.getString("session_id"));
    				}
        			
        			if (root.getString("return_code").equals("1")) {
        				
        				//获取分支具体内容
			        	JSONObject returnData = new JSONObject(root.getString("return_data"));
			        	
			        	// Each entry becomes one Section titled by type_name, whose items are
			        	// group_id to group_name pairs. For example, two types with three and one
			        	// branches add two sections holding three and one items.
			        	JSONArray list = new JSONArray(returnData.getString("list"));
			        	for (int i = 0; i < list.length(); i++) {
			        		String groupType = list.getJSONObject(i).getString("type_name");
			        		ArrayList branchs = new ArrayList();
			        		JSONArray branchList = new JSONArray(list.getJSONObject(i).getString("branch_list"));
			        		for (int j = 0; j < branchList.length(); j++) {
			        			KeyValue pair = new KeyValue();
			        			pair.setKey(branchList.getJSONObject(j).getString("group_id"));
			        			pair.setValue(branchList.getJSONObject(j).getString("group_name"));
			        			
			        			branchs.add(pair);
			        		}
				        	
				        	Section group = new Section();
				    		group.setExpanded(true);
				    		group.setTitle(groupType);
				    		group.setItems(branchs);
				    		// Sections are appended to whatever groups already holds; nothing is
				    		// cleared first.
				    		activity.groups.add(group);
			        	}
			        	
			        	// Notifying first lets the list see the new groups before they are
			        	// expanded.
			        	activity.adapter.notifyDataSetChanged();
			        	
			        	// Expands every group in the list, including any that were already there
			        	// before this call.
			        	for (int i = 0; i < activity.groups.size(); i++) {
			        		activity.expandableList.expandGroup(i);
			        	}
			        	
        			} 
        			else if (root.getString("return_code").equals("0")) {
        				Toast.makeText(activity, root.getString("return_msg"), Toast.LENGTH_SHORT).show();
        			}
        			else {
        				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        			}
        		}
        		else {
        			//未登录或登录超时，跳到登录页面
        			if (root.getString("login_state").equals("0")) {
        				Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
        			} 
        			else if (root.getString("login_state").equals("3")) {
        				Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
        			} 
        			else if (root.getString("login_state").equals("4")) {
        				Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
        			}
        			//清空登录标志位
        			activity.accountHelper.clearLoginInfo();
        			
        			Intent intent = new Intent();
        			intent.putExtra("come_from", "Home");
        			
        			//清除目标Activity之上的所有Activity
        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        			intent.setClass(activity, MainActivity.class);
        			
        			activity.startActivity(intent);
        			activity.finish();
        		}
        	}
        	catch (Exception e) {
        		// A parse error may leave some sections already added, so the list is refreshed to
        		// show them.
        		e.printStackTrace();
        		// 刷新列表
        		activity.adapter.notifyDataSetChanged();
        		Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        	}
        }
        
    }
	
	@Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
	
}
