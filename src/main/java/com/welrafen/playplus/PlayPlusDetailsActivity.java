/*
 * Shows one play-plus item's detail page in a WebView and routes the booking button by item type.
 * onCreate reads the type, the Membership item and the server time from the Intent. It fills the
 * price views, may disable the button for party items, shows a loading dialog and posts the user's
 * session fields with the item id to the details URL. onClick then opens the consult, private or
 * attend booking screen with the same extras.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;

public class PlayPlusDetailsActivity extends Activity implements View.OnClickListener {

	
	private Button backButton = null;
	WebView webView=null;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private Button actionButton = null;
	
	private AppDao sessionManager = null;
	private SessionInfo user = null;
	private String type = null;
	private Membership item = null;
    private String serverTime = null;
    LoadingDialog loadingDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playplus_details);
		
		this.sessionManager = new AppDao(this);
		// A login account must exist; its fields are read without checks when the request body is
		// built.
		this.user = sessionManager.getLoginAccount();
		
		this.type = this.getIntent().getStringExtra("type");
		// The value extra is required, because item is dereferenced below without a null check.
		this.item = (Membership)this.getIntent().getSerializableExtra("value");
		this.serverTime = this.getIntent().getStringExtra("server_time");
		
		backButton = (Button) this.findViewById(R.id.waterflowlayout_button_backbtn);
		webView=(WebView) this.findViewById(R.id.playplus_details_web);
		titleView = (TextView) this.findViewById(R.id.playplus_details_unit_price);
		subtitleView = (TextView) this.findViewById(R.id.playplus_details_unit_price_unit);
		actionButton = (Button) this.findViewById(R.id.playplus_details_booking);
		
		
		this.backButton.setOnClickListener(this);
		this.actionButton.setOnClickListener(this);
		
		// The unit price string is parsed to a long and formatted into two parts, which are shown
		// in two separate text views.
		String[] prices = ImageUtils.formatMoneyParts(ImageUtils.parseLongSafe(this.item.getUnitPrice()));
		this.titleView.setText(prices[0]);
		this.subtitleView.setText(prices[1]);
		
		if(this.type != null && this.type.equals("party")){
			// Only a result of 3 from compareWithRange disables and greys the button; any other
			// result leaves it active.
			if(DateUtils.compareWithRange(item.getActivityStartTime(), item.getActivityEndTime(), serverTime) == 3){
				this.actionButton.setEnabled(false);
				this.actionButton.setBackgroundResource(R.drawable.btn_big_normal_gray);
			}
		}
		
		webView.getSettings().setDomStorageEnabled(true);
		// The client is a field set during construction, so it already exists here even though it
		// is declared after this method.
		webView.setWebViewClient(this.webViewClient);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setLoadingText("正在加载...");
		// The dialog is shown before loading starts and cannot be dismissed by tapping outside it.
		this.loadingDialog.show();
		
		String param = " region_code="+user.getSessionId()+"&account="+user.getToken()
    			+"&encrypt_pwd="+user.getDeviceId()+"&session_id="+user.getClientVersion()+""
    		    +"&android_token="+user.getAppKey()+"&app_flag="+user.getTimestamp()+""
				+"&playplus_id="+this.item.getId();
		
		// The body is sent as form parameters encoded with the platform default charset.
		webView.postUrl(ApiClient.getPlayplusDetailsUrl(), param.getBytes());
		
		
	}
	
	private WebViewClient webViewClient = new DetailsWebViewClient(this);
   
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.waterflowlayout_button_backbtn:
				finish();
				break;
			case R.id.playplus_details_booking:
				// A null or unrecognised type makes the booking button do nothing.
				if(this.type != null && this.type.equals("membership")){
					Intent intent = new Intent();
					intent.putExtra("type", this.type);
					intent.putExtra("value", this.item);
					intent.setClass(PlayPlusDetailsActivity.this, BookingConsultActivity.class);
					startActivity(intent);
					PlayPlusDetailsActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else if(this.type != null && this.type.equals("booking")){
					Intent intent = new Intent();
					intent.putExtra("type", this.type);
					intent.putExtra("value", this.item);
					intent.setClass(PlayPlusDetailsActivity.this, BookingPrivateActivity.class);
					startActivity(intent);
					PlayPlusDetailsActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else if(this.type != null && this.type.equals("party")){
					Intent intent = new Intent();
					intent.putExtra("type", this.type);
					intent.putExtra("value", this.item);
					// Party bookings also forward the server time received from the Intent.
					intent.putExtra("server_time", this.serverTime);
					intent.setClass(PlayPlusDetailsActivity.this, BookingAttendActivity.class);
					startActivity(intent);
					PlayPlusDetailsActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				break;
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
    	super.onPause();                     
    	// Analytics pause and resume calls are paired with the activity lifecycle.
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
}
