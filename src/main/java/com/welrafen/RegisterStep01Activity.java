/*
 * Runs the first registration screen: the user picks a country (default code "86"), types a mobile
 * number and, when needImageCode is "Y", a picture code, and Next is enabled only while the needed
 * fields are filled. Next either skips straight to RegisterStep02Activity, when the shared
 * AppConfig fields hold "register", this number and a timeout of 1 to 59, or starts
 * SubmitRegisterStep01Task with the typed values. The picture code image is loaded by
 * RegisterStep01RequestTask on resume and on tap, guarded by the captchaHelper flag, and a file of
 * the same name under pictureCodeDir is deleted in onDestroy. onCreate also copies the bundled
 * country code database into the data directory when it is not there yet.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data2.AppConfig;
import com.welrafen.data.StoragePaths;
import com.welrafen.imagecache.VisibilityFlag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class RegisterStep01Activity
  extends Activity
  implements TextWatcher, View.OnClickListener
{
  FileTaskThread pendingTask = null;
  Context context = this;
  private Button backButton = null;
  /**
   * Computed in onCreate as 72 and 36 times the display density, truncated to int: at density 1.5
   * they are 108 and 54, at 1.33 they are 95 and 47.
   */
  int dp36Px = 0;
  int dp72Px = 0;
  SoftReference<android.graphics.Bitmap> imageReference = null;
  EditText phoneEditText = null;
  RelativeLayout captchaLayout = null;
  ImageView captchaImage = null;
  EditText imageCodeEditText = null;
  Button nextButton = null;
  private LinearLayout countryCodeLayout = null;
  String captchaImagePath = null;
  TextView countryNameText = null;
  EditText countryCodeEditText = null;
  LinearLayout countryLayout = null;
  private InputMethodManager inputMethodManager = null;
  private SubmitRegisterStep01Task registerTask = null;
  /**
   * Sent to the next step and to SubmitRegisterStep01Task; onCreate sets them to "86" and "中国",
   * and onActivityResult replaces both with the picked country.
   */
  String countryCode = null;
  String countryName = null;
  private SQLiteDatabase database = null;
  private Cursor cursor = null;
  /**
   * Compared with "Y" in onTextChanged; any other value, including null, leaves the picture code
   * field out of the Next button check.
   */
  String needImageCode = null;
  /**
   * Replaced rather than toggled before each picture code load: the new object, set to false, is
   * handed to RegisterStep01RequestTask, and while it reads false neither onResume nor a tap on
   * the image starts another load.
   */
  VisibilityFlag captchaHelper = null;
  RegisterStep01RequestTask captchaTask = null;
  VisibilityFlag retryHelper = null;
  @SuppressLint({"HandlerLeak"})
  Handler handler = new AvatarBitmapHandler(this);

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 1:
      // Request code 1 is the one passed to startActivityForResult when the
      // country row is tapped.
      if (RESULT_OK == resultCode)
      {
        // Setting the code text also fires RegionCodeWatcher, which onCreate attaches to
        // countryCodeEditText.
        this.countryCode = data.getExtras().getString("regionCode");
        this.countryName = data.getExtras().getString("name");
        this.countryNameText.setText(this.countryName);
        this.countryCodeEditText.setText(this.countryCode);
      }
      break;
    default:
      break;
    }
    super.onActivityResult(requestCode, resultCode, data);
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
      this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      String phone = this.phoneEditText.getText().toString();
      // A registration code for this number is still valid: go straight to the next step
      if ((AppConfig.apiKey != null) && (AppConfig.apiKey.equals("register")) && (AppConfig.serverUrl != null) && (AppConfig.serverUrl.equals(phone)) && (AppConfig.timeout > 0) && (AppConfig.timeout < 60))
      {
        // Worked case: right after a resend in RegisterStep02Activity, timeout is 60, which fails
        // the below-60 test, so only a timeout from 1 to 59 for the same typed number takes this
        // path.
        Intent intent = new Intent();
        intent.putExtra("country_code", this.countryCode);
        intent.putExtra("country_name", this.countryName);
        intent.putExtra("mobile", phone);
        intent.putExtra("need_image_code", this.needImageCode);
        intent.setClass(this, RegisterStep02Activity.class);
        startActivity(intent);
        // Leaving onClick here means SubmitRegisterStep01Task is not started.
        break;
      }
      String NationCode = this.countryCode;
      String code = this.imageCodeEditText.getText().toString();
      this.registerTask = new SubmitRegisterStep01Task(this, NationCode, this.countryName, phone);
      // Argument order is nation code, phone, the fixed "welrafen", then the picture code, which is
      // empty when none was typed.
      this.registerTask.execute(new String[] { NationCode, phone, "welrafen", code });
      break;
    }
    case R.id.iv_picture_code:
      // A tap reloads the image only when the current flag reads true; the false passed last
      // differs from the true passed in onResume.
      if (this.captchaHelper.isEnabled())
      {
        this.captchaHelper = new VisibilityFlag();
        this.captchaHelper.setEnabled(false);
        this.captchaTask = new RegisterStep01RequestTask(this, this, this.captchaImagePath, this.captchaHelper, false);
        this.captchaTask.execute(new String[0]);
      }
      break;
    case R.id.ll_country_code:
      startActivityForResult(new Intent(this.context, CountryCodeActivity.class), 1);
      break;
    default:
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_step01);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    float d = dm.density;
    this.dp72Px = ((int)(72.0F * d));
    this.dp36Px = ((int)(36.0F * d));
    this.captchaHelper = new VisibilityFlag();
    this.captchaHelper.setEnabled(true);
    this.retryHelper = new VisibilityFlag();
    this.retryHelper.setEnabled(true);
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.backButton = ((Button)findViewById(R.id.btn_topbar_left));
    this.countryLayout = ((LinearLayout)findViewById(R.id.ll_mobile));
    this.phoneEditText = ((EditText)findViewById(R.id.et_mobile));
    this.captchaLayout = ((RelativeLayout)findViewById(R.id.rl_picture_code));
    this.captchaImage = ((ImageView)findViewById(R.id.iv_picture_code));
    this.imageCodeEditText = ((EditText)findViewById(R.id.et_picture_code));
    this.nextButton = ((Button)findViewById(R.id.btn_next_step));
    this.countryCodeLayout = ((LinearLayout)findViewById(R.id.ll_country_code));
    this.countryNameText = ((TextView)findViewById(R.id.tv_country));
    this.countryCodeEditText = ((EditText)findViewById(R.id.et_code));
    // Next starts disabled; onTextChanged, attached below to the phone and picture code fields, is
    // the only place in this class that enables it.
    this.nextButton.setEnabled(false);
    this.backButton.setOnClickListener(this);
    this.phoneEditText.addTextChangedListener(this);
    this.nextButton.setOnClickListener(this);
    this.countryCodeLayout.setOnClickListener(this);
    this.countryCode = "86";
    this.countryName = "中国";
    this.countryNameText.setText(this.countryName);
    this.countryCodeEditText.setText(this.countryCode);
    this.phoneEditText.requestFocus();
    // Copy the bundled country code database out of the raw resources on first use
    File countryFile = new File(String.valueOf(com.welrafen.util.StoragePaths.dataDir) + "/country_code.db");
    // The path uses dataDir from com.welrafen.util.StoragePaths, named in full because the
    // imported StoragePaths from com.welrafen.data is the one whose pictureCodeDir onDestroy uses.
    if (!countryFile.exists())
    {
      InputStream is = this.context.getResources().openRawResource(R.raw.country_code);
      try
      {
        FileOutputStream out = new FileOutputStream(countryFile);
        byte[] buff = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte resource,
        // for example, is written as 1024, 1024 and 452 bytes.
        while (true)
        {
          int tocount = is.read(buff);
          if (tocount == -1)
            break;
          out.write(buff, 0, tocount);
          out.flush();
        }
        out.close();
        is.close();
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        // A read or write failure deletes the partial file, so the exists check above fails on the
        // next create and the copy is tried again.
        countryFile.delete();
      }
    }
    // Region code edits get their own watcher; this activity's onTextChanged listens only to the
    // phone and picture code fields.
    this.countryCodeEditText.addTextChangedListener(new RegionCodeWatcher(this));
    this.captchaImage.setOnClickListener(this);
    this.imageCodeEditText.addTextChangedListener(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    if ((this.captchaImagePath != null) && (!this.captchaImagePath.equals("")))
    {
      // Keeps only the part after the last "/" and deletes the file of that name under
      // pictureCodeDir: "/x/y/code.png" becomes pictureCodeDir + "/code.png"; a path with no "/"
      // gives lastIndexOf -1, so the whole string is used.
      File sdCardFile = new File(String.valueOf(StoragePaths.pictureCodeDir) + "/" + this.captchaImagePath.substring(1 + this.captchaImagePath.lastIndexOf("/"), this.captchaImagePath.length()));
      if (sdCardFile.exists())
        sdCardFile.delete();
    }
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
    // Starts a load on each resume while the flag is true, which onCreate sets up so the first
    // resume always loads.
    if (this.captchaHelper.isEnabled())
    {
      this.captchaHelper = new VisibilityFlag();
      this.captchaHelper.setEnabled(false);
      this.captchaTask = new RegisterStep01RequestTask(this, this, this.captchaImagePath, this.captchaHelper, true);
      this.captchaTask.execute(new String[0]);
    }
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Next is enabled only when the country code and phone are non-empty, plus the picture code
    // when needImageCode is "Y"; with needImageCode "Y", phone "123" and an empty picture code,
    // Next stays disabled.
    if ((this.needImageCode != null) && (this.needImageCode.equals("Y")))
    {
      if ((this.countryCode != null) && (!this.countryCode.equals("")) && (!this.phoneEditText.getText().toString().equals("")) && (!this.imageCodeEditText.getText().toString().equals("")))
      {
        this.nextButton.setBackgroundResource(R.drawable.twoline_arrow_02_margin_tb_24_other_pressed_78);
        this.nextButton.setEnabled(true);
      }
      else
      {
        this.nextButton.setEnabled(false);
        this.nextButton.setBackgroundResource(R.drawable.group_info_summary_expand_18);
      }
    }
    else if ((this.countryCode != null) && (!this.countryCode.equals("")) && (!this.phoneEditText.getText().toString().equals("")))
    {
      this.nextButton.setBackgroundResource(R.drawable.twoline_arrow_02_margin_tb_24_other_pressed_78);
      this.nextButton.setEnabled(true);
    }
    else
    {
      this.nextButton.setEnabled(false);
      this.nextButton.setBackgroundResource(R.drawable.group_info_summary_expand_18);
    }
  }
}
