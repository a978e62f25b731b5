/*
 * Hosts the community application page in a WebView. onCreate POSTs the login fields to the
 * apply-page URL as a form body, adds an OpenCommunityJsBridge under the JavaScript name
 * "welrafen", and keeps a progress dialog on screen while the page loads. Pickers that the page
 * opens return through onActivityResult, which pushes the chosen values back into the page by
 * calling the page's JavaScript functions. The handler, the web client and the bridge are all
 * built with this activity and work through its package fields.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class OpenCommunityActivity extends Activity implements View.OnClickListener {

	private AppDao accountHelper = null;
	private UserInfo userInfo = null;
	private Button backButton = null;
	private WebView webView = null;
	String inputValue = null;
	String secondInputValue = null;
	LoadingDialog progressDialog = null;
	public LoadingDialog loadingDialog = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new OpenCommunityHandler(this);
	// The names the bridge, the handler and the web client use: the bridge's loading dialog and its
	// handler, and the page's dialog.
	Handler loadingHandler = handler;
	// Set in onCreate to the same objects as loadingDialog and progressDialog, so they are null
	// until onCreate runs.
	LoadingDialog dialog = null;
	LoadingDialog pageDialog = null;
	// Built by a field initializer, so the client exists before onCreate attaches it to the
	// WebView.
	private WebViewClient webClient = new OpenCommunityWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_community);
		
		accountHelper = new AppDao(this);
		userInfo = accountHelper.getLoginInfo();
		
		this.backButton = (Button) this.findViewById(R.id.button_back);
		this.webView = (WebView)this.findViewById(R.id.webview);
		this.backButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
		WebSettings settings = webView.getSettings();
		// JavaScript has to be on for both the bridge and the loadUrl("javascript:...") calls in
		// onActivityResult.
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new OpenCommunityJsBridge(this), "welrafen");
		webView.setWebViewClient(this.webClient);
		progressDialog = new LoadingDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载...");
		// The dialog is shown before the page request is sent, and touches outside it don't cancel
		// it.
		progressDialog.show();
		dialog = loadingDialog;
		pageDialog = progressDialog;
		String url = ApiClient.getApplyPageUrl();
		StringBuilder builder = new StringBuilder();
		builder.append(" account=");
		// A logged-in UserInfo is required; if getLoginInfo returns null, this line throws.
		builder.append(this.userInfo.getAccount());
		builder.append("&encrypt_pwd=");
		builder.append(this.userInfo.getEncryptPwd());
		builder.append("&region_code=");
		builder.append(this.userInfo.getRegionCode());
		builder.append("&session_id=");
		builder.append(this.userInfo.getSessionId());
		builder.append("&android_token=");
		builder.append(this.userInfo.getAndroidToken());
		builder.append("&app_flag=");
		builder.append(this.userInfo.getAppFlag());
		builder.append("&client=ANDROID");
		
		// getBytes() uses the platform default charset to encode the form body.
		webView.postUrl(url, builder.toString().getBytes());
		this.webView.setOnLongClickListener(new CommunityLongClickListener(this));	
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			// Code 1 reads the same "state_name" and "city" extras that NationWideActivity puts in
			// its result; codes 2 and 3 both call setInputValue and differ only in which field
			// keeps the value.
			switch(requestCode){
				case 1:
					String name = data.getStringExtra("state_name");
					String city = data.getStringExtra("city");
					// Only the city goes through the null-to-empty mapping; a null name reaches
					// escapeJs, where String.valueOf turns it into the text "null".
					if(city ==null || city.equals("null")){
						city = "";
					}
					this.webView.loadUrl("javascript:setProvinceCity('"+escapeJs(name)+"','"+escapeJs(city)+"')");
					break;
				case 2:
					inputValue = data.getStringExtra("value");
					String id = data.getStringExtra("id");
					this.webView.loadUrl("javascript:setInputValue('"+escapeJs(id)+"','"+escapeJs(inputValue)+"')");
					break;
				case 3:
					secondInputValue = data.getStringExtra("value");
					String secondId = data.getStringExtra("id");
					this.webView.loadUrl("javascript:setInputValue('"+escapeJs(secondId)+"','"+escapeJs(secondInputValue)+"')");
					break;
			}
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled first so that the backslashes added for quotes aren't doubled
		// again: a'b becomes a\'b, whereas doing the quotes first would give a\\'b, which ends the
		// literal early.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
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
