/*
 * Fetches one page of the user's requests for MyRequestFragment and merges it into requestList.
 * The fragment's page field steers the flow: "0" means a first load or refresh that replaces the
 * list and may show the empty view, while any other value appends rows. After a good response it
 * turns load-more on or off and refreshes the adapter.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.DakaReplyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的请求列表网络Task
 *
 * 
 */
final class RequestListTask extends AsyncTask{

	@Override
	protected final void onPreExecute() {
		// The blocking dialog appears only for a first load that is not a pull-down refresh.
		if(("0".equals(this.fragment.page) || "0" == this.fragment.page) && !this.fragment.isRefreshing){
			dialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast requires execute to receive a String array.
		return request((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		int len;
		String dataStr = (String)result;
		dialog.dismiss();
		// A null result comes from request() swallowing an exception; the pull-down state is still
		// closed.
		if(dataStr == null){
			Toast.makeText(this.fragment.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.fragment.loadMoreView.onRefreshComplete();
		}else{
			ImageUtils.handleLoginResponse(this.fragment.context, dataStr, 
					this.fragment.accountHelper, this.fragment.userInfo);
			try {
				JSONObject reponseJson = new JSONObject(dataStr);
				JSONObject returnData = new JSONObject(reponseJson.getString("return_data"));
				JSONArray reqArray = new JSONArray(returnData.getString("list"));
				
				len = reqArray.length();
				if("0".equals(this.fragment.page) || "0" == this.fragment.page){
					this.fragment.requestList.clear();
					this.fragment.emptyView.setVisibility(View.GONE);
					// The empty view is hidden first and shown again only when the first page has
					// no rows.
					if(len == 0){
						this.fragment.emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					// An empty later page shows a "no more" toast and returns before the list or
					// adapter is touched.
					if(len ==0){
						Toast.makeText(this.fragment.context, "没有更多", 
								Toast.LENGTH_SHORT).show();
						this.fragment.loadMoreView.onRefreshComplete();
						this.fragment.loadMoreView.enableLoadMore();
						return;
					}
				}
				for (int i = 0; i < len; i++) {
					DakaReplyItem item = new DakaReplyItem();
					item.setBigkaId(reqArray.getJSONObject(i).getString("bigka_id"));
					item.setId(reqArray.getJSONObject(i).getString("id"));
					item.setKaName(reqArray.getJSONObject(i).getString("ka_name"));
					item.setKaPhoto(reqArray.getJSONObject(i).getString("ka_photo"));
					item.setUpdateTime(reqArray.getJSONObject(i).getString("update_time"));
					this.fragment.requestList.add(item);
					// Photo URLs gather in this task's own logoUrls and go to settingsHelper once
					// per response.
					this.logoUrls.add(reqArray.getJSONObject(i).getString("ka_photo"));
				}
				
				this.fragment.settingsHelper.addPictureUrls(this.logoUrls);
				
				int pageSize = Integer.parseInt(returnData.getString("page_size"));
				if(!"0".equals(this.fragment.page) && "0" != this.fragment.page){
					// A later page shows load-more only when it came back full, e.g. 10 >= 10.
					if(len >= pageSize){
						this.fragment.loadMoreView.enableLoadMore();
					}else{
						this.fragment.loadMoreView.disableLoadMore();
					}
				}else{
					// On the first page, load-more shows when a full page of pageSize rows came back,
					// e.g. 10 >= 10.
					if(this.fragment.requestList.size() >= pageSize){
						this.fragment.loadMoreView.enableLoadMore();
					}else{
						this.fragment.loadMoreView.disableLoadMore();	
					}
				}
				
				this.fragment.adapter.notifyDataSetChanged();
				this.fragment.loadMoreView.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				// 刷新列表
				this.fragment.adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Any exception from the API call becomes a null result.
	 */
	private String request(String... items){
		String entity = null;
		try {
			entity = ApiClient.getUserOrderBigkaList(this.fragment.userInfo, items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	private LoadingDialog dialog = null;
	private MyRequestFragment fragment;
	private ArrayList logoUrls;

	/**
	 * The dialog is built up front so onPreExecute can show it and onPostExecute can always
	 * dismiss it.
	 */
	public RequestListTask(MyRequestFragment fragment){
		this.fragment = fragment;
		dialog = new LoadingDialog(this.fragment.context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(this.fragment.getResources().getString(R.string.loading));
		logoUrls = new ArrayList();
	}

	

}
