/*
 * Lets the user choose a province. A NationWideXmlLoader runs on its own thread and hands results
 * to the activity through NationWideHandler, while onStateChanged records the name of the chosen
 * state. When the next screen returns RESULT_OK with a city, the result sent back to the caller
 * carries the original "index", that state name and the city, and the activity then finishes. The
 * calling list's "index" and "field_name" come from the intent.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welrafen.R;
import com.welrafen.globalarea.AreaListener;
import com.welrafen.globalarea.StateAdapter;
import com.welrafen.globalarea.StateItem;

import java.util.ArrayList;

public class NationWideActivity extends Activity implements View.OnClickListener,AreaListener {

	private Button backButton = null;
	ListView listView = null;
	/**
	 * -1 when the caller sends no "index"; it is passed back unchanged in the result.
	 */
	private int selectedIndex = -1;
	String fieldName = null;
	ArrayList<StateItem> states = null;
	StateAdapter adapter = null;
	/**
	 * Empty until onStateChanged runs, so a result that arrives first reports an empty state name.
	 */
	private String stateName = "";
	@SuppressLint("HandlerLeak")
	Handler handler = new NationWideHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_nation_wide);
		
		this.selectedIndex = this.getIntent().getIntExtra("index", -1);
		this.fieldName = this.getIntent().getStringExtra("field_name");
		
		backButton = (Button) this.findViewById(R.id.button_back);
		this.listView = (ListView)this.findViewById(R.id.listview_area);
		this.states = new ArrayList<StateItem>();
		
		backButton.setOnClickListener(this);
		// Parsing runs off the main thread; results come back only through the handler.
		new Thread(new NationWideXmlLoader(this)).start();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open so another state can be chosen.
		if (resultCode == Activity.RESULT_OK){
			String name = stateName;
			String city = data.getStringExtra("city_name");
			Intent intent = new Intent();
			intent.putExtra("index", this.selectedIndex);
			System.out.println("stateName>>>" + stateName);
			// Both a real null and the literal text "null" are sent as an empty string; the city
			// gets the same treatment below.
			if(name ==null || name.equals("null")){
				name = "";
			}
			intent.putExtra("state_name", name);
			if(city ==null || city.equals("null")){
				city = "";
			}
			intent.putExtra("city", city);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) {
			case R.id.button_back:
				finish();
				break;
		}
	}

	@Override
	public final void onStateChanged(String name, String state) {
		stateName = name;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
