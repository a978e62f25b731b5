/*
 * Grid view whose height spec is replaced by a very large AT_MOST limit, so it measures tall
 * enough for all of its rows instead of a scrolling window. The width spec passes through
 * unchanged.
 */
package com.welrafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnscrollableGridView extends GridView {

	public UnscrollableGridView(Context context) {
		super(context);
	}

	public UnscrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnscrollableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside the bits a MeasureSpec reserves for size, because the
		// top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
