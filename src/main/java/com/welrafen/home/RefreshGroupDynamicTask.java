/*
 * Reloads the first page of the group feed and replaces the activity's list with it. The task
 * shares state with the activity: it dismisses loadingDialog, swaps items and adapter, switches
 * load-more and the empty layout, and calls onRefreshComplete whenever a result arrives. A
 * successful refresh also starts UnreadCountTask5, clears the isLoggedIn flag on the shared
 * UserSession that LoadMoreGroupDynamicTask checks, and broadcasts the server's new item count.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class RefreshGroupDynamicTask extends AsyncTask<String, Void, String> {
	
	private GroupDynamicActivity activity = null;
	private UserSession refreshView = null;
	
	public RefreshGroupDynamicTask(GroupDynamicActivity activity, UserSession refreshView) {
		
		super();
		this.activity = activity;
		this.refreshView = refreshView;
	}

	@Override
	protected String doInBackground(String... params) {
	
		String result = null;
		
		try{
			// Any exception leaves result null, handled below as a network failure.
			result = HttpUtil.getGroupNewsList(params);
		}catch(Exception e) {
			
			e.printStackTrace();
		}
		
        return result;
	}

    @Override
    protected void onPostExecute(String result) {
    	
        super.onPostExecute(result);
        
        // The dialog may be absent or already closed, so it is dismissed only if it exists and is
        // showing.
        if(this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
        	
        	this.activity.loadingDialog.dismiss();
        }
        
        if(result == null) {
        	
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.listView.onRefreshComplete();
		} else {
			
			try {
				
				JSONObject json = new JSONObject(result);
				
				// Login states "0", "3" and "4" each show their own toast, clear stored login data
				// and return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, finishing this
				// activity.
				if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
					
					if(json.getString("login_state").equals("0")) {
						
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if(json.getString("login_state").equals("3")) {
						
						Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if(json.getString("login_state").equals("4")) {
						
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					
					this.activity.userStore.clearLoginInfo();
					
					Intent intent = new Intent();                                   
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				} else {
					
					// State "2" carries a new session id; it is stored before the values below are
					// read, so UnreadCountTask5 is sent with the new one.
					if (json.getString("login_state").equals("2")) {
						
						this.activity.userStore.updateSessionId(this.activity.userInfo.getUserId(), json.getString("session_id"));
						this.activity.userInfo.setSessionId(json.getString("session_id"));
					}
					
					if (json
						.getString("return_code").equals(
								"1")) {
						
						String account = this.activity.userInfo.getAccount();
						String pwd = this.activity.userInfo.getEncryptPwd();;
						String sessionId = this.activity.userInfo.getSessionId();
						String deviceToken = this.activity.userInfo.getAndroidToken();
						
						// Starts the unread count request with account, encrypted password,
						// session id, device token and app flag; the task is kept in
						// pendingDialog.
						this.activity.pendingDialog = new UnreadCountTask5(this.activity, (byte) 0);
						this.activity.pendingDialog.execute(new String[] {account, pwd, sessionId, deviceToken, "sampleapp" });
						
						// Clearing this flag makes LoadMoreGroupDynamicTask drop any page result
						// that arrives while it stays false.
						this.refreshView.setLoggedIn(false);
						
						// Load-more stays off unless the page-size check below turns it back on.
						this.activity.listView.disableLoadMore();
		
						JSONObject returnData = new JSONObject(json.getString("return_data"));
						
						// new_counts is sent in a broadcast with action "refresh_new_counts" and
						// type "group_dynamic", for receivers registered for that action.
						String unreadCount = returnData.getString("new_counts");
						Intent intent = new Intent();
						intent.putExtra("type", "group_dynamic");
						intent.putExtra("new_counts", unreadCount);
						intent.setAction("refresh_new_counts");
						this.activity.sendBroadcast(intent);
						
						ArrayList<String> imageList = new ArrayList<String>();
						
						// A new list replaces the old one, so the adapter built below holds only
						// this page.
						this.activity.items = new ArrayList<DynamicItem>();
						
						JSONArray array = new JSONArray(returnData.getString("list"));
						
						for(int i = 0; i < array.length(); i++) {
							
							// Every key must be present; a missing one throws JSONException and
							// the catch below reports it before the new adapter is set.
							DynamicItem item = new DynamicItem();
							item.setGroupId(array.getJSONObject(i).getString("group_id"));
							item.setAvatar(array.getJSONObject(i).getString("avatar"));
							item.setName(array.getJSONObject(i).getString("name"));
							item.setUserId(array.getJSONObject(i).getString("user_id"));
							item.setId(array.getJSONObject(i).getString("id"));
							// content, news_summary and type are read but not kept
							array.getJSONObject(i).getString("content");
							item.setCreateTime(array.getJSONObject(i).getString("create_time"));
							item.setNewsTitle(array.getJSONObject(i).getString("news_title"));
							array.getJSONObject(i).getString("news_summary");
							item.setNewsImage(array.getJSONObject(i).getString("news_title_pic"));
							item.setFavourCounts(array.getJSONObject(i).getString("favour_counts"));
							item.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
							item.setFavour(array.getJSONObject(i).getString("favour"));
							array.getJSONObject(i).getString("type");
							item.setUserType(array.getJSONObject(i).getString("user_type"));
							item.setSummary(array.getJSONObject(i).getString("summary"));
							item.setCollected(array.getJSONObject(i).getString("collected"));
							
							this.activity.items.add(item);
							
							imageList.add(array.getJSONObject(i).getString("avatar"));
							imageList.add(array.getJSONObject(i).getString("news_title_pic"));
						}
						
						// A new adapter is made rather than notifying the old one;
						// setAdapterWithTime attaches it to the list view.
						this.activity.adapter = new GroupDynamicAdapter(this.activity);
						this.activity.listView.setAdapterWithTime(this.activity.adapter);
						
						// Load-more turns on only for a full, non-empty page: with page_size "10",
						// 10 entries enable it, 9 do not, and 0 never do even if page_size is "0".
						if(array.length() > 0 && array.length() >= Integer.parseInt(returnData.getString("page_size"))) {
							
							this.activity.listView.enableLoadMore();
						}
						
						this.activity.imageLoader.addPictureUrls(imageList);
						
						// The empty layout shows only when the page had no entries.
						if(this.activity.items.size() == 0) {
							
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							
							this.activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						
						// return_code "0" shows the server's return_msg; other codes show a
						// generic load failure.
						Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e) {
				
				// The notify redraws with whatever adapter the activity holds at that point.
				e.printStackTrace();
				// Refresh the list
				this.activity.adapter.notifyDataSetChanged();
				
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Runs after every reply, success or failure, so the list view's refresh state always
			// ends.
			this.activity.listView.onRefreshComplete();
		}
		
    }

	@Override
    protected void onPreExecute() {
		
		super.onPreExecute();
    }

}
