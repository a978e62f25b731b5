/*
 * Fetches one page of the home feed in the background and parses each JSON entry into a
 * DynamicItem. The page is appended to the activity's groupList, the adapter is refreshed, and the
 * page's image URLs are queued for loading. The response is handled only while the session reports
 * logged in. Login states 0, 3 and 4 clear the stored login data and restart MainActivity, while
 * state 2 saves a new session id before the page is read. Each failed load re-enables the
 * load-more footer so the user can retry.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeListTask2 extends AsyncTask
{
	/**
	 * Provides the list, adapter, list view, image loader, data manager and user info that
	 * onPostExecute changes.
	 */
	private AllActivity activity = null;
	/**
	 * Checked first in onPostExecute; when the session is not logged in, the response is dropped
	 * without touching the list or the footer.
	 */
	private UserSession netState = null;
	
	public HomeListTask2(AllActivity activity, UserSession userInfo)
	{
		this.activity = activity;
		this.netState = userInfo;
	}
	
	/**
	 * Returns the raw response text, or null when HttpUtil throws; onPostExecute treats null as a
	 * connection failure.
	 */
	private static String request(String... params)
	{
		String responseMsg = null;
		try
		{
			responseMsg = HttpUtil.getIndexContentByGroup(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return responseMsg;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// The cast holds because request returns only a String or null.
		String responseData = (String) result;
		if (netState.isLoggedIn())
		{
			// A null result, such as one from a caught exception in request, shows a
			// connection-failure toast and re-enables the footer for another try.
			if (responseData == null)
			{
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}
			else
			{
				try
				{
					// Malformed JSON, or a missing login_state or return_code, throws into the
					// catch at the end.
					JSONObject jsonObject = new JSONObject(responseData);
					// login_state 0, 3 or 4: the session is no longer valid, go back to the login screen
					if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4"))
					{
						if (jsonObject.getString("login_state").equals("0"))
						{
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						}
						else if (jsonObject.getString("login_state").equals("3"))
						{
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						}
						else if (jsonObject.getString("login_state").equals("4"))
						{
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}
						
						// Stored login data is cleared before MainActivity starts with CLEAR_TOP
						// and come_from "Home", and this activity then finishes itself.
						activity.dataManager.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
					else
					{
						// login_state 2: the server issued a new session id
						if (jsonObject.getString("login_state").equals("2"))
						{
							// The new id goes both to storage and to the in-memory userInfo, so
							// later requests built from userInfo, such as those from the click
							// listeners, send it.
							activity.dataManager.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
							activity.userInfo.setSessionId(jsonObject.getString("session_id"));
						}
						
						// return_code is still read in state 2, so the page loads after a session
						// refresh.
						if (jsonObject.getString("return_code").equals("1"))
						{
							// return_data and list are parsed from getString's text, which works
							// whether the server sends them as nested JSON or as strings that hold
							// JSON.
							JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
							
							// Collects each item's avatar, title picture, small pictures and big
							// title picture for the image loader, in item order.
							ArrayList imageUrls = new ArrayList();
							ArrayList pageItems = new ArrayList();
							
							JSONArray jsonArray = new JSONArray(returnData.getString("list"));
							for (int i = 0; i < jsonArray.length(); i++)
							{
								DynamicItem item = new DynamicItem();
								// Every key read with getString must be present in each element. A
								// missing key throws, the catch shows a failure toast, and no item
								// from this page is added to groupList.
								item.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
								item.setName(jsonArray.getJSONObject(i).getString("name"));
								item.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
								imageUrls.add(jsonArray.getJSONObject(i).getString("avatar"));
								item.setId(jsonArray.getJSONObject(i).getString("id"));
								item.setNewsTitle(jsonArray.getJSONObject(i).getString("news_title"));
								item.setNewsSummary(jsonArray.getJSONObject(i).getString("news_summary"));
								item.setNewsImage(jsonArray.getJSONObject(i).getString("news_title_pic"));
								item.setContent(jsonArray.getJSONObject(i).getString("content"));
								item.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));
								imageUrls.add(jsonArray.getJSONObject(i).getString("news_title_pic"));
								item.setType(jsonArray.getJSONObject(i).getString("type"));
								item.setResourcesType(jsonArray.getJSONObject(i).getString("resources_type"));
								// contacts, contact_information, solve_type, province and city are
								// read and then discarded; none of them reaches the item.
								jsonArray.getJSONObject(i).getString("contacts");
								jsonArray.getJSONObject(i).getString("contact_information");
								item.setLabel(jsonArray.getJSONObject(i).getString("label"));
								jsonArray.getJSONObject(i).getString("solve_type");
								item.setCommentCounts(jsonArray.getJSONObject(i).getString("comment_counts"));
								item.setFavourCounts(jsonArray.getJSONObject(i).getString("favour_counts"));
								
								ArrayList smallPictures = new ArrayList();
								// A slot is kept only when its text is neither empty nor "null",
								// the text getString gives for a JSON null; for example, pic_1_s
								// "a.jpg", pic_2_s "" and pic_3_s "b.jpg" give [a.jpg, b.jpg].
								if (jsonArray.getJSONObject(i).getString("pic_1_s") != null && !jsonArray.getJSONObject(i).getString("pic_1_s").equals("") && !jsonArray.getJSONObject(i).getString("pic_1_s").equals("null"))
								{
									// Kept small pictures go both to the item's list and to
									// imageUrls for preloading.
									smallPictures.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_2_s") != null && !jsonArray.getJSONObject(i).getString("pic_2_s").equals("") && !jsonArray.getJSONObject(i).getString("pic_2_s").equals("null"))
								{
									smallPictures.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_3_s") != null && !jsonArray.getJSONObject(i).getString("pic_3_s").equals("") && !jsonArray.getJSONObject(i).getString("pic_3_s").equals("null"))
								{
									smallPictures.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_4_s") != null && !jsonArray.getJSONObject(i).getString("pic_4_s").equals("") && !jsonArray.getJSONObject(i).getString("pic_4_s").equals("null"))
								{
									smallPictures.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_5_s") != null && !jsonArray.getJSONObject(i).getString("pic_5_s").equals("") && !jsonArray.getJSONObject(i).getString("pic_5_s").equals("null"))
								{
									smallPictures.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_6_s") != null && !jsonArray.getJSONObject(i).getString("pic_6_s").equals("") && !jsonArray.getJSONObject(i).getString("pic_6_s").equals("null"))
								{
									smallPictures.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
								}
								
								// Full-size pictures pass the same filter but are stored only on
								// the item and are never queued in imageUrls.
								ArrayList pictures = new ArrayList();
								if (jsonArray.getJSONObject(i).getString("pic_1") != null && !jsonArray.getJSONObject(i).getString("pic_1").equals("") && !jsonArray.getJSONObject(i).getString("pic_1").equals("null"))
								{
									pictures.add(jsonArray.getJSONObject(i).getString("pic_1"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_2") != null && !jsonArray.getJSONObject(i).getString("pic_2").equals("") && !jsonArray.getJSONObject(i).getString("pic_2").equals("null"))
								{
									pictures.add(jsonArray.getJSONObject(i).getString("pic_2"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_3") != null && !jsonArray.getJSONObject(i).getString("pic_3").equals("") && !jsonArray.getJSONObject(i).getString("pic_3").equals("null"))
								{
									pictures.add(jsonArray.getJSONObject(i).getString("pic_3"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_4") != null && !jsonArray.getJSONObject(i).getString("pic_4").equals("") && !jsonArray.getJSONObject(i).getString("pic_4").equals("null"))
								{
									pictures.add(jsonArray.getJSONObject(i).getString("pic_4"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_5") != null && !jsonArray.getJSONObject(i).getString("pic_5").equals("") && !jsonArray.getJSONObject(i).getString("pic_5").equals("null"))
								{
									pictures.add(jsonArray.getJSONObject(i).getString("pic_5"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_6") != null && !jsonArray.getJSONObject(i).getString("pic_6").equals("") && !jsonArray.getJSONObject(i).getString("pic_6").equals("null"))
								{
									pictures.add(jsonArray.getJSONObject(i).getString("pic_6"));
								}
								item.setPictures(pictures);
								jsonArray.getJSONObject(i).getString("contacts");
								jsonArray.getJSONObject(i).getString("contact_information");
								// favour and collected keep the server's text; the click listeners
								// treat only "Y" as set.
								item.setFavour(jsonArray.getJSONObject(i).getString("favour"));
								item.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
								item.setSummary(jsonArray.getJSONObject(i).getString("summary"));
								item.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
								item.setCollected(jsonArray.getJSONObject(i).getString("collected"));
								item.setOccupCompany(jsonArray.getJSONObject(i).getString("occup_company"));
								item.setOccupPosition(jsonArray.getJSONObject(i).getString("occup_position"));
								item.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
								item.setTitle(jsonArray.getJSONObject(i).getString("title"));
								item.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
								jsonArray.getJSONObject(i).getString("province");
								jsonArray.getJSONObject(i).getString("city");
								item.setAddress(jsonArray.getJSONObject(i).getString("address"));
								// The big title picture is queued after the small ones, so an
								// item's URLs run avatar, title picture, small pictures, big title
								// picture.
								item.setActivityImage(jsonArray.getJSONObject(i).getString("big_title_pic"));
								item.setActivityGroupName(jsonArray.getJSONObject(i).getString("activity_group_name"));
								imageUrls.add(jsonArray.getJSONObject(i).getString("big_title_pic"));
								
								// comments_rights is a nested object holding rights and, when
								// rights is not "Y", msg and group_list too.
								JSONObject jsonObject2 = new JSONObject(jsonArray.getJSONObject(i).getString("comments_rights"));
								String commentRights = jsonObject2.getString("rights");
								String commentRightMsg = "";
								JSONArray jsonArray2 = null;
								ArrayList groupList = null;
								
								GroupInfo commentInfo = new GroupInfo();
								// A JSON null right becomes the text "null", which is turned into
								// an empty title that still counts as no right.
								if (commentRights == null || commentRights.equals("null"))
								{
									commentRights = "";
								}
								commentInfo.setTitle(commentRights);
								// without the comment right, keep the message and the groups that grant it
								if (commentRights == null || !commentRights.equals("Y"))
								{
									// msg and group_list are required only in this branch, so an
									// item that may comment can leave them out.
									commentRightMsg = jsonObject2.getString("msg");
									jsonArray2 = new JSONArray(jsonObject2.getString("group_list"));
									groupList = new ArrayList();
									for (int m = 0; m < jsonArray2.length(); m++)
									{
										KeyValue groupInfo = new KeyValue();
										// Each group becomes a KeyValue with the group id as key
										// and the group name as value; this is the list that
										// CommentClickListener passes to the group list screen.
										groupInfo.setKey(jsonArray2.getJSONObject(m).getString("group_id"));
										groupInfo.setValue(jsonArray2.getJSONObject(m).getString("group_name"));
										groupList.add(groupInfo);
									}
									// The same "null" text rule applies to the message, so the
									// subtitle ends up empty instead of holding the word null.
									if (commentRightMsg == null || commentRightMsg.equals("null"))
									{
										commentRightMsg = "";
									}
									commentInfo.setSubtitle(commentRightMsg);
									commentInfo.setItems(groupList);
								}
								// When the right is granted, the title is "Y" and the subtitle and
								// items are left unset on the new GroupInfo.
								item.setCommentRights(commentInfo);
								item.setSmallPics(smallPictures);
								
								// Items are collected and appended after the whole page is parsed,
								// never replaced, so this task serves load-more.
								pageItems.add(item);
							}
							activity.groupList.addAll(pageItems);
							
							// a page shorter than page_size means there is nothing more to load
							if (jsonArray.length() < Integer.parseInt(returnData.getString("page_size")))
							{
								// For example, page_size "20" with 12 entries disables the footer
								// and 20 entries enable it; a non-numeric page_size throws into
								// the catch after groupList has already grown.
								activity.listView.disableLoadMore();
							}
							else
							{
								activity.listView.enableLoadMore();
							}
							
							// The adapter is notified after groupList grows, so the list redraws
							// with the new items before the images are queued.
							activity.listAdapter.notifyDataSetChanged();
							activity.imageLoader.addPictureUrls(imageUrls);
						}
						else if (jsonObject.getString("return_code").equals("0"))
						{
							// return_code 0 shows the server's own return_msg as the toast text.
							Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
						else
						{
							// Any other return code gets a generic load-failure toast.
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				}
				catch (Exception e)
				{
					// JSON errors, missing keys and a bad page_size all end here with a failure
					// toast and a re-enabled footer.
					e.printStackTrace();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		// Nothing is prepared before the request; the footer state is set only in onPostExecute.
		super.onPreExecute();
	}
}
