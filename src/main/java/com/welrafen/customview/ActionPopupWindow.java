/*
 * Builds its three buttons in code, tags each with an option number, and routes every tap through
 * one onClick to the host's PopupCallback. Options 1 and 2 go to onOptionSelected, while 0
 * dismisses the window and goes to onCancel. onDismiss runs on every kind of close and returns the
 * host window to full opacity.
 */
package com.welrafen.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部弹出的支付方式选择窗口：微信支付、招行支付、取消。
 * 打开它的 Activity 须实现 PopupCallback；窗口关闭时把宿主窗口的透明度恢复。
 */
public class ActionPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	private static final int OPTION_WX = 1;
	private static final int OPTION_CMB = 2;

	private Activity activity;
	private PopupCallback callback;

	public ActionPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		// Casting here means a host that does not implement PopupCallback fails with
		// ClassCastException as soon as the window is built.
		this.callback = (PopupCallback) activity;

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		addButton(layout, "微信支付", OPTION_WX);
		addButton(layout, "招行支付", OPTION_CMB);
		addButton(layout, "取消", 0);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景才能点外部和返回键关闭
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOnDismissListener(this);
	}

	private void addButton(LinearLayout layout, String text, int option) {
		Button button = new Button(activity);
		button.setText(text);
		// The tag is the only link from a button to its option, so 0 must stay reserved for
		// cancel.
		button.setTag(Integer.valueOf(option));
		button.setOnClickListener(this);
		layout.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 不做任何事
	 */
	public final void noop() {
	}

	@Override
	public void onClick(View v) {
		int option = ((Integer) v.getTag()).intValue();
		if (option == 0) {
			dismiss();
			callback.onCancel();
		} else {
			// A payment choice does not dismiss the window here; closing it is left to the
			// callback.
			callback.onOptionSelected(option);
		}
	}

	@Override
	public void onDismiss() {
		// 弹出时宿主把窗口调暗(alpha 0.7)，这里恢复
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}
}
