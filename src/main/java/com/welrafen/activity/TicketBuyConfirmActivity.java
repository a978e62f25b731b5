/*
 * Shows the confirmation screen for one ticket of an activity and starts the order and payment
 * steps. onCreate reads the activity, ticket, has_reg_form and reg_forms extras, fills in the
 * name, price, note and verification row, and shows the form-view row only when a form exists.
 * Tapping submit runs ConfirmOrderTask with the activity id. Option 1 from the payment popup
 * checks that WeChat is installed, sets the static payInProgress flag and runs CreateOrderTask
 * with the activity id and orderNo. Cancelling the popup, or pressing back while it shows, goes to
 * ActivityTempActivity instead.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model2.UserProfile;
import com.welrafen.customview.ActionPopupWindow;
import com.welrafen.customview.PopupCallback;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.wxapi.WxApiHelper;

import java.util.ArrayList;

public class TicketBuyConfirmActivity extends Activity implements OnClickListener, PopupCallback{
    /**
     * Set to the most recently created screen in onCreate, giving static access to it.
     */
    static TicketBuyConfirmActivity instance;
    /**
     * Static, so it is shared across instances; set to true just before CreateOrderTask starts,
     * and nothing in this class sets it back.
     */
    public static boolean payInProgress = false;
	/**
	 * Created once when the class loads and shared by every instance.
	 */
	public static Handler handler = new BuyConfirmHandler();
    ActionPopupWindow loadingPopup;
	Context context = null;
	private Button backButton = null;
	private TextView ticketNameView = null;
	private TextView startDateView = null;
	private TextView quantityView = null;
	private TextView verifyFlagView = null;
	private TextView noteView = null;
	
	private TextView activityTitleView = null;
	private TextView regFormView = null;
	
	private TextView endDateView = null;
	LinearLayout submitLayout = null;
	
	AppDao accountManager = null;
    SessionInfo user = null;
    UserProfile activityInfo = null;
    com.welrafen.model.TicketInfo ticket = null;	
    private boolean hasRegForm = false;
    private ArrayList regForms = null;
    
    ConfirmOrderTask submitTask = null;

    String tempString = null;
    boolean hasVerified = false;
    String tempValue = null; 
	WxApiHelper wxHelper;
	private CreateOrderTask payTask;
	/**
	 * Starts empty and is sent as the second CreateOrderTask parameter.
	 */
	String orderNo = "";
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
			
		case R.id.verifyFlagView:
			// Opens TicketVerifyFlagActivity with a slide animation; this row is visible only when
			// the ticket's verification flag is "1".
			Intent intent = new Intent();
			intent.setClass(TicketBuyConfirmActivity.this, TicketVerifyFlagActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_top_to_center_in, R.anim.slide_center_to_bottom_out);
			break;
			
		case R.id.regFormView:
			intent = new Intent();
			intent.putExtra("reg_forms", regForms);
			intent.setClass(context, ActivityRegFormViewActivity.class);
			startActivity(intent);
			break;
			
		case R.id.submitLayout:
			// Each tap creates and runs a new ConfirmOrderTask, with the activity id as its only
			// string parameter.
			submitTask = new ConfirmOrderTask(this, context, user, activityInfo, ticket, regForms);
			submitTask.execute(new String[] { activityInfo.getActivityId() });
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ticketbuyconfirm);
		instance = this;
		context = this;
		
		accountManager = new AppDao(this);
		user = accountManager.getLoginAccount();
		
		wxHelper = new WxApiHelper(this);
		wxHelper.registerApp();
		loadingPopup = new ActionPopupWindow(TicketBuyConfirmActivity.this);
		
		// activity and ticket are dereferenced below without null checks, so starting this screen
		// without either extra crashes in onCreate.
		activityInfo = (UserProfile)getIntent().getSerializableExtra("activity");
		ticket = (com.welrafen.model.TicketInfo) getIntent().getSerializableExtra("ticket");
		hasRegForm = getIntent().getBooleanExtra("has_reg_form", false);
		regForms = (ArrayList) getIntent().getSerializableExtra("reg_forms");
		
		backButton = (Button) findViewById(R.id.backBtn);
		ticketNameView = (TextView) findViewById(R.id.ticketNameView);
		startDateView = (TextView) findViewById(R.id.startDateView);
	    quantityView = (TextView) findViewById(R.id.quantityView);
		verifyFlagView = (TextView) findViewById(R.id.verifyFlagView);
		noteView = (TextView) findViewById(R.id.noteView);
		
		activityTitleView = (TextView) findViewById(R.id.activityTitleView);
		regFormView = (TextView) findViewById(R.id.regFormView);
		
		endDateView = (TextView) findViewById(R.id.endDateView);
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
		
		
		backButton.setOnClickListener(this);
		verifyFlagView.setOnClickListener(this);
		
		regFormView.setOnClickListener(this);
		
		submitLayout.setOnClickListener(this);
		
		ticketNameView.setText(ticket.getAdmissionName());
		
		// parseLongOrZero gives 0 for a value it cannot parse; the same formatted price fills both
		// the start and end date views.
		long price = ImageUtils.parseLongOrZero(ticket.getAdmissionPrice());
		startDateView.setText(new StringBuilder(getResources().getString(R.string.price)).append(" ").append(ImageUtils.formatCents(price)).toString());
		endDateView.setText(new StringBuilder(getResources().getString(R.string.price)).append(" ").append(ImageUtils.formatCents(price)).toString());
		quantityView.setText("x1张");
        
		// A null or empty admission note is replaced by a fixed placeholder, so the note line is
		// never left blank after its prefix.
		String buyDescription = (ticket.getAdmissionNote() == null || ticket.getAdmissionNote().equals("")) ? "无" : ticket.getAdmissionNote();
		noteView.setText(new StringBuilder("门票说明：").append(buyDescription).toString());
		if(ticket.getVerificationFlag() != null && ticket.getVerificationFlag().equals("1"))
		{
			verifyFlagView.setVisibility(View.VISIBLE);
		} else
		{
			verifyFlagView.setVisibility(View.GONE);
		}
		activityTitleView.setText(activityInfo.getTitle());
		// hasRegForm selects the title background and shows the row that opens
		// ActivityRegFormViewActivity with reg_forms.
		activityTitleView.setBackgroundResource((hasRegForm) ? R.drawable.reg_form_view_bg : R.drawable.normal_item_bg);
		regFormView.setVisibility((hasRegForm) ? View.VISIBLE : View.GONE);
		
		loadingPopup.noop();
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back is taken over only while the loading popup is showing: it closes the popup and
	    // leaves the same way as onCancel; otherwise the default back handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK && loadingPopup != null && loadingPopup.isShowing()) {
	        loadingPopup.dismiss();
	        
	        Intent intent = new Intent();
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("come_from", "TicketBuyConfirm");
            intent.setClass(context, ActivityTempActivity.class);
            startActivity(intent);
            finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onCancel() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("come_from", "TicketBuyConfirm");
        intent.setClass(context, ActivityTempActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onOptionSelected(int optionIndex) {
        switch (optionIndex) {
            case 1:
            {
                String activityId = activityInfo.getActivityId();
                String orderNO = orderNo;
                // The install check comes first; on failure it only toasts and returns, so the
                // popup stays open and payInProgress is unchanged.
                if (!wxHelper.isWxInstalled()) {
                    Toast.makeText(context, "当前手机尚未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                }
                TicketBuyConfirmActivity.payInProgress = true;
                payTask= new CreateOrderTask(this);
                payTask.execute(new String[] { activityId, orderNO });
                break;
            }
            case 2:
            {
                // Option 2 only shows a toast; no payment task is started.
                Toast.makeText(context, "调起招行支付", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
