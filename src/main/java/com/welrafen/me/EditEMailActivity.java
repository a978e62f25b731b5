/*
 * Edits the user's contact e-mail and submits it through SaveEmailTask. onCreate takes the current
 * value from the "e_mail" extra, defaulting to an empty string, and places the cursor after it.
 * The first keystroke enables the confirm label. Confirm hides the keyboard and passes the stored
 * account, encrypted-password value, session id and Android token, a fixed device label and the
 * typed text. Back hides the keyboard and finishes.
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
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class EditEMailActivity extends Activity implements TextWatcher, View.OnClickListener{
	private Button backButton = null;
	private TextView confirmText = null;
	private EditText emailInput = null;

	LocalUserStore dataService = null;
	UserInfo loginInfo = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Only the latest task is kept; a second confirm tap starts another task with the text as it
	 * is at that moment.
	 */
	private SaveEmailTask emailTask = null;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Turns confirm green and enables it on any change, with no check of the address format or
		// of whether the text differs from the original.
		confirmText.setTextColor(this.getResources().getColorStateList(R.color.fh_green));
		confirmText.setEnabled(true);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.title_back) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}else if(view.getId() == R.id.title_confirm) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String userId = loginInfo.getAccount();
			String userName = loginInfo.getEncryptPwd();
			String password = loginInfo.getSessionId();
			String token = loginInfo.getAndroidToken();
			String device = "welrafen";
			// Sent without trimming, so leading or trailing spaces reach the task as typed.
			String email = emailInput.getText().toString();
			
			emailTask = new SaveEmailTask(this, email);
			emailTask.execute(new String[] {userId, userName, password,
					token, device, email});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_email);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		dataService = new LocalUserStore(this);
		loginInfo = dataService.getLoginInfo();
		
		backButton = (Button)this.findViewById(R.id.title_back);
		confirmText = (TextView)this.findViewById(R.id.title_confirm);
		emailInput = (EditText)this.findViewById(R.id.et_email);
		
		String emailText = this.getIntent().getStringExtra("e_mail");
		if(emailText == null) {
			emailText = "";
		}
		
		emailInput.setText(emailText);
		emailInput.setSelection(emailText.length());

		backButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		// Added only after the initial setText, so prefilling the field does not enable confirm.
		emailInput.addTextChangedListener(this);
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
