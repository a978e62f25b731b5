/*
 * Hosts two tabs for the user in the other_id extra: the demand list in OtherDemandInfoActivity
 * and the supply list in OtherSupplyInfoActivity. Each tab is started by an intent carrying that
 * id. A RadioGroup drives selection: onCheckedChanged switches the TabHost by tag and swaps the
 * highlight colour and underline drawable between the two labels. onCreate attaches the listener
 * and adds both tabs before it checks the demand button, because checking it can fire
 * onCheckedChanged, which needs the tabs to exist.
 */
package com.welrafen.me;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrafen.R;

/**
 * 共享资源和需求信息tab
 */
public class OtherSupplyDemandTabActivity extends TabActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/*头部*/
	private Button	backButton = null;
	private TextView titleText = null;
	/*TAB*/
	private TabHost tabHost = null;
	private RadioGroup	tabGroup = null;
	private RadioButton	demandRadio = null;
	private TextView demandText = null;
	private TextView supplyText = null;
	private String	topbarTitle = null;
	private String otherId = null; 
	
	/*当前的TAB*/
	private static String currentTag = "demand_info";


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignores events from any RadioGroup other than the tab group.
		if(group.getId() == tabGroup.getId()){
			if(checkedId == R.id.other_demand_info_tab){
				// The tag strings must match the ones given to newTabSpec in onCreate, or
				// setCurrentTabByTag finds no tab.
				currentTag = "demand_info";
				tabHost.setCurrentTabByTag(currentTag);
				demandText.setTextColor(getResources().getColor(R.color.caise));
				demandText.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab));
				supplyText.setTextColor(getResources().getColor(R.color.team_gray));
				supplyText.setBackgroundDrawable(null);
			}else if(checkedId == R.id.other_supply_info_tab){
				// Mirror of the demand case: the chosen label gets the highlight colour and
				// underline, and the other loses its background.
				currentTag = "supply_info";
				tabHost.setCurrentTabByTag(currentTag);
				
				supplyText.setTextColor(getResources().getColor(R.color.caise));
				supplyText.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tab));
				demandText.setTextColor(getResources().getColor(R.color.team_gray));
				demandText.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.common_top_back){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_supply_demand_tab);
		
		topbarTitle = getIntent().getStringExtra("topbar_middle");
		otherId = getIntent().getStringExtra("other_id");
		
		backButton = (Button)findViewById(R.id.common_top_back);
		titleText = (TextView)findViewById(R.id.common_top_middle);
		tabHost = getTabHost();
		tabGroup = (RadioGroup)findViewById(R.id.other_supply_demand_info_tab_group);
		demandRadio = (RadioButton)findViewById(R.id.other_demand_info_tab);
		demandText = (TextView)findViewById(R.id.other_demand_info_text);
		supplyText = (TextView)findViewById(R.id.other_supply_info_text);
		backButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		titleText.setText(topbarTitle+"资源");
		
		Intent itemIntent = new Intent();
		// Both tab activities receive the same other_id, so each lists data for the same user.
		itemIntent.putExtra("other_id", otherId);
		itemIntent.setClass(this, OtherSupplyInfoActivity.class);
		
		Intent appearIntent = new Intent();
		appearIntent.putExtra("other_id", otherId);
		appearIntent.setClass(this, OtherDemandInfoActivity.class);
		
		// The demand tab is added first, so it is also the TabHost's default tab.
		tabHost.addTab(tabHost.newTabSpec("demand_info").setIndicator("demand_info").setContent(appearIntent));
		tabHost.addTab(tabHost.newTabSpec("supply_info").setIndicator("supply_info").setContent(itemIntent));
		// currentTag is static and shared by every instance, so it is reset here to match the tab
		// being shown.
		currentTag = "demand_info";
		// If the button was not already checked, this fires onCheckedChanged, which applies the
		// demand styling.
		demandRadio.setChecked(true);
		// Selects the demand tab even when the check above changed nothing and so fired no
		// callback.
		tabHost.setCurrentTabByTag(currentTag);
	}
}
