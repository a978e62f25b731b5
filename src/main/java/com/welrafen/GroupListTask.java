package com.welrafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.WelrafenApi;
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

	private String requestGroupList(String... params) {
		String responseText = null;
		try {
			responseText = WelrafenApi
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
		String _result = (String) result;
		super.onPostExecute(_result);
		if (_result == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(_result);
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(context,
							jsonObject.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					// 注销当前用户
					activity.userManager.logout();
					AppUtil.startMainActivity((Activity) context);
				} else if (jsonObject.getString("login_state").equals("1")
						|| jsonObject.getString("login_state").equals("2")) {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.userManager.updateSessionId(
								activity.currentUser.getUserId(),
								jsonObject.getString("session_id"));
						activity.currentUser = activity.userManager.getCurrentUser();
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
						for (int i = 0; i < datas.length(); i++) {
							PagedResult item = new PagedResult();
							String group_id = datas.getJSONObject(i).getString("group_id");
							item.setGroupId(group_id);
							item.setGroupName(datas.getJSONObject(i).getString("group_name"));
							item.setGroupLogo(datas.getJSONObject(i).getString("group_logo"));
							
							//禁言的处理
							item.setForbiddenActivityComment(datas.getJSONObject(i).getString("forbidden_activity_comment"));
							item.setForbiddenDynamicComment(datas.getJSONObject(i).getString("forbidden_dynamic_comment"));
							item.setForbiddenDynamicPost(datas.getJSONObject(i).getString("forbidden_dynamic_post"));
							item.setForbiddenUserCard(datas.getJSONObject(i).getString("forbidden_user_card"));
							
							
							String str_unreadDynamic=datas.getJSONObject(i).getString("unread_dynamic");
							String str_unreadActivities=datas.getJSONObject(i).getString("unread_activities");
							
							item.setUnreadDynamic(AppUtil.parseIntSafe(str_unreadDynamic));
							item.setUnreadActivities(AppUtil.parseIntSafe(str_unreadActivities));
							activity.groupList.add(item);
							
							if (!currentGroupFlag&&activity.groupId!=null&&!activity.groupId.equals("")&&!activity.groupId.equals("null")&&group_id!=null&&!group_id.equals("")&&!group_id.equals("null")) {
								if (activity.groupId.equals(group_id)) {
									item.setCurrentFlag("Y");
									currentGroupFlag = true;
									currentGroupIndex=i;
								}else{
									item.setCurrentFlag("N");
								}
							}else{
								item.setCurrentFlag("N");
							}
						}
						// 如果当前没有右侧的圈子或者进入的圈子没有包含当前离开的圈子,那么选取第一个为当前的圈子
						if (!currentGroupFlag&& activity.groupList.size() > 0) {
							activity.groupId =  activity.groupList.get(0).getGroupId();
							activity.groupLogo =  activity.groupList.get(0).getGroupLogo();
							activity.groupName =  activity.groupList.get(0).getGroupName();
							
							//禁言的处理
							activity.forbiddenActivityComment=activity.groupList.get(0).getForbiddenActivityComment();
							activity.forbiddenDynamicComment=activity.groupList.get(0).getForbiddenDynamicComment();
							activity.forbiddenDynamicPost=activity.groupList.get(0).getForbiddenDynamicPost();
							activity.forbiddenUserCard=activity.groupList.get(0).getForbiddenUserCard();
							
							 activity.groupList.get(0).setCurrentFlag("Y");
							
						}
						// 保存到数据库
						activity.userManager.saveGroups(sessionService.getUserId(),
								activity.groupList);
						// 刷新集合
						activity.groupAdapter.notifyDataSetChanged();
						if (activity.groupList.size() > 0&&!currentGroupFlag) {
							activity.applyGroupInfo(activity.groupList.get(0));
						}else if(activity.groupList.size() > 0&&currentGroupFlag) //选中了当前项
						{
							Intent intent=new Intent();
						    intent.setAction("current_group");
						    intent.putExtra("groupId", activity.groupList.get(currentGroupIndex).getGroupId());
						    intent.putExtra("unreadCountDynamic", activity.groupList.get(currentGroupIndex).getUnreadDynamic());
						    intent.putExtra("unreadCountActivity", activity.groupList.get(currentGroupIndex).getUnreadActivities());
						    activity.sendBroadcast(intent);
						   
						}else {
							   activity.divide();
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
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			this.listLoader.setEnabled(true);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
