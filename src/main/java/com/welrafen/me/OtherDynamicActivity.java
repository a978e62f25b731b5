/*
 * Shows the posts of the user in the other_id extra, titled from the topbar_middle extra, with a
 * comment box below the list. onCreate first works out screen-based pixel sizes, then builds the
 * list and loading dialog and starts a first load from last_id 0. onRefresh repeats that request
 * and onRetry asks for posts after the last loaded one. addTagViews lays tag labels into a
 * RelativeLayout using tagTextSize, contentWidth and density, so those must be set by onCreate
 * before it runs. Load and comment tasks each get a UserSession flag object, and the previous
 * object is set to false before a fresh one replaces it.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.data2.Record;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.lang.ref.SoftReference;
import android.graphics.Bitmap;

@SuppressLint({ "InflateParams" })
public class OtherDynamicActivity extends Activity implements TextWatcher, View.OnClickListener, RetryListener, RefreshListener {

	/*头部*/
	private Button	backButton = null;
	private TextView titleText = null;
	
	/*评论框*/
	RelativeLayout	rootLayout = null;
	EditText	inputEdit = null;
	private Button	sendButton = null;
	
	/*动态列表*/
	DefinedListView listView = null;
	DynamicListAdapter2	listAdapter = null;			//动态列表的适配器
	ArrayList<DynamicItem>	dataList = null;
	/*我的基本信息*/
	LocalUserStore	helper = null;
	UserInfo	sessionInfo = null;
	LoadingDialog	loadingDialog = null;	//加载框
	private String topbarTitle = null;
	// Taken from the other_id extra and sent in the phone slot of every load request.
	private String otherId;
	
	/*异步请求*/
	private LoadListTask refreshTask = null;
	private OtherDynamicLoadTask loadMoreTask = null;
	// Flag object shared with the latest load task; refreshes replace it, while onRetry reuses it.
	private UserSession requestState = null;
	
	/*获取图片*/
	DownloadQueue	imageLoader = null;
	// Soft references let the garbage collector drop bitmaps under memory pressure, so a looked-up
	// entry may already be cleared.
	Map<String, SoftReference<Bitmap>> cache = null;
	float density = 1.0f;
	
	/*点赞*/
	AddFavourTask	tagAdapter = null;		//点赞
	DeleteTask	layoutAdapter = null;		//取消点赞

	InputMethodManager	inputMethodManager = null;	//控制输入法
	
	/*发表评论*/
	private SendCommentTask3 publishTask = null;			//发表评论
	private UserSession	sendState = null;
	private String	ownerId = null;		
	
	/*无内容时显示*/
	LinearLayout	emptyLayout = null;
	private TextView emptyText = null;
	
	/*加载正文*/
	DetailTask	itemAdapter = null;
	
	QueryTask	tagHolder = null;
	private int	screenWidth = 0;
	// Estimated pixel width available for a row of tags; set in onCreate and read by addTagViews.
	int	contentWidth = 0;
	// Pixel size of 14sp text; addTagViews multiplies it by Record.getCount() to estimate a tag's
	// width.
	int tagTextSize = 0;
	
	/*获取图片*/
	private BroadcastReceiver	imageReceiver = new ImageDownloadReceiver9(this);


	/*按估算的文字宽度把标签逐个排进布局，放不下时换行*/
	static void addTagViews(OtherDynamicActivity activity, ArrayList list, RelativeLayout layout) {
		// Widths are estimated, not measured: each tag counts as tagTextSize times getCount(). A
		// tag goes right of the previous one while the room left, minus a 2dp gap, is greater than
		// its width. Otherwise it starts a new row under the first tag of the current row. Example
		// at density 2 on a 720-pixel screen: contentWidth is 620, tagTextSize 28, and a tag of
		// length 3 is 84. After two such tags, usedWidth is 84 + 84 + 4 = 172.
		int isFirstRow = 1;
		// rowStartId holds the view id of the first tag in the current row, the anchor a wrapped
		// tag goes BELOW. isFirstRow stays 1 until the first wrap.
		int rowStartId = 0;
		int usedWidth = 0;
		for (int index = 0; index < list.size(); index++) {
			Record tag = (Record) list.get(index);
			String tagName = tag.getSecond();
			TextView tagView = new TextView(activity);
			// Ids start at 1, so the tag at position index can name the previous tag by the plain
			// number index in its RIGHT_OF and ALIGN_TOP rules.
			tagView.setId(index + 1);
			tagView.setText(tag.getSecond());
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			tagView.setTextColor(activity.getResources().getColor(R.color.tag_text_color));
			tagView.setOnClickListener(new LabelSearchClickListener(activity, tagName));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The estimate uses the same 14sp size set on the view, as a pixel figure from
			// onCreate.
			int tagWidth = activity.tagTextSize * tag.getCount();
			if (index > 0) {
				// A tag stays on the row only if the room left after a 2dp gap is strictly greater
				// than its width. Continuing the 620-pixel example, a third 84-pixel tag has 620 -
				// 172 - 4 = 444 left, so it fits and usedWidth becomes 260.
				if (usedWidth < activity.contentWidth && activity.contentWidth - usedWidth - (int) (activity.density * 2.0f) > tagWidth) {
					// tagWidth is reused here as the new running row width, not the tag's own
					// width, so the assignment at the end of the if stores the row total.
					tagWidth = usedWidth + tagWidth + (int) (activity.density * 2.0f);
					params.addRule(RelativeLayout.RIGHT_OF, index);
					params.setMargins((int) (activity.density * 8.0f), 0, 0, 0);
					// On the first row every tag already sits at the parent's top. After a wrap, a
					// RIGHT_OF tag with no vertical rule would also go to the top, so it is
					// aligned with the previous tag instead.
					if (isFirstRow == 0) {
						params.addRule(RelativeLayout.ALIGN_TOP, index);
					}
				} else {
					// The wrapped tag goes under the first tag of the row it leaves and becomes
					// the anchor for the next wrap.
					params.addRule(RelativeLayout.BELOW, rowStartId);
					params.setMargins(0, (int) (activity.density * 2.0f), 0, 0);
					rowStartId = index + 1;
					isFirstRow = 0;
				}
				layout.addView(tagView, params);
				// After a wrap, tagWidth still holds only this tag's estimate, so the new row's
				// running width restarts from it.
				usedWidth = tagWidth;
			} else {
				// The first tag gets no rules, so it sits at the layout's top-left and starts the
				// first row.
				rowStartId = index + 1;
				usedWidth = activity.tagTextSize * tag.getCount();
				layout.addView(tagView, params);
				isFirstRow = 1;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.common_top_back){
			finish();
		}else if(v.getId() == R.id.demand_reply_button){
			// Hides the keyboard, then sends the box text with null in the resource_id slot; the
			// task also receives null as its third argument.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String apptoken = sessionInfo.getAccount();
			String udid = sessionInfo.getEncryptPwd();
			String sign = sessionInfo.getSessionId();
			String udid_type = sessionInfo.getAndroidToken();
			String resource_id = null;
			String content = inputEdit.getText().toString();
			// The earlier comment task keeps its old object, now false, and the new task gets a
			// fresh object set to true.
			sendState.setLoggedIn(false);
			sendState = new UserSession();
			sendState.setLoggedIn(true);
			publishTask = new SendCommentTask3(this, sendState, null);
			publishTask.execute(new String[]{apptoken, udid, sign, udid_type, "exampleapp", resource_id, content});
			
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole edit box; when it is empty the send button is disabled and greyed, so
		// clicks cannot send empty text.
		if(inputEdit.getText().toString().equals("")){
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.gary));
		}else{
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_info);
		helper = new LocalUserStore(this);
		sessionInfo = helper.getLoginInfo();
		
		/*获得应用的密度*/
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		// Converts 14sp to pixels and rounds to the nearest whole pixel: scaledDensity 3 gives
		// 42.5, stored as 42.
		tagTextSize = (int)((metrics.scaledDensity * 14) + 0.5f);
		// Subtracts 16 + 16 + 14 + 4 = 50dp from the screen width. On a 1080-pixel screen at
		// density 3 this gives 1080 - 48 - 48 - 42 - 12 = 930.
		contentWidth = metrics.widthPixels - (int)(metrics.density * 16) - (int)(metrics.density * 16) - (int)(metrics.density * 14) - (int)(metrics.density * 4);
		
		imageLoader = new DownloadQueue(this);
		cache = new HashMap();
		
		/*异步请求*/
		requestState = new UserSession();
		// This object is replaced before any task uses it, by the load code further down.
		requestState.setLoggedIn(true);
		topbarTitle = getIntent().getStringExtra("topbar_middle");
		otherId = getIntent().getStringExtra("other_id");
		
		backButton = (Button)findViewById(R.id.common_top_back);
		titleText = (TextView)findViewById(R.id.common_top_middle);
		listView = (DefinedListView)findViewById(R.id.demand_list_info);
		backButton.setOnClickListener(this);
		// If the extra is missing, string concatenation turns the null into the text "null" before
		// the suffix.
		titleText.setText(topbarTitle+"动态");
		sendState = new UserSession();
		// Must exist before the first click, since onClick sets it false before replacing it.
		sendState.setLoggedIn(false);
		
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		/*无内容时显示*/
		emptyLayout = (LinearLayout)findViewById(R.id.other_list_empty_layout);
		emptyText = (TextView)findViewById(R.id.other_tap_empty_text);
		emptyText.setText("还没有发布任何动态哦");
		
		rootLayout = (RelativeLayout)findViewById(R.id.demand_list_root);
		inputEdit = (EditText)findViewById(R.id.demand_edit_content);
		sendButton = (Button)findViewById(R.id.demand_reply_button);
		sendButton.setOnClickListener(this);
		inputEdit.addTextChangedListener(this);
		dataList = new ArrayList();
		listAdapter = new DynamicListAdapter2(this);
		listView.setAdapterWithTime(listAdapter);
		// Load more starts disabled, with this activity already registered as its listener.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		
		listView.setRefreshListener(this);
		listView.onRefreshStart();
		
		/*获取列表*/
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id = "0";
		// Replace pattern: the old flag is set to false and the first load task gets a fresh
		// object set to true.
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		refreshTask = new LoadListTask(OtherDynamicActivity.this, requestState);
		
		refreshTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
		listView.setOnTouchListener(new HideKeyboardTouchListener(this));		//点击隐藏输入法
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		imageLoader.setStopped(true);
		// Must mirror the registration in onResume; the receiver is registered only while the
		// activity is resumed.
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		imageLoader.setStopped(false);
		IntentFilter	imageFilter = new IntentFilter();
		imageFilter.addAction("image_download_finish");
		registerReceiver(imageReceiver, imageFilter);
	}

	@Override
	public void onRefresh() {
		/* apptoken, udid, sign, udid_type, user_type, phone, last_id */
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id = "0";						//刷新请求传0
		// Any refresh still running keeps its old object, now false.
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		refreshTask = new LoadListTask(OtherDynamicActivity.this, requestState);
		
		refreshTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}

	@Override
	public void onRetry() {
		/* apptoken, udid, sign, udid_type, user_type, phone, last_id */
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id;
		if(dataList.size() > 0){                       
			last_id = dataList.get(dataList.size() - 1).getId();		//正常加载时传送最后一项的编号
		}else{
			last_id = "0";		//列表为空时同刷新请求
		}
		
		// Reuses the current object rather than replacing it, so a following onRefresh sets it
		// false for this task too.
		if(!requestState.isLoggedIn()){
			requestState.setLoggedIn(true);
		}
		loadMoreTask = new OtherDynamicLoadTask(OtherDynamicActivity.this, requestState);
		loadMoreTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}
}
