/*
 * Updates ETicketActivity's QR code area on the main thread once image loading ends. For what 1,
 * obj carries a SoftReference to the decoded bitmap, which is kept in the activity's cachedBitmap
 * and shown. Any other what only hides the progress bar, which both branches hide.
 */
package com.welrafen.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.welrafen.R;

import java.lang.ref.SoftReference;

/**
* 消息处理器
* @description 该处理器用于处理二维码加载的消息，根据不同的消息值作相对应的业务处理
*/
final class ETicketImageHandler extends Handler {

    private ETicketActivity activity;

    ETicketImageHandler(ETicketActivity activity) {
    	
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
    	
        super.handleMessage(message);
        switch (message.what) {
            case 1: {
            	
                // The reference may already be cleared, or its bitmap recycled, by the time this
                // runs.
                activity.cachedBitmap = (SoftReference) message.obj;//二维码图片
                activity.progressBar.setVisibility(ProgressBar.GONE);

                // Each of the three checks must pass before the bitmap is drawn; otherwise the
                // failure image is shown instead.
                if (activity.cachedBitmap != null && activity.cachedBitmap.get() != null && !activity.cachedBitmap.get().isRecycled()) {
                    activity.qrImage.setImageBitmap(activity.cachedBitmap.get());
                } else {
                	activity.qrImage.setImageResource(R.drawable.qrcode_failed_shituo);
                }
                break;
            }
            default: {
            	
            	activity.progressBar.setVisibility(ProgressBar.GONE);
                break;
            }
        }
    }
}
