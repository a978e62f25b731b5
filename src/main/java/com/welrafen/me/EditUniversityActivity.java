/*
 * Edits the user's university as free text and passes it to EditUniversityTask. onCreate fills the
 * field from the "university" extra, treating null as empty, and puts the cursor at the end. It
 * attaches the watcher only afterwards, so the prefill does not count as an edit. After the first
 * change, save turns green and enabled and stays that way. Cancel and save both hide the keyboard
 * before acting.
 */
package com.welrafen.me;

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
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

public class EditUniversityActivity extends Activity implements
		TextWatcher, View.OnClickListener {
	private Button cancelButton = null;
	private TextView saveButton = null;
	private EditText universityEdit = null;
	AppDao dataHelper = null;
	SessionInfo userInfo = null;
	private InputMethodManager inputManager = null;
	private EditUniversityTask saveTask = null;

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
			String name = universityEdit.getText().toString();
			saveTask = new EditUniversityTask(EditUniversityActivity.this,
					userInfo, name);
			// Only the current text is passed to execute; the session userInfo goes to the
			// constructor.
			saveTask.execute(new String[] { name });
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_university);
		inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		dataHelper = new AppDao(this);
		userInfo = dataHelper.getLoginAccount();

		cancelButton = (Button) findViewById(R.id.nav_left_button);
		saveButton = (TextView) findViewById(R.id.nav_right_button_Linear);
		universityEdit = (EditText) findViewById(R.id.university_edit);
		
		String edu = this.getIntent().getStringExtra("university");
		// A missing extra becomes an empty string, so setSelection gets position 0.
		if (edu == null) {
			edu = "";
		}
		universityEdit.setText(edu);
		universityEdit.setSelection(edu.length());
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Attached after setText, so the prefilled value does not enable save.
		universityEdit.addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// There is no content check. Any edit enables save, even clearing the field, so an empty
		// string can be submitted.
		saveButton.setTextColor(getResources().getColorStateList(R.color.green));
		saveButton.setEnabled(true);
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
