/*
 * Stand-in for the WeChat Open SDK's WXAPIFactory. Sharing, sign-in and payment are services
 * that are not rebuilt here: the handle it makes stands for an installed WeChat client that
 * takes every request and keeps it in sentRequests. A share simply goes out; a payment is
 * answered as the client does, by starting <package>.wxapi.WXPayEntryActivity, always with
 * "cancelled by the user" (BaseResp.ErrCode.ERR_USER_CANCEL), so it stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** The lowest API level that shares to the timeline; the stand-in client reports it. */
	static final int TIMELINE_SUPPORTED_API = 0x21020001;

	/** Every request the app has sent to the client, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	/** The extra of an entry screen's intent that holds the answer's errCode. */
	static final String EXTRA_ERR_CODE = "_wxapi_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here, unlike the SDK, which uses it to check the client's
	 * signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			// Always true here, with or without a WeChat client, unlike the SDK, which checks the
			// installed package.
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			// A fixed level here, unlike the SDK, which reads it from the installed client.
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
				if (req instanceof PayReq) {
					Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
							.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
					if (!(context instanceof Activity)) answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(answer);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
