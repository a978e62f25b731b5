/*
 * Shares the current content to WeChat as a web page link: item 0 goes to a friend chat and item 1
 * to the timeline. Link, title, description and thumbnail come from fields of
 * DynamicDetailsActivity. Both branches first check that WeChat is installed and that its
 * supported API level reaches a fixed minimum, and show a toast instead of sending when either
 * check fails. The thumbnail is the publisher's avatar read from local storage, or a bundled
 * drawable when that can't be loaded. The dialog is dismissed after any choice.
 */
package com.welrafen.home;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.welrafen.util.StoragePaths;
import com.welrafen.R;
import com.welrafen.HttpUtil;
import com.app.base.lib.util.ImageUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.ref.SoftReference;

final class ShareToWeChatListener implements DialogInterface.OnClickListener {

    /**
     * All share data and the wxApi instance come from this activity; the listener writes
     * bitmapRef, and sometimes bitmap, back onto it.
     */
    private DynamicDetailsActivity activity;

    ShareToWeChatListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //分享链接给微信好友
        if (which == 0) {
            // A false wxApi.isWXAppInstalled() ends with a toast and no request.
            if (activity.wxApi.isWXAppInstalled()) {
                //所需的最低微信版本
                if (activity.wxApi.getWXAppSupportAPI() >= 553779201) {

                    // The link varies only with the activity's contentId.
                    String url = "http://www.app-host.example/index.php/app/fhappuser1_5/share_content?content_id=" + activity.contentId;
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;

                    // "news" items use their own title and summary. Any other type, including
                    // null, gets a title built from the publisher name, e.g. publisherName "abc"
                    // gives "分享abc的动态", with the post body as description.
                    if (activity.publishType != null && activity.publishType.equals("news")) {
                        msg.title = activity.publishTitle;
                        msg.description = activity.publishSummary;
                    } else {
                        msg.title = "分享" + activity.publisherName + "的动态";
                        msg.description = activity.publishContent;
                    }

                    // The avatar file is looked up under StoragePaths.picturesDir and decoded at
                    // 60 by 60. A null reference, a cleared reference or a recycled bitmap each
                    // switch to the bundled image below.
                    activity.bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + activity.publisherAvatar, 60, 60);
                    if (activity.bitmapRef == null || activity.bitmapRef.get() == null || activity.bitmapRef.get().isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The cast comes before the integer division: density 3.0 gives 216/60 =
                        // 3, 2.0 gives 144/60 = 2, 1.0 gives 72/60 = 1, and 0.75 gives 54/60 = 0,
                        // which BitmapFactory treats as 1.
                        options.inSampleSize = (int) (72 * activity.density) / 60;
                        // The fallback bitmap is also held strongly in activity.bitmap, so the
                        // soft reference made next cannot be cleared before the thumbnail is
                        // encoded.
                        activity.bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.banner, options);
                        activity.bitmapRef = new SoftReference<Bitmap>(activity.bitmap);
                    }

                    msg.thumbData = HttpUtil.bitmapToBytes(activity.bitmapRef.get(), true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Tags each request with its send time in milliseconds.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.scene = 0;  //微信好友
                    req.message = msg;
                    activity.wxApi.sendReq(req);
                } else {
                    Toast.makeText(activity, "当前手机安装的微信app版本不支持“分享给微信好友”功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
            }

        } else if (which == 1) {  //分享链接到微信朋友圈
            // Same flow as item 0, except for scene 1, the ic_share_to_timeline fallback drawable
            // and the toast wording.
            if (activity.wxApi.isWXAppInstalled()) {
                //所需的最低微信版本
                if (activity.wxApi.getWXAppSupportAPI() >= 553779201) {

                    String url = "http://www.app-host.example/index.php/app/fhappuser1_5/share_content?content_id=" + activity.contentId;
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;

                    if (activity.publishType != null && activity.publishType.equals("news")) {
                        msg.title = activity.publishTitle;
                        msg.description = activity.publishSummary;
                    } else {
                        msg.title = "分享" + activity.publisherName + "的动态";
                        msg.description = activity.publishContent;
                    }

                    activity.bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + activity.publisherAvatar, 60, 60);
                    if (activity.bitmapRef == null || activity.bitmapRef.get() == null || activity.bitmapRef.get().isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = (int) (72 * activity.density) / 60;
                        activity.bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share_to_timeline, options);
                        activity.bitmapRef = new SoftReference<Bitmap>(activity.bitmap);
                    }

                    msg.thumbData = HttpUtil.bitmapToBytes(activity.bitmapRef.get(), true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.scene = 1;  //朋友圈
                    req.message = msg;
                    activity.wxApi.sendReq(req);
                } else {
                    Toast.makeText(activity, "当前手机安装的微信app版本不支持“分享到微信朋友圈”功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
            }
        }

        // Reached for every index, including those that match neither branch.
        dialog.dismiss();
    }

}
