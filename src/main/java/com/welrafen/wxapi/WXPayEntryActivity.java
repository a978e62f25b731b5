/*
 * Receives WeChat's pay answer and forwards it through the static flags and handlers of the
 * screens that start payments. onCreate passes its intent to the WeChat API with itself as
 * handler, then closes at once without showing anything.
 */
package com.welrafen.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrafen.activity.ActivityDetailsActivity;
import com.welrafen.activity.TicketBuyConfirmActivity;
import com.welrafen.activity.order.OrderDetailActivity;
import com.welrafen.wxshare.WeChatShareHelper;

/**
 * 微信支付结果: WeChat starts this screen with its answer to the pay request that WxApiHelper sent.
 * The answer goes, as message 1 (paid), 2 (failed) or 3 (cancelled by the user), to the screen
 * that waits for it (its pay flag is set).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeChatShareHelper.APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK gives 1, ERR_USER_CANCEL gives 3, and every other code gives 2.
		int what = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 3 : 2;
		// Each screen is checked separately, so when more than one flag is set, each of those
		// screens gets the same message.
		if (TicketBuyConfirmActivity.payInProgress) {
			TicketBuyConfirmActivity.handler.sendEmptyMessage(what);
		}
		if (ActivityDetailsActivity.isLoading) {
			ActivityDetailsActivity.updateHandler.sendEmptyMessage(what);
		}
		if (OrderDetailActivity.payInProgress) {
			OrderDetailActivity.refreshHandler.sendEmptyMessage(what);
		}
	}
}
