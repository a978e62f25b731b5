/*
 * Fetches one page of a user's demands in the background and merges it into the activity on the
 * main thread. doInBackground passes its string arguments to HttpUtil.getUserDemandResources.
 * onPostExecute parses the JSON reply and ends the session on certain login states by clearing
 * stored login data and returning to MainActivity. It saves a renewed session id, appends one
 * DemandInfo per list entry to activity.dataList, and sets the list's load-more state from the
 * page length. It then hands avatar and picture paths to the activity's image loader, and each
 * failure path shows a toast and re-enables loading more.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadDemandsTask extends AsyncTask
{
	private OtherDemandInfoActivity activity = null;
	private UserSession session = null;
	
	public LoadDemandsTask(OtherDemandInfoActivity activity, UserSession session)
	{
		this.activity = activity;
		this.session = session;
	}
	
	/**
	 * Any exception from the request is printed and swallowed, and the null result tells
	 * onPostExecute that the request failed.
	 */
	private static String requestData(String... params)
	{
		String result = null;
		
		try
		{
			result = HttpUtil.getUserDemandResources(params);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		// The whole argument array is cast to String[], so at run time it must actually be a
		// String[].
		return requestData((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		String resultStr = (String)result;
		
		super.onPostExecute(resultStr);
		
		// When the session is not logged in, the reply is dropped entirely and load-more is left
		// as it was.
		if (session.isLoggedIn())
		{
			if (resultStr == null)
			{
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				
				activity.listView.enableLoadMore();
			}
			
			else
			{
				JSONObject jsonObject = null, jsonData = null;
				
				try
				{
					jsonObject = new JSONObject(resultStr);
					
					// States "0", "3" and "4" each show their own message. Then the stored login
					// is cleared, MainActivity opens with CLEAR_TOP and "come_from" set to "Home",
					// and this activity finishes without touching the list.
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
						
						activity.helper.clearLoginInfo();
						
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						
						activity.finish();
					}
					
					else
					{
						// State "2" carries a new session id. It is stored through helper and in
						// the in-memory session before any data is read. Other states leave the
						// session unchanged.
						if (jsonObject.getString("login_state").equals("2"))
						{
							activity.helper.updateSessionId(activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
							
							activity.sessionInfo.setSessionId(jsonObject.getString("session_id"));
						}
						
						// A return_code of "1" means success; "0" shows the server's return_msg,
						// and any other code shows a generic failure.
						if (jsonObject.getString("return_code").equals("1"))
						{
							// return_data and its "list" arrive as JSON text, so each is parsed
							// again from its string.
							jsonData = new JSONObject(jsonObject.getString("return_data"));
							
							// urls collects every path to fetch for the whole page: each avatar
							// plus each kept picture, duplicates included.
							ArrayList<String> urls = new ArrayList<String>();
							JSONArray demandsArray = new JSONArray(jsonData.getString("list"));
							
							for (int i = 0; i < demandsArray.length(); i ++)
							{
								DemandInfo demandInfo = new DemandInfo();
								
								demandInfo.setUserId(demandsArray.getJSONObject(i).getString("user_id"));
								demandInfo.setName(demandsArray.getJSONObject(i).getString("name"));
								demandInfo.setAvatar(demandsArray.getJSONObject(i).getString("avatar"));
								demandInfo.setId(demandsArray.getJSONObject(i).getString("id"));
								demandInfo.setContent(demandsArray.getJSONObject(i).getString("content"));
								demandInfo.setCreateTime(demandsArray.getJSONObject(i).getString("create_time"));
								demandInfo.setCommentCounts(demandsArray.getJSONObject(i).getString("comment_counts"));
								demandInfo.setFavourCounts(demandsArray.getJSONObject(i).getString("favour_counts"));
								demandInfo.setFavour(demandsArray.getJSONObject(i).getString("favour"));
								demandInfo.setContacts(demandsArray.getJSONObject(i).getString("contacts"));
								demandInfo.setContactInformation(demandsArray.getJSONObject(i).getString("contact_information"));
								demandInfo.setLabel(demandsArray.getJSONObject(i).getString("label"));
								demandInfo.setSolveType(demandsArray.getJSONObject(i).getString("solve_type"));
								demandInfo.setContactAuth(demandsArray.getJSONObject(i).getString("contact_auth"));
								demandsArray.getJSONObject(i).getString("delete_flag");
								urls.add(demandsArray.getJSONObject(i).getString("avatar"));
								
								ArrayList<String> imageUrls = new ArrayList<String>();
								
								// There are six fixed slots, pic_1_s to pic_6_s, and a slot is
								// kept when it is neither empty nor "null". For example, "a.jpg",
								// "" and "c.jpg" in the first three slots give pictures [a.jpg,
								// c.jpg], in slot order.
								if (demandsArray.getJSONObject(i).getString("pic_1_s") != null && ! demandsArray.getJSONObject(i).getString("pic_1_s").equals("") && ! demandsArray.getJSONObject(i).getString("pic_1_s").equals("null"))
								{
									imageUrls.add(demandsArray.getJSONObject(i).getString("pic_1_s"));
									urls.add(demandsArray.getJSONObject(i).getString("pic_1_s"));
								}
								
								if (demandsArray.getJSONObject(i).getString("pic_2_s") != null && ! demandsArray.getJSONObject(i).getString("pic_2_s").equals("") && ! demandsArray.getJSONObject(i).getString("pic_2_s").equals("null"))
								{
									imageUrls.add(demandsArray.getJSONObject(i).getString("pic_2_s"));
									urls.add(demandsArray.getJSONObject(i).getString("pic_2_s"));
								}
								
								if (demandsArray.getJSONObject(i).getString("pic_3_s") != null && ! demandsArray.getJSONObject(i).getString("pic_3_s").equals("") && ! demandsArray.getJSONObject(i).getString("pic_3_s").equals("null"))
								{
									imageUrls.add(demandsArray.getJSONObject(i).getString("pic_3_s"));
									urls.add(demandsArray.getJSONObject(i).getString("pic_3_s"));
								}
								
								if (demandsArray.getJSONObject(i).getString("pic_4_s") != null && ! demandsArray.getJSONObject(i).getString("pic_4_s").equals("") && ! demandsArray.getJSONObject(i).getString("pic_4_s").equals("null"))
								{
									imageUrls.add(demandsArray.getJSONObject(i).getString("pic_4_s"));
									urls.add(demandsArray.getJSONObject(i).getString("pic_4_s"));
								}
								
								if (demandsArray.getJSONObject(i).getString("pic_5_s") != null && ! demandsArray.getJSONObject(i).getString("pic_5_s").equals("") && ! demandsArray.getJSONObject(i).getString("pic_5_s").equals("null"))
								{
									imageUrls.add(demandsArray.getJSONObject(i).getString("pic_5_s"));
									urls.add(demandsArray.getJSONObject(i).getString("pic_5_s"));
								}
								
								if (demandsArray.getJSONObject(i).getString("pic_6_s") != null && ! demandsArray.getJSONObject(i).getString("pic_6_s").equals("") && ! demandsArray.getJSONObject(i).getString("pic_6_s").equals("null"))
								{
									imageUrls.add(demandsArray.getJSONObject(i).getString("pic_6_s"));
									urls.add(demandsArray.getJSONObject(i).getString("pic_6_s"));
								}
								
								demandInfo.setCollected(demandsArray.getJSONObject(i).getString("collected"));
								
								demandInfo.setPictures(imageUrls);
								
								// Entries are appended, so dataList grows page by page; nothing
								// here clears it.
								activity.dataList.add(demandInfo);
							}
							
							// A short page marks the end. With page_size 10, a page of 7 calls
							// disableLoadMore, and a page of 10 allows another load.
							if (demandsArray.length() < Integer.parseInt(jsonData.getString("page_size")))
							{
								activity.listView.disableLoadMore();
							}
							
							else
							{
								activity.listView.enableLoadMore();
							}
							
							// The redraw comes after the whole page is appended, and the paths are
							// queued only afterwards.
							activity.listAdapter.notifyDataSetChanged();
							
							activity.imageLoader.addPictureUrls(urls);
						}
						
						else if (jsonObject.getString("return_code").equals("0"))
						{
							Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							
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
					// A parse error, such as a missing key, arrives here. The entries appended
					// before it stay in dataList, and the redraw below shows them.
					e.printStackTrace();
					// Refresh the list
					activity.listAdapter.notifyDataSetChanged();
					
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
