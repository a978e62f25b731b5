/*
 * Worker thread that makes sure a picture file exists under StoragePaths.picturesDir, downloading
 * it by its path when missing, then decodes that one file twice. It sends a rounded thumbnail to
 * activity.handler as message what 0, then a blurred drawable as what 1. Both messages go to the
 * same handler in that order, so the avatar is applied before the header background.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welrafen.HttpUtil;
import com.welrafen.util.ImageBlur;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.io.File;
import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread{
    private WelraFenXiaoMiInfoActivity activity = null;
    private String path = null;
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int width = 0;
    private int height = 0;
    public ImageLoadThread(WelraFenXiaoMiInfoActivity activity,String path,int thumbWidth,int thumbHeight,int width,int height){
        this.activity = activity;
        this.path = path;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.width = width;
        this.height = height;
    }
    
    @Override
    public final void run() {
        super.run();
        
        // Fetch the picture into the local directory when it is not there yet
        if (!new File(StoragePaths.picturesDir + path).exists()){
            HttpUtil.downloadImage(path, StoragePaths.picturesDir);
        }
        
        // thumbWidth and thumbHeight size the rounded avatar, while width and height size the
        // blurred background below.
        SoftReference<Bitmap> cachedBitmap = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + path, this.thumbWidth, this.thumbHeight);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = cachedBitmap;
        this.activity.handler.sendMessage(msg);
        
        Drawable dr = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + path, this.width, this.height);
        Message msg2 = new Message();
        msg2.what = 1;
        msg2.obj = dr;
        this.activity.handler.sendMessage(msg2);
    }
}
