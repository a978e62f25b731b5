/*
 * Lets the signed-in user edit a free-text introduction and hands it to SaveIntroductionTask.
 * onCreate fills the field from the "introduction" extra and puts the cursor at the end. It also
 * shows how many of 50 characters remain. onTextChanged keeps that counter current and turns the
 * save button green and enabled after any edit. Cancel hides the keyboard and closes the screen;
 * save hides the keyboard and starts the task with the current text.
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

public class EditIntroductionActivity extends Activity implements
		TextWatcher, View.OnClickListener {
	private Button cancelButton = null;
	private TextView saveButton = null;
	private EditText introductionEdit = null;
	private TextView countText = null;
	AppDao dataHelper = null;
	SessionInfo userInfo = null;
	private InputMethodManager inputManager = null;
	/**
	 * A new task is built on every save press and stored here, replacing any earlier one.
	 */
	private SaveIntroductionTask saveTask = null;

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
			String intro = introductionEdit.getText().toString();
			saveTask = new SaveIntroductionTask(EditIntroductionActivity.this,
					userInfo, intro);
			saveTask.execute(new String[] { intro });
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_introduction);
		inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		dataHelper = new AppDao(this);
		// userInfo is the logged-in session from AppDao; it goes to the save task along with the
		// text.
		userInfo = dataHelper.getLoginAccount();

		cancelButton = (Button) findViewById(R.id.nav_left_button);
		saveButton = (TextView) findViewById(R.id.nav_right_button_Linear);
		introductionEdit = (EditText) findViewById(R.id.introduction_edit);
		countText = (TextView) findViewById(R.id.text_counter);
		String intro = this.getIntent().getStringExtra("introduction");
		// A missing extra becomes an empty string, so setText and setSelection below get a real
		// value and length 0.
		if (intro == null) {
			intro = "";
		}
		introductionEdit.setText(intro);
		introductionEdit.setSelection(intro.length());
		// The subtraction runs before the string join, so a 12-character introduction shows
		// "38/50". The first count is set here by hand because the watcher is only attached below,
		// after setText, and the prefill never reaches onTextChanged.
		countText.setText(50
				- introductionEdit.getText().toString().length() + "/50");
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		introductionEdit.addTextChangedListener(this);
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
	
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Any change enables save, even deleting everything. The counter uses the new text s, so a
		// 50-character introduction shows "0/50".
		saveButton.setTextColor(getResources().getColorStateList(R.color.green));
		saveButton.setEnabled(true);
		countText.setText(50
				- s.toString().length() + "/50");
		if (s.toString().length() > 0) {

		}

	}

}
