/*
 * Sends a reply to an existing comment on a background thread through HttpUtil.replyUserComments
 * and handles the result on the UI thread, with the same steps as CommentSendTask2. A loading
 * dialog is shown in onPreExecute and dismissed first in onPostExecute. Login state 0, 3 or 4
 * sends the user back to MainActivity. Return code 1 puts the server's copy of the reply at the
 * head of activity.comments, resets the input and broadcasts refresh_comment_list.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

/**
 * 评论回复
 * 
 *
 */
final class ReplySendTask extends AsyncTask {
	
	private LoadingDialog loadingDialog = null;
	
	private DynamicCommentActivity activity = null;
	
	private UserSession draft = null;
	
	public ReplySendTask(DynamicCommentActivity _activity,UserSession _draft) {
		activity = _activity;
		loadingDialog = new LoadingDialog(_activity);
		// An outside touch does not close the dialog while the reply is in flight.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在发送...");
		draft = _draft;
	}

	/**
	 * Exceptions are printed and returned as null, which onPostExecute treats as no connection.
	 */
	private static String postReply(String ...params){
		String result = null;
		try {
			result = HttpUtil.replyUserComments(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// execute must receive a String[] itself, or this cast throws.
		return postReply((String[])args);
	}

	@Override
	protected final void onPostExecute(Object object) {
		String result = (String) object;
		super.onPostExecute(result);
		loadingDialog.dismiss();
		if(result == null){
	    	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else{
			try {
	    		JSONObject json = new JSONObject(result);
	    		if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")){
					//清除登录信息
					activity.accountHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else{
					// A state of 2 comes with a new session id, which is saved in accountHelper
					// and userInfo before the return code is read.
					if(json.getString("login_state").equals("2")){
			    		activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
			    		activity.userInfo.setSessionId(json.getString("session_id"));
			    	}
					if(json.getString("return_code").equals("1")){
						// return_data is a JSON string whose comment field is itself a JSON
						// string, so it is parsed twice.
						JSONObject returnJson = new JSONObject(json.getString("return_data"));
		    			JSONObject comment = new JSONObject(returnJson.getString("comment"));
		    			CommentItem commentItem = new CommentItem();
		    			commentItem.setCommentId(comment.getString("comment_id"));
						commentItem.setUserId(comment.getString("user_id"));	
						commentItem.setName(comment.getString("name"));	
						commentItem.setAvatar(comment.getString("avatar"));
						// reply_id is not stored, but getString throws when the key is absent, so
						// such a body ends in the catch block.
						comment.getString("reply_id");
						commentItem.setReplyName(comment.getString("reply_name"));
						commentItem.setReplyStatus(comment.getString("reply_status"));
						commentItem.setContent(comment.getString("content"));
						commentItem.setCreateTime(comment.getString("create_time"));
						commentItem.setOccupCompany(comment.getString("occup_company"));
						commentItem.setOccupPosition(comment.getString("occup_position"));
		    			// The reply goes in at index 0 as a top-level row, and setSelection(0)
		    			// scrolls to it.
		    			activity.comments.add(0,commentItem);
		        		activity.adapter.notifyDataSetChanged();
		        		activity.listView.setSelection(0);
		    			//发送成功后清空输入框
		        		if(draft.isLoggedIn()){
		    	    		activity.commentInput.setText("");
		    	    		activity.commentInput.setHint(activity.getResources().getString(R.string.comment_input_hint));
		    	    		activity.replyId = null;
			    			activity.mode = "comment";
		    			}
		    			// The list cannot be empty after the insert, so the empty layout is
		    			// hidden.
		    			if(activity.comments.size()==0){
		        			activity.emptyLayout.setVisibility(View.VISIBLE);
		        		}else{
		        			activity.emptyLayout.setVisibility(View.GONE);
		        		}
					    
		    			Intent intent = new Intent();
						intent.setAction("refresh_comment_list");
						activity.sendBroadcast(intent);
					}else if(json.getString("return_code").equals("0")){
						new AlertDialog.Builder(activity).setTitle("提示").setMessage(json.getString("return_msg"))
						.setPositiveButton("确定", null).show();
					}else{
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity,"网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
	    }
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
}
