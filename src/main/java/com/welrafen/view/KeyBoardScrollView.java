/*
 * Reports soft keyboard show and hide to one listener by comparing the view's new height with its
 * old one on each size change.
 */
package com.welrafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能感知软键盘弹出/收起的 ScrollView：窗口按 adjustResize 调整时，
 * 高度变小视为键盘弹出，变大视为键盘收起。
 */
public class KeyBoardScrollView extends ScrollView {

	public static final int KEYBOARD_HIDE = 0;
	public static final int KEYBOARD_SHOW = 1;

	private KeyBoardListener keyBoardListener = null;

	public KeyBoardScrollView(Context context) {
		super(context);
	}

	public KeyBoardScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyBoardScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setKeyBoardListener(KeyBoardListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局(oldh 为 0)不算键盘变化
		if (keyBoardListener == null || oldh == 0 || h == oldh) {
			return;
		}
		// A height going from 1800 to 1000 reports KEYBOARD_SHOW, and going back to 1800 reports
		// KEYBOARD_HIDE; any shrink counts, whatever its cause.
		keyBoardListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE);
	}
}
