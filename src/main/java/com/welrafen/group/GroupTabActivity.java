/*
 * Hosts the my-group and find-group screens as two tabs switched by a radio group. onCreate adds
 * both tabs, picks the starting one from the go_to_find_group extra, and only then attaches the
 * checked-change listener. A receiver for the go_to_find_group action stays registered from
 * onCreate until onDestroy.
 */
package com.welrafen.group;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.welrafen.R;

public class GroupTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Static and package-private, so one value is shared across instances; this class sets it to a
	 * tab tag whenever the tab changes.
	 */
	static String currentTab = "my_group"; 
	
	private TabHost tabHost = null;
	private RadioGroup tabRadioGroup = null;
	private RadioButton myGroupRadio = null;
	RadioButton findGroupRadio = null;
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == tabRadioGroup.getId()) {
			if (checkedId == R.id.my_group_radio) {
				currentTab = "my_group";
				tabHost.setCurrentTabByTag(currentTab);
			} 
			else if (checkedId == R.id.find_group_radio) {
				currentTab = "find_group";
				tabHost.setCurrentTabByTag(currentTab);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    this.setContentView(R.layout.group_tab);
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("go_to_find_group");
	    this.registerReceiver(groupReceiver, filter);
	    
	    tabHost = this.getTabHost();
	    tabRadioGroup = (RadioGroup)this.findViewById(R.id.tab_radio_group);
	    myGroupRadio = (RadioButton)this.findViewById(R.id.my_group_radio);
	    findGroupRadio = (RadioButton)this.findViewById(R.id.find_group_radio);
	    
	    tabHost.addTab(tabHost.newTabSpec("my_group").setIndicator("my_group").setContent(new Intent(this, MyGroupActivity.class)));
	    tabHost.addTab(tabHost.newTabSpec("find_group").setIndicator("find_group").setContent(new Intent(this, FindGroupActivity.class)));
	    
	    String comeFrom = this.getIntent().getStringExtra("go_to_find_group");
	    // Only the exact value "Yes" opens on find group; a missing or other value opens on my
	    // group.
	    if (comeFrom != null && comeFrom.equals("Yes")) {
	    	currentTab = "find_group";
		    tabHost.setCurrentTabByTag(currentTab);
		    // The radio is checked before the listener is attached, so no callback fires and the
		    // tab is set directly above.
		    findGroupRadio.setChecked(true);
	    } else {
		    currentTab = "my_group";
		    tabHost.setCurrentTabByTag(currentTab);
		    myGroupRadio.setChecked(true);
	    }
	    
	    tabRadioGroup.setOnCheckedChangeListener(this);
	    
	}
	
    /**
     * Field initializers run before onCreate, so this receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver groupReceiver = new GoToFindGroupReceiver(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.unregisterReceiver(groupReceiver);
	}
	
}
