/*
 * Stand-in for the WeChat Open SDK's WXMediaMessage (the app imports it from both the openapi
 * and the modelmsg package; this is the one copy): a titled message carrying a media object
 * such as a web page, with a thumbnail.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {
	public int sdkVer;
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
	public String mediaTagName;
	public String messageAction;
	public String messageExt;

	/** What a message carries; it writes itself into a bundle and reads itself back. */
	public interface IMediaObject {
		void serialize(Bundle bundle);

		void unserialize(Bundle bundle);
	}
}
