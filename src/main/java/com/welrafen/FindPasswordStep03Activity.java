/*
 * Before the form is used, onCreate reads a stored push token; when none is stored, it starts push
 * binding, and it launches the two push services in either case. The text watcher keeps the submit
 * button disabled while the password field is empty. onClick dispatches on the view id to back,
 * the show/hide toggle or submit. Submit checks the password length, hides the keyboard and runs
 * FindPasswordResetTask with the mobile number, code, password and token.
 */
package com.welrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushService;
import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.AppDao;

/**
 * Last step of password recovery. It takes the mobile number and verification code from the
 * launching intent, asks for a new password and submits all of them through FindPasswordResetTask.
 */
public class FindPasswordStep03Activity extends Activity implements
		TextWatcher, View.OnClickListener {
	
	private Button backButton = null;
    
    private EditText passwordInput = null;
    private TextView passwordToggle = null;
    private Button submitButton = null;

    private String mobile = null;
    private String code = null;
    private String pushToken = null;
	
    AppDao requestHelper = null;
    private InputMethodManager inputMethodManager = null;
    
    private boolean passwordVisible = false;
    
    private FindPasswordResetTask submitTask = null;

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	/**
	 * This reads the whole field rather than s. Any non-empty text, even spaces, enables submit;
	 * the length rule is applied only on click.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		if(passwordInput.getText().toString().equals("")){
			
			submitButton.setEnabled(false);
			submitButton.setTextColor(this.getResources().getColor(R.color.grey));
		}
		else{
			
			submitButton.setTextColor(this.getResources().getColor(R.color.white));
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.findPasswordBackButton:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;
		case R.id.findPasswordPasswordToggle:
			// setSelection puts the caret back at the end of the text after each input type
			// change. passwordVisible records which label and input type are current.
			if(passwordVisible){
				
				passwordToggle.setText(getResources().getText(R.string.label_show_password));
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordInput.setSelection(passwordInput.getText().toString().length());
				passwordVisible = false;
			}
			else{
				
				passwordToggle.setText(getResources().getText(R.string.label_hide_password));
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordInput.setSelection(passwordInput.getText().toString().length());
				passwordVisible = true;
			}
			break;
		case R.id.findPasswordStep03SubmitButton:
			// The bounds are inclusive: 6 and 20 characters pass, while 5 or 21 show the dialog
			// and nothing is sent.
			if(passwordInput.getText().toString().length() < 6 || passwordInput.getText().toString().length() > 20){
				
				new AlertDialog.Builder(this).setTitle("提示").setMessage("密码必须是6-20个字符，请按要求重新输入！").setPositiveButton("确定", null).show();
				break;
			}
			// The keyboard is hidden before the background request starts.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The task parameters are, in order: mobile, code, new password, push token and the
			// fixed string "welrafen". The token may be empty if push registration has not
			// finished.
			submitTask = new FindPasswordResetTask(this, pushToken);
			submitTask.execute(mobile, code, passwordInput.getText().toString(), pushToken, "welrafen");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_step_03);
		
		// getStringExtra returns null for a missing extra, and these values reach the task
		// unchanged.
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");
		
		
        SharedPreferences p1 = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // An empty default, null and the literal text "null" all become the empty string, so the
        // check below only needs to test for empty.
        pushToken = p1.getString("android_token", "");
        pushToken = pushToken == null ? "" : pushToken;
        pushToken = pushToken.equals("null") ? "" : pushToken;

        // Push binding starts only when no token is stored; the two services below are started on
        // every create.
        if (pushToken == null || pushToken.equals("")) {

            // Login type 0: bind with the API key from the manifest meta-data
            PushManager.startWork(getApplicationContext(), 0, PreferenceHelper.readMetaData(this, "api_key"));
        }

        Intent intent1 = new Intent();
        intent1.setClass(getApplicationContext(), PushService.class);
        startService(intent1);

        Intent intent2 = new Intent();
        intent2.setClass(getApplicationContext(), CommandService.class);
        startService(intent2);
		
		requestHelper = new AppDao(this);
		inputMethodManager = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
		
		backButton = (Button) findViewById(R.id.findPasswordBackButton);
	    passwordInput = (EditText) findViewById(R.id.findPasswordPasswordInput);
	    passwordToggle = (TextView) findViewById(R.id.findPasswordPasswordToggle);
	    submitButton = (Button) findViewById(R.id.findPasswordStep03SubmitButton);
	    
	    // All three clickable views share onClick, which switches on the view id.
	    backButton.setOnClickListener(this);
	    passwordInput.addTextChangedListener(this);
	    passwordToggle.setOnClickListener(this);
	    submitButton.setOnClickListener(this);
	}
	
    /**
     * MobclickAgent.onPause and MobclickAgent.onResume are kept in matching lifecycle callbacks.
     */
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
