/*
 * Shows a form for applying to join a group, pre-filled from the logged-in user's stored profile
 * and occupation. The group id and the title come from the launching intent. The activity is its
 * own TextWatcher on the industry label and the two inputs, so every edit re-runs one check:
 * submit is enabled only while all three are non-empty. Tapping the industry row opens
 * SelectIndustryActivity with request code 1, and the chosen industry is written back into the
 * label, which fires the watcher again. Submit passes the credentials, the group id and the three
 * field values to ApplyJoinGroupTask.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.SelectIndustryActivity;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;

public class ApplyJoinGroupActivity extends Activity implements TextWatcher,View.OnClickListener {
	private Button backButton = null;
	private TextView titleView = null;
	private TextView provinceView = null;
	private TextView cityView = null;
	private RelativeLayout industryRow = null;
	private TextView industryText = null;
	private EditText contactNameInput = null;
	private EditText contactPhoneInput = null;
	private Button submitButton = null;

	/**
	 * Read once in onCreate; a missing login would fail there at getUserId.
	 */
	LocalUserStore userSession = null;
	UserInfo accountInfo = null;
	private Account locationInfo = null;
	/**
	 * Stored occupation record that supplies the initial industry, contact name and phone.
	 */
	private OccupationInfo applyFormInfo = null;

	/**
	 * Read from the "group_id" extra; it is null if the launcher omitted it, and it is sent to the
	 * task unchanged.
	 */
	private String groupId = null;
	/**
	 * Replaced on every submit tap, because an AsyncTask instance can be executed only once.
	 */
	private ApplyJoinGroupTask applyTask = null;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_common_tab);

		userSession = new LocalUserStore(this);
		accountInfo = userSession.getLoginInfo();
		locationInfo = userSession.getUserProfile(accountInfo.getUserId());
		applyFormInfo = userSession.getCurrentOccupation(accountInfo.getUserId());

		backButton = (Button)findViewById(R.id.title_back_btn);
		titleView = (TextView)findViewById(R.id.title_txt_tv);
		provinceView = (TextView)findViewById(R.id.tab_input_groups_region_province_tv);
		cityView = (TextView)findViewById(R.id.tab_input_groups_region_city_tv);
		industryRow = (RelativeLayout)findViewById(R.id.tab_input_groups_item_profession_rl);
		industryText = (TextView)findViewById(R.id.tab_input_groups_industry_value_tv);
		contactNameInput = (EditText)findViewById(R.id.tab_input_groups_contacter_et);
		contactPhoneInput = (EditText)findViewById(R.id.tab_input_groups_phone_et);
		submitButton = (Button)findViewById(R.id.group_setting_confirm_btn);
		
		Intent in = this.getIntent();
		groupId = in.getStringExtra("group_id");
		String menuNameString = in.getStringExtra("topbar_middle");
		
		titleView.setText(menuNameString);
		
		this.backButton.setOnClickListener(this);
		this.industryRow.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// Stored values may be null or the literal text "null"; both show as empty, e.g. a
		// province of "null" becomes "".
		String provinceValue = locationInfo.getCurrentProvince()!=null&&!locationInfo.getCurrentProvince().equals("null")?locationInfo.getCurrentProvince():"";
		String cityValue = locationInfo.getCurrentCity()!=null&&!locationInfo.getCurrentCity().equals("null")?locationInfo.getCurrentCity():"";
		this.provinceView.setText(provinceValue);
		this.cityView.setText(cityValue);
		
		String industryTextString = applyFormInfo.getIndustry()!= null &&!applyFormInfo.getIndustry().equals("null")?applyFormInfo.getIndustry():"";
		String contactNameString = applyFormInfo.getContacter()!= null &&!applyFormInfo.getContacter().equals("null")?applyFormInfo.getContacter():"";
		String contactPhoneString = applyFormInfo.getPhone()!= null &&!applyFormInfo.getPhone().equals("null")?applyFormInfo.getPhone():"";
		this.industryText.setText(industryTextString);
		this.contactNameInput.setText(contactNameString);
		this.contactPhoneInput.setText(contactPhoneString);
		
		// The watchers are attached only after pre-filling, so those setText calls did not notify
		// them; the initial button state is therefore computed by hand below.
		this.industryText.addTextChangedListener(this);
		this.contactNameInput.addTextChangedListener(this);
		this.contactPhoneInput.addTextChangedListener(this);

		// submitting needs all three fields filled in
		if(industryText.getText().toString().equals("")||contactNameInput.getText().toString().equals("")||contactPhoneInput.getText().toString().equals(""))
		{
			// Text colour is changed together with the enabled flag so the disabled state is
			// visible.
			this.submitButton.setTextColor(getResources().getColor(R.color.action_bar_button_text_disabled_color));
			this.submitButton.setEnabled(false);
		}else{
			this.submitButton.setTextColor(getResources().getColor(R.color.action_bar_button_text_color));
			this.submitButton.setEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_back_btn)
		{
			this.finish();
		}else if(v.getId()==R.id.tab_input_groups_item_profession_rl)
		{
			Intent in = new Intent();
			// Sends the current industry under "industry" so the selector receives the existing
			// value.
			in.putExtra("industry", this.industryText.getText().toString());
			in.setClass(ApplyJoinGroupActivity.this, SelectIndustryActivity.class);
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult(in,1);
			// Must follow startActivityForResult to replace the default transition for this
			// launch.
			this.overridePendingTransition(R.anim.group_common_menu_enter, R.anim.group_common_menu_exit); 
		}else if(v.getId()==R.id.group_setting_confirm_btn)
		{
			String account = accountInfo.getAccount();
			String password = accountInfo.getEncryptPwd();
			String session_id = accountInfo.getSessionId();
			String android_token = accountInfo.getAndroidToken();
			String group_id = this.groupId;
			String industry = this.industryText.getText().toString();
			String contacter = this.contactNameInput.getText().toString();
			String phone = this.contactPhoneInput.getText().toString();
			applyTask = new ApplyJoinGroupTask(ApplyJoinGroupActivity.this);
			
			// Nine positional values: account, password, session id, token, the fixed app flag,
			// group id, industry, contact name and phone.
			applyTask.execute(account,password,session_id,android_token,"welrafen",group_id,industry,contacter,phone);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 1:
				if(resultCode==Activity.RESULT_OK)
				{
					// Applied only on RESULT_OK, so a cancelled selection keeps the old text;
					// setText here fires onTextChanged and re-evaluates the submit button.
					this.industryText.setText(data.getStringExtra("industry"));
				}
				break;
			default:
				break;
		}
	}

	public void afterTextChanged(Editable s) {}
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
	/**
	 * Ignores which view changed and re-checks all three, e.g. clearing only the phone disables
	 * submit even though the other two are filled.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(industryText.getText().toString().equals("")||contactNameInput.getText().toString().equals("")||contactPhoneInput.getText().toString().equals(""))
		{
			this.submitButton.setTextColor(getResources().getColor(R.color.action_bar_button_text_disabled_color));
			this.submitButton.setEnabled(false);
		}else{
			this.submitButton.setTextColor(getResources().getColor(R.color.action_bar_button_text_color));
			this.submitButton.setEnabled(true);
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs the onResume and onPause calls to be paired.
		MobclickAgent.onResume(ApplyJoinGroupActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ApplyJoinGroupActivity.this);
	}
}
