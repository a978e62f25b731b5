/*
 * Stand-in for the WeChat Open SDK's WXAPIFactory. Sharing, sign-in and payment are services
 * that are not rebuilt here: the handle it makes stands for an installed WeChat client that
 * takes every request, keeps it in sentRequests and answers nothing. So a share simply goes out,
 * and a payment stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** The lowest API level that shares to the timeline; the stand-in client reports it. */
	static final int TIMELINE_SUPPORTED_API = 0x21020001;

	/** Every request the app has sent to the client, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return TIMELINE_SUPPORTED_API;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				synchronized (sentRequests) {
					sentRequests.add(req);
				}
				Log.i("WXAPIFactory", "sent " + req.getClass().getSimpleName() + " " + req.transaction);
				return true;
			}
		};
	}
}
