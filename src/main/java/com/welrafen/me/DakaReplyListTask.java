/*
 * Loads one page of reply items for DakaReplyFragment on a background thread and merges them into
 * the fragment's list. onPreExecute may show a loading dialog. doInBackground calls ApiClient with
 * the fragment's current user. onPostExecute parses the JSON, refills or extends fragment.items,
 * queues photo URLs for the image loader and decides whether more pages can load. A startId of "0"
 * marks the first page throughout: it clears the list, sends the unread broadcast and switches the
 * paging rule. The task writes straight into the fragment's items, adapter, listView, listHeader
 * and lastTimestamp.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.DakaReplyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DakaReplyListTask extends AsyncTask {
	
	private DakaReplyFragment fragment;
	private LoadingDialog progressDialog = null;
	/**
	 * Collects the ka_photo URL of every row parsed by this task; the whole list is handed to the
	 * image loader once the loop ends.
	 */
	private ArrayList photoUrls;
	
	public DakaReplyListTask(DakaReplyFragment fragment) {
		this.fragment = fragment;
		this.progressDialog = new LoadingDialog(fragment.context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage(fragment.getResources().getString(R.string.text_loading));
		this.photoUrls = new ArrayList();
	}
	
	/**
	 * Any exception from the API call is printed and becomes a null result, which onPostExecute
	 * reports as a network failure.
	 */
	private String sendRequest(String... params) {
        String result = null;
        try {
        	result = ApiClient.getUserReceiveOrderBigkaList(fragment.currentUser, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected String doInBackground(Object... args) {
        // The varargs array must itself be a String[] at run time, for example execute(new
        // String[]{...}), for this cast to succeed.
        return sendRequest((String[]) args);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;

        this.progressDialog.dismiss();
        
        // This runs before the null check, so on a first-page load the broadcast goes out and the
        // message count resets even when the request failed.
        if("0".equals(this.fragment.startId)||"0"== this.fragment.startId) {  //加载第一页时通知未读刷新完成
            Intent intent = new Intent();
            intent.setAction("unread_refresh_complete");
            fragment.getActivity().sendBroadcast(intent);
            MyPushMessageReceiver.messageCount = 0;
        }

        if (response == null) {
            Toast.makeText(this.fragment.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            // Ends the pull-to-refresh indicator so the user can try again.
            this.fragment.listView.onRefreshComplete();
        } else {
        	
        	// Runs before any parsing, so the response reaches the login handler even if the list
        	// data turns out to be malformed.
        	ImageUtils.handleLoginResponse(this.fragment.context, response, this.fragment.dataManager, this.fragment.currentUser);
        	        	
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Calling getString and then building a new JSONObject accepts return_data whether
                // it arrives as a nested object or as a JSON string.
                JSONObject return_data = new JSONObject(jsonObject.getString("return_data"));
                
                // The miss_bigka_num value is kept in lastTimestamp; if the key is missing, a
                // JSONException jumps to the catch below.
                this.fragment.lastTimestamp = return_data.getString("miss_bigka_num");
                // 清除列表
                if ("0".equals(this.fragment.startId)||"0"== this.fragment.startId) {
                	// Only the first page clears the list, so later pages append to what is
                	// already shown.
                	this.fragment.items.clear();
                }
                
                JSONArray jsonArray = new JSONArray(return_data.getString("list"));
                int length = jsonArray.length();
                
                // 当数据为空时，显示空提示信息
                if (jsonArray.length() == 0) {
                	if("0".equals(this.fragment.startId)||"0"== this.fragment.startId) {
                		// An empty first page shows the header as the empty hint and carries on,
                		// so the size check below turns load-more off (0 items < page_size).
                		this.fragment.listHeader.setVisibility(View.VISIBLE);
                	} else {
                		// An empty later page stops paging and returns before onRefreshComplete and
                		// notifyDataSetChanged run.
                		this.fragment.listView.disableLoadMore();
                		Toast.makeText(this.fragment.context, "没有更多", Toast.LENGTH_SHORT).show();
                		return;
                	}
                } else {
                	this.fragment.listHeader.setVisibility(View.GONE);
                }
                
                // Each row reads eight fields with getString; a missing field throws and stops the
                // loop, and rows added before it stay in the list.
                for (int i = 0; i < length; i ++) {
                	DakaReplyItem item = new DakaReplyItem();
                	
                	item.setId(jsonArray.getJSONObject(i).getString("id"));
                	item.setBigkaId(jsonArray.getJSONObject(i).getString("bigka_id"));
                	item.setKaName(jsonArray.getJSONObject(i).getString("ka_name"));
                	item.setKaPhoto(jsonArray.getJSONObject(i).getString("ka_photo"));
                	item.setSubjectName(jsonArray.getJSONObject(i).getString("subject_name"));
                	item.setMeetTime(jsonArray.getJSONObject(i).getString("meet_time"));
                	item.setMeetAddress(jsonArray.getJSONObject(i).getString("meet_address"));
                	item.setStatus(jsonArray.getJSONObject(i).getString("meet_flag"));
                		
                	// 添加到列表
                	this.fragment.items.add(item);
                	photoUrls.add(jsonArray.getJSONObject(i).getString("ka_photo"));
                }
            	this.fragment.imageLoader.addPictureUrls(photoUrls);
                  
                // 设置列表状态
            	int pageSize = Integer.parseInt(return_data.getString("page_size"));;
        		// First page: fewer rows than page_size means there is nothing more. With
        		// page_size 10, 7 items disables load-more and 10 items enables it.
        		if("0".equals(this.fragment.startId)||"0"== this.fragment.startId) { // 第一页,下拉刷新必须装满，若未装满，提示没有更多
        			if(this.fragment.items.size() < pageSize)
        				this.fragment.listView.disableLoadMore();
        			else
        				this.fragment.listView.enableLoadMore();
        		} else { // 上拉加载必须加载数据
        			// Later pages: the running total must stay a multiple of page_size. With
        			// page_size 10, a total of 20 keeps load-more on and 27 turns it off.
        			if(this.fragment.items.size() % pageSize != 0)
        				this.fragment.listView.disableLoadMore();
        			else
        				this.fragment.listView.enableLoadMore();
        		}
        		
        		// The adapter is notified only after the items and the paging state are both
        		// settled.
        		this.fragment.adapter.notifyDataSetChanged();
                this.fragment.listView.onRefreshComplete();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the adapter is still refreshed, so rows added before the
                // failure appear, and the refresh indicator is ended.
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.listView.onRefreshComplete();
            }
        }
    }
    
    @Override
    protected void onPreExecute() {
    	// The dialog appears only for a first-page load while the fragment's isLoading is false;
    	// later pages never show it.
    	if(("0".equals(this.fragment.startId)||"0" == this.fragment.startId) && !this.fragment.isLoading){   //如果第一次加载
            this.progressDialog.show();  
        }
    	
        super.onPreExecute();
    }
}
