/*
 * Reports the result of saving the e-ticket image. For what 1, obj is the saved file path: it is
 * shown in a toast and sent to the media scanner so the gallery picks up the new file. For any
 * other what, obj is taken as the error text and shown as is.
 */
package com.welrafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class ETicketSaveHandler extends Handler {

    private ETicketActivity activity;

    ETicketSaveHandler(ETicketActivity activity) {
    	
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
    	
        super.handleMessage(message);
        switch (message.what) {
            case 1: {
            	
                Toast.makeText(activity, "已保存至" + (String) message.obj, Toast.LENGTH_SHORT).show();
                // 通知图库更新
                activity.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File((String) message.obj))));
                break;
            }
            default: {
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_SHORT).show();
             break;
            }
        }
    }
}
