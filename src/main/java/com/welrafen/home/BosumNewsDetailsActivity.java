/*
 * Shows one news item in a WebView, loaded by POSTing the item id and the stored login fields, and
 * lets the user comment, reply, favour and collect the item from a bottom bar. onCreate reads the
 * id and the favour/collected flags from the launching intent, routes every clickable view to this
 * activity, and registers ReplyReceiver for the "reply" broadcast. ReplyReceiver and
 * NewsWebViewClient reach straight into package-visible fields such as commentPanel, commentInput,
 * commentMode and loadingDialog. commentMode decides which task the send button starts. Each
 * favour or collect toggle flips a local "Y"/"N" flag, swaps the icon, starts a background task
 * and broadcasts the change with the item id.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.umeng.analytics.MobclickAgent;

/**
 * Silences the lint warnings for enabling JavaScript and adding a JavaScript interface, both of
 * which happen in onCreate.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class BosumNewsDetailsActivity extends Activity implements
		TextWatcher, View.OnClickListener, View.OnTouchListener {

	private Button backButton = null;
	WebView webView = null;
	LocalUserStore accountHelper = null;
	UserInfo credentials = null;
	// Shown at the end of onCreate and dismissed by NewsWebViewClient.onPageFinished, so it stays
	// up until the posted page has loaded.
	LoadingDialog loadingDialog = null;
	private SendCommentTask commentTask = null;
	private SendReplyTask replyTask = null;
	DeleteNewsTask deleteTask = null;
	private BosumNewsFavourTask favourTask = null;
	// Holds the BosumNewsUnfavourTask started when a favour is removed (favourState going from "Y"
	// to "N").
	private BosumNewsUnfavourTask refreshTask=null;
	String newsId = null;
	// "Y" means favoured; any other value, including null when the intent has no "favour" extra,
	// is treated as not favoured.
	private String favourState = null;
	RelativeLayout commentPanel = null;
	EditText commentInput = null;
	private Button sendButton = null;
	LinearLayout bottomBar = null;
	private FrameLayout commentButton = null;
	private FrameLayout favourButton = null;
	private TextView favourText = null;
	InputMethodManager inputMethodManager = null;
	// Either "comment" or "reply", and the send button acts only on these two values; a tap on the
	// page and the comment button reset it to "comment", while ReplyReceiver sets it to "reply".
	String commentMode = "comment";
	// Reply target fields: replyToId and replyToUserId become the last two arguments of
	// SendReplyTask, and replyToName fills the input hint in ReplyReceiver.
	String replyToId=null;
	String replyToUserId=null;
	String replyToName=null;
	// Replaced by a fresh logged-in UserSession before each send, so every comment or reply task
	// gets its own session object while the previous one is marked logged out.
	private UserSession session = null;
	private FrameLayout collectButton=null;
	private TextView collectText=null;
	// Same "Y"/other convention as favourState, applied to the collected flag.
	private String collectedState=null;
	private WebRequestTask collectTask=null;
	private BosumNewsRequestTask requestTask=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bosum_news_details);
		// Registered here and unregistered in onDestroy, so replies are picked up for the
		// activity's whole life, including while it is paused.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("reply");
		registerReceiver(replyReceiver, intentFilter);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		accountHelper = new LocalUserStore(this);
		// Read once; every request made later in this activity reuses these stored values.
		credentials = accountHelper.getLoginInfo();
		session = new UserSession();
		session.setLoggedIn(false);
		newsId = getIntent().getStringExtra("id");
		favourState = getIntent().getStringExtra("favour");
		collectedState = getIntent().getStringExtra("collected");

		backButton = (Button)findViewById(R.id.back_button);
		webView = (WebView) findViewById(R.id.news_body_view);
		commentPanel = (RelativeLayout) findViewById(R.id.comment_panel);
		commentInput = (EditText) findViewById(R.id.comment_input);
		sendButton = (Button) findViewById(R.id.send_button);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		commentButton = (FrameLayout) findViewById(R.id.comment_button);
		favourButton = (FrameLayout) findViewById(R.id.favour_button);
		favourText = (TextView) findViewById(R.id.favour_status);
		collectButton=(FrameLayout)findViewById(R.id.collect_button);
		collectText=(TextView)findViewById(R.id.collect_status);
		
		backButton.setOnClickListener(this);
		commentInput.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		favourButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);

		// The starting icons follow the intent flags, and onClick swaps in the same drawables when
		// the user toggles them.
		if (favourState != null && favourState.equals("Y")) {
			Drawable favourDrawable = getResources().getDrawable(
					R.drawable.follow_red);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; without this the icon would have empty bounds and not
			// appear.
			favourDrawable.setBounds(0, 0,
					favourDrawable.getMinimumWidth(),
					favourDrawable.getMinimumHeight());
			favourText.setCompoundDrawables(favourDrawable, null, null, null);			
		} else {
			Drawable favourDrawable = getResources().getDrawable(
					R.drawable.follow_h);
			favourDrawable.setBounds(0, 0,
					favourDrawable.getMinimumWidth(),
					favourDrawable.getMinimumHeight());			
			favourText.setCompoundDrawables(favourDrawable, null, null, null);			
		}
		if (collectedState != null && collectedState.equals("Y")) {
			Drawable collectDrawable = getResources().getDrawable(
					R.drawable.collected);
			collectDrawable.setBounds(0, 0,
					collectDrawable.getMinimumWidth(),
					collectDrawable.getMinimumHeight());
			collectText.setCompoundDrawables(collectDrawable, null, null, null);	
		} else {
			Drawable collectDrawable = getResources().getDrawable(
					R.drawable.collect_h);
			collectDrawable.setBounds(0, 0,
					collectDrawable.getMinimumWidth(),
					collectDrawable.getMinimumHeight());			
			collectText.setCompoundDrawables(collectDrawable, null, null, null);			
		}	

		// JavaScript is enabled so the page can call the bridge object that is exposed under the
		// name "welrafen".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(
				new NewsDetailsJsBridge(this, this), "welrafen");
		// This client's onPageFinished is what closes loadingDialog.
		webView.setWebViewClient(webViewClient);		
		// The touch listener collapses the comment panel whenever the page is pressed.
		webView.setOnTouchListener(this);

		// Touches outside the dialog do not close it, so it only goes away when the page finishes
		// loading.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();

		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String appVersion = "welrafen";
		// The news page is requested with the user's credentials as POST body
		String data = " content_id=" + newsId + "&account=" + account
				+ "&encrypt_pwd=" + encryptPwd + "&app_flag=" + appVersion
				+ "&android_token=" + androidToken + "&session_id="
				+ sessionId;
		String url = "https://www.newsapp.example/index.php/app/fhappuser/news_details_android_v101";
		// postUrl sends these bytes as the request body, and getBytes() without a charset encodes
		// them with the platform default charset.
		webView.postUrl(url, data.getBytes());
	}

	// Field initialisers run before onCreate, so this client and the receiver below already exist
	// when onCreate installs them.
	private WebViewClient webViewClient = new NewsWebViewClient(this);

	private BroadcastReceiver replyReceiver = new ReplyReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(replyReceiver);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field instead of s. Typing one character enables the send button, and
		// deleting it disables the button and dims its colour again.
		String input = commentInput.getText().toString();

		if (input.equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(
					R.color.theme_blue_shallow));
		} else {
			sendButton.setTextColor(getResources().getColor(
					R.color.theme_blue));
			sendButton.setEnabled(true);
		}

		session.setLoggedIn(false);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on the WebView resets things: the panel closes, the draft is cleared,
		// the mode goes back to "comment" and the keyboard hides, so a half-typed reply is
		// dropped.
		if (v.getId() == webView.getId()
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			commentMode = "comment";
			commentPanel.setVisibility(View.GONE);
			commentInput.setText("");
			commentInput.setHint(getResources().getString(R.string.comment));
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

			bottomBar.setVisibility(View.VISIBLE);
		}

		// Returning false leaves the event unconsumed, so the WebView still scrolls and handles
		// taps.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

			finish();
		} else if (v.getId() == R.id.send_button) {
			// The keyboard is hidden before either branch runs; if commentMode is neither
			// "comment" nor "reply", nothing is sent.
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

			if (commentMode.equals("comment")) {
				String account = credentials.getAccount();
				String encryptPwd = credentials.getEncryptPwd();
				String sessionId = credentials.getSessionId();
				String androidToken = credentials.getAndroidToken();
				String appVersion = "welrafen";
				String contentId = newsId;
				String comment = commentInput.getText().toString();

				session.setLoggedIn(false);
				session = new UserSession();
				session.setLoggedIn(true);

				// The seven strings are passed by position, so their order has to stay in step
				// with SendCommentTask.
				commentTask = new SendCommentTask(
						BosumNewsDetailsActivity.this, session);
				commentTask.execute(account, encryptPwd, sessionId,
						androidToken, appVersion, contentId, comment);
			} else if (commentMode.equals("reply")) {
				String account = credentials.getAccount();
				String encryptPwd = credentials.getEncryptPwd();
				String sessionId = credentials.getSessionId();
				String androidToken = credentials.getAndroidToken();
				String appVersion = "welrafen";
				String contentId = newsId;
				String comment = commentInput.getText().toString();
				// A reply sends the same seven values as a comment, plus replyToId and
				// replyToUserId as the eighth and ninth arguments.
				String replyToId=BosumNewsDetailsActivity.this.replyToId;
				String replyToUserId=BosumNewsDetailsActivity.this.replyToUserId;
				
				session.setLoggedIn(false);
				session = new UserSession();
				session.setLoggedIn(true);

				replyTask = new SendReplyTask(
						BosumNewsDetailsActivity.this, session);
				replyTask.execute(account, encryptPwd, sessionId,
						androidToken, appVersion, contentId, comment,replyToId,replyToUserId);
			}
		} else if(v.getId()==R.id.comment_button){		
			// Swaps the bottom bar for the comment panel and toggles the keyboard on. The mode
			// goes back to "comment" even if a reply had been started.
			bottomBar.setVisibility(View.GONE);
			commentPanel.setVisibility(View.VISIBLE);
			commentInput.setFocusable(true);
			commentInput.requestFocus();
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			commentMode="comment";			
		}else if(v.getId()==R.id.favour_button){
			// The flag and icon change first, then the request task starts and the broadcast goes
			// out; the same order is used for all four toggle branches.
			if(favourState!=null&&favourState.equals("Y")){
				favourState="N";
				
				Drawable favourDrawable = getResources().getDrawable(
						R.drawable.follow_h);
				favourDrawable.setBounds(0, 0,
						favourDrawable.getMinimumWidth(),
						favourDrawable.getMinimumHeight());			
				favourText.setCompoundDrawables(favourDrawable, null, null, null);
				
				String account=credentials.getAccount();
				String encryptPwd=credentials.getEncryptPwd();
				String sessionId=credentials.getSessionId();
				String androidToken=credentials.getAndroidToken();
				String appVersion="welrafen";
				// This local shadows the field but holds the same value.
				String newsId=BosumNewsDetailsActivity.this.newsId;			
				
				refreshTask=new BosumNewsUnfavourTask(BosumNewsDetailsActivity.this,(byte) 0);
				refreshTask.execute(account,encryptPwd,sessionId,androidToken,appVersion,newsId);
				
				// DemandInfoActivity registers for "favour_add" and "favour_cancel", so this
				// broadcast together with content_id lets its list follow the change.
				Intent intent = new Intent();
				intent.putExtra("content_id", newsId);
				intent.setAction("favour_cancel");

				sendBroadcast(intent);
			}else{
				favourState="Y";
				
				Drawable favourDrawable = getResources().getDrawable(
						R.drawable.follow_red);
				favourDrawable.setBounds(0, 0,
						favourDrawable.getMinimumWidth(),
						favourDrawable.getMinimumHeight());
				favourText.setCompoundDrawables(favourDrawable, null, null, null);
				
				String account=credentials.getAccount();
				String encryptPwd=credentials.getEncryptPwd();
				String sessionId=credentials.getSessionId();
				String androidToken=credentials.getAndroidToken();
				String appVersion="welrafen";
				String newsId=BosumNewsDetailsActivity.this.newsId;			
				
				favourTask=new BosumNewsFavourTask(BosumNewsDetailsActivity.this,(byte) 0);
				favourTask.execute(account,encryptPwd,sessionId,androidToken,appVersion,newsId);
				
				Intent intent = new Intent();
				intent.putExtra("content_id", newsId);
				intent.setAction("favour_add");

				sendBroadcast(intent);
			}
			
			
		}else if(v.getId()==R.id.collect_button){
			// Collect follows the favour pattern, broadcasting "collect_cancel" or "collect_add",
			// which DemandInfoActivity also listens for.
			if(collectedState!=null&&collectedState.equals("Y")){
				collectedState="N";
				
				Drawable collectDrawable = getResources().getDrawable(
						R.drawable.collect_h);
				collectDrawable.setBounds(0, 0,
						collectDrawable.getMinimumWidth(),
						collectDrawable.getMinimumHeight());			
				collectText.setCompoundDrawables(collectDrawable, null, null, null);
				
				String account=credentials.getAccount();
				String encryptPwd=credentials.getEncryptPwd();
				String sessionId=credentials.getSessionId();
				String androidToken=credentials.getAndroidToken();
				String appVersion="welrafen";
				String newsId=BosumNewsDetailsActivity.this.newsId;
				
				// Removing a collection uses BosumNewsRequestTask and adding one uses
				// WebRequestTask; both take the same six arguments.
				requestTask=new BosumNewsRequestTask(BosumNewsDetailsActivity.this,(byte) 0);
				requestTask.execute(account,encryptPwd,sessionId,androidToken,appVersion,newsId);
				
				Intent intent = new Intent();
				intent.putExtra("content_id", newsId);
				intent.setAction("collect_cancel");

				sendBroadcast(intent);
			}else{
				collectedState="Y";
				Drawable collectDrawable = getResources().getDrawable(
						R.drawable.collected);
				collectDrawable.setBounds(0, 0,
						collectDrawable.getMinimumWidth(),
						collectDrawable.getMinimumHeight());
				collectText.setCompoundDrawables(collectDrawable, null, null, null);
				
				String account=credentials.getAccount();
				String encryptPwd=credentials.getEncryptPwd();
				String sessionId=credentials.getSessionId();
				String androidToken=credentials.getAndroidToken();
				String appVersion="welrafen";
				String newsId=BosumNewsDetailsActivity.this.newsId;
								
				collectTask=new WebRequestTask(BosumNewsDetailsActivity.this,(byte) 0);
				collectTask.execute(account,encryptPwd,sessionId,androidToken,appVersion,newsId);
				
				Intent intent = new Intent();
				intent.putExtra("content_id", newsId);
				intent.setAction("collect_add");

				sendBroadcast(intent);
			}
			
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Umeng analytics needs onPause and onResume called in pairs to time the page session.
		MobclickAgent.onPause(this);		
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);		
	}
}
