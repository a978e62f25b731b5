/*
 * Shares a web page link to a WeChat friend or to the timeline. Both public methods go through
 * share, which stops with a toast when WeChat is missing or its API level is too low. Otherwise
 * share builds a web page message with title, description and thumbnail and sends it with the
 * chosen scene.
 */
package com.welrafen.wxshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.ref.SoftReference;

/**
 * 微信分享: shares a web page to a friend's chat or to the moments timeline. The thumbnail is the
 * local image cropped to 60x60, or the given icon when that image cannot be read.
 */
public class WeChatShareHelper {
	public static final String APP_ID = "YOUR_WX_APP_ID";

	// lowest WeChat API level that supports these shares
	private static final int SUPPORTED_API = 0x21020001;

	private IWXAPI api = null;

	public WeChatShareHelper(Context context) {
		this.api = WXAPIFactory.createWXAPI(context, APP_ID, true);
	}

	public void registerApp() {
		this.api.registerApp(APP_ID);
	}

	public void shareToFriend(Activity activity, String url, String title, String description, String imagePath, int iconId) {
		// Only the scene and the unsupported text differ between the two shares.
		share(activity, url, title, description, imagePath, iconId, SendMessageToWX.Req.WXSceneSession,
				"当前手机安装的微信app版本不支持“分享给微信好友”功能");
	}

	public void shareToTimeline(Activity activity, String url, String title, String description, String imagePath, int iconId) {
		share(activity, url, title, description, imagePath, iconId, SendMessageToWX.Req.WXSceneTimeline,
				"当前手机安装的微信app版本不支持“分享到微信朋友圈”功能");
	}

	private void share(Activity activity, String url, String title, String description, String imagePath, int iconId,
			int scene, String unsupportedText) {
		if (!this.api.isWXAppInstalled()) {
			Toast.makeText(activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked only after the installation test, so a missing app gets its own message.
		if (this.api.getWXAppSupportAPI() < SUPPORTED_API) {
			Toast.makeText(activity, unsupportedText, Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = description;
		SoftReference thumbRef = ImageUtils.decodeCenterCropped(imagePath, 60, 60);
		// The decoded thumbnail comes through a SoftReference that may already be cleared, so a
		// null reference, a cleared one and a recycled bitmap all fall back to the icon.
		Bitmap thumb = thumbRef == null ? null : (Bitmap) thumbRef.get();
		if (thumb == null || thumb.isRecycled()) {
			// The icon is scaled by density as the share listeners do: 72 dp down to about 60 px.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Integer division: density 2.0 gives 144 / 60 = 2, and density 1.0 gives 72 / 60 = 1,
			// so below density 2 the icon is decoded at full size.
			options.inSampleSize = (int) (72 * activity.getResources().getDisplayMetrics().density) / 60;
			thumb = BitmapFactory.decodeResource(activity.getResources(), iconId, options);
		}
		msg.thumbData = HttpUtil.bitmapToBytes(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds labels this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = scene;
		req.message = msg;
		this.api.sendReq(req);
	}
}
