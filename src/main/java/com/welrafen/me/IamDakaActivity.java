/*
 * Runs a screen with two tabs, each backed by a fragment, plus three texts (apply, pending,
 * rejected), of which the result callbacks leave one visible. onCreate finds the views, adds the
 * first tab's fragment and registers a receiver for three broadcast actions, and onDestroy
 * unregisters it. onResult and onBigkaInfoRefreshed parse a JSON reply, store bigka_id in bigkaId,
 * pick the visible text and save the id through AppDao. onClick opens the apply guide or the
 * details screen only when permissionState, set through setPermissionState, is "1".
 * onCheckedChanged hides both fragments, then shows or adds the chosen one and slides that tab's
 * indicator.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.daka.DaKaApplyGuideActivity;
import com.welrafen.daka.DaKaDetailsActivity;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and tab-change listener, and onResult, onBigkaInfoRefreshed and
 * setPermissionState are the methods through which reply and permission data reach this screen.
 */
public class IamDakaActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResultCallback, SelectionListener, FragmentCallbacks {
	/***************************************************************************
	 * constants
	 **************************************************************************/
	public static final int RESULT_PERMISSION_STATE_CHANGED = 1;
	/***************************************************************************
	 * fields
	 **************************************************************************/
	private Context context = null;
	private Button backButton = null;

	private RadioGroup tabGroup = null;
	private RadioButton receiveRadio = null;
	RadioButton fansRadio = null;
	ImageView fansIndicator = null;		 ImageView receiveIndicator = null;
	private TextView rejectedText = null;		 private TextView applyText = null;
	private TextView pendingText = null;
	/**
	 * Only the exact string "1" lets onClick open another screen. Any other value, including a
	 * null passed to setPermissionState, shows the no-permission dialog, because "1".equals(null)
	 * is false.
	 */
	private String permissionState = "1"; // 1:有权限。我是大咖是否给以权限（可见权限）的一个标识；0： 没有权限；
	private AppDao dataManager = null;
	private UserInfo userInfo = null;
	
	/**
	 * Set by both result callbacks. It is null when the reply has no bigka_id key, but it can hold
	 * "" or "null" when the key is present. It is sent as an extra to the next screen and saved
	 * with saveDakaIdOrInsert.
	 */
	private String bigkaId = null;
	
	private Fragment receiveFragment = null;
	private Fragment fansFragment = null;
	/**
	 * 1 means the first tab and 2 the fans tab. It is -1 only until onCreate sets it, and it is
	 * passed to TabAnimationListener on each tab change.
	 */
	private int currentTab = -1;
	ImageView fansIndicatorView = null;
	ImageView receiveBadge = null;
	/**
	 * When true, selecting the fans tab always adds a new MeetFansFragment instead of showing the
	 * existing one. This class only ever initializes it to false.
	 */
	boolean fansLoaded = false;
	/***************************************************************************
	 * message receiver
	 **************************************************************************/
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions added to the filter in onCreate reach this receiver. The
			// first two drive fansIndicatorView from idleCount (new requests). The third drives
			// receiveBadge from retryCount. Each badge reflects the counter's value at the
			// moment the broadcast arrives.
			if (intent.getAction().equals(
					"welrafen.receiveRequestFragment.refresh")) {
				if (MyPushMessageReceiver.idleCount > 0) {
					fansIndicatorView.setVisibility(View.VISIBLE);
				} else {
					fansIndicatorView.setVisibility(View.GONE);
				}

			} else if (intent.getAction().equals(
					"welrafen.AcceptMeet.MeetSuccess")) {
				if (MyPushMessageReceiver.idleCount > 0) {
					fansIndicatorView.setVisibility(View.VISIBLE);
				} else {
					fansIndicatorView.setVisibility(View.GONE);
				}
			} else if (intent.getAction()
					.equals("welrafen.DakaThemeActivity.refresh")) {
				if (MyPushMessageReceiver.retryCount > 0) {
					receiveBadge.setVisibility(View.VISIBLE);
				} else {
					receiveBadge.setVisibility(View.GONE);
				}
			}
		}
	};	
	/***************************************************************************
	 * authorization no permission dialog
	 **************************************************************************/	
	private void showNoPermissionDialog() {
		// The positive button's listener is empty, so a press only dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(IamDakaActivity.this)
				.setTitle("提示")
				.setMessage("您没有权限！请先加入任意社群，才可申请成为大咖")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		// Called after show(): a touch outside the dialog no longer closes it, so the button is
		// the way out.
		dialog.setCanceledOnTouchOutside(false);
	}
	/***************************************************************************
	 * helpers
	 **************************************************************************/
	private void slideIndicator(ImageView indicator, float fromXDelta, final int tabIndex) {
		// 实例化位移动画对象
		TranslateAnimation firstAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				fromXDelta, // 位移结束时 X 坐标上的位置
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		// The animation moves from 0 to fromXDelta times the indicator's own width, so 1 slides it
		// one width right and -1 one width left. Both shown callers pass ±1, so they get 250 ms,
		// and 500 ms applies only to ±2.
		if (Math.abs(fromXDelta) == 2.0) {
			firstAnimation.setDuration(500); // 设置动画持续时间
		} else {
			firstAnimation.setDuration(250); // 设置动画持续时间
		}
		firstAnimation.setAnimationListener(new TabAnimationListener(this, tabIndex));
		indicator.startAnimation(firstAnimation);
	}
	/***************************************************************************
	 * interfaces implementations
	 **************************************************************************/
	@Override
	public final void onResult(String daKaResult) {
		// Parse failure, or a missing apply_from or verification_state when bigka_id is set,
		// throws JSONException. The catch then only logs it, so the texts keep their old
		// visibility and the id is not saved.
		try {
			JSONObject json = new JSONObject(daKaResult);
			
			if(json.has("bigka_id")){
				bigkaId = json.getString("bigka_id");
				
				// getString returns a JSON null as the text "null", so an empty or "null" id is
				// handled like a missing key and shows the apply text.
				if (json.getString("bigka_id") == null || json.getString("bigka_id").equals("") || json.getString("bigka_id").equals("null")) {
					pendingText.setVisibility(View.GONE);
					rejectedText.setVisibility(View.GONE);
					applyText.setVisibility(View.VISIBLE);								
				}else{
					// Mapping, for example: verification_state "0" or "1" shows pending and "2"
					// shows rejected. "3" shows pending only under apply_from "1". Any other
					// state, or an apply_from other than "0" or "1", leaves all three texts as
					// they were.
					if (json.getString("apply_from").equals("0")) {
						if(json.getString("verification_state") != null && json.getString("verification_state").equals("0")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("1")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("2")){
							applyText.setVisibility(View.GONE);
							pendingText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.VISIBLE);
						}								
					}else if (json.getString("apply_from").equals("1")) {
						if(json.getString("verification_state") != null && json.getString("verification_state").equals("0")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("1")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("2")){
							applyText.setVisibility(View.GONE);
							pendingText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("3")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}
					}
				}
			}else{
				// No key at all clears bigkaId, so the apply guide later gets a null daka_id
				// extra.
				bigkaId = null;	
				pendingText.setVisibility(View.GONE);
				rejectedText.setVisibility(View.GONE);
				applyText.setVisibility(View.VISIBLE);	
			}
			// Runs after any branch that did not throw, so a reply without bigka_id saves null for
			// this user. For example, {"bigka_id":"12","apply_from":"1","verification_state":"3"}
			// shows pending and saves "12".
			this.dataManager.saveDakaIdOrInsert(userInfo.getUserId(), bigkaId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onBigkaInfoRefreshed(String result) {
		// Applies the same mapping as onResult. Keep the two in step, or the same
		// response will show different texts depending on which callback delivered it.
		try {
			JSONObject json = new JSONObject(result);
			if(json.has("bigka_id")){
				bigkaId = json.getString("bigka_id");					
				if (json.getString("bigka_id") == null || json.getString("bigka_id").equals("") || json.getString("bigka_id").equals("null")) {
					pendingText.setVisibility(View.GONE);
					rejectedText.setVisibility(View.GONE);
					applyText.setVisibility(View.VISIBLE);								
				}else{
					if (json.getString("apply_from").equals("0")) {
						if(json.getString("verification_state") != null && json.getString("verification_state").equals("0")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("1")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("2")){
							applyText.setVisibility(View.GONE);
							pendingText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.VISIBLE);
						}								
					}else if (json.getString("apply_from").equals("1")) {
						if(json.getString("verification_state") != null && json.getString("verification_state").equals("0")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("1")){
							applyText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("2")){
							applyText.setVisibility(View.GONE);
							pendingText.setVisibility(View.GONE);
							rejectedText.setVisibility(View.VISIBLE);
						}else if(json.getString("verification_state") != null && json.getString("verification_state").equals("3")){
							rejectedText.setVisibility(View.GONE);
							pendingText.setVisibility(View.VISIBLE);
							applyText.setVisibility(View.GONE);
						}
					}
				}
			}else{
				bigkaId = null;
				pendingText.setVisibility(View.GONE);
				rejectedText.setVisibility(View.GONE);
				applyText.setVisibility(View.VISIBLE);	
			}
			this.dataManager.saveDakaIdOrInsert(userInfo.getUserId(), bigkaId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void setPermissionState(String result) {
		// Stored as given and read on each click, so a new value takes effect on the next tap with
		// no refresh of the views.
		this.permissionState = result;
	}
	/***************************************************************************
	 * activity overrides
	 **************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the apply guide, started with RESULT_PERMISSION_STATE_CHANGED, finishes
		// with RESULT_OK. Other requests and cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_PERMISSION_STATE_CHANGED:
				// Re-checks whichever radio button is currently checked, falling back to the first
				// tab when the fans tab is not the checked one.
				if (tabGroup.getCheckedRadioButtonId() == fansRadio.getId()) {
					fansRadio.setChecked(true);						
				} else {
					receiveRadio.setChecked(true);
				}
				break;

			default:
				break;
			}
		}
	}
	/***************************************************************************
	 * event handlers
	 **************************************************************************/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Looks both fragments up by tag instead of trusting the fields, so fragments that the
		// FragmentManager holds under those tags are the ones hidden and shown.
		receiveFragment = fragmentManager.findFragmentByTag("receive_request");
		fansFragment = fragmentManager.findFragmentByTag("meet_fans");

		switch (checkedId) {
		case R.id.receive_request:
			// Stores the new tab index and passes it to the animation in one expression.
			slideIndicator(receiveIndicator, -1, currentTab = 1);
			// Both fragments are hidden first, then the chosen one is shown in the same
			// transaction, so its show wins and only one is visible after the commit.
			if (receiveFragment != null) {
				ft.hide(receiveFragment);
			}
			if (fansFragment != null) {
				ft.hide(fansFragment);
			}
			if (receiveFragment == null) {
				receiveFragment = new ReceiveRequestFragment();
				ft.add(R.id.content, receiveFragment, "receive_request");
			} else {
				ft.show(receiveFragment);
			}
			break;
		case R.id.fans:
			slideIndicator(fansIndicator, 1, currentTab = 2);
			if (receiveFragment != null) {
				ft.hide(receiveFragment);
			}
			if (fansFragment != null) {
				ft.hide(fansFragment);
			}
			// With fansLoaded set, a new MeetFansFragment is added under the same tag on each
			// selection. Otherwise it is created once and then only shown.
			if (fansLoaded) {
				fansFragment = new MeetFansFragment();
				ft.add(R.id.content, fansFragment, "meet_fans");
			} else {
				if (fansFragment == null) {
					fansFragment = new MeetFansFragment();
					ft.add(R.id.content, fansFragment, "meet_fans");
				} else {
					ft.show(fansFragment);
				}
			}
			break;
		}
		// Unlike commit(), this does not throw if state was already saved, but the change may be
		// lost if the activity is then restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:				finish();		break;
		case R.id.apply_iam_daka:	// 申请成为大咖				
			// The same permission check guards all three texts. Without permission, no screen
			// opens and the dialog appears instead.
			if ("1".equals(permissionState)) {
				Intent intent = new Intent(context, DaKaApplyGuideActivity.class);
				intent.putExtra("daka_id", bigkaId);
				// The request code routes the guide's result back to onActivityResult.
				startActivityForResult(intent, RESULT_PERMISSION_STATE_CHANGED);
				overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.left_out);
			} else {
				showNoPermissionDialog();
			}
			break;
		// The rejected and pending texts both open the details screen with the current bigkaId.
		case R.id.rejected:	// 审核结果未通过
			if ("1".equals(permissionState)) {
				Intent intent = new Intent(context, DaKaDetailsActivity.class);
				intent.putExtra("other_daka_id", bigkaId);
				startActivity(intent);
			} else {
				showNoPermissionDialog();
			}
			break;
		case R.id.pending:
			if ("1".equals(permissionState)) {
				Intent intent = new Intent(context, DaKaDetailsActivity.class);
				intent.putExtra("other_daka_id", bigkaId);
				startActivity(intent);
			} else {
				showNoPermissionDialog();
			}
			break;
		}
	}
	/***************************************************************************
	 * life cycle
	 **************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iam_daka);
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction ft = fragManager.beginTransaction();
		// On recreation the FragmentManager restores the old fragments. Removing them in the same
		// transaction that adds a new first-tab fragment keeps only one copy in R.id.content.
		if (savedInstanceState != null) {
			List<Fragment> fragments = java.util.Arrays.asList(fragManager.findFragmentByTag("receive_request"), fragManager.findFragmentByTag("meet_fans"));
			for (int i = 0; i < fragments.size(); i++) {
				if (fragments.get(i) != null) {
					ft.remove(fragments.get(i));
				}
			}
		}
		// initialize
		this.dataManager = new AppDao(IamDakaActivity.this);
		this.userInfo = this.dataManager.getLoginInfo();
		context = this;
		new DakaInfo();
		// find views
		backButton = (Button) findViewById(R.id.back);
		rejectedText = (TextView) findViewById(R.id.rejected);
		applyText = (TextView) findViewById(R.id.apply_iam_daka);
		pendingText = (TextView) findViewById(R.id.pending);
		// add listeners to views
		backButton.setOnClickListener(this);
		rejectedText.setOnClickListener(this);
		applyText.setOnClickListener(this);
		pendingText.setOnClickListener(this);

		tabGroup = (RadioGroup) findViewById(R.id.tabs_group);
		receiveRadio = (RadioButton) findViewById(R.id.receive_request);
		fansRadio = (RadioButton) findViewById(R.id.fans);
		fansIndicator = (ImageView) findViewById(R.id.fans_indicator);
		receiveIndicator = (ImageView) findViewById(R.id.receive_indicator);
		fansIndicatorView = (ImageView) findViewById(R.id.iam_daka_new_request);
		receiveBadge = (ImageView) findViewById(R.id.my_daka_new_reply);
		// initialize userstate view
		receiveRadio.setChecked(true);
		currentTab = 1;
		fansIndicator.setVisibility(View.VISIBLE);
		receiveIndicator.setVisibility(View.INVISIBLE);
		tabGroup.setOnCheckedChangeListener(this);
			receiveFragment = new ReceiveRequestFragment();
			ft.add(R.id.content, receiveFragment, "receive_request");
		ft.commit();
		IntentFilter filter = new IntentFilter();
		filter.addAction("welrafen.AcceptMeet.MeetSuccess");
		filter.addAction("welrafen.receiveRequestFragment.refresh");
		filter.addAction("welrafen.DakaThemeActivity.refresh");
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// activity leaks the receiver.
		registerReceiver(pushReceiver, filter);

		// The receiver only sees broadcasts sent after registration, so the badges take their
		// first state from the counters directly.
		if (MyPushMessageReceiver.idleCount > 0) {
			fansIndicatorView.setVisibility(View.VISIBLE);
		} else {
			fansIndicatorView.setVisibility(View.GONE);
		}

		if (MyPushMessageReceiver.retryCount > 0) {
			receiveBadge.setVisibility(View.VISIBLE);
		} else {
			receiveBadge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver in onCreate. A second unregister of the same receiver would
		// throw.
		unregisterReceiver(this.pushReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics onPause and onResume calls are paired so that each visible period of this
		// screen is counted.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
