/*
 * Fetches the user's orders in the background with ApiClient and merges the JSON reply into
 * AllOrdersFragment's orders list. A statusFilter of "0" means a first page: a wait dialog shows
 * unless the fragment is marked loaded, the list is cleared, and page size and pending count come
 * from the reply; any other value appends a further batch. Each row's photo URL is queued on the
 * fragment's DownloadQueue, and the row count against the page size decides whether load-more
 * stays enabled. A null reply and a JSON error each show a toast and end the refresh.
 */
package com.welrafen.activity.order;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.model.OrderInfo;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户所有订单
 */
final class OrderListTask extends AsyncTask {
	private AllOrdersFragment fragment;
	/**
	 * Built in the constructor but shown only by onPreExecute, for a first-page load.
	 */
	private LoadingDialog loadingDialog = null;
	/*订单图片地址列表，用于预缓存*/
	private ArrayList orderIds;
	
	public OrderListTask(AllOrdersFragment fragment) {
		this.fragment = fragment;
		loadingDialog = new LoadingDialog(fragment.context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(fragment.getResources().getString(R.string.loading_wait));
		orderIds = new ArrayList();
	}
	
	/**
	 * Any exception is printed and turned into null, which onPostExecute reports as a network
	 * failure.
	 */
	private String requestOrders(String... params) {
		String result = null;
		try {
			result = ApiClient.getUserAllOrderList(fragment.orderSummary, params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Varargs arrive as the array passed to execute; the cast works only if that array is a
		// String[].
		return requestOrders((String[])params); 		
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		// Dismissed on every path, whether or not onPreExecute showed it.
		loadingDialog.dismiss();
		if(response == null){
			Toast.makeText(fragment.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			fragment.listView.onRefreshComplete();
		}else{				
			// Runs for every non-null reply, before the order data is parsed.
			ImageUtils.handleLoginResponse(fragment.context, response, fragment.orderDb, fragment.orderSummary);
			//处理订单数据
			try {
				JSONObject jsonObject = new JSONObject(response);
				/*---返回数据---*/
				JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
				/*---订单集合---*/
				JSONArray remotes = new JSONArray(
						returnData.getString("list"));				
				int size = remotes.length();
				if("0".equals(fragment.statusFilter) || "0" == fragment.statusFilter){
					//清空列表
					fragment.orders.clear();
					//更新分页信息，设置每一次需要显示的条数
					fragment.page = Integer.parseInt(returnData.getString("page_size"));
					// The empty notice is hidden first and shown again below only when the first
					// page has no rows.
					fragment.emptyView.setVisibility(View.GONE);
					//更新提示信息的状态
					fragment.callbacks.onResult(returnData.getString("wait_pay_num"));
					//如果无数据则显示提示信息
					if(size == 0){
						// Shown only when the first page has no rows.
						fragment.emptyView.setVisibility(View.VISIBLE);
					}					
				}else{					
					//已经最后1页
					if(size == 0){	
						//提示无更多数据
						Toast.makeText(fragment.context, "没有更多", Toast.LENGTH_SHORT).show();						
						//回缩列表到头部
						fragment.listView.onRefreshComplete();
						fragment.listView.disableLoadMore();
						return;
					}
				}				
				/*---订单实体类---*/
				OrderInfo po;
				/*---循环添加---*/
				for (int i = 0; i < size; i++) {
					po = new OrderInfo();
					// getString throws JSONException when a key is missing; rows added before the
					// failing one stay in the list.
					po.setId(remotes.getJSONObject(i).getString("id"));
					po.setTitle(remotes.getJSONObject(i).getString("title"));
					po.setOrderCode(remotes.getJSONObject(i).getString("order_code"));
					po.setPhoto(remotes.getJSONObject(i).getString("photo"));
					po.setBody(remotes.getJSONObject(i).getString("body"));
					po.setLabel(remotes.getJSONObject(i).getString("label"));
					po.setDetail(remotes.getJSONObject(i).getString("detail"));
					po.setRemark(remotes.getJSONObject(i).getString("remark"));
					po.setUnitPrice(remotes.getJSONObject(i).getString("unit_price"));
					po.setNum(remotes.getJSONObject(i).getString("num"));
					po.setPayMoney(remotes.getJSONObject(i).getString("pay_money"));
					po.setPayState(remotes.getJSONObject(i).getString("pay_state"));
					po.setCreateTime(remotes.getJSONObject(i).getString("create_time"));
					//特殊处理，判断一下是否有待支付剩余时间，有更新，没有不管
					if("0".equals(remotes.getJSONObject(i).getString("pay_state"))){
						if(remotes.getJSONObject(i).has("wait_pay_second")){
							po.setWaitPaySecond(remotes.getJSONObject(i).getString("wait_pay_second"));
						}						
					}
					//添加到数据源
					fragment.orders.add(po);
					//特殊处理，添加到缓存机制中
					orderIds.add(po.getPhoto());
				}
				//缓存机制，提前缓存更多的内容
				DownloadQueue apiClient = fragment.apiClient;
				// Queues the photo URLs of this batch's rows.
				apiClient.addPictureUrls(orderIds);
				/*---更新页面---*/
				if("0".equals(fragment.statusFilter) || "0" == fragment.statusFilter){
					//如果已装载的数据超过1页，则显示上拉加载更多
					if(fragment.orders.size() >= fragment.page){
						fragment.listView.enableLoadMore();
					}else{
						//否则不显示上拉加载更多
						fragment.listView.disableLoadMore();
					}
				}else{
					//如果与请求的尺寸一致则开启加载更多功能
					if ((fragment.orders.size() % fragment.page) == 0) {
						// Load-more stays on only when the total is an exact multiple of page, for
						// example 20 rows with page 10, but not 27.
						fragment.listView.enableLoadMore();
					}else{
						//否则不显示上拉加载更多
						fragment.listView.disableLoadMore();
					}
				}				
				fragment.adapter.notifyDataSetChanged();			
				/*---刷新完毕---*/
				fragment.listView.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				// 刷新列表
				fragment.adapter.notifyDataSetChanged();
				Toast.makeText(fragment.context, "数据加载失败", Toast.LENGTH_SHORT).show();
				fragment.listView.onRefreshComplete();
			}	
		}
	}

	@Override
	protected final void onPreExecute() {
		//加载第一页且不是下拉刷新时显示等待框
		if(("0".equals(fragment.statusFilter) || "0" == fragment.statusFilter) && !fragment.loaded){
			// RefreshListener sets loaded, so a pull-to-refresh reload skips the wait dialog.
			loadingDialog.show();				
		}
		super.onPreExecute();
	}
}
