/*
 * Stand-in for the WeChat Open SDK's BaseResp: the client's answer to a request, errCode one of
 * ErrCode's values.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
