/*
 * Requests a list of demand entries through HttpUtil.getUserDemandResources on a background
 * thread, then turns the JSON reply into the list shown by OtherDemandInfoActivity on the UI
 * thread. doInBackground passes its arguments as a String array to postRequest, which turns any
 * exception into null. onPostExecute first dismisses the loading dialog, then checks login_state.
 * States 0, 3 and 4 end the session and return to MainActivity, and state 2 saves a renewed
 * session id before return_code is read. On return_code 1 it rebuilds activity.dataList, installs
 * a new DemandListAdapter, enables load-more only when the page size is reached and hands every
 * avatar and picture name to the activity's image loader.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class DemandInfoLoadTask extends AsyncTask {
    
    /**
     * Owning screen, whose dialog, list view, adapter, data list, helper and session info
     * onPostExecute reads and replaces on the UI thread.
     */
    private OtherDemandInfoActivity activity;
    /**
     * Touched only on a successful reply (return_code 1), where setLoggedIn(false) is called on
     * it.
     */
    private UserSession session = null;

    public DemandInfoLoadTask(OtherDemandInfoActivity activity,
    		UserSession session) {
        this.activity = activity;
        this.session = session;
    }

    /**
     * Runs on the background thread; any exception from the HTTP call is printed and swallowed, so
     * the caller sees null, which onPostExecute reports as a network failure.
     */
    private static String postRequest(final String... params) {
    	String responseJSON = null;
    	try {
    		responseJSON = HttpUtil.getUserDemandResources(params);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return responseJSON;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
       return postRequest((String[])params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute((String)result);
        
        // The dialog is dismissed before anything else, so it closes for null, unparseable and
        // successful replies alike.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
        	activity.loadingDialog.dismiss();
        }
        
        // Null means postRequest caught an exception. onRefreshComplete is called here because this path
        // returns before the call at the end.
        if (result == null) {
        	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        	activity.listView.onRefreshComplete();
        	return;
        }
        try {
        	// A malformed reply, or a missing key anywhere below, throws into the catch block at
        	// the end, which shows the generic access-failure toast.
        	JSONObject json = new JSONObject((String)result);

        	// States 0, 3 and 4 all end the local session; the inner branch only picks the toast
        	// text.
        	if (json.getString("login_state").equals("0") 
        			|| json.getString("login_state").equals("3")
        			|| json.getString("login_state").equals("4")) {
        		if (json.getString("login_state").equals("0")) {
					Toast.makeText(activity, 
							"未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
				} else if (json.getString("login_state").equals("3")) {
					Toast.makeText(activity, 
							"密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
				} else if (json.getString("login_state").equals("4")) {
					Toast.makeText(activity, 
							"已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
				}
            	
        	    // 清除本地Session
        	    activity.helper.clearLoginInfo();

        	    // 返回 MainActivity 并清除其上的页面
        	    Intent i = new Intent();
        	    i.putExtra("come_from", "Home");
        	    // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
        	    // are closed and it is brought forward.
        	    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	    i.setClass(activity, MainActivity.class);
        	    activity.startActivity(i);
        	    activity.finish();
            } else  {
            	// State 2 carries a new session_id, which is saved both in the helper's stored
            	// login data and in the in-memory sessionInfo; processing then goes on as for a
            	// normal reply.
            	if (json.getString("login_state").equals("2")) {

            		// 更新本地保存的Session
            		activity.helper.updateSessionId(activity.sessionInfo.getUserId(), json.getString("session_id"));
            		activity.sessionInfo.setSessionId(json.getString("session_id"));
            	}
            	
            	// 正常响应状态码
            	if (json.getString("return_code").equals("1")) {
            		
            		// 标记加载完毕
            		session.setLoggedIn(false);
                    // Load-more starts disabled and is re-enabled below only when this page came
                    // back full.
                    activity.listView.disableLoadMore();

                    // 解析 JSON 数据
            		JSONObject data = new JSONObject(json.getString("return_data"));

            		ArrayList<String> imageUrls = new ArrayList<String>();
    				// A new list replaces the old one, so each successful reply is a full reload
    				// rather than an append.
    				activity.dataList = new ArrayList<DemandInfo>();

    				JSONArray list = new JSONArray(data.getString("list"));
    				for (int i = 0; i < list.length(); i++) {
    					DemandInfo item = new DemandInfo();

    					// Every key read here is required for each entry, delete_flag included; if
    					// one entry fails, the entries already added stay in activity.dataList and
    					// the rest of the page is dropped.
    					item.setUserId(list.getJSONObject(i).getString("user_id"));
    					item.setName(list.getJSONObject(i).getString("name"));
    					item.setAvatar(list.getJSONObject(i).getString("avatar"));

    					item.setId(list.getJSONObject(i).getString("id"));
    					item.setContent(list.getJSONObject(i).getString("content"));
    					item.setCreateTime(list.getJSONObject(i).getString("create_time"));
    					item.setCommentCounts(list.getJSONObject(i).getString("comment_counts"));
    					item.setFavourCounts(list.getJSONObject(i).getString("favour_counts"));
    					item.setFavour(list.getJSONObject(i).getString("favour"));
    					item.setContacts(list.getJSONObject(i).getString("contacts"));
    					item.setContactInformation(list.getJSONObject(i).getString("contact_information"));
        				item.setLabel(list.getJSONObject(i).getString("label"));
        				item.setSolveType(list.getJSONObject(i).getString("solve_type"));
    					item.setContactAuth(list.getJSONObject(i).getString("contact_auth"));

    					// 缺少 delete_flag 字段时视为解析失败
    					list.getJSONObject(i).getString("delete_flag");

    					// 头像下载任务加入队列
    					imageUrls.add(list.getJSONObject(i).getString("avatar"));

    					ArrayList<String> pictures = new ArrayList<String>();
    					// Each of pic_1_s to pic_6_s is kept only when it is neither empty nor the
    					// text "null", and a kept one goes to both the item's pictures and the
    					// download queue in slot order. Example: with slots 1 and 3 filled,
    					// pictures is [pic_1_s, pic_3_s] and imageUrls gains avatar, pic_1_s,
    					// pic_3_s.
    					if (list.getJSONObject(i).getString("pic_1_s") != null && 
    							!list.getJSONObject(i).getString("pic_1_s").equals("") &&
    							!list.getJSONObject(i).getString("pic_1_s").equals("null")) {
    						pictures.add(list.getJSONObject(i).getString("pic_1_s"));

    						// 图片下载任务加入队列
    						imageUrls.add(list.getJSONObject(i).getString("pic_1_s"));
    					}
    					if (list.getJSONObject(i).getString("pic_2_s") != null && 
    							!list.getJSONObject(i).getString("pic_2_s").equals("") &&
    							!list.getJSONObject(i).getString("pic_2_s").equals("null")) {
    						pictures.add(list.getJSONObject(i).getString("pic_2_s"));

    						// 图片下载任务加入队列
    						imageUrls.add(list.getJSONObject(i).getString("pic_2_s"));
    					}
    					if (list.getJSONObject(i).getString("pic_3_s") != null && 
    							!list.getJSONObject(i).getString("pic_3_s").equals("") &&
    							!list.getJSONObject(i).getString("pic_3_s").equals("null")) {
    						pictures.add(list.getJSONObject(i).getString("pic_3_s"));

    						// 图片下载任务加入队列
    						imageUrls.add(list.getJSONObject(i).getString("pic_3_s"));
    					}
    					if (list.getJSONObject(i).getString("pic_4_s") != null && 
    							!list.getJSONObject(i).getString("pic_4_s").equals("") &&
    							!list.getJSONObject(i).getString("pic_4_s").equals("null")) {
    						pictures.add(list.getJSONObject(i).getString("pic_4_s"));

    						// 图片下载任务加入队列
    						imageUrls.add(list.getJSONObject(i).getString("pic_4_s"));
    					}
    					if (list.getJSONObject(i).getString("pic_5_s") != null && 
    							!list.getJSONObject(i).getString("pic_5_s").equals("") &&
    							!list.getJSONObject(i).getString("pic_5_s").equals("null")) {
    						pictures.add(list.getJSONObject(i).getString("pic_5_s"));

    						// 图片下载任务加入队列
    						imageUrls.add(list.getJSONObject(i).getString("pic_5_s"));
    					}
    					if (list.getJSONObject(i).getString("pic_6_s") != null && 
    							!list.getJSONObject(i).getString("pic_6_s").equals("") &&
    							!list.getJSONObject(i).getString("pic_6_s").equals("null")) {
    						pictures.add(list.getJSONObject(i).getString("pic_6_s"));

    						// 图片下载任务加入队列
    						imageUrls.add(list.getJSONObject(i).getString("pic_6_s"));
    					}
    					item.setCollected(list.getJSONObject(i).getString("collected"));
    					item.setPictures(pictures);

    					activity.dataList.add(item);
    				}

    				// A fresh DemandListAdapter is set on each successful load, only after
    				// dataList has been fully built.
    				activity.listAdapter = new DemandListAdapter(activity);
    		    	activity.listView.setAdapter(activity.listAdapter);

    		    	// page_size must be numeric text, or parseInt throws into the catch block.
    		    	// Example: page_size 10 with 10 entries enables load-more, while 7 entries
    		    	// leave it disabled as the last page.
    		    	int pageSize = Integer.parseInt(data.getString("page_size"));
    		    	if (list.length() >= pageSize) {
                        activity.listView.enableLoadMore();
                    }
    		    	
    		    	// 启动头像和图片的后台下载任务
    				activity.imageLoader.addPictureUrls(imageUrls);
    				
                    // 如果是空的数据列表时，提示信息
                    if (activity.dataList.size() == 0) {
                    	activity.emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                    	activity.emptyLayout.setVisibility(View.GONE);
                    }
            	} else if (json.getString("return_code").equals("0")) {
            		
            		// 返回码0时，在return_msg中得到错误信息
            		Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
            	} else {
            		Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            	}
            }
        } catch (Exception e) {
        	// This path refreshes the existing adapter instead of building a new one, and it also
        	// catches a non-numeric page_size.
        	e.printStackTrace();
        	// 刷新列表
        	activity.listAdapter.notifyDataSetChanged();
        	Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        // Reached on every path except the null result, which calls onRefreshComplete itself, including
        // after the session-ended redirect.
        activity.listView.onRefreshComplete();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
