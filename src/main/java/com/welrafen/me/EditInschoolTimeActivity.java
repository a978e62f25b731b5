/*
 * Lets the user pick a start year and an end year on two wheel views and sends them to a save
 * task. onCreate fills both wheels from the current year down to 1960, with the end list headed by
 * an extra "现在" entry, then positions each wheel from the "year_start" and "year_end" intent
 * extras, using defaults when those are blank. Wheel change listeners are registered at the end of
 * onCreate. Tapping save hands the stored year strings and four login values to EditEduTimeTask;
 * back just closes the screen.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.WheelView;
import com.welrafen.model.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class EditInschoolTimeActivity extends Activity implements
		View.OnClickListener {

	private Button backButton = null;
	TextView saveButton = null;

	LocalUserStore dataManager = null;
	UserInfo userSession = null;

	private WheelView startYearWheel = null;
	private WheelView endYearWheel = null;

	ArrayList startYears = null;
	ArrayList endYears = null;

	private StringListAdapter2 startYearAdapter = null;
	private StringListAdapter2 endYearAdapter = null;

	/**
	 * Selected start and end years as strings; taken from the intent, replaced by a default or
	 * clamped to "1960" in onCreate, and read again on save.
	 */
	String startYear = null;
	String endYear = null;

	private EditEduTimeTask saveTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_inschool_time_activity);

		startYear = getIntent().getStringExtra("year_start");
		endYear = getIntent().getStringExtra("year_end");

		dataManager = new LocalUserStore(this);
		userSession = dataManager.getLoginInfo();

		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (TextView) findViewById(R.id.txt_save);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		startYearWheel = (WheelView) findViewById(R.id.start_year_wheel);
		endYearWheel = (WheelView) findViewById(R.id.end_year_wheel);

		startYears = new ArrayList();
		endYears = new ArrayList();

		Calendar today = Calendar.getInstance();
		int currentYear = today.get(Calendar.YEAR);

		// When the device clock reports a year before 1960, each list holds just "1960" (the end
		// list also "现在"), so both wheels still have a year to show.
		if (currentYear < 1960) {
			startYears.add("1960");
			endYears.add("现在");
			endYears.add("1960");
		} else {
			endYears.add("现在");
			// Years are added newest first, so start-list index i holds currentYear - i; in 2024,
			// index 0 is "2024" and index 64 is "1960".
			for (int i = currentYear; i >= 1960; i--) {
				startYears.add(i + "");
				endYears.add(i + "");
			}
		}

		startYearAdapter = new StringListAdapter2(this, this, startYears);
		endYearAdapter = new StringListAdapter2(this, this, endYears);
		startYearWheel.setViewAdapter(startYearAdapter);
		endYearWheel.setViewAdapter(endYearAdapter);

		// A missing, empty, single-space or literal "null" extra counts as unset; the end year
		// then defaults to "现在" at index 0.
		if (endYear == null || endYear.equals("null") || endYear.equals("")
				|| endYear.equals(" ")) {
			endYear = "现在";
			endYearWheel.setCurrentItem(0, true);
		} else {

			if (endYear.equals("现在")) {
				endYearWheel.setCurrentItem(0, true);
			} else {

				// Years before 1960 are not in the list, so they are clamped to "1960", the last
				// entry.
				if (Integer.parseInt(endYear) < 1960) {
					endYear = "1960";
					endYearWheel.setCurrentItem(endYears.size() - 1, true);
				} else {
					// the end list starts with "现在", so years are shifted by one
					endYearWheel.setCurrentItem(currentYear
							- Integer.parseInt(endYear) + 1, true);
				}
			}
		}

		if (startYear == null || startYear.equals("null")
				|| startYear.equals("") || startYear.equals(" ")) {
			// An unset start year defaults to the current year, which sits at index 0.
			startYear = currentYear + "";
			startYearWheel.setCurrentItem(0, true);
		} else {

			if (Integer.parseInt(startYear) < 1960) {
				startYear = "1960";
				startYearWheel.setCurrentItem(startYears.size() - 1, true);
			} else {
				// The start list has no leading extra entry, so the index is currentYear - year;
				// 2024 - 2020 = 4 selects "2020".
				startYearWheel.setCurrentItem(currentYear
						- Integer.parseInt(startYear), true);
			}
		}

		startYearWheel.addChangingListener(startWheelListener);
		startYearWheel.setSoundEffectsEnabled(true);

		endYearWheel.addChangingListener(endWheelListener);
		endYearWheel.setSoundEffectsEnabled(true);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.btn_back) {

			this.finish();

		} else if (view.getId() == R.id.txt_save) {

			// Four login values are read in this order and passed to the task in the same order,
			// ahead of the fixed "welrafen" string and the two years.
			String sessionToken = userSession.getAccount();
			String sessionID = userSession.getEncryptPwd();
			String deviceID = userSession.getSessionId();
			String userID = userSession.getAndroidToken();

			String graduateTimeStart = startYear;
			String graduateTimeEnd = endYear;

			// The task gets the years both as constructor arguments and as the last two execute
			// parameters.
			saveTask = new EditEduTimeTask(this, graduateTimeStart,
					graduateTimeEnd);
			saveTask.execute(new String[] { sessionToken, sessionID, deviceID, userID,
					"welrafen", graduateTimeStart, graduateTimeEnd });

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pairs this with the onResume call to time the page.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Field initializers run before onCreate, so both listeners already exist when onCreate
	 * registers them; each is given this activity.
	 */
	private OnWheelChangedListener startWheelListener = new InschoolStartWheelListener(
			this);

	private OnWheelChangedListener endWheelListener = new InschoolEndWheelListener(
			this);

}
