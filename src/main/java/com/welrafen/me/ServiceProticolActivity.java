/*
 * Shows the service agreement in a WebView with a back button that finishes the screen. onCreate
 * installs a ServiceWebViewClient built with this activity, shows a loading dialog that a tap
 * outside cannot close, and then loads the agreement URL.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class ServiceProticolActivity extends Activity implements
		View.OnClickListener {

	private Button backButton = null;
	private WebView webView = null;
	/**
	 * Left package-visible; nothing in this class dismisses it.
	 */
	LoadingDialog loadingDialog = null;
	
	/**
	 * Created by the field initialiser, before onCreate runs, so it exists when setWebViewClient
	 * is called.
	 */
	private WebViewClient webViewClient = new ServiceWebViewClient(this);
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		
		backButton = (Button) this.findViewById(R.id.back_button);
		webView = (WebView) this.findViewById(R.id.service_agreement_web);
		
		backButton.setOnClickListener(this);
		
		// The client is set before loadUrl so it also handles the first page load.
		webView.setWebViewClient(webViewClient);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		
		// The URL comes from ApiClient each time the screen is created.
		webView.loadUrl(ApiClient.getServiceAgreementUrl());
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
