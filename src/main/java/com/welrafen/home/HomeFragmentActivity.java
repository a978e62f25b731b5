/*
 * Shows a two-tab page, "dynamic" and "event", for one selected group, switching tabs through a
 * RadioGroup instead of the TabHost's own indicators. onCreate reads the group name, group id and
 * home flag from the launching intent, loads the login and profile from LocalUserStore, and passes
 * the group id and home flag on to the AllActivity and EventActivity tabs. It registers three
 * broadcast receivers, and onDestroy unregisters them. Each onResume decides whether to show the
 * complete-profile prompt from the stored sex, company and position. The title-bar buttons open
 * the profile-completion screen and the search screen.
 */
package com.welrafen.home;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrafen.PerfectInfoActivity;
import com.welrafen.R;
import com.welrafen.SearchActivity;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;

public class HomeFragmentActivity extends TabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button searchButton = null;

	TextView groupNameView = null;
	private RadioGroup tabRadioGroup = null;
	private TextView dynamicTabView = null;
	private TextView eventTabView = null;
	TextView perfectInfoButton = null;
	TextView perfectInfoHint = null;

	private TabHost tabHost = null;

	/**
	 * Static, so all instances share it; its values are the tab spec tags added in onCreate, and
	 * onCreate resets it to "dynamic".
	 */
	private static String currentTabTag = "dynamic";

	/**
	 * Default for when the launching intent has no "is_home_selected" extra; onCreate reads the
	 * extra with the same default of true.
	 */
	boolean isHomeSelected = true;
	String groupId = "";
	Intent allTabIntent = null;
	Intent eventTabIntent = null;

	LocalUserStore dataManager = null;
	private UserInfo userInfo = null;
	Account groupInfo = null;
	String userId = null;

	/**
	 * Each receiver is built with this activity; onCreate registers all three and onDestroy
	 * unregisters the same three objects, so the calls pair one to one.
	 */
	private BroadcastReceiver homeGroupReceiver = new HomeGroupSelectReceiver(
			this);
	private BroadcastReceiver doneInfoReceiver = new PerfectInfoDoneReceiver(
			this);
	private BroadcastReceiver newGroupReceiver = new NewGroupJoinedReceiver(
			this);

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked radio id picks the tab: the chosen label gets the highlight colour and the
		// line background, and the other loses its background (resource 0 clears it). The tags
		// passed to setCurrentTabByTag must equal those given to newTabSpec, or no tab is found.
		// Any other id is ignored.
		switch (checkedId) {
		case R.id.tab_dynamic:
			dynamicTabView.setTextColor(getResources().getColor(
					R.color.font_blue));
			dynamicTabView.setBackgroundResource(R.drawable.tab_line_bg);
			eventTabView.setTextColor(getResources().getColor(
					R.color.font_black));
			eventTabView.setBackgroundResource(0);
			currentTabTag = "dynamic";
			tabHost.setCurrentTabByTag(currentTabTag);
			break;
		case R.id.tab_event:
			eventTabView
					.setTextColor(getResources().getColor(R.color.font_blue));
			eventTabView.setBackgroundResource(R.drawable.tab_line_bg);
			dynamicTabView.setTextColor(getResources().getColor(
					R.color.font_black));
			dynamicTabView.setBackgroundResource(0);
			currentTabTag = "event";
			tabHost.setCurrentTabByTag(currentTabTag);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.perfect_info_button:
			Intent perfectIntent = new Intent();
			perfectIntent.setClass(HomeFragmentActivity.this,
					PerfectInfoActivity.class);
			startActivity(perfectIntent);
			// Called right after startActivity so that this transition replaces the default one
			// for the screen being opened.
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.search_button:
			Intent searchIntent = new Intent();
			searchIntent.setClass(HomeFragmentActivity.this,
					SearchActivity.class);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment_activity);

		// Each filter holds a single action, so each receiver gets only its own broadcast.
		IntentFilter homeGroupFilter = new IntentFilter();
		homeGroupFilter.addAction("home_group_selected");
		registerReceiver(homeGroupReceiver, homeGroupFilter);

		IntentFilter infoFilter = new IntentFilter();
		infoFilter.addAction("done_perfect_info");
		registerReceiver(doneInfoReceiver, infoFilter);

		IntentFilter newGroupFilter = new IntentFilter();
		newGroupFilter.addAction("new_group_joined");
		registerReceiver(newGroupReceiver, newGroupFilter);

		String groupName = getIntent().getStringExtra("group_name_selected");
		// If the extra is absent, groupId is null and is passed on as a null extra to both tab
		// intents.
		groupId = getIntent().getStringExtra("group_id_selected");
		isHomeSelected = getIntent().getBooleanExtra("is_home_selected", true);

		dataManager = new LocalUserStore(this);
		// A login record must exist here, because getUserId is called on the result without a
		// check.
		userInfo = dataManager.getLoginInfo();
		userId = userInfo.getUserId();
		groupInfo = dataManager.getUserProfile(userId);

		tabHost = getTabHost();

		perfectInfoButton = (TextView) findViewById(R.id.perfect_info_button);
		searchButton = (Button) findViewById(R.id.search_button);
		groupNameView = (TextView) findViewById(R.id.title_text);
		tabRadioGroup = (RadioGroup) findViewById(R.id.home_fragment_tab_bar);
		dynamicTabView = (TextView) findViewById(R.id.dynamic_tab_text);
		eventTabView = (TextView) findViewById(R.id.event_tab_text);
		perfectInfoHint = (TextView) findViewById(R.id.perfect_info_hint);

		groupNameView.setText(groupName);
		searchButton.setOnClickListener(this);
		perfectInfoButton.setOnClickListener(this);

		tabRadioGroup.setOnCheckedChangeListener(this);

		// Both tab intents carry the same two extras, so both child activities see the same group
		// context; they must be complete before addTab, since setContent launches the child from
		// this intent.
		allTabIntent = new Intent();
		allTabIntent.putExtra("is_home_selected", isHomeSelected);
		allTabIntent.putExtra("group_id_selected", groupId);
		allTabIntent.setClass(HomeFragmentActivity.this, AllActivity.class);

		eventTabIntent = new Intent();
		eventTabIntent.putExtra("is_home_selected", isHomeSelected);
		eventTabIntent.putExtra("group_id_selected", groupId);
		eventTabIntent.setClass(HomeFragmentActivity.this, EventActivity.class);

		// The indicator labels are set, but tab switching goes through tabRadioGroup and
		// onCheckedChanged.
		tabHost.addTab(tabHost
				.newTabSpec("dynamic")
				.setIndicator("dynamic").setContent(allTabIntent));
		tabHost.addTab(tabHost
				.newTabSpec("event")
				.setIndicator("event").setContent(eventTabIntent));

		// Every new instance starts on "dynamic", whatever tag an earlier instance left in the
		// static field.
		currentTabTag = "dynamic";
		tabHost.setCurrentTabByTag(currentTabTag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(homeGroupReceiver);
		unregisterReceiver(doneInfoReceiver);
		unregisterReceiver(newGroupReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The prompt to complete the profile stays visible while any of the
		// three fields is missing.
		if (dataManager.getUserRecords(userInfo.getUserId()).size() > 0) {
			// With at least one user record, the profile is reloaded, and getSex is read from it
			// without a null check.
			groupInfo = dataManager.getUserProfile(userId);
			String sex = groupInfo.getSex();
			String company = null;
			String position = null;
			// company and position stay null unless the occupation list is non-empty, so a user
			// with no occupations always sees the prompt.
			if (dataManager.getOccupations(userId).size() > 0) {
				OccupationInfo info = dataManager.getCurrentOccupation(userId);
				company = info.getCompany();
				position = info.getPosition();
			}

			// A field counts as missing when it is null, empty or the literal text "null". For
			// example, sex "M", company "" and position "Dev" makes the prompt visible, because
			// company is empty.
			if (sex == null || sex.equals("") || sex.equals("null")
					|| company == null || company.equals("")
					|| company.equals("null") || position == null
					|| position.equals("") || position.equals("null")) {
				perfectInfoButton.setVisibility(View.VISIBLE);
				perfectInfoHint.setVisibility(View.VISIBLE);
			} else {
				perfectInfoButton.setVisibility(View.GONE);
				perfectInfoHint.setVisibility(View.GONE);
			}
		} else {
			// With no user records, the prompt is hidden whatever the profile holds.
			perfectInfoButton.setVisibility(View.GONE);
			perfectInfoHint.setVisibility(View.GONE);
		}

	}
}
