/*
 * Creates an order through ApiClient in the background. On success it fills the activity's wxApi
 * with the returned payment parameters and sends the pay request. The loading dialog shown in
 * onPreExecute is dismissed on every path: network failure, a return_code other than 1, a JSON
 * error, or just before the request goes out.
 */
package com.welrafen.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateOrderTask2 extends AsyncTask<String, Void, String> {
	private ActivityDetailsActivity activity;
	private LoadingDialog loadingDialog = null;

	public CreateOrderTask2(ActivityDetailsActivity activity) {
		this.activity = activity;
		this.loadingDialog = new LoadingDialog(activity);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setLoadingText("正在创建订单...");
	}

	/**
	 * Reads activity.account on the background thread, and any exception becomes null.
	 */
	private final String submitOrder(String... params) {
		String response = null;
		try {
			response = ApiClient.payActivityAdmissionWithWechat(activity.account, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected final String doInBackground(String... params) {
		return submitOrder(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		} else {
			// Login handling goes to ImageUtils.handleLoginResponse before return_code is read,
			// and it runs whatever return_code turns out to be.
			ImageUtils.handleLoginResponse(activity, result, activity.accountManager, activity.account);
			try {
				final JSONObject jsonObject = new JSONObject(result);
				if ("1".equals(jsonObject.getString("return_code"))) {
					final JSONObject object = new JSONObject(jsonObject.getString("return_data"));
					// return_data and wx_pay_config each arrive as JSON text and are parsed again.
					// If any of the seven keys is missing, the task shows the failure toast and
					// never reaches sendPayRequest.
					final JSONObject orderInfo = new JSONObject(object.getString("wx_pay_config"));
					activity.wxApi.setAppId(orderInfo.getString("appid"));
					activity.wxApi.setPartnerId(orderInfo.getString("partnerid"));
					activity.wxApi.setPrepayId(orderInfo.getString("prepayid"));
					activity.wxApi.setPackageValue(orderInfo.getString("package"));
					activity.wxApi.setNonceStr(orderInfo.getString("noncestr"));
					activity.wxApi.setTimeStamp(orderInfo.getString("timestamp"));
					activity.wxApi.setSign(orderInfo.getString("sign"));
					// Dismissed first, so the dialog is closed before the pay request is sent.
					loadingDialog.dismiss();
					activity.wxApi.sendPayRequest();
				} else {
					Toast.makeText(activity, "订单创建失败！", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "订单创建失败！", Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
			}
		}
	}

	protected final void onPreExecute() {
		loadingDialog.show();
		super.onPreExecute();
	}
}
