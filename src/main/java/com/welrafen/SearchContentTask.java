/*
 * Runs one search request in the background and, on the UI thread, turns the JSON response into
 * DynamicItem objects appended to the search activity's list. doInBackground yields the raw
 * response text, or null when the API call throws. onPostExecute checks the visibility flag, then
 * the login state, then the return code. On success it parses each entry, updates the load-more
 * footer from the page size, notifies the adapter and hands the collected image URLs to the
 * picture loader. Network, server and parse failures show a toast and re-enable the footer so
 * another request can be made.
 */
package com.welrafen;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchContentTask extends AsyncTask {
	private SearchActivity activity;
	
	private VisibilityFlag loginStatus = null;
	private SessionInfo searchRequest = null;
	
	public SearchContentTask(SearchActivity activity, final VisibilityFlag loginStatus, final SessionInfo searchRequest) {
		this.activity = activity;
		
		this.loginStatus = loginStatus;
		this.searchRequest = searchRequest;
	}
	
	/**
	 * Returns the raw response text, or null when the API call throws; the exception is printed
	 * and not rethrown, so onPostExecute treats it as a network failure.
	 */
	private String fetchSearchContent(String... params) {
		String result = null;
		
		try {
			result = WelraFenApi.searchContent(this.searchRequest, params);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs the task to be started with an actual String array; those strings go to
		// the search API unchanged.
		return fetchSearchContent((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String searchContent = (String)result;
		
		// When the flag reports disabled, the response is dropped with no toast, list change or
		// footer update.
		if (!this.loginStatus.isEnabled()){
			return;
		}
		
		// A null body means the call failed; the footer is re-enabled so the same page can be
		// requested again.
		if (searchContent == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.loadMoreFooter.enableLoadMore();
			return;
		}
		
		try {
			JSONObject rootObject = new JSONObject(searchContent.toString());
			
			// 处理用户登录状态
			if (rootObject.getString("login_state").equals("0") || 
				rootObject.getString("login_state").equals("3") ||
				rootObject.getString("login_state").equals("4")) {
				// For login states 0, 3 and 4, the server's message is shown, the stored login is
				// cleared and the app goes to the main activity. The list and footer are left
				// untouched.
				Toast.makeText(activity, rootObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
				this.activity.dbHelper.clearLoginInfo();
    			ImageUtils.startMainActivity(activity);
				return;
			} else if (rootObject.getString("login_state").equals("2")) {
				// State 2 carries a new session id; it is saved for the current user and loginUser
				// is reloaded. Later requests and the click listeners' ownership checks then use
				// the new value.
				this.activity.dbHelper.updateSessionId(this.activity.loginUser.getUserId(), rootObject.getString("session_id"));
				this.activity.loginUser = this.activity.dbHelper.getLoginUser();
			}
			
			// 处理返回结果
			if (rootObject.getString("return_code").equals("1")) {//执行成功
				// return_data is itself a JSON string, so it is parsed again, as is its list
				// field.
				JSONObject returnData = new JSONObject(rootObject.getString("return_data"));
				
				// Per entry, URLs are added in this order: avatar, news title picture, kept small
				// pictures, big title picture. The avatar slot may be null.
				ArrayList picUrls = new ArrayList();
				
				JSONArray arrayData = new JSONArray(returnData.getString("list"));
				
				// Each key read with getString must exist in every entry, since getString throws
				// on a missing key. That aborts the page in the catch below, keeping items already
				// appended but leaving the adapter un-notified.
				for (int i = 0; i < arrayData.length(); i++) {
					DynamicItem item = new DynamicItem();
					
					// 用户头像、用户名称、发布日期
					item.setUserId(arrayData.getJSONObject(i).getString("user_id"));
					item.setName(arrayData.getJSONObject(i).getString("name"));
					item.setAvatar(arrayData.getJSONObject(i).getString("avatar"));
					item.setForbiddenDynamicComment(arrayData.getJSONObject(i).getString("forbidden_dynamic_comment"));
					
					item.setWxAvatar(arrayData.getJSONObject(i).isNull("wx_avatar")?null:arrayData.getJSONObject(i).getString("wx_avatar"));
					
					// The avatar to load is chosen in order: avatar when non-empty and not the
					// default image path, else a non-empty wx_avatar, else null. For example, the
					// default path plus a set wx_avatar yields the wx_avatar. The choice only
					// feeds picUrls; the item keeps the raw avatar.
					String avatar = arrayData.getJSONObject(i).isNull("avatar")?null:arrayData.getJSONObject(i).getString("avatar");
					String wx_avatar = arrayData.getJSONObject(i).isNull("wx_avatar")?null:arrayData.getJSONObject(i).getString("wx_avatar");
					
					if(avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png")) {
						avatar = avatar;
					} else {
						if(wx_avatar != null && !wx_avatar.equals("")) {
							avatar = wx_avatar;
						} else {
							avatar = null;
						}
					}
					
					picUrls.add(avatar);
					
					item.setId(arrayData.getJSONObject(i).getString("id"));
					item.setNewsTitle(arrayData.getJSONObject(i).getString("news_title"));
					item.setNewsImage(arrayData.getJSONObject(i).getString("news_title_pic"));
					item.setContent(arrayData.getJSONObject(i).getString("content"));
					item.setCreateTime(arrayData.getJSONObject(i).getString("create_time"));
					// 添加资源图片
					picUrls.add(arrayData.getJSONObject(i).getString("news_title_pic"));
					
					item.setType(arrayData.getJSONObject(i).getString("type"));
					item.setResourcesType(arrayData.getJSONObject(i).getString("resources_type"));
					// These reads store nothing, but the keys must still be present.
					arrayData.getJSONObject(i).getString("contacts");
					arrayData.getJSONObject(i).getString("contact_information");
					
					// 动态标签
					item.setLabel(arrayData.getJSONObject(i).getString("label"));
					
					// 小图图片路径
					ArrayList smallPics = new ArrayList();
					// Small pictures pic_1_s to pic_6_s are kept in key order when the value is
					// neither empty nor the text null, which is how getString renders a JSON null.
					// Each kept one is also queued for loading.
					if(arrayData.getJSONObject(i).getString("pic_1_s") != null && 
					   !arrayData.getJSONObject(i).getString("pic_1_s").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_1_s").equals("null")) {
						smallPics.add(arrayData.getJSONObject(i).getString("pic_1_s"));
						picUrls.add(arrayData.getJSONObject(i).getString("pic_1_s"));
					}
					if(arrayData.getJSONObject(i).getString("pic_2_s") != null && 
					   !arrayData.getJSONObject(i).getString("pic_2_s").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_2_s").equals("null")) {
						smallPics.add(arrayData.getJSONObject(i).getString("pic_2_s"));
						picUrls.add(arrayData.getJSONObject(i).getString("pic_2_s"));
					}
					if(arrayData.getJSONObject(i).getString("pic_3_s") != null && 
					   !arrayData.getJSONObject(i).getString("pic_3_s").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_3_s").equals("null")) {
						smallPics.add(arrayData.getJSONObject(i).getString("pic_3_s"));
						picUrls.add(arrayData.getJSONObject(i).getString("pic_3_s"));
					}
					if(arrayData.getJSONObject(i).getString("pic_4_s") != null && 
					   !arrayData.getJSONObject(i).getString("pic_4_s").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_4_s").equals("null")) {
						smallPics.add(arrayData.getJSONObject(i).getString("pic_4_s"));
						picUrls.add(arrayData.getJSONObject(i).getString("pic_4_s"));
					}
					if(arrayData.getJSONObject(i).getString("pic_5_s") != null && 
					   !arrayData.getJSONObject(i).getString("pic_5_s").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_5_s").equals("null")) {
						smallPics.add(arrayData.getJSONObject(i).getString("pic_5_s"));
						picUrls.add(arrayData.getJSONObject(i).getString("pic_5_s"));
					}
					if(arrayData.getJSONObject(i).getString("pic_6_s") != null && 
					   !arrayData.getJSONObject(i).getString("pic_6_s").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_6_s").equals("null")) {
						smallPics.add(arrayData.getJSONObject(i).getString("pic_6_s"));
						picUrls.add(arrayData.getJSONObject(i).getString("pic_6_s"));
					}
					
					ArrayList newPics = new ArrayList();
					// Full-size pictures pic_1 to pic_6 pass the same filter but are only stored
					// on the item, not added to picUrls.
					if(arrayData.getJSONObject(i).getString("pic_1") != null && 
					   !arrayData.getJSONObject(i).getString("pic_1").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_1").equals("null")) {
						newPics.add(arrayData.getJSONObject(i).getString("pic_1"));
					}
					if(arrayData.getJSONObject(i).getString("pic_2") != null && 
					   !arrayData.getJSONObject(i).getString("pic_2").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_2").equals("null")) {
						newPics.add(arrayData.getJSONObject(i).getString("pic_2"));
					}
					if(arrayData.getJSONObject(i).getString("pic_3") != null && 
					   !arrayData.getJSONObject(i).getString("pic_3").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_3").equals("null")) {
						newPics.add(arrayData.getJSONObject(i).getString("pic_3"));
					}
					if(arrayData.getJSONObject(i).getString("pic_4") != null && 
					   !arrayData.getJSONObject(i).getString("pic_4").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_4").equals("null")) {
						newPics.add(arrayData.getJSONObject(i).getString("pic_4"));
					}
					if(arrayData.getJSONObject(i).getString("pic_5") != null && 
					   !arrayData.getJSONObject(i).getString("pic_5").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_5").equals("null")) {
						newPics.add(arrayData.getJSONObject(i).getString("pic_5"));
					}
					if(arrayData.getJSONObject(i).getString("pic_6") != null && 
					   !arrayData.getJSONObject(i).getString("pic_6").equals("") &&
					   !arrayData.getJSONObject(i).getString("pic_6").equals("null")) {
						newPics.add(arrayData.getJSONObject(i).getString("pic_6"));
					}
					item.setPictures(newPics);
					
					arrayData.getJSONObject(i).getString("contacts");
					arrayData.getJSONObject(i).getString("contact_information");
					
					item.setUserType(arrayData.getJSONObject(i).getString("user_type"));
					item.setSummary(arrayData.getJSONObject(i).getString("summary"));
					item.setGroupId(arrayData.getJSONObject(i).getString("group_id"));
					item.setOccupCompany(arrayData.getJSONObject(i).getString("occup_company"));
					item.setOccupPosition(arrayData.getJSONObject(i).getString("occup_position"));
					item.setActivityId(arrayData.getJSONObject(i).getString("activity_id"));
					item.setTitle(arrayData.getJSONObject(i).getString("title"));
					item.setStartTime(arrayData.getJSONObject(i).getString("start_time"));
					
					arrayData.getJSONObject(i).getString("province");
					arrayData.getJSONObject(i).getString("city");
					
					item.setAddress(arrayData.getJSONObject(i).getString("address"));
					item.setActivityImage(arrayData.getJSONObject(i).getString("big_title_pic"));
					item.setActivityGroupName(arrayData.getJSONObject(i).getString("activity_group_name"));
					// 添加大图图片路径
					picUrls.add(arrayData.getJSONObject(i).getString("big_title_pic"));
					
					// 评论权限及可选群组
					JSONObject group = new JSONObject(arrayData.getJSONObject(i).getString("comments_rights"));
					
					// comments_rights is a nested JSON string. rights Y sets only the title. Any
					// other value also reads msg and group_list, so those keys must then exist.
					// For example, rights N with two groups gives title N and two KeyValue pairs.
					// The text null becomes an empty title.
					String right = group.getString("rights");
					
					GroupInfo itemGroup = new GroupInfo();
					itemGroup.setTitle(right==null||right.equals("null")?"":right);
					
					if(right == null || !right.equals("Y")) {
						String right_msg = group.getString("msg");
						
						JSONArray groupArray = new JSONArray(group.getString("group_list"));
						
						ArrayList groups = new ArrayList();
						
						// Each group becomes a KeyValue from group_id to group_name, in server
						// order.
						for (int j = 0; j < groupArray.length(); j++) {
							KeyValue kv = new KeyValue();
							kv.setKey(groupArray.getJSONObject(j).getString("group_id"));
							kv.setValue(groupArray.getJSONObject(j).getString("group_name"));
							
							groups.add(kv);
						}
						
						itemGroup.setSubtitle(right_msg==null||right_msg.equals("null")?"":right_msg);
						itemGroup.setItems(groups);
					}
					
					item.setCommentRights(itemGroup);
					
					// 小图
					item.setSmallPics(smallPics);
					
					// Items are appended and never cleared here, so each successful page adds to
					// the rows already shown.
					this.activity.dynamicItems.add(item);
				}
				
				// 显示加载下一页还是显示加载更多或没有更多
				if(arrayData.length() < Integer.parseInt(returnData.getString("page_size"))) {
					this.activity.loadMoreFooter.disableLoadMore();
				} else {
					this.activity.loadMoreFooter.enableLoadMore();
				}
				
				this.activity.adapter.notifyDataSetChanged();
				
				// 加载用户头像和资源图片
				this.activity.pictureLoader.load(picUrls);
			} else if (rootObject.getString("return_code").equals("0")) {// 执行失败
				// Return code 0 shows the server's own message; any other code shows a generic
				// retry message.
				Toast.makeText(this.activity, rootObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
				this.activity.loadMoreFooter.enableLoadMore();
			} else {
				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				this.activity.loadMoreFooter.enableLoadMore();
			}
		} catch (Exception e) {
			// Any JSON error lands here, including errors after some items were appended to the
			// list.
			e.printStackTrace();
			
			Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			this.activity.loadMoreFooter.enableLoadMore();
			return;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
