/*
 * Builds one WeChat pay request field by field and sends it. Each setter writes straight into the
 * pending PayReq, so all of them must be called before sendPayRequest. A field not set for this
 * order is sent unset.
 */
package com.welrafen.wxapi;

import android.app.Activity;

import com.welrafen.wxshare.WeChatShareHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: the order tasks fill in the signed prepay order that the server returns, then
 * sendPayRequest hands it to WeChat.
 */
public class WxApiHelper {
	/**
	 * Created with the shared APP_ID, and registerApp registers that same id whatever setAppId
	 * puts into the request.
	 */
	private IWXAPI api = null;
	private PayReq request = new PayReq();

	public WxApiHelper(Activity activity) {
		this.api = WXAPIFactory.createWXAPI(activity, WeChatShareHelper.APP_ID);
	}

	public void registerApp() {
		this.api.registerApp(WeChatShareHelper.APP_ID);
	}

	/**
	 * Lets a caller check for WeChat before it builds an order.
	 */
	public boolean isWxInstalled() {
		return this.api.isWXAppInstalled();
	}

	public void setAppId(String appId) {
		this.request.appId = appId;
	}

	public void setPartnerId(String partnerId) {
		this.request.partnerId = partnerId;
	}

	public void setPrepayId(String prepayId) {
		this.request.prepayId = prepayId;
	}

	public void setPackageValue(String packageValue) {
		this.request.packageValue = packageValue;
	}

	public void setNonceStr(String nonceStr) {
		this.request.nonceStr = nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.request.timeStamp = timeStamp;
	}

	public void setSign(String sign) {
		this.request.sign = sign;
	}

	public void sendPayRequest() {
		this.api.sendReq(this.request);
		// the next order starts from an empty request
		this.request = new PayReq();
	}
}
