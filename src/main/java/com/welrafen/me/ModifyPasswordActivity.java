/*
 * Lets the signed-in user change the password. Three fields (old, new, confirm) control the
 * confirm button, and a click checks the new password before handing old and new to a
 * PasswordUpdateTask. Every text change in any field rechecks all three, enabling confirm only
 * when none is empty. A failed check shows a dialog and stops; the keyboard is hidden before
 * leaving or submitting.
 */
package com.welrafen.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

public class ModifyPasswordActivity extends Activity implements OnClickListener , TextWatcher
{
	private Button backButton = null;
	private TextView confirmButton = null;
	private EditText oldPasswordEdit = null;
	private EditText newPasswordEdit = null;
	private EditText confirmPasswordEdit = null;
	
	AppDao dataManager = null;
	SessionInfo userInfo = null;
	
	private InputMethodManager inputManager = null;
	
	private PasswordUpdateTask changeTask = null;
	
	/**
	 * Only onTextChanged does work; the other TextWatcher callbacks are empty.
	 */
	@Override
	public void afterTextChanged(Editable s) 
	{
		;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		;
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.back_button)
		{
			// The keyboard is hidden through the focused view's window token before the activity
			// closes.
			this.inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}
		else if (v.getId() == R.id.confirm_button)
		{
			String oldPassword = null;
			String newPassword = null;
			
			// Mismatch is checked before length, so "abc" against "abd" gets the mismatch message,
			// not the length one.
			if (!this.newPasswordEdit.getText().toString().equals(this.confirmPasswordEdit.getText().toString()))
			{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("两次输入的新密码不一致，请重新输入！").setPositiveButton("确定" , null).show();
				
				return;
			}
			// Bounds are inclusive and count characters: 5 fails, 6 and 20 pass, 21 fails. The old
			// password is only required to be non-empty, and that is done through the button
			// state.
			if (!(this.newPasswordEdit.getText().toString().length()>=6 && this.newPasswordEdit.getText().toString().length()<=20))
			{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("密码必须是6-20位数字或字母，请按要求重新输入！").setPositiveButton("确定" , null).show();
				
				return;
			}
			// Hidden only after both checks pass, so the keyboard stays up while a dialog asks for
			// correction.
			this.inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
			
			oldPassword = this.oldPasswordEdit.getText().toString();
			newPassword = this.newPasswordEdit.getText().toString();
			
			this.changeTask = new PasswordUpdateTask(this , this.userInfo);
			// Array order is old password first, then new.
			this.changeTask.execute(new String[] {oldPassword , newPassword});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_password);
		
		this.inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.dataManager = new AppDao(this);
		this.userInfo = this.dataManager.getLoginAccount();
		
		this.backButton = (Button) this.findViewById(R.id.back_button);
		this.confirmButton = (TextView) this.findViewById(R.id.confirm_button);
		this.oldPasswordEdit = (EditText) this.findViewById(R.id.old_password_edit);
		this.newPasswordEdit = (EditText) this.findViewById(R.id.new_password_edit);
		this.confirmPasswordEdit = (EditText) this.findViewById(R.id.confirm_password_edit);
		
		this.backButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		
		this.oldPasswordEdit.addTextChangedListener(this);
		this.newPasswordEdit.addTextChangedListener(this);
		this.confirmPasswordEdit.addTextChangedListener(this);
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
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// One listener serves all three fields, so every change rechecks them all.
		if (this.oldPasswordEdit.getText().toString().equals("") || this.newPasswordEdit.getText().toString().equals("") || this.confirmPasswordEdit.getText().toString().equals(""))
		{
			this.confirmButton.setEnabled(false);
			// Disabled uses a single colour; the enabled branch uses a colour state list.
			this.confirmButton.setTextColor(this.getResources().getColor(R.color.text_disabled));
		}
		else
		{
			this.confirmButton.setTextColor(this.getResources().getColorStateList(R.color.text_state));
			this.confirmButton.setEnabled(true);
		}
	}
	
}
