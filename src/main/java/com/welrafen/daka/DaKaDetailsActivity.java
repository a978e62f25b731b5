/*
 * Shows one daka's detail page in a WebView, loaded by POSTing the logged-in user's session fields
 * and the viewed id, with native status bars above it. When opened from the daka list, it only
 * decides whether to show the join hint. From any other entry point, it starts a load task for the
 * user's application status. showApplyStatus turns an application's type and status codes into at
 * most one visible bar. The guide and reapply buttons open a guide screen for a result; an OK
 * return reloads both the page and the status, and marks the result so the back button reports
 * RESULT_OK.
 */
package com.welrafen.daka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.api.ApiClient;
import com.welrafen.imagecache.VisibilityFlag;

/**
 * The lint suppression covers the JavaScript switch in onCreate. The activity is itself the click
 * listener for all five tappable views.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DaKaDetailsActivity extends Activity implements View.OnClickListener {
	private Button backButton = null;
	/**
	 * Parent of the four sibling bars below. showApplyStatus leaves at most one of them visible,
	 * and hides this container when no type and status pair matches.
	 */
	RelativeLayout statusContainer = null;
	
	RelativeLayout joinHintLayout = null;
	private Button applyButton = null;
	
	RelativeLayout reviewingLayout = null;
	TextView statusText = null;
	
	RelativeLayout publishedLayout = null;
	private Button guideButton = null;
	
	RelativeLayout refusedLayout = null;
	private TextView refusedReasonText = null;
	private Button reapplyButton = null;
	
	
	WebView webView = null;
	
	
	AppDao dataStore = null;
	UserInfo userInfo = null;
	String comeFrom = null;
	private String myDakaId = null;
	private String otherDakaId = null;
	
	DakaInfo dakaInfo = null;
	LoadingDialog loadingDialog = null;
	/**
	 * These flags are raised through the static setters below and are all cleared, with
	 * selectedIndex, when the guide screen returns OK.
	 */
	boolean needsRefresh = false;
	boolean hasStatusChanged = false;
	boolean hasApplied = false;
	int selectedIndex = -1;
	
	/**
	 * Each status load task gets its own flag object, because a reload replaces this field with a
	 * new instance.
	 */
	private VisibilityFlag requestState = null;
   	private DaKaDetailsLoadTask loadTask = null;
   	
   	/**
   	 * Set once a reload has happened, so the back button can report RESULT_OK to the screen that
   	 * started this one.
   	 */
   	private boolean resultChanged = false;
   	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_details);
		
		dataStore = new AppDao(this);
		// The login info is read once here and reused for the reload in onActivityResult, so that
		// reload POSTs the same session values.
		userInfo = dataStore.getLoginInfo();
		comeFrom = this.getIntent().getStringExtra("come_from");
		myDakaId = this.getIntent().getStringExtra("my_daka_id");
		otherDakaId = this.getIntent().getStringExtra("other_daka_id");
		
		backButton = (Button)findViewById(R.id.btn_back);
		
		statusContainer = (RelativeLayout)findViewById(R.id.daka_status_container);
		
		joinHintLayout = (RelativeLayout)findViewById(R.id.join_daka_hint_layout);
		applyButton = (Button)findViewById(R.id.btn_apply);
		
		reviewingLayout = (RelativeLayout)findViewById(R.id.reviewing_layout);
		statusText = (TextView)findViewById(R.id.txt_status);
		
		publishedLayout = (RelativeLayout)findViewById(R.id.published_layout);
		guideButton = (Button)findViewById(R.id.btn_publish_guide);
		
		refusedLayout = (RelativeLayout)findViewById(R.id.refused_layout);
		reapplyButton = (Button)findViewById(R.id.btn_reapplay);
		refusedReasonText = (TextView)findViewById(R.id.txt_refused_reason);
		
		webView = (WebView)findViewById(R.id.web_view);
		
		backButton.setOnClickListener(this);
		
		applyButton.setOnClickListener(this);
		
		guideButton.setOnClickListener(this);
		
		refusedReasonText.setOnClickListener(this);
		reapplyButton.setOnClickListener(this);
		

		requestState = new VisibilityFlag();
		requestState.setEnabled(true);
		
		// JavaScript and DOM storage are turned on before the first postUrl, so the page's scripts
		// and the bridge are active on the first load.
		webView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts reach this bridge under the name "welrafen", so renaming it breaks the
        // page.
        webView.addJavascriptInterface(new GroupCardJsInterface(this, this), "welrafen");
        webView.getSettings().setDomStorageEnabled(true);
        // webViewClient is already non-null here even though it is declared further down, because
        // field initializers run when the activity is constructed, before onCreate.
        webView.setWebViewClient(webViewClient);
       	
        loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
        // The session fields and the viewed id go as a form-style POST body to the details URL.
        // bigka_id is otherDakaId, the same id the apply button forwards.
        String postData = " region_code=" + userInfo.getRegionCode() +
				"&account=" + userInfo.getAccount() +
				"&encrypt_pwd=" + userInfo.getEncryptPwd() +
				"&session_id=" + userInfo.getSessionId() +
				"&android_token=" + userInfo.getAndroidToken() +
				"&app_flag=" + userInfo.getAppFlag() +
				"&bigka_id=" + otherDakaId;
        webView.postUrl(ApiClient.getBigkaDetailsUrl(), postData.getBytes());
        
        // From the list no status request is made. The join hint shows only if the user has an id
        // of their own that differs from the viewed one: my "5" with other "7" shows it, while
        // null, or "7" with "7", leaves the bars as the layout defines them.
        if(comeFrom != null && comeFrom.equals("DaKa_List")){
        	// 从大咖列表进入：查看他人的大咖时显示参加入口
        	if(myDakaId != null && !myDakaId.equals(otherDakaId)){
        		joinHintLayout.setVisibility(View.VISIBLE);
        		statusContainer.setVisibility(View.VISIBLE);
        	}
        }else{
        	// 其他入口：加载报名状态
        	requestState.setEnabled(false);
        	loadTask = new DaKaDetailsLoadTask(this, this, dataStore.getLoginAccount(), requestState);
        	loadTask.execute();
        }
        
	}
	
	private WebViewClient webViewClient = new DaKaDetailsWebViewClient(this);
	
	// 根据报名类型与审核状态显示对应的状态条
	static void showApplyStatus(DaKaDetailsActivity activity, DakaInfo info) {
		if(info.getType() != null && info.getType().equals("0")){
			if(info.getStatus() != null && info.getStatus().equals("0")){
				activity.statusText.setText("审核中");
				activity.reviewingLayout.setVisibility(View.VISIBLE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else if(info.getStatus() != null && info.getStatus().equals("1")){
				activity.publishedLayout.setVisibility(View.VISIBLE);
				activity.reviewingLayout.setVisibility(View.GONE);
				// The label is cleared whenever the reviewing bar is hidden, so an old label does
				// not reappear when that bar is shown again.
				activity.statusText.setText("");
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else if(info.getStatus() != null && info.getStatus().equals("2")){
				activity.refusedLayout.setVisibility(View.VISIBLE);
				activity.reviewingLayout.setVisibility(View.GONE);
				activity.statusText.setText("");
				activity.publishedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else{
				activity.statusText.setText("");
				activity.reviewingLayout.setVisibility(View.GONE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.GONE);
			}
		}else if(info.getType() != null && info.getType().equals("1")){
			if(info.getStatus() != null && info.getStatus().equals("0")){
				activity.statusText.setText("社群代申请: 审核中");
				activity.reviewingLayout.setVisibility(View.VISIBLE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else if(info.getStatus() != null && info.getStatus().equals("1")){
				activity.statusText.setText("社群代申请: 已发布");
				activity.reviewingLayout.setVisibility(View.VISIBLE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else if(info.getStatus() != null && info.getStatus().equals("2")){
				activity.statusText.setText("社群代申请: 已驳回");
				activity.reviewingLayout.setVisibility(View.VISIBLE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else if(info.getStatus() != null && info.getStatus().equals("3")){
				activity.statusText.setText("社群代申请: 未提交");
				activity.reviewingLayout.setVisibility(View.VISIBLE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.VISIBLE);
			}else{
				activity.statusText.setText("");
				activity.reviewingLayout.setVisibility(View.GONE);
				activity.publishedLayout.setVisibility(View.GONE);
				activity.refusedLayout.setVisibility(View.GONE);
				activity.joinHintLayout.setVisibility(View.GONE);
				activity.statusContainer.setVisibility(View.GONE);
			}
		}else{
			activity.statusText.setText("");
			activity.reviewingLayout.setVisibility(View.GONE);
			activity.publishedLayout.setVisibility(View.GONE);
			activity.refusedLayout.setVisibility(View.GONE);
			activity.joinHintLayout.setVisibility(View.GONE);
			activity.statusContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These setters are static so package classes holding the activity can raise its flags.
	 */
	static void setHasApplied(DaKaDetailsActivity activity, boolean value) {
		activity.hasApplied = true;
	}
	
	static void setNeedsRefresh(DaKaDetailsActivity activity, boolean value) {
		activity.needsRefresh = true;
	}
	
	static void setHasStatusChanged(DaKaDetailsActivity activity, boolean value) {
		activity.hasStatusChanged = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 1, the code the guide and reapply buttons use, triggers
		// a reload. Cancelled returns leave the page and bars as they are.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				needsRefresh = false;
				hasStatusChanged = false;
				hasApplied = false;
				selectedIndex = -1;
				// 重新加载页面与报名状态
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setMessage("正在加载...");
				loadingDialog.show();
		        String postData = " region_code=" + userInfo.getRegionCode() +
						"&account=" + userInfo.getAccount() +
						"&encrypt_pwd=" + userInfo.getEncryptPwd() +
						"&session_id=" + userInfo.getSessionId() +
						"&android_token=" + userInfo.getAndroidToken() +
						"&app_flag=" + userInfo.getAppFlag() +
						"&bigka_id=" + otherDakaId;
		        webView.postUrl(ApiClient.getBigkaDetailsUrl(), postData.getBytes());
		        
		        // The flag held by the previous task is switched on before it is replaced. The new
		        // task then gets a fresh flag that starts off, as in onCreate.
		        requestState.setEnabled(true);
		        
		        requestState = new VisibilityFlag();
		        requestState.setEnabled(false);
		        loadTask = new DaKaDetailsLoadTask(this, this, dataStore.getLoginAccount(), requestState);
		    	loadTask.execute();
		    	
		    	// From now on, leaving through the back button tells the caller that something
		    	// changed.
		    	resultChanged = true;
		    	
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent is told about each pause here and each resume below, so every
		// visible period of this screen is paired.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_back:
			
			// Without a reload, the activity finishes with no explicit result, so the caller sees
			// the platform default RESULT_CANCELED.
			if(resultChanged){
				setResult(Activity.RESULT_OK);
			}
			finish();
			break;
		// This reads the refusal reason from dakaInfo, so dakaInfo must have been set before the
		// user taps this text.
		case R.id.txt_refused_reason:
			Intent refused = new Intent();
			refused.putExtra("refused_reason", dakaInfo.getRefusedReason());
			refused.setClass(this, DaKaApplyRefusedDetailsActivity.class);
			startActivity(refused);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
			break;
		// The join flow starts without asking for a result, so returning from it does not reload
		// this page.
		case R.id.btn_apply:
			Intent join = new Intent();
			join.putExtra("daka_id", otherDakaId);
			join.setClass(this, MeetDaKaStep01UserInfoActivity.class);
			startActivity(join);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
			break;
		// Both buttons open the same guide screen, passing dakaInfo's id rather than otherDakaId.
		// Request code 1 ties the return to the reload in onActivityResult.
		case R.id.btn_publish_guide:
		case R.id.btn_reapplay:
			Intent guide = new Intent();
			guide.putExtra("daka_id", dakaInfo.getDakaId());
			guide.setClass(this, DaKaApplyGuideActivity.class);
			startActivityForResult(guide, 1);
			overridePendingTransition(R.anim.fade_in, R.anim.hold);
			break;
		default:
			break;
		}
	}
}
