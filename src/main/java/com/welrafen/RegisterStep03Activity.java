/*
 * Runs the last registration step: it takes country code, mobile number and code from the intent,
 * collects a password twice, and submits them with the push token and "welrafen" through
 * RegisterTask. onCreate loads the push token stored under "android_token" in the default shared
 * preferences, starts push registration when that token is empty, and starts PushService and
 * CommandService. Register is enabled only while both password fields are non-empty, and the 6 to
 * 20 character rule is checked when it is tapped.
 */
package com.welrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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

import com.umeng.analytics.MobclickAgent;
import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushService;
import com.welrafen.data.AppDao;
import com.welrafen.me.ServiceProticolActivity;

public class RegisterStep03Activity
  extends Activity
  implements TextWatcher, View.OnClickListener
{
  private String countryCode = null;
  private String mobile = null;
  private String code = null;
  /**
   * Set in onCreate and never null afterwards: a null or "null" value is turned into "".
   */
  private String pushToken = null;
  private RegisterTask registerTask = null;
  AppDao pushHelper = null;
  private Button backButton = null;
  private EditText passwordEditText = null;
  private EditText confirmPasswordEditText = null;
  private TextView passwordVisibilityText = null;
  private Button nextButton = null;
  private TextView protocolText = null;
  private InputMethodManager inputMethodManager = null;
  /**
   * Records which input type the confirmation field was last given; it starts false, so the first
   * tap on tv_password_visible sets the visible-password type and shows the hide text.
   */
  private boolean passwordVisible = false;

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_topbar_left:
      this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      finish();
      break;
    case R.id.btn_register:
    {
      // The rule is tested on confirmPasswordEditText, the field bound to et_password: lengths 6
      // to 20 pass, while 5 or 21 characters show the dialog and nothing is submitted.
      if ((this.confirmPasswordEditText.getText().toString().length() < 6) || (this.confirmPasswordEditText.getText().toString().length() > 20))
      {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("密码必须是6-20个字符，请按要求重新输入！").setPositiveButton("确定", null).show();
        break;
      }
      this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      String countryCode = this.countryCode;
      String mobile = this.mobile;
      String code = this.code;
      String password = this.passwordEditText.getText().toString();
      String passwordConfirmation = this.confirmPasswordEditText.getText().toString();
      String pushToken = this.pushToken;
      this.registerTask = new RegisterTask(this, pushToken);
      // Seven arguments in this order: country code, mobile, code, password, confirmation, push
      // token, "welrafen"; the push token also goes to the constructor.
      this.registerTask.execute(new String[] { countryCode, mobile, code, password, passwordConfirmation, pushToken, "welrafen" });
      break;
    }
    case R.id.tv_password_visible:
      // Only the confirmation field toggles: a masked text password, or the visible-password
      // variation (given without the text class).
      if (this.passwordVisible)
      {
        this.passwordVisibilityText.setText(getResources().getText(R.string.show));
        this.confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The selection is set to the text length so the cursor sits after the last character once
        // the input type has changed.
        this.confirmPasswordEditText.setSelection(this.confirmPasswordEditText.getText().toString().length());
        this.passwordVisible = false;
      }
      else
      {
        this.passwordVisibilityText.setText(getResources().getText(R.string.hide));
        this.confirmPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.confirmPasswordEditText.setSelection(this.confirmPasswordEditText.getText().toString().length());
        this.passwordVisible = true;
      }
      break;
    case R.id.tv_welrafen_user_protocol:
    {
      Intent intent = new Intent();
      intent.setClass(this, ServiceProticolActivity.class);
      startActivity(intent);
      break;
    }
    default:
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_step03);
    this.pushHelper = new AppDao(this);
    this.countryCode = getIntent().getStringExtra("country_code");
    this.mobile = getIntent().getStringExtra("mobile");
    getIntent().getStringExtra("password");
    this.code = getIntent().getStringExtra("code");
    // The default "" covers a missing key, and a stored literal "null" is turned into "" as well,
    // so the check below only has to spot an empty token.
    this.pushToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("android_token", "");
    if ((this.pushToken == null) || (this.pushToken.equals("null")))
      this.pushToken = "";
    // No push token yet: start the push service registration
    if ((this.pushToken == null) || (this.pushToken.equals("")))
      PushManager.startWork(getApplicationContext(), 0, AppConfig.getMetaDataString(this, "api_key"));
    // The push and command services are started on every create, whether or not a token was
    // already stored.
    Intent pushIntent = new Intent();
    pushIntent.setClass(getApplicationContext(), PushService.class);
    startService(pushIntent);
    Intent commandIntent = new Intent();
    commandIntent.setClass(getApplicationContext(), CommandService.class);
    startService(commandIntent);
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.backButton = ((Button)findViewById(R.id.btn_topbar_left));
    // The first password field is bound to et_name and the confirmation field to et_password; only
    // the second is length-checked and toggled visible.
    this.passwordEditText = ((EditText)findViewById(R.id.et_name));
    this.confirmPasswordEditText = ((EditText)findViewById(R.id.et_password));
    this.passwordVisibilityText = ((TextView)findViewById(R.id.tv_password_visible));
    this.nextButton = ((Button)findViewById(R.id.btn_register));
    this.protocolText = ((TextView)findViewById(R.id.tv_welrafen_user_protocol));
    this.nextButton.setEnabled(false);
    this.backButton.setOnClickListener(this);
    // Both password fields share this activity's onTextChanged, so editing either one rechecks
    // whether Register can be enabled.
    this.passwordEditText.addTextChangedListener(this);
    this.confirmPasswordEditText.addTextChangedListener(this);
    this.passwordVisibilityText.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);
    this.protocolText.setOnClickListener(this);
  }

  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if ((this.passwordEditText.getText().toString().equals("")) || (this.confirmPasswordEditText.getText().toString().equals("")))
    {
      this.nextButton.setEnabled(false);
      this.nextButton.setBackgroundResource(R.drawable.group_info_summary_expand_18);
    }
    else
    {
      this.nextButton.setBackgroundResource(R.drawable.twoline_arrow_02_margin_tb_24_other_pressed_78);
      this.nextButton.setEnabled(true);
    }
  }
}
