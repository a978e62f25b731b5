/*
 * Shows the paged list of people registered for an activity. onCreate reads the activity, group
 * and count extras, binds an adapter to a shared member list and starts the first page with cursor
 * "0". A pull refresh reloads from "0", while load more continues after the last member held,
 * using a fresh VisibilityFlag for each request. The title is the reg_member string followed by
 * the count in brackets.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.card.GroupCardAdapter2;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

public class ActivityRegMemberActivity extends Activity implements 
											View.OnClickListener, RefreshListener, RetryListener {
	private Button backButton = null;
	private TextView countText = null;
	View emptyView = null;
	private TextView emptyText = null;
	DefinedListView listView = null;
	AppDao appDao = null;
	SessionInfo sessionInfo = null;
	ArrayList members = null;
	GroupCardAdapter2 adapter = null;
	VisibilityFlag progressFlag = null;
	
	private MemberListLoadTask memberListLoadTask = null;
	private MemberListRefreshTask memberListRefreshTask = null;
	private String activityId = null;
	private String groupId = null;
	private String regCount = null;
	
	@Override
	public final void onRefresh() {
		// Reloads from the start with cursor "0" and leaves progressFlag untouched.
		memberListLoadTask = new MemberListLoadTask(this, this, sessionInfo, groupId);
		memberListLoadTask.execute(new String[] { activityId, "0" });
	}

	@Override
	public final void onRetry() {
		// The flag held by the previous request is enabled before it is replaced; the new one
		// starts disabled and goes only to the new refresh task.
		progressFlag.setEnabled(true);
		progressFlag = new VisibilityFlag();
		progressFlag.setEnabled(false);
		
		// The cursor is the member id of the last loaded item, or "0" when the list is empty; with
		// 20 members loaded it is the id of members.get(19).
		String itemId = "0";
		if (members.size() > 0) {
			itemId = ((GroupMember)members.get(members.size()-1)).getMemberId();
		}
		
		memberListRefreshTask = new MemberListRefreshTask(this, this, 
				sessionInfo, progressFlag, groupId);
		memberListRefreshTask.execute(new String[] { activityId, itemId });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_member);
		appDao = new AppDao(this);
		sessionInfo = appDao.getLoginAccount();
		
		backButton = (Button)findViewById(R.id.btn_back);
		countText = (TextView)findViewById(R.id.tv_title);
		emptyView = findViewById(R.id.empty_view);
		emptyText = (TextView)findViewById(R.id.text);
		listView = (DefinedListView)findViewById(R.id.card_list);
		activityId = getIntent().getStringExtra("activity_id");
		groupId = getIntent().getStringExtra("group_id");
		regCount = getIntent().getStringExtra("reg_count");
		
		backButton.setOnClickListener(this);
		// A missing reg_count extra is appended as the text null.
		countText.setText(new StringBuilder(
				String.valueOf(getResources().getString(R.string.reg_member)))
				.append("(").append(regCount).append("人)").toString());
		emptyText.setText("还没有参与人员哦");
		
		// The adapter is given the same list object that onRetry reads its cursor from.
		members = new ArrayList();
		adapter = new GroupCardAdapter2(this, members);
		listView.setAdapterWithTime(adapter);
		listView.enableLoadMore();
		listView.setRefreshListener(this);
		listView.setLoadMoreListener(this);
		listView.onRefreshStart();
		
		// onRetry dereferences progressFlag, so it must exist before load-more can fire.
		progressFlag = new VisibilityFlag();
		progressFlag.setEnabled(true);
		memberListLoadTask = new MemberListLoadTask(this, this, sessionInfo, groupId);
		memberListLoadTask.execute(new String[] { activityId, "0" });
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

}
