/*
 * Shows one event ticket full-screen: the event's title, time span and address, the holder's name,
 * a check-in status background, the ticket category, number, price and an imported mark, plus a QR
 * image. When the intent asks for loading, onCreate only shows the progress bar and starts a
 * TicketLoadTask for the activity id. Otherwise it fills every view from the serialized extras,
 * then either decodes the cached QR file or starts an ImageLoadRunnable thread to fetch it. The
 * share button passes a snapshot of the content layout to a SaveBitmapRunnable thread, and the
 * back key or any touch-down closes the screen with a zoom-out transition.
 */
package com.welrafen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.imagecache.TagLayout;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.playplus.DateUtils;

import java.lang.ref.SoftReference;
import com.welrafen.R;

public class ETicketActivity extends Activity implements OnClickListener, OnTouchListener {
	
	private ScrollView scrollView = null;
	private LinearLayout contentLayout = null;
	TextView ticketNameView = null;
	TextView titleView = null;
	TextView dateView = null;
	TextView placeView = null;
	View statusBackground = null;
	ImageView qrImage = null;
	ProgressBar progressBar = null;
	TextView ticketCategoryView = null;
	TextView ticketNumberView = null;
	TextView validityView = null;
	TextView usedView = null;
	private Button shareButton = null;
	
	/**
	 * Created in onCreate. The logged-in session and that user's profile come from it, and the
	 * profile supplies the fallback name and QR file when the ticket extra has no admission code.
	 */
	AppDao dataManager = null;
	SessionInfo session = null;
	GroupMember account = null;
	
	/**
	 * Read from the "is_need_to_load" extra, defaulting to true; it picks between starting
	 * TicketLoadTask and filling the views from the "activity" and "ticket" extras.
	 */
	private boolean needLoad = true;
	private String activityId = null;
	com.welrafen.model2.UserProfile activityInfo = null;
	TicketInfo ticket = null;
	String oldSigninState = null;
	
	/**
	 * Target QR bitmap size in pixels, set in onCreate from 128 density-independent pixels.
	 */
	int imageWidth = 0;
	int imageHeight = 0;
	String imageFileName = null;
	/**
	 * Holds the decoded QR bitmap softly, so the system may reclaim it under memory pressure; the
	 * code checks both get() and isRecycled() before showing it.
	 */
	SoftReference<Bitmap> cachedBitmap = null;
	/**
	 * Set to false just before ImageLoadRunnable starts and handed to it; it stays true when the
	 * QR file is already on disk.
	 */
	private VisibilityFlag cacheFlag = null;
	TagLayout imageRequest = null;
	ImageLoadRunnable imageTask = null;
	
	/**
	 * Same pattern for TicketLoadTask: disabled right before the task runs and passed in with it.
	 */
	private VisibilityFlag activityLoadFlag = null;
	private TicketLoadTask activityTask = null;
	private SaveBitmapRunnable shareTask = null;
	
	/**
	 * Both handlers are created with this activity as their only argument when the instance is
	 * built, before onCreate runs.
	 */
	@SuppressLint("HandlerLeak")
	Handler imageHandler = new ETicketSaveHandler(this);	
	@SuppressLint("HandlerLeak")
	Handler activityHandler = new ETicketImageHandler(this);
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.eticket_layout);
		// Immersive sticky mode hides the status and navigation bars; these flags need API 19,
		// hence the version check and the NewApi suppression.
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		dataManager = new AppDao(this);
		// getLoginAccount must return a session here, as its user id is read straight away.
		session = dataManager.getLoginAccount();
		account = dataManager.getProfile(session.getUserId());
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts 128 dp to pixels: at density 2.0 both sides become 256, at 1.5 they become 192,
		// and the cast drops any fraction.
		imageWidth = (int)(dm.density * 128);
		imageHeight = (int)(dm.density * 128);
		
		Intent intent = getIntent();
		needLoad = intent.getBooleanExtra("is_need_to_load", true);
		activityId = intent.getStringExtra("activity_id");
		activityInfo = (com.welrafen.model2.UserProfile)intent.getSerializableExtra("activity");
		ticket = (TicketInfo)intent.getSerializableExtra("ticket");
		oldSigninState = intent.getStringExtra("signin_state_old_activity");
		
		activityLoadFlag = new VisibilityFlag();
		activityLoadFlag.setEnabled(true);
		
		scrollView = (ScrollView)findViewById(R.id.eticket_scrollview);
		contentLayout = (LinearLayout)findViewById(R.id.eticket_content);
		ticketNameView = (TextView)findViewById(R.id.eticket_name_label);
		titleView = (TextView)findViewById(R.id.eticket_title_label);
		dateView = (TextView)findViewById(R.id.eticket_date_label);
		placeView = (TextView)findViewById(R.id.eticket_place_label);
		statusBackground = findViewById(R.id.signin_status_background);
		qrImage = (ImageView)findViewById(R.id.eticket_image);
		progressBar = (ProgressBar)findViewById(R.id.eticket_progress_bar);
		ticketCategoryView = (TextView)findViewById(R.id.eticket_category);
		ticketNumberView = (TextView)findViewById(R.id.eticket_number);
		validityView = (TextView)findViewById(R.id.eticket_validity);
		usedView = (TextView)findViewById(R.id.eticket_used);
		shareButton = (Button)findViewById(R.id.eticket_button);
		shareButton.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
		
		if(needLoad){
			progressBar.setVisibility(View.VISIBLE);
			// The flag is cleared before the task starts, and the task receives the activity
			// twice, the session and this flag.
			activityLoadFlag.setEnabled(false);
			activityTask = new TicketLoadTask(this, this, session, activityLoadFlag);
			activityTask.execute(new String[] { activityId });
		}
		else{
			titleView.setText(activityInfo.getTitle());
			// The range reads start, the separator " 至 " and a newline, then end, each formatted
			// as yyyy-MM-dd HH:mm from a Unix timestamp.
			dateView.setText(new StringBuilder(String.valueOf(DateUtils.formatUnixTimestamp(activityInfo.getStartTime(), "yyyy-MM-dd HH:mm")))
					.append(" 至 \n").append(DateUtils.formatUnixTimestamp(activityInfo.getEndTime(), "yyyy-MM-dd HH:mm")).toString());
			placeView.setText(ImageUtils.joinAddress(activityInfo.getCountry(), activityInfo.getProvince(), activityInfo.getCity(), activityInfo.getAddress()));
			
			// A ticket counts only when its admission code is non-null and non-empty; otherwise
			// the screen falls back to the account's phone and the old sign-in state extra.
			if(ticket != null && ticket.getSignupAdmissionCode() != null && !ticket.getSignupAdmissionCode().equals("")){
				ticketNameView.setText(ticket.getUserName());
				// A checked-in ticket ("Y") gets the signed-in background; a null or any other
				// state gets the unending one.
				statusBackground.setBackgroundResource((ticket.getCheckinState() != null && ticket.getCheckinState().equals("Y")) ? R.drawable.signin_status_background : R.drawable.signin_status_background_unending);
				statusBackground.setVisibility(View.VISIBLE);
				
				ticketCategoryView.setText(ticket.getAdmissionName());
				ticketCategoryView.setVisibility((ticket.getAdmissionName() != null && !ticket.getAdmissionName().equals("")) ? View.VISIBLE : View.GONE);
				
				ticketNumberView.setText(new StringBuilder(getResources().getString(R.string.eticket_series_no)).append(ticket.getSignupAdmissionCode()).toString());
				ticketNumberView.setVisibility((ticket.getSignupAdmissionCode() != null && !ticket.getSignupAdmissionCode().equals("")) ? View.VISIBLE : View.GONE);
				
				// Pay money goes through parseLongOrZero, so a result of zero or less shows the
				// free-entry text, and a value of, say, 1500 shows the consumed label, a space and
				// formatCents(1500).
				long money = ImageUtils.parseLongOrZero(ticket.getPayMoney());
				validityView.setText((money <= 0)? getResources().getString(R.string.eticket_free_entry)
						: new StringBuilder(getResources().getString(R.string.eticket_consumed)).append(" ").append(ImageUtils.formatCents(money)).toString());
				// The price line is hidden for imported tickets (from-import "1") and whenever the
				// pay money is null or empty, even though its text was already set above.
				validityView.setVisibility((ticket.getFromImport() != null && ticket.getFromImport().equals("1"))|| 
						ticket.getPayMoney() == null || ticket.getPayMoney().equals("") ? View.GONE : View.VISIBLE);
				
				// The used mark is the reverse case: it shows only for imported tickets.
				usedView.setVisibility((ticket.getFromImport() != null && ticket.getFromImport().equals("1")) ? View.VISIBLE : View.GONE);
				
				imageFileName = ticket.getSignupAdmissionQrcode();
			}
			else{
				ticketNameView.setText(account.getPhone());
				// Without a ticket the status follows the "signin_state_old_activity" extra, and
				// only "Y" gives the signed-in background.
				statusBackground.setBackgroundResource((oldSigninState == null || !oldSigninState.equals("Y")) ? R.drawable.signin_status_background_unending : R.drawable.signin_status_background);
				statusBackground.setVisibility(View.VISIBLE);
				
				ticketCategoryView.setVisibility(View.GONE);
				
				ticketNumberView.setVisibility(View.GONE);
				
				validityView.setVisibility(View.GONE);
				
				usedView.setVisibility(View.GONE);
				
				// In this case the QR file name comes from the account's note field.
				imageFileName = account.getNote();
			}
			
			cachedBitmap = new SoftReference(null);
			cacheFlag = new VisibilityFlag();
			cacheFlag.setEnabled(true);
			imageRequest = new TagLayout();
			imageRequest.setTitle("http://www.server.example");// 服务器名称
			imageRequest.setSubtitle(imageFileName);// 图片文件名
			imageRequest.setSummary(StoragePaths.serverDir);// 图片存储的完整路径
			imageRequest.setWidth(imageWidth);// 缩略图宽度
			imageRequest.setHeight(imageHeight);// 缩略图高度
			
			// The cache path is the storage directory and the file name joined with no separator,
			// so serverDir has to end with its own separator.
			if(!ImageUtils.fileExists(imageRequest.getSummary() + imageRequest.getSubtitle())){
				progressBar.setVisibility(View.VISIBLE);
				cacheFlag.setEnabled(false);
				// A missing file is fetched off the main thread; the runnable gets the request
				// carrying the server, name, directory and size, plus the cleared flag.
				imageTask = new ImageLoadRunnable(this, imageRequest, cacheFlag);
				new Thread(imageTask).start();
			}
			else{
				progressBar.setVisibility(View.GONE);
				// A present file is decoded at the 128 dp size; a null reference, a cleared
				// referent or a recycled bitmap leaves the image view as it was.
				cachedBitmap = ImageUtils.decodeSoftRef(imageRequest.getSummary() + imageRequest.getSubtitle(), imageRequest.getWidth(), imageRequest.getHeight());
				if (cachedBitmap != null && cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
					qrImage.setImageBitmap(cachedBitmap.get());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

        super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.eticket_button:
			// Enabling and then building the drawing cache lets getDrawingCache return a bitmap of
			// the whole content layout, which goes with saveDir to the runnable on its own thread.
			contentLayout.setDrawingCacheEnabled(true);
			contentLayout.buildDrawingCache(true);
			shareTask = new SaveBitmapRunnable(this, StoragePaths.saveDir, contentLayout.getDrawingCache());
			new Thread(shareTask).start();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed: the activity finishes, and the call right after finish swaps the
			// default exit animation for the zoom-out pair.
			finish();
			overridePendingTransition(R.anim.zoom_out_center, R.anim.zoom_out_center_exit);
			val = true;
			break;
		default:
			val = super.onKeyDown(keyCode, event);
		}
		
		return val;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the call in onResume, so the analytics agent records this screen's session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		boolean val = false;
		int action = event.getAction();

		// Any finger-down on the scroll view closes the ticket; other actions return false, which
		// leaves moves to the scroll view itself.
		if(action == MotionEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.zoom_out_center, R.anim.zoom_out_center_exit);
			val = true;
		}
		
		return val;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean val = false;
		int action = event.getAction();

		// Touches that no view takes reach here; a finger-down closes the screen the same way, and
		// every other action gets the default handling.
		if(action == MotionEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.zoom_out_center, R.anim.zoom_out_center_exit);
			val = true;
		}
		else{
			val = super.onTouchEvent(event);
		}
		
		return val;
	}
	
}
