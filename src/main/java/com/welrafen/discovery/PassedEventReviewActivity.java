/*
 * Shows a past event's review, with header fields taken from intent extras and the body loaded by
 * POST into a WebView. A loading dialog is shown before the request. The cover picture is fetched
 * on a ReviewImageLoadThread that reports to a handler bound to this activity, or a default
 * picture is used when no URL is given. Tapping the cover opens the event's details screen with
 * the same event id.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

public class PassedEventReviewActivity extends Activity implements View.OnClickListener {

	private Button backButton = null;
	private RelativeLayout detailsLayout = null;
	
	/**
	 * Package-visible, with loadingDialog and bitmapRef, so the helper client, thread and handler
	 * can reach them.
	 */
	ImageView coverImage = null;
	
	private TextView titleText = null;
	private TextView timeText = null;
	private TextView addressText = null;
	private TextView groupNameText = null;
	
	private WebView detailWebView = null;
	
	private String eventId = null;
	private String reviewId = null;
	private String picUrl = null;
	
	private int coverWidth;
	private int coverHeight;
	
	LoadingDialog loadingDialog = null;
	
	SoftReference bitmapRef = null;
	
	private ReviewImageLoadThread imageLoader = null;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.headerBackBtn) {
			finish();
		} else if (v.getId() == R.id.cover_container) {
			Intent intent = new Intent();
			intent.putExtra("id", eventId);
			intent.setClass(this, EventDetails01Activity.class);
			startActivity(intent);
		}
	}

	private WebViewClient webViewClient = new ReviewWebViewClient(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ReviewImageHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passed_review_activity);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cover is half of 72dp in pixels, e.g. density 3.0 gives 216 / 2 = 108 px per side.
		coverWidth = (int) (72 * dm.density) / 2;
		coverHeight = (int) (72 * dm.density) / 2;
		
		eventId = getIntent().getStringExtra("id");
		reviewId = getIntent().getStringExtra("review_id");
		picUrl = getIntent().getStringExtra("pic_url");
		
		backButton = (Button)findViewById(R.id.headerBackBtn);
		detailsLayout = (RelativeLayout)findViewById(R.id.cover_container);
		coverImage = (ImageView)findViewById(R.id.event_pic);
		
		titleText = (TextView)findViewById(R.id.event_title);
		timeText = (TextView)findViewById(R.id.time_text);
		addressText = (TextView)findViewById(R.id.address_text);
		groupNameText = (TextView)findViewById(R.id.group_name);
		
		detailWebView = (WebView)findViewById(R.id.content_webview);
		
		backButton.setOnClickListener(this);
		detailsLayout.setOnClickListener(this);
		detailWebView.setWebViewClient(webViewClient);
		
		String title = getIntent().getStringExtra("title");
		String time = getIntent().getStringExtra("time");
		String address = getIntent().getStringExtra("address");
		String groupName = getIntent().getStringExtra("group_name");
		
		// Missing extras and the literal text "null" both display as empty.
		if (title == null || title.equals("null")) {
			title = "";
		}
		if (time == null || time.equals("null")) {
			time = "";
		}
		if (address == null || address.equals("null")) {
			address = "";
		}
		if (groupName == null || groupName.equals("null")) {
			groupName = "";
		}
		
		titleText.setText(title);
		// The raw time extra is handed to DateUtils for "yyyy-MM-dd HH:mm" display.
		timeText.setText(DateUtils.formatTimestamp(time, "yyyy-MM-dd HH:mm"));
		addressText.setText(address);
		groupNameText.setText(groupName);
		
		String id = reviewId;
		// The dialog cannot be dismissed by touching outside it, so it stays until closed in code.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		// The review id is sent as the raw POST body of the WebView request.
		String para = " review_id=" + id;
		detailWebView.postUrl("http://www.sampleapp.example/index.php/app/fhappuser1_5/activity_review_details_url", para.getBytes());
		
		// The cover thread starts only for a non-empty URL other than "null"; otherwise the
		// default picture is set at once.
		if (picUrl != null && !picUrl.equals("null") && !picUrl.equals("")) {
			imageLoader = new ReviewImageLoadThread(this, picUrl, coverWidth, coverHeight);
			imageLoader.start();
		} else {
			coverImage.setImageDrawable(getResources().getDrawable(R.drawable.default_pic_02));
		}
	}

}
