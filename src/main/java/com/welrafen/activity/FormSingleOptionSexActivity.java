/*
 * Shows a fixed two-item single-choice list and returns the chosen item to the caller. The intent
 * supplies the index, the title and the current value. The option matching the current value
 * starts enabled, and each pick from the adapter replaces selectedValue. The confirm button and
 * the back key both send the index and the latest value back with RESULT_OK.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.adapter.SingleChoiceAdapter;
import com.welrafen.adapter.ValueSelectedListener;
import com.welrafen.data2.Flag;

public class FormSingleOptionSexActivity extends Activity implements View.OnClickListener, ValueSelectedListener
{	
	private Button confirmButton = null;
	private TextView titleView = null;
	private ListView optionList = null;
	
	/**
	 * Stays -1 when the intent has no index, and is sent back unchanged.
	 */
	private int selectedIndex = -1;
	private String fieldName = null;
	private String selectedValue = null;
    private Flag[] options = null;
	private SingleChoiceAdapter adapter = null;
	
	/**
	 * The adapter calls this on each pick; the value is returned only when confirm or back is
	 * pressed.
	 */
	@Override
	public final void onValueSelected(String selectedValue) {
		this.selectedValue = selectedValue;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		    // Confirm returns the value even if no new pick was made, then finishes.
		    case R.id.ButtonLeft:
		    {
		    	Intent data = new Intent();
		    	data.putExtra("index", selectedIndex);
		    	data.putExtra("value", selectedValue);
		    	setResult(RESULT_OK, data);
		    	finish();
		    	break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_single_option);
		
		selectedIndex = getIntent().getIntExtra("index", -1);
		fieldName = getIntent().getStringExtra("field_name");
		selectedValue = getIntent().getStringExtra("value");
		
		confirmButton = (Button)findViewById(R.id.ButtonLeft);
		titleView = (TextView)findViewById(R.id.TextViewTitle);
		optionList = (ListView)findViewById(R.id.ListViewOption);
		
		confirmButton.setOnClickListener(this);
		titleView.setText(fieldName);
		
		// The order of this array sets the list order. A stored value must equal one of these
		// strings exactly to be preselected.
		String[] values = {"男", "女"};
	    
	    options = new Flag[values.length];
	    
	    for (int i = 0; i < values.length; i++) {
	    	Flag toggle = new Flag();
	    	toggle.setLabel(values[i]);
	    	// The value "女" enables only options[1]. A null or empty value enables neither option.
	    	if (selectedValue != null && !selectedValue.equals("") && selectedValue.equals(values[i])) {
	    		toggle.setEnabled(true);
	    	}
	    	else {
	    		toggle.setEnabled(false);
	    	}
	    	
	    	options[i] = toggle;
	    }
		
		// Registering this activity as the listener routes picks into onValueSelected.
		adapter = new SingleChoiceAdapter(this, options, selectedIndex, selectedValue);	    
	    adapter.setListener(this);
        optionList.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The result is set before the default handling, so backing out still returns the latest
		// value with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
	    	data.putExtra("index", selectedIndex);
	    	data.putExtra("value", selectedValue);
	    	setResult(RESULT_OK, data);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the analytics resume call in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
