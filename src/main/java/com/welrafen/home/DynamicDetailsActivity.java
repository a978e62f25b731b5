/*
 * Shows one posted item's rich content in a WebView and lets the user comment on it, reply to
 * comments, like (favour) it and collect it. onCreate reads the item id, favour and collect
 * states, permission flags and publisher data from the launching Intent. It wires every control to
 * this activity as click, touch or text listener and registers a receiver for "reply" and
 * "refresh_comment_list" broadcasts, which onDestroy unregisters. Favour and collect clicks flip
 * the local "Y"/"N" state and icon at once, start a background task and broadcast the change with
 * the content id. Comment sends go through PostCommentTask or CommentSendTask, chosen by
 * commentType.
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
import android.util.DisplayMetrics;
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

import com.umeng.analytics.MobclickAgent;
import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.api.CancelCollectTask;
import com.welrafen.api.CollectedContentTask;
import com.welrafen.api.ApiClient;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.group.DynamicCommentActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.wxshare.WeChatShareHelper;

import java.util.ArrayList;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" }) public class DynamicDetailsActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnTouchListener {
	// Shown at the end of onCreate while the content page is posted and loaded.
	LoadingDialog loadingDialog = null;
	private Button backButton = null;
	Button moreButton = null;
	WebView webView = null;
	RelativeLayout commentBar = null;
	EditText commentInput = null;
	private Button sendButton = null;
	LinearLayout bottomBar = null;
	private FrameLayout commentContainer = null;
	private FrameLayout favourLayout = null;
	private TextView favourText = null;
	private FrameLayout collectLayout = null;
	private TextView collectText = null;
	
	// Either "comment" or "reply"; it picks which task the send button starts, and a touch on the
	// web view resets it to "comment".
	String commentType = "comment";
	String replyCommentId = null;// 被回复的评论id
	String replyId = null;// 被回复人id
	String replyName = null;// 被回复人
	InputMethodManager inputMethodManager = null;
	
	AppDao userSession = null;
	SessionInfo userInfo = null;

	// Filled from the Intent extra "id" in onCreate; every task and broadcast here identifies the
	// item by this value.
	String contentId = "";
	// Only the exact string "Y" counts as liked; null or any other value is treated as not liked.
	private String favourState = null;
	// Same "Y" rule as favourState, for the collected state.
	private String collectState = null;
	// Publisher's user id; when it equals the logged-in user's id, the more button offers deleting
	// the post.
	private String otherUserId = null;
    private String unusedText1 = null;
    private String unusedText2 = null;
    private String unusedText3 = null;
	// Flag handed to the current comment or reply task; each send disables it and installs a new
	// enabled one, and every keystroke disables it.
	private VisibilityFlag commentRequest = null;
	DeleteDynamicTask detailsCache = null;
	private PostCommentTask favourTask = null;
	private CommentSendTask replyTask = null;
	private AddFavourTask favourAddTask = null;
	private CancelFavourTask favourCancelTask = null;
	
	private CollectedContentTask collectAddTask = null;
	private CancelCollectTask collectCancelTask = null;
	
	// When this is "Y", the comment area opens DynamicCommentActivity; otherwise rightMsg,
	// userType, userName and groupList go to CommentRightGroupListActivity.
	String rightFlag = null;
	String rightMsg = null;
	String userType = null;
	String userName = null;
	ArrayList groupList = null;
	WeChatShareHelper dataStore = null;
	String publisherAvatar = null;
	String publisherName = null;
	String publishType = null;
	String publishTitle = null;
	String publishSummary = null;
	String publishContent = null;
	String publishPicUrl = null;
	
	// "Y" hides the comment area in onCreate.
	private String forbiddenDynamicComment = null;
	// Falls back to forbiddenDynamicComment when the Intent has no "forbidden_user_card" extra.
	String forbiddenUserCard = null;
	
	//当前的分组id
	String currentGroupId = null;
	
	String comeFrom = null;
	// Left empty; the send button state is handled in onTextChanged.
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    // One handler for all clickable controls, branching on the view id.
    @Override public void onClick(View v) {
    	// The keyboard is hidden before finish() so it does not stay open over the previous
    	// screen.
    	if(v.getId() == R.id.back_btn) {
    		inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    		finish();
    	} else if(v.getId() == R.id.share_btn) {
    		//是否是个人发布的动态
    		if(otherUserId != null && otherUserId.equals(userInfo.getUserId())) {
                final String[] options = new String[] { "分享", "删除个人动态", "取消" };
                new AlertDialog.Builder(DynamicDetailsActivity.this).setTitle("提示").setItems(options, new ShareMenuClickListener(this)).show();
    		} else {
    			final String[] options = new String[] {"分享动态给微信好友", "分享动态到微信朋友圈", "取消" };
                new AlertDialog.Builder(DynamicDetailsActivity.this).setTitle("提示").setItems(options, new DynamicShareClickListener(this)).show();
    		}
        } else if(v.getId() ==  R.id.send_btn) {
        	inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			if(commentType.equals("comment")) {
				String contentId = DynamicDetailsActivity.this.contentId;
				String commentContent = commentInput.getText().toString();
				// The old flag is disabled before being replaced, so the task that still holds it
				// sees it switched off, while the new task gets a fresh enabled flag.
				commentRequest.setEnabled(false);
				commentRequest = new VisibilityFlag();
				commentRequest.setEnabled(true);
				favourTask = new PostCommentTask(DynamicDetailsActivity.this, commentRequest, userInfo);
				favourTask.execute(new String[] {contentId, commentContent});				
			} else if(commentType.equals("reply")) {
				String contentId = DynamicDetailsActivity.this.contentId;
				String commentContent = commentInput.getText().toString();
				commentRequest.setEnabled(false);
				commentRequest = new VisibilityFlag();
				commentRequest.setEnabled(true);
				replyTask = new CommentSendTask(DynamicDetailsActivity.this, commentRequest, userInfo);
				// A reply also sends the id of the comment being answered and the id of its
				// author, set while in reply mode.
				replyTask.execute(new String[] {contentId, commentContent, replyCommentId, replyId});
			}
		} else if(v.getId() == R.id.comment_container) {
			if(rightFlag != null && rightFlag.equals("Y")) {
				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setClass(DynamicDetailsActivity.this, DynamicCommentActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();	
				intent.putExtra("right_msg", rightMsg);
				intent.putExtra("user_type", userType);
				intent.putExtra("user_name", userName);
				intent.putExtra("group_list", groupList);
				intent.setClass(DynamicDetailsActivity.this, CommentRightGroupListActivity.class);
				startActivity(intent);
				// The permission screen slides in from the bottom while this screen stays in
				// place.
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep);
			}			
		} else if(v.getId() == R.id.favour_container) {
			// The state and icon change before the request finishes, so the screen shows the new
			// state at once.
			if(favourState != null && favourState.equals("Y")) {
				favourState = "N";
                Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_favour_right);
                drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
                favourText.setCompoundDrawables(drawable_,null,null,null);
				String favourId = contentId;
				favourCancelTask = new CancelFavourTask(DynamicDetailsActivity.this, userInfo);
				favourCancelTask.execute(new String[] {favourId});
				
				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("favour_cancel");
				// The broadcast carries content_id so other screens showing this item can update
				// their like state.
				sendBroadcast(intent);
				
			} else {
				favourState = "Y";
				Drawable drawable1 = getResources().getDrawable(R.drawable.textview_dynamic_favour_select);
		        drawable1.setBounds(0, 0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
		        favourText.setCompoundDrawables(drawable1,null,null,null);
				String favourId = contentId;
				favourAddTask = new AddFavourTask(DynamicDetailsActivity.this, userInfo);
				favourAddTask.execute(new String[] {favourId});
				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("favour_add");
				sendBroadcast(intent);
			}
		} else if(v.getId() == R.id.collect_container) {
			// Mirrors the favour toggle with collect tasks and the "collect_cancel" and
			// "collect_add" broadcast actions.
			if(collectState != null && collectState.equals("Y")) {
				collectState = "N";
				Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_collect_normal);
				drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
				collectText.setCompoundDrawables(drawable_, null, null, null);	
				String favourId = contentId;
				collectCancelTask = new CancelCollectTask(userInfo);
				collectCancelTask.execute(new String[] {favourId});
				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("collect_cancel");
				sendBroadcast(intent);
			} else {
				collectState = "Y";
				Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_collect_select_);
				drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
				collectText.setCompoundDrawables(drawable_, null, null, null);	
				String favourId = contentId;
				collectAddTask = new CollectedContentTask(userInfo);
				collectAddTask.execute(new String[] {favourId});
				Intent intent = new Intent();
				intent.putExtra("content_id", contentId);
				intent.setAction("collect_add");
				sendBroadcast(intent);
			}
		}
    }
        
	// Order matters here: the session and Intent values must be read before the controls and the
	// content request use them.
	@Override protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		//添加布局文件  
		setContentView(R.layout.dynamic_details_activity);
		
		DisplayMetrics outMetrics = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
        float density = outMetrics.density;
        
		//用户会话
		userSession = new AppDao(this);
		// userInfo is dereferenced unguarded below and in every task, so a logged-in account is
		// required here.
		userInfo = userSession.getLoginAccount();
		
		rightFlag = this.getIntent().getStringExtra("right");
		rightMsg = this.getIntent().getStringExtra("right_msg");
		userType = this.getIntent().getStringExtra("user_type");;
		userName = this.getIntent().getStringExtra("user_name");;
		groupList = (ArrayList)this.getIntent().getSerializableExtra("group_list");;
		
		String currentGroupsId = this.getIntent().getStringExtra("current_group_id");;
		currentGroupId = this.getIntent().getStringExtra("current_group_id");
		
		comeFrom = this.getIntent().getStringExtra("come_from");
		
		// Registered here and unregistered in onDestroy; the pair must stay balanced or unregister
		// throws.
		IntentFilter finishED_filter = new IntentFilter();
		finishED_filter.addAction("reply");
		finishED_filter.addAction("refresh_comment_list");
		this.registerReceiver(actionReceiver, finishED_filter);
        
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//获取更多属性赋值
		contentId = this.getIntent().getStringExtra("id");
		favourState = this.getIntent().getStringExtra("favour");
		collectState = this.getIntent().getStringExtra("collected");
		
		otherUserId = this.getIntent().getStringExtra("other_id");
		
		forbiddenDynamicComment = this.getIntent().getStringExtra("forbidden_dynamic_comment");
		forbiddenUserCard = this.getIntent().getStringExtra("forbidden_user_card");
		if(forbiddenUserCard == null) {
			// Example: with no "forbidden_user_card" extra and "forbidden_dynamic_comment" = "Y",
			// forbiddenUserCard becomes "Y".
			forbiddenUserCard = forbiddenDynamicComment;
		}
		
		publisherAvatar = this.getIntent().getStringExtra("publisher_avatar");
		publisherName = this.getIntent().getStringExtra("publisher_name");
		publishType = this.getIntent().getStringExtra("publish_type");
		publishTitle = this.getIntent().getStringExtra("publish_title");
		publishSummary = this.getIntent().getStringExtra("publish_summary");
		publishContent = this.getIntent().getStringExtra("publish_content");
		publishPicUrl = this.getIntent().getStringExtra("publish_pic_url");
        
		dataStore = new WeChatShareHelper(DynamicDetailsActivity.this);
		// Created disabled so the first send and the first keystroke can call setEnabled on it
		// without a null check.
		commentRequest = new VisibilityFlag();
		commentRequest.setEnabled(false);
		//获取控件
		backButton = (Button) findViewById(R.id.back_btn);
		moreButton = (Button) findViewById(R.id.share_btn);
		webView = (WebView) findViewById(R.id.content_web_view);	
		commentBar = (RelativeLayout) findViewById(R.id.comment_input_bar);
		commentInput = (EditText) findViewById(R.id.comment_input);
		sendButton = (Button) findViewById(R.id.send_btn);
		bottomBar = (LinearLayout) findViewById(R.id.comment_control_bar);
		commentContainer = (FrameLayout) findViewById(R.id.comment_container);
		collectLayout = (FrameLayout) findViewById(R.id.collect_container);
		collectText = (TextView) findViewById(R.id.collect_text);
		favourLayout = (FrameLayout) findViewById(R.id.favour_container);
		favourText = (TextView) findViewById(R.id.favour_text);
		
		// webViewClient and actionReceiver are field initializers, so they already exist when
		// onCreate runs.
		webView.setWebViewClient(webViewClient);
		//启用javascript  
		webView.getSettings().setJavaScriptEnabled(true);
		//注入js访问对象
		webView.addJavascriptInterface(new DynamicJsInterface(this, this), "welrafen");
		//设置监听
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		commentInput.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);		
		commentContainer.setOnClickListener(this);
		favourLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		webView.setOnTouchListener(this);
		//是否禁言
		if("Y".equals(forbiddenDynamicComment)) {
			commentContainer.setVisibility(View.GONE);
		} else {
			commentContainer.setVisibility(View.VISIBLE);
		}
		//赞
		if(favourState != null && favourState.equals("Y")) {
			Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_favour_select_);
			drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
			favourText.setCompoundDrawables(drawable_,null,null,null);
		} else {
            Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_favour_right);
            drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
            favourText.setCompoundDrawables(drawable_,null,null,null);
		}
		
		//收藏
		if(collectState != null && collectState.equals("Y")) {
			Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_collect_select_);
			drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
			collectText.setCompoundDrawables(drawable_,null,null,null);	
		} else {
			Drawable drawable_ = getResources().getDrawable(R.drawable.textview_dynamic_collect_right);
			drawable_.setBounds(0, 0,drawable_.getMinimumWidth(),drawable_.getMinimumHeight());
			collectText.setCompoundDrawables(drawable_,null,null,null);	
		}

		// The dialog cannot be dismissed by touching outside it, so it stays up during the page
		// load.
		loadingDialog = new LoadingDialog(DynamicDetailsActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		//加载富文本
		final String contentParam =	" content_id=" + contentId + 
									"&region_code=" + userInfo.getSessionId() +
									"&account=" + userInfo.getToken() +
									"&encrypt_pwd=" + userInfo.getDeviceId() +
									"&app_flag=" + userInfo.getTimestamp() +
									"&android_token=" + userInfo.getAppKey() +
									"&session_id=" + userInfo.getClientVersion();
		// postUrl sends the bytes as a POST body; getBytes() uses the platform default charset.
		webView.postUrl(ApiClient.getContentDetailsUrl(), contentParam.getBytes());		
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Pairs with registerReceiver in onCreate.
	    this.unregisterReceiver(actionReceiver);
	}
	
	@Override protected void onPause() { 
	    super.onPause();
	    // Analytics session tracking from MobclickAgent; onPause and onResume must be called as a
	    // pair.
	    MobclickAgent.onPause(this);
	}
	
	@Override protected void onResume() {
		super.onResume();		
		MobclickAgent.onResume(this);        
        // Re-reads the account on every resume, so later sends use session values that changed
        // while this screen was hidden.
        userInfo = userSession.getLoginAccount();
    }
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Example: typing "a" enables the send button in dark blue; deleting back to "" disables
		// it and turns it gray.
		if(commentInput.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.gray));
		} else {
			sendButton.setTextColor(getResources().getColor(R.color.dark_blue));
			sendButton.setEnabled(true);
		}
		// Every edit disables the current request flag, so a task still holding it sees it
		// switched off.
		commentRequest.setEnabled(false);
	}
	
	// Built at construction with this activity, so it is ready before onCreate registers it.
	private BroadcastReceiver actionReceiver = new CommentReplyReceiver(this);

	// Lets the helper classes read the name of the user being replied to.
	final String getReplyName() {
		return replyName;
	}
	
	private WebViewClient webViewClient = new DynamicWebViewClient(this);

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A finger-down on the page leaves reply mode: it hides the input bar, clears the text,
		// restores the comment hint, hides the keyboard and shows the bottom bar.
		if(v.getId() == webView.getId() && event.getAction() == MotionEvent.ACTION_DOWN) {
			commentType = "comment";
			commentBar.setVisibility(View.GONE);
			commentInput.setText("");
			commentInput.setHint(getResources().getString(R.string.comment_placeholder));
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			bottomBar.setVisibility(View.VISIBLE);
		}
		// Returning false lets the WebView still receive the event for scrolling and link taps.
		return false;
	}
}
