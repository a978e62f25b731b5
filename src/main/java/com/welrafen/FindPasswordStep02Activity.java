/*
 * Second password-recovery screen: shows the phone number, takes the verification code and submits
 * both through FindPasswordVerifyTask. The resend countdown lives in static AppConfig fields
 * shared with FindPasswordStep01Activity: version holds the countdown token, timeout the seconds
 * left, serverUrl the number and apiKey the "find_password" marker. onCreate resumes a running
 * countdown for the same number or restarts at 60 for a new one, then starts a CountdownThread2
 * with the seconds and token. Tapping the countdown label resets the state to 60 seconds, starts a
 * fresh thread and runs ApiRequestTask with the number. The submit button follows whether the code
 * field is empty.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data2.AppConfig;

public class FindPasswordStep02Activity extends Activity implements TextWatcher, View.OnClickListener {

	private Button backButton = null;
	private TextView phoneView = null;
	private EditText codeEdit = null;
	/**
	 * Package-private, unlike the other views, so other classes in this package can reach the
	 * label.
	 */
	TextView countdownView = null;
	private Button submitButton = null;
	private InputMethodManager inputManager = null;
	private String mobile = "";
	private CountdownThread2 countdown = null;
	private FindPasswordVerifyTask verifyTask = null;

	private ApiRequestTask resendTask = null;

	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new CountdownHandler2(this);

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onClick(View view) {
		String timeStamp;
		String code;
		switch (view.getId()) {
			case R.id.find_password_back_button:
				this.inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				this.finish();
				break;
			case R.id.find_password_submit_button:
				// timeStamp is reused here to hold the phone number; the task receives the number
				// and the typed code.
				timeStamp = mobile;
				code = this.codeEdit.getText().toString();

				verifyTask = new FindPasswordVerifyTask(this, timeStamp, code);
				verifyTask.execute(timeStamp, code);
				break;

			case R.id.find_password_countdown_view:

				// The token is the current time in milliseconds as text.
				timeStamp = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();

				// keep the countdown token unique if it equals the previous one
				if (AppConfig.version != null && !AppConfig.version.equals("") && timeStamp != null && !timeStamp.equals("") && AppConfig.version.equals(timeStamp)) {
					timeStamp += this.mobile;
				}

				// Storing the token, 60 seconds, the number and the marker is what lets step one
				// skip straight here for this number while timeout stays between 1 and 59.
				AppConfig.version = timeStamp;
				AppConfig.timeout = 60;

				AppConfig.serverUrl = this.mobile;
				AppConfig.apiKey = "find_password";

				// Disabled and greyed while counting so it cannot be tapped again; the text reads
				// "60秒后" followed by the get-again tip string.
				countdownView.setEnabled(false);
				countdownView.setText(AppConfig.timeout + "秒后" + this.getResources().getString(R.string.phone_code_get_code_again_tips));
				countdownView.setTextColor(this.getResources().getColor(R.color.hint_text));

				countdown = new CountdownThread2(this, AppConfig.timeout, timeStamp);
				countdown.start();

				String userName = mobile;
				resendTask = new ApiRequestTask(this, (byte) 0);
				resendTask.execute(new String[] { userName });
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.find_password_step_02_layout);
		
		this.mobile = this.getIntent().getStringExtra("mobile");

		// A missing extra or the text "null" becomes "", which counts as a different number below
		// unless serverUrl already holds "".
		this.mobile = (this.mobile == null || this.mobile.equals("null")) ? "" : this.mobile;

		this.inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		this.backButton = (Button) this.findViewById(R.id.find_password_back_button);
		this.phoneView = (TextView) this.findViewById(R.id.find_password_phone_view);
		this.codeEdit = (EditText) this.findViewById(R.id.find_password_code_edit);
		this.countdownView = (TextView) this.findViewById(R.id.find_password_countdown_view);
		this.submitButton = (Button) this.findViewById(R.id.find_password_submit_button);

		this.phoneView.setText(this.mobile);

		this.backButton.setOnClickListener(this);
		this.countdownView.setOnClickListener(this);
		this.codeEdit.addTextChangedListener(this);
		this.submitButton.setOnClickListener(this);

		// Same token rule as in the countdown click: current milliseconds, with the number
		// appended if it equals the stored token.
		String timestamp = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();

		if (AppConfig.version != null && !AppConfig.version.equals("") && timestamp != null && !timestamp.equals("") && AppConfig.version.equals(timestamp)) {
			timestamp += mobile;
		}

		AppConfig.version = timestamp;

		// A countdown that ran out or never started (timeout <= 0) restarts at 60; a running one
		// for the same number keeps its seconds, so 42 left shows "42秒后…" and the new thread
		// starts from 42.
		if (AppConfig.timeout <= 0) {

			AppConfig.timeout = 60;

		}

		// a different number restarts the countdown
		if ((AppConfig.serverUrl == null || mobile == null) || !AppConfig.serverUrl.equals(mobile)) {

			AppConfig.timeout = 60;

		}

		// Always records this number and marker, so going back to step one with the same number
		// skips a new request.
		AppConfig.serverUrl = mobile;
		AppConfig.apiKey = "find_password";

		countdownView.setEnabled(false);
		countdownView.setText(AppConfig.timeout + "秒后" + this.getResources().getString(R.string.phone_code_get_code_again_tips));
		countdownView.setTextColor(this.getResources().getColor(R.color.hint_text));

		// Each onCreate starts a new thread with the token computed above.
		countdown = new CountdownThread2(this, AppConfig.timeout, timestamp);
		countdown.start();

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
		// Empty code disables and greys out submit; any text enables it.
		if (this.codeEdit.getText().toString().equals("")) {
			this.submitButton.setEnabled(false);
			this.submitButton.setTextColor(this.getResources().getColor(R.color.disabled_text));
		} else {
			this.submitButton.setTextColor(this.getResources().getColorStateList(R.color.btn_text_color));
			this.submitButton.setEnabled(true);
		}
	}

}
