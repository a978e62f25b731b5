/*
 * Dims the window behind OrderDetailActivity's context, cast to Activity: alpha is set to 0.7, so
 * the else branch adds FLAG_DIM_BEHIND. The edited params then take effect on the window only
 * through the final setAttributes call.
 */
package com.welrafen.activity.order;

import android.app.Activity;
import android.view.WindowManager;

final class WindowAlphaRunnable implements Runnable {
	
	private OrderDetailActivity activity = null;
	
	WindowAlphaRunnable(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		WindowManager.LayoutParams params = ((Activity) activity.context).getWindow().getAttributes();
		params.alpha = 0.7F;
		
		if (params.alpha == 1) {
			((Activity) activity.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			((Activity) activity.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		((Activity) activity.context).getWindow().setAttributes(params);
	}
}
