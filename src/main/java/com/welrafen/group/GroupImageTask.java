/*
 * Runs a logo fetch as an AsyncTask. doInBackground makes sure the image file exists under
 * StoragePaths.picturesDir, downloading it there if absent, and decodes it with
 * ImageUtils.decodeRoundBitmap at the given width and height. onPostExecute then sets the bitmap
 * on fragment.groupLogo.
 */
package com.welrafen.group;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welrafen.ImageUtils;
import com.welrafen.util.StoragePaths;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.VisibilityFlag;

import java.io.File;
import java.lang.ref.SoftReference;

// Downloads the group logo if needed and shows it in the card header.
final class GroupImageTask extends AsyncTask {
    private GroupFragment fragment;

    private String groupId = null;
    private String picUrl = null;
    private int width = 0;
    private int height = 0;
    private VisibilityFlag checker = null;
    
    public GroupImageTask(GroupFragment fragment, String groupId, String picUrl, int width, int height, VisibilityFlag checker) {
    	this.fragment = fragment;
        this.groupId = groupId;
        this.picUrl = picUrl;
        this.width = width;
        this.height = height;
        this.checker = checker;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The local path is picturesDir followed by picUrl, so an existing file is reused without
        // a download.
        if (!(new File(StoragePaths.picturesDir+this.picUrl)).exists())
            WelraFenApi.download_pic(this.picUrl, StoragePaths.picturesDir);
        Bitmap bitmap = ImageUtils.decodeRoundBitmap(StoragePaths.picturesDir+this.picUrl, this.width, this.height);
        SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bitmap);
        return sr.get();
    }

    @Override
    protected final void onPostExecute(Object result) {  
        super.onPostExecute((Bitmap) result);
        // The bitmap is applied only if the flag is enabled, the result is non-null and this
        // task's groupId still equals fragment.groupId; a logo that finishes after the group
        // changed is dropped.
        if(this.checker.isEnabled() && this.groupId!=null && fragment.groupId!=null && this.groupId.equals(fragment.groupId) && (Bitmap) result!=null)
            fragment.groupLogo.setImageBitmap((Bitmap) result);
    }  
}
