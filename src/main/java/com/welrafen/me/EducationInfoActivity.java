/*
 * Read-only screen that shows a university, a department and a study period passed in as Intent
 * extras. Each value is cleaned before display, and the back button closes the screen.
 */
package com.welrafen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

public class EducationInfoActivity extends Activity implements View.OnClickListener
{
	private Button backButton = null;
	private TextView universityText = null;
	private TextView departmentText = null;
	private TextView timeText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edu_info);
		
		String university = getIntent().getStringExtra("university");
		String department = getIntent().getStringExtra("department");
		String inschoolStartTime = getIntent().getStringExtra("inschool_time_start");
		String inschoolEndTime = getIntent().getStringExtra("inschool_time_end");
		
		backButton = (Button) findViewById(R.id.back_button);
		universityText = (TextView) findViewById(R.id.university_text);
		departmentText = (TextView) findViewById(R.id.department_text);
		timeText = (TextView) findViewById(R.id.time_text);
		
		backButton.setOnClickListener(EducationInfoActivity.this);
		
		// 毕业大学
		if (university == null || university.equals("null")) {
			// The literal text "null" counts as missing, the same as a real null, and shows as
			// empty.
			universityText.setText(""); 
		} else {
			universityText.setText(university);
		}
		
		// 所在学院
		if (department == null || department.equals("null")) {
			departmentText.setText("");
		} else {
			departmentText.setText(department);
		}
		
		// Both ends are normalised to "" first, so the range check below can call equals without a
		// null check.
		if (inschoolStartTime == null || inschoolStartTime.equals("null")) {
			inschoolStartTime = "";
		}
		if (inschoolEndTime == null || inschoolEndTime.equals("null")) {
			inschoolEndTime = "";
		}
		
		if (inschoolStartTime.equals("") && inschoolEndTime.equals("")) {
			timeText.setText("");
		} else {
			// If only one end is known, the dash still shows, giving "start-" or "-end". When both
			// are known, they are joined as "start-end".
			timeText.setText(inschoolStartTime+"-"+inschoolEndTime);
		}
	}
	
	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.back_button) {
			finish();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Paired with onPause so that Umeng analytics counts the time this screen is in front.
		MobclickAgent.onResume(EducationInfoActivity.this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(EducationInfoActivity.this);
	}
}
