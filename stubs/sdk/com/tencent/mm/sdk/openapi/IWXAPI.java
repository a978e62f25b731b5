/*
 * Stand-in for the WeChat Open SDK's IWXAPI, the app's handle on the WeChat client. Made by
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
