/*
 * Fetches one page of play orders in the background and merges it into the activity's list. A
 * lastId of "0" marks the first page. That page shows a loading dialog unless a pull-to-refresh is
 * running, and it clears the list before adding items. Later pages append to the list. After
 * parsing, the task queues the poster URLs for statsHelper, decides from page_size whether
 * load-more stays on, and refreshes the adapter.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadPlayTask extends AsyncTask {
	private MyPlayActivity activity;
    private SessionInfo request = null;
    private LoadingDialog progressDialog = null;
	public LoadPlayTask(MyPlayActivity activity, SessionInfo request) {
		this.activity = activity;
		this.request = request;
		this.progressDialog = new LoadingDialog(this.activity.context);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(this.activity.getResources().getString(R.string.login));
	}
	
	@Override
	protected final void onPreExecute() {
        super.onPreExecute();
        if ("0".equals(this.activity.lastId) || "0" == this.activity.lastId) {
        	if (!activity.isRefreshing) {
        		this.progressDialog.show();
        	}
        }
    }
	
	@Override
	protected final Object doInBackground(Object... args) {
        // Callers must pass the arguments as a String[] array for this cast to hold.
        return requestList((String[]) args);
    }
	
	@Override
	protected final void onPostExecute(Object result) {
        String json = (String) result;
        super.onPostExecute(json);
        this.progressDialog.dismiss();
 		// Null comes from requestList after a caught exception. The refresh indicator is still
 		// stopped.
 		if (json == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            activity.listView.onRefreshComplete();
        } else {
        	// The login and session state of the reply is handed to ImageUtils before the body is
        	// parsed.
        	ImageUtils.handleLoginResponse(this.activity.context, json, this.activity.dataManager, this.request);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject data = new JSONObject(jsonObject.getString("return_data"));
                if ("0".equals(this.activity.lastId) || "0" == this.activity.lastId) {
                	activity.orderList.clear();
                }
                JSONArray items = new JSONArray(data.getString("list"));
                int count = items.length();
                // An empty first page shows the empty view and header. An empty later page turns
                // off load-more and returns before the adapter refresh and onRefreshComplete
                // below.
                if (count == 0) {
                	if ("0".equals(this.activity.lastId) || "0" == this.activity.lastId) {
        				activity.emptyView.setVisibility(View.VISIBLE);
        				activity.headerLayout.setVisibility(View.VISIBLE);
        			} else {
        				activity.listView.disableLoadMore();
        				Toast.makeText(this.activity.context, "没有更多", Toast.LENGTH_SHORT).show();
        				return;
        			}
                } else {
                	activity.emptyView.setVisibility(View.GONE);
                }
                for (int i = 0; i < count; ++i) {
                	Membership membership = new Membership();
                	membership.setId(items.getJSONObject(i).getString("id"));
                	membership.setName(items.getJSONObject(i).getString("name"));
                	membership.setOrderNum(items.getJSONObject(i).getString("order_num"));
                	membership.setAmount(items.getJSONObject(i).getString("amount"));
                	membership.setPoster(items.getJSONObject(i).getString("poster"));
                	membership.setCreateTime(items.getJSONObject(i).getString("create_time"));
                    activity.orderList.add(membership);
                    // Poster paths are also collected in posterUrls, which are passed to
                    // statsHelper just below.
                    activity.posterUrls.add(items.getJSONObject(i).getString("poster"));
                }
                activity.statsHelper.addPictureUrls(activity.posterUrls);
                int pageSize = Integer.parseInt(data.getString("page_size"));
                // With page_size 10, a first page of 7 items turns load-more off and a page of 10
                // leaves it on. Later pages use the running total: 20 keeps load-more on, 23 turns
                // it off.
                if ("0".equals(this.activity.lastId) || "0" == this.activity.lastId) {
                	if (activity.orderList.size() < pageSize) {
                		activity.listView.disableLoadMore();
                	} else {
                		activity.listView.enableLoadMore();
                	}
                } else {
                	if (activity.orderList.size() % pageSize != 0) {
                		activity.listView.disableLoadMore();
                	} else {
                		activity.listView.enableLoadMore();
                	}
                }
                activity.playAdapter.notifyDataSetChanged();
                activity.listView.onRefreshComplete();
            } catch (JSONException e) {
                e.printStackTrace();
                activity.playAdapter.notifyDataSetChanged();
                activity.listView.onRefreshComplete();
                Toast.makeText(this.activity, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	/**
	 * Any exception from the API call is printed and returned as null.
	 */
	private String requestList(String... parameters) {
		String json = null;
		try {
			json = ApiClient.getMyOrderPlayplusList(this.request, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return json;
	}
}
