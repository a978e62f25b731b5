/*
 * Edits the user's department as a single line of text and submits it. onCreate reads the stored
 * login record, fills the field from the intent's "department" extra and puts the cursor at the
 * end. Typing enables the confirm label. Confirm hides the keyboard and passes six strings to
 * SaveDepartmentTask. Back hides the keyboard and closes the screen without saving.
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

public class EditDepartmentActivity extends Activity implements TextWatcher, View.OnClickListener{
	private Button backButton = null;
	private TextView confirmText = null;
	private EditText departmentInput = null;

	LocalUserStore dataService = null;
	UserInfo loginInfo = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Replaced by a new task on every confirm tap; earlier tasks are not cancelled here.
	 */
	private SaveDepartmentTask departmentTask = null;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit, even one that restores the original text, turns confirm green and enables it,
		// and nothing in this class turns it back off.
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
			// The task receives, in order: account, encrypted-password value, session id, Android
			// token, a fixed device label and the department text. The local names differ from
			// these getters, so go by the getter when changing the order.
			String userId = loginInfo.getAccount();
			String userName = loginInfo.getEncryptPwd();
			String password = loginInfo.getSessionId();
			String token = loginInfo.getAndroidToken();
			String device = "welrafen";
			String department = departmentInput.getText().toString();
			
			departmentTask = new SaveDepartmentTask(this, department);
			departmentTask.execute(new String[] {userId, userName, password,
					token, device, department});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_department);
		
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		dataService = new LocalUserStore(this);
		loginInfo = dataService.getLoginInfo();
		
		backButton = (Button)this.findViewById(R.id.title_back);
		confirmText = (TextView)this.findViewById(R.id.title_confirm);
		departmentInput = (EditText)this.findViewById(R.id.et_department);
		
		String departmentText = this.getIntent().getStringExtra("department");
		if(departmentText == null) {
			// A missing extra becomes an empty string, so setSelection below gets length 0 instead
			// of failing on null.
			departmentText = "";
		}
		
		departmentInput.setText(departmentText);
		departmentInput.setSelection(departmentText.length());

		backButton.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		// Registered after setText, so filling the field in onCreate does not count as an edit and
		// confirm keeps its layout state until the user types.
		departmentInput.addTextChangedListener(this);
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
