/*
 * Shows the address passed in the website_url extra in a WebView with JavaScript enabled, with a
 * loading dialog shown from the start. The back key steps back through the page history before
 * leaving the activity.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;

/**
 * 官方网址查看界面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class OfficialWebsiteActivity extends Activity implements View.OnClickListener {
	
	private Button backButton = null;				//返回按钮
	private WebView webView = null;					//网页浏览器
	
	private String url = null;  					//要加载的网址
	
	LoadingDialog loadingDialog = null;				//加载中对话框

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_website);
		
		backButton = (Button) findViewById(R.id.back_button);
		webView = (WebView) findViewById(R.id.official_website_webview);
		
		backButton.setOnClickListener(this);
		
		// webClient is set by a field initialiser, so it is already built when onCreate runs.
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// The dialog cannot be dismissed by touching outside it, and it is shown before the page
		// starts loading.
		loadingDialog = new LoadingDialog(this);
    	loadingDialog.setCanceledOnTouchOutside(false);
    	loadingDialog.setMessage("正在加载...");
    	loadingDialog.show();
		
		url = this.getIntent().getStringExtra("website_url");
		if (url != null && !url.contains("http://") && !url.contains("https://")) {
			url = "http://" + url;
		}
		webView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, back goes to the previous page and consumes the key;
		// otherwise the key falls to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//网页加载客户端
	private WebViewClient webClient = new OfficialWebsiteClient(OfficialWebsiteActivity.this);
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(OfficialWebsiteActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(OfficialWebsiteActivity.this);
	}

}
