/*
 * Stand-in for the WeChat Open SDK's IWXAPI, the app's handle on the WeChat client. Made by
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Reads the client's answer that started an entry screen and hands it to handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
