/*
 * Provides a cyclic vertical picker built on OrientedScrollView. It draws a selector highlight
 * over the centred item and shadow gradients at the top and bottom edges. onLayout recomputes the
 * selector rectangle from the centre offset and the first child's measured height. dispatchDraw
 * paints the selector and the shadows after the children. A click sound plays each time a scroll
 * finishes.
 */
package com.welrafen.definedview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import com.welrafen.R;

public class WheelView extends OrientedScrollView {
    private Drawable selectorDrawable = null;
    private Rect selectorRect = new Rect();

    private GradientDrawable topShadow = null;
    private GradientDrawable bottomShadow = null;

    private static final int[] gradientColors = new int[3];

    public WheelView(Context context) {
        super(context);
        initView();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        setVerticalScrollBarEnabled(false);

        setCyclic(true);

        // 2: vertical
        setOrientation(2);
        setVisibleItems(1);
        setItemScale(1.0f);

        setWillNotDraw(false);

        selectorDrawable = getContext().getResources().getDrawable(R.drawable.selector_item_fargournd);

        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);

        setSoundEffectsEnabled(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the selector and the shadows are painted over them.
        super.dispatchDraw(canvas);

        if (selectorDrawable != null) {
            selectorDrawable.setBounds(selectorRect);
            selectorDrawable.draw(canvas);
        }

        // Each shadow is twice the selector height. For example, a 50 px item gives 100 px shadows
        // measured from the top and bottom edges.
        int gradientHeight = (int) (selectorRect.height() * 2.0f);
        topShadow.setBounds(0, 0, getWidth(), gradientHeight);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - gradientHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    // fixed the orientation, must be VERTICAL (1: horizontal)
    @Override
    public final void setOrientation(int orientation) {
        // The method is final, so subclasses cannot bypass this check; initView calls it with 2,
        // which passes.
        if (1 == orientation) {
            throw new IllegalArgumentException("The orientation must be VERTICAL");
        }

        super.setOrientation(orientation);
    }

    @Override
    protected final void onScrollFinished() {
        // The base class finishes its scroll handling before the click sound plays.
        super.onScrollFinished();

        // play sound effects
        this.playSoundEffect(SoundEffectConstants.CLICK);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int centerY = getCenterOffset();
        View view = getChildAt(0);
        // When there is no child yet, an item height of 50 px is assumed. With a centre offset of
        // 200, the selector then spans 175 to 225.
        int itemHeight = null == view ? 50 : view.getMeasuredHeight();
        int itemTop = centerY - itemHeight / 2;

        // The selector spans the width inside the horizontal padding.
        selectorRect.set(getPaddingLeft(), itemTop, getWidth() - getPaddingRight(),
                itemHeight + itemTop);
    }
}
