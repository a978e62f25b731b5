/*
 * Edits the user's Weibo account text and passes it to EditWeiboTask. onCreate fills the field
 * from the "weibo" extra, treating null as empty, and puts the cursor at the end. The watcher is
 * attached only afterwards, so the prefill is not treated as an edit. Any later change turns save
 * green and enabled. Cancel and save both hide the keyboard first.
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

public class EditWeiboActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	private Button cancelButton = null;
	private TextView saveButton = null;
	private EditText weiboEdit = null;
	AppDao dataHelper = null;
	SessionInfo userInfo = null;
	private InputMethodManager inputManager = null;
	private EditWeiboTask saveTask = null;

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
			String weibo = weiboEdit.getText().toString();
			saveTask = new EditWeiboTask(EditWeiboActivity.this, userInfo,
					weibo);
			// Only the current text is passed to execute; the session userInfo goes to the task's
			// constructor.
			saveTask.execute(new String[] { weibo });
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_weibo);
		inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		dataHelper = new AppDao(this);
		userInfo = dataHelper.getLoginAccount();

		cancelButton = (Button) findViewById(R.id.nav_left_button);
		saveButton = (TextView) findViewById(R.id.nav_right_button_Linear);
		weiboEdit = (EditText) findViewById(R.id.weibo_edit);
		
		String edu = this.getIntent().getStringExtra("weibo");
		// A missing extra becomes an empty string, so setSelection gets position 0.
		if (edu == null) {
			edu = "";
		}
		weiboEdit.setText(edu);
		weiboEdit.setSelection(edu.length());
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Attached after setText, so the prefilled value does not enable save.
		weiboEdit.addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Enables save unconditionally on any edit, including one that empties the field, so an
		// empty value can be saved.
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
