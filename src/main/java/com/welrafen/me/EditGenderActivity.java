/*
 * Shows two rows, male and female, with a check mark on the chosen one. onCreate reads the stored
 * sex for the logged-in user from LocalUserStore and marks the matching row. Tapping a row updates
 * selectedGender and the marks and enables confirm. Both the title back button and the hardware
 * back key close the screen with the same slide animation.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Lets the user pick a gender as "M" or "F". The choice is saved by SaveGenderTask and is sent
 * only when confirm is tapped.
 */
public class EditGenderActivity extends Activity implements View.OnClickListener{
	private Button backButton = null;
	private TextView confirmText = null;
	private RelativeLayout maleLayout = null;
	private RelativeLayout femaleLayout = null;
	private ImageView maleCheck = null;
	private ImageView femaleCheck = null;
	LocalUserStore dataService = null;
	UserInfo loginInfo = null;
	/**
	 * Holds "M", "F", or whatever the store returned, including null, "null" or ""; confirm sends
	 * it unchanged.
	 */
	private String selectedGender = null;
	private SaveGenderTask genderTask = null;

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.title_back) {
			this.finish();
			// The transition is set right after finish so the closing screen uses the slide pair
			// instead of the default animation.
			this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
		}else if(view.getId() == R.id.title_confirm) {
			String userId = loginInfo.getAccount();
			String userName = loginInfo.getEncryptPwd();
			String password = loginInfo.getSessionId();
			String token = loginInfo.getAndroidToken();
			String device = "welrafen";
			// If no row was tapped, this is still the value read in onCreate.
			String gender = this.selectedGender;
			
			genderTask = new SaveGenderTask(this, gender);
			genderTask.execute(new String[] {userId, userName, password,
					token, device, gender});
		}else if(view.getId() == R.id.ll_gender_male){
			// After a tap exactly one check mark is shown, and confirm is enabled even when the
			// tapped row was already selected.
			this.selectedGender = "M";
			maleCheck.setVisibility(View.VISIBLE);
			femaleCheck.setVisibility(View.GONE);
			confirmText.setTextColor(this.getResources().getColorStateList(R.color.fh_green));
			confirmText.setEnabled(true);
		}else if(view.getId() == R.id.ll_gender_female) {
			this.selectedGender = "F";
			maleCheck.setVisibility(View.GONE);
			femaleCheck.setVisibility(View.VISIBLE);
			confirmText.setTextColor(this.getResources().getColorStateList(R.color.fh_green));
			confirmText.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_gender);
		
		dataService = new LocalUserStore(this);
		loginInfo = dataService.getLoginInfo();
		
		backButton = (Button)this.findViewById(R.id.title_back);
		confirmText = (TextView)this.findViewById(R.id.title_confirm);
		maleLayout = (RelativeLayout)this.findViewById(R.id.ll_gender_male);
		femaleLayout = (RelativeLayout)this.findViewById(R.id.ll_gender_female);
		maleCheck = (ImageView)this.findViewById(R.id.iv_gender_male_check);
		femaleCheck = (ImageView)this.findViewById(R.id.iv_gender_female_check);

		backButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		
		// A stored text of "null" is treated like a missing value, leaving both marks hidden.
		this.selectedGender = dataService.getUserSex(loginInfo.getUserId());
		if(selectedGender == null || selectedGender.equals("null") || selectedGender.equals("")) {
			maleCheck.setVisibility(View.GONE);
			femaleCheck.setVisibility(View.GONE);
		}else {
			// Any value other than "M" or "F" leaves both marks as the layout set them.
			if(selectedGender.equals("M")) {
				maleCheck.setVisibility(View.VISIBLE);
				femaleCheck.setVisibility(View.GONE);
			}else if(selectedGender.equals("F")) {
				maleCheck.setVisibility(View.GONE);
				femaleCheck.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide animation but still passes the event on to super and returns its
		// result.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause here mirrors the MobclickAgent.onResume call in onResume below.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
