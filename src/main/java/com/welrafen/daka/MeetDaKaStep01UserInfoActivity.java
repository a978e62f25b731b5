/*
 * First step of a request to meet a chosen daka: shows the signed-in user's name, current area and
 * work history, and lets the user change each before going on. Name and location are edited in
 * other screens started for result with request codes 1 and 2. Their results are read back from
 * AppDao, and a location change is also sent to the server with UserInfoSubmitTask. One
 * work-history entry is picked through the adapter's selection callback into occupId, occupCompany
 * and occupPosition. Submit passes everything to the second step with request code 4, and a
 * RESULT_OK from that step closes this screen too.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.data.AppDao;
import com.welrafen.globalarea.CountryActivity;
import com.welrafen.me.EditNameActivity;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/** 步骤1:完善个人信息 */
public class MeetDaKaStep01UserInfoActivity extends Activity implements
		View.OnClickListener, SelectionListener {

	private Button backButton = null;
	private ScrollView scrollView = null;
	private RelativeLayout nameLayout = null;
	private TextView nameText = null;
	private RelativeLayout countryLayout = null;
	private TextView areaText = null;
	private UnscrollableListView occupationList = null;
	private Button submitButton = null;
	/**
	 * Work-history entries for the user, reloaded from AppDao when request code 3 returns.
	 */
	private ArrayList occupations = null;
	private DaKaListAdapter2 adapter = null;

	AppDao dataHelper = null;
	SessionInfo currentUser = null;
	private Account userInfo = null;
	/**
	 * Selected entry's id, company and position: null before any pick, empty strings after a
	 * deselect.
	 */
	private String occupId = null;
	private String occupCompany = null;
	private String occupPosition = null;
	/**
	 * Id from the "daka_id" extra, forwarded unchanged to step two.
	 */
	private String dakaId = null;
	private UserInfoSubmitTask loadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_daka_step01_userinfo);

		dataHelper = new AppDao(this);
		currentUser = dataHelper.getLoginAccount();
		userInfo = dataHelper.getUserInfo(currentUser.getUserId());

		dakaId = getIntent().getStringExtra("daka_id");

		backButton = (Button) findViewById(R.id.daka_back_btn);
		scrollView = (ScrollView) findViewById(R.id.daka_info_scrollview);
		nameLayout = (RelativeLayout) findViewById(R.id.daka_name_layout);
		nameText = (TextView) findViewById(R.id.daka_name_text);
		countryLayout = (RelativeLayout) findViewById(R.id.daka_country_layout);
		areaText = (TextView) findViewById(R.id.daka_area_text);
		occupationList = (UnscrollableListView) findViewById(R.id.daka_occup_list);
		submitButton = (Button) findViewById(R.id.daka_submit_btn);

		nameText.setText(userInfo.getName() == null ? "" : userInfo.getName());
		// The address line is built from the country, province and city stored for the user.
		String area = ImageUtils.buildAddressLine(userInfo.getCurrentCountry(),
				userInfo.getCurrentProvince(), userInfo.getCurrentCity());
		areaText.setText(area);

		occupations = dataHelper.getOccupationsByBelong(currentUser.getUserId(),
				currentUser.getUserId());

		// -1 is passed as the selected position, so nothing is picked at start and submit stays
		// disabled.
		adapter = new DaKaListAdapter2(this, occupations, -1, 3);
		adapter.setSelectionListener(this);
		occupationList.setAdapter(adapter);
		// Scrolls back to the top after the list is filled.
		scrollView.smoothScrollTo(0, 0);
		submitButton.setEnabled(false);
		submitButton.setTextColor(getResources().getColor(R.color.textGrayMiddle));

		backButton.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancel, changes nothing and leaves submit as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				userInfo = dataHelper.getUserInfo(currentUser.getUserId());
				nameText.setText(userInfo.getName() == null ? "" : userInfo
						.getName());
				break;
			case 2: // 选择国家省市
				// The chosen location is saved locally first, and userInfo is then reloaded so the
				// address line and the submit check see it.
				dataHelper.updateCurrentLocation(currentUser.getUserId(), data
						.getStringExtra("country"),
						data.getStringExtra("province"),
						data.getStringExtra("city"));
				userInfo = dataHelper.getUserInfo(currentUser.getUserId());
				
				String country = data.getStringExtra("country");
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");

				// The same three values go to the server in country, province, city order.
				loadTask = new UserInfoSubmitTask(this, this, currentUser);
				loadTask.execute(country, province, city);

				String address = ImageUtils.buildAddressLine(
						userInfo.getCurrentCountry(), userInfo.getCurrentProvince(),
						userInfo.getCurrentCity());
				areaText.setText(address);
				break;
			case 3:
				// After the reload the earlier pick is found again by id and its company and
				// position are refreshed; if the id is gone, position stays -1 and the three
				// selection fields keep their previous values.
				occupations = dataHelper.getOccupationsByBelong(currentUser
						.getUserId(), currentUser.getUserId());
				// 重新选中之前选中的工作经历
				int position = -1;
				if (occupId != null && !occupId.equals("")) {
					for (int i = 0; i < occupations.size(); i++) {
						if (occupId.equals(((OccupationInfo) occupations.get(i))
								.getOccupId())) {
							position = i;
							occupId = ((OccupationInfo) occupations.get(i))
									.getOccupId();
							occupCompany = ((OccupationInfo) occupations.get(i))
									.getCompany();
							occupPosition = ((OccupationInfo) occupations
									.get(i)).getPosition();
							break;
						}
					}
				}

				// A new adapter is built with the found index as the selected row, rather than
				// updating the old one.
				adapter = new DaKaListAdapter2(this,
						occupations, position, 3);
				adapter.setSelectionListener(this);
				occupationList.setAdapter(adapter);
				scrollView.smoothScrollTo(0, 0);
				break;
			case 4:
				// Step two returned OK, so this step closes as well, with the open animation pair.
				finish();
				overridePendingTransition(R.anim.activity_open_enter,
						R.anim.activity_open_exit);
				break;
			}

			// Same rule as onSelectionChanged: name "A", country "China" with empty province and
			// city, company "Acme" and position "Engineer" enables submit; clearing the company
			// disables it.
			if (userInfo.getName() == null
					|| userInfo.getName().equals("")
					|| ((userInfo.getCurrentCountry() == null || userInfo.getCurrentCountry()
							.equals(""))
							&& (userInfo.getCurrentProvince() == null || userInfo
									.getCurrentProvince().equals("")) && (userInfo
							.getCurrentCity() == null || userInfo.getCurrentCity().equals(
							"")))
					|| (occupCompany == null || occupCompany.equals(""))
					|| (occupPosition == null || occupPosition.equals(""))) {
				submitButton.setEnabled(false);
				submitButton.setTextColor(getResources().getColor(
						R.color.textGrayMiddle));
			} else {
				submitButton.setTextColor(getResources().getColor(
						R.color.red));
				submitButton.setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.daka_back_btn:
			finish();
			break;
		case R.id.daka_name_layout:
			Intent intent = new Intent();
			// The current name is handed to the editor as the "name" extra.
			intent.putExtra("name", userInfo.getName());

			intent.setClass(this, EditNameActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.daka_country_layout:
			intent = new Intent();
			intent.setClass(this, CountryActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.daka_submit_btn:
			intent = new Intent();
			// Everything step two needs travels as extras; the selected entry's company and
			// position go as occup_company and occup_position.
			intent.putExtra("daka_id", dakaId);
			intent.putExtra("name", userInfo.getName());
			intent.putExtra("country", userInfo.getCurrentCountry());
			intent.putExtra("province", userInfo.getCurrentProvince());
			intent.putExtra("city", userInfo.getCurrentCity());
			intent.putExtra("occup_company", occupCompany);
			intent.putExtra("occup_position", occupPosition);

			intent.setClass(this, MeetDaKaStep02SubmitActivity.class);
			startActivityForResult(intent, 4);
			break;
		}
	}

	@Override
	public final void onSelectionChanged(boolean isSelect,
			OccupationInfo occupation) {
		// A deselect stores empty strings, which the check below treats the same as null.
		if (isSelect) {
			occupId = occupation.getOccupId();
			occupCompany = occupation.getCompany();
			occupPosition = occupation.getPosition();
		} else {
			occupId = "";
			occupCompany = "";
			occupPosition = "";
		}

		if (userInfo.getName() == null
				|| userInfo.getName().equals("")
				|| ((userInfo.getCurrentCountry() == null || userInfo.getCurrentCountry()
						.equals("")) && (userInfo.getCurrentProvince() == null || userInfo
						.getCurrentProvince().equals("")) && (userInfo.getCurrentCity() == null || userInfo
						.getCurrentCity().equals("")))
				|| (occupCompany == null || occupCompany.equals(""))
				|| (occupPosition == null || occupPosition.equals(""))) {
			submitButton.setEnabled(false);
			submitButton.setTextColor(getResources().getColor(
					R.color.textGrayMiddle));
		} else {
			submitButton.setTextColor(getResources().getColor(
					R.color.red));
			submitButton.setEnabled(true);
		}
	}
}
