/*
 * Lists the cities of one province, read from LocalUserStore using the "province_RecNo" intent
 * extra, and keeps the "city" extra in cityName. The "come_from" extra changes how the screen
 * behaves: when it equals "apply_join_group", the title tip is hidden and leaving skips the slide
 * animation. onResume and onPause pair the MobclickAgent calls.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.CityInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SelectCityActivity extends Activity implements View.OnClickListener {

	private Button backButton = null;
	private TextView tipText = null;
	private ListView cityList = null;
	
	private LocalUserStore dataManager = null;
	
	private String provinceId = null;
	String cityName = null;
	
	ArrayList<CityInfo> cities = null;
	CityListAdapter adapter = null;
	
	String comeFrom = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_back_btn_area){
			finish();
			// A missing come_from counts as not coming from apply_join_group, so the slide
			// animation plays.
			if (comeFrom == null || !comeFrom.equals("apply_join_group"))
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_profile);
		
		dataManager = new LocalUserStore(this);
		
		provinceId = getIntent().getStringExtra("province_RecNo");
		cityName = getIntent().getStringExtra("city");
		
		backButton = (Button) findViewById(R.id.left_back_btn_area);
		tipText = (TextView) findViewById(R.id.title_tip);
		cityList = (ListView) findViewById(R.id.list);
		
		backButton.setOnClickListener(this);
		// The cities are loaded before the adapter is created.
		cities = dataManager.getCities(this, provinceId);
		adapter = new CityListAdapter(this);
		cityList.setAdapter(adapter);
		
		comeFrom = getIntent().getStringExtra("come_from");
		if (comeFrom != null && comeFrom.equals("apply_join_group"))
			tipText.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	// From other screens, back finishes here with the slide animation; from
        	// apply_join_group nothing extra happens. In both cases super.onKeyDown is still
        	// called.
        	if (comeFrom == null || !comeFrom.equals("apply_join_group")){
        		finish();
        		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        	}
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
