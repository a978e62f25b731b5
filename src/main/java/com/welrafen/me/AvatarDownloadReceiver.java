/*
 * Refreshes the header of OtherBusinessCardActivity after an avatar download broadcast. The
 * receiver reads pic_url and checks that the file exists under the pictures directory. It then
 * decodes a circular thumbnail into the avatar view and a blurred drawable into the background
 * view. It reads the activity's size fields each time a broadcast arrives, so the images use
 * whatever sizes those fields hold at that moment.
 */
package com.welrafen.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Handles "Avatar_download_finish" broadcasts. The extra pic_url is a path relative to
 * StoragePaths.picturesDir.
 */
final class AvatarDownloadReceiver extends BroadcastReceiver {
    private OtherBusinessCardActivity activity;

    AvatarDownloadReceiver(OtherBusinessCardActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and nothing is done for it.
        if (intent.getAction().equals("Avatar_download_finish")) {
            String pic_url = intent.getStringExtra("pic_url");
            File file = new File(StoragePaths.picturesDir + pic_url);

            // Nothing happens unless the file already exists at StoragePaths.picturesDir plus pic_url.
            if (file.exists()) {
                WelraFenApi.download_pic(pic_url, StoragePaths.picturesDir);

                // The circular bitmap is held only through a soft reference and may already be
                // cleared, so it is shown only when the reference, its bitmap and the bitmap's
                // unrecycled state all pass.
                SoftReference<Bitmap> softReference = WelraFenApi.
                        decode_avatar_to_circle(
                                StoragePaths.picturesDir + pic_url,
                                activity.thumbWidth,
                                activity.thumbHeight);
                if (softReference != null &&
                        softReference.get() != null &&
                        !softReference.get().isRecycled()) {
                    activity.avatarView.setImageBitmap(softReference.get());
                }
                // The blurred background is decoded from the same file at half-screen size, and
                // the view is left alone when the loader returns null.
                Drawable drawable = ImageBlur.loadBlurredDrawable(
                        StoragePaths.picturesDir +
                                pic_url, activity.screenHalfWidth,
                        activity.screenHalfHeight);
                if (drawable != null) {
                    activity.avatarBackground.setBackgroundDrawable(drawable);
                }
            }
        }
    }
}
