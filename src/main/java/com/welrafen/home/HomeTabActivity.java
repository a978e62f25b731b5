/*
 * Runs a feed screen with five tabs (all, demand_info, supply_info, personal_dynamic, bosum_news),
 * each hosting a child list activity, chosen from a dropdown popup under the title bar. A second,
 * full-screen popup offers publish entries that start publishing activities for a result with
 * request codes 1 (demand), 2 (supply) and 3 (personal dynamic); onActivityResult then moves to
 * the matching tab. Every tab change restyles all five dropdown entries, sets the title, stores
 * the tag in the static currentTab and broadcasts "list_onrefresh_" followed by that tag. One
 * refresh receiver is registered in onCreate and unregistered in onDestroy, and two slide
 * animations are chained through onAnimationEnd using animationState.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;

/**
 * InflateParams is suppressed because both popup layouts are inflated in onCreate with a null
 * parent; the PopupWindow that holds each one is created after inflation.
 */
@SuppressLint("InflateParams")
public class HomeTabActivity extends TabActivity implements View.OnClickListener,
		Animation.AnimationListener {

	/**
	 * Static and shared by all instances; every assignment in this class uses one of the five tab
	 * spec tags, and the refresh action sent after each switch is "list_onrefresh_" plus this
	 * value.
	 */
	static String currentTab = "all";

	private ImageView moreButton = null;
	private RelativeLayout titleBar = null;
	private TextView filterButton = null;
	TextView dropdownButton = null;
	TextView titleText = null;

	private PopupWindow dropdownPopup = null;
	private View dropdownView = null;
	private TextView allTabButton = null;
	private TextView demandTabButton = null;
	private TextView supplyTabButton = null;
	private TextView personalTabButton = null;
	private TextView newsTabButton = null;
	/**
	 * Filled from the display metrics in onCreate and used to place both popups; see onClick for
	 * worked offsets.
	 */
	private int screenWidth = 0;
	private float screenDensity = 0;
	private int popupOffsetX = 0;
	private int popupOffsetY = 0;

	PopupWindow morePopup = null;
	private View morePopupView = null;
	private TextView cancelButton = null;
	private LinearLayout morePopupContainer = null;
	private ImageView publishSupplyButton = null;
	private ImageView publishDemandButton = null;
	private ImageView publishDynamicButton = null;
	private TextView publishSupplyText = null;
	private TextView publishDemandText = null;
	private int moreOffsetX = 0;
	private int moreOffsetY = 0;

	private TabHost tabHost = null;

	/**
	 * Gates publishing supply and demand: "Y" lets onClick start those activities and gives their
	 * icons the normal look in onCreate; any other value, or null, shows a toast and greyed icons
	 * instead.
	 */
	private String publishPermission = "Y";

	private LocalUserStore dataManager = null;

	TextView hintView = null;

	Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	/**
	 * onAnimationEnd acts only when this is "animation" (the slide-in has ended) or
	 * "animation_back" (the slide-out has ended); any other value makes it do nothing.
	 */
	String animationState = "";

	private BroadcastReceiver refreshReceiver = new HomeTabRefreshReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				titleText.setText(getResources().getString(
						R.string.supply_info));
				// The chosen entry gets tab_bg_normal and a fixed text colour; the others get
				// edge_rounded, except the news entry, which keeps tab_bg_darkblue_border when it
				// is not selected.
				allTabButton.setBackgroundResource(R.drawable.edge_rounded);
				allTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				demandTabButton.setBackgroundResource(R.drawable.edge_rounded);
				demandTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				supplyTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
				supplyTabButton.setTextColor(0xff2099ff);
				personalTabButton.setBackgroundResource(R.drawable.edge_rounded);
				personalTabButton.setTextColor(getResources()
						.getColorStateList(R.color.title_text));
				newsTabButton
						.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
				newsTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				currentTab = "supply_info";
				// The tab is switched before the refresh broadcast is sent, so the child that
				// reloads is the one now shown.
				tabHost.setCurrentTabByTag(currentTab);
				Intent intent = new Intent();
				intent.setAction("list_onrefresh_supply_info");
				sendBroadcast(intent);
			} else if (requestCode == 1) {
				titleText.setText(getResources().getString(
						R.string.demand_info));
				allTabButton.setBackgroundResource(R.drawable.edge_rounded);
				allTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				demandTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
				demandTabButton.setTextColor(0xff2099ff);
				supplyTabButton.setBackgroundResource(R.drawable.edge_rounded);
				supplyTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				personalTabButton.setBackgroundResource(R.drawable.edge_rounded);
				personalTabButton.setTextColor(getResources()
						.getColorStateList(R.color.title_text));
				newsTabButton
						.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
				newsTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				currentTab = "demand_info";
				tabHost.setCurrentTabByTag(currentTab);
				Intent intent = new Intent();
				intent.setAction("list_onrefresh_demand_info");
				sendBroadcast(intent);
			} else if (requestCode == 3) {
				titleText.setText(getResources().getString(
						R.string.person_dynamic));
				allTabButton.setBackgroundResource(R.drawable.edge_rounded);
				allTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				demandTabButton.setBackgroundResource(R.drawable.edge_rounded);
				demandTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				supplyTabButton.setBackgroundResource(R.drawable.edge_rounded);
				supplyTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				personalTabButton
						.setBackgroundResource(R.drawable.tab_bg_normal);
				personalTabButton.setTextColor(0xff2099ff);
				newsTabButton
						.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
				newsTabButton.setTextColor(getResources().getColorStateList(
						R.color.title_text));
				currentTab = "personal_dynamic";
				tabHost.setCurrentTabByTag(currentTab);
				Intent intent = new Intent();
				intent.setAction("list_onrefresh_personal_dynamic");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Both animations share this listener, so the state string, not the animation argument,
		// tells which one ended. With "animation", the slide-in has ended: the state becomes
		// "animation_back" and the slide-out starts on hintView. When that slide-out ends,
		// hintView is hidden.
		if(animationState.equals("animation")) {
			animationState = "animation_back";
			hintView.startAnimation(slideOutAnimation);
		} else if(animationState.equals("animation_back")){
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View view) {
		// One dispatcher serves the title-bar views and the views inside both popups, since
		// onCreate registers this activity as the listener for all of them.
		if (view.getId() == R.id.filtrate_group_button) {
			Intent intent = new Intent();
			intent.setClass(HomeTabActivity.this, FiltrateGroupActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.tab_dropdown_button) {
			dropdownButton.setVisibility(View.GONE);
			// The popup is shifted right by half the screen width from moreButton's left edge; on
			// a 1080 px wide screen that is 540 px. dropdownButton is hidden while the popup is
			// shown.
			moreOffsetX = screenWidth / 2;
			moreOffsetY = 0;
			morePopup.showAsDropDown(moreButton, moreOffsetX, 0);
		} else if (view.getId() == R.id.title_text) {
			// setCompoundDrawables uses the drawable's own bounds, so they must be set first or
			// the up arrow is drawn with empty bounds.
			Drawable upDrawable = getResources().getDrawable(
					R.drawable.tab_up_icon);
			upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
					upDrawable.getMinimumHeight());
			titleText.setCompoundDrawables(null, null, upDrawable, null);
			// The 80 dp shift is converted to pixels with the density. For example, at 1080 px
			// wide and density 3.0, x = 540 - 240 = 300 px and y = 6 × 3.0 = 18 px below titleBar.
			popupOffsetX = screenWidth / 2 - (int) (80 * screenDensity);
			popupOffsetY = (int) (6 * screenDensity);
			dropdownPopup.showAsDropDown(titleBar, popupOffsetX, popupOffsetY);
		} else if (view.getId() == R.id.tab_all) {
			// Each dropdown entry follows the same order: dismiss the popup, set the title,
			// restyle all five entries, switch the tab by tag, then broadcast the refresh for that
			// tag.
			dropdownPopup.dismiss();
			titleText.setText(getResources().getString(R.string.title_text));
			allTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
			allTabButton.setTextColor(getResources().getColor(
					R.color.result_text_light));
			demandTabButton.setBackgroundResource(R.drawable.edge_rounded);
			demandTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			supplyTabButton.setBackgroundResource(R.drawable.edge_rounded);
			supplyTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			personalTabButton.setBackgroundResource(R.drawable.edge_rounded);
			personalTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			newsTabButton
					.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
			newsTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			currentTab = "all";
			tabHost.setCurrentTabByTag(currentTab);
			Intent intent = new Intent();
			intent.setAction("list_onrefresh_all");
			sendBroadcast(intent);
		} else if (view.getId() == R.id.tab_demand) {
			dropdownPopup.dismiss();
			titleText.setText(getResources()
					.getString(R.string.demand_info));
			allTabButton.setBackgroundResource(R.drawable.edge_rounded);
			allTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			demandTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
			demandTabButton.setTextColor(getResources().getColor(
					R.color.result_text_light));
			supplyTabButton.setBackgroundResource(R.drawable.edge_rounded);
			supplyTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			personalTabButton.setBackgroundResource(R.drawable.edge_rounded);
			personalTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			newsTabButton
					.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
			newsTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			currentTab = "demand_info";
			tabHost.setCurrentTabByTag(currentTab);
			Intent intent = new Intent();
			intent.setAction("list_onrefresh_demand_info");
			sendBroadcast(intent);
		} else if (view.getId() == R.id.tab_supply) {
			dropdownPopup.dismiss();
			titleText.setText(getResources()
					.getString(R.string.supply_info));
			allTabButton.setBackgroundResource(R.drawable.edge_rounded);
			allTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			demandTabButton.setBackgroundResource(R.drawable.edge_rounded);
			demandTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			supplyTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
			supplyTabButton.setTextColor(getResources().getColor(
					R.color.result_text_light));
			personalTabButton.setBackgroundResource(R.drawable.edge_rounded);
			personalTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			newsTabButton
					.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
			newsTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			currentTab = "supply_info";
			tabHost.setCurrentTabByTag(currentTab);
			Intent intent = new Intent();
			intent.setAction("list_onrefresh_supply_info");
			sendBroadcast(intent);
		} else if (view.getId() == R.id.tab_personal) {
			dropdownPopup.dismiss();
			titleText.setText(getResources().getString(
					R.string.person_dynamic));
			allTabButton.setBackgroundResource(R.drawable.edge_rounded);
			allTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			demandTabButton.setBackgroundResource(R.drawable.edge_rounded);
			demandTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			supplyTabButton.setBackgroundResource(R.drawable.edge_rounded);
			supplyTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			personalTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
			personalTabButton.setTextColor(getResources().getColor(
					R.color.result_text_light));
			newsTabButton
					.setBackgroundResource(R.drawable.tab_bg_darkblue_border);
			newsTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			currentTab = "personal_dynamic";
			tabHost.setCurrentTabByTag(currentTab);
			Intent intent = new Intent();
			intent.setAction("list_onrefresh_personal_dynamic");
			sendBroadcast(intent);
		} else if (view.getId() == R.id.tab_news) {
			dropdownPopup.dismiss();
			titleText.setText(getResources().getString(
					R.string.group_dynamic_text));
			allTabButton.setBackgroundResource(R.drawable.edge_rounded);
			allTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			demandTabButton.setBackgroundResource(R.drawable.edge_rounded);
			demandTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			supplyTabButton.setBackgroundResource(R.drawable.edge_rounded);
			supplyTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			personalTabButton.setBackgroundResource(R.drawable.edge_rounded);
			personalTabButton.setTextColor(getResources().getColorStateList(
					R.color.title_text));
			newsTabButton
					.setBackgroundResource(R.drawable.tab_bg_normal);
			newsTabButton.setTextColor(getResources().getColor(
					R.color.result_text_light));
			currentTab = "bosum_news";
			tabHost.setCurrentTabByTag(currentTab);
			Intent intent = new Intent();
			intent.setAction("list_onrefresh_bosum_news");
			sendBroadcast(intent);
		} else if (view.getId() == R.id.cancel_button) {
			morePopup.dismiss();
		} else if (view.getId() == R.id.publish_supply_button) {
			morePopup.dismiss();
			// The popup is dismissed before the check, so it closes whether or not permission is
			// granted; without permission, only a toast is shown and no activity starts.
			if (publishPermission != null
					&& publishPermission.equals("Y")) {
				Intent intent = new Intent();
				intent.setClass(HomeTabActivity.this,
						PublishSupplyInfoActivity.class);
				// Request code 2 must match the supply branch in onActivityResult.
				startActivityForResult(intent, 2);
			} else {
				Toast.makeText(this, "你暂无权限发布供应信息",
						Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.publish_demand_button) {
			morePopup.dismiss();
			if (publishPermission != null
					&& publishPermission.equals("Y")) {
				Intent intent = new Intent();
				intent.setClass(HomeTabActivity.this,
						PublishDemandInfoActivity.class);
				// Request code 1 must match the demand branch in onActivityResult.
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(this, "你暂无权限发布需求信息",
						Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.publish_dynamic_button) {
			morePopup.dismiss();
			Intent intent = new Intent();
			intent.setClass(HomeTabActivity.this,
					PublishPersonalDynamicActivity.class);
			// Request code 3 must match the personal dynamic branch in onActivityResult.
			startActivityForResult(intent, 3);
			morePopup.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tab_activity);

		// Read first, because the popup sizes and the offsets used in onClick depend on the screen
		// width, height and density.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenDensity = dm.density;

		// A single receiver is registered for all five actions, and onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("unread_count_notice");
		filter.addAction("resource_post_auth");
		filter.addAction("tab_home_click_to_refresh");
		filter.addAction("publish_home_to_refresh");
		filter.addAction("refresh_new_counts");
		registerReceiver(refreshReceiver, filter);

		dataManager = new LocalUserStore(this);
		dataManager.getLoginInfo();

		slideInAnimation = AnimationUtils.loadAnimation(HomeTabActivity.this,
				R.anim.slide_in_up);
		// Both animations report to this activity, which is why onAnimationEnd tells them apart by
		// animationState.
		slideInAnimation.setAnimationListener(HomeTabActivity.this);
		slideOutAnimation = AnimationUtils.loadAnimation(HomeTabActivity.this,
				R.anim.slide_out_up);
		slideOutAnimation.setAnimationListener(HomeTabActivity.this);

		moreButton = (ImageView) findViewById(R.id.more_image);
		titleBar = (RelativeLayout) findViewById(R.id.home_tab_title);
		filterButton = (TextView) findViewById(R.id.filtrate_group_button);
		dropdownButton = (TextView) findViewById(R.id.tab_dropdown_button);
		titleText = (TextView) findViewById(R.id.title_text);
		hintView = (TextView) findViewById(R.id.animation_text);

		filterButton.setOnClickListener(this);
		dropdownButton.setOnClickListener(this);
		titleText.setOnClickListener(this);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dropdownView = layoutInflater.inflate(
				R.layout.home_tab_dropdown_layout, null);
		allTabButton = (TextView) dropdownView.findViewById(R.id.tab_all);
		demandTabButton = (TextView) dropdownView.findViewById(R.id.tab_demand);
		supplyTabButton = (TextView) dropdownView.findViewById(R.id.tab_supply);
		personalTabButton = (TextView) dropdownView
				.findViewById(R.id.tab_personal);
		newsTabButton = (TextView) dropdownView.findViewById(R.id.tab_news);

		// The "all" entry starts out styled as selected, to match the initial tab set at the end
		// of onCreate.
		allTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
		allTabButton.setTextColor(getResources().getColor(
				R.color.result_text_light));
		dropdownPopup = new PopupWindow(dropdownView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and given a non-null background, the popup is dismissed by
		// touches outside it and by the back key.
		dropdownPopup.setFocusable(true);
		dropdownPopup.setOutsideTouchable(true);
		dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
		dropdownPopup
				.setOnDismissListener(new PopupDismissDrawableListener(this));

		morePopupView = layoutInflater.inflate(
				R.layout.home_tab_publish_info_choose, null);
		cancelButton = (TextView) morePopupView.findViewById(R.id.cancel_button);
		morePopupContainer = (LinearLayout) morePopupView
				.findViewById(R.id.publish_popup_container);
		publishSupplyButton = (ImageView) morePopupView
				.findViewById(R.id.publish_supply_button);
		publishDemandButton = (ImageView) morePopupView
				.findViewById(R.id.publish_demand_button);
		publishDynamicButton = (ImageView) morePopupView
				.findViewById(R.id.publish_dynamic_button);
		publishSupplyText = (TextView) morePopupView
				.findViewById(R.id.publish_supply_text);
		publishDemandText = (TextView) morePopupView
				.findViewById(R.id.publish_demand_text);

		// Publish entries are greyed out without publish permission
		if (publishPermission != null
				&& publishPermission.equals("Y")) {
			publishSupplyButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.publish_supply_normal));
			publishDemandButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.publish_demand_normal));
			publishSupplyText.setTextColor(getResources().getColor(
					R.color.faker_histroy_button));
			publishDemandText.setTextColor(getResources().getColor(
					R.color.faker_histroy_button));
		} else {
			publishSupplyButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.publish_supply_no));
			publishDemandButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.publish_demand_no));
			publishSupplyText.setTextColor(0xffdbdbdb);
			publishDemandText.setTextColor(0xffdbdbdb);
		}

		morePopupContainer.setOnTouchListener(new HomeTabTouchListener(this));

		morePopup = new PopupWindow(morePopupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// These setters override the WRAP_CONTENT sizes given to the constructor, so the publish
		// popup covers the whole screen.
		morePopup.setWidth(screenWidth);
		morePopup.setHeight(dm.heightPixels);
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(true);
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOnDismissListener(new PopupDismissShowListener(this));

		// The popup content views send their clicks to the same onClick as the title-bar views
		// registered above.
		allTabButton.setOnClickListener(this);
		demandTabButton.setOnClickListener(this);
		supplyTabButton.setOnClickListener(this);
		newsTabButton.setOnClickListener(this);
		personalTabButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		publishSupplyButton.setOnClickListener(this);
		publishDemandButton.setOnClickListener(this);
		publishDynamicButton.setOnClickListener(this);

		tabHost = getTabHost();

		// Each tab's tag and indicator are the same string, and the tag must match the values
		// assigned to currentTab, or setCurrentTabByTag finds no tab.
		tabHost.addTab(tabHost
				.newTabSpec("all")
				.setIndicator("all")
				.setContent(new Intent(this, AllActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("demand_info")
				.setIndicator("demand_info")
				.setContent(new Intent(this, DemandInfoActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("supply_info")
				.setIndicator("supply_info")
				.setContent(new Intent(this, SupplyInfoActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("personal_dynamic")
				.setIndicator("personal_dynamic")
				.setContent(new Intent(this, PersonalDynamicActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("bosum_news")
				.setIndicator("bosum_news")
				.setContent(new Intent(this, GroupDynamicActivity.class)));

		// Every new instance starts on "all", resetting whatever tag an earlier instance left in
		// the static field.
		currentTab = "all";
		tabHost.setCurrentTabByTag(currentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
}
