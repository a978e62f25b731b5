/*
 * Shows a group's resources as two tabs, each an embedded activity (GroupDemandInfoActivity and
 * GroupSupplyInfoActivity) started with the group_id extra. The radio group drives the tab host:
 * onCheckedChanged switches tabs by tag and moves the highlight colour and background between the
 * two labels. onCreate wires the views, adds both tabs and starts on the demand tab; the back
 * button only finishes the activity.
 */
package com.welrafen.group;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrafen.R;

public class GroupResourceActivity extends TabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Static, so every instance of this activity shares it; its values must match the tab spec
	 * tags added in onCreate.
	 */
	private static String currentTag = "demand_info"; 
	private Button backButton = null;
	private TextView titleView = null;
	
	private TabHost tabHost = null;
	private RadioGroup tabRadioGroup = null;
	private RadioButton demandRadio = null;
	private TextView supplyTabView = null;
	private TextView demandTabView = null;
	
	private String groupId = null;
	private String groupName = null;
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only changes from the resource radio group are handled; any other checked id leaves the
		// tab and labels as they are.
		if (group.getId() == tabRadioGroup.getId()) {
			if (checkedId == R.id.demand_info_radio) {
				currentTag = "demand_info";
				tabHost.setCurrentTabByTag(currentTag);
				
				demandTabView.setTextColor(this.getResources().getColor(R.color.selected_area));
				demandTabView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.login_btn_bg));
				supplyTabView.setTextColor(this.getResources().getColor(R.color.text_gray));
				// Clearing the other label's background keeps exactly one tab label highlighted.
				supplyTabView.setBackgroundDrawable(null);
				
			} 
			else if (checkedId == R.id.supply_info_radio) {
				currentTag = "supply_info";
				tabHost.setCurrentTabByTag(currentTag);
				
				supplyTabView.setTextColor(this.getResources().getColor(R.color.selected_area));
				supplyTabView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.login_btn_bg));
				demandTabView.setTextColor(this.getResources().getColor(R.color.text_gray));
				demandTabView.setBackgroundDrawable(null);
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    this.setContentView(R.layout.group_resource);
	    
	    backButton = (Button)this.findViewById(R.id.back_btn);
	    titleView = (TextView)this.findViewById(R.id.title_text);
	    
	    Intent intent = this.getIntent();
	    groupId = intent.getStringExtra("group_id");
	    groupName = intent.getStringExtra("group_name");
	    
	    titleView.setText(groupName + "的资源");
	    titleView.setGravity(Gravity.CENTER);
	    
	    tabHost = this.getTabHost();
	    tabRadioGroup = (RadioGroup)this.findViewById(R.id.resource_radio_group);
	    demandRadio = (RadioButton)this.findViewById(R.id.demand_info_radio);
	    demandTabView = (TextView)this.findViewById(R.id.demand_text);
	    supplyTabView = (TextView)this.findViewById(R.id.supply_text);
	    
	    backButton.setOnClickListener(this);
	    tabRadioGroup.setOnCheckedChangeListener(this);
	    
	    Intent demandIntent = new Intent();
	    demandIntent.putExtra("group_id", groupId);
	    demandIntent.setClass(this, GroupDemandInfoActivity.class);
	    Intent supplyIntent = new Intent(); 
	    supplyIntent.putExtra("group_id", groupId);
	    supplyIntent.setClass(this, GroupSupplyInfoActivity.class);
	    // Tabs are added under the same tags that onCheckedChanged switches to, demand first.
	    tabHost.addTab(tabHost.newTabSpec("demand_info").setIndicator("demand_info").setContent(demandIntent));
	    tabHost.addTab(tabHost.newTabSpec("supply_info").setIndicator("supply_info").setContent(supplyIntent));
	    
	    currentTag = "demand_info";
	    // The checked-change listener is already attached, so when this changes the check state it
	    // runs onCheckedChanged and styles the demand label; the next line selects the tab
	    // directly either way.
	    demandRadio.setChecked(true);
	    
	    tabHost.setCurrentTabByTag(currentTag);
	    
	}
	
}
