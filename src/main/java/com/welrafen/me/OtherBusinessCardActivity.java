/*
 * Shows one user's business card, picked by the "other_id" intent extra, and routes every tap on
 * it. When that id matches the logged-in user, onCreate fills the card at once from
 * LocalUserStore: name with a gender icon, school, work fields, joined groups, signature, contact
 * rows and experience rows. It then shows a cached avatar and starts ImageLoadThread3. For any
 * other id it only sets the title and starts CardInfoLoadTask with the login user's credentials.
 * The helper classes (handler, receiver, tasks, listeners, adapter) get this activity, so they
 * share its fields, and onClick reads the same ids and permission strings to choose where each tap
 * goes.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.lib.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.card.AddAsFriendActivity;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.data.LocalUserStore;
import com.welrafen.home.ViewPictureActivity;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;
import com.welrafen.util.ImageBlur;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint flags inflating a layout with a null parent; onCreate does that for the group list header,
 * so the warning is turned off for the class.
 */
@SuppressLint("InflateParams")
public class OtherBusinessCardActivity extends Activity implements View.OnClickListener{
	private Button backButton = null;
	Button moreButton = null;
	TextView titleText = null;
	
	ImageView avatarView = null;
	TextView nameText = null;
	TextView educationTextOne = null;
	TextView educationTextTwo = null;
	LinearLayout educationLayout = null;
	
	TextView eventLabel = null;
	TextView supplyDemandLabel = null;
	TextView dynamicLabel = null;
	
	TextView experienceTitle = null;
	LinearLayout experienceLayout = null;
	
	private FrameLayout eventContainer = null;
	private FrameLayout supplyDemandContainer = null;
	private FrameLayout dynamicContainer = null;
	
	ImageView headerImage = null;
	FrameLayout sendMessageButton = null;
	FrameLayout addFriendButton = null;
	
	/**
	 * Read from the launching intent. onCreate and every section tap call equals on it, so the
	 * intent must carry "other_id".
	 */
	String otherUserId = null;
	String otherUserName = null;
	/**
	 * Checked against null, "" and the literal "null" before the avatar viewer opens, so all three
	 * mean no avatar.
	 */
	String otherAvatarUrl = null;
	String otherUserType = null;
	String auxiliaryTextOne = null;
	String auxiliaryTextTwo = null;
	String auxiliaryTextThree = null;
	String auxiliaryTextFour = null;
	
	LocalUserStore userDataManager = null;
	UserInfo loginUser = null;
	Account userProfile = null;
	
	/**
	 * In the own-card branch this is rebuilt to hold exactly one OccupationInfo, with the school
	 * in company and the department in position.
	 */
	ArrayList educationList = null;
	/**
	 * Holds GroupInfo entries from getJoinedGroups. It feeds both experiencePictures and
	 * GroupListAdapter4.
	 */
	ArrayList workItemList = null;
	
	private CardInfoLoadTask loadUserTask = null;
	/**
	 * Pixels per dp, taken from the display metrics. Each size in onCreate is a dp value times
	 * this; at density 2.0, 72 dp is 144 px.
	 */
	float density = 0.0f;
	/**
	 * Only the exact string "Y" opens the other user's page for that section. Null, "N", "y" or
	 * anything else shows a no-permission toast.
	 */
	String hasEventPermission = null;
	String hasSupplyDemandPermission = null;
	String hasDynamicPermission = null;
	/**
	 * Sent as "topbar_middle" to the pages opened for another user, and built into the
	 * no-permission toast texts.
	 */
	String displayName = null;
	
	SoftReference<Bitmap> cachedBitmapRef = null;
	/**
	 * Avatar decode size: three quarters of 72 dp. At density 3.0 that is (int)216 * 3 / 4 = 162
	 * px on each side.
	 */
	int thumbWidth, thumbHeight;
	
	ImageLoadThread3 avatarLoaderThread = null;
	DeleteFriendTask2 backgroundWorker = null;
	
	/**
	 * When this equals "SendMessageActivity", the send-message button finishes this card instead
	 * of starting another SendMessageActivity.
	 */
	String comeFrom = null; // SendMessageActivity
	
	/**
	 * Three quarters of 60 dp, handed to ImageLoadThread3 with experiencePictures. At density 2.0
	 * it is 120 * 3 / 4 = 90 px.
	 */
	int smallWidth, smallHeight;
	/**
	 * Both halves come from the screen width; on a 1080 px wide screen both are 540. They size the
	 * blurred background.
	 */
	int screenHalfWidth, screenHalfHeight;
	
	LinearLayout signatureLayout = null;
	TextView signatureText = null;
	
	TextView contactSectionTitle = null;
	RelativeLayout phoneRow = null;
	TextView phoneText = null;
	LinearLayout contactLayout = null;
	RelativeLayout infoRowTwo = null;
	TextView infoTextTwo = null;
	RelativeLayout infoRowThree = null;
	TextView infoTextThree = null;
	RelativeLayout infoRowFour = null;
	TextView infoTextFour = null;
	
	TextView workSectionTitle = null;
	LinearLayout workLayout = null;
	TextView companyText = null;
	TextView positionText = null;
	TextView periodText = null;
	LinearLayout experienceContainer = null;
	GroupListAdapter4 experienceAdapter = null;
	
	/**
	 * Stays "" unless the profile has a mobile number. It is placed after "tel:" when the phone
	 * row is tapped.
	 */
	String phoneNumber = "";

	/**
	 * One group logo per joined group, in workItemList order, collected for ImageLoadThread3.
	 */
	ArrayList experiencePictures = null;
	
	/**
	 * Created empty in onCreate. Soft references let the garbage collector reclaim the bitmaps
	 * under memory pressure.
	 */
	Map<String, SoftReference<Bitmap>> imageCache = null;
	LinearLayout avatarBackground = null;
	
	/**
	 * Built when the field is initialised, with this activity passed in so that ImageLoadHandler
	 * can reach its views.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new ImageLoadHandler(this);
	
	/**
	 * The same instance must be given to registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy, or the unregister call fails.
	 */
	private BroadcastReceiver avatarReceiver = new AvatarDownloadReceiver(this);
	
	/**
	 * A single listener serves every clickable view, and the view id picks the branch. Ids not
	 * listed do nothing.
	 */
	@Override
	public void onClick(View v) {
		  // The back button and the right header button only have listeners; the right one opens a
		  // two-item delete-friend dialog handled by DeleteFriendDialogListener.
		  if (v.getId() == R.id.headview_back_button) {
			finish();
		}
		else if (v.getId() == R.id.headview_right_button) {
			// 删除好友
			AlertDialog alertDialog = new AlertDialog.Builder(this)
										.setTitle("提示")
										.setItems(new String[] {"删除好友", "取消"}, new DeleteFriendDialogListener(this))
										.show();
		}
		else if(v.getId()==R.id.business_card_item_event){
			// If the card belongs to the logged-in user, MyEventActivity opens with no extras and
			// no permission check. For another user, access depends on hasEventPermission.
			if (!otherUserId.equals(loginUser.getUserId())) {
				// The null test comes first so that a card whose permission was never set shows
				// the toast instead of throwing.
				if (hasEventPermission != null && hasEventPermission.equals("Y")) {
					Intent intent=new Intent();
					intent.putExtra("topbar_middle", displayName);
					intent.putExtra("other_id", otherUserId);
					intent.setClass(OtherBusinessCardActivity.this,OtherEventActivity.class);
					startActivity(intent);
				}else {
					Toast.makeText(this, "你暂无权限查看"+displayName+"活动", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Intent intent=new Intent();
				intent.setClass(OtherBusinessCardActivity.this,MyEventActivity.class);
				startActivity(intent);
			}
		}
		else if(v.getId()==R.id.business_card_item_supply_demand){
			// Same own-versus-other split as the event entry, here for supply and demand. The
			// other user's tab page gets displayName and otherUserId.
			if (!otherUserId.equals(loginUser.getUserId())) {
				if (hasSupplyDemandPermission != null && hasSupplyDemandPermission.equals("Y")) {
					Intent intent=new Intent();
					intent.putExtra("topbar_middle", displayName);
					intent.putExtra("other_id", otherUserId);
					intent.setClass(OtherBusinessCardActivity.this,OtherSupplyDemandTabActivity.class);
					startActivity(intent);
				}else {
					Toast.makeText(this, "你暂无权限查看"+displayName+"资源", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Intent intent=new Intent();
				intent.setClass(OtherBusinessCardActivity.this,MySupplyDemandTabActivity.class);
				startActivity(intent);
			}
		}
		else if(v.getId()==R.id.business_card_item_dynamic){
			// Same split again for the dynamic feed, gated by hasDynamicPermission.
			if (!otherUserId.equals(loginUser.getUserId())) {
				if (hasDynamicPermission != null && hasDynamicPermission.equals("Y")) {
					Intent intent=new Intent();
					intent.putExtra("topbar_middle", displayName);
					intent.putExtra("other_id", otherUserId);
					intent.setClass(OtherBusinessCardActivity.this,OtherDynamicActivity.class);
					startActivity(intent);
				}
				else {
					Toast.makeText(this, "你暂无权限查看"+displayName+"动态", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Intent intent=new Intent();
				intent.setClass(OtherBusinessCardActivity.this,MyDynamicActivity.class);
				startActivity(intent);
			}
		}
		else if(v.getId() == R.id.business_card_edit_education_info){
			// 编辑教育信息
			Intent intent = new Intent();
			// The card's edu_school, edu_department, edu_start and edu_end, as CardInfoLoadTask read them.
			intent.putExtra("university", auxiliaryTextOne);
			intent.putExtra("department", auxiliaryTextTwo);
			intent.putExtra("inschool_time_start", auxiliaryTextThree);
			intent.putExtra("inschool_time_end", auxiliaryTextFour);
			intent.setClass(this, EducationInfoActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.business_card_add_friend) {
			// 添加好友
			Intent intent = new Intent();
			// AddAsFriendActivity gets only the target id. The friend request is made from that
			// screen.
			intent.putExtra("other_id", otherUserId);
			intent.setClass(this, AddAsFriendActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.business_card_send_message) {
			// 发消息或进入已存在的聊天
			if (comeFrom != null && comeFrom.equals("SendMessageActivity")) {
				// The card was opened from a chat, so finishing returns to the activity that
				// launched it.
				finish();
			}
			else {
				Intent intent = new Intent();
				intent.putExtra("other_id", otherUserId);
				intent.putExtra("other_name", otherUserName);
				intent.putExtra("other_avatar", otherAvatarUrl);
				intent.putExtra("user_type", otherUserType);
				// Marks the source so SendMessageActivity can tell it was opened from a business
				// card.
				intent.putExtra("come_from", "BusinessCardActivity");
				intent.setClass(this, SendMessageActivity.class);
				startActivity(intent);
			}
		}
		else if (v.getId() == R.id.business_card_phone_row) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			// It therefore needs no call permission.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
		}
		else if (v.getId() == R.id.business_card_avatar) {
			if (otherAvatarUrl == null || otherAvatarUrl.equals("") || otherAvatarUrl.equals("null")) {
				Toast.makeText(this, "暂无用户头像", Toast.LENGTH_SHORT).show();
			}
			else {
				ArrayList<String> pictures = new ArrayList<String>();
				pictures.add(otherAvatarUrl);
				
				Intent intent = new Intent();
				// The index is passed as the String "0", not an int. It points at the single
				// avatar in the list.
				intent.putExtra("position", "" + 0);
				intent.putStringArrayListExtra("pictures", pictures);
				intent.setClass(this, ViewPictureActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.business_card);
		
		IntentFilter filter = new IntentFilter();
		// Registered first, so an avatar-finished broadcast can arrive at any point until
		// onDestroy unregisters it.
		filter.addAction("Avatar_download_finish");
		registerReceiver(avatarReceiver, filter);
		
		comeFrom = this.getIntent().getStringExtra("come_from");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		thumbWidth = (int)(density * 72) * 3 / 4;
		thumbHeight = (int)(density * 72) * 3 / 4;
		imageCache = new HashMap();
		
		experiencePictures = new ArrayList();
		
		smallWidth = (int)(density * 60) * 3 / 4;
		smallHeight = (int)(density * 60) * 3 / 4;
		screenHalfWidth = dm.widthPixels / 2;
		screenHalfHeight = dm.widthPixels / 2;
		
		// getLoginInfo must return a user, because getUserId is called on it right after the
		// lookups.
		userDataManager = new LocalUserStore(this);
		loginUser = userDataManager.getLoginInfo();
		otherUserId = this.getIntent().getStringExtra("other_id");
		
		educationList = new ArrayList();
		workItemList = new ArrayList();
		backButton = (Button)this.findViewById(R.id.headview_back_button);
		moreButton = (Button)this.findViewById(R.id.headview_right_button);
		titleText = (TextView)this.findViewById(R.id.headview_text);
		avatarBackground = (LinearLayout)findViewById(R.id.business_card_avatar_layout);
		avatarView = (ImageView)findViewById(R.id.business_card_avatar);
		nameText = (TextView) findViewById(R.id.business_card_name);
		educationTextOne = (TextView) findViewById(R.id.business_card_education_one);
		educationTextTwo = (TextView) findViewById(R.id.business_card_education_two);
		View historyEventLabel = this.findViewById(R.id.business_card_history_event_label);
		View currentEventLabel = this.findViewById(R.id.business_card_current_event_label);
		educationLayout = (LinearLayout)findViewById(R.id.business_card_educationlayout);
		eventLabel = (TextView)findViewById(R.id.business_card_event_text);
		supplyDemandLabel = (TextView)findViewById(R.id.business_card_supply_demand_text);
		dynamicLabel = (TextView)findViewById(R.id.business_card_dynamic_text);
		experienceTitle = (TextView)findViewById(R.id.business_card_experience_title);
		experienceLayout = (LinearLayout)findViewById(R.id.business_card_experiencelayout);
		View historyEventLayout = this.findViewById(R.id.business_card_historyeventlayout);
		View currentEventLayout = this.findViewById(R.id.business_card_currenteventlayout);
		eventContainer = (FrameLayout) findViewById(R.id.business_card_item_event);
		supplyDemandContainer = (FrameLayout) findViewById(R.id.business_card_item_supply_demand);
		dynamicContainer = (FrameLayout) findViewById(R.id.business_card_item_dynamic);
		headerImage = (ImageView)findViewById(R.id.businesscard_headerimage);
		addFriendButton = (FrameLayout) findViewById(R.id.business_card_add_friend);
		sendMessageButton = (FrameLayout) findViewById(R.id.business_card_send_message);
		
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		
		eventContainer.setOnClickListener(this);
		supplyDemandContainer.setOnClickListener(this);
		dynamicContainer.setOnClickListener(this);
		
		addFriendButton.setOnClickListener(this);
		sendMessageButton.setOnClickListener(this);
		// The education edit entry has no field; it is found and wired in one step.
		findViewById(R.id.business_card_edit_education_info).setOnClickListener(this);
		// Final so it can be used when inflating the group list header further down.
		final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		signatureLayout = (LinearLayout) this.findViewById(R.id.others_business_card_signature_layout);
		signatureText = (TextView) this.findViewById(R.id.others_business_card_signature);
		contactSectionTitle = (TextView) this.findViewById(R.id.business_card_contact_info);
		phoneRow = (RelativeLayout) this.findViewById(R.id.business_card_phone_row);
		phoneText = (TextView) this.findViewById(R.id.business_card_phone);
		contactLayout = (LinearLayout) this.findViewById(R.id.business_card_social_info);
		infoRowTwo = (RelativeLayout) this.findViewById(R.id.business_card_email_row);
		infoTextTwo = (TextView) this.findViewById(R.id.business_card_email);
		infoRowThree = (RelativeLayout) this.findViewById(R.id.business_card_weixin_row);
		infoTextThree = (TextView) this.findViewById(R.id.business_card_weixin);
		infoRowFour = (RelativeLayout) this.findViewById(R.id.business_card_weibo_row);
		infoTextFour = (TextView) this.findViewById(R.id.business_card_weibo);
		
		// Tapping dials the number. The long-press listener is attached only when a mobile number
		// exists.
		phoneRow.setOnClickListener(this);
		
		workSectionTitle = (TextView) this.findViewById(R.id.business_card_work_info);
		workLayout = (LinearLayout) this.findViewById(R.id.business_card_work_layout);
		companyText = (TextView) this.findViewById(R.id.business_card_company);
		positionText = (TextView) this.findViewById(R.id.business_card_position);
		periodText = (TextView) this.findViewById(R.id.business_card_period);
		experienceContainer = (LinearLayout) this.findViewById(R.id.business_card_experience_layout);
		
		// Own card: every value comes from the local store and no network task starts. The labels
		// switch to the "my" wording.
		if (otherUserId.equals(loginUser.getUserId())) {
			titleText.setText(getResources().getString(R.string.my_business_card));
			eventLabel.setText(getResources().getString(R.string.my_event));
			supplyDemandLabel.setText(getResources().getString(R.string.my_supply_demand));
			dynamicLabel.setText(getResources().getString(R.string.my_dynamic));
			
			userProfile = userDataManager.getUserProfile(loginUser.getUserId());
			// The store keeps the own school in the profile: one row, school and department.
			educationList = new ArrayList();
			// OccupationInfo is reused as a holder: the school goes in company and the department
			// in position.
			OccupationInfo school = new OccupationInfo();
			school.setCompany(userProfile.getEduSchool());
			school.setPosition(userProfile.getEduDepartment());
			educationList.add(school);
			workItemList = userDataManager.getJoinedGroups(loginUser.getUserId());
			// Occupations from the store are attached to the profile before company, position and
			// work dates are read below.
			userProfile.setCurrentOccupation(userDataManager.getOccupations(loginUser.getUserId()));
			
			otherAvatarUrl = userProfile.getAvatar();
			
			// Each GroupInfo gives its logo in list order, so the loader thread can match pictures
			// to rows by index.
			for (int i = 0; i < workItemList.size(); i++) {
				experiencePictures.add(((GroupInfo)workItemList.get(i)).getGroupLogo());
			}
			
			
			// The name and its gender icon appear only when the name is present. Otherwise
			// nameText keeps its layout state.
			if(userProfile.getName() != null && !userProfile.getName().equals("null") && !userProfile.getName().equals("")) {
				nameText.setText(userProfile.getName());
				
				if (userProfile.getSex() != null && !userProfile.getSex().equals("null") && !userProfile.getSex().equals("")) {
					// "F" shows the female icon. Any other non-empty value, or a missing sex,
					// shows the male icon.
					if (userProfile.getSex().equals("F")) {
						Drawable genderDrawable = getResources().getDrawable(R.drawable.my_female);
						// setCompoundDrawables draws nothing unless the drawable has bounds, so
						// they are set from its minimum size first.
						genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
						nameText.setCompoundDrawables(null, null, genderDrawable, null);
					}
					else {
						Drawable genderDrawable = getResources().getDrawable(R.drawable.my_male);
						genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
						nameText.setCompoundDrawables(null, null, genderDrawable, null);
					}
				}
				else {
					Drawable genderDrawable = getResources().getDrawable(R.drawable.my_male);
					genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
					nameText.setCompoundDrawables(null, null, genderDrawable, null);
				}
				
				nameText.setVisibility(View.VISIBLE);
			}
			
			if (educationList.size() == 0) {
				educationTextTwo.setVisibility(View.GONE);
				educationTextOne.setVisibility(View.GONE);
				educationTextTwo.setText("");
				educationTextOne.setText("");
			}
			else {
				// A single space counts as empty here, as well as null, "" and the literal "null".
				if (((OccupationInfo)educationList.get(0)).getCompany() != null && !((OccupationInfo)educationList.get(0)).getCompany().equals("null")
						&& !((OccupationInfo)educationList.get(0)).getCompany().equals("") && !((OccupationInfo)educationList.get(0)).getCompany().equals(" ")) {
					educationTextOne.setText(((OccupationInfo)educationList.get(0)).getCompany());
					educationTextOne.setVisibility(View.VISIBLE);
				}
				else {
					educationTextOne.setVisibility(View.GONE);
					educationTextOne.setText("");
				}
				if (((OccupationInfo)educationList.get(0)).getPosition() != null && !((OccupationInfo)educationList.get(0)).getPosition().equals("null")
						&& !((OccupationInfo)educationList.get(0)).getPosition().equals("") && !((OccupationInfo)educationList.get(0)).getPosition().equals(" ")) {
					educationTextTwo.setText(((OccupationInfo)educationList.get(0)).getPosition());
					educationTextTwo.setVisibility(View.VISIBLE);
				}
				else {
					educationTextTwo.setVisibility(View.GONE);
					educationTextTwo.setText("");
				}
			}
			
			// Becomes true if any one of company, position or period has a value. The work section
			// hides only when all three are empty.
			boolean hasWorkInfo = false;
			
			String company = userProfile.getCompany();
			String position = userProfile.getPosition();
			String beginTime = userProfile.getWorkStart();
			String endTime = userProfile.getWorkEnd();
			
			if (company != null && !company.equals("") && !company.equals("null") && !company.equals(" ")) {
				hasWorkInfo = true;
				companyText.setText(company);
				companyText.setVisibility(View.VISIBLE);
			}
			else {
				companyText.setVisibility(View.GONE);
				companyText.setText("");
			}
			if (position != null && !position.equals("") && !position.equals("null") && !position.equals(" ")) {
				hasWorkInfo = true;
				positionText.setText(position);
				positionText.setVisibility(View.VISIBLE);
			}
			else {
				positionText.setVisibility(View.GONE);
				positionText.setText("");
			}
			// The period shows if either end has a value, joined with a dash: "2010" and "2014"
			// give "2010-2014".
			if ((beginTime != null && !beginTime.equals("") && !beginTime.equals("null")
					&& !beginTime.equals(" ")) || (endTime != null && !endTime.equals("")
							&& !endTime.equals("null") && !endTime.equals(" "))) {
				hasWorkInfo = true;
				periodText.setText(beginTime + "-" + endTime);
				periodText.setVisibility(View.VISIBLE);
			}
			else {
				periodText.setVisibility(View.GONE);
				periodText.setText("");
			}
			
			if (hasWorkInfo) {
				workSectionTitle.setVisibility(View.VISIBLE);
				workLayout.setVisibility(View.VISIBLE);
			}
			else {
				workSectionTitle.setVisibility(View.GONE);
				workLayout.setVisibility(View.GONE);
			}
			
			// The group list is built and added only when the user has joined groups, so an empty
			// container stays hidden.
			if (workItemList.size() != 0) {
				UnscrollableListView realtimeGroupList = new UnscrollableListView(this);
				realtimeGroupList.setDivider(null);
				realtimeGroupList.setCacheColorHint(Color.TRANSPARENT);
				
				View experienceTitle = inflater.inflate(R.layout.group_list_title, null);
				TextView experienceTitleText = (TextView) experienceTitle.findViewById(R.id.group_list_title);
				Drawable leftDrawable = getResources().getDrawable(R.drawable.work);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				experienceTitleText.setCompoundDrawables(leftDrawable, null, null, null);
				experienceTitleText.setText(getResources().getString(R.string.experience_list));
				// The final false makes the title header unselectable, so tapping it does not act
				// as a list item.
				realtimeGroupList.addHeaderView(experienceTitle, null, false);
				
				experienceAdapter = new GroupListAdapter4(this, this, this.workItemList);
				realtimeGroupList.setAdapter(experienceAdapter);
				
				LinearLayout.LayoutParams groupLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				experienceContainer.addView(realtimeGroupList, groupLayoutParam);
				experienceContainer.setVisibility(View.VISIBLE);
			}
			
			// The signature layout is only ever made visible here; an empty summary leaves it as
			// the layout defines it.
			if (userProfile.getSummary() != null && !userProfile.getSummary().equals("null") && !userProfile.getSummary().equals("")) {
				signatureText.setText(userProfile.getSummary());
				signatureLayout.setVisibility(View.VISIBLE);
			}
			
			educationLayout.setVisibility(View.VISIBLE);
			// These two flags drive which contact rows appear and which border the phone row uses.
			boolean hasPhone = false;
			boolean hasOtherConctact = false;
			
			if (userProfile.getMobile() == null || userProfile.getMobile().equals("null") || userProfile.getMobile().equals("")) {
				phoneText.setText("");
			}
			else {
				hasPhone = true;
				phoneText.setText(userProfile.getMobile());
				phoneNumber = userProfile.getMobile();
				// The long-press listener goes on the whole phone row, while the other contacts
				// attach theirs to the text view only.
				phoneRow.setOnLongClickListener(new PhoneLongClickListener4(this));
			}
			
			if (userProfile.getContactEmail() != null && !userProfile.getContactEmail().equals("null") && !userProfile.getContactEmail().equals("")) {
				hasOtherConctact = true;
				infoTextTwo.setText(userProfile.getContactEmail());
				infoTextTwo.setOnLongClickListener(new EmailLongClickListener4(this));
			}
			else {
				infoTextTwo.setText("");
			}
			
			if (userProfile.getContactWeixin() != null && !userProfile.getContactWeixin().equals("null") && !userProfile.getContactWeixin().equals("")) {
				hasOtherConctact = true;
				infoTextThree.setText(userProfile.getContactWeixin());
				infoTextThree.setOnLongClickListener(new WeixinLongClickListener3(this));
			}
			else {
				infoTextThree.setText("");
			}
			
			if (userProfile.getContactSinaweibo() != null && !userProfile.getContactSinaweibo().equals("null") && !userProfile.getContactSinaweibo().equals("")) {
				hasOtherConctact = true;
				infoTextFour.setText(userProfile.getContactSinaweibo());
				infoTextFour.setOnLongClickListener(new WeiboLongClickListener4(this));
			}
			else {
				infoTextFour.setText("");
			}
			
			// With other contacts below, the phone row gets border_top to join the group. On its
			// own it gets border_one.
			if (hasPhone) {
				contactSectionTitle.setVisibility(View.VISIBLE);
				phoneText.setText(userProfile.getMobile());
				phoneRow.setVisibility(View.VISIBLE);
				
				if (hasOtherConctact) {
					phoneRow.setBackgroundResource(R.drawable.border_top);
				}
				else {
					phoneRow.setBackgroundResource(R.drawable.border_one);
				}
			}
			
			// Once any one of email, Weixin or Weibo has a value, all three rows are shown, and
			// empty ones show blank text.
			if (hasOtherConctact){
				contactSectionTitle.setVisibility(View.VISIBLE);
				infoRowTwo.setVisibility(View.VISIBLE);
				infoRowThree.setVisibility(View.VISIBLE);
				infoRowFour.setVisibility(View.VISIBLE);
				contactLayout.setVisibility(View.VISIBLE);
			}
			
			//先删除个人经历部分的所有控件
			experienceLayout.removeAllViews();
			
			// Each entry becomes a vertical block of three rows (company, position, period), and
			// its six values are captured for the block's click listener.
			for (int i=0;i<educationList.size();i++){
				String work = ((OccupationInfo)educationList.get(i)).getIndustry();
				String cmpny = ((OccupationInfo)educationList.get(i)).getCompany();
				String psn = ((OccupationInfo)educationList.get(i)).getPosition();
				String business = ((OccupationInfo)educationList.get(i)).getOccupPservice();
				String penriodStart = ((OccupationInfo)educationList.get(i)).getWorkStart();
				String penriodEnd = ((OccupationInfo)educationList.get(i)).getWorkEnd();
				
				// 一整条经历单元
				LinearLayout experienceItem = new LinearLayout(this);
				experienceItem.setGravity(Gravity.CENTER_VERTICAL);
				experienceItem.setOrientation(LinearLayout.VERTICAL);
				
				// The last or only block gets the single background and earlier ones the top
				// background; three entries give top, top, single.
				if (educationList.size() < 2) {
					experienceItem.setBackgroundResource(R.drawable.experience_item_single);
				}
				else {
					if (i == educationList.size() - 1) {
						experienceItem.setBackgroundResource(R.drawable.experience_item_single);
					}
					else {
						experienceItem.setBackgroundResource(R.drawable.experience_item_top);
					}
				}
				
				// 公司
				TextView experienceRowOne = new TextView(this);
				// Sizes are in sp, so they follow the user's font scale.
				experienceRowOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				experienceRowOne.setTextColor(getResources().getColor(R.color.text_color_dark));
				experienceRowOne.setSingleLine(false);
				
				// 职务
				TextView experienceRowTwo = new TextView(this);
				experienceRowTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				experienceRowTwo.setTextColor(getResources().getColor(R.color.text_color_light));
				experienceRowTwo.setSingleLine(false);
				
				//经历时间
				TextView experienceRowThree = new TextView(this);
				experienceRowThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				experienceRowThree.setTextColor(getResources().getColor(R.color.text_color_light));
				experienceRowThree.setSingleLine(false);
				
				//新建三个布局参数，分别用来指定各控件的大小和边距
				LinearLayout.LayoutParams experienceItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				LinearLayout.LayoutParams experienceRowTwoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 4 dp gap above the second and third rows; at density 2.0 that is 8 px.
				experienceRowTwoParams.setMargins(0, (int)(4 * density), 0, 0);
				
				LinearLayout.LayoutParams experienceRowThreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
						, LinearLayout.LayoutParams.WRAP_CONTENT);
				experienceRowThreeParams.setMargins(0, (int)(4 * density), 0, 0);
				
				//将三个控件添加到整个单元布局中。
				experienceItem.addView(experienceRowOne, experienceItemParams);
				experienceItem.addView(experienceRowTwo, experienceRowTwoParams);
				experienceItem.addView(experienceRowThree, experienceRowThreeParams);
				
				//指定工作布局的参数并添加到最外面
				LinearLayout.LayoutParams actualExperienceItemParams 
					= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The block is added before its texts are filled, and each row's visibility is set
				// just below.
				experienceLayout.addView(experienceItem, actualExperienceItemParams);
				
				/*
				 * 显示读取的数据
				 */
				
				// 填充“公司”
				if(cmpny != null && !cmpny.equals("") && !cmpny.equals("null")){
					experienceRowOne.setText(cmpny);
					experienceRowOne.setVisibility(View.VISIBLE);
				}
				else{
					experienceRowOne.setVisibility(View.GONE);
					experienceRowOne.setText("");
				}
				
				// 填充“职务”
				if(psn != null && !psn.equals("") && !psn.equals("null") && !psn.equals(" ")){
					experienceRowTwo.setText(psn);
					experienceRowTwo.setVisibility(View.VISIBLE);
				}
				else{
					experienceRowTwo.setVisibility(View.GONE);
					experienceRowTwo.setText("");
				}
				
				// 填充“经历时间”
				if ((penriodStart != null && !penriodStart.equals("") && !penriodStart.equals("null") && !penriodStart.equals(" ")) || (penriodEnd != null && !penriodEnd.equals("") && !penriodEnd.equals("null") && !penriodEnd.equals(" "))) {
					experienceRowThree.setText(penriodStart + "-" + penriodEnd);
					experienceRowThree.setVisibility(View.VISIBLE);
				}
				else{
					experienceRowThree.setVisibility(View.GONE);
					experienceRowThree.setText("");
				}
				
				// Each block gets its own listener holding that entry's strings, so a tap shows
				// the matching entry.
				experienceItem.setOnClickListener(new OccupationInfoClickListener(this, 
						work, cmpny, psn, business, penriodStart, penriodEnd));
			}
			
			// 有经历时才显示经历部分
			if (educationList.size() > 0) {
				// The experience title and list show only when there is at least one entry.
				experienceTitle.setVisibility(View.VISIBLE);
				experienceLayout.setVisibility(View.VISIBLE);
			}else{
				experienceTitle.setVisibility(View.GONE);
				experienceLayout.setVisibility(View.GONE);
			}
			
			String avatarFileName = userProfile.getAvatar();
			// The avatar file name is looked up under the pictures directory. The avatar and
			// blurred background are drawn now only if that file already exists.
			File cacheImage = new File(StoragePaths.picturesDir + avatarFileName);
			
			if(cacheImage.exists()) {
				// The decoder returns a soft reference. The reference, its value and the bitmap's
				// recycled state are each checked before use.
				SoftReference bitmapRef = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + avatarFileName, thumbWidth, thumbHeight);
				Bitmap cachedBitmap = null;
				
				if (bitmapRef != null) {
					if(bitmapRef.get() != null) {
						// A recycled bitmap cannot be drawn, so it is skipped rather than handed
						// to the ImageView.
						if (!((Bitmap)bitmapRef.get()).isRecycled()) {
							cachedBitmap = (Bitmap)bitmapRef.get();
						}
					}
				}
				
				if(cachedBitmap != null) {
					avatarView.setImageBitmap(cachedBitmap);
				}
				
				// 设置背景
				Drawable backgroundDrawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + avatarFileName, screenHalfWidth, screenHalfHeight);
				
				if (backgroundDrawable != null) {
					avatarBackground.setBackgroundDrawable(backgroundDrawable);
				}
			}
			
			// Started whether or not the avatar file exists. It gets the avatar name, both size
			// pairs and the group logos.
			avatarLoaderThread = new ImageLoadThread3(this, avatarFileName, thumbWidth, thumbHeight, screenHalfWidth, screenHalfHeight, experiencePictures, smallWidth, smallHeight);
			avatarLoaderThread.start();
		}
		else {
			// Another user's card: only the title is set here. The rest depends on
			// CardInfoLoadTask and the fields it fills.
			titleText.setText(getResources().getString(R.string.other_business_card));
			String currentUserName = loginUser.getAccount();
			String currentUserSessionKey = loginUser.getEncryptPwd();
			String currentUserSessionSecret = loginUser.getSessionId();
			String currentUserDeviceKey = loginUser.getAndroidToken();
			String friendUserId = otherUserId;
			// Kept in a field so the running task stays reachable from the activity.
			loadUserTask = new CardInfoLoadTask(this);
			// The task reads these strings by position: user name, session key, session secret,
			// device key, the fixed "welrafen" value, then the id of the card's owner. Reordering
			// them changes what the task sends.
			loadUserTask.execute(new String[] {currentUserName, currentUserSessionKey, currentUserSessionSecret, 
					currentUserDeviceKey, "welrafen", friendUserId});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerReceiver in onCreate. Android reports a leaked receiver if the
		// activity is destroyed while still registered.
		unregisterReceiver(avatarReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired so that each visit to this page is
		// measured once.
		MobclickAgent.onPause(OtherBusinessCardActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The counterpart of the onPause call, so each visit opens and closes one analytics
		// session.
		MobclickAgent.onResume(OtherBusinessCardActivity.this);
	}
}
