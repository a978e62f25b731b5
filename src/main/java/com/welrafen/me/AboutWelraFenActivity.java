/*
 * Shows the app's about screen. onCreate inflates the layout, finds four views, fills the version
 * label with "V" followed by the installed package's versionName, and sets this activity as the
 * click listener for all four views. onClick closes the screen for the back button and opens
 * ServiceProticolActivity for the service protocol text. The pause and resume methods report each
 * visible period to the analytics agent.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrafen.R;

public class AboutWelraFenActivity extends Activity implements View.OnClickListener
{
	private Button backButton = null;
	private TextView versionText = null;
	private TextView checkUpdateText = null;
	private TextView serviceProtocolText = null;

	@Override
	public void onClick(View v) 
	{
		// Only these two ids have branches here, so clicks on the version label and the
		// check-update text match neither.
		if (v.getId() == R.id.id_button_back)
		{
			this.finish();
		}
		else if (v.getId() == R.id.id_textview_service_protocol)
		{
			Intent intent = new Intent();
			intent.setClass(this, ServiceProticolActivity.class);
			this.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about_fone_hui);	
		
		this.backButton = (Button)this.findViewById(R.id.id_button_back);
		this.versionText = (TextView)this.findViewById(R.id.id_textview_version);
		this.checkUpdateText = (TextView)this.findViewById(R.id.id_textview_check_update);
		this.serviceProtocolText = (TextView)this.findViewById(R.id.id_textview_service_protocol);
		
		// Starts as "V" so that if the package lookup fails the label shows only "V"; with a
		// versionName of 2.1.0 it reads "V2.1.0".
		String versionName = "V";
		PackageManager packageManager = this.getPackageManager();
		try 
		{
				PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
				versionName = versionName + packageInfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
				e.printStackTrace();
		}
		
		this.versionText.setText(versionName);		
		
		//绑定事件
		this.backButton.setOnClickListener(this);
		this.versionText.setOnClickListener(this);
		this.checkUpdateText.setOnClickListener(this);
		this.serviceProtocolText.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs after super.onPause(); its counterpart MobclickAgent.onResume runs in onResume.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);		
	}

	
	
}
