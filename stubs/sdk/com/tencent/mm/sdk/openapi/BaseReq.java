/*
 * Stand-in for the WeChat Open SDK's BaseReq, the common part of the requests the app sends.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
