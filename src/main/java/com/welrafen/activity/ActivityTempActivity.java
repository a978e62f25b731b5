/*
 * Works as an invisible relay with no layout: onCreate reads its extras and acts once on
 * come_from. Most values broadcast an update action and finish. "ActivityDetails" instead opens
 * TicketTypeActivity with the activity, the form flag and the form list, and does not finish. Any
 * other come_from, including none, does nothing and leaves this activity open.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

public class ActivityTempActivity extends Activity {
	private String comeFrom = null;
	private UserProfile userProfile = null;
	private boolean hasRegForm = false;
	private ArrayList regForms = null;
	private boolean isFreeAndNoCheck = false;
	private String shareSummary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		comeFrom = getIntent().getStringExtra("come_from");
		userProfile = (UserProfile)getIntent().getSerializableExtra("activity");
		hasRegForm = getIntent().getBooleanExtra("has_reg_form", false);
		regForms = (ArrayList)getIntent().getSerializableExtra("reg_forms");
		isFreeAndNoCheck = getIntent().getBooleanExtra("is_free_and_nocheck", false);
		shareSummary = getIntent().getStringExtra("share_summary");
		
		// Only this branch adds extras to the update broadcast: a webpage refresh flag, the
		// free-and-no-check flag and the share summary.
		if (comeFrom != null && comeFrom.equals("TicketBuyResult")) {
			Intent intent = new Intent();
			intent.putExtra("is_need_to_update_webpage", true);
			intent.putExtra("is_free_and_nocheck", isFreeAndNoCheck);
			intent.putExtra("share_summary", shareSummary);
			intent.setAction("Update_ActivityDetails_Bottombar");
			sendBroadcast(intent);
			finish();
		} else if (comeFrom != null && comeFrom.equals("ActivityDeleted")) {
			Intent intent = new Intent();
			intent.setAction("Activity_Deleted");
			sendBroadcast(intent);
			finish();
		} else if (comeFrom != null && comeFrom.equals("ActivityDetails")) {
			Intent intent = new Intent();
			intent.putExtra("activity", userProfile);
			intent.putExtra("has_reg_form", hasRegForm);
			intent.putExtra("reg_forms", regForms);
			intent.setClass(this, TicketTypeActivity.class);
			startActivity(intent);
		} else if (comeFrom != null && comeFrom.equals("TicketBuyConfirm")) {
			Intent intent = new Intent();
			intent.setAction("Update_ActivityDetails_Bottombar");
			sendBroadcast(intent);
			finish();
		} else if (comeFrom != null && comeFrom.equals("TicketType")) {
			Intent intent = new Intent();
			intent.setAction("Update_ActivityDetails_Bottombar");
			sendBroadcast(intent);
			finish();
		} else if (comeFrom != null && comeFrom.equals("TicketType-Back")) {
			// Returning from the ticket-type screen only closes the relay and sends nothing.
			finish();
		} else if (comeFrom != null && comeFrom.equals("ActivityRegForm")) {
			Intent intent = new Intent();
			intent.setAction("Update_ActivityDetails_Bottombar");
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
