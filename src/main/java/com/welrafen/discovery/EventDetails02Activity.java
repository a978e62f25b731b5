/*
 * Web page for one activity. The "id" extra is POSTed as the request body, a loading dialog that
 * cannot be closed by touching outside is shown first, and EventDetailsWebClient, built with this
 * activity, receives the page events. The back button only closes the screen.
 */
package com.welrafen.discovery;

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

/**
 * Shows activity details in a WebView by posting the activity id to
 * ApiClient.getActivityDetailsUrl().
 */
public class EventDetails02Activity extends Activity 
	implements View.OnClickListener
{
	private Button backButton = null;
	
	private WebView webView = null;
	
	LoadingDialog loadingDialog = null;
	
	private WebViewClient webClient = new EventDetailsWebClient(this);
	
	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_content);
        
        backButton = (Button)findViewById(R.id.btn_back);
        webView = (WebView)findViewById(R.id.web_activity_content);
        
        backButton.setOnClickListener(this);
        webView.setWebViewClient(webClient);
        
        String id = getIntent().getStringExtra("id");
    	
    	loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
    	
    	String params = " activity_id="+id;
		// postUrl sends the bytes as the POST body, and getBytes uses the platform default
		// charset. A missing extra makes the body end in "activity_id=null", because string
		// concatenation turns null into "null".
		webView.postUrl(ApiClient.getActivityDetailsUrl(), params.getBytes());
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			finish();
		}
	}
}
