/*
 * Fetches the next page of the supply list through HttpUtil.getGroupSupplyList and, on the main
 * thread, appends the parsed SupplyInfo entries to activity.items. The JSON login_state picks one
 * of three paths: log out to MainActivity, update the stored session id, or go on to return_code.
 * Only return_code "1" adds entries. When that happens, load-more is switched off for a short page
 * and back on otherwise. Every error path also re-enables load-more.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SupplyInfoLoadMoreTask extends AsyncTask
{
	private SupplyInfoActivity activity;
	/**
	 * Read only in onPostExecute. A false isLoggedIn() there ignores the response entirely, with
	 * no toast and no load-more call.
	 */
	private UserSession listInfo = null;

	public SupplyInfoLoadMoreTask(SupplyInfoActivity activity, UserSession info)
	{
		this.activity = activity;
		listInfo = info;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	/**
	 * Returns the response text, or null when getGroupSupplyList throws, and onPostExecute treats
	 * null as a network failure.
	 */
	private static String request(String... params) {
    	String res = null;
		try {
			res = HttpUtil.getGroupSupplyList(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object returnValue)
	{
		// doInBackground only returns a String or null, so this cast holds.
		String result = (String) returnValue;

		super.onPostExecute(result);
		
		// The result is discarded while listInfo.isLoggedIn() is false. A refresh sets it false, so this
		// page is not added to the rebuilt list.
		if (!listInfo.isLoggedIn())
		{
			return;
		}
		if (result == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// The failure path, the error codes and the catch all call listView.enableLoadMore(), the same call
			// made after a full page.
			activity.listView.enableLoadMore();
		}
		else
		{
			try
			{
				JSONObject resJSON = new JSONObject(result);
				// login_state 0, 3 or 4: the session is no longer valid, send the user back to log in
				if (resJSON.getString("login_state").equals("0") || resJSON.getString("login_state").equals("3") || resJSON.getString("login_state").equals("4"))
				{
					if (resJSON.getString("login_state").equals("0"))
					{
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (resJSON.getString("login_state").equals("3"))
					{
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					}
					else if (resJSON.getString("login_state").equals("4"))
					{
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// The stored login is cleared first, then MainActivity is brought up with
					// CLEAR_TOP and "come_from" "Home", and this screen is finished.
					activity.dataStore.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else
				{
					// State "2" carries a replacement session_id. It is saved to dataStore and
					// copied into userInfo, so later requests built from userInfo.getSessionId()
					// send the new value.
					if (resJSON.getString("login_state").equals("2"))
					{
						activity.dataStore.updateSessionId(activity.userInfo.getUserId(),resJSON.getString("session_id"));
						activity.userInfo.setSessionId(resJSON.getString("session_id"));
					}
					if (resJSON.getString("return_code").equals("1"))
					{
						// return_data is read as text and parsed again, and so is its "list"
						// field.
						JSONObject data = new JSONObject(resJSON.getString("return_data"));
						// Collects every avatar plus each non-empty picture URL on this page, in
						// entry order, for the image loader.
						ArrayList imgUrlsWithoutNull = new ArrayList();
						JSONArray list = new JSONArray(data.getString("list"));
						// Each entry must have every key read below. A missing key makes getString
						// throw into the catch, and entries already appended from this page stay
						// in activity.items.
						for (int i = 0; i < list.length(); i++)
						{
							SupplyInfo item = new SupplyInfo();
							item.setUserId(list.getJSONObject(i).getString("user_id"));
							item.setName(list.getJSONObject(i).getString("name"));
							item.setAvatar(list.getJSONObject(i).getString("avatar"));
							imgUrlsWithoutNull.add(list.getJSONObject(i).getString("avatar"));
							item.setId(list.getJSONObject(i).getString("id"));
							item.setContent(list.getJSONObject(i).getString("content"));
							item.setCreateTime(list.getJSONObject(i).getString("create_time"));
							item.setCommentCounts(list.getJSONObject(i).getString("comment_counts"));
							item.setFavourCount(list.getJSONObject(i).getString("favour_counts"));
							item.setFavour(list.getJSONObject(i).getString("favour"));
							item.setContacts(list.getJSONObject(i).getString("contacts"));
							item.setContactInformation(list.getJSONObject(i).getString("contact_information"));
							item.setLabel(list.getJSONObject(i).getString("label"));
							item.setSolveType(list.getJSONObject(i).getString("solve_type"));
							ArrayList picUrls = new ArrayList();
							// A picture slot counts only if its text is neither empty nor the word
							// "null". For example, pic_1_s "a.jpg", pic_2_s "" and pic_3_s "null"
							// give a picUrls list of one element. Slots 1 to 6 are checked in
							// order.
							if (list.getJSONObject(i).getString("pic_1_s") != null && !list.getJSONObject(i).getString("pic_1_s").equals("") && !list.getJSONObject(i).getString("pic_1_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_1_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_1_s"));
							}
							if (list.getJSONObject(i).getString("pic_2_s") != null && !list.getJSONObject(i).getString("pic_2_s").equals("") && !list.getJSONObject(i).getString("pic_2_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_2_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_2_s"));
							}
							if (list.getJSONObject(i).getString("pic_3_s") != null && !list.getJSONObject(i).getString("pic_3_s").equals("") && !list.getJSONObject(i).getString("pic_3_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_3_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_3_s"));
							}
							if (list.getJSONObject(i).getString("pic_4_s") != null && !list.getJSONObject(i).getString("pic_4_s").equals("") && !list.getJSONObject(i).getString("pic_4_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_4_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_4_s"));
							}
							if (list.getJSONObject(i).getString("pic_5_s") != null && !list.getJSONObject(i).getString("pic_5_s").equals("") && !list.getJSONObject(i).getString("pic_5_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_5_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_5_s"));
							}
							if (list.getJSONObject(i).getString("pic_6_s") != null && !list.getJSONObject(i).getString("pic_6_s").equals("") && !list.getJSONObject(i).getString("pic_6_s").equals("null"))
							{
								picUrls.add(list.getJSONObject(i).getString("pic_6_s"));
								imgUrlsWithoutNull.add(list.getJSONObject(i).getString("pic_6_s"));
							}
							item.setUserType(list.getJSONObject(i).getString("user_type"));
							item.setSummary(list.getJSONObject(i).getString("summary"));
							item.setGroupId(list.getJSONObject(i).getString("group_id"));
							item.setContactAuth(list.getJSONObject(i).getString("contact_auth"));
							item.setCollected(list.getJSONObject(i).getString("collected"));
							item.setPictures(picUrls);
							// Appended after the entries already shown, and the list is never
							// cleared here.
							activity.items.add(item);
						}
						
						// For example, page_size "20" with 12 entries calls listView.disableLoadMore(), and 20
						// entries call listView.enableLoadMore().
						if (list.length() < Integer.parseInt(data.getString("page_size")))
						{
							activity.listView.disableLoadMore();
						}
						else
						{
							activity.listView.enableLoadMore();
						}
						// The adapter is notified once, after the whole page is added.
						activity.adapter.notifyDataSetChanged();
						activity.imageLoader.addPictureUrls(imgUrlsWithoutNull);
					}
					else if (resJSON.getString("return_code").equals("0"))
					{
						// Code "0" shows the server's return_msg, and any other code shows a fixed
						// message. Both paths re-enable load-more so another page request can
						// start.
						Toast.makeText(activity, resJSON.getString("return_msg"), Toast.LENGTH_SHORT).show();
						activity.listView.enableLoadMore();
					}
					else
					{
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						activity.listView.enableLoadMore();
					}
				}
			}
			catch (Exception e)
			{
				// Reached on any parse error, including a missing key or a non-numeric page_size.
				// The notify below then shows whatever entries were appended before the error.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}
		}
	}
}
