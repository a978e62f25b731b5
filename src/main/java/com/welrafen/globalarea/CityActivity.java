/*
 * Shows a list of cities passed in the launching Intent and returns the tapped one to the caller.
 * onCreate reads the "field_name" title and the serialized "cities" list, wires the back button,
 * adds a header and footer, and hands the list to CityAdapter. That adapter's click listener sets
 * the result and finishes this activity, while the back button finishes with no result set.
 */
package com.welrafen.globalarea;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public class CityActivity extends Activity implements View.OnClickListener
{
	private Button backButton = null;
	private TextView titleView = null;
	private ListView listView = null;
	private String fieldName=null;
	private ArrayList cities=null;
	private CityAdapter adapter = null;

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
		// The list must be present in the Intent, because CityAdapter calls size() on it as soon
		// as the list is shown.
		this.cities=(ArrayList)this.getIntent().getSerializableExtra("cities");
		
		backButton = (Button) findViewById(R.id.header_back_button);
		titleView = (TextView) findViewById(R.id.header_title_view);
		listView = (ListView) findViewById(R.id.global_list_view);
	
		backButton.setOnClickListener(this);
		this.titleView.setText(this.fieldName);
		
		View listNullView = View.inflate(this,R.layout.listview_null_view, null);
		View listFooterView = View.inflate(this,R.layout.activity_global_list_footer_view, null);
		// Header and footer are added before setAdapter and flagged not selectable, so taps on
		// them are ignored.
		this.listView.addHeaderView(listNullView, null, false);
		this.listView.addFooterView(listFooterView, null, false);
		
		this.adapter = new CityAdapter(this, this.cities);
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
		// The analytics session hooks are paired: onPause here and onResume below.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
