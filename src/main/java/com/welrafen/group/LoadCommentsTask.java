/*
 * Loads one page of comments in the background and appends it to DynamicCommentActivity's list. On
 * success it sets load-more from the page size and stores the commenting rights. If the rights are
 * not "Y", it also stores the message and allowed group list that CommentItemClickListener later
 * uses. It then hands the avatar URLs to the activity's pauseHelper. Every failure path other than
 * sign-out re-enables load more so the user can retry.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载动态评论
 */
final class LoadCommentsTask extends AsyncTask<Object, Object, Object> {
	
	private DynamicCommentActivity activity = null;
	private UserSession session = null;

	public LoadCommentsTask(DynamicCommentActivity activity, UserSession session) {
		super();
		this.activity = activity;
		this.session = session;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... parms) {
		// The cast requires the caller to pass a String[] to execute, which arrives as the varargs
		// array itself.
		return fetchComments((String[])parms);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String ret = (String)result;
		super.onPostExecute(ret);
		
		// A result that arrives after sign-out is dropped, with no change to the list or to the
		// load-more state.
		if (!session.isLoggedIn()) {
			return;
		} else {
			
			if (ret == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject json = new JSONObject(ret);
					
					// Login states 0, 3 and 4 sign the user out. State 2 means the server issued a
					// new session id, which is saved to storage and to userInfo before the reply
					// is handled.
					if ((!json.getString("login_state").equals("0")) &&
						(!json.getString("login_state").equals("3")) &&
						(!json.getString("login_state").equals("4"))){
						
						if (json.getString("login_state").equals("2")) {
							activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
							activity.userInfo.setSessionId(json.getString("session_id"));
						} 
				
						if (json.getString("return_code").equals("1")) {
							// Each nested value is read with getString and parsed again. This
							// works whether the server sends it as an object or as JSON text.
							JSONObject returnDataObject = new JSONObject(json.getString("return_data"));

							List<String> imageList = new ArrayList<String>();
							
							JSONArray list = new JSONArray(returnDataObject.getString("list"));
							// Items are appended to activity.comments, so each call adds one page
							// after those already loaded. A missing key throws into the catch,
							// keeping the items added so far; the catch notifies the adapter.
							for (int i = 0; i < list.length(); ++i) {
								
								CommentItem item = new CommentItem();
								item.setCommentId(list.getJSONObject(i).getString("comment_id"));
								item.setUserId(list.getJSONObject(i).getString("user_id"));
								item.setName(list.getJSONObject(i).getString("name"));
								list.getJSONObject(i).getString("reply_id");
								item.setReplyName(list.getJSONObject(i).getString("reply_name"));
								item.setReplyStatus(list.getJSONObject(i).getString("reply_status"));
								item.setContent(list.getJSONObject(i).getString("content"));
								item.setCreateTime(list.getJSONObject(i).getString("create_time"));
								item.setAvatar(list.getJSONObject(i).getString("avatar"));
								item.setType(list.getJSONObject(i).getString("type"));
								item.setGroupId(list.getJSONObject(i).getString("group_id"));
								item.setOccupCompany(list.getJSONObject(i).getString("occup_company"));
								item.setOccupPosition(list.getJSONObject(i).getString("occup_position"));
								activity.comments.add(item);
								
								imageList.add(list.getJSONObject(i).getString("avatar"));
							}
							
							// A short page ends paging: with page_size 10, seven items disable
							// load more, while ten keep it enabled.
							if (list.length() < Integer.parseInt(returnDataObject.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
							// The adapter is notified before the rights are parsed, so the new
							// rows show even if the rights block then throws.
							activity.adapter.notifyDataSetChanged();
							
							JSONObject rightObject = new JSONObject(returnDataObject.getString("comments_rights"));
							String rights = rightObject.getString("rights");
							// The literal "null" from the server is stored as an empty string, so
							// shareData's title is "Y" only when the server sent exactly "Y".
							if (rights == null || rights.equals("null")) {
								rights = "";
							}
							activity.shareData.setTitle(rights);
							if (rights == null || !rights.equals("Y")) {
								// The preview mirrors the current input text and is shown only
								// when the rights are not "Y".
								activity.previewView.setText(activity.commentInput.getText().toString());
								activity.previewView.setVisibility(View.VISIBLE);
								
								String rightMsg = rightObject.getString("msg");
								JSONArray jsonGroupList = new JSONArray(rightObject.getString("group_list"));
								List<KeyValue> groupList = new ArrayList<KeyValue>();
								// Each group_id becomes a key and its group_name the value, kept
								// in server order.
								for (int i = 0; i < jsonGroupList.length(); ++i) {
									KeyValue group = new KeyValue();
									group.setKey(jsonGroupList.getJSONObject(i).getString("group_id"));
									group.setValue(jsonGroupList.getJSONObject(i).getString("group_name"));
									groupList.add(group);
								}
								if (rightMsg == null || rightMsg.equals("null")) {
									rightMsg = "";
								}
								// Subtitle and items are replaced only in this branch; when the
								// rights are "Y", the earlier values stay.
								activity.shareData.setSubtitle(rightMsg);
								activity.shareData.setItems(groupList);
								
							} else {
								activity.previewView.setVisibility(View.GONE);
								activity.previewView.setText(activity.commentInput.getText().toString());
							}
							// Runs last, so a throw anywhere above skips registering this page's
							// avatars.
							activity.pauseHelper.addPictureUrls(imageList);
							
						} else if (json.getString("return_code").equals("0")) {
							Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					} else {
						// The stored login is cleared and MainActivity is opened with clear-top
						// and come_from set to Home; then this screen finishes.
						activity.accountHelper.clearLoginInfo();
						
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
	private static String fetchComments(String... args) {
		String ret = null;
		try {
			// Any exception is printed and turned into a null result.
			ret = CommentsLoadTask.requestComments(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
