/*
 * Shows one demand post in a WebView and lets the viewer comment, reply, like, collect, contact
 * the poster, or, if they are the poster, open a menu. onCreate reads the post's state from the
 * launching Intent, sets the bottom-bar icons to match, exposes a JavaScript bridge and POSTs the
 * stored login credentials with the post id to load the page. Every server action copies the same
 * four credentials from the stored UserInfo into a task's string arguments. Like and collect taps
 * update the icon first, start a task, then broadcast the change. onTouch and the comment button
 * switch the screen between the bottom bar and the comment bar.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;

/**
 * Acts as its own click, text-change and touch listener, so onClick and onTouch both dispatch on
 * the view id.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class DemandInfoDetailsActivity extends Activity implements
		View.OnClickListener, TextWatcher, View.OnTouchListener {
	private Button backButton = null;
	private Button menuButton = null;
	// Package-private, like several fields below, so other classes in com.welrafen.home can reach
	// it.
	WebView webView = null;

	LocalUserStore accountManager = null;
	UserInfo userInfo = null;
	LoadingDialog loadingDialog = null;
	// 一级回复相关
	private SendTask commentTask = null;
	// 二级回复相关
	private SendCommentTask2 replyTask = null;
	DeleteTask infoTask = null;

	private RefreshFavourTask2 favourAddTask = null;// 点赞相关
	private RefreshFavourTask favourCancelTask = null;
	private String otherUserId = null;// 发帖者id
	String contentId = null;// 帖子id
	private String favour = null;// 是否点赞
	private String contact = null;// 联系方式
	String contactWay = null;// 联系方式方式
	// Set once in onCreate from whether the viewer is the poster. Used in the contact button text
	// and the no-permission toast.
	private String contactLabel = null;
	private String contactAuth = null;// 对方是否同意本人联系他

	RelativeLayout commentBar = null;
	EditText commentInput = null;
	private Button sendButton = null;

	LinearLayout bottomBar = null;
	private FrameLayout commentButton = null;
	private FrameLayout favourButton = null;
	private TextView favourText = null;
	private FrameLayout collectButton = null;
	private TextView collectText = null;
	private FrameLayout contactButton = null;
	private TextView contactText = null;
	
	InputMethodManager inputMethodManager = null;

	String replyMode = "comment";// comment:一级评论，reply:二级评论
	// Reply target and its text for reply mode. The reply branch of onClick sends replyToId as the
	// receiver and replyText as the original comment content, so both must be set before that mode
	// is used.
	String replyToId = null;
	String replyToName = null;
	String replyText = null;

	// Flag object handed to the current comment or reply task. onClick replaces it on every send,
	// and onTextChanged clears whichever one is current.
	private UserSession requestState = null;
	DeleteDemandTask jsBridge = null;
	// Read from the solve_type extra. Only "Y" selects the shorter owner menu.
	String solveType = null;
	MarkSolvedTask dialogHelper = null;
	
	// "Y" when collected. Any other value, including null when the extra is absent, counts as not
	// collected, so the first tap sends an add.
	private String collected = null;
	private DetailLoadTask collectAddTask = null;
	private QueryTask collectCancelTask = null;

	// Ids with no branch here fall through and do nothing, including the bottom bar that is also
	// registered as a click source.
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			finish();
		} else if (view.getId() == R.id.title_right_menu) {
			// Null-safe: only the exact string "Y" counts as solved. That case shows two items
			// handled by DeleteConfirmListener; otherwise three items go to ActionDialogListener.
			if (solveType != null && solveType.equals("Y")) {
				new AlertDialog.Builder(this)
				.setTitle("\u63d0\u793a")
				.setItems(new String[] { "\u5220\u9664\u9700\u6c42\u4fe1\u606f", "\u53d6\u6d88"}, new DeleteConfirmListener(this)).show();
			} else {
				new AlertDialog.Builder(this)
				.setTitle("\u63d0\u793a")
				.setItems(new String[] { "\u5220\u9664\u9700\u6c42\u4fe1\u606f",
						"\u6807\u8bb0\u4e3a\u5df2\u89e3\u51b3", "\u53d6\u6d88" }, new ActionDialogListener(this)).show();
			}
		} else if (view.getId() == R.id.demand_info_comment_send) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			// replyMode picks between a top-level comment and a reply. A value other than these
			// two literals sends nothing, though the keyboard is still hidden.
			if (replyMode.equals("comment")) {
				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String session = userInfo.getSessionId();
				String token = userInfo.getAndroidToken();
				String applicationTag = "welrafen";
				String id = contentId;
				String comment = commentInput.getText().toString();

				// Clear the flag on the UserSession an earlier task may still hold, then give the
				// new task its own fresh object marked true. The old object must be flagged before
				// the field is overwritten, or it can no longer be reached.
				requestState.setLoggedIn(false);
				requestState = new UserSession();
				requestState.setLoggedIn(true);
				commentTask = new SendTask(this, requestState);
				// Positional arguments: account, password, session, token, app tag, post id,
				// comment text. The order must match what SendTask expects.
				commentTask.execute(new String[] { account, encryptPwd, session,
						token, applicationTag, id, comment });
			} else if (replyMode.equals("reply")) {
				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String session = userInfo.getSessionId();
				String token = userInfo.getAndroidToken();
				String applicationTag = "welrafen";
				String id = contentId;
				String comment = commentInput.getText().toString();
				String receiver = replyToId;
				String originCommentContent = replyText;

				requestState.setLoggedIn(false);
				requestState = new UserSession();
				requestState.setLoggedIn(true);
				replyTask = new SendCommentTask2(this, requestState);
				// Same seven values as a top-level comment, followed by the receiver id and the
				// original comment text.
				replyTask.execute(new String[] { account, encryptPwd, session,
						token, applicationTag, id, comment, receiver,
						originCommentContent });
			}

		} else if (view.getId() == R.id.demand_info_comment_button) {
			// Swap the bottom bar for the comment bar and move focus into the input so the
			// keyboard has a target.
			bottomBar.setVisibility(View.GONE);
			commentBar.setVisibility(View.VISIBLE);
			commentInput.setFocusable(true);
			commentInput.requestFocus();
			// toggleSoftInput flips the keyboard's current state rather than forcing it open.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// The comment button always returns to top-level comment mode, even if a reply was in
			// progress.
			replyMode = "comment";
		} else if (view.getId() == R.id.demand_info_favour_button) {
			// Only "Y" counts as liked, so null takes the add branch. The field and icon change
			// before the task runs and are not rolled back from here if the request fails.
			if (favour != null && favour.equals("Y")) {
				favour = "N";
				Drawable favourDrawable = getResources().getDrawable(
						R.drawable.star_white);
				favourDrawable.setBounds(0, 0,
						favourDrawable.getMinimumWidth(),
						favourDrawable.getMinimumHeight());
				favourText.setCompoundDrawables(favourDrawable, null, null,
						null);

				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String session = userInfo.getSessionId();
				String token = userInfo.getAndroidToken();
				String applicationTag = "welrafen";
				String id = contentId;

				// RefreshFavourTask carries the unlike request and RefreshFavourTask2 the like
				// request, each with the six-string credential and post-id array.
				favourCancelTask = new RefreshFavourTask(this);
				favourCancelTask.execute(new String[] { account, encryptPwd,
						session, token, applicationTag, id });

				// Broadcast the post id with action favour_cancel. DemandInfoSupplyInfoActivity
				// registers a receiver for this and the other three like and collect actions.
				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("favour_cancel");
				sendBroadcast(intent);
			} else {
				favour = "Y";
				Drawable favourDrawable = getResources().getDrawable(
						R.drawable.star_red);
				favourDrawable.setBounds(0, 0,
						favourDrawable.getMinimumWidth(),
						favourDrawable.getMinimumHeight());
				favourText.setCompoundDrawables(favourDrawable, null, null,
						null);

				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String session = userInfo.getSessionId();
				String token = userInfo.getAndroidToken();
				String applicationTag = "welrafen";
				String id = contentId;

				favourAddTask = new RefreshFavourTask2(this);
				favourAddTask.execute(new String[] { account, encryptPwd,
						session, token, applicationTag, id });

				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("favour_add");
				sendBroadcast(intent);
			}
		} else if (view.getId() == R.id.demand_info_collect_button) {
			// Same immediate toggle as liking, using the favour icons on the collect text.
			// QueryTask sends the removal and DetailLoadTask the addition, each followed by a
			// collect_cancel or collect_add broadcast.
			if (collected != null && collected.equals("Y")) {
				collected = "N";
				Drawable favourDrawable = getResources().getDrawable(
						R.drawable.favour);
				favourDrawable.setBounds(0, 0,
						favourDrawable.getMinimumWidth(),
						favourDrawable.getMinimumHeight());
				collectText.setCompoundDrawables(favourDrawable, null, null,
						null);

				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String session = userInfo.getSessionId();
				String token = userInfo.getAndroidToken();
				String applicationTag = "welrafen";
				String id = contentId;

				collectCancelTask = new QueryTask(this);
				collectCancelTask.execute(new String[] { account, encryptPwd,
						session, token, applicationTag, id });

				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("collect_cancel");
				sendBroadcast(intent);
			} else {
				collected = "Y";
				Drawable favourDrawable = getResources().getDrawable(
						R.drawable.favour_red);
				favourDrawable.setBounds(0, 0,
						favourDrawable.getMinimumWidth(),
						favourDrawable.getMinimumHeight());
				collectText.setCompoundDrawables(favourDrawable, null, null,
						null);

				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String session = userInfo.getSessionId();
				String token = userInfo.getAndroidToken();
				String applicationTag = "welrafen";
				String id = contentId;

				collectAddTask = new DetailLoadTask(this);
				collectAddTask.execute(new String[] { account, encryptPwd,
						session, token, applicationTag, id });

				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("collect_add");
				sendBroadcast(intent);
			}
		} else if (view.getId() == R.id.demand_info_contact_button) {

			// Contact details are offered only to the poster or when contact_auth is "Y"; everyone
			// else gets a toast built from contactLabel. Example: the viewer's id equals other_id,
			// so the dialog opens even with contact_auth null.
			if ((otherUserId != null && otherUserId.equals(userInfo.getUserId()))
					|| (contactAuth != null && contactAuth.equals("Y"))) {
				// First item reads contactWay(contact), e.g. "phone" and "123" give "phone(123)".
				// A missing extra shows as the text null through string concatenation.
				// CallConfirmListener handles the chosen index.
				new AlertDialog.Builder(DemandInfoDetailsActivity.this)
						.setTitle("\u63d0\u793a")
						.setItems(
								new String[] { contactWay + "(" + contact + ")",
										"\u53d6\u6d88" },
								new CallConfirmListener(this)).show();
			} else {
				Toast.makeText(this,
						"\u4f60\u6682\u65e0\u6743\u9650\u8054\u7cfb" + contactLabel,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Order matters: userInfo must be loaded before the poster comparison and credential reads,
	// and views must be looked up before listeners and icons are set.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_info_details);

		IntentFilter replyFilter = new IntentFilter();
		replyFilter.addAction("reply");
		// replyReceiver is a field initializer, so it already exists here. onDestroy unregisters
		// it.
		registerReceiver(replyReceiver, replyFilter);

		// 初始化UI
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		accountManager = new LocalUserStore(this);
		// The result is dereferenced below without a null check, so a stored login is a
		// precondition for opening this screen.
		userInfo = accountManager.getLoginInfo();
		// Starts false; the first send replaces it.
		requestState = new UserSession();
		requestState.setLoggedIn(false);

		// All post state comes from Intent extras. A missing extra stays null and is treated as
		// "not Y" by the checks below.
		otherUserId = getIntent().getStringExtra("other_id");
		contentId = getIntent().getStringExtra("id");
		favour = getIntent().getStringExtra("favour");
		contact = getIntent().getStringExtra("contact");
		contactWay = getIntent().getStringExtra("contact_way");
		contactAuth = getIntent().getStringExtra("contact_auth");
		collected = getIntent().getStringExtra("collected");
		solveType = getIntent().getStringExtra("solve_type");

		// The poster test is repeated for the menu button below; both compare other_id with the
		// logged-in user id.
		if (otherUserId != null && otherUserId.equals(userInfo.getUserId())) {
			contactLabel = "\u6211";
		} else {
			contactLabel = "\u4ed6";
		}

		backButton = (Button) this.findViewById(R.id.back);
		menuButton = (Button) this.findViewById(R.id.title_right_menu);
		webView = (WebView) this.findViewById(R.id.demand_info_web_view);

		commentBar = (RelativeLayout) this
				.findViewById(R.id.demand_details_comment_bar);
		commentInput = (EditText) this
				.findViewById(R.id.demand_info_comment_input);
		sendButton = (Button) this.findViewById(R.id.demand_info_comment_send);

		bottomBar = (LinearLayout) this
				.findViewById(R.id.demand_info_details_bottom);
		commentButton = (FrameLayout) this
				.findViewById(R.id.demand_info_comment_button);
		favourButton = (FrameLayout) this
				.findViewById(R.id.demand_info_favour_button);
		favourText = (TextView) this.findViewById(R.id.demand_info_favour_text);
		collectButton = (FrameLayout) this.findViewById(R.id.demand_info_collect_button);
		collectText = (TextView) this.findViewById(R.id.demand_info_collect_text);
		contactButton = (FrameLayout) this
				.findViewById(R.id.demand_info_contact_button);
		contactText = (TextView) this
				.findViewById(R.id.demand_info_contact_text);

		// 仅对自己显示右侧按钮
		if (otherUserId != null && otherUserId.equals(userInfo.getUserId())) {
			// Only made visible here, for the poster; nothing in this class hides it.
			menuButton.setVisibility(View.VISIBLE);
		}

		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		commentInput.addTextChangedListener(this);
		sendButton.setOnClickListener(this);

		bottomBar.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		favourButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);

		// Each icon gets explicit bounds because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws nothing without them.
		if (favour != null && favour.equals("Y")) {
			Drawable favourDrawable = getResources().getDrawable(
					R.drawable.star_red);
			favourDrawable.setBounds(0, 0, favourDrawable.getMinimumWidth(),
					favourDrawable.getMinimumHeight());
			favourText.setCompoundDrawables(favourDrawable, null, null, null);
		} else {
			Drawable favourDrawable = getResources().getDrawable(
					R.drawable.star_white);
			favourDrawable.setBounds(0, 0, favourDrawable.getMinimumWidth(),
					favourDrawable.getMinimumHeight());
			favourText.setCompoundDrawables(favourDrawable, null, null, null);
		}
		
		if (collected != null && collected.equals("Y")) {
			Drawable favourDrawable = getResources().getDrawable(
					R.drawable.favour_red);
			favourDrawable.setBounds(0, 0, favourDrawable.getMinimumWidth(),
					favourDrawable.getMinimumHeight());
			collectText.setCompoundDrawables(favourDrawable, null, null, null);
		} else {
			Drawable favourDrawable = getResources().getDrawable(
					R.drawable.favour);
			favourDrawable.setBounds(0, 0, favourDrawable.getMinimumWidth(),
					favourDrawable.getMinimumHeight());
			collectText.setCompoundDrawables(favourDrawable, null, null, null);
		}
		
		Drawable contactDrawable = getResources().getDrawable(
				R.drawable.phone_blue);
		contactDrawable.setBounds(0, 0, contactDrawable.getMinimumWidth(),
				contactDrawable.getMinimumHeight());
		contactText.setCompoundDrawables(contactDrawable, null, null, null);
		// Contact label text is fixed for the activity's life, since contactLabel is only set in
		// onCreate.
		contactText.setText("\u8054\u7cfb(" + contactLabel + ")");

		// 初始化JS
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled first, then the bridge is registered under the script name
		// welrafen so the loaded page can call into it.
		webView.addJavascriptInterface(new DetailsJsBridge(this, this),
				"welrafen");
		webView.setWebViewClient(webViewClient);
		// The touch listener lets any tap on the page collapse the comment bar.
		webView.setOnTouchListener(this);

		// Shown before the request and cannot be dismissed by tapping outside it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("\u6b63\u5728\u52a0\u8f7d...");
		loadingDialog.show();

		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String session = userInfo.getSessionId();
		String token = userInfo.getAndroidToken();
		String applicationTag = "welrafen";

		// Form-style body with the post id and the stored credentials, so the server renders the
		// page for this user.
		String postParams = " content_id=" + contentId + "&account="
				+ account + "&encrypt_pwd=" + encryptPwd + "&app_flag="
				+ applicationTag + "&android_token=" + token + "&session_id="
				+ session;

		// postUrl sends these bytes as the POST body of the page request.
		webView.postUrl(
				"https://www.appserver.example/index.php/app/fhappuser/resource_details_android_v101",
				postParams.getBytes());
	}

	// Instance initializer. It runs during construction, before onCreate registers the receiver.
	private BroadcastReceiver replyReceiver = new ReplyReceiver2(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(replyReceiver);
	}

	// Installed on the WebView in onCreate.
	private WebViewClient webViewClient = new DetailsPageClient(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, paired with the call in onResume.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	// Send is enabled only for non-empty input. Example: "" leaves it disabled and gray, while "a"
	// enables it in the title-bar color. Whitespace-only text counts as non-empty.
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (commentInput.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.gray));
		} else {
			sendButton.setTextColor(getResources().getColor(
					R.color.title_bar_background));
			sendButton.setEnabled(true);
		}

		// Every text change clears the flag on whichever requestState is current, the same object
		// the last send task was given.
		requestState.setLoggedIn(false);
	}

	// Required by TextWatcher; no work before the change.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only ACTION_DOWN on the WebView resets the input, so the reset happens once per gesture.
		if (view.getId() == webView.getId()) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// Leaving the input returns to comment mode, discards any draft and restores the
				// default hint, so a half-written reply is lost on a tap.
				replyMode = "comment";
				commentBar.setVisibility(View.GONE);
				commentInput.setText("");
				commentInput.setHint(getResources()
						.getString(R.string.default_reply_hint));
				inputMethodManager.hideSoftInputFromWindow(
						commentInput.getWindowToken(), 0);
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		// Returning false leaves the event unconsumed, so the WebView still scrolls and handles
		// taps.
		return false;
	}
}
