/*
 * Lets the signed-in user edit a single text label stored for their account. onCreate loads the
 * user's record through AppDao and puts its label in the edit field. onTextChanged enables the
 * save control only while the field holds text. onClick either closes the screen or writes the
 * text back through AppDao.setLabel before closing, so nothing is stored unless save is pressed.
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
import com.welrafen.model.DakaInfo;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

/** 编辑标签  */
public class DaKaLabelActivity extends Activity implements TextWatcher, View.OnClickListener {

	private Button cancelButton = null;
	private TextView saveButton = null;
	private EditText labelEdit = null;
	private AppDao dataHelper = null;
	private SessionInfo currentUser = null;
	/**
	 * Record read once in onCreate; only its label is used, to prefill the field.
	 */
	private DakaInfo currentLabel = null;
	private InputMethodManager inputMethodManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_daka_labeledit);

		dataHelper = new AppDao(this);
		currentUser = dataHelper.getLoginAccount();
		currentLabel = dataHelper.getDaka(currentUser.getUserId());

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		cancelButton = (Button) findViewById(R.id.daka_back_btn);
		saveButton = (TextView) findViewById(R.id.daka_save_btn);
		labelEdit = (EditText) findViewById(R.id.daka_label_edit);

		// A null label is shown as an empty field, and the cursor is placed after the last
		// character of any prefilled text, e.g. at index 5 for "hello".
		labelEdit.setText(currentLabel.getLabel() == null ? "" : currentLabel
				.getLabel());

		labelEdit
				.setSelection(currentLabel.getLabel() == null ? 0 : currentLabel.getLabel().length());
		// Save starts disabled even when a label is prefilled; it becomes enabled only after an
		// edit leaves text in the field.
		saveButton.setEnabled(false);
		saveButton.setTextColor(getResources().getColor(R.color.textGrey));

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		labelEdit.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the whole field rather than s, so an edit that empties it, such as deleting the
		// last character, greys out and disables save.
		if (labelEdit.getText().toString().equals("")) {
			saveButton.setEnabled(false);
			saveButton.setTextColor(getResources().getColor(R.color.textGrey));
		} else {
			saveButton.setTextColor(getResources().getColorStateList(
					R.color.actionbar_text_color));
			saveButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.daka_back_btn:
			// Hides the soft keyboard before the screen closes.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			finish();

			break;
		case R.id.daka_save_btn:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Stores the field text as the user's new label; save can only be pressed while that
			// text is non-empty.
			dataHelper.setLabel(currentUser.getUserId(), labelEdit.getText()
					.toString());
			finish();

			break;
		}
	}
}
