/*
 * Shows one personal dynamic post in a WebView and lets the user comment on it, reply, like it,
 * bookmark it or delete it. onCreate reads the post id and the like and bookmark flags from the
 * launching Intent, and sets the two icons from those flags. It then POSTs the post id and the
 * stored credentials to the details page, with a WebBridge exposed to the page's script. onClick
 * routes each tap by view id: like and bookmark flip their flag and icon at once, start a network
 * task and broadcast the change with the post id, while send starts a comment or reply task chosen
 * by commentMode. A touch on the page resets the input to comment mode, and a receiver for the
 * "reply" action is registered in onCreate and removed in onDestroy.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class PersonalDynamicDetailsActivity extends Activity implements TextWatcher, OnClickListener, OnTouchListener{
    
    private Button backButton = null;
    private Button moreButton = null;
    WebView webView = null;
    LocalUserStore sessionManager = null;
    UserInfo userInfo = null;
    LoadingDialog loadingDialog = null;
    // Each tap that sends a request stores its new task in one of these fields, replacing the
    // earlier reference without cancelling the earlier task.
    private DynamicDetailsSendTask commentTask = null;
    private DynamicDetailsCommentTask replyTask = null;
    DeleteDynamicTask4 loadTask = null;
    private RefreshFavourTask3 favourAddTask = null;
    private RefreshFavourCountTask favourCancelTask = null;
    String contentId = null;
	// Like flag from the Intent's "favour" extra; only "Y" counts as liked, so null or any other
	// value is treated as not liked and the next tap likes.
	private String favourState = null;
    RelativeLayout commentLayout = null;
    EditText commentEdit = null;
    private Button sendButton = null;
    LinearLayout bottomBar = null;
    private FrameLayout replyBox = null;
    private FrameLayout favourLayout = null;
    private TextView favourText = null;
    InputMethodManager inputMethodManager = null;
    // Chooses what send issues: "comment" posts a top-level comment, and "reply" posts a reply
    // built from parentId and parentUserId; with any other value, send only hides the keyboard.
    String commentMode = "comment";
    String parentId = null;
    String parentUserId = null;
    String replyTarget = null;
    // Request object handed to the latest send task; each send flags the previous one false and
    // creates a fresh one flagged true, and any edit to the input flags the current one false.
    private UserSession commentRequest = null;
    private String otherId = null;
    DeleteDynamicTask3 shareTask = null;
    private FrameLayout collectButton = null;
    private TextView collectText = null;
    // Bookmark flag from the "collected" extra, read with the same "Y" rule as favourState.
    private String collected = null;
    private CommentLoadTask collectAddTask = null;
    private DetailLoadTask2 collectCancelTask = null;
    @SuppressWarnings("deprecation")
	private WebViewClient webViewClient = new DetailsPageListener(this);
    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.thread_details_back_button){
            // 如果当前处于评论状态，则说明键盘可能显示着，要隐藏掉
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            this.finish();
        } else if(v.getId() == R.id.details_more_button){
            // Offers delete and cancel; DeleteConfirmListener3 receives the chosen item index, 0
            // for delete and 1 for cancel.
            new AlertDialog.Builder(this).setTitle("提示")  
            .setItems(new String[] { "删除个人动态","取消" }, new DeleteConfirmListener3(this)).show();  
        } else if(v.getId() == R.id.details_send_button){
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            if(commentMode.equals("comment")){
    			// The task receives, in order, account, encrypted password, session id, token, the
    			// fixed app flag, the post id and the typed text.
    			String account = userInfo.getAccount();
    			String encryptPwd = userInfo.getEncryptPwd();
    			String sessionId = userInfo.getSessionId();
    			String androidToken = userInfo.getAndroidToken();
    			String thread_id = contentId;
    			String content = commentEdit.getText().toString();
    			// The old object is flagged false before it is replaced, so a task started by an
    			// earlier send keeps an object flagged false while the new task gets its own
    			// object flagged true.
    			commentRequest.setLoggedIn(false);
    			commentRequest = new UserSession();
                commentRequest.setLoggedIn(true);
    			commentTask = new DynamicDetailsSendTask(this, commentRequest);
    			commentTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen", thread_id, content);
            } else if(commentMode.equals("reply")){
    			String account = userInfo.getAccount();
    			String encryptPwd = userInfo.getEncryptPwd();
    			String sessionId = userInfo.getSessionId();
    			String androidToken = userInfo.getAndroidToken();
    			String thread_id = contentId;
    			String content = commentEdit.getText().toString();
    			// Same steps as a comment, with the parent comment id and its author's id added as
    			// the last two task arguments.
    			String parent_id = parentId;
    			String parent_user_id = parentUserId;
    			commentRequest.setLoggedIn(false);
    			commentRequest = new UserSession();
                commentRequest.setLoggedIn(true);
    			replyTask = new DynamicDetailsCommentTask(this, commentRequest);
    			replyTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen", thread_id, content, parent_id, parent_user_id);
            }
        } else if(v.getId() == R.id.details_reply_box){
        	// 评论,先将底部栏消失,然后显示评论
        	bottomBar.setVisibility(View.GONE);
        	// The input row is made visible before focus is requested, because a view that is gone
        	// cannot take focus.
        	commentLayout.setVisibility(View.VISIBLE);
        	commentEdit.setFocusable(true);
        	commentEdit.requestFocus();
            // 用toggleSoftInput方法，当键盘是隐藏状态的时候，会显示出来，当键盘是显示状态的时候，会隐藏掉
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Tapping the reply box always switches to a top-level comment, even while a reply is
            // in progress.
            commentMode = "comment";
        } else if(v.getId() == R.id.details_favour_box){
	        // The flag and icon change before the request task is even started, and the same six
	        // arguments are used for both the add and the cancel.
	        if(favourState != null && favourState.equals("Y")){
	        	// 取消点赞
	        	favourState = "N";
	        	Resources res =getResources();
	        	Drawable drawable = res.getDrawable(R.drawable.dynamic_favour_icon);
	        	// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
	        	// drawable's own minimum size.
	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        	favourText.setCompoundDrawables(drawable, null, null, null);
    			String account = userInfo.getAccount();
    			String encryptPwd = userInfo.getEncryptPwd();
    			String sessionId = userInfo.getSessionId();
    			String androidToken = userInfo.getAndroidToken();
    			String thread_id = contentId;
    			favourCancelTask = new RefreshFavourCountTask(this);
    			favourCancelTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen", thread_id);
    			// Broadcast carrying the post id, so that any receiver registered for
    			// "favour_cancel" can update its own copy of this post.
    			Intent intent = new Intent();
    			intent.putExtra("content_id", contentId);
    			intent.setAction("favour_cancel");
    			sendBroadcast(intent);
	        } else {
	        	// 点赞
	        	favourState = "Y";
	        	Resources res =getResources();
	        	Drawable drawable = res.getDrawable(R.drawable.dynamic_favour_selected_icon);
	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        	favourText.setCompoundDrawables(drawable, null, null, null);
    			String account = userInfo.getAccount();
    			String encryptPwd = userInfo.getEncryptPwd();
    			String sessionId = userInfo.getSessionId();
    			String androidToken = userInfo.getAndroidToken();
    			String thread_id = contentId;
    			favourAddTask = new RefreshFavourTask3(this);
    			favourAddTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen", thread_id);
    			Intent intent = new Intent();
    			intent.putExtra("content_id", contentId);
    			intent.setAction("favour_add");
    			sendBroadcast(intent);
	        }
        } else if(v.getId() == R.id.details_collect_button){
	        // Bookmarking mirrors liking: cancel runs DetailLoadTask2 and broadcasts
	        // "collect_cancel", and add runs CommentLoadTask and broadcasts "collect_add".
	        if(collected != null && collected.equals("Y")){
	        	// 取消收藏
	        	collected = "N";
	        	Resources res =getResources();
	        	Drawable drawable = res.getDrawable(R.drawable.collect_icon);
	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        	collectText.setCompoundDrawables(drawable, null, null, null);
    			String account = userInfo.getAccount();
    			String encryptPwd = userInfo.getEncryptPwd();
    			String sessionId = userInfo.getSessionId();
    			String androidToken = userInfo.getAndroidToken();
    			String thread_id = contentId;
    			collectCancelTask = new DetailLoadTask2(this);
    			collectCancelTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen", thread_id);
    			Intent intent = new Intent();
    			intent.putExtra("content_id", contentId);
    			intent.setAction("collect_cancel");
    			sendBroadcast(intent);
	        } else {
	        	// 收藏
	        	collected = "Y";
	        	Resources res =getResources();
	        	Drawable drawable = res.getDrawable(R.drawable.collect_selected_icon);
	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        	collectText.setCompoundDrawables(drawable, null, null, null);
    			String account = userInfo.getAccount();
    			String encryptPwd = userInfo.getEncryptPwd();
    			String sessionId = userInfo.getSessionId();
    			String androidToken = userInfo.getAndroidToken();
    			String content_id = contentId;
    			collectAddTask = new CommentLoadTask(this);
    			collectAddTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen", content_id);
    			Intent intent = new Intent();
    			intent.putExtra("content_id", contentId);
    			intent.setAction("collect_add");
    			sendBroadcast(intent);
	        }
        }
    }
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_details);
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("reply");
		// replyReceiver is a field initializer, so it already exists when it is registered here,
		// before the views are bound.
		this.registerReceiver(replyReceiver, intentFilter);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        sessionManager = new LocalUserStore(this);
		// userInfo is read below without a null check, both for the owner check and for the page
		// request.
		userInfo = sessionManager.getLoginInfo();
		// Starts non-null and invalid, because the send branches and onTextChanged call setLoggedIn
		// on it before any task has run.
		commentRequest = new UserSession();
        commentRequest.setLoggedIn(false);
        // The post id from the "id" extra is the key for every request and broadcast this screen
        // makes.
        contentId = this.getIntent().getStringExtra("id");
        favourState = this.getIntent().getStringExtra("favour");
        collected = this.getIntent().getStringExtra("collected");
        backButton = (Button)this.findViewById(R.id.thread_details_back_button);
        moreButton = (Button)this.findViewById(R.id.details_more_button);
        webView = (WebView)this.findViewById(R.id.thread_details_webview);
        commentLayout = (RelativeLayout)this.findViewById(R.id.details_comment_layout);
        commentEdit = (EditText)this.findViewById(R.id.content_edit);
        sendButton = (Button)this.findViewById(R.id.details_send_button);
        bottomBar = (LinearLayout)this.findViewById(R.id.details_bottom_bar);
        replyBox = (FrameLayout)this.findViewById(R.id.details_reply_box);
        collectButton = (FrameLayout)this.findViewById(R.id.details_collect_button);
        collectText = (TextView)this.findViewById(R.id.details_collect_text);
        favourLayout = (FrameLayout)this.findViewById(R.id.details_favour_box);
        favourText = (TextView)this.findViewById(R.id.details_favour_text);
        otherId = this.getIntent().getStringExtra("other_id");
        // The more button, which leads to deletion, is shown only when the post owner's id equals
        // the logged-in user's id; a null other_id leaves it as the layout defines it.
        if(otherId != null && otherId.equals(userInfo.getUserId())){
        	moreButton.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        replyBox.setOnClickListener(this);
        favourLayout.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // The initial icons follow the same "Y" rule that the toggles in onClick use.
        if(favourState != null && favourState.equals("Y")){
        	Resources res =getResources();
        	Drawable drawable = res.getDrawable(R.drawable.dynamic_favour_selected_icon);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	favourText.setCompoundDrawables(drawable, null, null, null);
        } else {
        	Resources res =getResources();
        	Drawable drawable = res.getDrawable(R.drawable.dynamic_favour_icon);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	favourText.setCompoundDrawables(drawable, null, null, null);
        }
        if(collected != null && collected.equals("Y")){
        	Resources res =getResources();
        	Drawable drawable = res.getDrawable(R.drawable.collect_selected_icon);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	collectText.setCompoundDrawables(drawable, null, null, null);
        } else {
        	Resources res =getResources();
        	Drawable drawable = res.getDrawable(R.drawable.collect_icon);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	collectText.setCompoundDrawables(drawable, null, null, null);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Must come before postUrl, because an injected object is only visible to pages loaded
        // after the call. Script on the page reaches it as "welrafen".
        webView.addJavascriptInterface(new WebBridge(this, this), "welrafen");
        webView.setWebViewClient(webViewClient);
        // Lets onTouch see presses on the page so it can close the comment input.
        webView.setOnTouchListener(this);
        // 显示加载对话框
        loadingDialog = new LoadingDialog(this);
        // The loading dialog cannot be dismissed by a touch outside it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载...");
        loadingDialog.show();
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String content_id = contentId;
		// Form body with the post id, account, encrypted password, fixed app flag, token and
		// session id; postUrl sends these bytes as the body of a POST to the details page.
		String form = " content_id=" + content_id + "&account=" + account + "&encrypt_pwd=" + encryptPwd	+ "&app_flag=welrafen" + "&android_token=" + androidToken + "&session_id=" + sessionId;
		webView.postUrl("https://www.app-host.example/index.php/app/fhappuser/dynamic_details_android_v101", form.getBytes());
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(replyReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking, which needs onPause and onResume calls in matching pairs.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
    @Override
    public void afterTextChanged(Editable s) {
    }
    
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Send is enabled only while the input holds text, so clearing the input greys out the
		// button and disables it.
		if(commentEdit.getText().toString().equals("")){
			sendButton.setEnabled(false);
			sendButton.setTextColor(this.getResources().getColor(R.color.less_black));
		} else {
			sendButton.setTextColor(this.getResources().getColor(R.color.red));
			sendButton.setEnabled(true);
		}
        // Any edit to the input flags the current request object false.
        commentRequest.setLoggedIn(false);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// 点击网页部分隐藏键盘
		if(v.getId() == webView.getId() &&  ev.getAction() == MotionEvent.ACTION_DOWN) {
			commentMode = "comment";
            commentLayout.setVisibility(View.GONE);
            // Clearing the text also runs onTextChanged, which disables the send button.
            commentEdit.setText("");
            commentEdit.setHint(this.getResources().getString(R.string.demanded_comment));
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            bottomBar.setVisibility(View.VISIBLE);
        }
		// Returning false leaves the event unconsumed, so the WebView still scrolls and handles
		// its own taps.
		return false;
	}
	
    // Built with this activity when the object is constructed, so it is ready before onCreate
    // registers it for "reply".
    private BroadcastReceiver replyReceiver = new ReplyBroadcastReceiver(this);
}
