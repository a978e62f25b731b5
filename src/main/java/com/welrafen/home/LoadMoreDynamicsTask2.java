/*
 * Fetches the next page of personal dynamics and appends it to the activity's dynamicList, reusing
 * the existing adapter and only calling notifyDataSetChanged. The reply is handled only while the
 * UserSession reports logged in; otherwise it is dropped without touching the list or load-more.
 * Login states 0, 3 and 4 log the user out as in the first-page load, and state 2 saves a renewed
 * session id. Unlike the first-page task, it shows no progress dialog, sends no broadcast and
 * starts no unread-count task.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMoreDynamicsTask2 extends AsyncTask
{
    private PersonalDynamicActivity activity;
	/**
	 * Its isLoggedIn flag gates all result handling; LoadDynamicsTask sets the flag false on its
	 * own UserSession after a successful refresh.
	 */
	private UserSession request = null;

	public LoadMoreDynamicsTask2(PersonalDynamicActivity activity,
			UserSession request)
	{
		this.activity = activity;
		this.request = request;
	}

	private static String postRequest(String[] params)
	{
		String result;

		result = null;
		try
		{
			result = HttpUtil.getGroupDynamicList(params);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	protected final Object doInBackground(Object[] params)
	{
		// Converts the Object[] params to String[]; a non-String element throws
		// ArrayStoreException.
		return postRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected final void onPostExecute(Object result)
	{
		String resultString;

		resultString = (String) result;
		super.onPostExecute(result);

		// When the flag is false nothing runs: no toast is shown and load-more is not re-enabled.
		if (this.request.isLoggedIn()) {
			if (resultString == null) {
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置",
						Toast.LENGTH_SHORT).show();
				// Every failure branch re-enables load-more so another load-more can be triggered.
				this.activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject json;
					json = new JSONObject(resultString);

					// The logout path clears login data, starts MainActivity with CLEAR_TOP and
					// finishes; load-more is left unchanged.
					if ((json.getString("login_state").equals("0"))
							|| (json.getString("login_state").equals("3"))
							|| (json.getString("login_state").equals("4"))) {
						if (json.getString("login_state").equals("0")) {
							Toast.makeText(this.activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("3")) {
							Toast.makeText(this.activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("4")) {
							Toast.makeText(this.activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}
						this.activity.dataManager.clearLoginInfo();

						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(this.activity, MainActivity.class);
						this.activity.startActivity(intent);
						this.activity.finish();
					} else {
						// The session renewal is saved before return_code is checked, so it
						// survives a failed load.
						if (json.getString("login_state").equals("2")) {
							this.activity.dataManager.updateSessionId(this.activity.userInfo
									.getUserId(), json.getString("session_id"));
							this.activity.userInfo.setSessionId(json
									.getString("session_id"));
						}
						if (json.getString("return_code").equals("1")) {
							JSONObject returnData = new JSONObject(json.getString("return_data"));
							
	                        ArrayList<String> pathList = new ArrayList<String>(); 
	                        DynamicItem item = null;
							// Items are appended in reply order after the existing ones. If an
							// entry fails to parse, the entries before it stay in the list and the
							// catch redraws them.
							JSONArray entries = new JSONArray(returnData.getString("list"));
							for (int i = 0; i < entries.length(); ++i) 
							{
								item = new DynamicItem();
														
								item.setUserId(entries.getJSONObject(i).getString("user_id"));
								item.setName(entries.getJSONObject(i).getString("name"));
								item.setAvatar(entries.getJSONObject(i).getString("avatar"));
								// pathList collects the avatar and each non-empty picture path for
								// visibilityTracker; as in the first-page load, empty or "null"
								// slots are skipped.
								pathList.add(entries.getJSONObject(i).getString("avatar"));
								item.setId(entries.getJSONObject(i).getString("id"));
								item.setContent(entries.getJSONObject(i).getString("content"));
								item.setCreateTime(entries.getJSONObject(i).getString("create_time"));
								item.setCommentCounts(entries.getJSONObject(i).getString("comment_counts"));
								item.setFavourCounts(entries.getJSONObject(i).getString("favour_counts"));
								item.setFavour(entries.getJSONObject(i).getString("favour"));
								
								//准备动态图片器
								ArrayList items = new ArrayList();
								//如果有图片要显示
								if (entries.getJSONObject(i).getString("pic_1_s") != null
										&& !entries.getJSONObject(i).getString("pic_1_s").equals("")
										&& !entries.getJSONObject(i).getString("pic_1_s").equals("null")) {
									items.add(entries.getJSONObject(i).getString("pic_1_s"));
									pathList.add(entries.getJSONObject(i).getString("pic_1_s"));
								}
								if (entries.getJSONObject(i).getString("pic_2_s") != null
										&& !entries.getJSONObject(i).getString("pic_2_s").equals("")
										&& !entries.getJSONObject(i).getString("pic_2_s").equals("null")) {
									items.add(entries.getJSONObject(i).getString("pic_2_s"));
									pathList.add(entries.getJSONObject(i).getString("pic_2_s"));
								}
								if (entries.getJSONObject(i).getString("pic_3_s") != null
										&& !entries.getJSONObject(i).getString("pic_3_s").equals("")
										&& !entries.getJSONObject(i).getString("pic_3_s").equals("null")) {
									items.add(entries.getJSONObject(i).getString("pic_3_s"));
									pathList.add(entries.getJSONObject(i).getString("pic_3_s"));
								}
								if (entries.getJSONObject(i).getString("pic_4_s") != null
										&& !entries.getJSONObject(i).getString("pic_4_s").equals("")
										&& !entries.getJSONObject(i).getString("pic_4_s").equals("null")) {
									items.add(entries.getJSONObject(i).getString("pic_4_s"));
									pathList.add(entries.getJSONObject(i).getString("pic_4_s"));
								}
								if (entries.getJSONObject(i).getString("pic_5_s") != null
										&& !entries.getJSONObject(i).getString("pic_5_s").equals("")
										&& !entries.getJSONObject(i).getString("pic_5_s").equals("null")) {
									items.add(entries.getJSONObject(i).getString("pic_5_s"));
									pathList.add(entries.getJSONObject(i).getString("pic_5_s"));
								}
								if (entries.getJSONObject(i).getString("pic_6_s") != null
										&& !entries.getJSONObject(i).getString("pic_6_s").equals("")
										&& !entries.getJSONObject(i).getString("pic_6_s").equals("null")) {
									items.add(entries.getJSONObject(i).getString("pic_6_s"));
									pathList.add(entries.getJSONObject(i).getString("pic_6_s"));
								}
								
															
								item.setUserType(entries.getJSONObject(i).getString("user_type"));
								item.setGroupId(entries.getJSONObject(i).getString("group_id"));
								item.setSummary(entries.getJSONObject(i).getString("summary"));
								item.setCollected(entries.getJSONObject(i).getString("collected"));
								item.setSmallPics(items);
								
								activity.dynamicList.add(item);
							}
							// A short page ends paging: with page_size "10", 4 entries disable
							// load-more, while 10 keep it enabled.
							if (entries.length() < 
								Integer.parseInt(returnData.getString("page_size"))) {
								this.activity.listView.disableLoadMore();
							} else {
								this.activity.listView.enableLoadMore();
							}
							this.activity.adapter.notifyDataSetChanged();
							this.activity.visibilityTracker.addPictureUrls(pathList);
							// The return skips the error handling below, which runs only for other
							// return codes.
							return;
						}
						// Code "0" shows the server's return_msg; any other code shows a generic
						// message.
						if (json.getString("return_code").equals("0")) {
							Toast.makeText(this.activity,	json.getString("return_msg"), Toast.LENGTH_SHORT).show();
						    this.activity.listView.enableLoadMore();
						}else {
							Toast.makeText(this.activity, "加载失败，请稍后重试！",Toast.LENGTH_SHORT).show();
						    this.activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// A parse error or a non-numeric page_size lands here; the redraw shows any
					// entries already appended.
					e.printStackTrace();
					// 刷新列表
					this.activity.adapter.notifyDataSetChanged();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					this.activity.listView.enableLoadMore();
				}
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
