/*
 * Opens a web page inside a WebView for the signed-in account. onCreate reads the stored login
 * session through AppDao, enables JavaScript, shows a loading dialog and posts the session fields
 * as a form body to the page URL. Page callbacks go to a DaKaWebViewClient built from this
 * activity. The close button finishes the activity, and Umeng analytics is paused and resumed with
 * the activity lifecycle.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

/**
 * 大咖页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class DaKaActivity extends Activity implements View.OnClickListener {
	
	private Button closeButton = null;
	private WebView webView = null;
	
	// 获取存储帐号信息
	private AppDao helper = null;
	/**
	 * onCreate needs a stored login account here, because its getters build the POST body.
	 */
	private SessionInfo userInfo = null;
	
	// 对话框
	LoadingDialog loadingDialog = null;
	
	// WebView客户端
	private WebViewClient webClient = new DaKaWebViewClient(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daka);

		helper = new AppDao(this);
		userInfo = helper.getLoginAccount();
		
		closeButton = (Button) findViewById(R.id.closeButton);
		webView = (WebView) findViewById(R.id.webView);
		
		closeButton.setOnClickListener(this);
		// The client is attached before any load is started, so callbacks for the first page reach
		// it.
		webView.setWebViewClient(webClient);
		
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setBlockNetworkImage(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		// The dialog is shown before postUrl so that it covers the first page load.
		loadingDialog.show();
		
		// The form body is key=value pairs joined by '&'. Each key receives the session getter
		// written beside it, concatenated as is and not URL-encoded.
		String postData = " region_code="  + userInfo.getSessionId() +
	              		  		   "&account="      + userInfo.getToken()     +
	              		  		   "&encrypt_pwd="  + userInfo.getDeviceId()  +
	              		  		   "&app_flag="     + userInfo.getTimestamp() +
	              		  		   "&android_token="+ userInfo.getAppKey()    +
                                   "&session_id="   + userInfo.getClientVersion();
		// postUrl sends these bytes as the POST body; getBytes uses the platform default charset.
		webView.postUrl("https://www.site.example/index.php/app/fhappuser2_1/big_shot", postData.getBytes());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.canGoBack();
      	}
        // Every key, back included, is passed on to the default Activity handling.
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Umeng pause, paired with the onResume call below.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
}
