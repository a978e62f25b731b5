/*
 * Screen that reads the activity, its form flag and its forms from the intent, then loads the
 * logged-in account and that account's profile. A loading dialog shows while TicketTypeLoadTask
 * runs for the activity's id. ticketTypes is handed to the list adapter, whose onTicket callback
 * lands here and starts a SignupCheckTask for the chosen ticket. Fields are package-private, so
 * other classes in this package can read and update them.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

/**
 * 选择门票: lists the activity's ticket types (TicketTypeLoadTask); tapping one on sale checks the
 * sign-up with the server (SignupCheckTask), which opens the registration form or the result.
 */
public class TicketTypeActivity extends Activity implements View.OnClickListener, TicketCallback {
	AppDao accountManager = null;
	SessionInfo sessionInfo = null;
	GroupMember groupMember = null;
	LoadingDialog loadingDialog = null;
	ArrayList<TicketInfo> ticketTypes = new ArrayList<TicketInfo>();
	TicketListAdapter adapter = null;
	VisibilityFlag requestFlag = null;
	TicketTypeLoadTask loadTask = null;
	/**
	 * Defaults to false and regForms to null when the intent lacks these extras; both are only
	 * read later, not here.
	 */
	boolean hasRegForms = false;
	ArrayList regForms = null;
	private UserProfile activityInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_type);
		// The "activity" extra is required: onCreate and onTicket both call getActivityId on it
		// without a null check.
		activityInfo = (UserProfile) getIntent().getSerializableExtra("activity");
		hasRegForms = getIntent().getBooleanExtra("has_reg_form", false);
		regForms = (ArrayList) getIntent().getSerializableExtra("reg_forms");

		accountManager = new AppDao(this);
		// A logged-in account is required, since sessionInfo is dereferenced right away to fetch
		// the profile.
		sessionInfo = accountManager.getLoginAccount();
		groupMember = accountManager.getProfile(sessionInfo.getUserId());

		((Button) findViewById(R.id.top_bar_back_button)).setOnClickListener(this);
		adapter = new TicketListAdapter(this, ticketTypes);
		adapter.setListener(this);
		((ListView) findViewById(R.id.ticket_type_listview)).setAdapter(adapter);

		loadingDialog = new LoadingDialog(this);
		// Touching outside cannot close the dialog, so the list stays covered until the load task
		// dismisses it or the screen is left.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		requestFlag = new VisibilityFlag();
		requestFlag.setEnabled(false);
		loadTask = new TicketTypeLoadTask(this, this, sessionInfo, groupMember, requestFlag);
		loadTask.execute(new String[] { activityInfo.getActivityId() });
	}

	@Override
	public void onTicket(TicketInfo ticket) {
		// Each tap starts its own check, so quick repeated taps run several checks for the same
		// activity at once.
		new SignupCheckTask(this, this, sessionInfo, activityInfo, ticket).execute(new String[] { activityInfo.getActivityId() });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_back_button) {
			// Only the back button is wired to this listener, so any other id does nothing.
			finish();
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
}
