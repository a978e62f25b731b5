/*
 * Fetches one page of comments off the UI thread, then on the UI thread appends them to
 * activity.comments, refreshes the adapter and decides whether the list may load more. Login
 * states 0, 3 and 4 in the reply log the user out and return to MainActivity, and state 2 stores a
 * new session id. On success it also reads the posting rights, fills statsHelper with the groups
 * the user may choose when rights are not Y, and queues the page's avatar URLs with the image
 * loader. The response is dropped unless inputState is enabled when it arrives.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadCommentsTask extends AsyncTask {
	private EventCommentActivity activity = null;
	/**
	 * Read in onPostExecute; while it reports disabled, nothing from the response is applied.
	 */
	private VisibilityFlag inputState = null;
	private SessionInfo session = null;

	public LoadCommentsTask(EventCommentActivity activity, VisibilityFlag state,
			SessionInfo session) {
		this.activity = activity;
		this.inputState = state;
		this.session = session;
	}

	private String fetchCommentList(String... args) {
		String result = null;
		try {
			// Any exception from the request is printed and turned into null, which onPostExecute
			// reports as a connection failure.
			result = WelraFenApi.activity_comments_list(session, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute must be given a real String[], because the varargs array itself is cast here.
		String[] param = (String[]) params;
		return fetchCommentList(param);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		String responseLoad = (String) result;
		if (this.inputState.isEnabled()) {
			if (responseLoad == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
						.show();
				// Load-more is switched back on after every failure so the same page can be
				// requested again.
				activity.commentList.enableLoadMore();
			} else {
				try {
					JSONObject resultLoad = new JSONObject(responseLoad);
					if (resultLoad.getString("login_state").equals("0")
							|| resultLoad.getString("login_state").equals("3")
							|| resultLoad.getString("login_state").equals("4")) {
						activity.accountManager.clearLoginUsers();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
						// Returning right after finish keeps the list from being updated on a
						// closing activity.
						return;
					}
					if (resultLoad.getString("login_state").equals("2")) {
						activity.accountManager
								.updateSessionId(activity.userInfo.getUserId(),
										resultLoad.getString("session_id"));
						// userInfo is reloaded so that ReplyCommentTask, which reads
						// activity.userInfo when its request runs, sends the new session.
						activity.userInfo = activity.accountManager.getLoginAccount();
					}
					if (resultLoad.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(
								resultLoad.getString("return_data"));
						////avatar
						ArrayList<String> imageList = new ArrayList<String>();
						JSONArray jsonArray = new JSONArray(jsonData
								.getString("list"));
						// Each parsed item is appended to the end of the shared list, so pages add
						// up in server order.
						for (int i = 0; i < jsonArray.length(); i++) {
							CommentItem comment = new CommentItem();
							comment.setCommentId(jsonArray.getJSONObject(i)
									.getString("comment_id"));
							comment.setUserId(jsonArray.getJSONObject(i)
									.getString("user_id"));
							comment.setName(jsonArray.getJSONObject(i)
									.getString("name"));
							jsonArray.getJSONObject(i).getString("reply_id");
							comment.setReplyName(jsonArray.getJSONObject(i)
									.getString("reply_name"));
							comment.setReplyStatus(jsonArray.getJSONObject(i)
									.getString("reply_status"));
							comment.setContent(jsonArray.getJSONObject(i)
									.getString("content"));
							comment.setCreateTime(jsonArray.getJSONObject(i)
									.getString("create_time"));
							jsonArray.getJSONObject(i).getString("avatar");
							comment.setType(jsonArray.getJSONObject(i).getString("type"));
							comment.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
							
							comment.setOccupCompany(jsonArray.getJSONObject(i).getString("occup_company")); 
							comment.setOccupPosition(jsonArray.getJSONObject(i).getString("occup_position")); 
							
							if (!jsonArray.getJSONObject(i).isNull("wx_avatar")) {
								jsonArray.getJSONObject(i).getString("wx_avatar");
							}

							String avatar_ = null;
							if (!jsonArray.getJSONObject(i).isNull("avatar"))
								avatar_ = jsonArray.getJSONObject(i).getString("avatar");
							String wx_avatar_ = null;
							if (!jsonArray.getJSONObject(i).isNull("wx_avatar"))
								wx_avatar_ = jsonArray.getJSONObject(i).getString("wx_avatar");
							
							// A non-empty server avatar path other than the default image is made
							// absolute with the fixed app host and takes priority. Otherwise a
							// non-empty wx_avatar is kept as is, and anything else becomes null,
							// which the adapter shows as the default avatar.
							if (avatar_ != null && !avatar_.equals("") && !avatar_.equals("/static/img/app/default_a.png")) {
								wx_avatar_ = "http://www.app.example" + avatar_;
							}else if(wx_avatar_ != null && !wx_avatar_.equals("")){
								//wx_avatar_不动
							}else{
								wx_avatar_ = null;
							}
							
							comment.setAvatar(wx_avatar_);

							activity.comments.add(comment);
							// imageList gets one entry per item, null avatars included.
							imageList.add(comment.getAvatar());
						}

						// A short page ends paging: with page_size 20, a page of 20 keeps
						// load-more on and a page of 7 turns it off.
						if (jsonArray.length() < Integer
								.parseInt(jsonData.getString("page_size"))) {
							activity.commentList.disableLoadMore();
						} else {
							activity.commentList.enableLoadMore();
						}
						// The adapter is refreshed before the rights are read, so the new rows
						// show even if reading the rights fails below.
						activity.commentAdapter.notifyDataSetChanged();

						JSONObject jsonRights = new JSONObject(
								jsonData.getString("comments_rights"));
						String rights = jsonRights.getString("rights");
						if (rights == null || rights.equals("null")){
							rights = "";
						}
						activity.statsHelper.setTitle(rights);

						// Any value other than Y, including the emptied one, shows rightGroupView
						// with the current input text and loads the groups to choose from; Y hides
						// it.
						if (rights == null || !rights.equals("Y")) {
							activity.rightGroupView.setText(activity.commentInput.getText()
									.toString());
							activity.rightGroupView
									.setVisibility(View.VISIBLE);
							String msg = jsonRights.getString("msg");
							JSONArray jsonArrayGroup = new JSONArray(
									jsonRights.getString("group_list"));
							ArrayList<KeyValue> groups = new ArrayList<KeyValue>();
							int indexGroup = 0;
							// Each group becomes a group_id to group_name pair. Subtitle and items
							// go to statsHelper only after the last group, so an exception partway
							// through leaves them unset while the title is already set.
							while (true) {
								if (indexGroup >= jsonArrayGroup.length()) {
									if (msg == null || msg.equals("null")) {
										msg = "";
									}
									activity.statsHelper.setSubtitle(msg);
									activity.statsHelper.setItems(groups);
									break;
								}
								KeyValue entity = new KeyValue();
								entity.setKey(jsonArrayGroup
										.getJSONObject(indexGroup)
										.getString("group_id"));
								entity.setValue(jsonArrayGroup
										.getJSONObject(indexGroup)
										.getString("group_name"));
								groups.add(entity);
								indexGroup++;
							}
						} else {
							activity.rightGroupView.setVisibility(View.GONE);
							activity.rightGroupView.setText(activity.commentInput.getText()
									.toString());
						}

						activity.imageLoader.addPictureUrls(imageList);
						// Returning here keeps the return_code checks below for responses whose
						// code is not 1.
						return;
					}
					if (resultLoad.getString("return_code").equals("0")) {
						Toast.makeText(activity,
								resultLoad.getString("return_msg"), Toast.LENGTH_SHORT).show();
						activity.commentList.enableLoadMore();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						activity.commentList.enableLoadMore();
					}
				} catch (Exception e) {
					// A missing key in any item throws here after earlier items were already
					// appended, which is why the adapter is still refreshed before load-more is
					// re-enabled.
					e.printStackTrace();
					// 刷新列表
					activity.commentAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
					activity.commentList.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
