/*
 * Posts a reply to a demand on a background thread while a loading dialog is shown, then applies
 * the JSON reply on the main thread. The dialog is built in the constructor, shown in onPreExecute
 * and dismissed first in onPostExecute. Login states are handled as in the list load: states 0, 3
 * and 4 clear the login and return to MainActivity, and state 2 stores the new session id. On
 * success, the comment count of the item whose id matches itemId is raised by one.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.HttpUtil;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendDemandReplyTask extends AsyncTask<Object, Void, Object> {

	private GroupDemandInfoActivity activity;
	private LoadingDialog progressDialog = null;
	private UserSession helper = null;
	/**
	 * Id of the demand being replied to; it is matched against DemandInfo.getId to find which
	 * count to raise.
	 */
	private String itemId = null;
	
	public SendDemandReplyTask(GroupDemandInfoActivity activity, UserSession helper, String itemId) {
		this.activity = activity;
		
		progressDialog = new LoadingDialog(activity);
		// Touching outside does not close the dialog, so it stays up until onPostExecute dismisses
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		
		this.helper = helper;
		this.itemId = itemId;
	}
	
	private static String sendReply(String... urls) {
		try {
			// Returns the raw response text, or null when the request throws, which onPostExecute
			// reports as a connection failure.
			return HttpUtil.postUserComments(urls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Every argument must be a String for the copy to succeed.
		return sendReply(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
    protected final void onPostExecute(Object result) {
    	final String responseText = (String) result;
        super.onPostExecute(responseText);
        progressDialog.dismiss();
        
        if (responseText == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responseText);
				if (jsonObject.getString("login_state").equals("0") ||
						jsonObject.getString("login_state").equals("3") ||
						jsonObject.getString("login_state").equals("4")) {
            		if (jsonObject.getString("login_state").equals("0")) {
            			Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
            		} else if (jsonObject.getString("login_state").equals("3")) {
            			Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
            		} else if (jsonObject.getString("login_state").equals("4")) {
            			Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
            		}
            		activity.accountHelper.clearLoginInfo();
            		final Intent intent = new Intent();
            		intent.putExtra("come_from", "Home");
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.setClass(activity, MainActivity.class);
    				activity.startActivity(intent);
    				activity.finish();
				} else {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					
					if (jsonObject.getString("return_code").equals("1")) {
	        			// The input is cleared and its hint reset only while the helper reports
	        			// logged in.
	        			if (helper.isLoggedIn()) {
	        				activity.commentInput.setHint(activity.getResources().getString(R.string.demand_reply_hint));
	        				activity.commentInput.setText("");
	        			}
	        			
	        			//更新回复数量
	        			for (int i = 0; i < activity.items.size(); i++) {
	        				int comment_count;
	        				// The loop does not stop at the first match, so every item with this
	        				// id is incremented, and the adapter is refreshed for each one. For
	        				// example, a count of "4" becomes "5". A count that is not an integer
	        				// throws into the catch after the reply was already sent.
	        				if (activity.items.get(i).getId().equals(itemId)) {
	        					comment_count = Integer.parseInt(activity.items.get(i).getCommentCounts()) + 1;
	        					activity.items.get(i).setCommentCounts(comment_count + "");
	        					activity.adapter.notifyDataSetChanged();
	        				}
	        			}
	        		} else if (jsonObject.getString("return_code").equals("0")) {
	        			Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
	        		} else {
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any JSON or number-parsing error shows a network-failure toast; the dialog is
				// already dismissed by this point.
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
    }
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
}
