/*
 * Shows a booking form for one membership item passed in by the caller, lets the user pick a
 * count, and hands the booking on to a confirmation screen. onCreate reads the logged-in user and
 * applicant from AppDao, takes the item from the "type" and "value" extras, and fills the views.
 * The count field and bookingNumber are kept in step by onTextChanged, which also recomputes the
 * price from the unit price times the count. The plus and minus buttons only rewrite the field, so
 * the price refresh runs through that same watcher. The poster is decoded from local storage if
 * present, otherwise a LoadPageThread fetches it and reports back through imageHandler.
 */
package com.welrafen.playplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.cache.LoadPageThread;
import com.welrafen.me.EditNameActivity;
import com.welrafen.model.Membership;
import com.welrafen.model.UserInfo;
import com.welrafen.view.KeyBoardScrollView;
import com.welrafen.view.KeyBoardListener;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * The activity registers itself as the text watcher for the count field, the click listener for
 * its buttons and the keyboard listener for the scroll view.
 */
public class BookingConsultActivity
  extends Activity
  implements TextWatcher, View.OnClickListener, KeyBoardListener
{
  private Button backButton = null;
  
  /**
   * Deserialized from the "value" extra; its name, unit price and poster fill the screen, and it
   * is forwarded as is to the confirmation screen.
   */
  private Membership course = null;
  /**
   * Set in onCreate to 84 scaled by display density and paired with imageWidth as the decode and
   * download size for the poster.
   */
  private int imageHeight = 0;

  /**
   * Receives results from the LoadPageThread started in onCreate, which is given this handler.
   */
  @SuppressLint({"HandlerLeak"})
  private Handler imageHandler = new BookingConsultHandler(this);
  
  /**
   * Set in onCreate to 128 scaled by density, so a density of 2.0 gives a 256 by 168 pixel target
   * together with imageHeight.
   */
  private int imageWidth = 0;
  private AppDao manager = null;
  
  /**
   * Applicant record for the logged-in user; its name and mobile are shown and passed to the
   * confirmation screen.
   */
  private Account contact = null;
  private Button confirmButton = null;
  private Button plusButton = null;
  private Button minusButton = null;
  private EditText countEdit = null;
  private RelativeLayout nameLayout = null;
  private TextView nameText = null;
  private TextView mobileText = null;
  private TextView priceText = null;
  private TextView totalText = null;
  
  /**
   * Starts at 1 and is never below 1: onTextChanged resets it to 1 whenever the field is empty or
   * not positive.
   */
  private long bookingNumber = 1;
  private String bookingType = null;
  private KeyBoardScrollView keyboardScrollView = null;
  private RelativeLayout loadingLayout = null;
  private RelativeLayout overlayLayout = null;
  
  private LoadPageThread imageTask = null;
  /**
   * Soft reference, so the bitmap can be cleared under memory pressure; callers must check get()
   * before use.
   */
  SoftReference<Bitmap> cachedBitmap = null;
  ImageView photoView = null;
  private TextView titleText = null;
  /**
   * Login record whose user id is used to look up the applicant, both in onCreate and after a name
   * edit.
   */
  private UserInfo account = null;

  @Override
  public final void onKeyboardStateChanged(int state)
  {
    // State 0 shows both layouts and state 1 hides them; any other value changes nothing.
    switch (state)
    {
    case 0: 
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.overlayLayout.setVisibility(View.VISIBLE);
      return;
    case 1: 
      this.loadingLayout.setVisibility(View.GONE);
      this.overlayLayout.setVisibility(View.GONE);
      return;
    default: 
      return;
    }
  }

  @Override
  public void afterTextChanged(Editable s) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled, so a cancelled child screen changes nothing.
    if (resultCode == RESULT_OK)
    {
      switch (requestCode)
      {
      // Request 1 is the confirmation screen; its success is passed on to this screen's caller and
      // this screen closes.
      case 1: 
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
        return;
      case 2: 
        // reload the applicant but keep the mobile number already shown
        String mobile = this.contact.getMobile();
        // The fresh record replaces contact, so a later confirm sends the edited name.
        this.contact = this.manager.getUserInfo(this.account.getUserId());
        this.contact.setMobile(mobile);
        this.nameText.setText(this.contact.getName() == null ? "" : this.contact.getName());
        return;
      default: 
        return;
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_topbar_left: 
      finish();
      overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
      return;
    case R.id.tv_occupation_info_visible: 
      // Runs only when the field parses above 0 and below 999. The new value comes from
      // bookingNumber, floored at 1: 3 becomes 2, 1 stays 1. setText then fires onTextChanged,
      // which reprices, and the cursor moves to the end.
      if ((ImageUtils.parseLongOrZero(countEdit.getText().toString()) > 0) && (ImageUtils.parseLongOrZero(countEdit.getText().toString()) < 999)) {
        long bookingNum = 1L;
        if (bookingNumber > 1L) {
          bookingNum = bookingNumber - 1L;
        }
        bookingNumber = bookingNum;
        countEdit.setText(String.valueOf(bookingNumber));
        countEdit.setSelection(String.valueOf(bookingNumber).length());
      }
      return;
    case R.id.tv_title_education_info: 
      // Same guard as minus, so the count can reach 999 (998 plus one) but not go past it; 999
      // also fits the three-character filter.
      if ((ImageUtils.parseLongOrZero(countEdit.getText().toString()) > 0) && (ImageUtils.parseLongOrZero(countEdit.getText().toString()) < 999)) {
        this.bookingNumber += 1L;
        this.countEdit.setText(String.valueOf(bookingNumber));
        this.countEdit.setSelection(String.valueOf(bookingNumber).length());
      }
      return;
    case R.id.tv_education_info_visible: 
      Intent intent = new Intent();
      intent.setClass(this, EditNameActivity.class);
      // Request code 2 routes the result to the applicant reload in onActivityResult.
      startActivityForResult(intent, 2);
      return;
    case R.id.tv_title_bosum_info: 
      // Blocks confirmation when the field parses to zero or less and shows a toast asking for a
      // count.
      if (ImageUtils.parseLongOrZero(countEdit.getText().toString()) <= 0L) {
        Toast.makeText(this, "请输入预约数量", Toast.LENGTH_SHORT).show();
        return;
      }
      intent = new Intent();
      // The item, count and applicant details travel as extras; request code 1 makes a successful
      // confirmation close this screen as well.
      intent.putExtra("type", bookingType);
      intent.putExtra("value", course);
      intent.putExtra("booking_number", bookingNumber);
      intent.putExtra("name", contact.getName());
      intent.putExtra("mobile", contact.getMobile());
      intent.setClass(this, ConfirmBookingActivity.class);
      startActivityForResult(intent, 1);
      return;
    default: 
      return;
    }
  }
    
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_booking_consult);
    this.manager = new AppDao(this);
    this.account = this.manager.getLoginInfo();
    this.contact = this.manager.getUserInfo(this.account.getUserId());
    this.bookingType = getIntent().getStringExtra("type");
    this.course = ((Membership)getIntent().getSerializableExtra("value"));
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Density scaling keeps the poster the same physical size: density 1.5 gives 192 by 126
    // pixels.
    this.imageWidth = ((int)(128.0F * metrics.density));
    this.imageHeight = ((int)(84.0F * metrics.density));
    this.backButton = ((Button)findViewById(R.id.btn_topbar_left));
    this.keyboardScrollView = ((KeyBoardScrollView)findViewById(R.id.scroll_view));
    this.photoView = ((ImageView)findViewById(R.id.tv_failure_tip));
    this.titleText = ((TextView)findViewById(R.id.rl_bottombar_empty));
    this.plusButton = ((Button)findViewById(R.id.tv_title_education_info));
    this.minusButton = ((Button)findViewById(R.id.tv_occupation_info_visible));
    this.countEdit = ((EditText)findViewById(R.id.rl_education_info));
    this.nameLayout = ((RelativeLayout)findViewById(R.id.tv_education_info_visible));
    this.nameText = ((TextView)findViewById(R.id.tv_e_mail_visible));
    this.mobileText = ((TextView)findViewById(R.id.rl_weibo));
    this.priceText = ((TextView)findViewById(R.id.tv_bosum_info_visible));
    this.totalText = ((TextView)findViewById(R.id.rl_my_event));
    this.loadingLayout = ((RelativeLayout)findViewById(R.id.ll_failure));
    this.overlayLayout = ((RelativeLayout)findViewById(R.id.rl_personal_info));
    this.confirmButton = ((Button)findViewById(R.id.tv_title_bosum_info));
    // A null name is shown as empty text, as are the applicant fields below.
    this.titleText.setText(this.course.getName() == null ? "" : this.course.getName());
    // Caps typed input at three characters, so the field never holds more than 999.
    this.countEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
    this.countEdit.setText(String.valueOf(bookingNumber));
    // Cursor at position 1, the end of the initial text "1".
    this.countEdit.setSelection(1);
    this.nameText.setText(this.contact.getName() == null ? "" : this.contact.getName());
    this.mobileText.setText(this.contact.getMobile() == null ? "" : this.contact.getMobile());
    // Initial price for a count of 1; the two parts returned are shown in priceText and totalText
    // respectively.
    String[] prices = ImageUtils.formatMoneyParts(ImageUtils.parseLongOrZero(this.course.getUnitPrice()) * bookingNumber);
    this.priceText.setText(prices[0]);
    this.totalText.setText(prices[1]);
    // Listeners are attached after the initial setText, so filling the field does not trigger
    // onTextChanged.
    this.backButton.setOnClickListener(this);
    this.keyboardScrollView.setKeyBoardListener(this);
    this.plusButton.setOnClickListener(this);
    this.minusButton.setOnClickListener(this);
    this.countEdit.addTextChangedListener(this);
    this.nameLayout.setOnClickListener(this);
    this.confirmButton.setOnClickListener(this);
    // The poster path is serverDir followed by the item's poster value; an existing file is
    // decoded at the target size, otherwise a background download starts.
    if (new File(new StringBuilder(String.valueOf(StoragePaths.serverDir)).append(this.course.getPoster()).toString()).exists())
    {
      this.cachedBitmap = ImageUtils.decodeSoftRef(new StringBuilder(String.valueOf(StoragePaths.serverDir)).append(this.course.getPoster()).toString(), this.imageWidth, this.imageHeight);
      // The decode can yield a null, cleared or recycled bitmap, in which case the view is left
      // without an image.
      if ((this.cachedBitmap != null) && (this.cachedBitmap.get() != null) && (!this.cachedBitmap.get().isRecycled())) {
        this.photoView.setImageBitmap(this.cachedBitmap.get());
      }
    } else {
      this.imageTask = new LoadPageThread(this.imageHandler, this.course.getPoster(), this.imageWidth, this.imageHeight);
      this.imageTask.start();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is consumed so the custom transition applies.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Ends the analytics session for this screen, paired with onResume.
    com.umeng.analytics.MobclickAgent.onPause(this);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    com.umeng.analytics.MobclickAgent.onResume(this);
  }
  
  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
  {
    String count = this.countEdit.getText().toString();
    // With an empty or non-positive field the count falls back to 1 and the price is shown for 1,
    // while the field text is left as typed.
    if ((count.equals("")) || (ImageUtils.parseLongOrZero(count) <= 0L))
    {
      this.bookingNumber = 1L;
      String[] prices = ImageUtils.formatMoneyParts(ImageUtils.parseLongOrZero(this.course.getUnitPrice()) * this.bookingNumber);
      this.priceText.setText(prices[0]);
      this.totalText.setText(prices[1]);
      return;
    }
    // With a unit price of 50 and the text "3", bookingNumber becomes 3 and formatMoneyParts
    // receives 150.
    this.bookingNumber = ImageUtils.parseLongOrZero(count);
    String[] prices = ImageUtils.formatMoneyParts(ImageUtils.parseLongOrZero(this.course.getUnitPrice()) * this.bookingNumber);
    this.priceText.setText(prices[0]);
    this.totalText.setText(prices[1]);
  }
}
