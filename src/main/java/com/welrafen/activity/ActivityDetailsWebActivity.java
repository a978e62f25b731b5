/*
 * Shows an activity's details in a plain WebView with only a back button. A modal loading dialog
 * is shown first, then the activity id from the intent is POSTed to the details URL supplied by
 * ApiClient. Unlike ActivityDetailsActivity, no session values are sent and no JavaScript bridge
 * is added.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;

public class ActivityDetailsWebActivity extends Activity implements View.OnClickListener {
    private Button backButton = null;

    private WebView webView = null;
    LoadingDialog loadingDialog = null;
    /**
     * Built with this activity when the field is initialized, before onCreate runs, and attached
     * to the WebView in onCreate.
     */
    private WebViewClient webClient = new ActivityWebViewClient2(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_button: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_only_web);

        backButton = (Button) findViewById(R.id.top_bar_back_button);
        webView = (WebView) findViewById(R.id.activity_detail_webview);
        backButton.setOnClickListener(this);
        webView.setWebViewClient(webClient);
        loadingDialog = new LoadingDialog(this);
        // Touches outside the dialog do not close it, and this class itself never dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载...");
        loadingDialog.show();

        StringBuilder params = new StringBuilder();
        // The body carries only activity_id; if the extra is missing, StringBuilder appends the
        // text "null".
        params.append(" activity_id=").append(getIntent().getStringExtra("activity_id"));
        byte[] postData = params.toString().getBytes();
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        webView.postUrl(ApiClient.getActivityDetailsUrl(),postData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
