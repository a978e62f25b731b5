/*
 * Stand-in for the WeChat Open SDK's PayReq: a payment request with the signed prepay order
 * that the app's server returns.
 */
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
