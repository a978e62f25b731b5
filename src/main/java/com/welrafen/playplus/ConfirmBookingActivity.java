/*
 * Read-only confirmation screen: it takes the membership, quantity, booker name and mobile, type
 * and optional time from its Intent, shows them with the recomputed total, and on submit hands
 * them to BookingSubmitTask. Everything is read once in onCreate; nothing on this screen edits
 * those values.
 */
package com.welrafen.playplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.cache.LoadPageThread;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 确认预订：显示条目、数量、预订人、预约时间与总价，提交订单（BookingSubmitTask）。成功后把 order_id
 * 以 RESULT_OK 交回预订界面（OrderDialogClickListener）。
 */
public class ConfirmBookingActivity extends Activity implements View.OnClickListener {

	private Button backButton = null;
	ImageView imageView = null;
	private TextView titleText = null;
	private TextView countText = null;
	private TextView nameText = null;
	private TextView phoneText = null;
	private RelativeLayout timeRow = null;
	private TextView timeText = null;
	private TextView priceText = null;
	private TextView totalText = null;
	private Button submitButton = null;

	AppDao sessionManager = null;
	SessionInfo user = null;
	private String type = null;
	private Membership membership = null;
	/**
	 * Falls back to 1 when the caller sent no booking_number extra.
	 */
	private long bookingNumber = 1;
	private String name = null;
	private String mobile = null;
	/**
	 * 预约时间 "yyyy-MM-dd HH:mm"，只有私人预约（type 为 booking）才有。
	 */
	private String orderTime = null;
	SoftReference cachedBitmap = null;
	private LoadPageThread thumbnailTask = null;
	private BookingSubmitTask submitTask = null;

	/**
	 * Built on the main thread; onCreate hands it to LoadPageThread when the poster must be
	 * fetched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ConfirmBookingHandler( this );

	@Override
	public void onClick( View view ) {

		if( view.getId() == R.id.btnBaseTitleLeftButton ) {
			this.finish();
			this.overridePendingTransition( R.anim.activity_slide_from_top_in, R.anim.activity_slide_to_bottom_out );
		} else if( view.getId() == R.id.btnSubmit ) {
			// 服务器以秒计时间；不是私人预约时不发送 order_time
			String seconds = orderTime == null ? "0" : String.valueOf( DateUtils.parseDateTimeToMillis( orderTime ) / 1000 );
			// For example 90,500 ms gives "90", since long division drops the remainder; with no
			// time the string is "0".
			submitTask = new BookingSubmitTask( this, this, user );
			// Passed by position as id, quantity, name, mobile, type, seconds; keep this order in
			// step with how BookingSubmitTask reads its parameters.
			submitTask.execute( new String[] { membership.getId(), String.valueOf( bookingNumber ), name, mobile, type, seconds } );
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.activity_confirm_booking );
		sessionManager = new AppDao( this );
		user = sessionManager.getLoginAccount();
		type = this.getIntent().getStringExtra( "type" );
		// Keys match those BookingPrivateActivity puts; a Membership must be present, as its
		// fields are read below without a null check.
		membership = (Membership) this.getIntent().getSerializableExtra( "value" );
		bookingNumber = this.getIntent().getLongExtra( "booking_number", 1 );
		name = this.getIntent().getStringExtra( "name" );
		mobile = this.getIntent().getStringExtra( "mobile" );
		// Null when the caller sent no order_time, which hides the time row below and sends "0" on
		// submit.
		orderTime = this.getIntent().getStringExtra( "order_time" );

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		int imageWidth = (int) ( 128 * displayMetrics.density );
		int imageHeight = (int) ( 84 * displayMetrics.density );

		backButton = (Button) this.findViewById( R.id.btnBaseTitleLeftButton );
		imageView = (ImageView) this.findViewById( R.id.ivPhoto );
		titleText = (TextView) this.findViewById( R.id.tvTitle );
		countText = (TextView) this.findViewById( R.id.tvCount );
		nameText = (TextView) this.findViewById( R.id.tvName );
		phoneText = (TextView) this.findViewById( R.id.tvPhone );
		timeRow = (RelativeLayout) this.findViewById( R.id.timeLayout );
		timeText = (TextView) this.findViewById( R.id.tvTime );
		priceText = (TextView) this.findViewById( R.id.tvPrice );
		totalText = (TextView) this.findViewById( R.id.tvTotal );
		submitButton = (Button) this.findViewById( R.id.btnSubmit );

		titleText.setText( membership.getName() == null ? "" : membership.getName() );
		// Shown as "x" followed by the quantity, e.g. "x3".
		countText.setText( "x" + bookingNumber );
		nameText.setText( name == null ? "" : name );
		phoneText.setText( mobile == null ? "" : mobile );
		if( orderTime == null ) {
			timeRow.setVisibility( View.GONE );
		} else {
			timeText.setText( orderTime );
			timeRow.setVisibility( View.VISIBLE );
		}

		// Total is unit price times quantity, the same formula the booking screen used, so both
		// screens show the same amount for the same extras.
		String[] prices = ImageUtils.formatMoneyParts( ImageUtils.parseLongSafe( membership.getUnitPrice() ) * bookingNumber );
		priceText.setText( prices[0] );
		totalText.setText( prices[1] );

		backButton.setOnClickListener( this );
		submitButton.setOnClickListener( this );

		// Same poster loading as the booking screen: decode from serverDir if the file exists,
		// otherwise fetch through LoadPageThread with the handler.
		if( new File( StoragePaths.serverDir + membership.getPoster() ).exists() ) {
			cachedBitmap = ImageUtils.decodeSoftRef( StoragePaths.serverDir + membership.getPoster(), imageWidth, imageHeight );

			if( cachedBitmap != null && cachedBitmap.get() != null && !((Bitmap) cachedBitmap.get()).isRecycled() ) {
				imageView.setImageBitmap( (Bitmap) cachedBitmap.get() );
			}
		} else {
			thumbnailTask = new LoadPageThread( handler, membership.getPoster(), imageWidth, imageHeight );
			thumbnailTask.start();
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		// Back closes without a result, so the booking screen sees no RESULT_OK and stays open.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			this.finish();
			this.overridePendingTransition( R.anim.activity_slide_from_top_in, R.anim.activity_slide_to_bottom_out );
			return true;
		} else {
			return super.onKeyDown( keyCode, event );
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Reports the pause to the analytics agent; kept paired with the onResume call.
		com.umeng.analytics.MobclickAgent.onPause( this );
	}

	@Override
	protected void onResume() {

		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume( this );
	}
}
