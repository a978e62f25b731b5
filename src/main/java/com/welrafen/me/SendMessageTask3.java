/*
 * Sends a message in the background using two requests, then updates the chat screen with the
 * reply. The background step calls HttpUtil.getXiaomi and broadcasts the returned xiaomi_info. It
 * then puts that user_id into the parameters and calls HttpUtil.sendFriendMessage. Login failures
 * and other codes from the first call pass through unchanged. onPostExecute handles logout states,
 * session renewal and the success or error codes, and on success appends the sent message to the
 * activity's list.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.MessageItem;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendMessageTask3 extends AsyncTask<String, Integer, String>{
	/**
	 * 进度条
	 */
	private LoadingDialog progressDialog = null;
	/**
	 * 发送消息界面
	 */
	private SendMessageActivity activity = null;
	/**
	 * 发送状态
	 */
	private UserSession inputState = null;
	
	public SendMessageTask3(SendMessageActivity activity, UserSession inputState){
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		// Touching outside cannot close the dialog, so it stays up until onPostExecute dismisses
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		this.inputState = inputState;
	}
	
	/**
	 * 提交消息
	 * @return 					返回提交结果
	 */
	private String requestSendMessage(String...param){
		String response = null;
		try {
			String result = HttpUtil.getXiaomi(param);
			JSONObject jsonObjRecv = new JSONObject(result);
			String loginState = jsonObjRecv.getString("login_state");
			// States 0, 3 and 4 return the raw reply so that onPostExecute runs its logout
			// handling on it.
			if(loginState.equals("0") || loginState.equals("3") || loginState.equals("4")){
				//表示未登录或登录过期
				return result;
			}
			String returnCode = jsonObjRecv.getString("return_code");
			if(returnCode.equals("1")){
				//请求成功
				JSONObject jsonObj2 = new JSONObject(jsonObjRecv.getString("return_data"));
				JSONObject jsonObj3 = new JSONObject(jsonObj2.getString("xiaomi_info"));
				Intent intent = new Intent();
				intent.setAction("load_welrafen_xiaomi_info");
				intent.putExtra("user_id", jsonObj3.getString("user_id"));
				intent.putExtra("avatar", jsonObj3.getString("avatar"));
				intent.putExtra("name", jsonObj3.getString("name"));
				intent.putExtra("summary", jsonObj3.getString("summary"));
				intent.putExtra("xiaomi_info", jsonObj2.getString("xiaomi_info"));
				this.activity.sendBroadcast(intent);
				// Overwrites the sixth parameter with the user id from xiaomi_info, so callers
				// must pass at least six values, and the sixth is replaced before
				// sendFriendMessage sees it.
				param[5] = jsonObj3.getString("user_id");
				response = HttpUtil.sendFriendMessage(param);
			}else {
				response = result;
			}
		} catch (Exception e) {
			// Any network or JSON failure leaves response null, which onPostExecute reports as a
			// connection failure.
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected String doInBackground(String... param) {
		return requestSendMessage(param);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//显示进度条
		progressDialog.show();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//隐藏对话框
		progressDialog.dismiss();
		if(result == null){
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			//对请求结果进行解析
			try {
				JSONObject jsonObj1;
				jsonObj1 = new JSONObject(result);

				String loginState = jsonObj1.getString("login_state");
				// These checks apply to whichever reply came back: the first call's reply on
				// logout or a non-1 code, otherwise the sendFriendMessage reply.
				if(loginState.equals("0") || loginState.equals("3") || loginState.equals("4")){
					//表示未登录或登录过期
					if(jsonObj1.getString("login_state").equals("0")){
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}else if(jsonObj1.getString("login_state").equals("3")){
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}else if(jsonObj1.getString("login_state").equals("4")){
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// Local data is cleared and MainActivity is brought forward with
					// FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above it, before this
					// screen finishes.
					activity.dbHelper.clearAll();
					Intent intent = new Intent();
					intent.putExtra("come_from","Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else {
					// State 2 carries a new session id, which is stored in both the database and
					// accountInfo so the two copies match.
					if(jsonObj1.getString("login_state").equals("2")){
						//重置session_id
						activity.dbHelper.saveSession(activity.accountInfo.getUserId(), jsonObj1.getString("session_id"));
						activity.accountInfo.setSessionId(jsonObj1.getString("session_id"));
					}

					if(jsonObj1.getString("return_code").equals("1")){
						//消息发送成功
						if(this.inputState.isLoggedIn()){
							activity.messageInput.setText("");
						}

						JSONObject jsonObj2 = new JSONObject(jsonObj1.getString("return_data"));
						JSONObject jsonObj3 = new JSONObject(jsonObj2.getString("msg"));

						MessageItem item = new MessageItem();
						// A "sys" message fills only type and content; other types also copy the
						// id, user ids and create time.
						if(jsonObj3.getString("type") != null && jsonObj3.getString("type").equals("sys")){
							item.setType(jsonObj3.getString("type"));
							item.setContent(jsonObj3.getString("content"));
						}else {
							item.setId(jsonObj3.getString("id"));
							item.setUserId(jsonObj3.getString("user_id"));
							item.setOtherId(jsonObj3.getString("other_id"));
							item.setType(jsonObj3.getString("type"));
							item.setContent(jsonObj3.getString("content"));
							item.setCreateTime(jsonObj3.getString("create_time"));
						}

						activity.messages.add(item);
						activity.messageAdapter.notifyDataSetChanged();
						activity.messageList.setSelection(activity.messages.size() - 1);
					}else if(jsonObj1.getString("return_code").equals("0")){
						//请求失败
						new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage(jsonObj1.getString("return_msg"))
						.setPositiveButton("确定", null)
						.show();
					}else {
						new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("发送失败，请稍后重试！").setPositiveButton("确定", null)
						.show();
					}
				}
			} catch (Exception e) {
				// Malformed JSON or a missing key lands here and shows a generic failure toast.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
