/*
 * Fetches one order's details through ApiClient in the background and copies each field into
 * activity.order in place. When return_code is "1" and every required key parses, it posts message
 * 2 to countdownHandler, whose handler calls showOrderDetail; the loading dialog closes as soon as
 * the result arrives.
 */
package com.welrafen.activity.order;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderDetailTask extends AsyncTask {
	
	private OrderDetailActivity activity = null;
	private LoadingDialog progressDialog = null;

	public OrderDetailTask(OrderDetailActivity activity) {
		super();
		this.activity = activity;
		progressDialog = new LoadingDialog(activity.context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.context.getString(R.string.loading_hint));
	}

	/**
	 * Returns null if the API call throws, which shows the network-failure toast instead of any
	 * detail.
	 */
	private String requestOrderDetail(String... params) {
		String result = null;
		try {
			result = ApiClient.getUserOrderDetails(activity.dataHelper, params);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestOrderDetail((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		progressDialog.dismiss();
		if (response == null) {
			Toast.makeText(activity.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			ImageUtils.handleLoginResponse(
					activity.context, 
					response, 
					activity.orderService, 
					activity.dataHelper);
			try {
				JSONObject json = new JSONObject(response);
				// For any other return_code nothing is shown and the order keeps its earlier
				// values.
				if ("1".equals(json.getString("return_code"))) {
					// return_data and orderDetails are read with getString and reparsed, so each
					// may arrive as a nested object or as a JSON string.
					JSONObject returnData = new JSONObject(json.getString("return_data"));
					JSONObject orderInfo = new JSONObject(returnData.getString("orderDetails"));
					// A missing key throws JSONException from here on, leaving the fields already
					// set updated and message 2 unsent.
					activity.order.setId(orderInfo.getString("id"));
					activity.order.setTitle(orderInfo.getString("title"));
					activity.order.setOrderCode(orderInfo.getString("order_code"));
					activity.order.setPhoto(orderInfo.getString("photo"));
					activity.order.setBody(orderInfo.getString("body"));
					activity.order.setLabel(orderInfo.getString("label"));
					activity.order.setDetail(orderInfo.getString("detail"));
					activity.order.setRemark(orderInfo.getString("remark"));
					activity.order.setUnitPrice(orderInfo.getString("unit_price"));
					activity.order.setNum(orderInfo.getString("num"));
					activity.order.setPayMoney(orderInfo.getString("pay_money"));
					activity.order.setPayState(orderInfo.getString("pay_state"));
					activity.order.setCreateTime(orderInfo.getString("create_time"));
					// wait_pay_second is optional; when absent the value already on activity.order
					// is kept.
					if (orderInfo.has("wait_pay_second")) {
						activity.order.setWaitPaySecond(orderInfo.getString("wait_pay_second"));
					}
					// Posted only after all fields are set, so showOrderDetail reads a complete
					// order.
					activity.countdownHandler.sendMessage(activity.countdownHandler.obtainMessage(2));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.show();
		super.onPreExecute();
	}
}
