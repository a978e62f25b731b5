/*
 * Loads the activity and admission details for the ticket screen and fills ETicketActivity with
 * them. doInBackground forwards its string parameters to ApiClient.getActivityDetails on a worker
 * thread, yielding null when that call throws. onPostExecute then runs on the UI thread and
 * branches on login_state and return_code. It parses return_data into the activity's activityInfo
 * and ticket fields and populates the views. Last, it either decodes the QR image from local
 * storage or starts an ImageLoadRunnable thread to download it. The progress bar stays visible
 * only in that download case, where the new VisibilityFlag stays disabled until the thread enables
 * it.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.data.StoragePaths;
import com.welrafen.model2.UserProfile;
import com.welrafen.imagecache.TagLayout;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.playplus.DateUtils;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 	门票信息
 */
final class TicketLoadTask extends AsyncTask {
	
	// 界面Activity
	private ETicketActivity ticketActivity = null;
	
	// 当前Activity的Context对象
	private Context context = null;
	
	// 保存SessionInfo对象
	private SessionInfo session = null;
	
	// 设置可否取消标志的对象
	private VisibilityFlag cancelFlag = null;
	
	/**
	 * @interfaces 任务构造函数
	 */
	public TicketLoadTask(ETicketActivity ticketActivity, Context context, SessionInfo session, VisibilityFlag cancelFlag) {
		// All four references are kept for onPostExecute, which runs later on the UI thread;
		// context is cast to Activity when the login is rejected, so it must be one.
		this.ticketActivity = ticketActivity;
		this.context = context;
		this.session = session;
		this.cancelFlag = cancelFlag;
	}
	
	/**
	 * @interfaces 长任务执行函数
	 */
	private String request(String... params) {
		// 网络接口返回值
		String response = null;
		
		try {
			response = ApiClient.getActivityDetails(this.session, params);
		} catch (Exception e) {
			// The exception is printed and swallowed, so null reaches onPostExecute, which treats
			// it as a network failure.
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * @override 长任务执行函数
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// The cast requires the array given to execute to have been created as a String[]; any
		// other array type throws ClassCastException here on the worker thread.
		return this.request((String[]) params);
	}
	
	/**
	 * @override 长任务前置函数
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * @override 长任务后置函数
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// 请求结果字符串
		String response = (String) result;
		super.onPostExecute(response);
		
		// 判断长任务返回值是否为空
		if(response == null) {
			// A null result means request failed; the flag is enabled and the spinner hidden so
			// the screen is not left loading.
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.cancelFlag.setEnabled(true);
			this.ticketActivity.progressBar.setVisibility(View.GONE);
		} else {
			// login_state picks the path: 0, 3 and 4 log the user out; 1 and 2 go on to read the
			// data, with 2 also carrying a new session id; any other value only shows login_msg. A
			// getString on a missing key throws JSONException and lands in the catch at the end.
			try {
				// 获得返回数据对象
				JSONObject obj = new JSONObject(response);
				
				// 判断LoginState
				if(!obj.getString("login_state").equals("0") && !obj.getString("login_state").equals("3") && !obj.getString("login_state").equals("4")) {
					// 判断LoginState是否为1或2
					if(!obj.getString("login_state").equals("1") && !obj.getString("login_state").equals("2")) {
						// Unrecognised login_state: show the server's login_msg and hide the
						// spinner; the cancel flag is left unchanged.
						Toast.makeText(this.context, obj.getString("login_msg"), Toast.LENGTH_SHORT).show();
						this.ticketActivity.progressBar.setVisibility(View.GONE);
					} else {
						// SessionId变更
						if(obj.getString("login_state").equals("2")) {
							// State 2 stores the new session_id for the current user, then reloads
							// the activity's session from dataManager; this task's own session
							// field is not updated.
							this.ticketActivity.dataManager.updateSessionId(ticketActivity.session.getUserId(), obj.getString("session_id"));
							this.ticketActivity.session = ticketActivity.dataManager.getLoginAccount();
						}
						
						// 判断ReturnCode
						if(obj.getString("return_code").equals("1")) {
							// 解析返回数据
							JSONObject regDataObj = new JSONObject(obj.getString("return_data"));
							
							// 是否报名
							String regStatus = regDataObj.isNull("reg_status") ? null : regDataObj.getString("reg_status");
							
							// 用户签到状态
							this.ticketActivity.oldSigninState = regDataObj.isNull("checkin_state") ? null : regDataObj.getString("checkin_state");
							
							// 活动信息
							if(regDataObj.opt("activity_info") == null || regDataObj.getString("activity_info").equals("[]") || regDataObj.getString("activity_info").equals("{}")) {
								// A missing activity_info, or one serialised as an empty array or
								// object, leaves activityInfo null; the display code below checks
								// for null before filling title, date and place. Each field is
								// read behind isNull, so JSON null becomes Java null rather than
								// the text "null".
								this.ticketActivity.activityInfo = null;
							} else {
								// 构造报名活动信息对象
								JSONObject activityObj = new JSONObject(regDataObj.getString("activity_info"));
								
								// 创建活动信息对象
								this.ticketActivity.activityInfo = new UserProfile();
								
								// 活动Id
								this.ticketActivity.activityInfo.setActivityId(activityObj.isNull("activity_id") ? null : activityObj.getString("activity_id"));
								
								// 群组Id
								this.ticketActivity.activityInfo.setGroupId(activityObj.isNull("group_id") ? null : activityObj.getString("group_id"));
								
								// 群组类型
								this.ticketActivity.activityInfo.setGroupType(activityObj.isNull("group_type") ? null : activityObj.getString("group_type"));
								
								// 群组名称
								this.ticketActivity.activityInfo.setGroupName(activityObj.isNull("group_name") ? null : activityObj.getString("group_name"));
								
								// 群组头像
								this.ticketActivity.activityInfo.setGroupLogo(activityObj.isNull("group_logo") ? null : activityObj.getString("group_logo"));
								
								// 活动主题标题
								this.ticketActivity.activityInfo.setTitle(activityObj.isNull("title") ? null : activityObj.getString("title"));
								
								// 活动主题图片地址
								this.ticketActivity.activityInfo.setBigTitlePic(activityObj.isNull("big_title_pic") ? null : activityObj.getString("big_title_pic"));
								
								// 活动开始时间
								this.ticketActivity.activityInfo.setStartTime(activityObj.isNull("start_time") ? null : activityObj.getString("start_time"));
								
								// 活动结束时间
								this.ticketActivity.activityInfo.setEndTime(activityObj.isNull("end_time") ? null : activityObj.getString("end_time"));
								
								// 活动地址国家
								this.ticketActivity.activityInfo.setCountry(activityObj.isNull("country") ? null : activityObj.getString("country"));
								
								// 活动地址省
								this.ticketActivity.activityInfo.setProvince(activityObj.isNull("province") ? null : activityObj.getString("province"));
								
								// 活动地址市
								this.ticketActivity.activityInfo.setCity(activityObj.isNull("city") ? null : activityObj.getString("city"));
								
								// 活动地址详细地址
								this.ticketActivity.activityInfo.setAddress(activityObj.isNull("address") ? null : activityObj.getString("address"));
							}
							
							// 入场券
							if(regDataObj.opt("admission_info") == null || regDataObj.getString("admission_info").equals("[]") || regDataObj.getString("admission_info").equals("{}")) {
								// admission_info follows the same rule: missing or empty leaves
								// ticket null, which together with reg_status Y selects the
								// registration-without-ticket branch below.
								this.ticketActivity.ticket = null;
							} else {
								// 构造入场券数据对象
								JSONObject admissionObj = new JSONObject(regDataObj.getString("admission_info"));
								
								// 创建入场券对象
								this.ticketActivity.ticket = new TicketInfo();
								
								// 入场Id
								this.ticketActivity.ticket.setAdmissionId(admissionObj.isNull("admission_id") ? null : admissionObj.getString("admission_id"));
								
								// 入场券名称
								this.ticketActivity.ticket.setAdmissionName(admissionObj.isNull("admission_name") ? null : admissionObj.getString("admission_name"));
								
								// 入场券号Id
								this.ticketActivity.ticket.setSignupAdmissionId(admissionObj.isNull("signup_admission_id") ? null : admissionObj.getString("signup_admission_id"));
								
								// 入场券号码
								this.ticketActivity.ticket.setSignupAdmissionCode(admissionObj.isNull("signup_admission_code") ? null : admissionObj.getString("signup_admission_code"));
								
								// 入场券二维码
								this.ticketActivity.ticket.setSignupAdmissionQrcode(admissionObj.isNull("signup_admission_qrcode") ? null : admissionObj.getString("signup_admission_qrcode"));
								
								// 购票人姓名
								this.ticketActivity.ticket.setUserName(admissionObj.isNull("user_name") ? null : admissionObj.getString("user_name"));
								
								// 购票价格
								this.ticketActivity.ticket.setPayMoney(admissionObj.isNull("pay_money") ? null : admissionObj.getString("pay_money"));
								
								// 门票支付状态
								this.ticketActivity.ticket.setPayState(admissionObj.isNull("pay_state") ? null : admissionObj.getString("pay_state"));
								
								// 门票验证状态
								this.ticketActivity.ticket.setVerificationState(admissionObj.isNull("verification_state") ? null : admissionObj.getString("verification_state"));
								
								// 支付剩余时间（秒）
								this.ticketActivity.ticket.setWaitPaySecond(admissionObj.isNull("wait_pay_second") ? null : admissionObj.getString("wait_pay_second"));
								
								// 判断是否签到
								this.ticketActivity.ticket.setCheckinState(admissionObj.isNull("checkin_state") ? null : admissionObj.getString("checkin_state"));
								
								// 判断购票来源
								this.ticketActivity.ticket.setFromImport(admissionObj.isNull("from_import") ? null : admissionObj.getString("from_import"));
							}
							
							// 判断缺失信息
							if(regDataObj.opt("is_exists") != null && regDataObj.getString("is_exists").equals("N")) {
								// The checks run in order: is_exists N, then delete_flag Y, then
								// registered without ticket, then ticket present, and the first
								// match wins. A deleted ticket therefore shows the removal message
								// even though admission_info was parsed.
								Toast.makeText(this.context, ticketActivity.getResources().getString(R.string.str_msg_no_ticket), Toast.LENGTH_SHORT).show();
								this.ticketActivity.progressBar.setVisibility(View.GONE);
							} else if(regDataObj.opt("delete_flag") != null && regDataObj.getString("delete_flag").equals("Y")) {
								Toast.makeText(this.context, ticketActivity.getResources().getString(R.string.str_msg_ticket_removed), Toast.LENGTH_SHORT).show();
								this.ticketActivity.progressBar.setVisibility(View.GONE);
							} else if(this.ticketActivity.ticket == null && regStatus != null && regStatus.equals("Y")) {
								// Registered user (reg_status Y) with no admission data: activity
								// details are shown when present, and the account's phone and note
								// fill the name and image fields.
								if(this.ticketActivity.activityInfo != null) {
									// 显示活动信息
									this.ticketActivity.titleView.setText(this.ticketActivity.activityInfo.getTitle());
									// Start and end pass through DateUtils.formatUnixTimestamp
									// with pattern yyyy-MM-dd HH:mm and are joined by " 至 " and a
									// line break, so the date spans two lines.
									this.ticketActivity.dateView.setText(DateUtils.formatUnixTimestamp(this.ticketActivity.activityInfo.getStartTime(), "yyyy-MM-dd HH:mm") + " 至 \n" + DateUtils.formatUnixTimestamp(this.ticketActivity.activityInfo.getEndTime(), "yyyy-MM-dd HH:mm"));
									this.ticketActivity.placeView.setText(ImageUtils.joinAddress(this.ticketActivity.activityInfo.getCountry(), this.ticketActivity.activityInfo.getProvince(), this.ticketActivity.activityInfo.getCity(), this.ticketActivity.activityInfo.getAddress()));
								}
								
								// 购票人姓名
								this.ticketActivity.ticketNameView.setText(this.ticketActivity.account.getPhone());
								
								// 用户签到状态
								this.ticketActivity.statusBackground.setBackgroundResource((this.ticketActivity.oldSigninState == null || !this.ticketActivity.oldSigninState.equals("Y")) ? R.drawable.ic_signup_no : R.drawable.ic_signup_yes);
								// The badge set just above shows ic_signup_yes only when
								// oldSigninState is exactly "Y"; null or any other value gives
								// ic_signup_no.
								this.ticketActivity.statusBackground.setVisibility(View.VISIBLE);
								
								// 入场券名称
								this.ticketActivity.ticketCategoryView.setVisibility(View.GONE);
								
								// 入场券号码
								this.ticketActivity.ticketNumberView.setVisibility(View.GONE);
								
								// 购票价格
								this.ticketActivity.validityView.setVisibility(View.GONE);
								
								// 导入来源标识
								this.ticketActivity.usedView.setVisibility(View.GONE);
								
								// 构造图片文件名
								this.ticketActivity.imageFileName = this.ticketActivity.account.getNote();
								
								// 图片引用
								this.ticketActivity.cachedBitmap = new SoftReference<Bitmap>(null);
								
								// 初始化cancelFlag
								this.cancelFlag = new VisibilityFlag();
								// A new flag replaces the one given to the constructor and starts
								// enabled; it is only disabled when a download thread is started
								// below.
								this.cancelFlag.setEnabled(true);
								
								// 构造图片加载请求
								this.ticketActivity.imageRequest = new TagLayout();
								// The URL is a fixed constant, not built from the file name; the
								// file name is the account note in this branch and the directory
								// is StoragePaths.serverDir.
								this.ticketActivity.imageRequest.setUrl("http://www.ticket-server.example");
								this.ticketActivity.imageRequest.setFileName(this.ticketActivity.imageFileName);
								this.ticketActivity.imageRequest.setDirectory(StoragePaths.serverDir);
								this.ticketActivity.imageRequest.setWidth(this.ticketActivity.imageWidth);
								this.ticketActivity.imageRequest.setHeight(this.ticketActivity.imageHeight);
								
								// 判断图片是否已在本地存在
								if(!ImageUtils.fileExists(this.ticketActivity.imageRequest.getDirectory() + this.ticketActivity.imageRequest.getFileName())) {
									// The local path is directory and file name joined with no
									// separator, the same form ImageLoadRunnable decodes from.
									// When the file is missing, the flag is disabled before the
									// thread starts and the spinner is not hidden here.
									this.cancelFlag.setEnabled(false);
									this.ticketActivity.imageTask = new ImageLoadRunnable(this.ticketActivity, this.ticketActivity.imageRequest, this.cancelFlag);
									new Thread(this.ticketActivity.imageTask).start();
								} else {
									// File already on disk: the spinner is hidden and the image is
									// decoded on the UI thread at the request's width and height.
									this.ticketActivity.progressBar.setVisibility(View.GONE);
									this.ticketActivity.cachedBitmap = ImageUtils.decodeSoftRef(this.ticketActivity.imageRequest.getDirectory() + this.ticketActivity.imageRequest.getFileName(), this.ticketActivity.imageRequest.getWidth(), this.ticketActivity.imageRequest.getHeight());
									
									// The soft reference may be null or cleared and the bitmap
									// recycled; the QR view is set only for a live bitmap,
									// otherwise it keeps what it showed before.
									if(this.ticketActivity.cachedBitmap != null && this.ticketActivity.cachedBitmap.get() != null && !this.ticketActivity.cachedBitmap.get().isRecycled()) {
										this.ticketActivity.qrImage.setImageBitmap(this.ticketActivity.cachedBitmap.get());
									}
								}
							} else if(this.ticketActivity.ticket != null) {
								// Reached whenever a ticket was parsed, whatever reg_status says;
								// activity details are filled as in the branch above.
								if(this.ticketActivity.activityInfo != null) {
									// 显示活动信息
									this.ticketActivity.titleView.setText(this.ticketActivity.activityInfo.getTitle());
									this.ticketActivity.dateView.setText(DateUtils.formatUnixTimestamp(this.ticketActivity.activityInfo.getStartTime(), "yyyy-MM-dd HH:mm") + " 至 \n" + DateUtils.formatUnixTimestamp(this.ticketActivity.activityInfo.getEndTime(), "yyyy-MM-dd HH:mm"));
									this.ticketActivity.placeView.setText(ImageUtils.joinAddress(this.ticketActivity.activityInfo.getCountry(), this.ticketActivity.activityInfo.getProvince(), this.ticketActivity.activityInfo.getCity(), this.ticketActivity.activityInfo.getAddress()));
								}
								
								// 判断是否有入场券号码
								if(this.ticketActivity.ticket == null || this.ticketActivity.ticket.getSignupAdmissionCode() == null || this.ticketActivity.ticket.getSignupAdmissionCode().equals("")) {
									// 购票人姓名
									this.ticketActivity.ticketNameView.setText(this.ticketActivity.account.getPhone());
									
									// 用户签到状态
									this.ticketActivity.statusBackground.setBackgroundResource((this.ticketActivity.oldSigninState == null || !this.ticketActivity.oldSigninState.equals("Y")) ? R.drawable.ic_signup_no : R.drawable.ic_signup_yes);
									// Without an admission code, the ticket rows are hidden and
									// the account's phone, the checkin_state from return_data and
									// the account note are used, as for a registration without a
									// ticket.
									this.ticketActivity.statusBackground.setVisibility(View.VISIBLE);
									
									// 入场券名称
									this.ticketActivity.ticketCategoryView.setVisibility(View.GONE);
									
									// 入场券号码
									this.ticketActivity.ticketNumberView.setVisibility(View.GONE);
									
									// 购票价格
									this.ticketActivity.validityView.setVisibility(View.GONE);
									
									// 导入来源标识
									this.ticketActivity.usedView.setVisibility(View.GONE);
									
									// 构造图片文件名
									this.ticketActivity.imageFileName = this.ticketActivity.account.getNote();
								} else {
									// 购票人姓名
									this.ticketActivity.ticketNameView.setText(this.ticketActivity.ticket.getUserName());
									
									// 用户签到状态
									this.ticketActivity.statusBackground.setBackgroundResource((this.ticketActivity.ticket.getCheckinState() == null || !this.ticketActivity.ticket.getCheckinState().equals("Y")) ? R.drawable.ic_signup_no : R.drawable.ic_signup_yes);
									// With a code, the badge follows the ticket's own
									// checkin_state instead of the one in return_data, using the
									// same exact "Y" rule.
									this.ticketActivity.statusBackground.setVisibility(View.VISIBLE);
									
									// 入场券名称
									this.ticketActivity.ticketCategoryView.setText(this.ticketActivity.ticket.getAdmissionName());
									// The category row is hidden when admission_name is null or
									// empty.
									this.ticketActivity.ticketCategoryView.setVisibility((this.ticketActivity.ticket.getAdmissionName() == null || this.ticketActivity.ticket.getAdmissionName().equals("")) ? View.GONE : View.VISIBLE);
									
									// 入场券号码
									this.ticketActivity.ticketNumberView.setText(this.ticketActivity.getResources().getString(R.string.text_ticket_prefix_2) + this.ticketActivity.ticket.getSignupAdmissionCode());
									// The text is the text_ticket_prefix_2 string followed by the
									// code; this branch is only reached with a non-empty code, so
									// the view ends up visible.
									this.ticketActivity.ticketNumberView.setVisibility((this.ticketActivity.ticket.getSignupAdmissionCode() == null || this.ticketActivity.ticket.getSignupAdmissionCode().equals("")) ? View.GONE : View.VISIBLE);
									
									// 购票价格
									long validity = ImageUtils.parseLongNonZero(this.ticketActivity.ticket.getPayMoney());
									// pay_money goes through ImageUtils.parseLongNonZero; a result
									// of zero or less shows str_label_expired, otherwise
									// text_ticket_prefix_1, a space and ImageUtils.formatCents of
									// the value.
									this.ticketActivity.validityView.setText(validity <= 0 ? this.ticketActivity.getResources().getString(R.string.str_label_expired) : this.ticketActivity.getResources().getString(R.string.text_ticket_prefix_1) + " " + ImageUtils.formatCents(validity));
									// The price row is hidden for imported tickets (from_import
									// "1") or an empty or null pay_money; usedView below is
									// visible exactly in the imported case, so the two never show
									// together.
									this.ticketActivity.validityView.setVisibility((this.ticketActivity.ticket.getFromImport() != null && this.ticketActivity.ticket.getFromImport().equals("1")) || this.ticketActivity.ticket.getPayMoney() == null || this.ticketActivity.ticket.getPayMoney().equals("") ? View.GONE : View.VISIBLE);
									
									// 导入来源标识
									this.ticketActivity.usedView.setVisibility((this.ticketActivity.ticket.getFromImport() != null && this.ticketActivity.ticket.getFromImport().equals("1")) ? View.VISIBLE : View.GONE);
									
									// 构造图片文件名
									this.ticketActivity.imageFileName = this.ticketActivity.ticket.getSignupAdmissionQrcode();
								}
								
								// 图片引用
								this.ticketActivity.cachedBitmap = new SoftReference<Bitmap>(null);
								
								// 初始化cancelFlag
								this.cancelFlag = new VisibilityFlag();
								// As in the branch above, a fresh flag starts enabled;
								// imageFileName was set from the account note or the ticket's
								// signup_admission_qrcode, depending on whether a code exists.
								this.cancelFlag.setEnabled(true);
								
								// 构造图片加载请求
								this.ticketActivity.imageRequest = new TagLayout();
								// This request and the following disk-or-download step match those
								// in the registration branch, so a change to one must be made to
								// both.
								this.ticketActivity.imageRequest.setUrl("http://www.ticket-server.example");
								this.ticketActivity.imageRequest.setFileName(this.ticketActivity.imageFileName);
								this.ticketActivity.imageRequest.setDirectory(StoragePaths.serverDir);
								this.ticketActivity.imageRequest.setWidth(this.ticketActivity.imageWidth);
								this.ticketActivity.imageRequest.setHeight(this.ticketActivity.imageHeight);
								
								// 判断图片是否已在本地存在
								if(!ImageUtils.fileExists(this.ticketActivity.imageRequest.getDirectory() + this.ticketActivity.imageRequest.getFileName())) {
									this.cancelFlag.setEnabled(false);
									this.ticketActivity.imageTask = new ImageLoadRunnable(this.ticketActivity, this.ticketActivity.imageRequest, this.cancelFlag);
									new Thread(this.ticketActivity.imageTask).start();
								} else {
									this.ticketActivity.progressBar.setVisibility(View.GONE);
									this.ticketActivity.cachedBitmap = ImageUtils.decodeSoftRef(this.ticketActivity.imageRequest.getDirectory() + this.ticketActivity.imageRequest.getFileName(), this.ticketActivity.imageRequest.getWidth(), this.ticketActivity.imageRequest.getHeight());
									
									if(this.ticketActivity.cachedBitmap != null && this.ticketActivity.cachedBitmap.get() != null && !this.ticketActivity.cachedBitmap.get().isRecycled()) {
										this.ticketActivity.qrImage.setImageBitmap(this.ticketActivity.cachedBitmap.get());
									}
								}
							} else {
								// Not missing, not deleted, no ticket and reg_status not "Y": only
								// the server's return_msg is shown.
								Toast.makeText(this.context, obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
								this.ticketActivity.progressBar.setVisibility(View.GONE);
							}
						} else {
							// return_code other than "1": show return_msg and hide the spinner;
							// the cancel flag is not changed.
							Toast.makeText(this.context, obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.ticketActivity.progressBar.setVisibility(View.GONE);
						}
					}
				} else {
					// login_state 0, 3 or 4: show login_msg, clear the stored login users and open
					// the main screen through ImageUtils.startMainActivity, which takes context as
					// an Activity.
					Toast.makeText(this.context, obj.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.ticketActivity.dataManager.clearLoginUsers();
					ImageUtils.startMainActivity((Activity) this.context);
				}
			} catch (JSONException e) {
				// A malformed body or a missing key read with getString ends here: a retry message
				// is shown, the flag enabled and the spinner hidden. Fields and views set before
				// the failing key keep their new values.
				e.printStackTrace();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				this.cancelFlag.setEnabled(true);
				this.ticketActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}
}
