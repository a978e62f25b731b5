/*
 * Handles the choice made in the event's share dialog. Options 0 and 1 build the same WeChat web
 * page message, with the event page URL plus its id, the title, the summary and a thumbnail. They
 * differ only in the scene value and in the toast shown when the installed WeChat is too old.
 * Option 2 opens PublishPersonalDynamicActivity with the event's details as extras. The dialog is
 * dismissed after any choice, including unknown ones.
 */
package com.welrafen.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.home.PublishPersonalDynamicActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ShareOptionClickListener implements DialogInterface.OnClickListener {

  private EventDetails01Activity activity = null;

  ShareOptionClickListener(EventDetails01Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      // Nothing is sent unless WeChat is installed and its reported support level reaches the
      // threshold; each failure shows its own toast.
      if (activity.wxApi.isWXAppInstalled()) {
        if (activity.wxApi.getWXAppSupportAPI() >= 0x21020001) {
          // 初始化一个WXWebpageObject
          WXWebpageObject webpage = new WXWebpageObject();
          webpage.webpageUrl = "http://web.example/wx/group_activity/activity_details?id="
              + activity.eventId;
          // 用WXWebpageObject对象初始化一个WXMediaMessage对象
          WXMediaMessage msg = new WXMediaMessage();
          msg.mediaObject = webpage;
          msg.title = activity.title;
          msg.description = activity.shareSummary;
          // The thumbnail is first taken from the locally stored cover, center-cropped to 60 by 60
          // px.
          activity.shareBitmapCache = ImageUtils.decodeCenterCropped(StoragePaths.picturesDir
              + activity.coverUrl, 60, 60);
          if (activity.shareBitmapCache == null || activity.shareBitmapCache.get() == null
              || activity.shareBitmapCache.get().isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // When the cover gives no usable bitmap, the default event drawable is decoded with a
            // sample size of (int)(72 × density) / 60. Density 2 gives 144/60 = 2, which is half
            // size; density 1 gives 1, which is full size.
            options.inSampleSize = (int) (72 * activity.density) / 60;
            activity.shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_activity_default, options);
            activity.shareBitmapCache = new SoftReference<Bitmap>(activity.shareBitmap);
          }
          msg.thumbData = HttpUtil.bitmapToBytes(activity.shareBitmapCache.get(), true);

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          // The current time in milliseconds gives each request its own transaction id.
          req.transaction = String.valueOf(System.currentTimeMillis());
          // Scene 0 is the target whose unsupported toast names sharing to a WeChat friend.
          req.scene = 0;
          req.message = msg;
          activity.wxApi.sendReq(req);
        } else {
          Toast.makeText(activity, "当前手机安装的微信app版本不支持“分享给微信好友”功能", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
      }
    } else if (which == 1) {
      if (activity.wxApi.isWXAppInstalled()) {
        if (activity.wxApi.getWXAppSupportAPI() >= 0x21020001) {
          // 初始化一个WXWebpageObject
          WXWebpageObject webpage = new WXWebpageObject();
          webpage.webpageUrl = "http://web.example/wx/group_activity/activity_details?id="
              + activity.eventId;
          // 用WXWebpageObject对象初始化一个WXMediaMessage对象
          WXMediaMessage msg = new WXMediaMessage();
          msg.mediaObject = webpage;
          msg.title = activity.title;
          msg.description = activity.shareSummary;
          activity.shareBitmapCache = ImageUtils.decodeCenterCropped(StoragePaths.picturesDir
              + activity.coverUrl, 60, 60);
          if (activity.shareBitmapCache == null || activity.shareBitmapCache.get() == null
              || activity.shareBitmapCache.get().isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) (72 * activity.density) / 60;
            activity.shareBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_activity_default, options);
            activity.shareBitmapCache = new SoftReference<Bitmap>(activity.shareBitmap);
          }
          msg.thumbData = HttpUtil.bitmapToBytes(activity.shareBitmapCache.get(), true);

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = String.valueOf(System.currentTimeMillis());
          // Scene 1 is the target whose unsupported toast names WeChat Moments.
          req.scene = 1;
          req.message = msg;
          activity.wxApi.sendReq(req);
        } else {
          Toast.makeText(activity, "当前手机安装的微信app版本不支持“分享到微信朋友圈”功能", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(activity, "当前手机还尚未安装微信app", Toast.LENGTH_SHORT).show();
      }
    } else if (which == 2) {
      // The extras come from fields filled by ActivityDetailsTask; host carries ownerId, which
      // holds the group name.
      Intent intent = new Intent();
      intent.putExtra("come_from", "event_details");
      intent.putExtra("activity_id", activity.eventId);
      intent.putExtra("server_time", activity.serverTime);
      intent.putExtra("title", activity.title);
      intent.putExtra("event_pic_url", activity.coverUrl);
      intent.putExtra("start_time", activity.startTime);
      intent.putExtra("end_time", activity.endTime);
      intent.putExtra("address", activity.address);
      intent.putExtra("host", activity.ownerId);
      intent.setClass(activity, PublishPersonalDynamicActivity.class);
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.come_in_alpha, R.anim.out_to_bottom);
    }
    // Runs for every value of which, so the dialog closes even when no branch matched.
    dialog.dismiss();
  }
}
