/*
 * Performs the WeChat link share chosen from the menu that ContentMenuListener opens: item 0 sends
 * to a friend chat, item 1 to the timeline, and item 2, the cancel entry, only dismisses the
 * dialog. It reaches the activity through the ContentMenuListener it was given and uses the
 * activity's contentId, publish fields, avatar path, density and wxApi. Each share checks that
 * WeChat is installed and that its supported API level is at least the fixed minimum, and shows a
 * toast otherwise. The thumbnail comes from the cached avatar file or, failing that, from a
 * bundled drawable, and is written back to the activity's bitmap fields.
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

final class ShareToWeChatMenuListener implements DialogInterface.OnClickListener {

    /**
     * Only its activity field is read.
     */
    private ContentMenuListener menuListener;

    ShareToWeChatMenuListener(ContentMenuListener contentMenuListener) {
        menuListener = contentMenuListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //分享链接给微信好友
        if (which == 0) {
            // When wxApi.isWXAppInstalled() is false, nothing is built or sent; the user only sees a toast.
            if (menuListener.activity.wxApi.isWXAppInstalled()) {
                //所需的最低微信版本
                if (menuListener.activity.wxApi.getWXAppSupportAPI() >= 553779201) {

                    // The link is built from the activity's contentId alone, so two shares of the
                    // same content send the same URL.
                    String url = "http://www.app-host.example/index.php/app/fhappuser1_5/share_content?content_id=" + menuListener.activity.contentId;
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;

                    // Only a publishType of exactly "news" uses the title and summary. A null or
                    // other type builds "分享" + publisherName + "的动态", e.g. "分享abc的动态" for
                    // publisherName "abc", and sends publishContent as the description.
                    if (menuListener.activity.publishType != null && menuListener.activity.publishType.equals("news")) {
                        msg.title = menuListener.activity.publishTitle;
                        msg.description = menuListener.activity.publishSummary;
                    } else {
                        msg.title = "分享" + menuListener.activity.publisherName + "的动态";
                        msg.description = menuListener.activity.publishContent;
                    }

                    // The avatar path is StoragePaths.picturesDir joined with publisherAvatar,
                    // decoded to 60 by 60. A null result, a cleared reference or a recycled bitmap
                    // falls through to the bundled drawable.
                    menuListener.activity.bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + menuListener.activity.publisherAvatar, 60, 60);
                    if (menuListener.activity.bitmapRef == null || menuListener.activity.bitmapRef.get() == null || menuListener.activity.bitmapRef.get().isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Integer division after the cast: density 1.5 gives 108/60 = 1, 4.0 gives
                        // 288/60 = 4, and 0.75 gives 0, which BitmapFactory handles as 1.
                        options.inSampleSize = (int) (72 * menuListener.activity.density) / 60;
                        // The decoded fallback is stored in activity.bitmap as well, so a strong
                        // reference keeps the SoftReference below from being cleared before
                        // encoding.
                        menuListener.activity.bitmap = BitmapFactory.decodeResource(menuListener.activity.getResources(), R.drawable.banner, options);
                        menuListener.activity.bitmapRef = new SoftReference<Bitmap>(menuListener.activity.bitmap);
                    }

                    // Encodes whichever bitmap is in the reference: the avatar, or the fallback.
                    msg.thumbData = HttpUtil.bitmapToBytes(menuListener.activity.bitmapRef.get(), true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The send time in milliseconds serves as the transaction tag.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.scene = 0;  //微信好友
                    req.message = msg;
                    menuListener.activity.wxApi.sendReq(req);
                } else {
                    Toast.makeText(menuListener.activity, "当前手机安装的微信app版本不支持“分享给微信好友”功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(menuListener.activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
            }

        } else if (which == 1) {  //分享链接到微信朋友圈
            // Mirrors item 0, differing only in scene 1, the ic_share_to_timeline fallback and the
            // toast wording.
            if (menuListener.activity.wxApi.isWXAppInstalled()) {
                //所需的最低微信版本
                if (menuListener.activity.wxApi.getWXAppSupportAPI() >= 553779201) {

                    String url = "http://www.app-host.example/index.php/app/fhappuser1_5/share_content?content_id=" + menuListener.activity.contentId;
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;

                    if (menuListener.activity.publishType != null && menuListener.activity.publishType.equals("news")) {
                        msg.title = menuListener.activity.publishTitle;
                        msg.description = menuListener.activity.publishSummary;
                    } else {
                        msg.title = "分享" + menuListener.activity.publisherName + "的动态";
                        msg.description = menuListener.activity.publishContent;
                    }

                    menuListener.activity.bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + menuListener.activity.publisherAvatar, 60, 60);
                    if (menuListener.activity.bitmapRef == null || menuListener.activity.bitmapRef.get() == null || menuListener.activity.bitmapRef.get().isRecycled()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = (int) (72 * menuListener.activity.density) / 60;
                        menuListener.activity.bitmap = BitmapFactory.decodeResource(menuListener.activity.getResources(), R.drawable.ic_share_to_timeline, options);
                        menuListener.activity.bitmapRef = new SoftReference<Bitmap>(menuListener.activity.bitmap);
                    }

                    msg.thumbData = HttpUtil.bitmapToBytes(menuListener.activity.bitmapRef.get(), true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.scene = 1;  //朋友圈
                    req.message = msg;
                    menuListener.activity.wxApi.sendReq(req);
                } else {
                    Toast.makeText(menuListener.activity, "当前手机安装的微信app版本不支持“分享到微信朋友圈”功能", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(menuListener.activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
            }
        }

        // Dismissal happens for every index, so the cancel item needs no branch of its own.
        dialog.dismiss();
    }

}
