/*
 * Fetches one page of likers in the background through WelraFenApi.content_favour_list with
 * (content id, offset). Back on the UI thread, it appends the parsed rows to the activity's items.
 * A login_state of 0, 3 or 4 clears the stored login and returns to MainActivity, while 2 stores
 * the new session token and carries on. return_code 1 adds the rows, 0 shows the server's message,
 * and anything else shows a generic error. Every failure branch (null result, non-1 return code or
 * exception) turns load-more back on so the user can retry.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.bean.FavourMember;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class FavourMemberLoader extends AsyncTask<String, Void, String> {

	private FavourMemberActivity activity = null;
	
	/**
	 * The flag the activity handed over; if the activity disables it before the result arrives,
	 * onPostExecute does nothing.
	 */
	private VisibilityFlag loadState = null;
	
	/**
	 * Used for the request only; a token refresh updates activity.session, not this field.
	 */
	private SessionInfo session = null;
	
	public FavourMemberLoader(FavourMemberActivity activity,VisibilityFlag loadState,SessionInfo session) {
		this.activity = activity;
		this.loadState = loadState;
		this.session = session;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected final String doInBackground(String... params) {
		// Runs off the UI thread; a null return means the request threw.
		return content_favour_list(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(loadState.isEnabled()) {
			String loadString = null;
			loadString = result;
			
			if(loadString == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				JSONObject response = null;
				try {
					response = new JSONObject(loadString);
					// A missing login_state key throws JSONException, which lands in the catch
					// below.
					if(response.getString("login_state").equals("0")) {
						activity.accountHelper.clearLoginUsers();
						
						Intent it = new Intent();
						it.putExtra("come_from","Home");
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClass(activity, MainActivity.class);
						activity.startActivity(it);
						
						// 销毁当前Activity
						activity.finish();
					} else if(response.getString("login_state").equals("3")) {
						activity.accountHelper.clearLoginUsers();
						
						Intent it = new Intent();
						it.putExtra("come_from","Home");
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClass(activity, MainActivity.class);
						activity.startActivity(it);
						
						// 销毁当前Activity
						activity.finish();
					} else if(response.getString("login_state").equals("4")) {
						activity.accountHelper.clearLoginUsers();
						
						Intent it = new Intent();
						it.putExtra("come_from","Home");
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClass(activity, MainActivity.class);
						activity.startActivity(it);
						
						// 销毁当前Activity
						activity.finish();
					} else {
						// After a token refresh, the same response is still parsed for its
						// return_code.
						if(response.getString("login_state").equals("2")) {
							// 令牌更新
							activity.accountHelper.updateSessionToken(activity.session.getUserId(), response.getString("session_id"));
							
							// 读取最新登录帐号信息
							activity.session = activity.accountHelper.getLoginAccount();
						}
						if(response.getString("return_code").equals("1")) {
							// return_data and its list field arrive as strings holding JSON, so
							// each is parsed again.
							JSONObject response2 = new JSONObject(response.getString("return_data"));
							
							FavourMember item = null;
							
							JSONArray response3 = new JSONArray(response2.getString("list"));
							
							ArrayList returnList = new ArrayList();
							
							for(int i = 0; i < response3.length(); i++) {
								item = new FavourMember();
								// Each row must carry favour_id, user_id, avatar, name,
								// occup_position and occup_company, since getString throws for a
								// missing key and ends the page in the catch below.
								response3.getJSONObject(i).getString("favour_id");
								item.setUserId(response3.getJSONObject(i).getString("user_id"));
								response3.getJSONObject(i).getString("avatar");
								item.setName(response3.getJSONObject(i).getString("name"));
								item.setPosition(response3.getJSONObject(i).getString("occup_position"));
								item.setCompany(response3.getJSONObject(i).getString("occup_company"));
								String hphoneString = null;
								if(!response3.getJSONObject(i).isNull("wx_avatar")) {
									response3.getJSONObject(i).getString("wx_avatar");
								}
								String avatar = null;
								String wxAvatar = null;
								if(response3.getJSONObject(i).isNull("avatar")) {
									avatar = null;
								} else {
									avatar = response3.getJSONObject(i).getString("avatar");
								}
								if(response3.getJSONObject(i).isNull("wx_avatar")) {
									wxAvatar = null;
								} else {
									wxAvatar = response3.getJSONObject(i).getString("wx_avatar");
								}
								// Picks the row's picture. It uses avatar unless that is null,
								// empty or the default image path, then wx_avatar unless null or
								// empty, else null. With avatar "/static/img/app/default_a.png"
								// and wx_avatar "w.jpg", the row gets "w.jpg".
								if(avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
									if(wxAvatar == null || wxAvatar.equals("")) {
										hphoneString = null;
									} else {
										hphoneString = wxAvatar;
									}
								} else {
									hphoneString = avatar;
								}
								item.setAvatar(hphoneString);
								
								activity.items.add(item);
								// returnList holds one picture entry per row, nulls included, in
								// row order for the download queue.
								returnList.add(hphoneString);
							}
							// A short page ends the list. With page_size 20, a page of 13 rows
							// calls disableLoadMore, while exactly 20 rows allow another request.
							if(response3.length() < Integer.parseInt(response2.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
							activity.adapter.notifyDataSetChanged();
							activity.imageLoader.addPictureUrls(returnList);
						} else if(response.getString("return_code").equals("0")) {
							Toast.makeText(activity, response.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// An exception can stop parsing mid-page. Rows already appended stay in items,
					// and the notify below shows them.
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
	
	/**
	 * 点赞人列表
	 * */
	private String content_favour_list(String... params) {
		String resultString = null;
		try {
			// Any exception, from the network or otherwise, becomes a null result.
			resultString = WelraFenApi.content_favour_list(session, params);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
}
