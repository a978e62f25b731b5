/*
 * Displays occupation details handed over as Intent string extras in read-only text fields. Each
 * value that is missing or equal to the literal string "null" is shown as empty text, and the
 * start and end working times are joined with a hyphen.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrafen.R;

public class OccupationInfoActivity extends Activity implements View.OnClickListener {

	// 返回按钮
	private Button backButton = null;

	private TextView industryText = null;

	private TextView companyText = null;

	private TextView positionText = null;

	private TextView businessText = null;

	private TextView workingTimeText = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.to_previous_act_btn) {
			// 关闭当前页面
			OccupationInfoActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.occupation_info);

		// Any of the six extras may be absent; getStringExtra then returns null, which the checks
		// below turn into empty text.
		String industry = this.getIntent().getStringExtra("industry");
		String company = this.getIntent().getStringExtra("company");
		String position = this.getIntent().getStringExtra("position");
		String mainBusiness = this.getIntent().getStringExtra("main_business");
		String workingTimeStart = this.getIntent().getStringExtra("working_time_start");
		String workingTimeEnd = this.getIntent().getStringExtra("working_time_end");

		// 返回按钮
		this.backButton = ((Button) findViewById(R.id.to_previous_act_btn));
		// 所在行业文本
		this.industryText = ((TextView) findViewById(R.id.industry_value));
		// 公司文本
		this.companyText = ((TextView) findViewById(R.id.company_value));
		// 职位文本
		this.positionText = ((TextView) findViewById(R.id.position_value));
		// 主营业务文本
		this.businessText = ((TextView) findViewById(R.id.main_business_value));
		// 工作时间文本
		this.workingTimeText = ((TextView) findViewById(R.id.working_time_value));

		// 注册返回按钮的响应方法
		this.backButton.setOnClickListener(this);

		// 如果行业名称不为空
		if (industry != null && !industry.equals("null")) {
			// The string "null" is treated like a missing value, so it never appears on screen.
			this.industryText.setText(industry);
		} else {
			// 如果行业名称为空，显示为空白
			this.industryText.setText("");
		}
		// 如果公司信息不为空
		if (company != null && !company.equals("null")) {
			this.companyText.setText(company);
		} else {
			// 如果公司信息为空，显示为空白
			this.companyText.setText("");
		}
		// 如果职位信息不为空
		if (position != null && !position.equals("null")) {
			this.positionText.setText(position);
		} else {
			// 如果职位信息为空，显示为空白
			this.positionText.setText("");
		}
		// 如果主营业务不为空
		if (mainBusiness != null && !mainBusiness.equals("null")) {
			this.businessText.setText(mainBusiness);
		} else {
			// 如果主营业务为空，显示为空白
			this.businessText.setText("");
		}

		// Missing times become empty strings so they can be joined, e.g. start "9:00" and end
		// "18:00" show "9:00-18:00", start "9:00" alone shows "9:00-", and both missing leave the
		// field empty rather than showing a lone hyphen.
		if (workingTimeStart == null || workingTimeStart.equals("null")) {
			workingTimeStart = "";
		}
		if (workingTimeEnd == null || workingTimeEnd.equals("null")) {
			workingTimeEnd = "";
		}
		if (workingTimeStart.equals("") && workingTimeEnd.equals("")) {
			this.workingTimeText.setText("");
		} else {
			this.workingTimeText.setText(workingTimeStart + "-" + workingTimeEnd);
		}
	}

	/**
	 * The analytics pause and resume calls form a pair around each foreground period.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
