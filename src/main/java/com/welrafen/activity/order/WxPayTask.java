/*
 * Requests a WeChat Pay order configuration through ApiClient in the background, copies the seven
 * returned fields into activity.wxPayHelper and then calls sendPayRequest. A null response shows
 * the network-failure toast; a rejected request or malformed JSON shows text_wxpay_fail.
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

final class WxPayTask extends AsyncTask {
	
	private OrderDetailActivity activity = null;
	private LoadingDialog progressDialog = null;

	public WxPayTask(OrderDetailActivity activity) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity.context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.context.getString(R.string.text_order_wxpay_loading));
	}

	/**
	 * Returns null when the API call throws, which routes onPostExecute to the network-failure
	 * branch.
	 */
	private String requestWxPayConfig(String... params) {
		String result = null;
		try {
			result = ApiClient.payOrderWithWechat(activity.dataHelper, params);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestWxPayConfig((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		// Each branch dismisses the dialog itself. On success this happens only after every field
		// is read, just before sendPayRequest().
		if (response == null) {
			Toast.makeText(activity.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		} else {
			// Every non-null response goes through this call before its return_code is checked.
			ImageUtils.handleLoginResponse(
					activity.context, 
					response, 
					activity.orderService, 
					activity.dataHelper);
			try {
				JSONObject json = new JSONObject(response);
				// Any other return_code is reported with the generic text_wxpay_fail message, not
				// the server's text.
				if ("1".equals(json.getString("return_code"))) {
					// return_data and wx_pay_config are read as strings and reparsed, so either
					// may arrive as a nested object or as a JSON string.
					JSONObject returnData = new JSONObject(json.getString("return_data"));
					JSONObject wxPayConfig = new JSONObject(returnData.getString("wx_pay_config"));
					// All seven keys are required. A missing one throws before sendPayRequest() is reached.
					activity.wxPayHelper.setAppId(wxPayConfig.getString("appid"));
					activity.wxPayHelper.setPartnerId(wxPayConfig.getString("partnerid"));
					activity.wxPayHelper.setPrepayId(wxPayConfig.getString("prepayid"));
					activity.wxPayHelper.setPackageValue(wxPayConfig.getString("package"));
					activity.wxPayHelper.setNonceStr(wxPayConfig.getString("noncestr"));
					activity.wxPayHelper.setTimeStamp(wxPayConfig.getString("timestamp"));
					activity.wxPayHelper.setSign(wxPayConfig.getString("sign"));
					progressDialog.dismiss();
					activity.wxPayHelper.sendPayRequest();
				} else {
					Toast.makeText(
							activity.context, 
							activity.context.getString(R.string.text_wxpay_fail), 
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			} catch (JSONException e) {
				// The catch also covers a missing key after some helper fields were already set;
				// those values stay on wxPayHelper.
				e.printStackTrace();
				Toast.makeText(
						activity.context, 
						activity.context.getString(R.string.text_wxpay_fail), 
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.show();
		super.onPreExecute();
	}
}
