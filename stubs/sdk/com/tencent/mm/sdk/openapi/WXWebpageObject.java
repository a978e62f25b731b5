/*
 * Stand-in for the WeChat Open SDK's WXWebpageObject: a web page link as a message's media.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
	}

	@Override
	public void unserialize(Bundle bundle) {
		webpageUrl = bundle.getString("_wxwebpageobject_webpageUrl");
	}
}
