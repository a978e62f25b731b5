/*
 * Shows one group's profile card: onCreate binds the views, wires click listeners and starts
 * GroupInfoLoadTask for the group_id passed in the launching intent. The task, GroupInfoHandler
 * and GroupInfoReceiver are each given this activity, so they share its fields. Taps either open
 * other screens with the group's id and name, or start a follow, unfollow or notice-subscription
 * task, some after a confirm dialog. Join results from the join form come back through
 * onActivityResult, which changes the join state, saves the group through AppDao and switches the
 * membership panels. The broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.activity.GroupActivityActivity;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.model.GroupInfo;
import com.welrafen.card.GroupMemberActivity;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.home.ViewPictureActivity;
import com.welrafen.util.DownloadQueue;
import com.welrafen.me.SendMessageActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.wxshare.WeChatShareHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupInfoActivity extends Activity implements OnClickListener, OnCheckedChangeListener{
	private Button backButton = null;
	Button shareButton = null;
	TextView titleText = null;
	
	LinearLayout headerLayout = null;
	ImageView avatarView = null;
	TextView nameText = null;
	TextView noticeText = null;
	
	private FrameLayout headerFrame = null;
	
	FrameLayout activityEntry = null;
	FrameLayout dynamicEntry = null;
	
	TextView introLabel = null;
	LinearLayout introLayout = null;
	TextView introText = null;
	TextView expandButton = null;
	
	TextView joinHintText = null;
	
	LinearLayout childLayout = null;
	TextView childText = null;
	
	TextView categoryText = null;
	RelativeLayout categoryLayout = null;
	
	TextView ownerText = null;
	
	RelativeLayout memberLayout = null;
	TextView memberCountText = null;
	TextView memberLabelText = null;
	
	RelativeLayout noticeLayout = null;
	TextView noticeLabel = null;
	
	RelativeLayout phoneLayout = null;
	TextView phoneText = null;
	
	LinearLayout extraLayout = null;
	RelativeLayout addressLayout = null;
	TextView addressText = null;
	
	RelativeLayout emailLayout = null;
	TextView emailText = null;
	
	RelativeLayout qqLayout = null;
	TextView qqText = null;
	
	RelativeLayout websiteLayout = null;
	TextView websiteText = null;
	ImageView qrImage = null;
	
	FrameLayout joinLayout = null;
	private FrameLayout leaveLayout = null;
	FrameLayout pendingLayout = null;
	FrameLayout applyLayout = null;
	
	FrameLayout followLayout = null;
	FrameLayout unfollowLayout = null;
	
	LinearLayout joinedLayout = null;
	private FrameLayout messageLayout = null;
	
	/**
	 * Data access object: supplies the logged-in account and persists the group after a join
	 * result.
	 */
	AppDao accountManager = null;
	SessionInfo currentUser = null;
	/**
	 * Id of the group on show, read from the "group_id" intent extra in onCreate and passed to
	 * every task this class starts.
	 */
	String groupId = null;
	/**
	 * Starts as an empty GroupInfo in onCreate; the click handlers read every id, name, phone and
	 * website from it.
	 */
	GroupInfo groupInfo = null;
	DownloadQueue imageLoader = null;
	
	private GroupInfoLoadTask loadTask = null;
	SoftReference bitmapCache = null;
	
	AvatarLoaderThread cardTask = null;
	
	FollowGroupTask followTask = null;
	CancelFollowGroupTask cancelTask = null;
	
	/**
	 * True while the intro text shows all of its lines; false while it is capped at two.
	 */
	boolean introExpanded = false;
	/**
	 * Membership code compared against "Y" for joined and "W" for pending; only "Y" lets the
	 * member list open.
	 */
	String joinState = null;
	/**
	 * Message shown as a toast when a user who has not joined taps the member row.
	 */
	String permissionHint = null;
	String groupType = null;
	UnscrollableGridView memberGrid = null;
	
	ArrayList memberList = null;
	Map memberMap = null;
	
	/**
	 * Pixel sizes worked out from the screen density in onCreate.
	 */
	int avatarWidth;
	int avatarHeight;
	int iconWidth;
	int iconHeight;
	
	/**
	 * Both fields hold half the screen width in pixels, computed the same way.
	 */
	int halfScreenWidth;
	int halfScreenWidthAlt;
	
	AvatarGridAdapter loader = null;
	
	float screenDensity = 1.0f;
	
	WeChatShareHelper netHelper = null;
	
	/**
	 * Value of the "come_from" extra; the send-message tap checks it to decide between finishing
	 * and opening a new chat.
	 */
	private String comeFrom = null;
	/**
	 * Address of the group avatar; the empty string, null and the literal text "null" all count as
	 * having no avatar.
	 */
	String avatarUrl = "";
	
	String currentUserId = null;
	
	LinearLayout actionLayout = null;
	CheckBox subscribeCheck = null;
	GroupNoticeTask subscribeTask = null;
	
	/**
	 * Created when the field is set, so it exists before onCreate runs; it is built with this
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new GroupInfoHandler(this);
	
	/**
	 * Listens for the "Avatar_download_finish" and "result_apply_to_join_group" actions once
	 * onCreate has registered it.
	 */
	private BroadcastReceiver resultReceiver = new GroupInfoReceiver(this);
	
	static void onForbiddenInfoLoaded(GroupInfoActivity activity, ForbiddenInfo forbiddenInfo){
	}
	
	//Always collapses the intro state; the flag argument is ignored
	static void resetIntroExpanded(GroupInfoActivity activity, boolean expanded){
		activity.introExpanded = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 2){
				// Joined: record "Y" in both the model and the field, save the group so the stored
				// copy matches, then show the joined panel and the action row in place of the join
				// and leave panels.
				if(data.getStringExtra("join_state") != null && data.getStringExtra("join_state").equals("Y")){//返回是否已经加入社群并作更新
					groupInfo.setJoinState("Y");
					joinState = "Y";
					accountManager.saveGroup(groupInfo);
					
					joinedLayout.setVisibility(View.VISIBLE);
					joinLayout.setVisibility(View.GONE);
					leaveLayout.setVisibility(View.GONE);
					
					actionLayout.setVisibility(View.VISIBLE);
				}else if(data.getStringExtra("join_state") != null && data.getStringExtra("join_state").equals("W")){
					// Waiting for approval: show the pending panel and hide the apply button and
					// the action row; nothing is saved.
					pendingLayout.setVisibility(View.VISIBLE);
					applyLayout.setVisibility(View.GONE);
					actionLayout.setVisibility(View.GONE);
				}
			}else if(requestCode == 1){
				if(data.getStringExtra("join_state") != null && data.getStringExtra("join_state").equals("Y")){//返回是否已经加入社群并作更新
					groupInfo.setJoinState("Y");
					joinState = "Y";
					accountManager.saveGroup(groupInfo);
					
					joinedLayout.setVisibility(View.VISIBLE);
					joinLayout.setVisibility(View.GONE);
					leaveLayout.setVisibility(View.GONE);
					
					actionLayout.setVisibility(View.VISIBLE);
				}else if(data.getStringExtra("join_state") != null && data.getStringExtra("join_state").equals("W")){
					pendingLayout.setVisibility(View.VISIBLE);
					applyLayout.setVisibility(View.GONE);
					actionLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.group_info_subscribe_check:
			if(isChecked){
				Toast.makeText(GroupInfoActivity.this, "开启接收社群动态", Toast.LENGTH_SHORT).show();
				String groupId = this.groupId;
				// The task receives the group id and "Y" both in its constructor and as execute
				// arguments.
				subscribeTask = new GroupNoticeTask(GroupInfoActivity.this, currentUser, this.groupId, "Y");
				subscribeTask.execute(new String[]{groupId, "Y"});
			}else{
				new AlertDialog.Builder(GroupInfoActivity.this)
				.setTitle("提示")
				.setMessage("你将不会再收到该社群的动态和活动通知")
				.setPositiveButton("确定", new ReceiveDynamicsOffListener(this))
				.setNegativeButton("取消", new CheckedRestoreListener(this))
				.setOnCancelListener(new CheckedRestoreOnCancelListener(this))
				.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.bt_back){
			finish();
		}else if(view.getId() == R.id.bt_share){
			// The share menu depends on state, checked in this order: joined members get only the
			// two WeChat share items and cancel; followers also get "unfollow"; everyone else gets
			// "follow". Each menu has its own listener, so list positions line up with that
			// listener.
			if(groupInfo.getJoinState() != null && groupInfo.getJoinState().equals("Y")){
				new AlertDialog.Builder(GroupInfoActivity.this)
				.setTitle("提示")
				.setItems(new String[]{"分享名片给微信好友", "分享名片到微信朋友圈", "取消"}, new ShareDialogListener(this))
				.show();
			}else if(groupInfo.getFollowState() != null && groupInfo.getFollowState().equals("Y")){
				new AlertDialog.Builder(GroupInfoActivity.this)
				.setTitle("提示")
				.setItems(new String[]{"分享名片给微信好友", "分享名片到微信朋友圈", "取消收藏", "取消"}, new ShareOrUnfollowDialogListener(this))
				.show();
			}else{
				new AlertDialog.Builder(GroupInfoActivity.this)
				.setTitle("提示")
				.setItems(new String[]{"分享名片给微信好友", "分享名片到微信朋友圈", "收藏", "取消"}, new ShareOrFollowDialogListener(this))
				.show();
			}
		}else if(view.getId() == R.id.group_info_intro_expand_btn){
			// Collapsing puts the two-line cap back and swaps the arrow icon to point down.
			// setBounds is needed because setCompoundDrawables does not size the drawable.
			if(introExpanded){
				introText.setMaxLines(2);
				introExpanded = false;
				
				expandButton.setText("展开");
				Drawable drawable = getResources().getDrawable(R.drawable.down_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				expandButton.setCompoundDrawables(null, null, drawable, null);
			}else{
			    // When the text already fits in two lines there is nothing to expand, so the
			    // button is hidden rather than toggled.
			    if(introText.getLineCount() <= 2){
			        expandButton.setVisibility(View.GONE);
			    }else{
			        introText.setMaxLines(Integer.MAX_VALUE);
			        introExpanded = true;
			        
			        expandButton.setText("收起");
			        Drawable drawable = getResources().getDrawable(R.drawable.up_icon);
			        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			        expandButton.setCompoundDrawables(null, null, drawable, null);
			    }
			}
		}else if(view.getId() == R.id.group_info_member_layout){
			// Only joined users may open the member list, which receives the group id and scale.
			if(joinState != null && joinState.equals("Y")){
				Intent intent = new Intent();
				intent.putExtra("group_id", groupInfo.getGroupId());
				intent.putExtra("group_scale", groupInfo.getGroupScale());
				intent.setClass(this, GroupMemberActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(this, permissionHint, Toast.LENGTH_SHORT).show();
			}
		}else if(view.getId() == R.id.group_info_activity_layout){
			Intent intent = new Intent();
			intent.putExtra("group_id", groupInfo.getGroupId());
			intent.putExtra("group_name", groupInfo.getGroupName());
			intent.setClass(this, GroupActivityActivity.class);
			startActivity(intent);
		}else if(view.getId() == R.id.group_info_dynamic_layout){
			Intent intent = new Intent();
			intent.putExtra("group_id", groupInfo.getGroupId());
			intent.putExtra("group_name", groupInfo.getGroupName());
			intent.setClass(this, GroupDynamicActivity.class);
			startActivity(intent);
		}else if(view.getId() == R.id.group_info_phone_layout){
			// ACTION_DIAL only opens the dialer with the number filled in, so the app needs no
			// call permission.
			Intent intent = new Intent(Intent.ACTION_DIAL ,Uri.parse("tel:" + groupInfo.getGroupPhone()));
			startActivity(intent);
		}else if(view.getId() == R.id.group_info_website_layout){
			Intent intent = new Intent();
			intent.putExtra("website_url", groupInfo.getGroupWebsite());
			intent.setClass(this, OfficialWebsiteActivity.class);
			startActivity(intent);
		}else if(view.getId() == R.id.group_info_apply_to_layout){
			Intent intent = new Intent();
			intent.putExtra("come_from", "GroupCard");
			intent.putExtra("group_id", groupInfo.getGroupId());
			intent.putExtra("group_type", groupInfo.getGroupType());
			intent.setClass(this, GroupJoinFormActivity.class);
			// Request code 1 sends the join form's result to the requestCode == 1 branch of
			// onActivityResult.
			startActivityForResult(intent, 1);
		}else if(view.getId() == R.id.group_info_follow_layout){
			String groupId = this.groupId;
			// The follow task is given the current user and their id; the group id goes in as the
			// execute argument.
			followTask = new FollowGroupTask(GroupInfoActivity.this, currentUser, currentUserId);
			followTask.execute(new String[]{groupId});
		}else if(view.getId() == R.id.group_info_unfollow_layout){
			// Unfollowing needs confirmation; the negative button has no listener, so it just
			// closes the dialog.
			new AlertDialog.Builder(GroupInfoActivity.this)
			.setTitle("提示")
			.setMessage("取消关注后将无法收到社群动态，确定取消关注吗？")
			.setPositiveButton("确定", new UnfollowConfirmListener(this))
			.setNegativeButton("取消", null)
			.show();
		}else if(view.getId() == R.id.group_info_send_message_layout){
			// When this card was opened from a chat, finishing goes back to that chat instead of
			// stacking a second chat screen.
			if(comeFrom != null && comeFrom.equals("SendMessageActivity")){
				finish();
			}else{
				Intent intent = new Intent();
				// The chat is opened with the group's cs id as the other party and the group name
				// and logo as its display name and avatar.
				intent.putExtra("other_id", groupInfo.getCsId());
				intent.putExtra("other_name", groupInfo.getGroupName());
				intent.putExtra("other_avatar", groupInfo.getGroupLogo());
				intent.putExtra("group_id", groupInfo.getGroupId());
				intent.putExtra("user_type", "cs");
				intent.putExtra("come_from", "BusinessCardActivity");
				intent.setClass(this, SendMessageActivity.class);
				startActivity(intent);
			}
		}else if(view.getId() == R.id.header_imageview){
			// With no usable avatar address a toast is shown; otherwise the viewer gets a one-item
			// list, and the position is passed as the string "0", not an int.
			if(avatarUrl == null || avatarUrl.equals("") || avatarUrl.equals("null")){
				Toast.makeText(this, "暂无社群头像", Toast.LENGTH_SHORT).show();
			}else{
				ArrayList<String> list = new ArrayList<String>();
				list.add(avatarUrl);
				Intent intent = new Intent();
				intent.putExtra("position", "0");
				intent.putStringArrayListExtra("pictures", list);
				intent.setClass(GroupInfoActivity.this, ViewPictureActivity.class);
				startActivity(intent);
				
			}
		}else if(view.getId() == R.id.group_info_child_layout){
			Intent intent = new Intent();
			intent.putExtra("group_id", groupInfo.getGroupId());
			intent.setClass(this, GroupChildActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
	    	setContentView(R.layout.activity_group_info);
	    	
	    	// The receiver is registered before the load task starts at the end of this method, so
	    	// it is already listening while the task runs.
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction("Avatar_download_finish");
	    	filter.addAction("result_apply_to_join_group");
	    	registerReceiver(resultReceiver, filter);
	    	
	    	comeFrom = this.getIntent().getStringExtra("come_from");

	    	netHelper = new WeChatShareHelper(this);
	    	
	    	DisplayMetrics dm = new DisplayMetrics();
	    	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	screenDensity = dm.density;
	    	// The 96 dp size is converted to pixels and truncated before the 3/4 scaling, which
	    	// uses integer division: at density 2.0, 96 × 2 = 192 and 192 × 3 / 4 = 144 px; at
	    	// 1.5, 144 becomes 108 px.
	    	avatarWidth = (int)(96 * dm.density ) * 3 / 4;
	    	avatarHeight =(int)(96 * dm.density ) * 3 / 4;
	    	// The 32 dp icon is halved in pixels: density 2.0 gives 64 / 2 = 32 px, and density
	    	// 1.5 gives 48 / 2 = 24 px.
	    	iconWidth = (int)(32 * dm.density ) / 2;
	    	iconHeight =(int)(32 * dm.density ) / 2;
	    	
	    	// Integer division: a 1080-pixel-wide screen gives 540.
	    	halfScreenWidth = dm.widthPixels / 2;
	    	halfScreenWidthAlt = dm.widthPixels / 2;
	    	
	    	accountManager = new AppDao(this);
			// getUserId is called on this account with no null check, so the screen needs a
			// logged-in account.
			currentUser = accountManager.getLoginAccount();
			
			new ForbiddenInfo();
			
			currentUserId = currentUser.getUserId();
			
			groupId = this.getIntent().getStringExtra("group_id");
			groupInfo = new GroupInfo();
			imageLoader = new DownloadQueue(this);
			
			backButton = (Button) findViewById(R.id.bt_back);
			shareButton = (Button) findViewById(R.id.bt_share);
			titleText = (TextView) findViewById(R.id.bt_setting);
			titleText.setGravity(Gravity.CENTER);
			
			headerLayout = (LinearLayout)findViewById(R.id.group_info_header_layout);
			avatarView = (ImageView) findViewById(R.id.header_imageview);
			nameText = (TextView)findViewById(R.id.header_name_textview);
			noticeText = (TextView)findViewById(R.id.header_notice_textview);
			
			headerFrame = (FrameLayout)findViewById(R.id.group_info_header_frame);
			
			activityEntry = (FrameLayout)findViewById(R.id.group_info_activity_layout);
			dynamicEntry = (FrameLayout)findViewById(R.id.group_info_dynamic_layout);
			
			introLabel = (TextView)findViewById(R.id.group_info_intro_label);
			introLayout = (LinearLayout)findViewById(R.id.group_info_intro_layout);
			introText = (TextView)findViewById(R.id.group_info_intro_textview);
			expandButton = (TextView)findViewById(R.id.group_info_intro_expand_btn);
			
			joinHintText = (TextView)findViewById(R.id.group_info_join_permission_textview);
			
			childLayout = (LinearLayout)findViewById(R.id.group_info_child_layout);
			childText = (TextView)findViewById(R.id.group_info_child_count_textview);
			childLayout.setOnClickListener(this);
			
			categoryText = (TextView)findViewById(R.id.group_info_category_textview);
			categoryLayout = (RelativeLayout)findViewById(R.id.group_info_category_layout);
			
			ownerText = (TextView)findViewById(R.id.group_info_creater_textview);
			
			memberLayout = (RelativeLayout)findViewById(R.id.group_info_member_layout);
			memberCountText = (TextView)findViewById(R.id.group_info_member_count_textview);
			memberLabelText = (TextView)findViewById(R.id.group_info_member_label);
			
			noticeLayout = (RelativeLayout)findViewById(R.id.group_info_notice_layout);
			noticeLabel = (TextView)findViewById(R.id.group_info_notice_textview);
			
			extraLayout = (LinearLayout)findViewById(R.id.group_info_extra_layout);
			
			phoneLayout = (RelativeLayout)findViewById(R.id.group_info_phone_layout);
			phoneText = (TextView)findViewById(R.id.group_info_phone_textview);
			
			addressLayout = (RelativeLayout)findViewById(R.id.group_info_address_layout);
			addressText = (TextView)findViewById(R.id.group_info_address_textview);
			
			emailLayout = (RelativeLayout)findViewById(R.id.group_info_email_layout);
			emailText = (TextView)findViewById(R.id.group_info_email_textview);
			
			qqLayout = (RelativeLayout)findViewById(R.id.group_info_qq_layout);
			qqText = (TextView)findViewById(R.id.group_info_qq_textview);
			
			websiteLayout = (RelativeLayout)findViewById(R.id.group_info_website_layout);
			websiteText = (TextView)findViewById(R.id.group_info_website_textview);
			
			actionLayout = (LinearLayout)findViewById(R.id.group_info_action_layout);
			subscribeCheck = (CheckBox)findViewById(R.id.group_info_subscribe_check);
			
			qrImage = (ImageView)findViewById(R.id.group_info_qrcode_imageview);
			
			joinLayout = (FrameLayout)findViewById(R.id.group_info_join_to_layout);
			leaveLayout = (FrameLayout)findViewById(R.id.group_info_leave_layout);
			pendingLayout = (FrameLayout)findViewById(R.id.group_info_pending_layout);
			applyLayout = (FrameLayout)findViewById(R.id.group_info_apply_to_layout);
			followLayout = (FrameLayout)findViewById(R.id.group_info_follow_layout);
			unfollowLayout = (FrameLayout)findViewById(R.id.group_info_unfollow_layout);
			joinedLayout = (LinearLayout)findViewById(R.id.group_info_joined_layout);
			messageLayout = (FrameLayout)findViewById(R.id.group_info_send_message_layout);
			findViewById(R.id.group_info_member_gridview);
			
			memberMap = new HashMap();
			memberList = new ArrayList();
			
			// headerFrame is given this listener, but onClick has no branch for its id, so taps on
			// it do nothing.
			backButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			avatarView.setOnClickListener(this);
			headerFrame.setOnClickListener(this);
			activityEntry.setOnClickListener(this);
			dynamicEntry.setOnClickListener(this);
			expandButton.setOnClickListener(this);
			memberLayout.setOnClickListener(this);
			phoneLayout.setOnClickListener(this);
			websiteLayout.setOnClickListener(this);
			applyLayout.setOnClickListener(this);
			followLayout.setOnClickListener(this);
			unfollowLayout.setOnClickListener(this);
			
			messageLayout.setOnClickListener(this);
			
			// Loading comes last, after every view and listener is in place.
			String groupId = this.groupId;
			loadTask = new GroupInfoLoadTask(GroupInfoActivity.this, currentUser);
			loadTask.execute(new String[]{groupId});
	    }
	
	  @Override
	  protected void onDestroy(){
	    	super.onDestroy();
	    	// Pairs with registerReceiver in onCreate; leaving it out would leak the receiver when
	    	// the activity is destroyed.
	    	unregisterReceiver(resultReceiver);
	  }
	    
	  @Override 
	  protected void onPause() {
		  super.onPause();
		  // Umeng analytics: each onPause call is matched by an onResume call.
		  MobclickAgent.onPause(this);
	  }

	  @Override
	  protected void onResume() {
		  super.onResume();
		  MobclickAgent.onResume(this);
		  // Reads the login account again each time the screen returns, so later taps use the
		  // current account.
		  currentUser = accountManager.getLoginAccount();
	  }
}
