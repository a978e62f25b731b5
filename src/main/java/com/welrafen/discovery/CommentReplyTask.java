/*
 * Posts a comment or reply on an event to the server in the background and updates the owning
 * EventCommentActivity from the JSON answer. onPreExecute shows a loading dialog, doInBackground
 * sends eight form fields through postComment, and onPostExecute dismisses the dialog, then acts
 * on login_state and return_code. On success the new comment goes to the top of the activity's
 * list, the input is reset and a broadcast is sent. The task reads and writes the activity's
 * fields directly, so it shares that state with the activity.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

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

final class CommentReplyTask extends AsyncTask{
	private EventCommentActivity activity = null;
	private LoadingDialog dialog = null;
	private UserSession replyState = null;
	
	/**
	 * Touching outside the dialog will not close it, so the loading dialog stays up until
	 * onPostExecute dismisses it.
	 */
	public CommentReplyTask(EventCommentActivity context, UserSession session){
		this.activity = context;
		dialog = new LoadingDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setLoadingText("正在发送...");
		replyState = session;
	}
	
	/**
	 * Expects params in the order account, encrypt_pwd, session_id, android_token, app_flag,
	 * activity_id, content, reply_id. It returns the body only for HTTP 200. Any other status, or
	 * any exception (including fewer than eight params), yields null.
	 */
	private static String postComment(String... params){		
		String responseStr = null;
		HttpResponse response;
		try{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://www.service.example/index.php/app/appuser1_5/activity_comments_reply");
			List postData = new ArrayList();
	    	postData.add(new BasicNameValuePair("account", params[0]));
            postData.add(new BasicNameValuePair("encrypt_pwd", params[1]));
            postData.add(new BasicNameValuePair("session_id", params[2]));
            postData.add(new BasicNameValuePair("android_token", params[3]));
            postData.add(new BasicNameValuePair("app_flag", params[4]));
            postData.add(new BasicNameValuePair("activity_id", params[5]));
            postData.add(new BasicNameValuePair("content", params[6]));
            postData.add(new BasicNameValuePair("reply_id", params[7]));
            // Encodes the form as UTF-8 so non-ASCII comment text reaches the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
            response = httpClient.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == 200){
                responseStr = EntityUtils.toString(response.getEntity());
            }
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
		return responseStr;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return postComment((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		String json = (String)result;
		super.onPostExecute(json);
		// The dialog is dismissed before any branch, so every outcome hides it, including a null
		// result and a parse failure.
		dialog.dismiss();
		if(json == null){
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject jsonData = new JSONObject(json);
				// A login_state of 0, 3 or 4 clears the stored login and returns to MainActivity.
				// FLAG_ACTIVITY_CLEAR_TOP drops the screens above it, and finish closes this one.
				if(jsonData.getString("login_state").equals("0") || jsonData.getString("login_state").equals("3") || jsonData.getString("login_state").equals("4")){
          	  		activity.dbHelper.clearLoginInfo();   
          	  		Intent defineIntent = new Intent();
               		defineIntent.putExtra("come_from","Home");
               		defineIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               		defineIntent.setClass(activity, MainActivity.class);
               		activity.startActivity(defineIntent);
               		activity.finish();
				}else{
					// A login_state of 2 carries a new session_id, which is saved to the database
					// and to the in-memory user before the result is read.
					if(jsonData.getString("login_state").equals("2")){
						activity.dbHelper.updateSessionId(activity.userInfo.getToken(), jsonData.getString("session_id"));
           			 	activity.userInfo.setSessionId(jsonData.getString("session_id"));
					}
					JSONObject returnData = null;
					if(jsonData.getString("return_code").equals("1")){
						// return_data and its comment field arrive as JSON strings, so each is
						// parsed again into an object.
						returnData = new JSONObject(jsonData.getString("return_data"));
						JSONObject dataObject = new JSONObject(returnData.getString("comment"));
						CommentItem item = new CommentItem();
						item.setCommentId(dataObject.getString("comment_id"));
						item.setUserId(dataObject.getString("user_id"));
						item.setName(dataObject.getString("name"));
						item.setAvatar(dataObject.getString("avatar"));
						dataObject.getString("reply_id");
						item.setReplyName(dataObject.getString("reply_name"));
						item.setReplyStatus(dataObject.getString("reply_status"));
						item.setContent(dataObject.getString("content"));	
						item.setCreateTime(dataObject.getString("create_time"));
						item.setOccupCompany(dataObject.getString("occup_company"));
						item.setOccupPosition(dataObject.getString("occup_position"));
						// Inserting at index 0 and selecting position 0 puts the new comment in
						// view at the top.
						activity.comments.add(0, item);
						activity.adapter.notifyDataSetChanged();
						activity.listView.setSelection(0);
						// Returns the input to plain comment mode. The text and reply target are
						// cleared and replyType is set back to comment.
						if(replyState.isLoggedIn()){
							activity.commentInput.setText("");
							activity.commentInput.setHint(activity.getResources().getString(R.string.move_comment));
							activity.replyToId = null;
							activity.replyType = "comment";
						}
						if(activity.comments.size() == 0){
							activity.emptyLayout.setVisibility(View.VISIBLE);
						}else{
							activity.emptyLayout.setVisibility(View.GONE);
						}
						Intent intent = new Intent();
						// Other components listening for this action can react to the posted
						// comment.
						intent.setAction("Activity_Comment_Post_Success");
						activity.sendBroadcast(intent);
					}else if(jsonData.getString("return_code").equals("0")){
						// A return_code of 0 shows the server's return_msg in a dialog. Any other
						// code falls through to a generic failure toast.
						new AlertDialog.Builder(activity)
							.setTitle("提示")
							.setMessage(jsonData.getString("return_msg"))
							.setPositiveButton("确定", null)
							.show();
					}else{
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {
				// getString throws JSONException for a missing key, so a malformed or incomplete
				// response ends here with a toast.
				ex.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown on the UI thread before doInBackground starts.
		dialog.show();
	}
}
