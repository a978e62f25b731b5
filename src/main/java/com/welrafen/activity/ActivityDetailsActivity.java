/*
 * Shows one activity's details in a WebView and drives a bottom action bar whose behavior is
 * chosen by activityStatus. onCreate either takes an early exit for a deleted or missing activity,
 * or loads the page by POSTing the activity id with session values, adds the "welrafen" JavaScript
 * bridge, registers a broadcast receiver and starts ActivityDetailsTask. Fields such as activity,
 * ticket and activityStatus are never assigned in this class, yet onClick and onOptionSelected
 * read them, so they must be set on this instance before the bottom bar or payment popup is used.
 * The static instance, isLoading and updateHandler are shared beyond this instance, and onDestroy
 * undoes only what the normal onCreate path set up.
 */
package com.welrafen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.customview.ActionPopupWindow;
import com.welrafen.customview.PopupCallback;
import com.welrafen.data.AppDao;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.UserProfile;
import com.welrafen.wxapi.WxApiHelper;
import com.welrafen.wxshare.WeChatShareHelper;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the back, share and bottom-bar views, and implements
 * PopupCallback, whose onOptionSelected handles the payment choices.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityDetailsActivity extends Activity implements
        View.OnClickListener, PopupCallback {
    Context context = null;
    WebView webView = null;
    Button backButton = null;
    Button shareButton = null;
    RelativeLayout bottomBarLayout = null;
    LinearLayout rootLayout = null;
    LinearLayout infoLayout = null;
    TextView priceText = null;
    TextView statusText = null;
    LinearLayout actionLayout = null;
    TextView leftText = null;
    TextView rightText = null;
    AppDao accountManager = null;
    SessionInfo account = null;
    boolean isRegistered = false;
    String pendingState = null;
    private String action = null;
    /**
     * Selects what a tap on the bottom bar does: WantToReg, GoToPay, CancelReg or ViewETicket; any
     * other value, or null, makes the tap do nothing.
     */
    String activityStatus = null;
    String activityId = null;
    UserProfile activity = null;
    TicketInfo ticket = null;
    String signinState = null;
    boolean isLoaded = false;
    ArrayList items = null;
    boolean hasLoaded = false;
    VisibilityFlag settings = null;
    ActivityDetailsTask detailsTask = null;
    private ActivityDetailsLoadTask registerTask = null;
    ActivityRefreshTask helper = null;
    /**
     * Static handle to the latest instance that took onCreate's normal path; onDestroy does not
     * clear it.
     */
    static ActivityDetailsActivity instance = null;
    String shareUrl = null;
    CountdownRunnable dataSync = null;
    /**
     * Public static flag set true just before the WeChat order task starts in onOptionSelected;
     * nothing in this class sets it back to false.
     */
    public static boolean isLoading = false;
    WeChatShareHelper shareManager = null;
    WxApiHelper wxApi;
    private ActionPopupWindow popupWindow;

    private WebViewClient webClient = new ActivityWebViewClient(this);
    private CreateOrderTask2 loadTask;

    @SuppressLint("HandlerLeak")
    Handler timeoutHandler = new OrderExpiredHandler(this);

    /**
     * Registered in onCreate for two update actions and unregistered in onDestroy, both only on
     * the normal path.
     */
    private BroadcastReceiver updateReceiver = new ActivityUpdateReceiver(this);
    /**
     * Static and created without this activity, so every instance of the screen shares the same
     * handler.
     */
    public static Handler updateHandler = new BuyResultHandler();

    /**
     * Back finishes, the more button offers WeChat sharing choices, and the bottom bar acts on
     * activityStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_button: {
                finish();
                break;
            }
            case R.id.bottom_bar_action_layout: {
                if (activityStatus != null && activityStatus.equals("WantToReg")) {
                    // Registration starts ActivityDetailsLoadTask with the activity id, so
                    // activity must already be set.
                    registerTask = new ActivityDetailsLoadTask(this, this, account);
                    registerTask.execute(activity.getActivityId());
                } else if (activityStatus != null && activityStatus.equals("GoToPay")) {
                    // The remaining wait comes from the ticket: zero shows the expired-order
                    // dialog, whose button runs RefreshDialogListener, while any other value, say
                    // 1200, opens the payment popup at the bottom of rootLayout.
                    int elapsed = ImageUtils.parseIntOrZero(ticket.getWaitPaySecond());
                    if (elapsed == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ActivityDetailsActivity.this)
                                .setTitle("订单已失效")
                                .setMessage("由于你在30分钟内仍未支付，为你锁定的门票已失效，请重新购买")
                                .setPositiveButton("知道了", new RefreshDialogListener(this));
                        builder.show();
                    } else {
                        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                        Handler handler = new Handler();
                        Runnable runnable = new WindowAlphaRunnable(this);
                        // WindowAlphaRunnable is posted 300 ms after the popup is shown rather
                        // than run at once.
                        handler.postDelayed(runnable, 300);
                    }
                } else if (activityStatus != null
                        && activityStatus.equals("CancelReg")) {
                    // Cancelling asks for confirmation first; only the positive button runs
                    // RetryClickListener, and the negative one just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ActivityDetailsActivity.this).setTitle("提示").setMessage("确定要取消报名么？\n取消后门票费用将自动退款给您")
                            .setPositiveButton("确定", new RetryClickListener(this))
                            .setNegativeButton("再考虑下", null);
                    builder.show();
                } else if (activityStatus != null
                        && activityStatus.equals("ViewETicket")) {
                    // The e-ticket screen receives the activity, ticket and old sign-in state
                    // directly, with is_need_to_load set to false, rather than only an id.
                    Intent intent = new Intent();
                    intent.putExtra("is_need_to_load", false);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("activity", activity);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("signin_state_old_activity", signinState);
                    intent.setClass(ActivityDetailsActivity.this, ETicketActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.lefttoright_in, R.anim.lefttoright_out);
                }
                break;
            }
            case R.id.top_bar_more_button: {
                // ShareDialogListener receives the index of the chosen item: 0 and 1 for the two
                // WeChat targets, 2 for cancel.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setItems(new String[]{
                                "分享给微信好友", "分享到微信朋友圈",
                                "取消"}, new ShareDialogListener(this)).show();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 2 is handled; every other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    // A joined or verifying result schedules RegisterCheckRunnable with the
                    // all_auth extra, otherwise ApprovalPendingRunnable; either one runs 400 ms
                    // later.
                    boolean isJoined = data
                            .getBooleanExtra("is_joined_or_verifying", false);
                    if (isJoined) {
                        String allow = data.getStringExtra("all_auth");
                        Handler handler = new Handler();
                        Runnable runnable = new RegisterCheckRunnable(this, allow);
                        handler.postDelayed(runnable, 400);
                    } else {
                        Handler handler = new Handler();
                        Runnable runnable = new ApprovalPendingRunnable(this);
                        handler.postDelayed(runnable, 400);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_layout);
        context = this;

        // what_to_do picks between two early exits and the normal setup; the early exits register
        // no receiver and set none of the fields below, which onDestroy relies on.
        action = getIntent().getStringExtra("what_to_do");
        if (action != null && action.equals("ActivityDeleted")) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityDeletedActivity.class);
            startActivity(intent);
            finish();
        } else if (action != null && action.equals("ActivityNoExists")) {
            finish();
        } else {
            instance = this;
            accountManager = new AppDao(this);
            // The login account is used without a null check when building the POST body, so a
            // logged-in account is needed here.
            account = accountManager.getLoginAccount();
            activityId = getIntent().getStringExtra("activity_id");

            shareManager = new WeChatShareHelper(this);

            wxApi = new WxApiHelper(this);
            wxApi.registerApp();
            popupWindow = new ActionPopupWindow(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction("Update_ActivityDetails_Bottombar");
            filter.addAction("Update_ActivityDetails_Comment");
            registerReceiver(updateReceiver, filter);

            webView = (WebView) findViewById(R.id.activity_detail_webview);
            backButton = (Button) findViewById(R.id.top_bar_back_button);
            shareButton = (Button) findViewById(R.id.top_bar_more_button);
            bottomBarLayout = (RelativeLayout) findViewById(R.id.activity_detail_bottom_bar);
            rootLayout = (LinearLayout) findViewById(R.id.bottom_bar_root_layout);
            infoLayout = (LinearLayout) findViewById(R.id.bottom_bar_info_layout);
            priceText = (TextView) findViewById(R.id.bottom_bar_price_text);
            statusText = (TextView) findViewById(R.id.bottom_bar_status_text);
            actionLayout = (LinearLayout) findViewById(R.id.bottom_bar_action_layout);
            leftText = (TextView) findViewById(R.id.bottom_bar_left_text);
            rightText = (TextView) findViewById(R.id.bottom_bar_right_text);

            backButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            actionLayout.setOnClickListener(this);

            // JavaScript and the "welrafen" bridge are set up before postUrl, so the first page
            // load can already call the bridge.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.addJavascriptInterface(
                    new WelraFenApi(this, this), "welrafen");
            webView.setWebViewClient(webClient);

            // Builds a key=value body joined by ampersands from the activity id and six account
            // values, in the order the keys are written.
            StringBuilder params = new StringBuilder();
            params.append(" activity_id=").append(activityId).append("&region_code=")
                    .append(account.getSessionId()).append("&account=")
                    .append(account.getToken()).append("&encrypt_pwd=")
                    .append(account.getDeviceId()).append("&app_flag=")
                    .append(account.getTimestamp()).append("&android_token=")
                    .append(account.getAppKey()).append("&session_id=")
                    .append(account.getClientVersion());
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] postData = params.toString().getBytes();
            webView.postUrl(
                    "https://www.app-service.example/index.php/app/fhappuser2_1/activity_details_url_android",
                    postData);
            // ActivityDetailsTask runs alongside the page load, with the activity id and a
            // VisibilityFlag that starts disabled.
            settings = new VisibilityFlag();
            settings.setEnabled(false);
            detailsTask = new ActivityDetailsTask(this, this, account, settings, null);
            detailsTask.execute(new String[] { activityId });
            popupWindow.noop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the branch in onCreate: the early exits registered nothing, and unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (action != null
                && (action.equals("ActivityDeleted") || action
                .equals("ActivityNoExists"))) {
        } else {
            unregisterReceiver(updateReceiver);
            // When a CountdownRunnable is attached, it gets a new disabled VisibilityFlag and is
            // marked stopped.
            if (dataSync != null) {
                VisibilityFlag settings = new VisibilityFlag();
                settings.setEnabled(false);
                dataSync.setPendingData(settings);
                dataSync.setStopped(true);
            }
        }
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

    @Override
    public void onOptionSelected(int selectedIndex) {
        switch (selectedIndex) {
            case 1: {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                String activityId = activity.getActivityId();
                String userId = ticket.getSignupAdmissionId();
                if (wxApi.isWxInstalled()) {
                    isLoading = true;
                    loadTask = new CreateOrderTask2(this);
                    loadTask.execute(activityId, userId);
                } else {
                    Toast.makeText(ActivityDetailsActivity.this, "当前手机尚未安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                Toast.makeText(ActivityDetailsActivity.this, "调起招行支付", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Dismissing the popup without a choice needs no action here.
     */
    @Override
    public void onCancel() {
    }

    /** Called by ActivityDetailsTask once the bottom bar is set: the screen counts as loaded. */
    void setupSlideMenu(boolean loaded) {
        hasLoaded = loaded;
    }

    /** A free ticket needing no check signs the user up at once (ActivityUpdateReceiver). */
    void signUpForActivity(boolean registered) {
        isRegistered = registered;
    }
}
