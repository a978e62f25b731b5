/*
 * Lays out a small window of adapter views around currentItem along one axis, placing them from
 * three values: currentItem, itemSize (measured from one probe view) and scrollOffset. Drags and
 * flings change scrollOffset through doScroll, which moves currentItem whenever the offset passes
 * half an item. A settle animation (justify) then eases the offset back to zero. Listeners hear
 * about a new item only when a scroll finishes or setCurrentItem runs, and notifiedItem keeps them
 * from hearing the same item twice.
 */
package com.welrafen.definedview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚轮的基类：把 Adapter 的条目沿一个方向排开，当前项居中，
 * 拖动、甩动后停在某一项上，选中项变化时通知 OnWheelChangedListener。
 */
public class OrientedScrollView extends ViewGroup {
	// 1:水平 2:垂直
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	/**
	 * IDLE means no animation; FLING lets the scroller drive doScroll, which may change
	 * currentItem; JUSTIFY only eases scrollOffset back to zero.
	 */
	private static final int MODE_IDLE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;
	private static final int JUSTIFY_DURATION = 300;

	private Adapter adapter = null;
	/**
	 * Kept within 0..count-1 while items exist; a drag or fling changes it before any listener is
	 * told.
	 */
	private int currentItem = 0;
	// 最后一次通知监听器时的当前项
	private int notifiedItem = 0;
	private boolean cyclic = false;
	private int orientation = VERTICAL;
	// 当前项每一侧显示的条目数
	private int visibleItems = 2;
	// 非当前项的缩放比例
	private float itemScale = 1.0f;

	// 一个条目沿滚动方向的尺寸
	private int itemSize = 0;
	// 条目相对静止位置的偏移，正值表示条目被推向下(右)方
	private int scrollOffset = 0;

	private Scroller scroller;
	private VelocityTracker velocityTracker = null;
	private int mode = MODE_IDLE;
	/**
	 * Every animation starts the scroller at 0, so this is reset to 0 with each fling or justify,
	 * and per-frame deltas are taken against it.
	 */
	private int lastScroll = 0;
	private int lastTouch = 0;
	private int minFlingVelocity;

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Detached views handed back to the adapter as convertView; the pool is filled by layoutItems
	 * and by the measuring probe, and emptied only when the adapter changes.
	 */
	private ArrayList<View> recycledViews = new ArrayList<View>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clampCurrentItem();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			clampCurrentItem();
			requestLayout();
		}
	};

	public OrientedScrollView(Context context) {
		super(context);
		init(context);
	}

	public OrientedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OrientedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// 新适配器的条目布局可能不同，旧视图不再复用
		removeAllViewsInLayout();
		recycledViews.clear();
		clampCurrentItem();
		requestLayout();
	}

	public final Adapter getViewAdapter() {
		return adapter;
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void clampCurrentItem() {
		int count = getItemCount();
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
	}

	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中某一项，选中项改变时立即通知监听器；animated 为 true 时条目滑到新位置，否则直接跳过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// For example, with count 5, index -1 gives 4 and index 7 gives 2; adding count keeps
			// Java's negative remainder from producing a negative index.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index == currentItem) {
			return;
		}
		int oldItem = currentItem;
		scroller.forceFinished(true);
		currentItem = index;
		if (animated && itemSize > 0) {
			// 从旧项所在的位置滑到新项
			scrollOffset += (index - oldItem) * itemSize;
			justify();
		} else {
			scrollOffset = 0;
			mode = MODE_IDLE;
		}
		layoutItems();
		// Listeners hear about the change now, before any slide ends; the later onScrollFinished
		// call finds notifiedItem equal and stays silent.
		notifyChanged();
	}

	public final void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public final void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private void notifyChanged() {
		if (notifiedItem == currentItem) {
			return;
		}
		notifiedItem = currentItem;
		for (int i = 0; i < changingListeners.size(); i++) {
			changingListeners.get(i).onChanged(this);
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		requestLayout();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		requestLayout();
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		requestLayout();
	}

	public void setItemScale(float itemScale) {
		this.itemScale = itemScale;
		requestLayout();
	}

	private boolean isVertical() {
		return orientation != HORIZONTAL;
	}

	/**
	 * 当前项中心在滚动方向上的坐标
	 */
	public final int getCenterOffset() {
		if (isVertical()) {
			return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		}
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return isVertical()
				? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private View obtainView(int position) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
		View view = adapter.getView(position, convertView, this);
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(generateDefaultLayoutParams());
		}
		return view;
	}

	/**
	 * crossSize 为另一方向上可用的尺寸，小于 0 表示不限
	 */
	private void measureItem(View view, int crossSize) {
		int crossSpec = crossSize < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY);
		int axisSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (isVertical()) {
			view.measure(crossSpec, axisSpec);
		} else {
			view.measure(axisSpec, crossSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingAxis = isVertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
		int paddingCross = isVertical() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		int crossSpec = isVertical() ? widthMeasureSpec : heightMeasureSpec;
		int crossSize = MeasureSpec.getMode(crossSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(crossSpec) - paddingCross : -1;
		int itemCross = 0;
		itemSize = 0;
		if (getItemCount() > 0) {
			// 用当前项量出一个条目的尺寸
			View probe = obtainView(currentItem);
			measureItem(probe, crossSize);
			itemSize = isVertical() ? probe.getMeasuredHeight() : probe.getMeasuredWidth();
			itemCross = isVertical() ? probe.getMeasuredWidth() : probe.getMeasuredHeight();
			recycledViews.add(probe);
		}
		// For example, visibleItems 2 with 40 px items asks for 5 × 40 = 200 px, plus padding,
		// along the axis.
		int axis = (visibleItems * 2 + 1) * itemSize + paddingAxis;
		int cross = itemCross + paddingCross;
		if (isVertical()) {
			setMeasuredDimension(resolveSize(cross, widthMeasureSpec), resolveSize(axis, heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(axis, widthMeasureSpec), resolveSize(cross, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * 按当前项和偏移重新摆放条目：当前项两侧各 visibleItems + 1 个，多出的一个用于滚动时露出半截的条目
	 */
	private void layoutItems() {
		for (int i = 0; i < getChildCount(); i++) {
			recycledViews.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = getItemCount();
		// Before the first layout the size is zero and nothing is placed; onLayout calls this
		// again once the size is known.
		if (count == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int crossSize = isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getHeight() - getPaddingTop() - getPaddingBottom();
		int crossStart = isVertical() ? getPaddingLeft() : getPaddingTop();
		int side = visibleItems + 1;
		for (int i = -side; i <= side; i++) {
			int position = currentItem + i;
			if (cyclic) {
				// Cyclic positions wrap, so with fewer items than slots the same position appears
				// in several views.
				position = ((position % count) + count) % count;
			} else if (position < 0 || position >= count) {
				continue;
			}
			View view = obtainView(position);
			measureItem(view, crossSize);
			int size = isVertical() ? view.getMeasuredHeight() : view.getMeasuredWidth();
			// For example, with a view 200 px tall, no padding and 40 px items, the current item
			// starts at 100 − 20 = 80 and its neighbours at 40 and 120; an offset of 15 moves all
			// of them 15 px down.
			int start = getCenterOffset() - itemSize / 2 + i * itemSize + scrollOffset + (itemSize - size) / 2;
			addViewInLayout(view, -1, view.getLayoutParams(), true);
			if (isVertical()) {
				view.layout(crossStart, start, crossStart + view.getMeasuredWidth(), start + size);
			} else {
				view.layout(start, crossStart, start + size, crossStart + view.getMeasuredHeight());
			}
			float scale = i == 0 ? 1.0f : itemScale;
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
		invalidate();
	}

	/**
	 * 拖动或甩动 delta 像素，越过半个条目时当前项随之变化
	 */
	private void doScroll(int delta) {
		int count = getItemCount();
		if (count == 0 || itemSize == 0) {
			return;
		}
		scrollOffset += delta;
		// For example, with 40 px items, an offset of 0 and a delta of +25, the offset becomes 25,
		// which is more than 20, so currentItem steps back one and the offset becomes -15: the
		// previous item is now current, 15 px above the centre.
		while (scrollOffset > itemSize / 2) {
			if (!cyclic && currentItem == 0) {
				break;
			}
			currentItem = (currentItem - 1 + count) % count;
			scrollOffset -= itemSize;
		}
		while (scrollOffset < -itemSize / 2) {
			if (!cyclic && currentItem == count - 1) {
				break;
			}
			currentItem = (currentItem + 1) % count;
			scrollOffset += itemSize;
		}
		if (!cyclic) {
			// 到头了，不能再拉
			if ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0)) {
				scrollOffset = 0;
				if (mode == MODE_FLING) {
					scroller.forceFinished(true);
				}
			}
		}
		layoutItems();
	}

	/**
	 * 把偏移归零，让当前项正好居中
	 */
	private void justify() {
		if (scrollOffset == 0) {
			mode = MODE_IDLE;
			onScrollFinished();
			return;
		}
		mode = MODE_JUSTIFY;
		lastScroll = 0;
		if (isVertical()) {
			// The scroller runs from 0 to -scrollOffset, and computeScroll adds each step's delta
			// back, so the offset ends exactly at 0.
			scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
		} else {
			scroller.startScroll(0, 0, -scrollOffset, 0, JUSTIFY_DURATION);
		}
		invalidate();
	}

	/**
	 * 一次滚动停下后调用；子类可追加处理，须先调用 super
	 */
	protected void onScrollFinished() {
		// This is the only route by which changes from a drag or fling reach listeners; doScroll
		// itself never notifies.
		notifyChanged();
	}

	@Override
	public void computeScroll() {
		// The mode is also idle after ACTION_DOWN stops an animation, so a half-finished settle
		// keeps its offset until the next release justifies it.
		if (mode == MODE_IDLE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int position = isVertical() ? scroller.getCurrY() : scroller.getCurrX();
			int delta = position - lastScroll;
			lastScroll = position;
			if (mode == MODE_JUSTIFY) {
				scrollOffset += delta;
				layoutItems();
			} else {
				doScroll(delta);
			}
		}
		if (!scroller.isFinished()) {
			invalidate();
		} else if (mode == MODE_FLING) {
			// A finished fling rarely ends on an item boundary, so a settle follows; justify
			// notifies at once if the offset is already zero.
			justify();
		} else {
			// This is the end of a settle: the offset is forced to zero and the window is laid out
			// again before listeners are told.
			mode = MODE_IDLE;
			scrollOffset = 0;
			layoutItems();
			onScrollFinished();
		}
	}

	/**
	 * Intercepting even ACTION_DOWN means child views never see touches while the wheel is enabled
	 * and has items; every event goes to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 滚轮自己处理所有触摸
		return isEnabled() && getItemCount() > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemCount() == 0) {
			return false;
		}
		int position = (int) (isVertical() ? event.getY() : event.getX());
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			mode = MODE_IDLE;
			lastTouch = position;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down or right gives a positive delta, which pushes the items the
			// same way.
			doScroll(position - lastTouch);
			lastTouch = position;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) (isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				mode = MODE_FLING;
				lastScroll = 0;
				if (isVertical()) {
					// The fling starts at 0 with bounds of plus or minus half of
					// Integer.MAX_VALUE, which is effectively unbounded, so the edges are enforced
					// only by doScroll.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				} else {
					scroller.fling(0, 0, velocity, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				}
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
