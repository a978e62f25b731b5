/*
 * Stand-in for the WeChat Open SDK's IWXAPIEventHandler: IWXAPI.handleIntent hands it the
 * client's answer.
 */
package com.tencent.mm.sdk.openapi;

/**
 * The SDK's interface also declares onReq(BaseReq).
 */
public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
