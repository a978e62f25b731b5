/*
 * Fetches the next page of bookings off the main thread and appends it to the fragment's list.
 * doInBackground returns the raw JSON or null. onPostExecute checks the login state, turns each
 * row into a Membership, refreshes the adapter, sets the load-more footer from the page size and
 * queues poster URLs for the image loader. It writes straight into the fragment's items, adapter,
 * listView, session and dataManager.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BookingListTask extends AsyncTask {

	private Context context = null;
	private SessionInfo user = null;
	private BookingFragment fragment = null;
	private VisibilityFlag loader = null;
	public BookingListTask(BookingFragment fragment, Context context, SessionInfo user, VisibilityFlag loader){
		super();
		this.fragment = fragment;
		this.context = context;
		this.user = user;
		this.loader = loader;
	}

	/**
	 * Any exception from the API call is printed and turned into null, which onPostExecute reports
	 * as a network failure.
	 */
	private String requestData(String... params){
		String json = null;
		try {
			json = ApiClient.getPlayplusListByType(this.user, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The cast holds only when execute() was called with String arguments; they are passed on
		// unchanged as the request parameters.
		return this.requestData((String[])params); 
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		String jsonString = (String)result;
		super.onPostExecute(jsonString);
		// When the shared VisibilityFlag is enabled the result is dropped, leaving the list and
		// the load-more footer untouched.
		if(this.loader.isEnabled()) return;
		
		if(jsonString == null){
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.fragment.listView.enableLoadMore();
    	}else{
    		try {
    			JSONObject json = new JSONObject(jsonString);
    			// States 0, 3 and 4 clear the stored login and start the main activity through
    			// ImageUtils; the context must be an Activity for this cast.
    			if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")){
        			Toast.makeText(this.context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
        			this.fragment.dataManager.clearLoginUsers();	//清空用户信息
        			ImageUtils.startMainActivity((Activity)this.context);
        		}else if(json.getString("login_state").equals("1") || json.getString("login_state").equals("2")){
        			// State 2 carries a new session id, which is saved and the fragment's session
        			// reloaded before the data is read.
        			if(json.getString("login_state").equals("2")){//自动登录成功
        				this.fragment.dataManager.updateSessionToken(this.fragment.session.getUserId(), json.getString("session_id"));
        				this.fragment.session = this.fragment.dataManager.getLoginAccount();
        			}
        			if(json.getString("return_code").equals("1")){
	    				JSONObject data = new JSONObject(json.getString("return_data"));
	    				int pageSize = Integer.parseInt(data.getString("page_size"));
	    				ArrayList<String> urls = new ArrayList<String>();
	    				
	    				JSONArray bookings = new JSONArray(data.getString("list"));
	    				for(int x=0;x < bookings.length();x++){
	    					Membership ptOrder = new Membership();
		    				ptOrder.setId(bookings.getJSONObject(x).getString("id"));
		    				ptOrder.setName(bookings.getJSONObject(x).getString("name"));
		    				ptOrder.setPoster(bookings.getJSONObject(x).getString("poster"));
		    				ptOrder.setCountry(bookings.getJSONObject(x).getString("country"));
		    				ptOrder.setProvince(bookings.getJSONObject(x).getString("province"));
		    				ptOrder.setCity(bookings.getJSONObject(x).getString("city"));
		    				ptOrder.setChargeExplanation(bookings.getJSONObject(x).getString("charge_explanation"));
		    				ptOrder.setUnitPrice(bookings.getJSONObject(x).getString("unit_price"));
		    				// Items are appended one at a time, so a JSON error part way through
		    				// leaves the earlier rows of the page in the list.
		    				this.fragment.items.add(ptOrder);
		    				urls.add(bookings.getJSONObject(x).getString("poster"));
	    				}
	    				
	    				this.fragment.adapter.notifyDataSetChanged();
	    				// A full page means more may follow: with page_size 10, ten rows enable
	    				// load-more and seven rows disable it.
	    				if(bookings.length() >= pageSize){
	    					this.fragment.listView.enableLoadMore();
	    				}else{
	    					this.fragment.listView.disableLoadMore();
	    				}
	    				this.fragment.imageLoader.addPictureUrls(urls);
	    			}else if(json.getString("return_code").equals("0")){
	    				Toast.makeText(this.context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
	    				this.fragment.listView.enableLoadMore();
	    			}else{
	    				Toast.makeText(this.context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	    				this.fragment.listView.enableLoadMore();
	    			}
        		}else{
        			Toast.makeText(this.context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
        			this.fragment.listView.enableLoadMore();
        		}
			} catch (JSONException e) {
				// The adapter is notified so any rows appended before the error are drawn, and
				// load-more is re-enabled so the user can retry.
				e.printStackTrace();
				// 刷新列表
				this.fragment.adapter.notifyDataSetChanged();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				this.fragment.listView.enableLoadMore();
			}
    	}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
