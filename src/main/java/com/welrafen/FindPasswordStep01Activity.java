/*
 * First password-recovery screen: the user enters a phone number and taps next. If the shared
 * AppConfig state shows a code was already requested for this same number and its countdown is
 * between 1 and 59 seconds, it opens FindPasswordStep02Activity directly; otherwise it starts a
 * FindPasswordSubmitTask with the number. The TextWatcher callbacks disable the next button
 * whenever the field is empty and enable it when it has text.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data2.AppConfig;

public class FindPasswordStep01Activity extends Activity implements TextWatcher, View.OnClickListener {

	private Button backButton = null;
	private EditText phoneEdit = null;
	private Button nextButton = null;
	private InputMethodManager inputManager = null;
	/**
	 * A new task is created on each tap of next that needs a code to be requested.
	 */
	private FindPasswordSubmitTask sendTask = null;

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.find_password_back_button:
				// Hides the keyboard using the focused view's window token, so some view must hold
				// focus at that moment.
				this.inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;
			case R.id.find_password_next_button:
				this.inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				String mobile = this.phoneEdit.getText().toString();
				// a code for this number was requested less than a minute ago: go straight to step two
				if (AppConfig.apiKey != null && AppConfig.apiKey.equals("find_password") && AppConfig.serverUrl != null && AppConfig.serverUrl.equals(mobile) && AppConfig.timeout > 0 && AppConfig.timeout < 60) {
					// Step two sees that the stored number matches and that timeout is above 0, so
					// it resumes the running countdown instead of restarting at 60.
					Intent intent = new Intent();
					intent.putExtra("mobile", mobile);
					intent.setClass(this, FindPasswordStep02Activity.class);
					startActivity(intent);
				} else {
					// The number is read again from the field and given to the task both in its
					// constructor and as the execute argument.
					mobile = this.phoneEdit.getText().toString();
					this.sendTask = new FindPasswordSubmitTask(this, mobile);
					this.sendTask.execute(mobile);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.find_password_step_01_layout);
		
		this.inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		this.backButton = (Button) this.findViewById(R.id.find_password_back_button);
		this.phoneEdit = (EditText) this.findViewById(R.id.find_password_phone_edit);
		this.nextButton = (Button) this.findViewById(R.id.find_password_next_button);

		this.backButton.setOnClickListener(this);
		this.phoneEdit.addTextChangedListener(this);
		this.nextButton.setOnClickListener(this);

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
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Reads the field rather than the text argument; the result is the same, and empty text
		// greys out and disables next.
		if (this.phoneEdit.getText().toString().equals("")) {
			this.nextButton.setEnabled(false);
			this.nextButton.setTextColor(this.getResources().getColor(R.color.disabled_text));
		} else {
			this.nextButton.setTextColor(this.getResources().getColorStateList(R.color.btn_text_color));
			this.nextButton.setEnabled(true);
		}
	}

}
