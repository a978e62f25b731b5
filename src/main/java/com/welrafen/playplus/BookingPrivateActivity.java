/*
 * Screen for a booking of one membership item: it shows the poster and name, lets the user set a
 * quantity of up to three digits, change the booker's name and pick a time, and shows the price
 * for that quantity. The quantity field, the plus and minus buttons and onTextChanged share
 * bookingNumber, and every change to the field reruns the price calculation. Name and time come
 * back through onActivityResult from the screens started with request codes 2 and 3; a confirmed
 * order returns as code 1.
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
import com.welrafen.cache.LoadPageThread;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.me.EditNameActivity;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;
import com.welrafen.view.KeyBoardListener;
import com.welrafen.view.KeyBoardScrollView;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 私人预约：与 BookingAttendActivity 相同的数量、预订人与价格，另需选择预约时间（DateAndTimeActivity），
 * 时间随订单交给 ConfirmBookingActivity。确认成功后以 RESULT_OK 结束。
 */
public class BookingPrivateActivity extends Activity implements TextWatcher, View.OnClickListener, KeyBoardListener {

	private Button backButton = null;
	private KeyBoardScrollView scrollView = null;
	ImageView imageView = null;
	private TextView titleText = null;
	private Button plusButton = null;
	private Button minusButton = null;
	private EditText countEdit = null;
	private RelativeLayout nameRow = null;
	private TextView nameText = null;
	private TextView phoneText = null;
	private RelativeLayout timeRow = null;
	private TextView timeText = null;
	private TextView priceText = null;
	private TextView totalText = null;
	private RelativeLayout keyboardPanel = null;
	private RelativeLayout bottomPanel = null;
	private Button confirmButton = null;
	private String type = null;
	private Membership membership = null;
	/**
	 * Always at least 1: onTextChanged falls back to 1 for an empty or non-positive field and the
	 * minus button stops at 1.
	 */
	private long bookingNumber = 1;
	/**
	 * 选中的预约时间 "yyyy-MM-dd HH:mm"，未选择时为 null。
	 */
	private String orderTime = null;
	private AppDao dataManager = null;
	private SessionInfo userInfo = null;
	private Account account = null;
	/**
	 * Soft reference to the decoded poster; the collector may clear it under memory pressure, so
	 * every use checks get() for null first.
	 */
	SoftReference cachedBitmap = null;
	private LoadPageThread thumbnailTask = null;

	/**
	 * Built on the main thread, so any message posted to it is handled there; onCreate passes it
	 * to LoadPageThread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new BookingPrivateHandler( this );

	@Override
	public void afterTextChanged( Editable sequence ) {
	}

	@Override
	public void beforeTextChanged( CharSequence sequence, int start, int count, int after ) {
	}

	/**
	 * Reads the whole field, not just the edited span: an empty field or a value of 0 or less
	 * gives 1, so the price never drops to zero while the user retypes. Example: a unit price
	 * parsed as 1500 and text "3" give 4500, which formatMoneyParts splits into the price and
	 * total texts. The field keeps its empty text; only the submit check rejects that.
	 */
	@Override
	public void onTextChanged( CharSequence sequence, int start, int before, int count ) {

		String text = countEdit.getText().toString();
		bookingNumber = !text.equals( "" ) && ImageUtils.parseLongSafe( text ) > 0 ? ImageUtils.parseLongSafe( text ) : 1;

		String[] prices = ImageUtils.formatMoneyParts( ImageUtils.parseLongSafe( membership.getUnitPrice() ) * bookingNumber );
		priceText.setText( prices[0] );
		totalText.setText( prices[1] );
	}

	@Override
	public void onClick( View view ) {

		if( view.getId() == R.id.btnBaseTitleLeftButton ) {
			this.finish();
			this.overridePendingTransition( R.anim.activity_slide_from_top_in, R.anim.activity_slide_to_bottom_out );
		} else if( view.getId() == R.id.nameLayout ) {

			Intent intent = new Intent();
			intent.setClass( this, EditNameActivity.class );
			// Request code 2 is answered in onActivityResult by reloading the account to show the
			// new name.
			this.startActivityForResult( intent, 2 );
		} else if( view.getId() == R.id.timeLayout ) {

			Intent intent = new Intent();
			intent.setClass( this, DateAndTimeActivity.class );
			intent.putExtra( "title", "预约时间" );
			// Sends 0 when no time has been picked yet, otherwise the current choice in
			// milliseconds, so the picker gets the time already shown.
			intent.putExtra( "value", orderTime == null ? 0L : DateUtils.parseDateTimeToMillis( orderTime ) );
			this.startActivityForResult( intent, 3 );
		} else if( view.getId() == R.id.btnReduceCount ) {

			// Both buttons act only while the field parses to 1..998: at "999", the most three
			// characters hold, neither moves, and an empty field is left for the user. At 1 the
			// minus button keeps 1.
			if( ImageUtils.parseLongSafe( countEdit.getText().toString() ) > 0 && ImageUtils.parseLongSafe( countEdit.getText().toString() ) < 999 ) {
				bookingNumber = bookingNumber > 1 ? bookingNumber - 1 : 1;

				// setText fires onTextChanged, which re-derives bookingNumber and refreshes the
				// price, so no price code is needed here.
				countEdit.setText( bookingNumber + "" );
				countEdit.setSelection( ( bookingNumber + "" ).length() );
			}
		} else if( view.getId() == R.id.btnAddCount ) {

			if( ImageUtils.parseLongSafe( countEdit.getText().toString() ) > 0 && ImageUtils.parseLongSafe( countEdit.getText().toString() ) < 999 ) {
				bookingNumber = bookingNumber + 1;

				countEdit.setText( bookingNumber + "" );
				countEdit.setSelection( ( bookingNumber + "" ).length() );
			}
		} else if( view.getId() == R.id.btnSubmit ) {

			// Checks the field text rather than bookingNumber, because bookingNumber reads 1 even
			// when the field is empty; the quantity check runs before the time check.
			if( ImageUtils.parseLongSafe( countEdit.getText().toString() ) <= 0 ) {
				Toast.makeText( this, "请输入预约数量", Toast.LENGTH_SHORT ).show();
			} else if( orderTime == null ) {
				Toast.makeText( this, "请选择预约时间", Toast.LENGTH_SHORT ).show();
			} else {

				// Extra keys must match what ConfirmBookingActivity reads in onCreate; request
				// code 1 brings its result back to case 1 below.
				Intent intent = new Intent();
				intent.putExtra( "type", type );
				intent.putExtra( "value", membership );
				intent.putExtra( "booking_number", bookingNumber );
				intent.putExtra( "name", account.getName() );
				intent.putExtra( "mobile", account.getMobile() );
				intent.putExtra( "order_time", orderTime );
				intent.setClass( BookingPrivateActivity.this, ConfirmBookingActivity.class );
				this.startActivityForResult( intent, 1 );
			}
		}
	}

	@Override
	public void onKeyboardStateChanged( int visibility ) {
		// Value 0 shows the keyboard panel and bottom bar, 1 hides them, and any other value
		// leaves them as they are.
		switch( visibility ) {

			case 0:
				keyboardPanel.setVisibility( View.VISIBLE );
				bottomPanel.setVisibility( View.VISIBLE );
				break;
			case 1:
				keyboardPanel.setVisibility( View.GONE );
				bottomPanel.setVisibility( View.GONE );
				break;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult( requestCode, resultCode, data );
		// Results other than RESULT_OK are ignored, so a cancelled name edit, time pick or
		// confirmation keeps the current state.
		if( resultCode == RESULT_OK ) {

			switch( requestCode ) {

				case 1:
					this.setResult( RESULT_OK );
					this.finish();
					this.overridePendingTransition( R.anim.activity_slide_from_top_in, R.anim.activity_slide_to_bottom_out );
					break;
				case 2:
					// The mobile is saved before the reload and written back onto the new account,
					// so only the shown name changes; phoneText is not refreshed.
					String mobile = account.getMobile();
					account = dataManager.getUserInfo( userInfo.getUserId() );
					account.setMobile( mobile );
					nameText.setText( account.getName() == null ? "" : account.getName() );
					break;
				case 3:
					orderTime = data.getStringExtra( "value" );
					timeText.setText( orderTime );
					break;
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.activity_booking_private );
		dataManager = new AppDao( this );
		userInfo = dataManager.getLoginAccount();
		// Relies on a logged-in account: the result of getLoginAccount is used without a null
		// check.
		account = dataManager.getUserInfo( userInfo.getUserId() );
		type = this.getIntent().getStringExtra( "type" );
		// The caller must put a Membership under "value"; its name, unit price and poster are read
		// below without a null check on the object.
		membership = (Membership) this.getIntent().getSerializableExtra( "value" );

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		// The poster is sized at 128 by 84 density-independent pixels; at density 2.0 that is 256
		// by 168 pixels.
		int imageWidth = (int) ( 128 * displayMetrics.density );
		int imageHeight = (int) ( 84 * displayMetrics.density );

		backButton = (Button) this.findViewById( R.id.btnBaseTitleLeftButton );
		scrollView = (KeyBoardScrollView) this.findViewById( R.id.scrollView );
		imageView = (ImageView) this.findViewById( R.id.ivPhoto );
		titleText = (TextView) this.findViewById( R.id.tvTitle );
		plusButton = (Button) this.findViewById( R.id.btnAddCount );
		minusButton = (Button) this.findViewById( R.id.btnReduceCount );
		countEdit = (EditText) this.findViewById( R.id.etCount );
		nameRow = (RelativeLayout) this.findViewById( R.id.nameLayout );
		nameText = (TextView) this.findViewById( R.id.tvName );
		phoneText = (TextView) this.findViewById( R.id.tvPhone );
		timeRow = (RelativeLayout) this.findViewById( R.id.timeLayout );
		timeText = (TextView) this.findViewById( R.id.tvTime );
		priceText = (TextView) this.findViewById( R.id.tvPrice );
		totalText = (TextView) this.findViewById( R.id.tvTotal );
		keyboardPanel = (RelativeLayout) this.findViewById( R.id.keyboardPanel );
		bottomPanel = (RelativeLayout) this.findViewById( R.id.layoutBottom );
		confirmButton = (Button) this.findViewById( R.id.btnSubmit );

		titleText.setText( membership.getName() == null ? "" : membership.getName() );

		countEdit.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 3 ) } );
		countEdit.setText( bookingNumber + "" );
		// Index 1 is the end of the initial text "1".
		countEdit.setSelection( 1 );

		nameText.setText( account.getName() == null ? "" : account.getName() );
		phoneText.setText( account.getMobile() == null ? "" : account.getMobile() );

		// Computed here because the text above was set before the watcher is added below, so
		// onTextChanged did not run for it.
		String[] prices = ImageUtils.formatMoneyParts( ImageUtils.parseLongSafe( membership.getUnitPrice() ) * bookingNumber );
		priceText.setText( prices[0] );
		totalText.setText( prices[1] );

		backButton.setOnClickListener( this );
		scrollView.setKeyBoardListener( this );
		plusButton.setOnClickListener( this );
		minusButton.setOnClickListener( this );
		countEdit.addTextChangedListener( this );
		nameRow.setOnClickListener( this );
		timeRow.setOnClickListener( this );
		confirmButton.setOnClickListener( this );

		// If the poster is already stored under serverDir it is decoded here at the target size;
		// otherwise LoadPageThread fetches it in the background with the handler.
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

		// The back key closes with the same slide-out animation as the title back button, without
		// setting a result.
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
		com.umeng.analytics.MobclickAgent.onPause( this );
	}

	@Override
	protected void onResume() {

		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume( this );
	}
}
