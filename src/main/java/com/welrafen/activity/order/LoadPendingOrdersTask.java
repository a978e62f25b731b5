/*
 * Loads one page of the user's unpaid orders through ApiClient and merges it into
 * PendingOrderFragment's list. A page index of "0" means a fresh load: the list is cleared,
 * page_size and wait_pay_num are read and the empty layout is toggled; any other index appends
 * rows and stops paging on an empty page. The photo names then go to the fragment's cache helper,
 * load-more is switched on or off, and the adapter and list view are updated.
 */
package com.welrafen.activity.order;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadPendingOrdersTask extends AsyncTask {
	
	private PendingOrderFragment fragment = null;
	private LoadingDialog progressDialog = null;
	private ArrayList orderIds = null;

	public LoadPendingOrdersTask(PendingOrderFragment fragment) {
		super();
		this.fragment = fragment;
		this.progressDialog = new LoadingDialog(fragment.context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(fragment.getResources().getString(R.string.pending_orders_loading_hint));
		orderIds = new ArrayList();
	}

	/**
	 * Returns null if the API call throws; onPostExecute then shows the network-failure toast.
	 */
	private String requestPendingOrders(String... params) {
		String result = null;
		try {
			result = ApiClient.getUserWaitOrderList(fragment.dataHelper, params);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestPendingOrders((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		progressDialog.dismiss();
		if (response == null) {
			Toast.makeText(fragment.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// onRefreshComplete is also called on the empty follow-up page, after a successful
			// merge and on a JSON error.
			fragment.listView.onRefreshComplete();
		} else {
			ImageUtils.handleLoginResponse(
					fragment.context, 
					response, 
					fragment.orderService, 
					fragment.dataHelper);
			try {
				JSONObject json = new JSONObject(response);
				JSONObject returnData = new JSONObject(json.getString("return_data"));
				JSONArray list = new JSONArray(returnData.getString("list"));
				int len = list.length();
				if ("0".equals(fragment.pageIndex) || "0" == fragment.pageIndex) {
					fragment.orders.clear();
					// page_size is stored only on a first-page load and reused for the load-more
					// checks of later pages.
					fragment.pageSize = Integer.parseInt(returnData.getString("page_size"));
					fragment.emptyLayout.setVisibility(View.GONE);
					fragment.callbacks.updateWaitPayNum(returnData.getString("wait_pay_num"));
					if (len == 0) {
						fragment.emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (len == 0) {
						Toast.makeText(fragment.context, "没有更多", Toast.LENGTH_SHORT).show();
						fragment.listView.onRefreshComplete();
						fragment.listView.disableLoadMore();
						// Returning here skips the loop, the cache call and notifyDataSetChanged,
						// so the rows already shown stay as they are.
						return;
					}
				}
				for (int i = 0; i < len; i++) {
					OrderInfo order = new OrderInfo();
					order.setId(list.getJSONObject(i).getString("id"));
					order.setTitle(list.getJSONObject(i).getString("title"));
					order.setOrderCode(list.getJSONObject(i).getString("order_code"));
					order.setPhoto(list.getJSONObject(i).getString("photo"));
					order.setBody(list.getJSONObject(i).getString("body"));
					order.setLabel(list.getJSONObject(i).getString("label"));
					order.setDetail(list.getJSONObject(i).getString("detail"));
					order.setRemark(list.getJSONObject(i).getString("remark"));
					order.setUnitPrice(list.getJSONObject(i).getString("unit_price"));
					order.setNum(list.getJSONObject(i).getString("num"));
					order.setPayMoney(list.getJSONObject(i).getString("pay_money"));
					// Pay state is not read from the response; every row gets "0", which
					// OrderListAdapter labels as awaiting payment.
					order.setPayState("0");
					order.setCreateTime(list.getJSONObject(i).getString("create_time"));
					// wait_pay_second is optional; without it the new OrderInfo keeps its default
					// value.
					if (list.getJSONObject(i).has("wait_pay_second")) {
						order.setWaitPaySecond(list.getJSONObject(i).getString("wait_pay_second"));
					}
					fragment.orders.add(order);
					// orderIds receives each order's photo value, and that list is what
					// addPictureUrls stores.
					orderIds.add(order.getPhoto());
				}
				fragment.cacheHelper.addPictureUrls(orderIds);
				if ("0".equals(fragment.pageIndex) || "0" == fragment.pageIndex) {
					// Example with page_size 10: a first page of 10 rows enables load-more, while
					// 7 rows disables it.
					if (fragment.orders.size() >= fragment.pageSize) {
						fragment.listView.enableLoadMore();
					} else {
						fragment.listView.disableLoadMore();
					}
				} else {
					// Example with page_size 10: going from 10 to 20 rows gives 20 % 10 == 0 and
					// keeps load-more on; a 4-row page gives 14 % 10 == 4 and turns it off.
					if (fragment.orders.size() % fragment.pageSize == 0) {
						fragment.listView.enableLoadMore();
					} else {
						fragment.listView.disableLoadMore();
					}
				}
				fragment.adapter.notifyDataSetChanged();
				fragment.listView.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				// Refresh the list
				fragment.adapter.notifyDataSetChanged();
				// Orders parsed before the malformed entry remain in fragment.orders, which is why
				// the adapter is still notified.
				Toast.makeText(fragment.context, "数据加载失败", Toast.LENGTH_SHORT).show();
				fragment.listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		// The dialog appears only for a first-page load not started by pull-to-refresh; load-more
		// and pull-to-refresh requests run without it.
		if (("0".equals(fragment.pageIndex) || "0" == fragment.pageIndex) && ! fragment.refreshing) {
			progressDialog.show();
		}
		super.onPreExecute();
	}
}
