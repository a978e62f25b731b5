package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentLoadTask extends AsyncTask {

	private EventCommentActivity activity = null;
	private UserSession loadState = null;

	public CommentLoadTask(EventCommentActivity activity, UserSession loadState) {
		this.activity = activity;
		this.loadState = loadState;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return postRequest((String[]) arg0);
	}

	private static String postRequest(String... arg0) {
		String result = null;

		try {
			result = HttpUtil.getActivityCommentsList(arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String str = (String) result;
		super.onPostExecute(str);

		// Results of a superseded request are ignored
		if (loadState.isLoggedIn() == true) {
			if (str == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject jO = new JSONObject(str);
					if (jO.getString("login_state").equals("0")
							|| jO.getString("login_state").equals("3")
							|| jO.getString("login_state").equals("4")) {
						// The login is no longer valid: clear it and return to the main screen
						activity.dbHelper.clearLogin();

						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						if (jO.getString("login_state").equals("2")) {
							activity.dbHelper
									.updateSessionId(activity.userInfo.getUserId(), jO.getString("session_id"));
							activity.userInfo.setSessionId(jO.getString("session_id"));
						}

						if (jO.getString("return_code").equals("1")) {
							JSONObject returnObj = new JSONObject(jO.getString("return_data"));

							ArrayList urlList = new ArrayList();
							JSONArray jA = new JSONArray(returnObj.getString("list"));
							for (int i = 0; i < jA.length(); i++) {
								CommentItem item = new CommentItem();

								item.setCommentId(jA.getJSONObject(i).getString("comment_id"));
								item.setUserId(jA.getJSONObject(i).getString("user_id"));
								item.setName(jA.getJSONObject(i).getString("name"));
								jA.getJSONObject(i).getString("reply_id");
								item.setReplyName(jA.getJSONObject(i).getString("reply_name"));
								item.setReplyStatus(jA.getJSONObject(i).getString("reply_status"));
								item.setContent(jA.getJSONObject(i).getString("content"));
								item.setCreateTime(jA.getJSONObject(i).getString("create_time"));
								item.setAvatar(jA.getJSONObject(i).getString("avatar"));
								item.setType(jA.getJSONObject(i).getString("type"));
								item.setGroupId(jA.getJSONObject(i).getString("group_id"));
								item.setOccupCompany(jA.getJSONObject(i).getString("occup_company"));
								item.setOccupPosition(jA.getJSONObject(i).getString("occup_position"));

								activity.comments.add(item);

								urlList.add(jA.getJSONObject(i).getString("avatar"));
							}

							// A page shorter than the page size means there is nothing more to load
							if (jA.length() < Integer.parseInt(returnObj
									.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}

							activity.adapter.notifyDataSetChanged();

							JSONObject commentRightsObj = new JSONObject(returnObj.getString("comments_rights"));
							String rightString = commentRightsObj.getString("rights");
							if (rightString == null || rightString.equals("null")) {
								rightString = "";
							}

							activity.rightGroupInfo.setRights(rightString);
							if (rightString != null && rightString.equals("Y")) {
								activity.previewView.setVisibility(View.GONE);
								activity.previewView.setText(activity.commentInput.getText().toString());
							} else {
								activity.previewView.setText(activity.commentInput.getText().toString());
								activity.previewView.setVisibility(View.VISIBLE);

								String rightMsg = commentRightsObj.getString("msg");

								JSONArray groupListArray = new JSONArray(commentRightsObj.getString("group_list"));
								ArrayList groupList = new ArrayList();
								for (int i = 0; i < groupListArray.length(); i++) {
									KeyValue keyValue = new KeyValue();
									
									keyValue.setKey(groupListArray.getJSONObject(i).getString("group_id"));
									keyValue.setValue(groupListArray.getJSONObject(i).getString("group_name"));
									
									groupList.add(keyValue);
								}
								
								if (rightMsg == null || rightMsg.equals("null")) {
									rightMsg = "";
								}
								
								activity.rightGroupInfo.setMsg(rightMsg);
								activity.rightGroupInfo.setGroupList(groupList);
							}

							activity.connectivityHelper.downloadImages(urlList);
						} else if (jO.getString("return_code").equals("0")) {
							Toast.makeText(activity, jO.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT)
									.show();
							activity.listView.enableLoadMore();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
