/*
 * Login screen that checks the mobile and password fields and then starts a LoginTask with the
 * push token. onCreate makes sure push binding is running: it starts binding when no token is
 * stored, and it starts the push and command services. It also fills in a mobile passed by the
 * caller. The remaining callbacks swap field icons on focus, route taps to register or recover
 * password, and hide the form while the keyboard-aware scroll view reports its state.
 */
package com.welrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushService;
import com.welrafen.data.AppDao;
import com.welrafen.view.KeyBoardScrollView;
import com.welrafen.view.KeyBoardListener;

public class LoginActivity extends Activity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, KeyBoardListener {
	private Button backButton = null;
	private EditText mobileInput = null;
	private EditText passwordInput = null;
	private Button loginButton = null;
	private TextView registerLink = null;
	private TextView findPasswordLink = null;

	private InputMethodManager inputManager = null;
	AppDao appPrefs = null;

	private String pushToken = "";
	private LoginTask loginTask = null;
	private KeyBoardScrollView scrollView = null;
	private LinearLayout formLayout = null;
	private String presetMobile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		presetMobile = getIntent().getStringExtra("mobile");
		// A missing mobile, or the literal text "null", becomes "", so the later equals check
		// cannot fail on null.
		presetMobile = (presetMobile == null || presetMobile.equals("null")) ? "" : presetMobile;

		pushToken = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("android_token", "");
		// With no stored token, binding is started using the api_key from app metadata.
		// MyPushMessageReceiver.onBind later saves the token it receives through PreferenceHelper.
		if (pushToken == null || pushToken.equals("")) {
			PushManager.startWork(this.getApplicationContext(), 0, PreferenceHelper.readMetaData(this, "api_key"));
		}
		// Both push services are started on every creation, whether or not a token already exists.
		Intent pushSrvIntent = new Intent();
		pushSrvIntent.setClass(this.getApplicationContext(), PushService.class);
		startService(pushSrvIntent);

		Intent commandSrvIntent = new Intent();
		commandSrvIntent.setClass(this.getApplicationContext(), CommandService.class);
		startService(commandSrvIntent);

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		appPrefs = new AppDao(this);
		backButton = (Button) findViewById(R.id.login_backbtn);
		scrollView = (KeyBoardScrollView) findViewById(R.id.scrollview);
		formLayout = (LinearLayout) findViewById(R.id.formLayout);
		mobileInput = (EditText) findViewById(R.id.mobile_editText);
		passwordInput = (EditText) findViewById(R.id.password_editText);
		loginButton = (Button) findViewById(R.id.login_button);
		registerLink = (TextView) findViewById(R.id.register_link);
		findPasswordLink = (TextView) findViewById(R.id.findpassword_link);

		loginButton.setTextColor(getResources().getColor(R.color.white));
		loginButton.setEnabled(true);
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerLink.setOnClickListener(this);
		findPasswordLink.setOnClickListener(this);

		mobileInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		mobileInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		scrollView.setKeyBoardListener(this);
		// With a preset mobile, the field is filled in and focus moves to an emptied password
		// field.
		if (!presetMobile.equals("")) {
			mobileInput.setText(presetMobile);
			passwordInput.requestFocus();
			passwordInput.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The TextWatcher callbacks are registered on both fields but do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also finishes the shared MainActivity instance, if one was recorded, and then
		// returns super's result, so the default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainActivity.current != null) {
				MainActivity.current.finish();
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * setCompoundDrawables draws a drawable only within bounds it already has, so each icon gets
	 * its intrinsic minimum size first. Focus switches the icon to the highlighted variant.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.mobile_editText) {
			if (hasFocus) {
				Drawable drawable = this.getResources().getDrawable(R.drawable.login_mobile_hl);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mobileInput.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = this.getResources().getDrawable(R.drawable.login_mobile);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mobileInput.setCompoundDrawables(drawable, null, null, null);
			}
		} else if (v.getId() == R.id.password_editText) {
			if (hasFocus) {
				Drawable drawable = this.getResources().getDrawable(R.drawable.login_password_hl);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				passwordInput.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = this.getResources().getDrawable(R.drawable.login_password);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				passwordInput.setCompoundDrawables(drawable, null, null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_backbtn) {
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		} else if (v.getId() == R.id.login_button) { // 登录
			// Hides the keyboard before validating, so that dialogs and the task's loading dialog
			// are not covered.
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// Checks run in order: empty mobile, a length other than exactly 11, then empty
			// password. For example, a 10-character mobile gets the format error, and the task
			// starts only when all three checks pass.
			if (mobileInput.getText().toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入手机号码和登录密码").setPositiveButton("确定", null).show();
			} else if (mobileInput.getText().toString().length() < 11 || mobileInput.getText().toString().length() > 11) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("手机号码格式错误，请重新输入").setPositiveButton("确定", null).show();
			} else {
				if (passwordInput.getText().toString().equals("")) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入登录密码").setPositiveButton("确定", null).show();
				} else {
					// The token is re-read at tap time because binding started in onCreate may
					// have finished since then.
					pushToken = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("android_token", "");
					loginTask = new LoginTask(this, pushToken);
					// Parameter order is region code (this screen has none), mobile, password, token, then the app tag.
					loginTask.execute(new String[] { "", mobileInput.getText().toString(), passwordInput.getText().toString(), pushToken, "welrafen" });
				}
			}
		} else if (v.getId() == R.id.register_link) {
			Intent i = new Intent();
			i.setClass(this, RegisterStep01Activity.class);
			this.startActivity(i);
		} else if (v.getId() == R.id.findpassword_link) {
			Intent i = new Intent();
			i.setClass(this, FindPasswordStep01Activity.class);
			this.startActivity(i);
		}
	}

	/**
	 * State 1 hides the form and links and scrolls back to the top, state 0 shows them again, and
	 * any other value changes nothing.
	 */
	@Override
	public final void onKeyboardStateChanged(int state) {
		switch (state) {
		case 0:
			formLayout.setVisibility(View.VISIBLE);
			registerLink.setVisibility(View.VISIBLE);
			findPasswordLink.setVisibility(View.VISIBLE);
			break;
		case 1:
			formLayout.setVisibility(View.GONE);
			registerLink.setVisibility(View.GONE);
			findPasswordLink.setVisibility(View.GONE);
			scrollView.scrollTo(0, 0);
			break;
		default:
			break;
		}
	}
}
