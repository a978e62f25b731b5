/*
 * A ProgressDialog fixed to an indeterminate spinner in its constructor; setLoadingText only
 * forwards to setMessage, so either one may be used.
 */
package com.welrafen.definedview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框：转圈加一行提示文字，网络请求期间显示。
 * 只用系统的进度框布局，不依赖应用资源。
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 设置提示文字，显示前后都可以调用
	 */
	public final void setLoadingText(CharSequence text) {
		setMessage(text);
	}
}
