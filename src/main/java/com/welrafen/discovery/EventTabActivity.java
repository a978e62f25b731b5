/*
 * Shows recent and passed events as two tabs, each backed by its own activity, and switches
 * between them through a radio group rather than the TabHost indicators. onCreate registers the
 * listeners, adds both tabs and then selects the recent tab. A radio change stores the matching
 * tag and switches the tab by that tag. The back button finishes the activity.
 */
package com.welrafen.discovery;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.welrafen.R;

public class EventTabActivity extends TabActivity implements OnClickListener, OnCheckedChangeListener
{
    /**
     * This is static, so the last selected tag is shared by all instances, and onCreate always
     * resets it to "recent_event".
     */
    private static String currentTag = "recent_event";
	
    private Button backButton = null;
	
	private TabHost tabHost = null;
	private RadioGroup tabGroup = null;
	private RadioButton recentRadio = null;
	
	public void onClick(View cv)
	{
		if(cv.getId() == R.id.button_back)
		{
			finish();
		}
	}
	
	public void onCheckedChanged(RadioGroup group, int checkId) 
	{
		// Only the tab radio group is handled, and an unknown check id leaves the current tab as
		// it is.
		if(group.getId() == tabGroup.getId())
		{
			if(checkId == R.id.recent_event_radio_button)
			{
				EventTabActivity.currentTag = "recent_event";
				tabHost.setCurrentTabByTag(EventTabActivity.currentTag);
			}
			
			else if(checkId == R.id.passed_event_radio_button)
			{
				EventTabActivity.currentTag = "passed_event";
				tabHost.setCurrentTabByTag(EventTabActivity.currentTag);
			}
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_tab);
		
		backButton = (Button)findViewById(R.id.button_back);
		
		tabHost = this.getTabHost();
		tabGroup = (RadioGroup)findViewById(R.id.activity_radio_group);
		recentRadio = (RadioButton)findViewById(R.id.recent_event_radio_button);
		
		backButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		
	    // These tag strings must match the ones in onCheckedChanged, because switching is done by
	    // tag.
	    TabSpec tab01 = tabHost.newTabSpec("recent_event").setIndicator("recent_event").setContent(new Intent(this, RecentEventActivity.class));
	    TabSpec tab02 = tabHost.newTabSpec("passed_event").setIndicator("passed_event").setContent(new Intent(this, PassedEventActivity.class));
	    
	    tabHost.addTab(tab01);
	    tabHost.addTab(tab02);
	    
	    EventTabActivity.currentTag = "recent_event";
	    // The listener is already registered, so if the button was not already checked this fires
	    // onCheckedChanged, which selects the recent tab before the next line selects it again.
	    recentRadio.setChecked(true);
	    tabHost.setCurrentTabByTag(EventTabActivity.currentTag);
	}
}
