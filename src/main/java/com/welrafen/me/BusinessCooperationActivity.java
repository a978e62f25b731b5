/*
 * Shows the business cooperation page in a WebView with JavaScript enabled and a Java object
 * exposed to the page. onCreate shows a loading dialog before the load starts. It hands page
 * events to CooperationWebViewClient, which is built with this activity when the instance is
 * created.
 */
package com.welrafen.me;

import com.welrafen.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.api.ApiClient;

/**
 * 商务合作webview
 * */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class BusinessCooperationActivity extends Activity implements OnClickListener{
	private Button backButton=null;
	private WebView webView=null;
	LoadingDialog loadingDialog=null;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivBack:
			// Back closes without the exit animation that AcceptMeetActivity plays.
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_cooperation);
		this.backButton=(Button)this.findViewById(R.id.ivBack);
		this.webView=(WebView)this.findViewById(R.id.wvBusinessCooperation);
		this.backButton.setOnClickListener(this);
		//使webview支持javascript
		WebSettings settings=this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The bridge is registered under the name "welrafen" before loadUrl, so the first loaded
		// page can already see it.
		this.webView.addJavascriptInterface(new JsBridge(this),"welrafen");
		// The webViewClient field is set when the instance is created, so it is non-null here even
		// though it is declared at the end.
		this.webView.setWebViewClient(this.webViewClient);
		this.loadingDialog=new LoadingDialog(this);
		// Touching outside the dialog does not close it.
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在加载...");
		this.loadingDialog.show();

		String urlStr=ApiClient.getBizCopUrl();
		// The query string is appended as is, so the URL from ApiClient must not already carry its
		// own query.
		this.webView.loadUrl(urlStr+"?client=ANDROID");
		this.webView.setOnLongClickListener(new ConsumeLongClickListener(this));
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
	
	private WebViewClient webViewClient=new CooperationWebViewClient(this);
	
}
