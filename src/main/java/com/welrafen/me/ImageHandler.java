/*
 * Applies images that ImageLoadThread posts, on the Looper this handler was created on: what 0
 * carries a soft-referenced rounded bitmap for the avatar, and what 1 a blurred drawable for the
 * header background.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageHandler extends Handler{
    
    private WelraFenXiaoMiInfoActivity activity = null;
    
    ImageHandler(WelraFenXiaoMiInfoActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0){
            this.activity.cachedPicture = (SoftReference<Bitmap>) msg.obj;
            // The soft reference may already be cleared or the bitmap recycled by the time the
            // message arrives, so in those cases the avatar is left unchanged.
            if (this.activity.cachedPicture != null &&
                    this.activity.cachedPicture.get() != null &&
                    ((Bitmap) this.activity.cachedPicture.get()).isRecycled() == false){
                this.activity.avatarImage.setImageBitmap((Bitmap) this.activity.cachedPicture.get());
            }
        }else if(msg.what == 1){
            Drawable dr = (Drawable) msg.obj;
            if (dr != null){
                this.activity.headerLayout.setBackgroundDrawable(dr);
            }
        }
    }
}
