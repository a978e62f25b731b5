/*
 * Places one view per adapter item in a single row and scrolls by moving those views rather than
 * by View scrolling. offsetX is the only scroll state: drags, fling steps and setSelection all
 * clamp it and request a layout, after which onLayout places the children starting from the left
 * padding minus offsetX. onMeasure builds the children and sums their widths into contentWidth,
 * which bounds the offset.
 */
package com.welrafen.definedview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列的列表：条目从左到右排开，左右拖动或甩动滚动，点击条目回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter = null;
	// 内容向左滚过的像素
	private int offsetX = 0;
	// 全部条目的总宽度
	private int contentWidth = 0;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	/**
	 * Any data change empties the children and returns to the start; fillChildren then rebuilds
	 * them on the next measure.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// onDown must return true for the detector to deliver the scroll, fling and tap
				// that follow; it also stops a running fling under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging 10 px to the left
				// adds 10 and moves the content left.
				scrollContentTo(offsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated for the same reason, and the fling is bounded to
				// 0..getMaxOffset; computeScroll then feeds each step through scrollContentTo.
				scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position because fillChildren adds
						// one view per item in order; only x is tested.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	private void reset() {
		removeAllViewsInLayout();
		offsetX = 0;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到第 position 个条目
	 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// Turns the child's left edge back into content coordinates by adding the current
			// offset and removing the padding. Before the first measure there are no children, so
			// nothing happens.
			scrollContentTo(getChildAt(position).getLeft() + offsetX - getPaddingLeft());
		}
	}

	private int getMaxOffset() {
		// For example, 900 px of content with 300 px inside the padding gives 600; content
		// narrower than the padded width gives 0, so it cannot scroll.
		return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private void scrollContentTo(int x) {
		offsetX = Math.max(0, Math.min(x, getMaxOffset()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		fillChildren();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			contentWidth += child.getMeasuredWidth();
		}
		// With an exact height, super's size stands; otherwise the tallest child plus padding is
		// used, within the parent's limit.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(),
					resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	/**
	 * 每个条目取一个视图；适配器变化后重新取
	 */
	private void fillChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		// Views are rebuilt only when the count differs; notified changes go through reset, which
		// empties the children so that they are always rebuilt.
		if (getChildCount() == count) {
			return;
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Clamped again because the width or contentWidth may have changed since the offset was
		// set.
		offsetX = Math.max(0, Math.min(offsetX, getMaxOffset()));
		int x = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollContentTo(scroller.getCurrX());
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 触摸全部由手势处理：拖动、甩动时滚动，轻点算作点击条目
		return gestureDetector.onTouchEvent(event);
	}
}
