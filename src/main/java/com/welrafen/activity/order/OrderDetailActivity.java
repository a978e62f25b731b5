/*
 * Shows one order's details and lets the user pay for or cancel it. onCreate binds the views, sets
 * up the WeChat helper and the pay popup, then starts OrderDetailTask with the "id" intent extra;
 * showOrderDetail fills the screen by pay state ("0" unpaid, "1" to "4" settled) and, for unpaid
 * orders, starts a CountdownRunnable thread. The buy button opens payPopup unless lastWaitSeconds
 * is at most 0, and option 1 starts WxPayTask when WeChat is installed, setting payInProgress;
 * showPaidResult switches the screen to paid and clears that flag. The countdown flag countingDown
 * is set true when a countdown starts and false by stopCountdown and onDestroy, while the static
 * fields keep the latest instance, the loaded wait time and the payment flag at class level.
 */
package com.welrafen.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.TicketVerifyFlagActivity;
import com.welrafen.model.OrderInfo;
import com.welrafen.customview.ActionPopupWindow;
import com.welrafen.customview.PopupCallback;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.wxapi.WxApiHelper;

/**
 * 订单详情页
 */
@SuppressLint("InflateParams")
public class OrderDetailActivity extends Activity implements View.OnClickListener, PopupCallback{
	//订单加载时的待支付剩余秒数
	static int lastWaitSeconds;
	/**
	 * Set to this in onCreate; being static, it keeps the most recently created activity.
	 */
	static OrderDetailActivity instance;
	/**
	 * Remaining seconds to pay, parsed from the order in showOrderDetail; 0 when the value is
	 * missing or "0".
	 */
	int waitSeconds;
	AppDao orderService = null;
	SessionInfo dataHelper = null;
	/*Control buttons*/
	private Button backButton = null;
	TextView cancelOrderView = null;
	/*order info holder*/
	OrderInfo order = null;
	/*order info id*/
	private String orderId = null;
	/*order detail holder*/
	TextView titleView = null;
	TextView bodyView = null;
	TextView labelView = null;
	TextView statusView = null;
	TextView quantityView = null;
	TextView createTimeView = null;	
	TextView remarkView = null;
	TextView orderCodeView = null;
	TextView payTimeView = null;
	TextView totalView = null;
	TextView tipView = null;
	TextView actionView = null;
	TextView amountView = null;
	TextView countdownView = null;
	/*Popup window*/
	private ActionPopupWindow payPopup;
	/*Control layouts*/
	private LinearLayout popupAnchor = null;
	LinearLayout countdownLayout = null;
	RelativeLayout statusLayout = null;
	RelativeLayout actionLayout = null;
	RelativeLayout addressLayout = null;
	RelativeLayout bottomLayout = null;
	/*倒计时是否继续*/
	boolean countingDown = true;
	/**
	 * Built with this activity when the instance is constructed, so each activity has its own
	 * countdown handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new OrderCountdownHandler(this);
	/*标识微信支付组件*/
	WxApiHelper wxPayHelper;
	/*标识支付是否正在进行*/
	public static boolean payInProgress = false;

	Context context;
	/**
	 * Static, so one handler is created when the class loads and is shared by every instance.
	 */
	public static Handler refreshHandler = new OrderRefreshHandler();	
	/*微信支付任务*/
	private WxPayTask payTask;
	/*订单详情加载*/
	private OrderDetailTask detailLoadTask;
	
	CancelOrderTask confirmTask;
	
	/**
	 * Always clears countingDown on the given activity, whatever value is passed as running.
	 */
	static void stopCountdown(OrderDetailActivity activity, boolean running) {
		activity.countingDown = false;
	}

	/**
	 * 订单已过期提示框
	 */
	final void showExpiredDialog() {
		// The dialog cannot be cancelled, so the only way out is the confirm button, whose
		// FinishOrderDialogListener is given this activity.
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.dialog_submit_expired)).
		setMessage(context.getString(R.string.dialog_submit_order_expired)).
		setCancelable(false).setPositiveButton(context.getString(R.string.dialog_expired_confirm),new FinishOrderDialogListener(this)).show();
	}

	/*按订单状态填充详情页*/
	static void showOrderDetail(OrderDetailActivity activity) {
		// Requires order to be loaded and the views bound in onCreate; the title is the code
		// prefix string followed by the order code.
		activity.titleView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.order_detail_code_prefix)))
				.append(activity.order.getOrderCode()).toString());
		activity.bodyView.setText(activity.order.getBody());
		activity.quantityView.setText(String.format(activity.context.getString(R.string.order_detail_quantity_format), activity.order.getNum()));
		// Despite its name, this view shows the unit price: the price prefix followed by the unit
		// price passed through parseLongNonZero and formatCents.
		activity.createTimeView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
				.append(ImageUtils.formatCents(ImageUtils.parseLongNonZero(activity.order.getUnitPrice()))).toString());
		// Despite its name, this view gets the order title, not the code.
		activity.orderCodeView.setText(activity.order.getTitle());
		// Appending "000" to the text turns a seconds value into milliseconds before formatting,
		// for example "1500000000" becomes "1500000000000".
		activity.payTimeView.setText(ImageUtils.formatDateMillis(new StringBuilder(String.valueOf(activity.order.getCreateTime())).append("000").toString(),
				"yyyy-MM-dd HH:mm"));
		//有详情时才显示验证码按钮
		if (activity.order.getDetail() != null && !"".equals(activity.order.getDetail()) && !"null".equals(activity.order.getDetail())) {
			// Null, empty and the literal text "null" all
			// count as no detail.
			activity.labelView.setVisibility(View.VISIBLE);
		} else {
			// Null, empty or "null" detail hides the verify button, so onClick can only open the
			// ticket screen for orders with detail.
			activity.labelView.setVisibility(View.GONE);
		}
		// Same three-way check as for detail; with no remark the fallback text is set but the
		// view's visibility is left as the layout had it.
		if (activity.order.getRemark() != null && !"".equals(activity.order.getRemark()) && !"null".equals(activity.order.getRemark())) {
			activity.remarkView.setText(new StringBuilder(String.valueOf(activity.context.getString(R.string.order_detail_remark_prefix)))
					.append(activity.order.getRemark()).toString());
			activity.remarkView.setVisibility(View.VISIBLE);
		} else {
			activity.remarkView.setText(activity.context.getString(R.string.order_detail_no_remark));
		}
		//只有待支付订单可以取消
		if ("0".equals(activity.order.getPayState())) {
			// Only pay state "0" can be cancelled; every other state, including unknown ones,
			// hides the cancel button.
			activity.cancelOrderView.setVisibility(View.VISIBLE);
		} else {
			activity.cancelOrderView.setVisibility(View.GONE);
		}
		if ("0".equals(activity.order.getPayState())) {
			// Unpaid orders show the countdown and the amount view, and hide the settled result
			// section.
			activity.statusView.setText(activity.context.getString(R.string.order_status_unpaid));
			activity.actionLayout.setVisibility(View.GONE);
			activity.countdownView.setVisibility(View.VISIBLE);
			// Null or "0" gives 0; any other text goes through Integer.parseInt, which throws
			// NumberFormatException if it is not an integer.
			if (activity.order.getWaitPaySecond() != null && !"0".equals(activity.order.getWaitPaySecond())) {
				activity.waitSeconds = Integer.parseInt(activity.order.getWaitPaySecond());
			} else {
				activity.waitSeconds = 0;
			}
			// onClick checks this stored value, not waitSeconds, to decide whether the order has
			// expired.
			lastWaitSeconds = activity.waitSeconds;
			int minutes;
			int seconds;
			if (activity.waitSeconds > 0) {
				// Example: 125 seconds gives 2 minutes and 5 seconds.
				minutes = activity.waitSeconds / 60;
				seconds = activity.waitSeconds % 60;
				System.out.println("minute>>>" + minutes);
				System.out.println("second>>>" + seconds);
			} else {
				// Zero or less hides the countdown text; it is still set below, showing 0 minutes
				// and 0 seconds.
				activity.countdownView.setVisibility(View.GONE);
				seconds = 0;
				minutes = 0;
			}
			activity.countdownView.setText(String.format(activity.context.getString(R.string.pay_countdown_format), Integer.valueOf(minutes), Integer.valueOf(seconds)));
			// The amount is the parsed unit price and quantity combined by
			// ImageUtils.multiplyLong, then formatted with the price prefix.
			Long total = ImageUtils.multiplyLong(Long.valueOf(ImageUtils.parseLongNonZero(activity.order.getUnitPrice())), ImageUtils.parseIntOrZero(activity.order.getNum()));
			activity.amountView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
					.append(ImageUtils.formatCents(total.longValue())).toString());
			activity.countdownLayout.setVisibility(View.VISIBLE);
			activity.statusLayout.setBackgroundResource(R.drawable.order_status_bg_unpaid);
			// Reset to true before the thread starts, because stopCountdown or an earlier stop may
			// have left it false.
			activity.countingDown = true;
			// Each call with pay state "0" starts another thread; nothing here stops an earlier
			// one.
			new Thread(new CountdownRunnable(activity)).start();
		} else if ("1".equals(activity.order.getPayState())) {
			// Paid orders show the total in totalView with the paid tip and the 1_3 icon.
			activity.statusView.setText(activity.context.getString(R.string.order_status_paid));
			activity.countdownLayout.setVisibility(View.GONE);
			Long total = ImageUtils.multiplyLong(Long.valueOf(ImageUtils.parseLongNonZero(activity.order.getUnitPrice())), ImageUtils.parseIntOrZero(activity.order.getNum()));
			activity.tipView.setText(activity.context.getString(R.string.order_detail_paid_tip));
			activity.totalView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
					.append(ImageUtils.formatCents(total.longValue())).toString());
			activity.statusLayout.setBackgroundResource(R.drawable.order_status_bg_settled);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first or the icon would be drawn with empty bounds.
			Drawable drawable = activity.getResources().getDrawable(R.drawable.order_result_icon_1_3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			activity.actionView.setCompoundDrawables(drawable, null, null, null);
			activity.actionView.setText(activity.context.getString(R.string.order_result_paid));
			activity.actionLayout.setVisibility(View.VISIBLE);
		} else if ("2".equals(activity.order.getPayState())) {
			// States "2" and "4" share the 2_4 icon and result text, while "3" uses the 1_3 icon
			// with its own text; any other state leaves the status and result views unchanged.
			activity.statusView.setText(activity.context.getString(R.string.order_status_2));
			activity.countdownLayout.setVisibility(View.GONE);
			Long total = ImageUtils.multiplyLong(Long.valueOf(ImageUtils.parseLongNonZero(activity.order.getUnitPrice())), ImageUtils.parseIntOrZero(activity.order.getNum()));
			activity.tipView.setText(activity.context.getString(R.string.order_detail_amount_tip));
			activity.totalView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
					.append(ImageUtils.formatCents(total.longValue())).toString());
			activity.statusLayout.setBackgroundResource(R.drawable.order_status_bg_settled);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.order_result_icon_2_4);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			activity.actionView.setCompoundDrawables(drawable, null, null, null);
			activity.actionView.setText(activity.context.getString(R.string.order_result_2_4));
			activity.actionLayout.setVisibility(View.VISIBLE);
		} else if ("3".equals(activity.order.getPayState())) {
			activity.statusView.setText(activity.context.getString(R.string.order_status_3));
			activity.countdownLayout.setVisibility(View.GONE);
			Long total = ImageUtils.multiplyLong(Long.valueOf(ImageUtils.parseLongNonZero(activity.order.getUnitPrice())), ImageUtils.parseIntOrZero(activity.order.getNum()));
			activity.tipView.setText(activity.context.getString(R.string.order_detail_amount_tip));
			activity.totalView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
					.append(ImageUtils.formatCents(total.longValue())).toString());
			activity.statusLayout.setBackgroundResource(R.drawable.order_status_bg_settled);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.order_result_icon_1_3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			activity.actionView.setCompoundDrawables(drawable, null, null, null);
			activity.actionView.setText(activity.context.getString(R.string.order_result_3));
			activity.actionLayout.setVisibility(View.VISIBLE);
		} else if ("4".equals(activity.order.getPayState())) {
			activity.statusView.setText(activity.context.getString(R.string.order_status_4));
			activity.countdownLayout.setVisibility(View.GONE);
			Long total = ImageUtils.multiplyLong(Long.valueOf(ImageUtils.parseLongNonZero(activity.order.getUnitPrice())), ImageUtils.parseIntOrZero(activity.order.getNum()));
			activity.tipView.setText(activity.context.getString(R.string.order_detail_amount_tip));
			activity.totalView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
					.append(ImageUtils.formatCents(total.longValue())).toString());
			activity.statusLayout.setBackgroundResource(R.drawable.order_status_bg_settled);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.order_result_icon_2_4);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			activity.actionView.setCompoundDrawables(drawable, null, null, null);
			activity.actionView.setText(activity.context.getString(R.string.order_result_2_4));
			activity.actionLayout.setVisibility(View.VISIBLE);
		}
		// These four sections are shown for every pay state, including unknown ones.
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.statusLayout.setVisibility(View.VISIBLE);
		activity.addressLayout.setVisibility(View.VISIBLE);
		activity.orderCodeView.setVisibility(View.VISIBLE);
	}

	/*支付成功后切换为已支付状态*/
	static void showPaidResult(OrderDetailActivity activity) {
		// Mirrors the "1" branch of showOrderDetail, but also hides the cancel button and leaves
		// tipView unchanged.
		activity.statusView.setText(activity.context.getString(R.string.order_status_paid));
		activity.cancelOrderView.setVisibility(View.GONE);
		activity.countdownLayout.setVisibility(View.GONE);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.order_result_icon_1_3);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		activity.actionView.setCompoundDrawables(drawable, null, null, null);
		activity.actionView.setText(activity.context.getString(R.string.order_result_paid));
		Long total = ImageUtils.multiplyLong(Long.valueOf(ImageUtils.parseLongNonZero(activity.order.getUnitPrice())), ImageUtils.parseIntOrZero(activity.order.getNum()));
		activity.totalView.setText(new StringBuilder(String.valueOf(activity.getResources().getString(R.string.price_prefix)))
				.append(ImageUtils.formatCents(total.longValue())).toString());
		activity.actionLayout.setVisibility(View.VISIBLE);
		// Cleared here, after the screen shows the paid state; onOptionSelected set it before
		// starting the pay task.
		payInProgress = false;
	}

	/*popup callbacks*/
	@Override
	public final void onCancel() {		
	}

	/*处理支付方式选择*/
	@Override
	public final void onOptionSelected(int index) {
		// Index 1 pays directly through WeChat, index 2 only dismisses the popup, and any other
		// index does nothing.
		switch(index){					
			/*---直接支付---*/
			case 1:	
				/*隐藏弹出窗口*/
				payPopup.dismiss();
				
				//获取订单号
				String orderNumber = order.getOrderCode();
				/*---启动异步下单支付请求---*/
				//如果微信支付可用则使用微信支付
				if (wxPayHelper.isWxInstalled()){
					// Set before the task starts, so the flag is already true while the request
					// runs.
					payInProgress = true;
					// A new task for each payment, since an AsyncTask instance can be executed
					// only once.
					payTask = new WxPayTask(this);
					payTask.execute(new String[]{orderNumber});
				}else{
					// Without WeChat installed, only a toast shows and payInProgress stays as it
					// was.
					Toast.makeText(context, context.getString(R.string.pay_can_not_wx), Toast.LENGTH_SHORT)
					.show();
				}				
				
				break;
				
			/*---其它支付---*/
			case 2:
				payPopup.dismiss();
				break;	
			default:
				break;
		}
	}	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the four views bound in onCreate all route here.
		int id = v.getId();
		switch (id) {
		/*---返回按钮---*/
		case R.id.order_detail_back:
			finish();
			break;
		/*---验证码按钮---*/
		case R.id.order_tick_check_code_button:			
			//开启验证码页面
			Intent checkCodeIntent = new Intent();
			// Opens the ticket verify screen with no extras.
			checkCodeIntent.setClass(this, TicketVerifyFlagActivity.class);
			startActivity(checkCodeIntent);
			// Called right after startActivity so the slide animations apply to this transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		/*---取消订单按钮---*/
		case R.id.order_detail_cancel_order:
			/*弹出确认框，询问是否真的要取消订单*/
			new AlertDialog.Builder(context).
			setTitle(context.getString(R.string.order_detail_dialog_cancel_order)).
			setMessage(context.getString(R.string.order_detail_dialog_cancel_order_message)).
			setNegativeButton(context.getString(R.string.dialog_cancel), new DismissDialogListener(this)).
			setPositiveButton(context.getString(R.string.dialog_confirm), new CancelOrderClickListener(this)).
			show();
			break;
		/*---“立即支付”按钮的处理---*/
		case R.id.order_detail_button_buy:
			// Uses the wait time stored at load, so an order loaded with 0 or no wait time is
			// treated as expired.
			if(lastWaitSeconds <= 0){
				showExpiredDialog();
			}else{
				payPopup.showAtLocation(popupAnchor, 
						Gravity.BOTTOM, 0, 0 );			
				
				// The window alpha change is posted 300 ms after the popup is shown, on a Handler
				// made on the UI thread.
				new Handler().postDelayed(new WindowAlphaRunnable(this), 300);				
				
				payPopup.noop();	
			}
						
			break;
		default:
			break;		
		}	
	}		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Set first, before any view or task is created.
		instance = this;
		/*---微信支付*/
		wxPayHelper = new WxApiHelper(this);
		wxPayHelper.registerApp();
		
		payPopup = new ActionPopupWindow(this);
		// Must be set before AppDao is built and before any dialog or toast uses it.
		context = this;
		orderService = new AppDao(context);
	    dataHelper = orderService.getLoginAccount();
	    /*初始化订单实体类*/
	    order = new OrderInfo();
		//获取订单号
	    orderId = getIntent().getStringExtra("id");	
	    // Prints the requested order id to standard output.
	    System.out.println("order_id>>>"+orderId);

		backButton = (Button)findViewById(R.id.order_detail_back);
		cancelOrderView = (TextView)findViewById(R.id.order_detail_cancel_order);
		titleView = (TextView)findViewById(R.id.order_detail_title);
		bodyView = (TextView)findViewById(R.id.order_detail_body);
		labelView = (TextView)findViewById(R.id.order_tick_check_code_button);
		statusView = (TextView)findViewById(R.id.order_detail_status_text);	
		quantityView = (TextView)findViewById(R.id.order_detail_quantity);
		createTimeView = (TextView)findViewById(R.id.order_detail_create_time);
		remarkView = (TextView)findViewById(R.id.order_detail_remark);
		orderCodeView = (TextView)findViewById(R.id.order_detail_order_no);
		payTimeView = (TextView)findViewById(R.id.order_detail_pay_time);
		totalView = (TextView)findViewById(R.id.order_detail_wait_amount);
		tipView = (TextView)findViewById(R.id.order_detail_you_know);
		actionView = (TextView)findViewById(R.id.order_detail_pay_result);
		amountView = (TextView)findViewById(R.id.order_detail_amount);
		countdownView = (TextView)findViewById(R.id.pay_countdown_remind);
		// The buy button's layout is both the popup anchor and the view whose click opens the
		// popup.
		popupAnchor = (LinearLayout)findViewById(R.id.order_detail_button_buy);
		// The field names do not match the layout ids: countdownLayout is the status layout and
		// statusLayout is the cancel section.
		countdownLayout = (LinearLayout)findViewById(R.id.order_detail_status_layout);
		statusLayout = (RelativeLayout)findViewById(R.id.order_detail_cancel_section);
		actionLayout = (RelativeLayout)findViewById(R.id.order_detail_wait_amount_layout);
		addressLayout = (RelativeLayout)findViewById(R.id.order_tick_section);
		bottomLayout = (RelativeLayout)findViewById(R.id.order_detail_order_no_layout);
		
		// All four clickable views use this activity as listener, so onClick handles them by id.
		backButton.setOnClickListener(this);
		cancelOrderView.setOnClickListener(this);
		labelView.setOnClickListener(this);
		popupAnchor.setOnClickListener(this);		
		
		// Started last, after every view is bound, so showOrderDetail finds them all when results
		// arrive; a new task is made for each creation.
		detailLoadTask = new OrderDetailTask(this);
		detailLoadTask.execute(new String[]{orderId});		
	}
	
	@Override
	protected void onDestroy() {
		// Clears the countdown flag before the activity is torn down, as stopCountdown does.
		countingDown = false;
		super.onDestroy();
	}		
	
	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng analytics pause and resume calls are paired with the lifecycle callbacks.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}	
}
