/*
 * Second step of the picker, listing the states passed in as "states". Tapping a state without
 * cities returns its code at once. A state with cities is recorded through onStateSelected and
 * opens CityActivity. When that returns RESULT_OK, this screen passes the recorded state and the
 * chosen city back as "state_name" and "city_name".
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public class StateActivity extends Activity implements View.OnClickListener,StateSelectListener
{
	private Button backButton = null;
	private TextView titleView = null;
	private ListView listView = null;
	private String fieldName=null;
	private ArrayList states=null;
	private StateAdapter adapter = null;
	/**
	 * Holds the code of the state whose cities are being shown; empty until onStateSelected runs.
	 */
	private String state="";

	/**
	 * Only the first argument is kept; the second is ignored.
	 */
	public final void onStateSelected(String state, String fieldName)
	{
		this.state=state;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// If the city pick does not return RESULT_OK, this screen stays open so another state can
		// be chosen.
		if(resultCode==RESULT_OK)
		{
			String cityName=data.getStringExtra("city_name");
			
			Intent intent=new Intent();
			intent.putExtra("state_name", this.state);
			intent.putExtra("city_name", cityName);
			setResult(RESULT_OK,intent);
			finish();
		} 
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.header_back_button:
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_global_list);

		this.fieldName=this.getIntent().getStringExtra("field_name");
		// The states list must be present, because StateAdapter calls size() on it.
		this.states=(ArrayList)this.getIntent().getSerializableExtra("states");
		
		backButton = (Button) findViewById(R.id.header_back_button);
		titleView = (TextView) findViewById(R.id.header_title_view);
		listView = (ListView) findViewById(R.id.global_list_view);
	
		backButton.setOnClickListener(this);
		this.titleView.setText(this.fieldName);
		
		View listNullView = View.inflate(this,R.layout.listview_null_view, null);
		View listFooterView = View.inflate(this,R.layout.activity_global_list_footer_view, null);
		this.listView.addHeaderView(listNullView, null, false);
		this.listView.addFooterView(listFooterView, null, false);
		
		this.adapter = new StateAdapter(this, this.states,this.fieldName);
		this.adapter.setListener(this);
		this.listView.setAdapter(this.adapter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
