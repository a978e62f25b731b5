/*
 * First screen of a country, state and city picker. onCreate shows an empty list and starts
 * CountryLoader on a new thread; the parsed countries come back through CountryHandler, which
 * installs a new CountryAdapter. Tapping a country either returns at once or opens StateActivity
 * or CityActivity, after onCountrySelected records the country's code and name. When that child
 * returns RESULT_OK, onActivityResult builds a display string and returns it with the parts and
 * the caller's index.
 */
package com.welrafen.globalarea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public class CountryActivity extends Activity implements View.OnClickListener,CountrySelectListener
{
	private Button backButton = null;
	private TextView titleView = null;
	ListView listView=null;
	/**
	 * The index passed in by the caller and handed back unchanged in the result; -1 when absent.
	 */
	int selectedIndex=-1;
	String fieldName=null;
	ArrayList countries=null;
	CountryAdapter adapter=null;
	/**
	 * Both are set by onCountrySelected before a child screen opens. province receives the
	 * country's name, which onActivityResult compares with "1".
	 */
	private String province="";
	private String country="";

	/**
	 * The Handler is created on the thread that builds the activity, the UI thread, so
	 * CountryLoader's message is handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new CountryHandler(this);

	public final void onCountrySelected(String country,String province)
	{
		this.country=country;
		this.province=province;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			String stateName=data.getStringExtra("state_name");
			String cityName=data.getStringExtra("city_name");
			
			Intent intent=new Intent();
			intent.putExtra("index", selectedIndex);
			String value="";
			// If province is "1", value is state then city, e.g. "S C". Otherwise it is the
			// country code plus the city, or plus the state when there is no city, e.g. "X C" or
			// "X S". Null, empty and "null" parts are left out.
			if(this.province!=null&&this.province.equals("1"))
			{
				if(stateName!=null&&!stateName.equals("")&&!stateName.equals("null"))
				{
					value+=stateName;
				}
				if(cityName!=null&&!cityName.equals("")&&!cityName.equals("null"))
				{
					value+=" "+cityName;
				}
			}
			else
			{
				value+=country;
				if(cityName!=null&&!cityName.equals("")&&!cityName.equals("null"))
				{
					value+=" "+cityName;
				}
				else
				{
					if(stateName!=null&&!stateName.equals("")&&!stateName.equals("null"))
					{
						value+=" "+stateName;
					}
				}
			}
			intent.putExtra("country", country);
			// Null or "null" names become empty strings in these extras; an empty name passes
			// through as is.
			intent.putExtra("province", stateName==null||stateName.equals("null")?"":stateName);
			intent.putExtra("city", cityName==null||cityName.equals("null")?"":cityName);
			intent.putExtra("value", value);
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

		this.selectedIndex=this.getIntent().getIntExtra("index",-1);
		this.fieldName=this.getIntent().getStringExtra("field_name");
		
		backButton = (Button) findViewById(R.id.header_back_button);
		titleView = (TextView) findViewById(R.id.header_title_view);
		listView = (ListView) findViewById(R.id.global_list_view);
		
		backButton.setOnClickListener(this);
		this.titleView.setText(this.fieldName);
		
		View listNullView = View.inflate(this,R.layout.listview_null_view, null);
		View listFooterView = View.inflate(this, R.layout.activity_global_list_footer_view, null);
		this.listView.addHeaderView(listNullView, null, false);
		this.listView.addFooterView(listFooterView, null, false);
		
		this.countries=new ArrayList();
		this.adapter = new CountryAdapter(this, this.countries,this.selectedIndex,this.fieldName);
		this.adapter.setListener(this);
		this.listView.setAdapter(this.adapter);
		// Parsing runs off the UI thread; until its message arrives, the adapter shows the empty
		// list created above.
		new Thread(new CountryLoader(this)).start();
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
