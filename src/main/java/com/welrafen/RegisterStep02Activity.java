/*
 * Runs the SMS code step for the mobile number and country code passed in as intent extras,
 * showing the number and enabling Next only while the code field is non-empty. Next starts
 * SubmitRegisterStep02Task; the resend text writes the shared AppConfig fields that
 * RegisterStep01Activity checks, shows a 60-second label, and starts CountdownThread together with
 * SendCodeTask.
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

public class RegisterStep02Activity
  extends Activity
  implements TextWatcher, View.OnClickListener
{
  private Button backButton = null;
  private TextView phoneText = null;
  private EditText codeEditText = null;
  TextView sendCodeText = null;
  private Button nextButton = null;
  private InputMethodManager inputMethodManager = null;
  private String countryCode = null;
  String mobile = null;
  private SubmitRegisterStep02Task registerTask = null;
  private SendCodeTask sendCodeTask = null;
  private CountdownThread countdownThread = null;
  @SuppressLint({"HandlerLeak"})
  Handler handler = new CountdownHandler(this);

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
    case R.id.btn_next_step:
    {
      String countryCode = this.countryCode;
      String mobile = this.mobile;
      String code = this.codeEditText.getText().toString();
      this.registerTask = new SubmitRegisterStep02Task(this, countryCode, mobile, "", code);
      // Argument order is country code, mobile, code, "", "welrafen", unlike the constructor, where
      // "" comes before code.
      this.registerTask.execute(new String[] { countryCode, mobile, code, "", "welrafen" });
      break;
    }
    case R.id.tv_resend:
    {
      // The token is the current time in milliseconds as a string; it is stored in
      // AppConfig.version and handed to CountdownThread.
      String randomDir = String.valueOf(System.currentTimeMillis());
      // Keep the countdown token unique when the same timestamp comes up again
      if ((AppConfig.version != null) && (!AppConfig.version.equals("")) && (randomDir != null) && (!randomDir.equals("")) && (AppConfig.version.equals(randomDir)))
        randomDir = String.valueOf(randomDir) + this.mobile;
      AppConfig.version = randomDir;
      // These fields are what RegisterStep01Activity compares before skipping back here: apiKey
      // "register", serverUrl equal to the typed number, and a timeout from 1 to 59; the 60 set
      // here does not yet pass that test.
      AppConfig.timeout = 60;
      AppConfig.serverUrl = this.mobile;
      AppConfig.apiKey = "register";
      // The resend text is disabled while the countdown runs, and its label is built from the
      // timeout, giving "60秒后" followed by the resend_verify_code string.
      this.sendCodeText.setEnabled(false);
      this.sendCodeText.setText(String.valueOf(AppConfig.timeout) + "秒后" + getResources().getString(R.string.resend_verify_code));
      this.sendCodeText.setTextColor(getResources().getColor(R.color.title_level_three));
      this.countdownThread = new CountdownThread(this, AppConfig.timeout, randomDir);
      this.countdownThread.start();
      String countryCode = this.countryCode;
      String mobile = this.mobile;
      this.sendCodeTask = new SendCodeTask(this, (byte)0);
      this.sendCodeTask.execute(new String[] { countryCode, mobile, "welrafen", "" });
      break;
    }
    default:
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_step02);
    // The keys match those RegisterStep01Activity puts on the intent before starting this screen.
    this.countryCode = getIntent().getStringExtra("country_code");
    this.mobile = getIntent().getStringExtra("mobile");
    getIntent().getStringExtra("need_image_code");
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.backButton = ((Button)findViewById(R.id.btn_topbar_left));
    this.phoneText = ((TextView)findViewById(R.id.tv_mobile));
    this.codeEditText = ((EditText)findViewById(R.id.et_sms_validate_code));
    this.sendCodeText = ((TextView)findViewById(R.id.tv_resend));
    this.nextButton = ((Button)findViewById(R.id.btn_next_step));
    this.phoneText.setText(this.mobile);
    this.nextButton.setEnabled(false);
    this.backButton.setOnClickListener(this);
    this.sendCodeText.setOnClickListener(this);
    this.codeEditText.addTextChangedListener(this);
    this.nextButton.setOnClickListener(this);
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
    // Only the SMS code field is watched, so any non-empty code, even one character, enables Next.
    if (this.codeEditText.getText().toString().equals(""))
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
