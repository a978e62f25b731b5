/*
 * Stand-in for the support library's DrawerLayout, which support-v4 r7 does not have yet. A
 * small layout with the members the app calls: a child with a horizontal layout_gravity
 * (start, left, end or right) is a drawer. It starts closed (gone); openDrawer shows it over
 * the content and closeDrawer hides it again, each telling the DrawerListener. There is no
 * dragging, so a drawer opens and closes only through these calls.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;

	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
			int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (gravity != -1 && (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT)) {
				child.setVisibility(View.GONE);
			}
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/** Only dragging is locked or unlocked, and this layout has none. */
	public void setDrawerLockMode(int lockMode) {
	}

	public boolean isDrawerOpen(View drawerView) {
		return childOf(drawerView).getVisibility() == View.VISIBLE;
	}

	public void openDrawer(View drawerView) {
		// No check is made that this child is a drawer, unlike the support library, which throws
		// IllegalArgumentException.
		View drawer = childOf(drawerView);
		if (drawer.getVisibility() == View.VISIBLE) {
			return;
		}
		drawer.setVisibility(View.VISIBLE);
		drawer.bringToFront();
		if (listener != null) {
			// This stub calls onDrawerOpened at once and never calls onDrawerSlide or
			// onDrawerStateChanged, unlike the support library, which reports those as the drawer
			// animates.
			listener.onDrawerOpened(drawerView);
		}
	}

	public void closeDrawer(View drawerView) {
		View drawer = childOf(drawerView);
		if (drawer.getVisibility() != View.VISIBLE) {
			return;
		}
		drawer.setVisibility(View.GONE);
		if (listener != null) {
			listener.onDrawerClosed(drawerView);
		}
	}

	/** The drawer is the direct child that holds the given view (or is it). */
	private View childOf(View view) {
		while (view.getParent() != this && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		return view;
	}

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}
}
