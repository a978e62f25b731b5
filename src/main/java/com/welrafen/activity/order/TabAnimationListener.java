package com.welrafen.activity.order;

import android.view.View;
import android.view.animation.Animation;

/**
 * 处理Tab切换的动画
 */
final class TabAnimationListener implements Animation.AnimationListener{
	/*位置*/
	private final int tabIndex;
	private MyOrderActivity activity;
	/*构造方法*/
	public TabAnimationListener(MyOrderActivity activity, int position) {
		this.activity = activity;
		tabIndex = position;
	}	
	
	@Override
	public final void onAnimationStart(Animation animation) {}	
	
	/*动画结束后切换指示线*/
	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE lets the hidden indicator keep its space. Index 1
		// shows the pending line, 2 the all-orders line.
		switch (tabIndex) {
		case 1:
			//显示对应的横线
			activity.pendingIndicator.setVisibility(View.VISIBLE);
			//隐藏另一条横线
			activity.allIndicator.setVisibility(View.INVISIBLE);
			break;
		case 2:
			activity.allIndicator.setVisibility(View.VISIBLE);
			//隐藏另一条横线
			activity.pendingIndicator.setVisibility(View.INVISIBLE);
			break;		
		default:
			break;
		}		
	}	
	
	@Override
	public final void onAnimationRepeat(Animation animation) {}
}
