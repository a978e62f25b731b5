/*
 * Cancels an unpaid order through ApiClient on a background thread while a loading dialog shows.
 * On success it shows the server message, posts the order id with code 2 to the all-orders and
 * pending-orders handlers, sends the "penging_orders_minus" broadcast and closes the detail
 * activity.
 */
package com.welrafen.activity.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class CancelOrderTask extends AsyncTask {
	
	private OrderDetailActivity activity = null;
	private LoadingDialog progressDialog = null;

	public CancelOrderTask(OrderDetailActivity activity) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity.context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.context.getString(R.string.text_cancel_order_loading));
	}
	
	/**
	 * Returns null when the API call throws, which onPostExecute reports as a network failure.
	 */
	private String requestCancelOrder(String... params) {
		String result = null;
		try {
			result = ApiClient.cancelUserWaitPayOrder(activity.dataHelper, params);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// execute was given a String[], which is passed straight through as the varargs array, so
		// this cast succeeds at runtime.
		return requestCancelOrder((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		// Dismissed before branching, so the dialog closes on a network failure, a rejected
		// request and a JSON error alike.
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
				// Any other return_code only shows return_msg and leaves the activity open; a
				// missing key throws JSONException, which is only logged.
				if ("1".equals(json.getString("return_code"))) {
					Toast.makeText(activity.context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					//通知"待支付的手机订单"页面
					AllOrdersFragment.uiHandler.sendMessage(AllOrdersFragment.uiHandler.obtainMessage(2, activity.order.getId()));
					PendingOrderFragment.refreshHandler.sendMessage(PendingOrderFragment.refreshHandler.obtainMessage(2, activity.order.getId()));
					Intent intent = new Intent();
					intent.setAction("penging_orders_minus");
					activity.context.sendBroadcast(intent);
					activity.finish();
				} else {
					Toast.makeText(activity.context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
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
