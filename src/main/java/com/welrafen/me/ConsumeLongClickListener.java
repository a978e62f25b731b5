/*
 * Reports every long press as handled, so the view's default long-click behaviour never runs.
 */
package com.welrafen.me;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
	ConsumeLongClickListener(BusinessCooperationActivity businessCooperationActivity) {
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
