/*
 * Collects one job entry (industry, company, position, description and work years) and submits it
 * through SaveOccupationTask2. The industry and the work years come from SelectIndustryActivity
 * and EditWorkingTimeActivity, which are started for results with request codes 1 and 2 and passed
 * the current values; onActivityResult stores and displays what they return. Any edit in the three
 * text fields, or any successful child result, makes the save text active. Saving hides the
 * keyboard and passes the login fields plus the form values to the task as one ordered string
 * array.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.SelectIndustryActivity;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;

public class AddOccupationInfoActivity extends Activity implements TextWatcher, View.OnClickListener
{

	
	private Button backButton = null;
	private TextView saveText = null;
	private RelativeLayout industryLayout = null;
	private TextView industryText = null;
	private EditText companyInput = null;
	private EditText positionInput = null;
	private EditText descriptionInput = null;
	private RelativeLayout workTimeLayout = null;
	private TextView workTimeText = null;
	
	//当前用户相关
	LocalUserStore session = null;
	UserInfo credentials = null;
	
	//软键盘管理
	private InputMethodManager inputMethodManager = null;
	
	//保存职业信息的任务
	private SaveOccupationTask2 saveTask = null;

	
	/**
	 * Empty until the industry picker returns; it is sent back to the picker as the industry extra
	 * each time the picker opens.
	 */
	private String selectedIndustry = "";
	/**
	 * Start and end years from the work-time editor; both are sent back to it when it reopens and
	 * are shown as start-end.
	 */
	private String startYear = "";
	private String endYear = "";
	
	
	@Override
	public void afterTextChanged(Editable s) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.id_button_back)
		{
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}
		else if (v.getId() == R.id.id_textview_save)
		{
			//将软键盘收起来
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			String userId = this.credentials.getAccount();
			String sessionId = this.credentials.getEncryptPwd();
			String category = this.credentials.getSessionId();
			String deviceToken = this.credentials.getAndroidToken();
			String appKey = "welrafen";
			
			String companyName = this.companyInput.getText().toString();
			String position = this.positionInput.getText().toString();
			// The industry is read from the label rather than selectedIndustry; once a result has
			// arrived the label holds selectedIndustry.
			String industry = this.industryText.getText().toString();
			String description = this.descriptionInput.getText().toString();
			String startTime = this.startYear;
			String endTime = this.endYear;
			
			this.saveTask = new SaveOccupationTask2(this);
		    // The task receives eleven values by position in this order: four login fields, the
		    // app key, then company, position, industry, description, start year and end year.
		    this.saveTask.execute(new String[]{userId,sessionId,category,deviceToken,appKey,companyName,position,industry,description,startTime,endTime});
		}
		else if (v.getId() == R.id.id_relativelayout_edit_industry)
		{
			Intent intent = new Intent();
			intent.putExtra("industry", this.selectedIndustry);
			intent.setClass(this, SelectIndustryActivity.class);
			// Request code 1 routes the returned data to the industry branch of onActivityResult.
			this.startActivityForResult(intent, 1);
			// Called right after starting the child so the child opens with these enter and exit
			// animations.
			this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
		else if (v.getId() == R.id.id_relativelayout_edit_work_time)
		{
			Intent intent = new Intent();
			intent.putExtra("year_start", this.startYear);
			intent.putExtra("year_end", this.endYear);
			intent.setClass(this, EditWorkingTimeActivity.class);
			// Request code 2 routes the returned years to the work-time branch.
			this.startActivityForResult(intent, 2);
			this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_occupation_info);
		
		this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 

		this.session = new LocalUserStore(this);
		this.credentials = session.getLoginInfo();
		
		this.backButton = (Button) this.findViewById(R.id.id_button_back);
		this.saveText = (TextView) this.findViewById(R.id.id_textview_save);
		this.industryLayout = (RelativeLayout) this.findViewById(R.id.id_relativelayout_edit_industry);
		this.industryText = (TextView) this.findViewById(R.id.id_textview_industry_content);
		this.companyInput = (EditText) this.findViewById(R.id.id_edittext_detailcompany);
		this.positionInput = (EditText) this.findViewById(R.id.id_edittext_detailposition);
		this.descriptionInput = (EditText) this.findViewById(R.id.id_edittext_job_description);
		this.workTimeLayout = (RelativeLayout) this.findViewById(R.id.id_relativelayout_edit_work_time);
		this.workTimeText = (TextView) this.findViewById(R.id.id_textview_work_time_content);
				
		//绑定事件处理
		this.backButton.setOnClickListener(this);
		this.saveText.setOnClickListener(this);
		this.industryLayout.setOnClickListener(this);
		this.workTimeLayout.setOnClickListener(this);
		this.companyInput.addTextChangedListener(this);
		this.positionInput.addTextChangedListener(this);
		this.descriptionInput.addTextChangedListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child screen leaves all values and the save state unchanged.
		if (resultCode == RESULT_OK)
		{
			// Any successful result, whatever its request code, makes save active.
			this.saveText.setTextColor(this.getResources().getColor(R.color.setting_title_color));
			this.saveText.setEnabled(true);
			
			switch(requestCode)
			{
			case 1:
				{
					//设置行业信息
					this.selectedIndustry = data.getStringExtra("industry");
					this.industryText.setText(this.selectedIndustry);
					
					break;
				}
			case 2:
				{
					//设置修改职业时间数据
					this.startYear = data.getStringExtra("year_start");
					this.endYear = data.getStringExtra("year_end");
					
					// For years "2010" and "2015" the label reads "2010-2015".
					this.workTimeText.setText(this.startYear+"-"+this.endYear);
					break;
				}
			}
		}
	}

	

	

	@Override
	protected void onPause() 
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Every text change makes save active, including one that empties a field; nothing here
		// disables it again.
		this.saveText.setTextColor(this.getResources().getColor(R.color.setting_title_color));
		this.saveText.setEnabled(true);
	}

	

		
}
