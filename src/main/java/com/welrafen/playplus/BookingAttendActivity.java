/*
 * Booking screen for one membership that shows the poster, name and unit price passed in the
 * intent. The user sets a quantity from 1 to 999 and can change the contact name, and the price
 * and total follow the quantity. The quantity is held both in bookingNumber and in the count
 * field: onTextChanged recomputes the price from the field, and the plus and minus buttons write
 * back into the field, which triggers that recompute. Submitting opens ConfirmBookingActivity with
 * request code 1, and an OK result from it finishes this screen with OK too. Request code 2 edits
 * the name.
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

public class BookingAttendActivity extends Activity implements TextWatcher, View.OnClickListener, KeyBoardListener {

	private Button backButton = null;
	private KeyBoardScrollView scrollView = null;
	ImageView photoView = null;
	private TextView titleText = null;
	private Button plusButton = null;
	private Button minusButton = null;
	private EditText countEdit = null;
	private RelativeLayout nameRow = null;
	private TextView nameText = null;
	private TextView phoneText = null;
	private TextView priceText = null;
	private TextView totalText = null;
	private RelativeLayout keyboardPanel = null;
	private RelativeLayout bottomPanel = null;
	private Button confirmButton = null;
	private String type = null;
	private Membership membership = null;
	private String serverTime = null;
	private long bookingNumber = 1;
	private AppDao dataManager = null;
	private SessionInfo userInfo = null;
	private Account account = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	SoftReference<Bitmap> cachedBitmap = null;
	private LoadPageThread thumbnailTask = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new BookingAttendHandler( this );

	@Override
	public void afterTextChanged( Editable sequence ) {
	}

	@Override
	public void beforeTextChanged( CharSequence sequence, int start, int count, int after ) {
	}

	@Override
	public void onTextChanged( CharSequence sequence, int start, int before, int count ) {

		// Reads the whole field rather than the changed span, so the price always reflects the
		// full current text.
		String text = countEdit.getText().toString();

		// If the text is "3" and the unit price parses to 1500, then 4500 goes to
		// formatMoneyParts. Its two parts fill the price and total views. Empty text, or a value
		// parseLongSafe gives as zero or less, resets the quantity to 1 without changing the
		// field.
		if( !text.equals( "" ) && ImageUtils.parseLongSafe( text ) > 0 ) {

			bookingNumber = ImageUtils.parseLongSafe( text );

			String[] prices = ImageUtils.formatMoneyParts( ImageUtils.parseLongSafe( membership.getUnitPrice() ) * bookingNumber );

			priceText.setText( prices[0] );
			totalText.setText( prices[1] );
		} else {

			bookingNumber = 1;

			String[] prices = ImageUtils.formatMoneyParts( ImageUtils.parseLongSafe( membership.getUnitPrice() ) * bookingNumber );

			priceText.setText( prices[0] );
			totalText.setText( prices[1] );
		}
	}

	@Override
	public void onClick( View view ) {

		if( view.getId() == R.id.btnBaseTitleLeftButton ) {
			this.finish();
			// The animation override comes right after finish so the closing screen slides out
			// downward.
			this.overridePendingTransition( R.anim.activity_slide_from_top_in, R.anim.activity_slide_to_bottom_out );
		} else if( view.getId() == R.id.nameLayout ) {

			Intent intent = new Intent();
			intent.setClass( this, EditNameActivity.class );
			this.startActivityForResult( intent, 2 );
		} else if( view.getId() == R.id.btnReduceCount ) {

			// Minus acts only while the field holds 1 to 998 and never goes below 1. Setting the
			// text fires onTextChanged, which re-parses it and refreshes the price.
			if( ImageUtils.parseLongSafe( countEdit.getText().toString() ) > 0 && ImageUtils.parseLongSafe( countEdit.getText().toString() ) < 999 ) {
				bookingNumber = bookingNumber > 1 ? bookingNumber - 1 : 1;

				countEdit.setText( bookingNumber + "" );
				// Moves the caret to the end of the new digits, for example position 2 for "10".
				countEdit.setSelection( ( bookingNumber + "" ).length() );
			}
		} else if( view.getId() == R.id.btnAddCount ) {

			// Plus is blocked once the field reaches 999, so 998 can step up to 999 but no
			// further, matching the three-digit field limit.
			if( ImageUtils.parseLongSafe( countEdit.getText().toString() ) > 0 && ImageUtils.parseLongSafe( countEdit.getText().toString() ) < 999 ) {

				bookingNumber = bookingNumber + 1;

				countEdit.setText( bookingNumber + "" );
				countEdit.setSelection( ( bookingNumber + "" ).length() );
			}
		} else if( view.getId() == R.id.btnSubmit ) {

			// Only a quantity of zero or less is rejected here; the name and mobile sent along
			// come from the current account object.
			if( ImageUtils.parseLongSafe( countEdit.getText().toString() ) <= 0 ) {

				Toast.makeText( this, "请输入预约数量", Toast.LENGTH_SHORT ).show();
			} else {

				Intent intent = new Intent();
				intent.putExtra( "type", type );
				intent.putExtra( "value", membership );
				intent.putExtra( "server_time", serverTime );
				intent.putExtra( "booking_number", bookingNumber );
				intent.putExtra( "name", account.getName() );
				intent.putExtra( "mobile", account.getMobile() );
				intent.setClass( BookingAttendActivity.this, ConfirmBookingActivity.class );
				this.startActivityForResult( intent, 1 );
			}
		}
	}

	@Override
	public void onKeyboardStateChanged( int visibility ) {
		// Value 0 shows the keyboard and bottom panels and value 1 hides them; any other value
		// leaves them unchanged.
		switch( visibility ) {

			case 0: {
				keyboardPanel.setVisibility( View.VISIBLE );
				bottomPanel.setVisibility( View.VISIBLE );
			}
				break;
			case 1: {
				keyboardPanel.setVisibility( View.GONE );
				bottomPanel.setVisibility( View.GONE );
			}
				break;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

		super.onActivityResult( requestCode, resultCode, data );
		// Results other than OK are ignored for both request codes.
		if( resultCode == RESULT_OK ) {

			switch( requestCode ) {

				case 1: {
					this.setResult( RESULT_OK );
					this.finish();
					this.overridePendingTransition( R.anim.activity_slide_from_top_in, R.anim.activity_slide_to_bottom_out );
				}
					break;
				case 2: {

					// Reload the account after the name was edited, keeping the mobile number
					String mobile = account.getMobile();
					account = dataManager.getUserInfo( userInfo.getUserId() );

					account.setMobile( mobile );

					// A null name is shown as empty text rather than the string "null".
					nameText.setText( account.getName() == null ? "" : account.getName() );
				}
					break;
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.activity_booking_attend );
		dataManager = new AppDao( this );
		userInfo = dataManager.getLoginAccount();
		account = dataManager.getUserInfo( userInfo.getUserId() );
		type = this.getIntent().getStringExtra( "type" );
		membership = (Membership) this.getIntent().getSerializableExtra( "value" );
		serverTime = this.getIntent().getStringExtra( "server_time" );

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		// The poster is decoded at 128 by 84 dp; for example, a density of 2 gives 256 by 168
		// pixels.
		imageWidth = (int) ( 128 * displayMetrics.density );
		imageHeight = (int) ( 84 * displayMetrics.density );

		backButton = (Button) this.findViewById( R.id.btnBaseTitleLeftButton );
		scrollView = (KeyBoardScrollView) this.findViewById( R.id.scrollView );
		photoView = (ImageView) this.findViewById( R.id.ivPhoto );
		titleText = (TextView) this.findViewById( R.id.tvTitle );
		plusButton = (Button) this.findViewById( R.id.btnAddCount );
		minusButton = (Button) this.findViewById( R.id.btnReduceCount );
		countEdit = (EditText) this.findViewById( R.id.etCount );
		nameRow = (RelativeLayout) this.findViewById( R.id.nameLayout );
		nameText = (TextView) this.findViewById( R.id.tvName );
		phoneText = (TextView) this.findViewById( R.id.tvPhone );
		priceText = (TextView) this.findViewById( R.id.tvPrice );
		totalText = (TextView) this.findViewById( R.id.tvTotal );
		keyboardPanel = (RelativeLayout) this.findViewById( R.id.keyboardPanel );
		bottomPanel = (RelativeLayout) this.findViewById( R.id.layoutBottom );
		confirmButton = (Button) this.findViewById( R.id.btnSubmit );

		titleText.setText( membership.getName() == null ? "" : membership.getName() );

		// The three-character limit keeps typed quantities at 999 or less.
		countEdit.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 3 ) } );
		// The text is set before the watcher is added further down, so this does not fire
		// onTextChanged; the initial price is therefore computed explicitly below.
		countEdit.setText( bookingNumber + "" );
		// Puts the caret after the single digit "1".
		countEdit.setSelection( 1 );

		nameText.setText( account.getName() == null ? "" : account.getName() );
		phoneText.setText( account.getMobile() == null ? "" : account.getMobile() );

		String[] prices = ImageUtils.formatMoneyParts( ImageUtils.parseLongSafe( membership.getUnitPrice() ) * bookingNumber );

		priceText.setText( prices[0] );
		totalText.setText( prices[1] );

		backButton.setOnClickListener( this );
		scrollView.setKeyBoardListener( this );
		plusButton.setOnClickListener( this );
		minusButton.setOnClickListener( this );
		countEdit.addTextChangedListener( this );
		nameRow.setOnClickListener( this );
		confirmButton.setOnClickListener( this );

		// Use the locally stored image if present, otherwise fetch it in the background
		if( new File( StoragePaths.serverDir + membership.getPoster() ).exists() ) {
			cachedBitmap = ImageUtils.decodeSoftRef( StoragePaths.serverDir + membership.getPoster(), imageWidth, imageHeight );

			// Decoding may give no reference, a cleared one or a recycled bitmap; in those cases
			// the view keeps its layout default.
			if( cachedBitmap != null && cachedBitmap.get() != null && !cachedBitmap.get().isRecycled() ) {
				photoView.setImageBitmap( cachedBitmap.get() );
			}
		} else {
			// The thread receives the handler together with the poster name and target size, and
			// reports back through that handler.
			thumbnailTask = new LoadPageThread( handler, membership.getPoster(), imageWidth, imageHeight );
			thumbnailTask.start();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		// Back behaves like the title back button, using the same slide-out animation, and returns
		// true so the default back handling does not also run.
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
