/*
 * A generic list picker whose title, menu type, field name and options all come from the launching
 * intent. Type "dict" shows a serialized list of key/value entries through GroupSelectAdapter,
 * marked by the current value. Any other type, including a missing one, shows a string list
 * through StringSelectAdapter, marked by the "selected" extra. This class sets no result; its only
 * listener is the back button, which finishes the screen.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.adapter.GroupSelectAdapter;
import com.welrafen.adapter.StringSelectAdapter;

import java.util.ArrayList;

public class ApplyJoinGroupCommonMenuActivity extends Activity implements View.OnClickListener {
	
	private Button backButton = null;
	private TextView titleView = null;
	private ListView menuList = null;
	
	private String type = null;
	/**
	 * Field name that is passed through to both adapters unchanged.
	 */
	private String fields = null;
	/**
	 * Used only for dict menus; it is null when the "arraylist_commonmenu" extra is absent.
	 */
	private ArrayList commonMenu=null;
	/**
	 * Used only for non-dict menus; it is null when the "arraylist" extra is absent.
	 */
	private ArrayList menuList2=null;

	/**
	 * Read from the intent but not passed to either adapter.
	 */
	private String key = null;
	private String value = null;
	private String selected=null;

	private GroupSelectAdapter dictAdapter = null;
	private StringSelectAdapter menuAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_common_menu);
		
		backButton = (Button)findViewById(R.id.title_back_btn);
		titleView = (TextView)findViewById(R.id.title_txt_tv);
		menuList = (ListView)findViewById(R.id.common_menu_lv);
		
		this.backButton.setOnClickListener(this);
		
		Intent in = this.getIntent();
		String menuNameString = in.getStringExtra("menu_name");
		
		titleView.setText(menuNameString);
		
		type = in.getStringExtra("type");
		fields = in.getStringExtra("fields");

		commonMenu = (ArrayList) in.getSerializableExtra("arraylist_commonmenu");
		menuList2=in.getStringArrayListExtra("arraylist");
		key = in.getStringExtra("key");
		value = in.getStringExtra("value");
		selected=in.getStringExtra("selected");

		// dictionary menus list key/value entries, other menus plain strings
		if(type!=null&&type.equals("dict"))
		{
			dictAdapter = new GroupSelectAdapter(this,commonMenu,type,fields,value);
			this.menuList.setAdapter(dictAdapter);
		}else{
			menuAdapter = new StringSelectAdapter(this,type,fields,menuList2,selected);
			this.menuList.setAdapter(menuAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is registered, so every other id reaches the default case.
		switch(v.getId())
		{
			case R.id.title_back_btn:
			{
				this.finish();
				break;
			}
			default: 
				break;
		}
	}
	
	@Override
	protected void onDestroy() {super.onDestroy();}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ApplyJoinGroupCommonMenuActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ApplyJoinGroupCommonMenuActivity.this);
	}
}
