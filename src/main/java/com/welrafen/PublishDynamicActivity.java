/*
 * Sets up the screen for composing a post: a grid of six empty photo slots, plus rows for choosing
 * labels and the groups that can see the post. groupIds and groupNames start as every group the
 * logged-in user has joined, according to LocalUserStore. Both lists go to VisibleRangeActivity
 * (request 1), and the names alone go to SelectLabelActivity (request 2). A request 1 result
 * replaces both lists and shows the chosen names in groupsText.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.publish.SelectLabelActivity;

import java.util.ArrayList;

public class PublishDynamicActivity extends Activity implements OnClickListener {
	private TextView labelTitle = null;
	private TextView submitButton = null;
	private UnscrollableGridView photoGrid = null;
	private RelativeLayout visibleRangeRow = null;
	private TextView groupsText = null;
	private RelativeLayout labelRow = null;
	
	private ArrayList placeholderList = null;
	private ImageListAdapter photoAdapter = null;

	private LocalUserStore dataHelper = null;
	private UserInfo userSession = null;
	
	/**
	 * Parallel with groupNames: index i of each comes from the same group, and a result from
	 * VisibleRangeActivity replaces both together.
	 */
	private ArrayList groupIds = null;
	private ArrayList groupNames = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request 1 is handled; results for request 2 are not read here.
			case 1:
				groupIds = data.getStringArrayListExtra("group_ids");
				groupNames = data.getStringArrayListExtra("group_names");
				String groupNamesString = "";
				// Every name gets a trailing comma, and every name after the first starts on a new
				// line, so ["A", "B"] becomes "A,\nB,". An empty list leaves the text empty.
				for (int i = 0; i < groupNames.size(); i++) {
					if (i > 0) {
						groupNamesString += "\n";
					}
					groupNamesString += (String)groupNames.get(i) + ",";
				}
				groupsText.setText(groupNamesString);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ShowLabelRow:
			Intent selectLabelIntent1 = new Intent();
			// The current group names are sent under the "labels" key, and the answer comes back
			// with request code 2.
			selectLabelIntent1.putStringArrayListExtra("labels", groupNames);
			selectLabelIntent1.setClass(PublishDynamicActivity.this, SelectLabelActivity.class);
			startActivityForResult(selectLabelIntent1, 2);
			
			break;
		case R.id.ShowVisibleRangeRow:
			Intent showVisibleRangeIntent = new Intent();
			// Both current lists go out, so VisibleRangeActivity receives the present selection;
			// its answer arrives with request code 1.
			showVisibleRangeIntent.putStringArrayListExtra("group_ids", groupIds);
			showVisibleRangeIntent.putStringArrayListExtra("group_names", groupNames);
			showVisibleRangeIntent.setClass(PublishDynamicActivity.this, VisibleRangeActivity.class);
			startActivityForResult(showVisibleRangeIntent, 1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_dyanmic);

		dataHelper = new LocalUserStore(this);
		userSession = dataHelper.getLoginInfo();
		
		labelTitle = (TextView)this.findViewById(R.id.LabelTitle);
		submitButton = (TextView)this.findViewById(R.id.PublishButton);
		photoGrid = (UnscrollableGridView)this.findViewById(R.id.PhotoGrid);
		visibleRangeRow = (RelativeLayout)this.findViewById(R.id.ShowVisibleRangeRow);
		groupsText = (TextView)this.findViewById(R.id.GroupsText);
		labelRow = (RelativeLayout)this.findViewById(R.id.ShowLabelRow);
		this.findViewById(R.id.arrow_label);
		
		labelTitle.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		labelRow.setOnClickListener(this);
		visibleRangeRow.setOnClickListener(this);

		placeholderList = new ArrayList();
		// Six empty strings give the adapter six items, one per photo slot in the grid.
		placeholderList.add("");
		placeholderList.add("");
		placeholderList.add("");
		placeholderList.add("");
		placeholderList.add("");
		placeholderList.add("");
		photoAdapter = new ImageListAdapter(this, placeholderList);
		photoGrid.setAdapter(photoAdapter);
		
		groupIds = new ArrayList();
		groupNames = new ArrayList();
		ArrayList privateGroups = dataHelper.getJoinedGroups(userSession.getUserId());
		// Copies each joined group's id and name into the two lists in the same order, keeping
		// them aligned by index.
		for (int i = 0; i < privateGroups.size(); i++) {
			groupIds.add(((GroupInfo)privateGroups.get(i)).getGroupId());
			groupNames.add(((GroupInfo)privateGroups.get(i)).getGroupName());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Paired with MobclickAgent.onResume for Umeng session statistics.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
}
