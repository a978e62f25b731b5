/*
 * Sends an edited birthday to the server as a form POST on a background thread, then handles the
 * JSON reply on the UI thread. The constructor builds the loading dialog, onPreExecute shows it,
 * doInBackground posts six string arguments, and onPostExecute dismisses it before acting on the
 * reply. The reply either logs the user out, refreshes the session id, stores the new birthday or
 * shows an error. The activity's userStore and currentUser are the shared state read and updated
 * while the reply is handled.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class BirthdaySubmitTask extends AsyncTask{

	private EditBirthdayActivity activity=null;
	private LoadingDialog progressDialog=null;
	/**
	 * Used only to write the local store after a successful save; the value sent to the server is
	 * the sixth argument given to execute.
	 */
	private String birthday=null;
	
	public BirthdaySubmitTask(EditBirthdayActivity activity2,String birthdayString){
		activity=activity2;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在提交...");
		birthday=birthdayString;
	}

	/**
	 * Reads params in a fixed order: account, encrypted password, session id, token, app flag,
	 * birth. Fewer than six elements throws inside the try, so null is returned. Any status other
	 * than 200, or any exception, also gives null.
	 */
	private static String submitBirthday(String... params) {
	    String postResult = null;
	    try {
	      HttpClient client = new DefaultHttpClient();
          HttpPost post = new HttpPost("https://www.app-server.example/index.php/app/fhappuser1_5/edit_user_login_info");
          List nameValuePairs = new ArrayList();
          nameValuePairs.add(new BasicNameValuePair( "account", params[0]));
          nameValuePairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
          nameValuePairs.add(new BasicNameValuePair("session_id", params[2]));
          nameValuePairs.add(new BasicNameValuePair("android_token", params[3]));
          nameValuePairs.add(new BasicNameValuePair("app_flag", params[4]));
          nameValuePairs.add(new BasicNameValuePair("birth", params[5]));
          post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
          HttpResponse response = client.execute(post);
          if (response.getStatusLine().getStatusCode() == 200) {
            postResult = EntityUtils.toString(response.getEntity());
          }
	    }catch (Exception e) {
	      e.printStackTrace();
	    }
	    return postResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast succeeds only when the caller passes an actual String[] to execute, such as
		// execute(new String[]{...}).
		return submitBirthday((String[]) params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
	    super.onPostExecute((String)result);
	    progressDialog.dismiss();
	    // Null covers every failure from submitBirthday, including a non-200 status.
	    if(result == null) {
	    	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
	    }else {
	    	try {
	    		JSONObject jsonObject=new JSONObject((String) result);
	    		// States 0, 3 and 4 each mean the login is no longer valid. After the matching
	    		// toast, the stored login is cleared, MainActivity is started with CLEAR_TOP and
	    		// come_from=Home, and this screen finishes.
	    		if(jsonObject.getString("login_state").equals("0")||jsonObject.getString("login_state").equals("3")||jsonObject.getString("login_state").equals("4")){
	    				if(jsonObject.getString("login_state").equals("0")){
	    					Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
	    				}else if(jsonObject.getString("login_state").equals("3")){
	    					Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
	    				}else if(jsonObject.getString("login_state").equals("4")){
	    					Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
	    				}
	    				activity.userStore.clearLoginInfo();
	    				Intent intent=new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
	    		}else{
	    			// State 2 carries a new session id. It is saved before return_code is checked,
	    			// so it is kept even when the save itself fails.
	    			if(jsonObject.getString("login_state").equals("2")){
	    				activity.userStore.updateSessionId(activity.currentUser.getUserId(),jsonObject.getString("session_id"));
	        			activity.currentUser.setSessionId(jsonObject.getString("session_id"));
	    			}
					if(jsonObject.getString("return_code").equals("1")){
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						activity.userStore.updateBirth(new String[]{activity.currentUser.getUserId(),birthday});
						activity.finish();
		    			activity.overridePendingTransition(R.anim.animation_slide_in_left,R.anim.animation_slide_out_right);
					}else{
						// Code 0 shows the server's return_msg; any other code shows a generic
						// retry message.
						if(jsonObject.getString("return_code").equals("0")){
							new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage(jsonObject.getString("return_msg"))
							.setPositiveButton("确定", null)
							.show();
						}else{
							new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage("保存失败，请稍后重试！")
							.setPositiveButton("确定", null)
							.show();
						}
					}
	    		}
	    	}catch(Exception e){
	    		// Malformed JSON or a missing login_state, return_code or session_id key ends up
	    		// here.
	    		e.printStackTrace();
	    		Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
	    	}
	    }
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Shown before the background work starts and dismissed first in onPostExecute, whatever
		// the outcome.
		progressDialog.show();
	}
}
