/*
 * Shows the user's whole profile as tappable rows and sends each row to its own edit screen.
 * onCreate measures screen density to size the avatar and the occupation margins, finds the rows
 * and routes their clicks to onClick. onResume reloads the profile and occupation list from
 * LocalUserStore each time the screen returns, so stored changes appear on return. It also fills
 * every text field, starts AvatarLoadThread2 when an avatar is set, and rebuilds the occupation
 * rows from scratch. onClick passes the current value to the chosen edit screen as an intent
 * extra.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

@SuppressLint("RtlHardcoded")
public class EditInfoActivity extends Activity implements View.OnClickListener{
	private Button backButton = null;
	private RelativeLayout avatarLayout = null;
	private RelativeLayout nameLayout = null;
	private RelativeLayout genderLayout = null;
	private RelativeLayout locationLayout = null;
	private RelativeLayout birthdayLayout = null;
	private RelativeLayout introLayout = null;
	private RelativeLayout interestLayout = null;
	private RelativeLayout emailLayout = null;
	private RelativeLayout weichatLayout = null;
	private RelativeLayout weiboLayout = null;
	private RelativeLayout universityLayout = null;
	private RelativeLayout departmentLayout = null;
	private RelativeLayout inschoolLayout = null;
	ImageView avatarImage = null;
	private TextView nameText = null;
	private TextView genderText = null;
	private TextView locationText = null;
	private TextView birthdayText = null;
	private TextView introText = null;
	private TextView interestText = null;
	private TextView emailText = null;
	private TextView weichatText = null;
	private TextView weiboText = null;
	private LinearLayout occupationContainer = null;
	private ImageView occupationArrow = null;
	private TextView occupationText = null;
	private TextView universityText = null;
	private TextView departmentText = null;
	private TextView inschoolText = null;
	private LocalUserStore dataService = null;
	private UserInfo loginInfo = null;
	private Account userProfile = null;
	/**
	 * Raw list of OccupationInfo, cast on each access and replaced on every onResume.
	 */
	private ArrayList occupations = null;
	/**
	 * Avatar size in pixels is half of 72 dp. At density 2.0, (int)(72*2.0)=144, then 144/2=72 px;
	 * at 1.5 it is 108/2=54 px.
	 */
	private int avatarWidth;
	private int avatarHeight;
	/**
	 * Used only to turn the 16 dp left margin of occupation values into pixels.
	 */
	private float displayDensity = 0f;
	SoftReference avatarBitmapRef = null;
	private AvatarLoadThread2 avatarLoader = null;
	// AvatarLoadThread2 posts the decoded avatar to avatarHandler (AvatarHandler2), which keeps it here.
	SoftReference<android.graphics.Bitmap> avatarRef = null;
	Handler avatarHandler = new AvatarHandler2(this);

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.title_back) {
			this.finish();
		}else if(view.getId() == R.id.ll_userprofile_avatar) {
			// The three items are handled by AvatarSourceDialogListener, which receives the index
			// of the tapped item.
			AlertDialog.Builder avatarDlog = new AlertDialog.Builder(this);
			avatarDlog.setTitle("设置头像")
					.setItems(new String[] { "拍照", "相册", "取消" },
							new AvatarSourceDialogListener(this))
					.show();
		}else if(view.getId() == R.id.ll_userprofile_name) {
			Intent intent = new Intent();
			// Text rows pass the text already on screen, so a blank field sends "" rather than
			// null or "null".
			intent.putExtra("name", nameText.getText().toString());
			intent.setClass(this, EditNameActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_gender) {
			Intent intent = new Intent();
			// Gender, location, birthday and school years pass raw profile fields instead of the
			// shown text, so these may be null or "null". The first three also open with a bottom
			// slide.
			intent.putExtra("gender", userProfile.getSex());
			intent.setClass(this, EditGenderActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_left_out);
		}else if(view.getId() == R.id.ll_userprofile_location) {
			Intent intent = new Intent();
			intent.putExtra("province", userProfile.getCurrentProvince());
			intent.putExtra("city", userProfile.getCurrentCity());
			intent.setClass(this, EditLocateDistrictActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_left_out);
		}else if(view.getId() == R.id.ll_userprofile_birthday) {
			Intent intent = new Intent();
			// Sends the unformatted birth value, not the yyyy-MM-dd text shown in the row.
			intent.putExtra("birthday", userProfile.getBirth());
			intent.setClass(this, EditBirthdayActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_left_out);
		}else if(view.getId() == R.id.ll_userprofile_introduce) {
			Intent intent = new Intent();
			intent.putExtra("introduction", introText.getText().toString());
			intent.setClass(this, EditIntroductionActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_interest) {
			Intent intent = new Intent();
			intent.putExtra("interest", interestText.getText().toString());
			intent.setClass(this, EditInterestActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_email) {
			Intent intent = new Intent();
			intent.putExtra("e_mail", emailText.getText().toString());
			intent.setClass(this, EditEMailActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_weichat) {
			Intent intent = new Intent();
			intent.putExtra("weichat", weichatText.getText().toString());
			intent.setClass(this, EditWeichatActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_weibo) {
			Intent intent = new Intent();
			intent.putExtra("weibo", weiboText.getText().toString());
			intent.setClass(this, EditWeiboActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.rl_userprofile_occupation_name) {
			Intent intent = new Intent();
			// The add label opens the occupation editor with no extras; existing entries open
			// through OccupationClickListener instead.
			intent.setClass(this, AddOccupationInfoActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_university) {
			Intent intent = new Intent();
			intent.putExtra("university", universityText.getText().toString());
			intent.setClass(this, EditUniversityActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_department) {
			Intent intent = new Intent();
			intent.putExtra("department", departmentText.getText().toString());
			intent.setClass(this, EditDepartmentActivity.class);
			this.startActivity(intent);
		}else if(view.getId() == R.id.ll_userprofile_inschool_time) {
			Intent intent = new Intent();
			intent.putExtra("year_start", userProfile.getEduStart());
			intent.putExtra("year_end", userProfile.getEduEnd());
			intent.setClass(this, EditInschoolTimeActivity.class);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_editinfo);
		
		//获取设备相关参数
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayDensity = dm.density;
		this.avatarWidth = (int)(72 * dm.density) / 2;
		this.avatarHeight = (int)(72 * dm.density) / 2;
		
		dataService = new LocalUserStore(this);
		// Login info is read once here; the profile itself is reread in onResume.
		loginInfo = dataService.getLoginInfo();
		
		backButton = (Button)this.findViewById(R.id.title_back);
		avatarLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_avatar);
		nameLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_name);
		genderLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_gender);
		locationLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_location);
		birthdayLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_birthday);
		introLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_introduce);
		interestLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_interest);
		emailLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_email);
		weichatLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_weichat);
		weiboLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_weibo);
		universityLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_university);
		departmentLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_department);
		inschoolLayout = (RelativeLayout)this.findViewById(R.id.ll_userprofile_inschool_time);
		avatarImage = (ImageView)this.findViewById(R.id.iv_userprofile_avatar);
		nameText = (TextView)this.findViewById(R.id.tv_userprofile_name);
		genderText = (TextView)this.findViewById(R.id.tv_userprofile_gender);
		locationText = (TextView)this.findViewById(R.id.tv_userprofile_location);
		birthdayText = (TextView)this.findViewById(R.id.tv_userprofile_birthday);
		introText = (TextView)this.findViewById(R.id.tv_userprofile_introduce);
		interestText = (TextView)this.findViewById(R.id.tv_userprofile_interest);
		emailText = (TextView)this.findViewById(R.id.tv_userprofile_email);
		weichatText = (TextView)this.findViewById(R.id.tv_userprofile_weichat);
		weiboText = (TextView)this.findViewById(R.id.tv_userprofile_weibo);
		occupationContainer = (LinearLayout)this.findViewById(R.id.ll_userprofile_occupation_container);
		occupationArrow = (ImageView)this.findViewById(R.id.iv_userprofile_occupation_name_arrow);
		occupationText = (TextView)this.findViewById(R.id.rl_userprofile_occupation_name);
		universityText = (TextView)this.findViewById(R.id.tv_userprofile_university);
		departmentText = (TextView)this.findViewById(R.id.tv_userprofile_department);
		inschoolText = (TextView)this.findViewById(R.id.tv_userprofile_inschool_time);
		
		backButton.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		interestLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		weichatLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		// The add-occupation label is a TextView and takes clicks itself, while the other rows
		// take clicks through their RelativeLayouts.
		occupationText.setOnClickListener(this);
		universityLayout.setOnClickListener(this);
		departmentLayout.setOnClickListener(this);
		inschoolLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so returning from an edit screen shows the stored state at that
		// moment.
		userProfile = dataService.getUserProfile(loginInfo.getUserId());
		occupations = dataService.getOccupations(loginInfo.getUserId());
		
		// null, the text "null" and "" all give the default drawable. Otherwise a background
		// thread decodes the image and delivers it through avatarHandler, and until then the view
		// keeps its current image.
		if(userProfile.getAvatar() == null || userProfile.getAvatar().equals("null") || userProfile.getAvatar().equals("")) {
			avatarImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_default_avatar));
		}else {
			avatarLoader = new AvatarLoadThread2(this, userProfile.getAvatar(), avatarWidth, avatarHeight);
			avatarLoader.start();
		}
		// Unlike the avatar check, "" is not tested here; it passes through unchanged and shows
		// the same blank.
		if(userProfile.getName() == null || userProfile.getName().equals("null")) {
			nameText.setText("");
		}else {
			nameText.setText(userProfile.getName());
		}
		
		if(userProfile.getSex() == null || userProfile.getSex().equals("null")) {
			genderText.setText("");
		}else {
			// Only "M" and "F" map to the Chinese labels for male and female; any other code shows
			// blank.
			if(userProfile.getSex().equals("M")) {
				genderText.setText("男");
			}else if(userProfile.getSex().equals("F")){
				genderText.setText("女");
			}else {
				genderText.setText("");
			}
		}
		
		String province = userProfile.getCurrentProvince() == null || userProfile.getCurrentProvince().equals("null") ?
				"" : userProfile.getCurrentProvince();
		String city = userProfile.getCurrentCity() == null || userProfile.getCurrentCity().equals("null") ?
				"" : userProfile.getCurrentCity();
		// Each part falls back to "" before joining, so the row is blank only when both are
		// missing. A province with no city shows the province plus a trailing space.
		if(province.equals("") && city.equals("")) {
			locationText.setText("");
		}else {
			locationText.setText(province + " " + city);
		}
		
		if(userProfile.getBirth() == null || userProfile.getBirth().equals("null")) {
			birthdayText.setText("");
		}else {
			// DateUtils formats the stored birth value as year-month-day.
			birthdayText.setText(DateUtils.formatTimestamp(userProfile.getBirth(), "yyyy-MM-dd"));
		}
		
		if(userProfile.getSummary() == null || userProfile.getSummary().equals("null")) {
			introText.setText("");
		}else {
			introText.setText(userProfile.getSummary());
		}
		
		if(userProfile.getInterest() == null || userProfile.getInterest().equals("null")) {
			interestText.setText("");
		}else {
			interestText.setText(userProfile.getInterest());
		}

		if(userProfile.getContactEmail() == null || userProfile.getContactEmail().equals("null")) {
			emailText.setText("");
		}else {
			emailText.setText(userProfile.getContactEmail());
		}
		
		if(userProfile.getContactWeixin() == null || userProfile.getContactWeixin().equals("null")) {
			weichatText.setText("");
		}else {
			weichatText.setText(userProfile.getContactWeixin());
		}

		if(userProfile.getContactSinaweibo() == null || userProfile.getContactSinaweibo().equals("null")) {
			weiboText.setText("");
		}else {
			weiboText.setText(userProfile.getContactSinaweibo());
		}
		
		//动态添加职业信息
		occupationContainer.removeAllViews();
		// The arrow is shown whenever there is at least one occupation; the loop below may hide it
		// again.
		if(occupations.size() > 0) {
			occupationArrow.setVisibility(View.VISIBLE);
		}else {
			occupationArrow.setVisibility(View.GONE);
		}
		// Each iteration builds one row from a hidden check label, a name label and a
		// right-aligned value, then adds it to the container.
		for(int i = 0; i < occupations.size(); i++) {
			//保存职业信息主记录ID
			final String occupationId = ((OccupationInfo)occupations.get(i)).getOccupId();
			
			//创建职业信息项显示布局
			RelativeLayout occupationLayout = new RelativeLayout(this);
			//设定ID号
			occupationLayout.setId((i << 2) + 3);
			//根据不同个数设置不同背景图片
			if(occupations.size() == 1) {
				occupationLayout.setBackgroundResource(R.drawable.bg_radius_button);
			}else {
				if(i == 0) {
					occupationLayout.setBackgroundResource(R.drawable.bg_radius_button_top);
				}else if(i == occupations.size() - 1) {
					occupationLayout.setBackgroundResource(R.drawable.bg_radius_button_bottom_2);
				}else {
					occupationLayout.setBackgroundResource(R.drawable.bg_radius_button_middle);
				}
			}
			
			//创建标记标签并加入职业信息项显示布局
			TextView occupationCheck = new TextView(this);
			//分别设定不同的ID号
			occupationCheck.setId((i << 2) + 1);
			occupationCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			occupationCheck.setTextColor(this.getResources().getColor(R.color.fh_username_color));
			occupationCheck.setSingleLine(true);
			occupationCheck.setText(this.getResources().getString(R.string.fh_occupation_default));
			// INVISIBLE keeps the label's width in the layout, so the value container, placed
			// RIGHT_OF it, starts after that width even though the label is not drawn.
			occupationCheck.setVisibility(View.INVISIBLE);
			LayoutParams checkParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			checkParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			occupationLayout.addView(occupationCheck, checkParams);
			
			//创建标签并加入职业信息项显示布局
			TextView occupationName = new TextView(this);
			//分别设定不同的ID号
			occupationName.setId((i << 2) + 2);
			occupationName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			occupationName.setTextColor(this.getResources().getColor(R.color.fh_username_color));
			occupationName.setSingleLine(true);
			occupationName.setText(this.getResources().getString(R.string.fh_occupation_name));
			LayoutParams nameParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// The name label has only a vertical-centre rule, so it sits at the row's left edge,
			// in the same spot as the hidden check label.
			occupationLayout.addView(occupationName, nameParams);

			//创建标签并加入职业信息项显示布局
			TextView occupationValue = new TextView(this);
			//分别设定不同的ID号
			occupationName.setId((i << 2) + 3);
			occupationValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			occupationValue.setTextColor(this.getResources().getColor(R.color.fh_gray));
			occupationValue.setHint(this.getResources().getString(R.string.fh_send_occupation_name));
			occupationValue.setHintTextColor(this.getResources().getColor(R.color.fh_dark_gray));
			occupationValue.setMaxLines(1);
			occupationValue.setEllipsize(TextUtils.TruncateAt.END);
			// A missing or "null" company leaves the text empty, so the hint is shown instead.
			if(((OccupationInfo)occupations.get(i)).getCompany() == null ||
					((OccupationInfo)occupations.get(i)).getCompany().equals("null")) {
				occupationValue.setText("");
			}else {
				occupationValue.setText(((OccupationInfo)occupations.get(i)).getCompany());
			}
			LayoutParams value2Params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			value2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			value2Params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			RelativeLayout positionLayout = new RelativeLayout(this);
			// The value is right-aligned inside its own container, so a short company name sits at
			// the right edge and a long one is cut to one line with an ending ellipsis.
			positionLayout.addView(occupationValue, value2Params);
			RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			valueParams.addRule(RelativeLayout.RIGHT_OF, (i << 2) + 1);
			valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			valueParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// The 16 dp left gap in pixels; at density 2.0 that is 32 px.
			valueParams.setMargins((int)(16 * displayDensity), 0, 0, 0);
			occupationLayout.addView(positionLayout, valueParams);
			
			//将职业信息项显示布局加入LinearLayout中
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			//隐藏“添加工作”和箭头
			if(occupations.size() == 1) {
				if(((OccupationInfo)occupations.get(i)).getCompany() != null &&
						!((OccupationInfo)occupations.get(i)).getCompany().equals("null") &&
						!((OccupationInfo)occupations.get(i)).getCompany().equals("")) {
					occupationArrow.setVisibility(View.VISIBLE);
					occupationText.setVisibility(View.VISIBLE);
				}else {
					occupationArrow.setVisibility(View.GONE);
					occupationText.setVisibility(View.GONE);
				}
			}else if(occupations.size() >= 5) {
				occupationArrow.setVisibility(View.GONE);
				occupationText.setVisibility(View.GONE);
			}else {
				occupationArrow.setVisibility(View.VISIBLE);
				occupationText.setVisibility(View.VISIBLE);
			}
			//显示职业信息项
			occupationContainer.addView(occupationLayout, layoutParams);
			
			//设置监听器
			occupationLayout.setOnClickListener(new OccupationClickListener(this, occupationId));
		}
		
		if(userProfile.getEduSchool() == null || userProfile.getEduSchool().equals("null")) {
			universityText.setText("");
		}else {
			universityText.setText(userProfile.getEduSchool());
		}
		
		if(userProfile.getEduDepartment() == null || userProfile.getEduDepartment().equals("null")) {
			departmentText.setText("");
		}else {
			departmentText.setText(userProfile.getEduDepartment());
		}
		
		// Years fall back to "" separately, so a missing end year shows e.g. "2012-" and a missing
		// start year shows "-2016"; the row is blank only when both are missing.
		String startYear = userProfile.getEduStart() == null || userProfile.getEduStart().equals("null") ?
				"" : userProfile.getEduStart();
		String endYear = userProfile.getEduEnd() == null || userProfile.getEduEnd().equals("null") ?
				"" : userProfile.getEduEnd();
		if(startYear.equals("") && endYear.equals("")) {
			inschoolText.setText("");
		}else {
			inschoolText.setText(startYear + "-" + endYear);
		}
	}

	/**
	 * A second Handler, PhotoHandler, is created with this activity; the lint warning about
	 * handler leaks is silenced for it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PhotoHandler(this);
}
