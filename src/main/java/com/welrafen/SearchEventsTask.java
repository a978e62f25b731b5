/*
 * Runs an activity search off the UI thread and shows the result in SearchActivity's list.
 * doInBackground forwards its arguments to HttpUtil.searchActivity. onPostExecute then parses the
 * JSON reply on the main thread in a set order: first a lost session, then a renewed session, then
 * the result list. The task writes straight into the activity's fields (dataHelper, userInfo,
 * activityList, activityAdapter, activityListView, imageLoader, activityContainer).
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询活动异步任务
 */
final class SearchEventsTask extends AsyncTask{
	
	private SearchActivity activity;//上下文对象
	private UserSession state = null;//请求状态
	/**
	 * Handed to the ResourceAdapter built for the results.
	 */
	private String keyword = "";//搜索关键词
	
	/**
	 * 初始化
	 * @param activity
	 */
	public SearchEventsTask(SearchActivity activity,UserSession state,String keyword){
		super();
		this.activity = activity;
		this.state = state;
		this.keyword = keyword;
	}
	
	/**
	 * 请求活动搜索接口
	 * @param params 接口参数
	 * @return String 服务器返回值
	 */
	private static String requestEvents(String... params){
		
		// Stays null when the request throws, and onPostExecute reports a null result as a network
		// failure.
		String resultStr = null;
		try {
			resultStr = HttpUtil.searchActivity(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String resultStr = requestEvents((String[])params);
		return resultStr;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		// Without a logged-in session the reply is ignored entirely, and the loading dialog is
		// left as it is.
		if(state == null || !state.isLoggedIn()){
			return;
		}
		if(activity.loadingDialog != null){
			if(activity.loadingDialog.isShowing()){
				activity.loadingDialog.dismiss();
			}
		}
		if(result == null){
			Toast.makeText(activity,"网络连接失败，请检查网络配置",Toast.LENGTH_SHORT).show();
		}else{
			try{
				JSONObject jsonResult = new JSONObject(resultStr);
				// Login states 0, 3 and 4 each end the session: the stored login is cleared and
				// MainActivity is opened with CLEAR_TOP before this activity finishes.
				if(jsonResult.getString("login_state").equals("0") || jsonResult.getString("login_state").equals("3")
						|| jsonResult.getString("login_state").equals("4")){
					if(jsonResult.getString("login_state").equals("0")){
						Toast.makeText(activity,"未登录或登录超时，请重新登录",Toast.LENGTH_SHORT).show();
					}else if(jsonResult.getString("login_state").equals("3")){
						Toast.makeText(activity,"密码已修改，请重新登录",Toast.LENGTH_SHORT).show();
					}else if(jsonResult.getString("login_state").equals("4")){
						Toast.makeText(activity,"已在其他设备登录，请重新登录",Toast.LENGTH_SHORT).show();
					}
					activity.dataHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else{
					// State 2 carries a renewed session_id, which is saved to the data helper and
					// to userInfo before the list is read.
					if(jsonResult.getString("login_state").equals("2")){
						activity.dataHelper.updateSessionId(activity.userInfo.getUserId(), jsonResult.getString("session_id"));
						activity.userInfo.setSessionId(jsonResult.getString("session_id"));
					}
					if(jsonResult.getString("return_code").equals("1")){
						//加载活动列表
						JSONObject returnData = new JSONObject(jsonResult.getString("return_data"));
						ArrayList<String> pictures = new ArrayList<String>();
						// The list is replaced rather than appended, so each search starts fresh;
						// pictures collects each big_title_pic in the same order.
						activity.activityList = new ArrayList<EventItem2>();
						JSONArray jsonArray = new JSONArray(returnData.getString("list"));
						for(int i=0;i<jsonArray.length();i++){
							EventItem2 providerItem = new EventItem2();
							providerItem.setId(jsonArray.getJSONObject(i).getString("id"));
							// The value is unused, but getString throws when the key is absent, so
							// a missing group_id or order_flag sends the whole reply to the catch
							// block.
							jsonArray.getJSONObject(i).getString("group_id");
							providerItem.setTitle(jsonArray.getJSONObject(i).getString("title"));
							providerItem.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
							providerItem.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
							// server_time is read once per reply and copied onto every item.
							providerItem.setServerTime(returnData.getString("server_time"));
							providerItem.setAddress(jsonArray.getJSONObject(i).getString("address"));
							providerItem.setProvince(jsonArray.getJSONObject(i).getString("province"));
							providerItem.setCity(jsonArray.getJSONObject(i).getString("city"));
							providerItem.setImage(jsonArray.getJSONObject(i).getString("big_title_pic"));
							providerItem.setReviewId(jsonArray.getJSONObject(i).getString("review_id"));
							providerItem.setGroupName(jsonArray.getJSONObject(i).getString("group_name"));
							jsonArray.getJSONObject(i).getString("order_flag");
							activity.activityList.add(providerItem);
							
							pictures.add(jsonArray.getJSONObject(i).getString("big_title_pic"));
						}
						activity.activityAdapter = new ResourceAdapter(activity,keyword);
						activity.activityListView.setAdapter(activity.activityAdapter);
						// Load-more is enabled only for a full page: with page_size 10, 10 rows
						// enable it, while 7 rows mean this was the last page.
						if(jsonArray.length() >= Integer.parseInt(returnData.getString("page_size"))){
							activity.activityListView.enableLoadMore();
						}
						activity.imageLoader.addPictureUrls(pictures);
						// activityContainer is shown only when the list is empty and hidden
						// otherwise.
						if(activity.activityList.size() == 0){
							activity.activityContainer.setVisibility(View.VISIBLE);
						}else{
							activity.activityContainer.setVisibility(View.GONE);
						}
					}else if(jsonResult.getString("return_code").equals("0")){
						//加载失败，提示错误信息
						Toast.makeText(activity,jsonResult.getString("return_msg"),Toast.LENGTH_SHORT).show();
					}else{
						//加载失败，请稍后重试！
						Toast.makeText(activity,"加载失败，请稍后重试！",Toast.LENGTH_SHORT).show();
					}
				}
			}catch(Exception e){
				// Also reached when page_size is not a number or any expected key is missing.
				e.printStackTrace();
				// 刷新列表
				activity.activityAdapter.notifyDataSetChanged();
				Toast.makeText(activity,"网络访问失败，请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute(){
		super.onPreExecute();
	}
	
	
}
