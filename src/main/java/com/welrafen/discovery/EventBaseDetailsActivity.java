/*
 * Shows a group base detail page in a WebView, with a title taken from the launching intent. On
 * creation it reads the stored login and shows a loading dialog that a touch outside cannot
 * cancel. It then posts the base id and login fields as a form body to the server, and the WebView
 * renders the reply. Pause and resume are reported to the analytics agent, and the close button
 * only finishes the activity.
 */
package com.welrafen.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;

public class EventBaseDetailsActivity extends Activity implements OnClickListener {

	private Button closeButton = null;
	private TextView titleView = null;
	private WebView webView = null;
	
	private LocalUserStore dbHelper = null;
	private UserInfo userInfo = null;
	
	/**
	 * Package-private, so same-package code, such as the page client built with this activity, can
	 * reach it.
	 */
	LoadingDialog loadingDialog = null;
	private WebViewClient pageClient = new EventWebViewClient(this);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_button){
			EventBaseDetailsActivity.this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_event_base_details);
		
		this.dbHelper = new LocalUserStore(this);
		// A stored login is required, because the credential fields below are read from this
		// object without a null check.
		this.userInfo = this.dbHelper.getLoginInfo();
		
		this.closeButton = (Button)this.findViewById(R.id.close_button);
		this.titleView = (TextView)this.findViewById(R.id.text_section_title);
		this.webView = (WebView)this.findViewById(R.id.layout_web_detail);
		
		this.closeButton.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		String baseId = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		// If the "title" extra is missing, this passes null, which the TextView shows as empty
		// text.
		this.titleView.setText(title);
		
		this.webView.setWebViewClient(this.pageClient);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在加载...");
		this.loadingDialog.show();
		
		String account = this.userInfo.getAccount();
		String password = this.userInfo.getEncryptPwd();
		String sessionId = this.userInfo.getSessionId();
		String token = this.userInfo.getAndroidToken();
		
		String postStr = " base_id="+baseId+"&account="+account+"&encrypt_pwd="+password+
				"&app_flag=eventapp&android_token="+token+"&session_id="+sessionId;
		
		// postUrl sends these bytes as the body of a POST, and getBytes uses the platform default
		// charset, which is UTF-8 on Android.
		this.webView.postUrl("https://www.eventapp.example/index.php/app/fhappuser1_5/group_base_info_android",postStr.getBytes());
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so the analytics agent can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
