/*
 * ListView with a pull-to-refresh header and a load-more footer, both inflated and added in the
 * constructors. The header is hidden by a negative top padding equal to its measured height.
 * onTouchEvent tracks a drag that begins while the header row is first and moves refreshState
 * between 3 (done), 1 (pull), 0 (release) and 2 (refreshing); updateHeaderState redraws the header
 * for each state. A release in state 0 calls the RefreshListener, and the caller must then call
 * onRefreshComplete to get back to 3. For loading more, enableLoadMore arms a flag, and
 * onScrollStateChanged calls the RetryListener once when scrolling stops on the last row.
 */
package com.welrafen.definedview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

import java.util.Date;

/**
 * 定义ListView
 *
 */
@SuppressLint("InflateParams")
public class DefinedListView extends ListView implements AbsListView.OnScrollListener {
	//箭头的翻转动画
	private RotateAnimation flipUpAnimation;
	/**
	 * Plays 180 to 0 over 200 ms when a drag falls back from release to pull; flipUpAnimation
	 * plays 0 to 180 over 250 ms on entering release.
	 */
	private RotateAnimation flipDownAnimation;
	//头部
	private LinearLayout headerLayout;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerTitle;
	private TextView headerTime;
	//尾部
	private View footerView;
	/**
	 * Clickable part of the footer; its visibility and enabled state change with enableLoadMore,
	 * disableLoadMore and a triggered load.
	 */
	RelativeLayout footerLayout;
	ProgressBar footerProgress;
	TextView footerText;
	/**
	 * Armed flag for load-more. enableLoadMore sets it; disableLoadMore and the scroll trigger
	 * clear it, so the listener fires once per arming.
	 */
	boolean loadingMore;
	RetryListener loadMoreListener;
	/**
	 * Last state reported to onScrollStateChanged, exposed through getScrollState.
	 */
	private int scrollState;
	/**
	 * Y position where the current pull started; every pull distance is measured from it.
	 */
	private int touchStartY;
	private int refreshState;
	/**
	 * Measured once at construction. It serves both as the hidden offset and as the pull threshold
	 * after the drag is divided by 3.
	 */
	private int headerHeight;
	private int headerWidth;
	/**
	 * Set on entering release so that falling back to pull plays the down flip; cleared on finger
	 * release.
	 */
	private boolean flipPending;	
	/**
	 * Updated by onScroll. A value of 0 means the header row is first, which is the only time a
	 * pull may start.
	 */
	private int firstVisibleItem;
	private boolean pulling;	// 是否已记录下拉的起始位置
	private boolean refreshEnabled;	// 标示是否可以下拉刷新使用
	private RefreshListener refreshListener;	// 监听下拉刷新事件
	private LayoutInflater inflater;

	/**
	 * 构造函数
	 */
	public DefinedListView(Context context) {
		super(context);
		footerView = null;
		footerLayout = null;
		footerProgress = null;
		footerText = null;
		scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		loadingMore = false;
		loadMoreListener = null;
		// The header goes first; initHeader also registers this list as its own scroll listener,
		// which keeps firstVisibleItem and scrollState current.
		initHeader(context);
		initFooter(context);
	}

	public DefinedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = null;
		footerLayout = null;
		footerProgress = null;
		footerText = null;
		scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		loadingMore = false;
		loadMoreListener = null;
		initHeader(context);
		initFooter(context);
	}

	/**
	 * 下拉刷新，头部的初始化
	 */
	private void initHeader(Context context) {
		// 设置拉动列表的时候的颜色
		setCacheColorHint(Color.TRANSPARENT);
		inflater = LayoutInflater.from(context);
		headerLayout = (LinearLayout) inflater.inflate(R.layout.refresh_header, null);
		// 箭头图片
		headerArrow = (ImageView) headerLayout.findViewById(R.id.id_listview_header_tip_iv);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerLayout.findViewById(R.id.id_listview_header_pb);
		headerTitle = (TextView) headerLayout.findViewById(R.id.id_listview_header_tip_title_tv);
		headerTime = (TextView) headerLayout.findViewById(R.id.id_listview_header_tip_time_tv);
		
		// 获取HeaderLayout的高度和宽度
		ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED, so the header is measured before it has a parent and
		// its natural height is known from the start.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int lpHeight = layoutParams.height;
		// Height is exact only when the layout params give a positive height; otherwise it is
		// unconstrained, so headerHeight is the content's own height.
		headerLayout.measure(childWidthSpec, lpHeight > 0
				? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();
		headerWidth = headerLayout.getMeasuredWidth();
		// 控制其上边的内边距为负值，将其收起在组件之外
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		// 主动调用当前View的invalidate方法，重新绘制UI
		headerLayout.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// Added as a non-selectable header, so it occupies position 0; that is why
		// firstVisibleItem 0 means the list is at its top.
		addHeaderView(headerLayout, null, false);
		// ListView holds a single scroll listener, so a later setOnScrollListener call replaces
		// this one and stops the position tracking.
		setOnScrollListener(this);
		// 设置动画的样式
		flipUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);	// 设置动画执行时间
		flipUpAnimation.setFillAfter(true); // 动画结束后保持动画状态
		flipDownAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		refreshState = 3;	// 0:松开刷新 1:下拉刷新 2:正在刷新 3:刷新完毕
		// Pulling stays off until setRefreshListener or enableRefresh runs.
		refreshEnabled = false;
	}
	
	/**
	 * 上拉加载更多，尾部的初始化
	 */
	private void initFooter(Context context) {
		footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.picshow, null);
		footerLayout = (RelativeLayout) footerView.findViewById(R.id.Refresh_ly);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.Progressbar);
		footerText = (TextView) footerView.findViewById(R.id.RefreshText);
		// The footer starts hidden and disabled, and only appears through enableLoadMore or a
		// triggered load.
		footerLayout.setVisibility(RelativeLayout.GONE);
		footerLayout.setEnabled(false);
		footerLayout.setOnClickListener(new RefreshClickListener(this));	
		addFooterView(footerView, null, false);
	}
	
	/**
	 * 修改header的状态
	 */
	private void updateHeaderState() {
		// Applies the look of refreshState to the header views. Padding is set here only for 3
		// (hidden) and 2 (fully shown); in states 1 and 0, onTouchEvent sets it from the drag
		// distance.
		switch (refreshState) {
		case 3:
			// 未执行刷新操作
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();	// 清除动画效果
			headerArrow.setImageResource(R.drawable.listview_header_arrow);
			headerTitle.setText("下拉刷新");
			headerTime.setVisibility(View.GONE);
			Log.v("listview", "当前状态，done");
			break;
		case 2:
			// 正在刷新中
			headerLayout.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerTitle.setText("正在刷新...");
			headerTime.setVisibility(View.GONE);
			Log.v("listview", "当前状态,正在刷新...");
			break;
		case 1:
			// 下拉刷新的状态
			headerProgress.setVisibility(View.GONE);
			headerTitle.setVisibility(View.VISIBLE);
			headerTime.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// The down flip plays only when returning from release, as marked by flipPending;
			// entering pull from done leaves the arrow unrotated.
			if (flipPending) {
				// 调整图片朝下
				flipPending = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipDownAnimation);
			}
			headerTitle.setText("下拉刷新");
			Log.v("listview", "当前状态，下拉刷新");
			break;
		case 0:
			// 松开执行刷新操作
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTitle.setVisibility(View.VISIBLE);
			headerTime.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipUpAnimation);
			headerTitle.setText("松开刷新");
			Log.v("listview", "当前状态，松开刷新");
			break;
		default:
			break;
		}
	}
	
	public final int getScrollState() {
		return scrollState;
	}

	public final void setAdapterWithTime(BaseAdapter adapter) {
		// Stamps the header time with the default-locale date format before installing the
		// adapter.
		headerTime.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	public final void setLoadMoreListener(RetryListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public final void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Setting a listener also turns pulling on, so disableRefresh must come after it to keep
		// pulling off.
		refreshEnabled = true;		
	}

	/**
	 * 打开下拉刷新（setRefreshListener 时已打开）
	 */
	public final void enableRefresh() {
		refreshEnabled = true;
	}

	/**
	 * 关闭下拉刷新，例如列表处于编辑状态时
	 */
	public final void disableRefresh() {
		refreshEnabled = false;
	}

	public final void disableLoadMore() {
		// Disarms the footer and resets its text and spinner to the idle look, so a later
		// enableLoadMore starts from a known state.
		loadingMore = false;
		footerLayout.setVisibility(View.GONE);
		footerLayout.setEnabled(false);
		footerText.setText(getResources().getString(R.string.tap_to_load_more));
		footerProgress.setVisibility(View.GONE);
	}

	public final void enableLoadMore() {
		loadingMore = true;
		footerText.setText(getResources().getString(R.string.tap_to_load_more));
		footerProgress.setVisibility(View.GONE);
		footerLayout.setEnabled(true);
		footerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新完成后将状态改为done表示刷新已经完成
	 */
	public final void onRefreshComplete() {
		// Must follow every refresh the listener started; otherwise the list stays in state 2 and
		// touch handling ignores further pulls.
		refreshState = 3;
		headerTime.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderState();
	}

	public final void onRefreshStart() {
		// Shows the refreshing header without a pull; it does not call the RefreshListener.
		refreshState = 2;
		updateHeaderState();
	}

	/**
	 * 获取刷新状态
	 * 
	 * @return
	 * 	0:松开刷新 1:下拉刷新 2:正在刷新 3:刷新完毕 4:不能刷新
	 */
	public final int getRefreshState() {
		return refreshState;
	}

	public final boolean isFooterVisible() {
		// Reflects only footerLayout, which is visible both while armed and while a load runs.
		if (footerLayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstvisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for onTouchEvent, which starts a pull only when this is 0.
		this.firstVisibleItem = firstvisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Fires only when armed, idle and showing the last position; with the footer added, count
		// - 1 is the footer row itself. The flag is cleared before the listener runs, which gives
		// one load per arming.
		if (loadingMore && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// A disabled footer takes no clicks while the load runs.
			footerLayout.setEnabled(false);
			loadingMore = false;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(getResources().getString(R.string.refreshing));
			footerLayout.setVisibility(View.VISIBLE);
			if (loadMoreListener != null) {
				loadMoreListener.onRetry();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// State changes happen only when refreshEnabled. The event is always passed on to ListView
		// afterward, so the list keeps scrolling during a pull.
		if (refreshEnabled) {
			int currentY = 0;	// 当前y的位置
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only while the header row is first; if the list is
				// scrolled down, a MOVE records it later once the top is reached.
				if (firstVisibleItem == 0) {
					if (!pulling) {
						pulling = true;
						touchStartY = (int) event.getY();
						Log.v("listview", "在down时候记录当前位置‘");
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = (int) event.getY();
				if (!pulling && firstVisibleItem == 0) {
					Log.v("listview", "在move时候记录下位置");
					pulling = true;
					touchStartY = currentY;
				}
				// 正在刷新或不能刷新时不处理下拉
				if (refreshState != 2 && pulling && refreshState != 4) {
					// 由松开刷新状态转变到下拉刷新状态
					if (refreshState == 0) {
						// Keeps the list positioned at the header row while the padding changes.
						setSelection(0);
						// The drag is divided by 3 before it is compared with headerHeight. For
						// example, with headerHeight 60, a drag of 150 gives 50, so release falls
						// back to pull; a drag of 0 or upward goes to done.
						if ((currentY - touchStartY) / 3 < headerHeight
								&& currentY - touchStartY > 0) {
								refreshState = 1;
						 		updateHeaderState();
						 		Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (currentY - touchStartY <= 0) {
								refreshState = 3;
						  		updateHeaderState();
						  		Log.v("listview", "由松开刷新状态转变到done状态");
						}
						
					}
					// 由done或者下拉刷新状态转变到松开刷新
					if (refreshState == 1) {
						setSelection(0);
						// For example, with headerHeight 60, a drag of 180 gives 60 >= 60, which
						// enters release and marks flipPending.
						if ((currentY - touchStartY) / 3 >= headerHeight) {
							refreshState = 0;
							flipPending = true;
							updateHeaderState();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (currentY - touchStartY <= 0) {
							refreshState = 3;
							updateHeaderState();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}						
					}
					// 由done状态转变到下拉刷新状态
					if (refreshState == 3 && currentY - touchStartY > 0) {
						refreshState = 1;
						updateHeaderState();
					}
					// 更新headerView的paddingTop
					if (refreshState == 1) {
						// Top padding rises from -headerHeight by a third of the drag. For
						// example, headerHeight 60 and a drag of 90 give -30, so half the header
						// shows.
						headerLayout.setPadding(0, (-1* headerHeight) + (currentY - touchStartY) / 3, 0, 0);
					}
					// 更新headerView的paddingTop
					if (refreshState == 0) {
						// Same formula in release; past the threshold the padding turns positive
						// and the header slides below its own height. For example, a drag of 240
						// gives 80 - 60 = 20.
						headerLayout.setPadding(0, (currentY - touchStartY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing in pull hides the header again; releasing in release starts a refresh
				// and calls the listener.
				if (refreshState != 2 && refreshState != 4) {
					if (refreshState == 1) {
						refreshState = 3;
						updateHeaderState();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					if (refreshState == 0) {
						refreshState = 2;
						updateHeaderState();
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				// Cleared on every release so the next gesture records a fresh start point.
				pulling = false;
				flipPending = false;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
