/*
 * Main-thread Handler: each Message carries a SoftReference to a bitmap in obj and a slot number
 * under "index", which picks the entry of the activity's photoViews.
 */
package com.welrafen.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Puts each photo that ImageLoadThread decoded into its slot of the read-only form, as
 * RegFormHandler does for the editable one.
 */
final class RegFormViewHandler extends Handler {
	private ActivityRegFormViewActivity activity = null;

	RegFormViewHandler(ActivityRegFormViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int index = msg.getData().getInt("index");
		SoftReference bmp = (SoftReference) msg.obj;
		// A reference the garbage collector cleared, or a recycled bitmap, is skipped and the slot
		// keeps its current image; index must lie within photoViews.
		if (bmp != null && bmp.get() != null && !((Bitmap) bmp.get()).isRecycled()) {
			activity.photoViews[index].setImageBitmap((Bitmap) bmp.get());
		}
	}
}
