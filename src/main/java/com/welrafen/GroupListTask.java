/*
 * Loads the groups the current user has joined, rebuilds the activity's group list, and decides
 * which group is current. The reply is parsed on the UI thread in onPostExecute. Each group is
 * mapped onto a PagedResult whose generic fields hold group data, the list is saved with
 * saveGroupSwitches, and the adapter is refreshed. Then either applyGroupInfo runs, a
 * "current_group" broadcast is sent, or the group panel is hidden. Whatever the outcome, the
 * listLoader flag is set back to enabled so that another load can start.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.model2.PagedResult;
import com.welrafen.model.SessionInfo;
import com.welrafen.imagecache.VisibilityFlag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子列表
 */
final class GroupListTask extends AsyncTask {
	private BodyFragmentActivity activity = null;
	private Context context = null;
	private SessionInfo sessionService = null;
	private VisibilityFlag listLoader = null;

	public GroupListTask(BodyFragmentActivity activity, Context context,
			SessionInfo sessionService, VisibilityFlag listLoader) {
		this.activity = activity;
		this.context = context;
		this.sessionService = sessionService;
		this.listLoader = listLoader;
	}

	/**
	 * The params are ignored, because the request is built only from the session passed to the
	 * constructor.
	 */
	private String requestGroupList(String... params) {
		String responseText = null;
		try {
			responseText = ApiClient
					.getMyJoinedGroupsForIndex(this.sessionService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return responseText;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return GroupListTask.this.requestGroupList((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		if (response == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.listLoader.setEnabled(true);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// States 0, 3 and 4 clear the logged-in users and return to the main screen,
				// states 1 and 2 go on to the list, and any other state only shows login_msg.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(context,
							jsonObject.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					// 注销当前用户
					activity.userManager.clearLoginUsers();
					ImageUtils.startMainActivity((Activity) context);
				} else if (jsonObject.getString("login_state").equals("1")
						|| jsonObject.getString("login_state").equals("2")) {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.userManager.updateSessionId(
								activity.currentUser.getUserId(),
								jsonObject.getString("session_id"));
						// After a new session id is saved, currentUser is reloaded from storage so
						// that it carries the new id.
						activity.currentUser = activity.userManager.getLoginAccount();
					}
					if (jsonObject.getString("return_code").equals("1")) {
						JSONObject groupDatas = new JSONObject(
								jsonObject.getString("return_data"));
						JSONArray datas = new JSONArray(
								groupDatas.getString("list"));
						boolean currentGroupFlag = false;
						int currentGroupIndex = -1;
						//清空当前集合
						activity.groupList.clear();
						// Field mapping for each group: name is group_id, code is group_name,
						// message is group_logo, nextToken, prevToken, cursor and sessionId hold
						// the four forbidden flags, page and pageSize hold the unread dynamic and
						// activity counts, and token is "Y" only for the current group.
						for (int i = 0; i < datas.length(); i++) {
							PagedResult item = new PagedResult();
							String group_id = datas.getJSONObject(i).getString("group_id");
							item.setName(group_id);
							item.setCode(datas.getJSONObject(i).getString("group_name"));
							item.setMessage(datas.getJSONObject(i).getString("group_logo"));
							
							//禁言的处理
							item.setNextToken(datas.getJSONObject(i).getString("forbidden_activity_comment"));
							item.setPrevToken(datas.getJSONObject(i).getString("forbidden_dynamic_comment"));
							item.setCursor(datas.getJSONObject(i).getString("forbidden_dynamic_post"));
							item.setSessionId(datas.getJSONObject(i).getString("forbidden_user_card"));
							
							
							String str_unreadDynamic=datas.getJSONObject(i).getString("unread_dynamic");
							String str_unreadActivities=datas.getJSONObject(i).getString("unread_activities");
							
							item.setPage(ImageUtils.parseIntSafe(str_unreadDynamic));
							item.setPageSize(ImageUtils.parseIntSafe(str_unreadActivities));
							activity.groupList.add(item);
							
							// Only the first item whose id equals a valid activity.groupId is
							// marked "Y", and once the flag is set every later item gets "N". With
							// groupId "7" and ids 3, 7, 9, the marks are N, Y, N and
							// currentGroupIndex is 1.
							if (!currentGroupFlag&&activity.groupId!=null&&!activity.groupId.equals("")&&!activity.groupId.equals("null")&&group_id!=null&&!group_id.equals("")&&!group_id.equals("null")) {
								if (activity.groupId.equals(group_id)) {
									item.setToken("Y");
									currentGroupFlag = true;
									currentGroupIndex=i;
								}else{
									item.setToken("N");
								}
							}else{
								item.setToken("N");
							}
						}
						// 如果当前没有右侧的圈子或者进入的圈子没有包含当前离开的圈子,那么选取第一个为当前的圈子
						if (!currentGroupFlag&& activity.groupList.size() > 0) {
							activity.groupId =  ((PagedResult) activity.groupList.get(0)).getName();
							activity.groupLogo =  ((PagedResult) activity.groupList.get(0)).getMessage();
							activity.groupName =  ((PagedResult) activity.groupList.get(0)).getCode();
							
							//禁言的处理
							activity.forbiddenActivityComment=((PagedResult) activity.groupList.get(0)).getNextToken();
							activity.forbiddenDynamicComment=((PagedResult) activity.groupList.get(0)).getPrevToken();
							activity.forbiddenDynamicPost=((PagedResult) activity.groupList.get(0)).getCursor();
							activity.forbiddenUserCard=((PagedResult) activity.groupList.get(0)).getSessionId();
							
							 ((PagedResult) activity.groupList.get(0)).setToken("Y");
							
						}
						// 保存到数据库
						activity.userManager.saveGroupSwitches(sessionService.getUserId(),
								activity.groupList);
						// 刷新集合
						activity.groupAdapter.notifyDataSetChanged();
						// When a fallback was chosen, applyGroupInfo switches the screen to it.
						// When the current group was found, only its unread counts are broadcast.
						// An empty list hides the group panel.
						if (activity.groupList.size() > 0&&!currentGroupFlag) {
							activity.applyGroupInfo((PagedResult) activity.groupList.get(0));
						}else if(activity.groupList.size() > 0&&currentGroupFlag) //选中了当前项
						{
							Intent intent=new Intent();
						    intent.setAction("current_group");
						    intent.putExtra("groupId", ((PagedResult) activity.groupList.get(currentGroupIndex)).getName());
						    intent.putExtra("unreadCountDynamic", ((PagedResult) activity.groupList.get(currentGroupIndex)).getPage());
						    intent.putExtra("unreadCountActivity", ((PagedResult) activity.groupList.get(currentGroupIndex)).getPageSize());
						    activity.sendBroadcast(intent);
						   
						}else {
							   activity.hideGroupPanel();
						   }
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(context,
								jsonObject.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "访问失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context,
							jsonObject.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 刷新列表
				activity.groupAdapter.notifyDataSetChanged();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Re-enabling the flag lets LoginStateReceiver start another load; that receiver
			// checks isEnabled before it builds a new task.
			this.listLoader.setEnabled(true);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
