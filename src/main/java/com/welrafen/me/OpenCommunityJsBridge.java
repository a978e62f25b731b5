/*
 * Object exposed to a WebView page so its JavaScript can drive OpenCommunityActivity. Requests for
 * input or a province and city open picker screens with startActivityForResult, using request
 * codes 2, 3 and 1, and the activity handles the results. Loading toggles go through the
 * activity's loadingHandler. Error and success dialogs are shown on the UI thread, and the success
 * dialog finishes the screen. Only methods annotated with JavascriptInterface can be called from
 * the page.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.welrafen.R;

final class OpenCommunityJsBridge {
    final OpenCommunityActivity activity;

    OpenCommunityJsBridge(OpenCommunityActivity activity) {
        this.activity = activity;
    }

    // 获取输入
    @JavascriptInterface
    public final void jsGetInput(final String id) {
        // Id group_name edits inputValue under request 2, id "5" edits secondInputValue under
        // request 3, and any other id is only logged.
        if ("group_name".equals(id)) {
            final Intent intent = new Intent();
            intent.setClass(activity, EditGroupNameActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("value", activity.inputValue);
            activity.startActivityForResult(intent, 2);
        } else if ("5".equals(id)) {
            final Intent intent = new Intent();
            intent.setClass(activity, EditGroupNameActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("value", activity.secondInputValue);
            activity.startActivityForResult(intent, 3);
        } else {
            Log.d("OpenCommunityActivity", "点击事件id变更错误");
        }
    }

    // 进入选择省市界面
    @JavascriptInterface
    public final void jsGetProvinceCity() {
        final Intent intent = new Intent();
        intent.setClass(activity, NationWideActivity.class);
        activity.startActivityForResult(intent, 1);
        // The slide animation is applied right after the picker starts, so it is used for this
        // transition.
        activity.overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
    }

    // 省份或者城市的回调方法
    @JavascriptInterface
    public final void setProvinceCity(String province, String city) {
    }

    @JavascriptInterface
    public final void setInputValue(String id, String value) {
    }

    @JavascriptInterface
    public final void showSource(final String html) {
        Log.d("HTML", html);
    }

    @JavascriptInterface
    public final void jsLoading(final String loading_flag) {
        Log.i("loading_flag>>>", loading_flag);
        // Only the exact text Y sends message 1, and any other flag sends message 2. Posting
        // through the handler moves the loading change off the bridge thread.
        if ("Y".equals(loading_flag)) {
            activity.loadingHandler.sendMessage(Message.obtain(activity.loadingHandler, 1));
        } else {
            activity.loadingHandler.sendMessage(Message.obtain(activity.loadingHandler, 2));
        }
    }

    @JavascriptInterface
    public final void jsPopErrWidget(final String message) {
        // The page calls this on the WebView's bridge thread; the dialog is made and shown on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DismissOnClickListener(OpenCommunityJsBridge.this))
                        .show();
            }
        });
    }

    @JavascriptInterface
    public final void jsPopSucWidget(final String message) {
        // The page calls this on the WebView's bridge thread; the dialog is made and shown on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new FinishOnClickListener(OpenCommunityJsBridge.this))
                        .show();
            }
        });
    }
}
