/*
 * Shows one supply posting in a WebView whose page is fetched by POST with the signed-in user's
 * credentials, under a bottom bar for comment, favour, collect and contact. Intent extras give the
 * starting favour, collect and solved state and the contact details. Favour and collect clicks
 * flip the local state and icon at once, start a background task, and broadcast "favour_add",
 * "favour_cancel", "collect_add" or "collect_cancel" with "content_id", so list screens such as
 * DemandInfoUpdateReceiver can update their rows. The send button reads inputMode to choose
 * SendReplyTask3 for a comment or SupplyReplyTask for a reply. Package-visible fields let the
 * helper classes built with this activity reach its state.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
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

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;

/*
* 功能：供应信息详记详情
*/

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" }) 
public class SupplyInfoDetailsActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnTouchListener {
	private Button backButton = null;
	private Button moreButton = null;
	// Package-visible, like several fields below, so the helper classes built with this activity
	// can reach it.
	WebView webView = null;
	
	LocalUserStore accountManager = null;
	UserInfo userInfo = null;
	LoadingDialog loadingDialog = null;
	
	// 回复动态的服务
		private SendReplyTask3 commentTask = null;
		private SupplyReplyTask replyTask = null;
		DeleteCommentTask solveTask = null;
		private FavourTask3 favourAddTask = null;
		private FavourCancelTask favourCancelTask = null;
	
	private String otherId = null;
	String contentId = null;
	private String favourState = null;
	
	private String contact = null;  // 动态发布者的联系方式
	String contactWay = null;
	
	private String ownerLabel = null; // 动态归属
	private String contactAuth = null; // 是否授权查看联系方式
	
	// 底部操作
	RelativeLayout replyBar = null;
	EditText commentInput = null; // 回复输入框
	private Button sendButton = null;
	
	LinearLayout bottomBar = null;
	private FrameLayout commentLayout = null; // 评论
	private FrameLayout favourLayout = null; // 点赞
	private TextView favourText = null;
	private FrameLayout contactLayout = null; // 联系方式
	private TextView contactText = null;
	
	// 输入法管理器
	InputMethodManager inputMethodManager = null;
	// Only "comment" and "reply" make the send button do anything; any other value sends nothing.
	String inputMode = "comment";
	String replyCommentId = null;
	String replyUserId = null;
	
	String extraValue = null;
	// Replaced by a new logged-in session before each send, and set to false on every text edit.
	private UserSession pageLoader = null;
	
	DeleteSupplyTask shareHelper = null;
	
	// 是否已经解决
	String solveType = null;
	
	// 标记已解决任务
	MarkSolvedTask2 extraHandler = null;
	
	// 收藏
	private FrameLayout collectLayout = null;
	private TextView collectText = null;
	private String collectedState = null; // 是否已收藏 Y:已收藏 N:未收藏
	
	// 收藏/取消动态
	private BackgroundFetchTask collectAddTask = null;
	private BackgroundRequestTask2 collectCancelTask = null;

	// Built with this activity at construction, before onCreate runs, and attached to the WebView
	// in onCreate.
	private WebViewClient webViewClient = new SupplyDetailsWebViewClient(this);
	// 回复广播接收器
	private BroadcastReceiver replyReceiver = new SupplyReplyReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering the "reply" action here is paired with unregistering it in onDestroy.
		setContentView(R.layout.supply_info_details_activity);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("reply");
		registerReceiver(replyReceiver, filter);
		
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);	
		accountManager = new LocalUserStore(this);
		// getLoginInfo must return a user: getUserId and the credential getters are called on it
		// without null checks.
		userInfo = accountManager.getLoginInfo();
		
		pageLoader = new UserSession();
		pageLoader.setLoggedIn(false);
		
		otherId = this.getIntent().getStringExtra("other_id");
		contentId = this.getIntent().getStringExtra("id");
		favourState = this.getIntent().getStringExtra("favour");
		contact = this.getIntent().getStringExtra("contact");
		contactWay = this.getIntent().getStringExtra("contact_way");
		contactAuth = this.getIntent().getStringExtra("contact_auth");
		solveType = this.getIntent().getStringExtra("solve_type");
		collectedState = this.getIntent().getStringExtra("collected");
		
		// ownerLabel is "我" (me) when the poster is the signed-in user and "他" (him) otherwise; it
		// fills the contact button text and the no-permission toast.
		if(otherId != null && otherId.equals(userInfo.getUserId())) {
			ownerLabel = "我";
		} else {
			ownerLabel = "他";
		}
		
		backButton = (Button) this.findViewById(R.id.back_btn);
		moreButton = (Button) this.findViewById(R.id.more_btn);
		webView = (WebView) this.findViewById(R.id.supply_content_view);
		
	    // 底部栏
		replyBar = (RelativeLayout) this.findViewById(R.id.reply_bar);             
		commentInput = (EditText) this.findViewById(R.id.input);
		sendButton = (Button) this.findViewById(R.id.send_btn);
		
		bottomBar = (LinearLayout) this.findViewById(R.id.bottom_bar);
		commentLayout = (FrameLayout) this.findViewById(R.id.comment_btn);
		favourLayout = (FrameLayout) this.findViewById(R.id.favour_btn);
		favourText = (TextView) this.findViewById(R.id.favour_text);
		collectLayout = (FrameLayout) this.findViewById(R.id.collect_btn);
		collectText = (TextView) this.findViewById(R.id.collect_text);
		contactLayout = (FrameLayout) this.findViewById(R.id.contact_btn);
		contactText = (TextView) this.findViewById(R.id.contact_text);
		
		// Only the owner gets the more button made visible; for others it keeps the layout's
		// visibility.
		if(otherId != null && otherId.equals(userInfo.getUserId())) {
			moreButton.setVisibility(View.VISIBLE);
		}
		
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		commentInput.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		favourLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		
		// A missing "favour" extra, or any value other than "Y", shows the unfavoured icon.
		if(favourState != null && favourState.equals("Y")) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.favoured);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first, here and at every icon swap below.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			favourText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = this.getResources().getDrawable(R.drawable.unsel_favour);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			favourText.setCompoundDrawables(drawable, null, null, null);
		}
		
		if(collectedState != null && collectedState.equals("Y")) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.collected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			collectText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = this.getResources().getDrawable(R.drawable.unsel_collect);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			collectText.setCompoundDrawables(drawable, null, null, null);
		}
		
		Drawable drawable = this.getResources().getDrawable(R.drawable.link);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		contactText.setCompoundDrawables(drawable, null, null, null);
		contactText.setText("联系(" + ownerLabel + ")");
		
		// JavaScript must be on before the page loads, so page script can reach the bridge under
		// the name "welrafen".
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge gets this activity twice, once as its context and once as the screen it acts
		// on.
		webView.addJavascriptInterface(new SupplyInfoJsBridge(this, this), "welrafen");
		webView.setWebViewClient(webViewClient);
		webView.setOnTouchListener(this);
		
		// 显示进度栏
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		// The dialog cannot be dismissed by tapping outside, so the page load keeps it up until
		// code elsewhere dismisses it.
		loadingDialog.show();
	
		String account = userInfo.getAccount();
	    String encryptedPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		
		StringBuilder urlBuilder = new StringBuilder();
		// Builds a form body of key=value pairs joined by "&"; the values are appended as they
		// are, with no URL encoding.
		urlBuilder.append(" content_id=").append(this.contentId)
			      .append("&account=").append(account)
			      .append("&encrypt_pwd=").append(encryptedPwd)
			      .append("&app_flag=").append("welrafen")
			      .append("&android_token=").append(androidToken)
			      .append("&session_id=").append(sessionId);
			  
		String urlStr = "https://www.supplyhub.example/index.php/app/fhappuser/resource_details_android_v101";
		// postUrl sends the bytes as the POST body, so the credentials go in the body and not in
		// the URL.
		webView.postUrl(urlStr, urlBuilder.toString().getBytes());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters the receiver that onCreate registered, so it gets no broadcasts after the
		// screen is gone.
		unregisterReceiver(replyReceiver);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The send button is enabled only while the input holds text, so an empty comment or reply
		// cannot be sent.
		if(commentInput.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(this.getResources().getColor(R.color.profile_item_text_color));
		} else {
			sendButton.setTextColor(this.getResources().getColor(R.color.edit_text_color));
			sendButton.setEnabled(true);
		}
		
		// Any edit sets the current session to false before the next send replaces it.
		pageLoader.setLoggedIn(false);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch-down on the page leaves reply mode: it resets to comment mode, clears and
		// re-hints the input, hides the keyboard and brings back the bottom bar.
		if(v.getId() == webView.getId() && event.getAction() == MotionEvent.ACTION_DOWN) {
			inputMode = "comment";
			replyBar.setVisibility(View.GONE);
			commentInput.setText("");
			commentInput.setHint(this.getResources().getString(R.string.reply_input_hint));
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			bottomBar.setVisibility(View.VISIBLE);
		}
		// Returning false lets the WebView still handle the touch itself, so scrolling and taps on
		// the page keep working.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			finish();
		} else if(v.getId() == R.id.more_btn) {
			// A posting already marked solved offers only delete; otherwise the menu also offers
			// marking it solved. Each item set has its own dialog listener.
			if(solveType != null && solveType.equals("Y")) {
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setItems(
					new String[]{"删除供应信息", "取消"},
					new SupplyDeleteDialogListener(this)
				).show();
			} else {
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setItems(
					new String[]{"删除供应信息", "标记为已解决", "取消"},
					new SupplyOptionsDialogListener(this)
				).show();
			}
		} else if(v.getId() == R.id.send_btn) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			
			// A comment sends the content id and text; a reply also sends replyCommentId and
			// replyUserId, which must already hold the target comment.
			if(inputMode.equals("comment")) {
				String account = userInfo.getAccount();
				String encryptedPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String demandId = this.contentId;
				String commentText = commentInput.getText().toString();
				// The old session is set to false before a new logged-in one is made and given to
				// the task.
				pageLoader.setLoggedIn(false);
				pageLoader = new UserSession();
				pageLoader.setLoggedIn(true);
				commentTask = new SendReplyTask3(this, pageLoader);
				// Parameter order: account, encrypted password, session id, Android token, app
				// flag "welrafen", content id, text.
				commentTask.execute(new String[]{
					account, encryptedPwd, sessionId, androidToken, 
					"welrafen", demandId, commentText
				});
			} else if(inputMode.equals("reply")) {
				String account = userInfo.getAccount();
				String encryptedPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String contentId = this.contentId;
				String commentContent = commentInput.getText().toString();
				String commentId = this.replyCommentId;
				String userId = this.replyUserId;
				pageLoader.setLoggedIn(false);
				pageLoader = new UserSession();
				pageLoader.setLoggedIn(true);
				replyTask = new SupplyReplyTask(this, pageLoader);
				replyTask.execute(new String[]{
					account, encryptedPwd, sessionId, androidToken, 
					"welrafen", contentId, commentContent, commentId, userId
				});
			}
		} else if(v.getId() == R.id.comment_btn) {
			// Swaps the bottom bar for the reply bar, focuses the input, opens the keyboard and
			// switches to comment mode.
			bottomBar.setVisibility(View.GONE);
			replyBar.setVisibility(View.VISIBLE);
			commentInput.setFocusable(true);
			commentInput.requestFocus();
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			inputMode = "comment";
		} else if(v.getId() == R.id.favour_btn) {
			// The state, icon and broadcast change at once, before the server answers; a failed
			// request leaves them as changed here.
			if(favourState != null && favourState.equals("Y")) {
				// 取消点赞
				favourState = "N";
				
				// 重置图标
				Drawable drawable = this.getResources().getDrawable(R.drawable.unsel_favour);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				favourText.setCompoundDrawables(drawable, null, null, null);
				
				String account = userInfo.getAccount();
				String encryptedPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String contentId = this.contentId;
				// Gets the same six parameters as the other favour and collect tasks, ending with
				// the content id.
				favourCancelTask = new FavourCancelTask(this);
				favourCancelTask.execute(new String[]{
					account, encryptedPwd, sessionId, 	androidToken, "welrafen", contentId
				});				
				
				Intent intent = new Intent();
				intent.putExtra("content_id", this.contentId);
				intent.setAction("favour_cancel");
				// Lets list screens subtract one from the matching item's favour count and set its
				// flag to "N".
				sendBroadcast(intent);
				
			} else {
				// 点赞
				favourState = "Y";
				
				// 重置图标
				Drawable drawable = this.getResources().getDrawable(R.drawable.favoured);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				favourText.setCompoundDrawables(drawable, null, null, null);
				
				String account = userInfo.getAccount();
				String encryptedPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String contentId = this.contentId;
				favourAddTask = new FavourTask3(this);
				favourAddTask.execute(new String[]{
					account, encryptedPwd, sessionId, 	androidToken, "welrafen", contentId
				});
				
				Intent intent = new Intent();
				intent.putExtra("content_id", this.contentId);
				intent.setAction("favour_add");
				// Lets list screens add one to the matching item's favour count and set its flag
				// to "Y".
				sendBroadcast(intent);
			}
		} else if(v.getId() == R.id.collect_btn) {
			// Works like the favour toggle: a null or non-"Y" state counts as not collected, so
			// the first tap collects.
			if(collectedState != null && collectedState.equals("Y")) {
				// 取消收藏
				collectedState = "N";
				
				// 重置图标
				Drawable drawable = this.getResources().getDrawable(R.drawable.unsel_collect);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				collectText.setCompoundDrawables(drawable, null, null, null);
				
				String account = userInfo.getAccount();
				String encryptedPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String contentId = this.contentId;
				collectCancelTask = new BackgroundRequestTask2(this);
				collectCancelTask.execute(new String[]{
					account, encryptedPwd, sessionId, 	androidToken, "welrafen", contentId
				});	
				
				Intent intent = new Intent();
				intent.putExtra("content_id", this.contentId);
				intent.setAction("collect_cancel");
				// List screens that receive this set the matching item's collected flag to "N".
				sendBroadcast(intent);
				
			} else {
				// 收藏
				collectedState = "Y";
				
				// 重置图标
				Drawable drawable = this.getResources().getDrawable(R.drawable.collected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				collectText.setCompoundDrawables(drawable, null, null, null);
				
				String account = userInfo.getAccount();
				String encryptedPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String contentId = this.contentId;
				collectAddTask = new BackgroundFetchTask(this);
				collectAddTask.execute(new String[]{
					account, encryptedPwd, sessionId, 	androidToken, "welrafen", contentId
				});		
				
				Intent intent = new Intent();
				intent.putExtra("content_id", this.contentId);
				intent.setAction("collect_add");
				// List screens that receive this set the matching item's collected flag to "Y".
				sendBroadcast(intent);
			}
		} else if(v.getId() == R.id.contact_btn) {
			// The owner can always see the contact; anyone else can only when the "contact_auth"
			// extra is "Y".
			if((otherId != null && otherId.equals(userInfo.getUserId())) || (contactAuth != null && contactAuth.equals("Y"))) {
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setItems(
					new String[]{"" + contactWay + "(" + contact + ")", "取消"}, 
					new CallDialogListener(this)
				).show();
			} else {
				// 未授权拨打电话
				Toast.makeText(this, "你暂无权限联系" + ownerLabel, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng needs onResume and onPause reported in pairs to time page sessions, so this
		// matches the call in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	
}
