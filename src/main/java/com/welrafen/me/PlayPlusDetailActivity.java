/*
 * Shows a play-plus item in a WebView: the "playplus_id" extra and the login fields are sent as a
 * POST form body to the details URL, with JavaScript on and a PlayPlusWebViewClient attached. A
 * loading dialog that can't be dismissed by touching outside it is shown before the request goes
 * out. The web client is built with this activity and can reach its package-visible dialog.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;

public class PlayPlusDetailActivity extends Activity implements View.OnClickListener {

	private AppDao accountHelper = null;
	private UserInfo userInfo = null;
	private Button backButton = null;
	private WebView webView = null;
	private String playplusId = null;
	LoadingDialog loadingDialog = null;
	/**
	 * Built by a field initializer, so it exists before onCreate passes it to the WebView.
	 */
	private WebViewClient webClient = new PlayPlusWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_web_session);
		
		accountHelper = new AppDao(this);
		userInfo = accountHelper.getLoginInfo();
		
        String title = this.getIntent().getStringExtra("title");
        // Null when the caller leaves out the extra; StringBuilder.append then writes the text
        // "null" into the body.
        playplusId = this.getIntent().getStringExtra("playplus_id");
        
		this.findViewById(R.id.textview_title);
		this.backButton = (Button) this.findViewById(R.id.button_back);
		this.backButton.setOnClickListener(this);
		webView = (WebView)this.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(this.webClient);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		// Shown before the POST below, so the dialog is up while the page request is in flight.
		loadingDialog.show();
		StringBuilder builder = new StringBuilder();
		// A logged-in UserInfo is required; if getLoginInfo returns null, the first getter call
		// here throws.
		builder.append(" region_code=");
		builder.append(userInfo.getRegionCode());
		builder.append("&account=");
		builder.append(userInfo.getAccount());
		builder.append("&encrypt_pwd=");
		builder.append(userInfo.getEncryptPwd());
		builder.append("&session_id=");
		builder.append(userInfo.getSessionId());
		builder.append("&android_token=");
		builder.append(userInfo.getAndroidToken());
		builder.append("&app_flag=");
		builder.append(userInfo.getAppFlag());
		builder.append("&playplus_id=");
		builder.append(this.playplusId);
		
		// getBytes() uses the platform default charset to encode the form body.
		webView.postUrl(ApiClient.getPlayplusDetailsUrl(), builder.toString().getBytes());
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) {
			case R.id.button_back:
				finish();
				break;
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
