/*
 * Builds the service profile screen and fills it in two stages. First, onCreate measures the
 * display for image sizes, reads the logged-in user and any stored ContactInfo from
 * LocalUserStore, and binds the views. It then starts LoginTask with the session credentials.
 * LoginTask and ImageHandler both receive this activity, whose package-visible views and fields,
 * such as contactInfo, expanded and the pixel sizes, are open to them. onClick reads contactInfo
 * at the moment of each tap, so the phone, website, chat and avatar actions use whatever values
 * are held then.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.home.ViewPictureActivity;
import com.welrafen.model.ContactInfo;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.UserInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Profile screen for the id passed as "xiaomi_id". It loads details through LoginTask and
 * links to events, dynamics, phone, website, chat and the avatar picture.
 */
public class WelraFenXiaoMiInfoActivity extends Activity implements View.OnClickListener
{
	private Button backButton = null;
	
	TextView nameText = null;
	ImageView avatarImage = null;
	TextView titleText = null;
	TextView subtitleText = null;
	FrameLayout eventLayout = null;
	FrameLayout dynamicLayout = null;
	TextView countText = null;
	
	LinearLayout introLayout = null;
	TextView introText = null;
	TextView expandButton = null;
	
	TextView extraText = null;
	LinearLayout extraLayout = null;
	RelativeLayout tagLayout = null;
	TextView tagText = null;
	RelativeLayout phoneLayout = null;
	TextView phoneText = null;
	RelativeLayout emailLayout = null;
	TextView emailText = null;
	RelativeLayout addressLayout = null;
	TextView addressText = null;
	RelativeLayout companyLayout = null;
	TextView companyText = null;
	RelativeLayout websiteLayout = null;
	TextView websiteText = null;
	
	ImageView qrImage = null;
	
	private FrameLayout picturesLayout = null;
	private FrameLayout videoLayout = null;
	private FrameLayout shareLayout = null;
	FrameLayout sendLayout = null;
	
	/**
	 * Used in onCreate to read the login record and the stored contact.
	 */
	LocalUserStore dataManager = null;
	UserInfo userInfo = null;
	private GroupInfo profileInfo = null;
	private LoginTask loadTask = null;
	
	/**
	 * A soft reference lets the garbage collector drop the cached picture under memory pressure.
	 */
	SoftReference cachedPicture = null;
	ImageLoadThread pictureLoadTask = null;
	
	/**
	 * Replaced by an empty ContactInfo when nothing is stored, so the click handlers start from a
	 * non-null object.
	 */
	ContactInfo contactInfo = null;
	
	private String xiaomiId = null;
	
	private String comeFrom = null;
	
	/**
	 * True while the introduction shows all its lines; the expand button flips it.
	 */
	boolean expanded = false;

	/** LoginTask sets the introduction's state when it fills it (collapsed). */
	void expandChanged(boolean expanded) {
		this.expanded = expanded;
	}
	
	LinearLayout headerLayout = null;
	
	/**
	 * The handler is created with this activity during construction, before onCreate runs.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ImageHandler(WelraFenXiaoMiInfoActivity.this);
	/**
	 * These are pixel sizes computed in onCreate, and they stay 0 until then.
	 */
	int avatarWidth = 0;
	int avatarHeight = 0;
	int photoWidth = 0;
	int photoHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welrafen_xiaomi_info);
		
		comeFrom = getIntent().getStringExtra("come_from");
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Converts 96 density-independent pixels to real pixels; at a density of 2.0 the avatar is
		// 192 by 192.
		avatarWidth = (int) (96 * displayMetrics.density);
		avatarHeight = (int) (96 * displayMetrics.density);
		// Photos are square at half the screen width, for example 540 by 540 on a screen 1080
		// pixels wide.
		photoWidth = displayMetrics.widthPixels/2;
		photoHeight = displayMetrics.widthPixels/2;
		
		dataManager = new LocalUserStore(WelraFenXiaoMiInfoActivity.this);
		userInfo = dataManager.getLoginInfo();
		contactInfo = dataManager.getContactInfo(userInfo.getUserId());
		// Nothing is stored before the first visit; LoginTask fills this one.
		if (contactInfo == null) {
			contactInfo = new ContactInfo();
		}
		
		// xiaomiId is only used to open the event and dynamic lists; the chat and avatar actions
		// read contactInfo instead.
		xiaomiId = getIntent().getStringExtra("xiaomi_id");
		
		backButton = (Button) findViewById(R.id.back_button);
		nameText = (TextView) findViewById(R.id.title_text);
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		
		avatarImage = (ImageView) findViewById(R.id.avatar);
		titleText = (TextView) findViewById(R.id.title);
		subtitleText = (TextView) findViewById(R.id.subtitle);
		
		eventLayout = (FrameLayout) findViewById(R.id.left_layout);
		dynamicLayout = (FrameLayout) findViewById(R.id.right_layout);
		countText = (TextView) findViewById(R.id.count_text);
		
		introLayout = (LinearLayout) findViewById(R.id.detail_info_layout);
		introText = (TextView) findViewById(R.id.detail_info_text);
		expandButton = (TextView) findViewById(R.id.detail_info_expand);
		
		extraText = (TextView) findViewById(R.id.extra_info_text);
		extraLayout = (LinearLayout) findViewById(R.id.extra_info_layout);
		tagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
		tagText = (TextView) findViewById(R.id.tag_text);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		phoneText = (TextView) findViewById(R.id.phone_text);
		emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
		emailText = (TextView) findViewById(R.id.email_text);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		addressText = (TextView) findViewById(R.id.address_text);
		companyLayout = (RelativeLayout) findViewById(R.id.company_layout);
		companyText = (TextView) findViewById(R.id.company_text);
		websiteLayout = (RelativeLayout) findViewById(R.id.web_site_layout);
		websiteText = (TextView) findViewById(R.id.web_site_text);
		
		qrImage = (ImageView) findViewById(R.id.qr_code);
		
		findViewById(R.id.friends_text);
		findViewById(R.id.distance_text);
		findViewById(R.id.lower_left_text);
		picturesLayout = (FrameLayout) findViewById(R.id.lower_left_layout);
		videoLayout = (FrameLayout) findViewById(R.id.middle_layout);
		shareLayout = (FrameLayout) findViewById(R.id.right);
		sendLayout = (FrameLayout) findViewById(R.id.send_layout);
		
		backButton.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		avatarImage.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		eventLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		dynamicLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		expandButton.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		phoneLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		websiteLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		picturesLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		videoLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		shareLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		sendLayout.setOnClickListener(WelraFenXiaoMiInfoActivity.this);
		
		// The array passes the account, the encrypted password, the session id and the Android
		// token, in that order.
		String userId = userInfo.getAccount();
		String token = userInfo.getEncryptPwd();
		String loginName = userInfo.getSessionId();
		String password = userInfo.getAndroidToken();
		loadTask = new LoginTask(WelraFenXiaoMiInfoActivity.this);
		// Uses the same credential order as the edit screens, with "welrafen" last and no content.
		loadTask.execute(new String[]{userId, token, loginName, password, "welrafen"});
	}
	
	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.back_button) {
			finish();
		} else if (view.getId() == R.id.detail_info_expand) {
			// When expanded, a tap collapses the text back to two lines and restores the expand
			// label and the down arrow.
			if (expanded) {
				introText.setMaxLines(2);
				expanded = false;
				expandButton.setText("展开全部简介");
				expandButton.setBackgroundResource(R.drawable.down_arrow_button);
			} else {
				// An introduction of two lines or fewer has nothing hidden, so the button is
				// hidden instead of toggling and expanded stays false.
				if (introText.getLineCount() <= 2) {
					expandButton.setVisibility(View.GONE);
					expandButton.setBackgroundResource(R.drawable.down_arrow_button);
				} else {
					// Integer.MAX_VALUE lifts the line limit so that the whole introduction shows.
					introText.setMaxLines(Integer.MAX_VALUE);
					expanded = true;
					expandButton.setText("收起全部简介");
					expandButton.setBackgroundResource(R.drawable.up_arrow_button);
				}
			}
		} else if (view.getId() == R.id.left_layout) {
			// The events row and the dynamics row pass the same topbar title and xiaomiId; they
			// differ only in the target screen.
			Intent intent = new Intent();
			intent.putExtra("topbar_middle", "蜂会");
			intent.putExtra("other_id", xiaomiId);
			intent.setClass(WelraFenXiaoMiInfoActivity.this, OtherEventActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.right_layout) {
			Intent intent = new Intent();
			intent.putExtra("topbar_middle", "蜂会");
			intent.putExtra("other_id", xiaomiId);
			intent.setClass(WelraFenXiaoMiInfoActivity.this, OtherDynamicActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.phone_layout) {
			// ACTION_DIAL only opens the dialer with the number filled in. It does not place the
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri uri = Uri.parse("tel:"+contactInfo.getPhone());
			intent.setData(uri);
			startActivity(intent);
		} else if (view.getId() == R.id.web_site_layout) {
			String website = contactInfo.getWebsite();
			if (contactInfo.getWebsite() != null && !contactInfo.getWebsite().contains("http://")
					&& !contactInfo.getWebsite().contains("https://")) {
				website = "http://"+website;
			}
			// A null website skips the prefix step above and ends the click here, so no intent is
			// sent.
			if (website == null) {
				return;
			}
			Uri uri = Uri.parse(website);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (view.getId() == R.id.send_layout) {
			// When opened from a chat, the send button just finishes, returning to that chat
			// instead of stacking a second one.
			if (comeFrom != null && comeFrom.equals("SendMessageActivity")) {
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("other_id", contactInfo.getUserId());
				intent.putExtra("other_name", contactInfo.getName());
				intent.putExtra("other_avatar", contactInfo.getAvatar());
				intent.putExtra("user_type", "xiaomi");
				intent.putExtra("come_from", "BusinessCardActivity");
				intent.setClass(WelraFenXiaoMiInfoActivity.this, SendMessageActivity.class);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.avatar) {
			// A missing avatar, including empty text or the literal "null", shows a toast instead
			// of opening the viewer.
			if (contactInfo.getAvatar() == null || contactInfo.getAvatar().equals("") 
					|| contactInfo.getAvatar().equals("null")) {
				Toast.makeText(WelraFenXiaoMiInfoActivity.this, "暂无小蜜头像", Toast.LENGTH_SHORT).show();
			} else {
				// The viewer takes a list and a start position. Here the list holds only the
				// avatar, and the position is passed as the string "0".
				ArrayList<String> picList = new ArrayList<String>();
				picList.add(contactInfo.getAvatar());
				Intent intent = new Intent();
				intent.putExtra("position", "0");
				intent.putStringArrayListExtra("pictures", picList);
				intent.setClass(WelraFenXiaoMiInfoActivity.this, ViewPictureActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPause for Umeng session tracking of this screen.
		MobclickAgent.onResume(WelraFenXiaoMiInfoActivity.this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(WelraFenXiaoMiInfoActivity.this);
	}
}
