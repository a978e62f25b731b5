/*
 * A static detail screen for an event base with three actions: close, dial a fixed phone number,
 * or open EventBaseDetails02Activity. Only the close button, the number row and the details text
 * get click handlers. The banner, location and arrow views are looked up but left without
 * listeners.
 */
package com.welrafen.discovery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrafen.R;

public class EventBaseDetails01Activity extends Activity implements OnClickListener {

	private Button closeButton = null;
	private LinearLayout dialLayout = null;
	private TextView detailsButton = null;
	
	/**
	 * Dispatches on the clicked view's id. The three branches match the three listeners set in
	 * onCreate.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_button){
			EventBaseDetails01Activity.this.finish();
		}else if (v.getId() == R.id.layout_number){
			Intent phoneIntent = new Intent();  
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call, so no call permission is needed.
			phoneIntent.setAction("android.intent.action.DIAL");  
			phoneIntent.setData(Uri.parse("tel:12345678901"));
			startActivity(phoneIntent);  
		}else if (v.getId() == R.id.text_details){
			Intent intent = new Intent();
			// An explicit intent with no extras opens the second detail page.
			intent.setClass(this, EventBaseDetails02Activity.class);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_event_base_details_01);
		
		this.closeButton = (Button)this.findViewById(R.id.close_button);
		View banner = this.findViewById(R.id.img_banner);
		View sectionBanner = this.findViewById(R.id.layout_section_banner);
		this.dialLayout = (LinearLayout)this.findViewById(R.id.layout_number);
		View numberImg = this.findViewById(R.id.img_dial_right);
		View locationLayout = this.findViewById(R.id.layout_location);
		View locationImg = this.findViewById(R.id.img_map_right);
		this.detailsButton = (TextView)this.findViewById(R.id.text_details);
		
		this.closeButton.setOnClickListener(this);
		this.dialLayout.setOnClickListener(this);
		this.detailsButton.setOnClickListener(this);
	}

}
