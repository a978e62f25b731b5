/*
 * Submits the chosen group ids for the signed-in account and routes the user by the server's
 * reply. onPreExecute shows a loading dialog, doInBackground posts the form on a worker thread,
 * and onPostExecute dismisses the dialog and reads the JSON on the UI thread. A rejected login
 * (state 0, 3 or 4) logs the user out and returns to the main activity. Otherwise state 2 stores a
 * new session id, and return_code 1 opens AddMobileContactsActivity and finishes this one. Any
 * other reply shows a toast.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 提交所关注的圈子
 */
final class GroupFollowTask extends AsyncTask{
	private AttentGroupActivity activity=null;
	  private LoadingDialog progressDialog= null;
	public GroupFollowTask(AttentGroupActivity activity)
	{
	   this.activity=activity;
	   progressDialog = new LoadingDialog(activity);
	   // Touches outside the dialog do not close it while the request runs.
	   progressDialog.setCanceledOnTouchOutside(false);
	   progressDialog.setLoadingText("正在提交...");
	}
	/**
	 * Expects six strings in this order: account, encrypted password, session id, token, app flag
	 * and group ids; fewer throw inside the try and yield null.
	 */
	private static String requestFollowGroups(String ...params)
	{
		String responseText=null;
		try
		{
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://www.service.example/index.php/app/appuser2_1/follow_recommend_groups");
			List<NameValuePair> arguments = new ArrayList<NameValuePair>();
	        arguments.add(new BasicNameValuePair("account", params[0]));
	        arguments.add(new BasicNameValuePair("encrypt_pwd", params[1]));
	        arguments.add(new BasicNameValuePair("session_id", params[2]));
	        arguments.add(new BasicNameValuePair("android_token", params[3]));
	        arguments.add(new BasicNameValuePair("app_flag", params[4]));
	        arguments.add(new BasicNameValuePair("group_ids", params[5]));

			post.setEntity(new UrlEncodedFormEntity(arguments,
                    "UTF-8"));
			HttpResponse response = client.execute(post);
			// Only a 200 reply is read; any other status or exception returns null, which
			// onPostExecute reports as a connection failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                responseText = EntityUtils.toString(response.getEntity());
            }					
		}catch(Exception ex)
		{
		   ex.printStackTrace();
		}
		return responseText;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		   // params must be the String[] array passed to execute, e.g. execute(new String[]{...}),
		   // or this cast throws.
		   return GroupFollowTask.requestFollowGroups((String[])params);
		}
	
	@Override
	protected void onPostExecute(Object result) {
		String _result=(String) result;
		super.onPostExecute(_result);
		// Dismissed before any branch, so the dialog closes on every outcome.
		progressDialog.dismiss();
		if(_result==null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else{
			try
			{
				JSONObject jsonObject=new JSONObject(_result);
				// For these three states return_code is never checked; the server's message is
				// shown and the user is sent back to the main activity.
				if(jsonObject.getString("login_state").equals("0")||jsonObject.getString("login_state").equals("3")||jsonObject.getString("login_state").equals("4"))
				{
					Toast.makeText(this.activity, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					//注销当前用户
					this.activity.userManager.logout();
					ImageUtils.startMainActivity(this.activity);
				}else{
				    if(jsonObject.getString("login_state").equals("2"))
				     {
				     	// The new session id is saved through userManager and set on the in-memory
				     	// user, before return_code is examined.
				     	this.activity.userManager.saveSessionId(this.activity.currentUser.getUserId(),jsonObject.getString("session_id"));
				     	this.activity.currentUser.setSessionId(jsonObject.getString("session_id"));
				     }
				    // "1" means success and "0" shows the server's message; any other value gets a
				    // generic failure toast.
				    if(jsonObject.getString("return_code").equals("1"))
				    {
				    	Intent intent=new Intent();
				    	intent.setClass(this.activity, AddMobileContactsActivity.class);
				    	this.activity.startActivity(intent);
				    	this.activity.finish();
				    }else if(jsonObject.getString("return_code").equals("0"))
				    {
				    	Toast.makeText(this.activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
				    }else{
				    	 Toast.makeText(this.activity, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				    }
				}
			}catch(Exception ex)
			{
				// Malformed JSON or a missing key, since getString throws, ends here with a
				// failure toast.
				ex.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
