/*
 * Detail screen for one activity, whose id comes from the "id" extra. onCreate computes pixel
 * sizes from the screen metrics, binds the views, registers refreshReceiver for download, comment
 * and sign-up broadcasts, and starts EventDetailsLoadTask. The text and id fields start null, and
 * onClick reads them at tap time to pass them as extras to the next screen. The one exception is
 * check-in, which starts a RegisterTask in place.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.wxshare.WeChatShareHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams") public class EventDetails01Activity extends Activity 
	implements View.OnClickListener
{	
	int halfScreenWidth = 0;
	int bannerWidth = 0;
	int avatarWidth = 0;
	int avatarHeight = 0;
	int iconWidth = 0;
	int iconHeight = 0;
	
	private Button backButton = null;
	Button shareButton = null;
	ImageView posterImage = null;
    TextView titleView = null;
    TextView startTimeView = null;
    TextView endTimeView = null;
    TextView addressView = null;
    TextView priceView = null;
    TextView statusView = null;
    
    RelativeLayout groupLayout = null;
    ImageView groupIcon = null;
    TextView groupNameView = null;
    TextView memberCountView = null;
    private TextView joinView = null;
    
    TextView regCountView = null;
    LinearLayout memberLayout = null;
    
    FrameLayout commentLayout = null;
    UnscrollableGridView photoGrid = null;
    TextView commentCountView = null;
    
    ImageView logoImage = null;
    FrameLayout ticketLayout = null;
    FrameLayout checkInLayout = null;
    
    ArrayList photoList = null;
    EventMemberAdapter photoAdapter = null;
    
    AppDao accountManager = null;
    SessionInfo userInfo = null;
    
    Account activityInfo = null;
    
    private EventDetailsLoadTask loadDetailsTask = null;
    private RegisterTask checkInTask = null;
    
    String activityId = null;
    String title = null;
    String startTime = null;
    String endTime = null;
    String address = null;
    String province = null;
    String city = null;
    String pictureUrl = null;
    String logoUrl = null;
    int regCountValue = 0;
    String groupId = null;
    String shareUrl = null;
    String checkInState = null;
    
    String regCount = null;
    
    /**
     * Soft references let the garbage collector drop these bitmaps under memory pressure, so get()
     * may return null.
     */
    SoftReference<android.graphics.Bitmap> photoRef = null;
    SoftReference<android.graphics.Bitmap> logoRef = null;
    Map imageCache = null;	
    PicDownloadThread2 photoTask = null;
    WeChatShareHelper imageLoader = null;
    
    float screenDensity = 1.0f;
    
    String checkInStatus = null;
    
    FrameLayout bottomLayout = null;
    
    @SuppressLint("HandlerLeak") Handler handler = new EventDetailsHandler(this);
    
    LinearLayout emptyLayout = null;
	TextView emptyText = null;
    
    ArrayList commentList = null;
    
    String currentGroupId = null;
    
    ForbiddenInfo dataStore = null;
    
    private BroadcastReceiver refreshReceiver = new EventDetailsReceiver(this);

    String regAuth = null;

    // reg_auth: "Y" when this user may sign up (the server checks again on sign-up).
    void getCommentAuth(String auth)
    {
        regAuth = auth;
    }

    // reg_auth_text: who may sign up, shown beside the price.
    void setBottomPanel(String authText)
    {
        priceView.setText(authText);
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_01);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Pic_download_finish");
        intentFilter.addAction("Logo_download_finish");
        intentFilter.addAction("Activity_Comment_Post_Success");
        intentFilter.addAction("Activity_Comment_Delete_Success");
        intentFilter.addAction("Activity_Reg_Success");
        
        // Registered in onCreate and unregistered in onDestroy, so it keeps receiving while
        // another screen started from here, such as the comment or sign-up page, is on top.
        registerReceiver(refreshReceiver, intentFilter);
        
        imageLoader = new WeChatShareHelper(this);
        
        //屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		
		// Pixel sizes from the display. With widthPixels 1080, halfScreenWidth is 540; with
		// density 2.0, bannerWidth is (int)360 / 2 = 180.
		halfScreenWidth = metrics.widthPixels / 2;
		bannerWidth = (int)(180 * metrics.density) / 2;
		// The cast comes before *3/4, and the integer division truncates. Density 2.0 gives avatar
		// sides of 80*3/4 = 60 and icon sides of 96*3/4 = 72; density 1.5 gives 60*3/4 = 45 and
		// 72*3/4 = 54.
		avatarWidth = (int)(40 * metrics.density) * 3 / 4;
		avatarHeight = (int)(40 * metrics.density) * 3 / 4;
		iconWidth = (int)(48 * metrics.density) * 3 / 4;
		iconHeight = (int)(48 * metrics.density) * 3 / 4;
        
        imageCache = new HashMap();
        accountManager = new AppDao(this);
        userInfo = accountManager.getLoginAccount();
        // userInfo is dereferenced at once, so this screen needs getLoginAccount to return an
        // account.
        activityInfo = accountManager.getUserInfo(userInfo.getUserId());
        
        dataStore = new ForbiddenInfo();
        
        activityId = getIntent().getStringExtra("id");
        getIntent().getStringExtra("server_time");
        // A missing extra becomes "", so the member screen always receives a non-null
        // current_group_id.
        currentGroupId = getIntent().getStringExtra("current_group_id") == null ? "" : getIntent().getStringExtra("current_group_id");
        
        backButton = (Button)findViewById(R.id.btn_back);
        shareButton = (Button)findViewById(R.id.btn_day_discovery_share);
        posterImage = (ImageView)findViewById(R.id.img_activity_details_pic);
        titleView = (TextView)findViewById(R.id.day_discovery_title);
        startTimeView = (TextView)findViewById(R.id.day_discovery_start_time_tv);
        endTimeView = (TextView)findViewById(R.id.day_discovery_end_time_tv);
        addressView = (TextView)findViewById(R.id.day_discovery_address_tv);
        priceView = (TextView)findViewById(R.id.day_discovery_price);
        statusView = (TextView)findViewById(R.id.activity_status_tv);
        
        groupLayout = (RelativeLayout)findViewById(R.id.activity_user_info_layout);
        groupIcon = (ImageView)findViewById(R.id.group_user_avatar);
        groupNameView = (TextView)findViewById(R.id.group_user_name);
        memberCountView = (TextView)findViewById(R.id.group_user_member_cnt);
        joinView = (TextView)findViewById(R.id.btn_activity_join);
        
        regCountView = (TextView)findViewById(R.id.day_discovery_joinpeople_tv);
        memberLayout = (LinearLayout)findViewById(R.id.day_discovery_join_member);
        commentLayout = (FrameLayout)findViewById(R.id.btn_activity_comement);
        commentCountView = (TextView)findViewById(R.id.day_discovery_comment_tv);
        logoImage = (ImageView)findViewById(R.id.img_etickest_pic);
        ticketLayout = (FrameLayout)findViewById(R.id.btn_etickest_read);
        checkInLayout = (FrameLayout)findViewById(R.id.btn_etickest_check_in);
        bottomLayout = (FrameLayout)findViewById(R.id.bottom_layout);
        
        emptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
		emptyText = (TextView)findViewById(R.id.tv_empty);
        
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        // The group row starts disabled, so taps on it do nothing. At this point groupId is still
        // null, and an enabled tap would send a null group_id.
        groupLayout.setEnabled(false);
        joinView.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
		
    	String currentActivityId = activityId;
    	
    	// The task gets this activity and the account read above; the id is its only execute
    	// argument.
    	loadDetailsTask = new EventDetailsLoadTask(this, userInfo);
    	loadDetailsTask.execute(new String[] { currentActivityId });
	}
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override protected void onDestroy()
	{
	    super.onDestroy();
	    
	    unregisterReceiver(refreshReceiver);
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
		// Re-read on every resume, so a check-in started later uses the account stored at that
		// moment.
		userInfo = accountManager.getLoginAccount();
	}

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{    			
			finish();
		}
		else if (v.getId() == R.id.btn_day_discovery_share)
		{
			// Three fixed items. ShareDialogListener, which holds this activity, handles the one
			// that is picked.
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setItems(new String[] {"分享活动给微信好友", "分享活动到微信朋友圈", "取消"}, new ShareDialogListener(this))
			.show();
		}
		else if (v.getId() == R.id.activity_user_info_layout)
		{
			Intent intent = new Intent();
			intent.putExtra("group_id", groupId);
			intent.setClass(EventDetails01Activity.this, GroupInfoActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.btn_activity_join)
		{
			Intent intent = new Intent();
			intent.putExtra("id", activityId);
			intent.setClass(this, EventDetails02Activity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.day_discovery_join_member)
		{
			Intent intent = new Intent();
			intent.putExtra("activity_id", activityId);
			// regCount may still be null. EventJoinMemberActivity turns null, "null" and "" into
			// "0".
			intent.putExtra("activity_reg_count", regCount);
			intent.putExtra("current_group_id", currentGroupId);
			intent.setClass(this, EventJoinMemberActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.day_discovery_comment_tv)
		{
			Intent intent = new Intent();
			intent.putExtra("activity_id", activityId);
			intent.setClass(this, EventCommentActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.btn_etickest_read)
		{
			// Every extra is read at tap time, so a tap before the fields are set passes nulls.
			// checkin_state carries checkInStatus, not the checkInState field.
			Intent intent = new Intent();
			intent.putExtra("title", title);
			intent.putExtra("start_time", startTime);
			intent.putExtra("end_time", endTime);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("address", address);
			intent.putExtra("checkin_state", checkInStatus);
			intent.setClass(this, ETicketActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.btn_etickest_check_in)
		{
			String currentActivityId = activityId;
			
			// Each tap starts a new RegisterTask; nothing here cancels or checks an earlier one
			// that is still running.
			checkInTask = new RegisterTask(this, userInfo);
			checkInTask.execute(new String[] { currentActivityId });
		}
	}
}
