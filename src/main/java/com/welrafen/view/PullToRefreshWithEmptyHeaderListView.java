/*
 * Tracks a downward drag that starts with the list at its top, turns the finger travel into a
 * header stretch, and tells the header listener on every move and on release. pulling, startY and
 * state carry the drag across touch events. DOWN resets them, MOVE enters and updates the pull,
 * and UP or CANCEL ends it. When the stretch has passed refreshDistance, the refresh listener is
 * called first.
 */
package com.welrafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 头部可拉伸的下拉刷新列表：列表在顶部时向下拉，按拉动距离回调 OnHeaderScrollListener
 * (由宿主去拉高头部背景)，拉过刷新距离后松开回调 OnRefreshListener。
 * 列表自己的 OnScrollListener 留给宿主使用。
 */
public class PullToRefreshWithEmptyHeaderListView extends ListView {

	public static final int STATE_PULL = 0;
	public static final int STATE_RELEASE = 1;

	// 手指移动距离与头部拉伸距离的比例
	private static final int RATIO = 2;
	// 松开即刷新的拉伸距离(dp)
	private static final int REFRESH_DISTANCE_DP = 60;

	private OnRefreshListener refreshListener = null;
	private OnHeaderScrollListener headerScrollListener = null;

	private boolean pulling = false;
	private int startY = 0;
	private int state = STATE_PULL;
	/**
	 * In pixels, from REFRESH_DISTANCE_DP and the screen density; at density 3.0 it is 180.
	 */
	private int refreshDistance;

	public PullToRefreshWithEmptyHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshWithEmptyHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshWithEmptyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshDistance = Math.round(REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
	}

	public final void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public final void setOnHeaderScrollListener(OnHeaderScrollListener headerScrollListener) {
		this.headerScrollListener = headerScrollListener;
	}

	/**
	 * 第一行完整显示在顶部时才能开始下拉
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 按在条目上时 DOWN 不经过 onTouchEvent，在这里记下起点
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pulling = false;
			startY = (int) event.getY();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pulling = false;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				// 在顶部且向下拉才进入拉伸；列表中途滑到顶部时从此处开始计算
				if (isAtTop() && y > startY) {
					pulling = true;
					// Resetting startY here makes the stretch count from where the pull began, not
					// from the DOWN point.
					startY = y;
				} else {
					startY = y;
					break;
				}
			}
			// With RATIO 2, a finger travel of 360 px gives a stretch of 180, which at density 3.0
			// reaches refreshDistance.
			int scale = (y - startY) / RATIO;
			if (y < startY) {
				// 推回原位，交还给列表滚动
				pulling = false;
				state = STATE_PULL;
				notifyHeaderScroll(0);
				break;
			}
			state = scale >= refreshDistance ? STATE_RELEASE : STATE_PULL;
			notifyHeaderScroll(scale);
			// The event is consumed while pulling, so the list itself does not scroll under the
			// stretched header.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// 先通知刷新，宿主据此标记加载中，再把头部收回
				if (state == STATE_RELEASE && event.getAction() == MotionEvent.ACTION_UP
						&& refreshListener != null) {
					refreshListener.onRefresh(this);
				}
				state = STATE_PULL;
				notifyHeaderScroll(0);
				// Turned into CANCEL so the list does not treat the end of the pull as a tap on a
				// row.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void notifyHeaderScroll(int scale) {
		if (headerScrollListener != null) {
			headerScrollListener.onHeaderScroll(this, state, scale);
		}
	}
}
