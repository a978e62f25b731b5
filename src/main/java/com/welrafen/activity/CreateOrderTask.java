package com.welrafen.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a payment order off the main thread. onPreExecute shows a loading dialog, and
 * doInBackground sends the parameters to ApiClient.payActivityAdmissionWithWechat, giving null if
 * the call throws. onPostExecute shows a network error for null. Otherwise it passes the response
 * to ImageUtils.handleLoginResponse, and if return_code is "1" it copies the wx_pay_config fields
 * into the activity's wxHelper and calls sendPayRequest. The dialog is dismissed on every outcome.
 */
final class CreateOrderTask extends AsyncTask {

	private TicketBuyConfirmActivity activity;
	private LoadingDialog dialog = null;

	public CreateOrderTask(TicketBuyConfirmActivity context) {
		this.activity = context;
		dialog = new LoadingDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在创建订单...");
	}
	
	private String postRequest(String... params) {
		String data = null;
		try {
			data = ApiClient.payActivityAdmissionWithWechat(this.activity.user, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
	

	@Override
	protected Object doInBackground(Object... params) {
		return postRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// Null means the request threw, which is reported as a network failure.
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			
		} else {
			ImageUtils.handleLoginResponse(activity, (String) result,activity.accountManager, activity.user);
			JSONObject jsonRoot = null;
			try {
				jsonRoot = new JSONObject((String) result);
				String resultValue = jsonRoot.getString("return_code");
				// Only "1" counts as success; any other code, or a missing key, ends in the
				// failure toast.
				if ("1".equals(resultValue)) {
					// Nested values are read as text and parsed again, which works when the server
					// sends them as objects or as JSON strings.
					JSONObject jsonData = new JSONObject(jsonRoot.getString("return_data"));
					JSONObject jsonValue  = new JSONObject(jsonData.getString("wx_pay_config"));
					// Any missing key throws JSONException, so a partly filled wxHelper never
					// reaches sendPayRequest.
					activity.wxHelper.setAppId(jsonValue.getString("appid"));
					activity.wxHelper.setPartnerId(jsonValue.getString("partnerid"));
					activity.wxHelper.setPrepayId(jsonValue.getString("prepayid"));
					activity.wxHelper.setPackageValue(jsonValue.getString("package"));
					activity.wxHelper.setNonceStr(jsonValue.getString("noncestr"));
					activity.wxHelper.setTimeStamp(jsonValue.getString("timestamp"));
					activity.wxHelper.setSign(jsonValue.getString("sign"));
					dialog.dismiss();
						activity.wxHelper.sendPayRequest();
				} else {
					Toast.makeText(activity, "订单创建失败！", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "订单创建失败！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
		super.onPreExecute();
	}
}
