package com.welrafen.discovery;

import android.os.Message;

import com.welrafen.HttpUtil;
import com.welrafen.util.StoragePaths;

final class ETicketImageThread extends Thread {
    private ETicketActivity activity = null;
    private String imageUrl = null;
    
    public ETicketImageThread(ETicketActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    public void run() {
        super.run();
        
        HttpUtil.downloadImage(imageUrl, StoragePaths.picturesDir);

        Message msg = new Message();
        activity.handler.sendMessage(msg);
    }
}
