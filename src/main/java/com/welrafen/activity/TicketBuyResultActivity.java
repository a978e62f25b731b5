/*
 * Shows the outcome of a ticket purchase or registration after a fixed two-second transfer screen,
 * then lets the user open the e-ticket or leave. onCreate reads the extras, works out
 * isFreeAndNoCheck from the price and the verification flag, shows the loading layout and posts
 * ShowResultRunnable to run after 2000 ms. The back button and the back key share one exit rule:
 * when come_from is ActivityDetails it broadcasts Update_ActivityDetails_Bottombar and finishes;
 * otherwise it returns to ActivityTempActivity. RegFormSubmitTask starts this screen without
 * come_from, so that path takes the ActivityTempActivity exit.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.TicketInfo;

/**
 * 买门票结果 界面
 *
 */
public class TicketBuyResultActivity extends Activity implements OnClickListener{

    private Button backButton = null;
    
    private LinearLayout loadingLayout = null;
    ProgressBar progressBar = null;
    TextView messageView = null;
    TextView subtitleView = null;
    LinearLayout resultLayout = null;
    Button viewTicketButton = null;
    LinearLayout detailLayout = null;
    LinearLayout infoLayout = null;
    LinearLayout noticeLayout = null;
    LinearLayout helpLayout = null;
    
    private String comeFrom = null;
    private String activityId = null;
    TicketInfo ticket = null;
    
    /**
     * Only "1" counts as needing verification; null or any other value means no check.
     */
    String verifyFlag = null;
    boolean isGetPayMoney = false;
    private boolean isFreeAndNoCheck = false;
    private String shareSummary = null;
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.backBtn:
			// Returning to the details screen is done by broadcast plus finish; the other path
			// clears activities above ActivityTempActivity. Both pass isFreeAndNoCheck and
			// shareSummary.
			if (comeFrom != null && comeFrom.equals("ActivityDetails")) {
                Intent intent = new Intent();
                intent.putExtra("is_need_to_update_webpage", true);
                intent.putExtra("is_free_and_nocheck", isFreeAndNoCheck);
                intent.putExtra("share_summary", shareSummary);
                intent.setAction("Update_ActivityDetails_Bottombar");
                sendBroadcast(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("come_from", "TicketBuyResult");
                intent.putExtra("is_free_and_nocheck", isFreeAndNoCheck);
                intent.putExtra("share_summary", shareSummary);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, ActivityTempActivity.class);
                startActivity(intent);
                finish();
		        }
			break;
			
		case R.id.viewTicketButton:
			// Opens ETicketActivity with is_need_to_load set, the activity id and the ticket.
			Intent intent=new Intent();
			intent.putExtra("is_need_to_load", true);
	        intent.putExtra("activity_id", activityId);
	        intent.putExtra("ticket", ticket);
	        intent.setClass(TicketBuyResultActivity.this, ETicketActivity.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.slide_top_to_center_in, R.anim.slide_center_to_bottom_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ticketbuyresult);
		
		comeFrom = getIntent().getStringExtra("come_from");
        activityId = getIntent().getStringExtra("activity_id");
		ticket = (TicketInfo)getIntent().getSerializableExtra("ticket");
		verifyFlag = getIntent().getStringExtra("verify_flag");
		isGetPayMoney = getIntent().getBooleanExtra("is_get_pay_money", false);
		// The price is pay money when is_get_pay_money is set, else the admission price. Example:
		// admission price "0" with verify_flag absent gives 0 <= 0 and no check, so true; with
		// verify_flag "1" it is false. An unparsable price counts as 0.
		isFreeAndNoCheck = (ImageUtils.parseLongOrZero((isGetPayMoney) ? ticket.getPayMoney() : ticket.getAdmissionPrice()) <= 0L
		        && (verifyFlag == null || !verifyFlag.equals("1"))) ? true : false;
		shareSummary = getIntent().getStringExtra("share_summary");
		backButton = (Button) findViewById(R.id.backBtn);
		
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		messageView = (TextView) findViewById(R.id.messageView);
		subtitleView = (TextView) findViewById(R.id.subtitleView);
		resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
		viewTicketButton = (Button) findViewById(R.id.viewTicketButton);
		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
		noticeLayout = (LinearLayout) findViewById(R.id.noticeLayout);
		helpLayout = (LinearLayout) findViewById(R.id.helpLayout);
		
		backButton.setOnClickListener(this);
		viewTicketButton.setOnClickListener(this);

        progressBar.setVisibility(View.VISIBLE);
        messageView.setText(getResources().getString(R.string.transfer_text));
        
        loadingLayout.setVisibility(View.VISIBLE);
        // The Handler is bound to the main thread's looper because it is created in onCreate, so
        // the runnable runs on the UI thread after 2000 ms.
        Handler runn = new Handler();
        runn.postDelayed(new ShowResultRunnable(this), 2000);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean flag;
	    // Back follows the same two exits as the back button and always consumes the key; other
	    // keys keep their default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (comeFrom != null && comeFrom.equals("ActivityDetails")) {
                Intent intent = new Intent();
                intent.putExtra("is_need_to_update_webpage", true);
                intent.putExtra("is_free_and_nocheck", isFreeAndNoCheck);
                intent.putExtra("share_summary", shareSummary);
                intent.setAction("Update_ActivityDetails_Bottombar");
                sendBroadcast(intent);
                finish();
	        } else {
    	        Intent intent = new Intent();
                intent.putExtra("come_from", "TicketBuyResult");
                intent.putExtra("is_free_and_nocheck", isFreeAndNoCheck);
                intent.putExtra("share_summary", shareSummary);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, ActivityTempActivity.class);
                startActivity(intent);
                finish();
            }
	        flag = true;
	    } else {
    	    flag = super.onKeyDown(keyCode, event);
	    }
	    return flag;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
