package com.welrafen.discovery;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

final class ETicketImageHandler extends Handler {
    private ETicketActivity activity = null;
    
    ETicketImageHandler(ETicketActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        activity.imageCache = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + activity.avatarUrl, activity.thumbWidth, activity.thumbHeight);

        if (activity.imageCache != null && activity.imageCache.get() != null && !activity.imageCache.get().isRecycled()) {
            activity.coverView.setImageBitmap(activity.imageCache.get());
        }
        
        activity.loadingBar.setVisibility(View.GONE);
    }
}
