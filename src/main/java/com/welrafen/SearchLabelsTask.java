/*
 * Fetches recommended search labels in the background and, on the UI thread, rebuilds the
 * activity's label list and label row, then broadcasts the list. Failures are silent: a null
 * response, a return code other than 1 or a parse error shows no toast. A login state of 0, 3 or 4
 * still clears the login and goes to the main activity.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchLabelsTask extends AsyncTask {
	private SearchActivity activity;
	
	private SessionInfo searchRequest = null;
	
	SearchLabelsTask(SearchActivity activity) {
		// Without an explicit session, the login account stored through AppDao is used for the
		// request.
		this(activity, new AppDao(activity).getLoginAccount());
	}

	public SearchLabelsTask(SearchActivity activity, final SessionInfo searchRequest) {
		this.activity = activity;
		
		this.searchRequest = searchRequest;
	}
	
	private String fetchLabels(String... params) {
		String result = null;
		
		try {
			// The task's parameters are not used; only the session goes to the API.
			result = WelraFenApi.recom_search_labels(this.searchRequest);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchLabels((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String labels = (String)result;
		
		if (labels == null) {
			return;
		}
		
		try {
			JSONObject rootObject = new JSONObject(labels.toString());
			
			// 处理用户登录状态
			if (rootObject.getString("login_state").equals("0") || 
				rootObject.getString("login_state").equals("3") ||
				rootObject.getString("login_state").equals("4")) {
				Toast.makeText(activity, rootObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
				// Uses the activity's dataHelper and userInfo fields, not the dbHelper and
				// loginUser that SearchContentTask updates.
				this.activity.dataHelper.clearLoginInfo();
    			ImageUtils.startMainActivity(activity);
				return;
			} else if (rootObject.getString("login_state").equals("2")) {
				this.activity.dataHelper.updateSessionId(this.activity.userInfo.getUserId(), rootObject.getString("session_id"));
				this.activity.userInfo = this.activity.dataHelper.getLoginInfo();
			}
			
			// 处理返回结果
			if (rootObject.getString("return_code").equals("1")) {//执行成功
				JSONObject returnData = new JSONObject(rootObject.getString("return_data"));
				
				JSONArray arrayData = new JSONArray(returnData.getString("list"));
				
				// The list is replaced before parsing, so a JSON error inside the loop leaves a
				// partial list and skips the refresh and the broadcast.
				this.activity.recommendLabels = new ArrayList();
				
				for (int i = 0; i < arrayData.length(); i++) {
					Record account = new Record();
					// Each label's name goes into the second field and its sort value into the
					// count field, both as strings.
					account.setSecond(arrayData.getJSONObject(i).getString("name"));
					account.setCount(arrayData.getJSONObject(i).getString("sort"));
					this.activity.recommendLabels.add(account);
				}
				
				// 刷新标签
				if(this.activity.recommendLabels.size() > 0) {
					// Old label views are removed in both branches; the scroll row is shown only
					// when at least one label came back.
					this.activity.labelLayout.removeAllViews();
					this.activity.showLabels(this.activity.recommendLabels);
					this.activity.labelScroll.setVisibility(View.VISIBLE);
				} else {
					this.activity.labelLayout.removeAllViews();
					this.activity.labelScroll.setVisibility(View.GONE);
				}
				
				// Sent even when the list is empty, so receivers hear about every successful
				// response.
				Intent intent = new Intent();
		    	intent.setAction("search_labels_download_finish");
		    	intent.putExtra("labels_others_search", this.activity.recommendLabels);
		    	this.activity.sendBroadcast(intent);
			} else if (rootObject.getString("return_code").equals("0")) {// 执行失败
				// 失败时不做处理
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
