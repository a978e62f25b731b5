package com.welrafen.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;

public class BosumCourseDetailsActivity extends Activity implements
		View.OnClickListener {

	private Button backButton = null;
	private WebView webView = null;

	LoadingDialog loadingDialog = null;

	private LocalUserStore accountHelper = null;
	private UserInfo userInfo = null;

	private WebViewClient webViewClient = new CourseDetailsWebViewClient(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bosum_activity_course_details);

		accountHelper = new LocalUserStore(this);
		userInfo = accountHelper.getLoginInfo();

		backButton = (Button) findViewById(R.id.back_button);
		webView = (WebView) findViewById(R.id.detail_info_web_view);

		backButton.setOnClickListener(this);

		String courseId = getIntent().getStringExtra("id");
		webView.setWebViewClient(webViewClient);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		
		String account = userInfo.getAccount();
		String encryptedPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();

		String url = "https://www.service.example/index.php/app/fhappuser1_5/bosum_group_class_info";
		String params = " class_id=" + courseId + "&account=" + account
				+ "&encrypt_pwd=" + encryptedPwd
				+ "&app_flag=YOUR_APP_FLAG&android_token="
				+ userInfo.getAndroidToken() + "&session_id=" + sessionId;
		webView.postUrl(url, params.getBytes());
	}
}
