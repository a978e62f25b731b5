/*
 * Lets the signed-in user change their display name and passes it to SaveNameTask. onCreate looks
 * up the stored profile by the session's user id and fills the field, treating a null name as
 * empty, with the cursor at the end. Save starts out disabled and grey. onTextChanged then enables
 * save only while the field is non-empty. Cancel and save both hide the keyboard first.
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
import com.welrafen.bean.Account;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

public class EditNameActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	private Button cancelButton = null;
	private TextView saveButton = null;
	private EditText nameEdit = null;
	AppDao dataHelper = null;
	SessionInfo userInfo = null;
	private Account profileInfo = null;
	private InputMethodManager inputManager = null;
	private SaveNameTask saveTask = null;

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
			String name = nameEdit.getText().toString();
			saveTask = new SaveNameTask(EditNameActivity.this, userInfo, name);
			saveTask.execute(new String[] { name });
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_name);
		dataHelper = new AppDao(this);
		userInfo = dataHelper.getLoginAccount();
		// userInfo is dereferenced here, so a logged-in account is required when this screen
		// opens.
		profileInfo = dataHelper.getUserInfo(userInfo.getUserId());
		inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		cancelButton = (Button) findViewById(R.id.nav_left_button);
		saveButton = (TextView) findViewById(R.id.nav_right_button_Linear);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		nameEdit.setText(profileInfo.getName() == null ? "" : profileInfo
				.getName());
		// The cursor goes after the last character, or to 0 when no name is stored.
		nameEdit.setSelection(profileInfo
				.getName() == null ? 0 : profileInfo.getName().length());
		// Save starts off disabled because the watcher is added only after setText, so the prefill
		// never fires onTextChanged.
		saveButton.setEnabled(false);
		saveButton.setTextColor(this.getResources().getColor(R.color.lightgray));
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nameEdit.addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field rather than s. A name made only of spaces still counts as non-empty and
		// enables save, while clearing the field disables it again.
		String name = nameEdit.getText().toString();
		if (name.equals("")) {
			saveButton.setEnabled(false);
			saveButton.setTextColor(this.getResources().getColor(R.color.lightgray));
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
