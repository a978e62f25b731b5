/*
 * Shows the join-group application form as a web page. The page is loaded by POSTing the user's
 * credentials and the group id into a WebView, with JavaScript enabled and a bridge exposed under
 * the name "welrafen". The native submit button only calls the page's submitApply(). Results from
 * picker screens are pushed back into the page through javascript: URLs: request code 0 calls
 * setSelectMenu and request code 1 calls setRegion. The loading dialog is shown before the POST
 * and is not dismissed anywhere in this class.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class ApplyToJoinGroupActivity extends Activity implements View.OnClickListener {

	private Button backButton = null;
	private Button submitButton = null;
	RelativeLayout containerLayout = null;

	WebView webView = null;

	LocalUserStore userSession = null;
	UserInfo accountInfo = null;

	private String groupId = null;

	// Built at field initialisation with a reference to this activity.
	private WebViewClient webViewClient = new JoinGroupWebViewClient(this);
	LoadingDialog loadingDialog = null;
	LoadingDialog regionDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_join_group_web_common_menu);

		userSession = new LocalUserStore(this);
		accountInfo = userSession.getLoginInfo();
		userSession.getUserProfile(accountInfo.getUserId());

		backButton = (Button)findViewById(R.id.title_back_btn);
		findViewById(R.id.title_txt_tv);
		submitButton = (Button)findViewById(R.id.group_setting_confirm_btn);
		containerLayout = (RelativeLayout)findViewById(R.id.web_rl);
		webView = (WebView)findViewById(R.id.group_webview);

		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		
		Intent in = this.getIntent();
		groupId = in.getStringExtra("group_id");
		
		// Required both for the javascript: URL calls below and for the page to call the bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ApplyJoinGroupJsBridge(ApplyToJoinGroupActivity.this,this), "welrafen");
		webView.setWebViewClient(webViewClient);
		
		loadingDialog = new LoadingDialog(ApplyToJoinGroupActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");loadingDialog.show();
		
		String account = accountInfo.getAccount();
		String password = accountInfo.getEncryptPwd();
		String session_id = accountInfo.getSessionId();
		String android_token = accountInfo.getAndroidToken();
		
		// the application form page is fetched with the user's credentials as POST body
		String userInfoString = " group_id=" + groupId +
							    "&account="+account+
								"&encrypt_pwd="+password+
								"&app_flag=welrafen"+
								"&android_token="+android_token+
								"&session_id="+session_id;
		webView.postUrl("https://www.groupapp.example/index.php/app/fhappuser1_5/get_application_form_android", userInfoString.getBytes());
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_back_btn)
		{
			this.finish();
		}else if(v.getId()==R.id.group_setting_confirm_btn){
			// The form's own script performs validation and submission; the native button only
			// triggers it.
			webView.loadUrl("javascript:submitApply()");
		}
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results are ignored completely, so a cancelled picker leaves the page untouched.
		if (resultCode == Activity.RESULT_OK)
			switch(requestCode)
			{
				case 0:
				{
					String menuType = data.getStringExtra("type");
					String menuFields = data.getStringExtra("fields");
					// The industry field is always sent with two arguments taken from "selected",
					// whatever the menu type, e.g. setSelectMenu('occup_industry','X').
					if(menuFields!=null&&menuFields.equals("occup_industry"))
					{
						String industry = data.getStringExtra("selected");
						webView.loadUrl("javascript:setSelectMenu('"+menuFields+"','"+industry+"')");
					}else{
						if(menuType!=null&&menuType.equals("dict"))
						{
							String key = data.getStringExtra("key");
							String value = data.getStringExtra("value");
							// Dict picks send the value before the key, as a third argument.
							webView.loadUrl("javascript:setSelectMenu('"+menuFields+"','"+value+"','"+key+"')");
						}else{
							String selected = data.getStringExtra("selected");
							webView.loadUrl("javascript:setSelectMenu('"+menuFields+"','"+selected+"')");
						}
					}
					break;
				}
				case 1:
				{
					// Request code 1 carries a province and city pair, each of which may be null
					// if the extra is missing.
					String province = data.getStringExtra("province");
					String city = data.getStringExtra("city");
					webView.loadUrl("javascript:setRegion('"+province+"','"+city+"')");
					break;
				}
				
				default:
					break;
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ApplyToJoinGroupActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ApplyToJoinGroupActivity.this);
	}
}
