/*
 * Edits one stored occupation entry of the signed-in user, or deletes it. onCreate loads the entry
 * by user id and the occup_id extra and shows each field, with null or the literal "null" as
 * blank. Save stays disabled until the company field holds text. Industry and working years are
 * chosen in other screens, started with request codes 1 and 2; their results update the display
 * and the industry, yearStart and yearEnd fields. Save collects every field into
 * EditOccupationInfoTask, while the action button runs DeleteOccupationTask on the same id;
 * come_from "DaKaApply" hides that button.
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
import com.welrafen.data.AppDao;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

public class EditOccupationInfoActivity extends Activity implements
		TextWatcher, View.OnClickListener {
	private Button cancelButton = null;
	private TextView saveButton = null;

	private RelativeLayout industryLayout = null;
	private TextView industryText = null;
	private EditText companyEdit = null;
	private EditText jobTitleEdit = null;
	private EditText descriptionEdit = null;

	private RelativeLayout workYearsLayout = null;
	private TextView yearsText = null;

	private TextView actionButton = null;
	/**
	 * Passed to the industry picker as its "industry" extra and replaced by the picker's result.
	 */
	private String industry = "";
	/**
	 * Only used to place the cursor after the prefilled company name.
	 */
	private String companyName = "";
	/**
	 * The years are never typed on this screen. They change only in onCreate and from the request
	 * 2 result, and go to the save task as they are.
	 */
	private String yearStart = "";
	private String yearEnd = "";
	AppDao dataHelper = null;
	SessionInfo userInfo = null;
	private OccupationInfo occupationInfo = null;
	/**
	 * Id of the entry being edited, shared by the save and delete tasks.
	 */
	private String occupId = "";
	private String comeFrom = null;
	private InputMethodManager inputManager = null;
	private EditOccupationInfoTask saveTask = null;
	private DeleteOccupationTask removeTask = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				industry = data.getStringExtra("industry");
				industryText.setText(industry);
				break;
			case 2:
				yearStart = data.getStringExtra("year_start");
				yearEnd = data.getStringExtra("year_end");
				// Both years are joined with a dash, so "2010" and "2015" become "2010-2015".
				yearsText.setText(yearStart + "-" + yearEnd);
				break;
			default:
				break;
			}
			// Every RESULT_OK, whatever its request code, re-checks the save rule. Picking an
			// industry or years changes no watched EditText, so onTextChanged would not fire. Only
			// the company field decides.
			if (companyEdit.getText().toString().equals("")) {
				saveButton.setEnabled(false);
				saveButton
						.setTextColor(getResources().getColorStateList(R.color.lightgray));
			} else {
				saveButton.setTextColor(getResources().getColorStateList(R.color.green));
				saveButton.setEnabled(true);
			}
		}
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	public void onClick(View v) {
		if (v.getId() == R.id.nav_left_button) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		} else if (v.getId() == R.id.nav_right_button_Linear) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// These locals shadow the fields. Text is read fresh from the views, while the years
			// come from the fields, since only the picker sets them.
			String occupId = this.occupId;
			String companyName = companyEdit.getText().toString();
			String jobTitle = jobTitleEdit.getText().toString();
			// Industry is read from the label, which matches the industry field after onCreate or
			// a picker result.
			String industry = industryText.getText().toString();
			String description = descriptionEdit.getText().toString();

			String yearStart = this.yearStart;
			String yearEnd = this.yearEnd;
			saveTask = new EditOccupationInfoTask(
					EditOccupationInfoActivity.this, userInfo, occupId,
					companyName, jobTitle, industry, description, yearStart,
					yearEnd);
			// The same seven values go to both the constructor and execute, in this order.
			saveTask.execute(new String[] { occupId, companyName, jobTitle, industry,
					description, yearStart, yearEnd });
		} else if (v.getId() == R.id.industry_Relative) {
			Intent intent = new Intent();
			intent.putExtra("industry", industry);
			intent.setClass(EditOccupationInfoActivity.this,
					SelectIndustryActivity.class);
			// onActivityResult matches request code 1 to read the "industry" extra back.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.hold);

		} else if (v.getId() == R.id.workingyears_Relative) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent = new Intent();
			intent.putExtra("year_start", yearStart);
			intent.putExtra("year_end", yearEnd);
			intent.setClass(EditOccupationInfoActivity.this,
					EditWorkingTimeActivity.class);
			// Request code 2 returns "year_start" and "year_end", which onActivityResult joins for
			// the label.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.hold);
		} else if (v.getId() == R.id.action_btn) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			String occupId = this.occupId;
			removeTask = new DeleteOccupationTask(
					EditOccupationInfoActivity.this, userInfo, occupId);
			// Deletes by id only; the values on screen are not sent.
			removeTask.execute(new String[] { occupId });
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_occupationinfo);
		comeFrom = this.getIntent().getStringExtra("come_from");
		occupId = this.getIntent().getStringExtra("occup_id");
		dataHelper = new AppDao(this);
		userInfo = dataHelper.getLoginAccount();
		// The lookup result is used directly below, so the occup_id extra has to name an existing
		// entry of this user.
		occupationInfo = dataHelper.getOccupationById(userInfo.getUserId(),
				occupId);
		inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		cancelButton = (Button) findViewById(R.id.nav_left_button);
		saveButton = (TextView) findViewById(R.id.nav_right_button_Linear);
		industryLayout = (RelativeLayout) findViewById(R.id.industry_Relative);
		industryText = (TextView) findViewById(R.id.industry_value_text);
		companyEdit = (EditText) findViewById(R.id.company_name_value);
		jobTitleEdit = (EditText) findViewById(R.id.job_title_value);
		descriptionEdit = (EditText) findViewById(R.id.description_value_text);
		workYearsLayout = (RelativeLayout) findViewById(R.id.workingyears_Relative);
		yearsText = (TextView) findViewById(R.id.years_value_text);
		actionButton = (TextView) findViewById(R.id.action_btn);

		// Each text field follows the same rule: null or the literal "null" shows as blank.
		// Position and description are not kept in fields; they are read back from the views on
		// save.
		if (occupationInfo.getIndustry() != null
				&& !occupationInfo.getIndustry().equals("null")) {
			industry = occupationInfo.getIndustry();
			industryText.setText(occupationInfo.getIndustry());
		} else {
			industry = "";
			industryText.setText("");
		}
		if (occupationInfo.getCompany() != null
				&& !occupationInfo.getCompany().equals("null")) {
			companyName = occupationInfo.getCompany();
			companyEdit.setText(occupationInfo
					.getCompany());
		} else {
			companyName = "";
			companyEdit.setText("");
		}
		if (occupationInfo.getPosition() != null
				&& !occupationInfo.getPosition().equals("null")) {
			jobTitleEdit.setText(occupationInfo
					.getPosition());
		} else {
			jobTitleEdit.setText("");
		}
		if (occupationInfo.getOccupPservice() != null
				&& !occupationInfo.getOccupPservice().equals("null")) {
			descriptionEdit
					.setText(occupationInfo.getOccupPservice());
		} else {
			descriptionEdit.setText("");
		}
		// Years also treat the empty string as missing, so both fields end up as non-null strings.
		if (occupationInfo.getWorkStart() != null
				&& !occupationInfo.getWorkStart().equals("null")
				&& !occupationInfo.getWorkStart().equals("")) {
			yearStart = occupationInfo.getWorkStart();
		} else {
			yearStart = "";
		}
		if (occupationInfo.getWorkEnd() != null
				&& !occupationInfo.getWorkEnd().equals("null")
				&& !occupationInfo.getWorkEnd().equals("")) {
			yearEnd = occupationInfo.getWorkEnd();
		} else {
			yearEnd = "";
		}
		// The label is blank only when both years are missing. One known year still shows a dash,
		// so a start of "2010" with no end gives "2010-".
		if (yearStart.equals("") && yearEnd.equals("")) {
			yearsText.setText("");
		} else {
			yearsText.setText(yearStart + "-" + yearEnd);
		}
		// Focus and cursor go to the end of the company name, the field that decides whether save
		// is allowed.
		companyEdit.requestFocus();
		companyEdit.setSelection(companyName.length());
		companyEdit.addTextChangedListener(this);
		jobTitleEdit.addTextChangedListener(this);
		descriptionEdit.addTextChangedListener(this);
		// All setText calls ran before the watchers were attached. So save starts disabled, even
		// for a complete entry, until something is edited or picked.
		saveButton.setEnabled(false);
		saveButton.setTextColor(this.getResources()
				.getColor(R.color.lightgray));
		if (comeFrom!=null && comeFrom.equals("DaKaApply")) {
			actionButton.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		industryLayout.setOnClickListener(this);
		workYearsLayout.setOnClickListener(this);
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Same rule as after a picker result: a non-empty company name is the only requirement.
		if (companyEdit.getText().toString().equals("")) {
			saveButton.setEnabled(false);
			saveButton
					.setTextColor(getResources().getColorStateList(R.color.lightgray));
		} else {
			saveButton.setTextColor(getResources().getColorStateList(R.color.green));
			saveButton.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
