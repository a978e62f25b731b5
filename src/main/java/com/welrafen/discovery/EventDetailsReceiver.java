/*
 * Keeps the event details screen in step with broadcasts it receives. Download-finished actions
 * decode the poster or group logo from local storage. Comment posted and deleted actions move
 * regCountValue up or down and rewrite the comment-count label. A registration success swaps the
 * bottom panels, adds one to regCount and rebuilds the avatar grid with the current user's avatar
 * first.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.UnscrollableGridView;

import java.io.File;
import java.lang.ref.SoftReference;

final class EventDetailsReceiver extends BroadcastReceiver {
    private EventDetails01Activity activity;

    EventDetailsReceiver(EventDetails01Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The image is decoded only if a file exists at StoragePaths.picturesDir + url.
        if (intent.getAction().equals("Pic_download_finish")) {
            String picUrl = intent.getStringExtra("pic_url");
            File file = new File(StoragePaths.picturesDir + picUrl);
            if (file.exists()) {
                SoftReference<Bitmap> bitmap = null;
                bitmap =
                        WelraFenApi.decode_pic(StoragePaths.picturesDir + picUrl,
                                this.activity.halfScreenWidth, this.activity.bannerWidth);

                if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
                    this.activity.posterImage.setImageBitmap(bitmap.get());
                }
            }

        } else if (intent.getAction().equals("Logo_download_finish")) {
            // The logo is decoded at iconWidth by iconHeight. The poster above is decoded at
            // halfScreenWidth by bannerWidth, the same sizes EventDetailsLoadTask uses.
            String url = intent.getStringExtra("logo_url");
            File file = new File(StoragePaths.picturesDir + url);
            if (file.exists()) {
                SoftReference<Bitmap> bitmap = null;
                bitmap =
                        WelraFenApi.decode_pic(StoragePaths.picturesDir + url, this.activity.iconWidth,
                                this.activity.iconHeight);

                if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
                    this.activity.groupIcon.setImageBitmap(bitmap.get());
                }
            }
        } else if (intent.getAction().equals("Activity_Comment_Post_Success")) {
            // The count is clamped at zero after each change. For example, 0 followed by a delete
            // gives -1, which is reset to 0.
            this.activity.regCountValue++;
            this.activity.regCountValue =
                    this.activity.regCountValue >= 0 ? this.activity.regCountValue : 0;
            this.activity.commentCountView.setText(this.activity.getResources().getString(
                    R.string.event_comment)
                    + "(" + this.activity.regCountValue + "条)");
        } else if (intent.getAction().equals("Activity_Comment_Delete_Success")) {
            this.activity.regCountValue--;
            this.activity.regCountValue =
                    this.activity.regCountValue >= 0 ? this.activity.regCountValue : 0;
            this.activity.commentCountView.setText(this.activity.getResources().getString(
                    R.string.event_comment)
                    + "(" + this.activity.regCountValue + "条)");
        } else if (intent.getAction().equals("Activity_Reg_Success")) {

            this.activity.checkInLayout.setVisibility(View.GONE);
            this.activity.ticketLayout.setVisibility(View.VISIBLE);
            // share_summary from the registration broadcast replaces pictureUrl, so later shares
            // use the new value.
            this.activity.pictureUrl = intent.getStringExtra("share_summary");
            this.activity.checkInLayout.setVisibility(View.GONE);
            this.activity.ticketLayout.setVisibility(View.VISIBLE);
            // regCount is kept as text. "5" is parsed, incremented and stored back as "6". A
            // non-numeric value throws NumberFormatException here.
            this.activity.regCount =
                    new StringBuilder(String.valueOf(Integer
                            .parseInt(this.activity.regCount) + 1)).toString();
            this.activity.regCountView.setText(this.activity.getResources().getString(
                    R.string.join_member)
                    + "(" + this.activity.regCount + "人)");

            // With four or more avatars, the last is dropped before the user's avatar is put in
            // front, so a list of four stays at four. Both branches remove the child at index 1 of
            // memberLayout before a new grid is added.
            if (this.activity.photoList.size() > 0) {
                if (this.activity.photoList.size() >= 4) {
                    this.activity.photoList.remove(this.activity.photoList.size() - 1);
                }
                this.activity.photoList.add(0, this.activity.activityInfo.getAvatar());
                this.activity.memberLayout.removeViewAt(1);
            } else {
                this.activity.photoList.add(0, this.activity.activityInfo.getAvatar());
                this.activity.memberLayout.removeViewAt(1);
            }

            // The grid is rebuilt with the same sizing as in EventDetailsLoadTask. At density 2.0
            // with two avatars, the width is 60*2 + 32 + 4 = 156 px.
            this.activity.photoGrid = new UnscrollableGridView(this.activity);
            this.activity.photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            this.activity.photoGrid.setNumColumns(this.activity.photoList.size());
            this.activity.photoGrid.setCacheColorHint(0);
            int contentWidth =
                    (int) (30 * this.activity.screenDensity)
                            * this.activity.photoList.size()
                            + ((int) (8 * this.activity.screenDensity) << 1)
                            + ((int) (2 * this.activity.screenDensity))
                            * (this.activity.photoList.size() - 1);
            int horizontalSpacing = (int) (2 * this.activity.screenDensity);
            int width = (int) (30 * this.activity.screenDensity);
            this.activity.photoGrid.setHorizontalSpacing(horizontalSpacing);
            this.activity.photoGrid.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(contentWidth, width);
            this.activity.memberLayout.addView(this.activity.photoGrid, params);
            // A fresh adapter is bound, and it becomes the photoAdapter that EventDetailsHandler
            // notifies.
            this.activity.photoAdapter = new EventMemberAdapter(this.activity);
            this.activity.photoGrid.setAdapter(this.activity.photoAdapter);
        }
    }
}
