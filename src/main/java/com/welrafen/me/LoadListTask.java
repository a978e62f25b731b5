/*
 * Loads another user's dynamics through HttpUtil.getUserDynamics off the UI thread, then rebuilds
 * the activity's list from the JSON reply on the UI thread. onPostExecute closes the loading
 * dialog and branches on login_state: 0, 3 or 4 clear the stored login and return to MainActivity,
 * while 2 saves a new session id and carries on. On return_code 1 it replaces activity.dataList
 * with fresh DynamicItem objects and installs a new DynamicListAdapter2. It then turns load-more
 * on only for a full page and hands the image names to the activity's image loader.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 他人的动态列表的异步加载任务
 * 
 */
final class LoadListTask extends AsyncTask<String, Void, String> {

	/**
	 * Page whose listView, helper, sessionInfo, dataList, listAdapter, imageLoader and emptyLayout
	 * fields this task reads and replaces from onPostExecute.
	 */
	private OtherDynamicActivity activity = null;
	/**
	 * Session object whose logged-in flag is set false after a successful load.
	 */
	private UserSession request = null;

	public LoadListTask(OtherDynamicActivity activity, UserSession request) {
		this.activity = activity;
		this.request = request;
	}

	/**
	 * 执行查询动态列表的请求
	 * 
	 * @return 执行请求的结果
	 */
	private static String requestInBackground(String... params) {
		// Null here stands for a request that threw; onPostExecute treats it as a network failure.
		String result = null;
		try {
			result = HttpUtil.getUserDynamics(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		// Runs off the UI thread; params go to HttpUtil.getUserDynamics unchanged.
		return requestInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog may be null or already hidden, so it is checked before dismissing.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (result == null) { // 如果返回值为null，则说明网络请求有异常
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			// The refresh indicator is stopped here too, since the null path skips the call at the
			// end of the else branch.
			activity.listView.onRefreshComplete();
		} else {
			try {
				// org.json getString throws when a key is absent, so any missing field here or in
				// the loop jumps to the catch below.
				JSONObject jsonObject = new JSONObject(result);
				// login_state is compared as text; the values 0, 3 and 4 share the logout path.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3") || jsonObject
							.getString("login_state").equals("4")) {
					activity.helper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity
					// instance in the task, and finish() closes this page as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					if (jsonObject.getString("login_state").equals("2")) {
						// The new id goes both to the helper's stored copy and to the in-memory
						// sessionInfo, so the two stay equal.
						activity.helper.updateSessionId(
								activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
						activity.sessionInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						request.setLoggedIn(false);
						// Load-more is switched off first and switched back on below only when the
						// page came back full.
						activity.listView.disableLoadMore();
						// return_data, list and comments_rights are each fetched as strings and
						// parsed again into JSON.
						JSONObject returnDataObject = new JSONObject(jsonObject.getString("return_data"));
						ArrayList<String> avatarList = new ArrayList<String>();
						// The list reference is replaced rather than cleared, and a new adapter is
						// set after the loop.
						activity.dataList = new ArrayList<DynamicItem>();
						JSONArray dynamicArray = new JSONArray(returnDataObject.getString("list"));
						for (int i = 0; i < dynamicArray.length(); i++) {
							DynamicItem item = new DynamicItem();
							item.setUserId(dynamicArray.getJSONObject(i).getString("user_id"));
							item.setName(dynamicArray.getJSONObject(i).getString("name"));
							item.setAvatar(dynamicArray.getJSONObject(i).getString("avatar"));
							item.setId(dynamicArray.getJSONObject(i).getString("id"));
							item.setContent(dynamicArray.getJSONObject(i).getString("content"));
							item.setCreateTime(dynamicArray.getJSONObject(i).getString("create_time"));
							item.setType(dynamicArray.getJSONObject(i).getString("type"));
							item.setLabel(dynamicArray.getJSONObject(i).getString("label"));
							item.setCommentCounts(dynamicArray.getJSONObject(i).getString("comment_counts"));
							item.setFavourCounts(dynamicArray.getJSONObject(i).getString("favour_counts"));
							item.setFavour(dynamicArray.getJSONObject(i).getString("favour"));
							item.setOccupCompany(dynamicArray.getJSONObject(i).getString("occup_company"));
							item.setOccupPosition(dynamicArray.getJSONObject(i).getString("occup_position"));
							// avatarList gathers the names handed to the image loader: each item's
							// avatar, its kept small pictures and its big_title_pic; the large
							// pictures are not added.
							avatarList.add(dynamicArray.getJSONObject(i).getString("avatar"));
							ArrayList<String> smallPicList = new ArrayList<String>();
							// Each of pic_1_s to pic_6_s is kept only when it is non-empty and not
							// the text "null", in slot order, so gaps close up: a, "null", c gives
							// [a, c].
							if (dynamicArray.getJSONObject(i).getString("pic_1_s") != null && !dynamicArray.getJSONObject(i).getString("pic_1_s").equals("") && !dynamicArray.getJSONObject(i).getString("pic_1_s").equals("null")) {
								smallPicList.add(dynamicArray.getJSONObject(i).getString("pic_1_s"));
								avatarList.add(dynamicArray.getJSONObject(i).getString("pic_1_s"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_2_s") != null && !dynamicArray.getJSONObject(i).getString("pic_2_s").equals("") && !dynamicArray.getJSONObject(i).getString("pic_2_s").equals("null")) {
								smallPicList.add(dynamicArray.getJSONObject(i).getString("pic_2_s"));
								avatarList.add(dynamicArray.getJSONObject(i).getString("pic_2_s"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_3_s") != null && !dynamicArray.getJSONObject(i).getString("pic_3_s").equals("") && !dynamicArray.getJSONObject(i).getString("pic_3_s").equals("null")) {
								smallPicList.add(dynamicArray.getJSONObject(i).getString("pic_3_s"));
								avatarList.add(dynamicArray.getJSONObject(i).getString("pic_3_s"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_4_s") != null && !dynamicArray.getJSONObject(i).getString("pic_4_s").equals("") && !dynamicArray.getJSONObject(i).getString("pic_4_s").equals("null")) {
								smallPicList.add(dynamicArray.getJSONObject(i).getString("pic_4_s"));
								avatarList.add(dynamicArray.getJSONObject(i).getString("pic_4_s"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_5_s") != null && !dynamicArray.getJSONObject(i).getString("pic_5_s").equals("") && !dynamicArray.getJSONObject(i).getString("pic_5_s").equals("null")) {
								smallPicList.add(dynamicArray.getJSONObject(i).getString("pic_5_s"));
								avatarList.add(dynamicArray.getJSONObject(i).getString("pic_5_s"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_6_s") != null && !dynamicArray.getJSONObject(i).getString("pic_6_s").equals("") && !dynamicArray.getJSONObject(i).getString("pic_6_s").equals("null")) {
								smallPicList.add(dynamicArray.getJSONObject(i).getString("pic_6_s"));
								avatarList.add(dynamicArray.getJSONObject(i).getString("pic_6_s"));
							}
							item.setSmallPics(smallPicList);
							ArrayList<String> bigPicList = new ArrayList<String>();
							// Large pictures pass the same filter into a separate list but are not
							// queued for download here.
							if (dynamicArray.getJSONObject(i).getString("pic_1") != null && !dynamicArray.getJSONObject(i).getString("pic_1").equals("") && !dynamicArray.getJSONObject(i).getString("pic_1").equals("null")) {
								bigPicList.add(dynamicArray.getJSONObject(i).getString("pic_1"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_2") != null && !dynamicArray.getJSONObject(i).getString("pic_2").equals("") && !dynamicArray.getJSONObject(i).getString("pic_2").equals("null")) {
								bigPicList.add(dynamicArray.getJSONObject(i).getString("pic_2"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_3") != null && !dynamicArray.getJSONObject(i).getString("pic_3").equals("") && !dynamicArray.getJSONObject(i).getString("pic_3").equals("null")) {
								bigPicList.add(dynamicArray.getJSONObject(i).getString("pic_3"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_4") != null && !dynamicArray.getJSONObject(i).getString("pic_4").equals("") && !dynamicArray.getJSONObject(i).getString("pic_4").equals("null")) {
								bigPicList.add(dynamicArray.getJSONObject(i).getString("pic_4"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_5") != null && !dynamicArray.getJSONObject(i).getString("pic_5").equals("") && !dynamicArray.getJSONObject(i).getString("pic_5").equals("null")) {
								bigPicList.add(dynamicArray.getJSONObject(i).getString("pic_5"));
							}
							if (dynamicArray.getJSONObject(i).getString("pic_6") != null && !dynamicArray.getJSONObject(i).getString("pic_6").equals("") && !dynamicArray.getJSONObject(i).getString("pic_6").equals("null")) {
								bigPicList.add(dynamicArray.getJSONObject(i).getString("pic_6"));
							}
							item.setPictures(bigPicList);
							item.setCollected(dynamicArray.getJSONObject(i).getString("collected"));
							item.setActivityId(dynamicArray.getJSONObject(i).getString("activity_id"));
							item.setTitle(dynamicArray.getJSONObject(i).getString("title"));
							item.setStartTime(dynamicArray.getJSONObject(i).getString("start_time"));
							dynamicArray.getJSONObject(i).getString("province");
							dynamicArray.getJSONObject(i).getString("city");
							item.setAddress(dynamicArray.getJSONObject(i).getString("address"));
							item.setActivityImage(dynamicArray.getJSONObject(i).getString("big_title_pic"));
							item.setActivityGroupName(dynamicArray.getJSONObject(i).getString("activity_group_name"));
							avatarList.add(dynamicArray.getJSONObject(i).getString("big_title_pic"));
							// comments_rights is a nested object; its rights text, with null or
							// "null" turned into an empty string, becomes the GroupInfo title.
							JSONObject groupObject = new JSONObject(dynamicArray.getJSONObject(i).getString("comments_rights"));
							String r = groupObject.getString("rights");
							GroupInfo groupInfo = new GroupInfo();
							if (r == null || r.equals("null")) {
								r = "";
							}
							groupInfo.setTitle(r);
							// Any rights other than Y also fills the subtitle from msg and the
							// items from group_list, one KeyValue per group with group_id as key
							// and group_name as value; with rights Y those stay unset.
							if (r == null || !r.equals("Y")) {
								String m = groupObject.getString("msg");
								JSONArray groupListArray = new JSONArray(groupObject.getString("group_list"));
								ArrayList<KeyValue> groupList = new ArrayList<KeyValue>();
								for (int j = 0; j < groupListArray.length(); j++) {
									KeyValue kv = new KeyValue();
									kv.setKey(groupListArray.getJSONObject(j).getString("group_id"));
									kv.setValue(groupListArray.getJSONObject(j).getString("group_name"));
									groupList.add(kv);
								}
								if (m == null || m.equals("null")) {
									m = "";
								}
								groupInfo.setSubtitle(m);
								groupInfo.setItems(groupList);
							}
							item.setCommentRights(groupInfo);
							activity.dataList.add(item);
						}
						// The adapter is set only after the loop, so the list view sees the new
						// items once every one has parsed.
						activity.listAdapter = new DynamicListAdapter2(activity);
						activity.listView.setAdapter(activity.listAdapter);
						// page_size is parsed as an int: with page_size 10, ten or more items
						// enable load-more and seven leave it off; a non-numeric value throws into
						// the catch.
						if (dynamicArray.length() >= Integer.parseInt(returnDataObject.getString("page_size"))) {
							activity.listView.enableLoadMore();
						}
						activity.imageLoader.addPictureUrls(avatarList);
						// The empty layout shows only when the reply held zero items.
						if (activity.dataList.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (jsonObject.getString("return_code")
							.equals("0")) {
						// return_code 0 shows the server's own message; any other code shows a
						// generic failure, and in both cases dataList and the adapter are left as
						// they were.
						Toast.makeText(activity, jsonObject
								.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// An exception thrown inside the loop leaves activity.dataList already replaced by
				// a partly filled list; the existing adapter is then notified.
				e.printStackTrace();
				// 刷新列表
				activity.listAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// Reached after every non-null reply, including the logout path and the catch, so the
			// refresh indicator stops on these paths as well.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
