/*
 * Edits the company and position of one stored work-history entry, chosen by the "occup_id" intent
 * extra. onCreate reads the entry through AppDao and prefills both fields. onTextChanged copies
 * both fields back into that same object on every keystroke and enables save only when both are
 * non-empty. The save click reads every value from the object and hands them to
 * EditOccupationTask; this screen makes no AppDao write of its own.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

/** 编辑工作经历 */
public class EditOccupationActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	private Button cancelButton = null;
	private TextView saveButton = null;
	private EditText companyEdit = null;
	private EditText positionEdit = null;
	AppDao dataHelper = null;
	SessionInfo currentUser = null;
	/**
	 * Id from the "occup_id" extra; null if the extra is absent.
	 */
	private String occupId = null;
	/**
	 * Entry object shared between the fields and the save click; onTextChanged keeps its company
	 * and position in step with the text.
	 */
	private OccupationInfo occupation = null;
	private InputMethodManager inputMethodManager = null;
	private EditOccupationTask saveTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_daka_occupationedit);

		occupId = getIntent().getStringExtra("occup_id");

		dataHelper = new AppDao(this);
		currentUser = dataHelper.getLoginAccount();
		// Looks up the entry using the current user id, passed for both leading arguments,
		// together with occupId.
		occupation = dataHelper.getOccupation(currentUser.getUserId(),
				currentUser.getUserId(), occupId);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		cancelButton = (Button) findViewById(R.id.daka_back_btn);
		saveButton = (TextView) findViewById(R.id.daka_save_btn);
		companyEdit = (EditText) findViewById(R.id.occup_company_edit);
		positionEdit = (EditText) findViewById(R.id.occup_position_edit);

		// Position is shown only when company is set: with company "" both fields are blank, and
		// with company "Acme" and position null only company is filled. The cursor goes after the
		// company text.
		if (occupation.getCompany() == null
				|| occupation.getCompany().equals("")) {
			companyEdit.setText("");
			positionEdit.setText("");
			companyEdit.setSelection(0);
		} else if (occupation.getPosition() == null
				|| occupation.getPosition().equals("")) {
			companyEdit.setText(occupation.getCompany());
			positionEdit.setText("");
			companyEdit.setSelection(occupation.getCompany().length());
		} else {
			companyEdit.setText(occupation.getCompany());
			positionEdit.setText(occupation.getPosition());
			companyEdit.setSelection(occupation.getCompany().length());
		}

		// Save keeps its layout state until the first edit triggers onTextChanged.
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		companyEdit.addTextChangedListener(this);
		positionEdit.addTextChangedListener(this);
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		// Written on every change in either field, so the object holds the current field text
		// whenever save is pressed.
		occupation.setCompany(companyEdit.getText().toString());
		occupation.setPosition(positionEdit.getText().toString());

		// 设置保存按钮是否可用
		if (companyEdit.getText().toString().equals("")
				|| positionEdit.getText().toString().equals("")) {
			// Reached when either field is empty, for example company "Acme" with position "".
			saveButton.setEnabled(false);
			saveButton.setTextColor(getResources().getColor(
					R.color.textGrayMiddle));
		} else {
			saveButton.setTextColor(getResources().getColor(
					R.color.actionbar_text_color));
			saveButton.setEnabled(true);
		}
	}

	@Override
	protected final void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected final void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected final void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.daka_back_btn:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			finish();

			break;
		case R.id.daka_save_btn:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Values not shown on this screen (id, user, dates, remark) are sent exactly as
			// loaded.
			String id = occupation.getOccupId();
			String company = occupation.getCompany();
			String position = occupation.getPosition();
			String userId = occupation.getUserId();
			String startDate = occupation.getWorkStart();
			String endDate = occupation.getWorkEnd();
			String remark = occupation.getOccupPservice();
			saveTask = new EditOccupationTask(this, this, currentUser,
					occupation);
			// The task takes these seven strings in this fixed order.
			saveTask.execute(id, company, position, userId, startDate, endDate,
					remark);

			break;
		}
	}
}
