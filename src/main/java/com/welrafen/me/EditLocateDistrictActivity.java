/*
 * Shows a province list for picking a location, then saves the choice or returns it. onCreate
 * reads the come_from, province and city extras and fills the list from AppDao.getProvinces. A
 * city arrives in onActivityResult under request code 1. In "apply_join_group" mode, which hides
 * the confirm and skip buttons, the province and city go straight back to the caller. Otherwise a
 * real city turns the confirm button green and enabled, and confirm starts SaveDistrictTask. Back
 * and cancel slide the screen out to the bottom, except in "apply_join_group" mode.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("InflateParams")
public class EditLocateDistrictActivity extends Activity implements
		View.OnClickListener {
	private Button cancelButton = null;
	private TextView skipButton = null;
	TextView confirmButton = null;
	private ListView districtList = null;

	AppDao dataHelper = null;
	SessionInfo userInfo = null;
	ArrayList districts = null;
	DistrictAdapter districtAdapter = null;
	String province = null;
	String city = null;
	private SaveDistrictTask submitTask = null;

	/**
	 * Value of the come_from extra. Only "apply_join_group" changes behavior here; null is handled
	 * like any other value.
	 */
	String comeFrom = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// In apply_join_group mode the picked city is returned at once, together with the
				// province from the launching intent, and no save task runs.
				if (comeFrom != null && comeFrom.equals("apply_join_group")) {
					city = data.getStringExtra("city");
					Intent result = new Intent();
					result.putExtra("province", province);
					result.putExtra("city", city);
					this.setResult(RESULT_OK, result);
					this.finish();
				} else {
					city = data.getStringExtra("city");
					// A blank city or the literal text "null" leaves the confirm button as it was.
					if (city != null && !city.equals("") && !city.equals("null")) {
						confirmButton.setTextColor(getResources()
								.getColorStateList(R.color.green));
						confirmButton.setEnabled(true);
					}
				}
				break;
			}
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.nav_left_button) {
			finish();
			if (comeFrom == null || !comeFrom.equals("apply_join_group")) {				// 从申请加入大咖页面跳转而来，不显示左侧退出动画
				// Called right after finish() so the exit uses the hold and slide-out-to-bottom
				// pair instead of the default animation.
				overridePendingTransition(R.anim.hold, R.anim.out_to_bottom);
			}
		} else if (v.getId() == R.id.nav_right_button_Linear) {
			submitTask = new SaveDistrictTask(EditLocateDistrictActivity.this,
					userInfo, province, city);
			// The country is always the first argument. Province comes from the launching intent,
			// and city from the intent or the latest picker result; either may be null.
			submitTask.execute(new String[] { "中国", province, city });
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_locate_district);
		dataHelper = new AppDao(this);
		userInfo = dataHelper.getLoginAccount();
		comeFrom = this.getIntent().getStringExtra("come_from");
		province = this.getIntent().getStringExtra("province");
		city = this.getIntent().getStringExtra("city");
		cancelButton = (Button) findViewById(R.id.nav_left_button);
		skipButton = (TextView) findViewById(R.id.nav_skip_text);
		confirmButton = (TextView) findViewById(R.id.nav_right_button_Linear);
		districtList = (ListView) findViewById(R.id.district_listview);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		districts = dataHelper.getProvinces(this);

		districtAdapter = new DistrictAdapter(this);
		districtList.setAdapter(districtAdapter);
		
		if (comeFrom != null && comeFrom.equals("apply_join_group")) {
			confirmButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.GONE);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (comeFrom == null || !comeFrom.equals("apply_join_group")) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.out_to_bottom);
			}
		}
		// super.onKeyDown still runs for back in every mode. In apply_join_group mode that default
		// handling closes the screen without the custom animation.
		return super.onKeyDown(keyCode, event);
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
