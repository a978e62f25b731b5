/*
 * Fetches, in the background, the groups a user can filter by, and loads them into
 * FiltrateGroupActivity. The execute arguments must be five strings in a fixed order: account,
 * encrypted password, session id, token and app flag. A loading dialog is shown before the request
 * and dismissed when the result arrives. On the UI thread, the JSON reply is parsed into the
 * activity's shared fields (groupItems, selectedIds, adapter, listView). If the reply reports a
 * login state of 0, 3 or 4, the saved login is cleared and the user is sent back to MainActivity
 * instead.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class FilterGroupTask extends AsyncTask {
	private FiltrateGroupActivity activity;
	/**
	 * Built in the constructor, shown in onPreExecute and dismissed in onPostExecute.
	 */
	private LoadingDialog loadingDialog = null;
	
	public FilterGroupTask(FiltrateGroupActivity activity) {
		this.activity = activity;
		this.loadingDialog = new LoadingDialog(activity);
		// Touches outside the dialog do not close it, so it stays up until the result is handled.
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在加载...");
	}
	
	/**
	 * 从服务器中获取可筛选的圈子列表
	 * @param params          请求参数
	 */
	private static String requestFilterGroups(String ...params) {
		// This stays null on a non-200 status or on any exception, and onPostExecute treats null
		// as a network failure.
		String remoteData = null;
		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://www.service.example/index.php/app/fhappuser1_5/user_filter_groups_list");
			
		    List<NameValuePair> data = new ArrayList<NameValuePair>();
			// Parameters are read by position; with fewer than five, the index exception is caught
			// below and null is returned.
			data.add(new BasicNameValuePair("account", params[0]));
			data.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			data.add(new BasicNameValuePair("session_id", params[2]));
			data.add(new BasicNameValuePair("android_token", params[3]));
			data.add(new BasicNameValuePair("app_flag", params[4]));
			post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
			
			HttpResponse response = client.execute(post);
			// Only a 200 reply has its body read; a 500, for example, leaves remoteData null.
			if (response.getStatusLine().getStatusCode() == 200)
				remoteData = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return remoteData;
	}
	
	@Override
	protected Object doInBackground(Object... args) {
		// Copying into a String[] turns the Object varargs into the strings requestFilterGroups
		// expects; an argument that is not a String raises ArrayStoreException here.
		return requestFilterGroups(java.util.Arrays.copyOf(args, args.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		
		// The dialog is dismissed before any branch, so every outcome removes it.
		if (this.loadingDialog != null && this.loadingDialog.isShowing())
			this.loadingDialog.dismiss();
		
		/*
		 * 如果result为空或状态码不为1，说明访问服务器失败或加载失败，则提示用户
		 */
		if (result == null)
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		else {
			try {
				JSONObject resultObj = new JSONObject((String)result);
				// Login states 0, 3 and 4 each show their own message, then share the same logout
				// path below.
				if (resultObj.getString("login_state").equals("0") || resultObj.getString("login_state").equals("3") || resultObj.getString("login_state").equals("4")) {
					if (resultObj.getString("login_state").equals("0"))
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					else if (resultObj.getString("login_state").equals("3"))
						Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					else if (resultObj.getString("login_state").equals("4"))
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					this.activity.accountHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// CLEAR_TOP closes the activities above an existing MainActivity in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				}
				else {
					// State 2 carries a new session id, which is stored in both accountHelper and
					// userInfo before return_code is examined.
					if (resultObj.getString("login_state").equals("2")) {
						this.activity.accountHelper.updateSessionId(this.activity.userInfo.getUserId(), resultObj.getString("session_id"));
						this.activity.userInfo.setSessionId(resultObj.getString("session_id"));
					}
					
					if (resultObj.getString("return_code").equals("1")) {
						JSONObject resultData = new JSONObject(resultObj.getString("return_data"));
						List<String> logoList = new ArrayList<String>();
						// groupItems is replaced on each run, while selectedIds is only appended
						// to here.
						this.activity.groupItems = new ArrayList<GroupInfo>();
						JSONArray listObj = new JSONArray(resultData.getString("list"));
						for (int index = 0; index < listObj.length(); ++index) {
							GroupInfo group = new GroupInfo();
							group.setGroupId(listObj.getJSONObject(index).getString("group_id"));
							group.setGroupLogo(listObj.getJSONObject(index).getString("group_logo"));
							group.setGroupName(listObj.getJSONObject(index).getString("group_name"));
							group.setGroupSummary(listObj.getJSONObject(index).getString("group_summary"));
							// Only a select_state of exactly "Y" starts the item checked and
							// records its id; any other value leaves it unchecked.
							if (listObj.getJSONObject(index).getString("select_state") != null && listObj.getJSONObject(index).getString("select_state").equals("Y")) {
								group.setChecked(true);
								this.activity.selectedIds.add(listObj.getJSONObject(index).getString("group_id"));
							} else
								group.setChecked(false);
							this.activity.groupItems.add(group);
							// logoList is filled in the same order as groupItems.
							logoList.add(listObj.getJSONObject(index).getString("group_logo"));
						}
						
						if (listObj.length() > 0)
			    			this.activity.headerText.setVisibility(View.VISIBLE);
						
						// The adapter is created and attached only after groupItems is complete.
						this.activity.adapter = new FiltrateGroupAdapter(this.activity);
				    	this.activity.listView.setAdapter(this.activity.adapter);
				    	this.activity.imageLoader.addPictureUrls(logoList);
				    	// For an empty list, the header stays hidden and emptyLayout is shown
				    	// instead.
				    	if (this.activity.groupItems.size() == 0)
				    		this.activity.emptyLayout.setVisibility(View.VISIBLE);
				    	
					} else if (resultObj.getString("return_code").equals("0"))
						Toast.makeText(this.activity, resultObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A JSON parse error or a missing key in the reply lands here.
				e.printStackTrace();
				// 刷新列表
				this.activity.adapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// This runs on the UI thread before doInBackground starts.
		this.loadingDialog.show();
	}
}
