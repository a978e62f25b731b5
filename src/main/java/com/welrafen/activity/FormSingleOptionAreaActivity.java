/*
 * Form field screen that reads the field name, uses it as its title and walks the bundled
 * global_area.xml asset with a pull parser, printing tag names to standard output. No list is
 * filled and no result is set. Confirm just finishes, and back uses the default handling.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import com.welrafen.R;

public class FormSingleOptionAreaActivity extends Activity implements OnClickListener {
	
	private Button confirmButton = null;
	private TextView titleView = null;
	
	private String fieldName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_option_layout);
		
		this.getIntent().getIntExtra("index", -1);
		fieldName = this.getIntent().getStringExtra("field_name");

		confirmButton = (Button)findViewById(R.id.form_submit_button);
		titleView = (TextView)findViewById(R.id.form_header_title);
		findViewById(R.id.form_option_list);
		confirmButton.setOnClickListener(this);
		
		titleView.setText(fieldName);
		
		try {
			// Any exception from opening the asset or parsing ends the walk, and the empty catch
			// lets onCreate carry on.
			InputStream is = getAssets().open("global_area.xml");
			XmlPullParser xrp = Xml.newPullParser();
			xrp.setInput(is, "UTF-8");
			int eventType;
			eventType = xrp.getEventType();
			
			// The loop advances with next() until END_DOCUMENT; only START_TAG and END_TAG events
			// print, and text and all other events pass by.
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_TAG:
					System.out.println("+++XmlPullParser.START_TAG --> name=="+xrp.getName());
					// A start tag whose name is empty prints only its start line.
					if(xrp.getName().equals("")){
						break;
					}
					// a named start tag is logged as an end tag as well
					System.out.println("+++XmlPullParser.END_TAG --> name=="+xrp.getName());
					break;
				case XmlPullParser.END_TAG:
					System.out.println("+++XmlPullParser.END_TAG --> name=="+xrp.getName());
					break;
				default:
					break;
				}
				eventType = xrp.next();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {

        super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.form_submit_button:
			finish();
			break;
			
		default:
			break;
		}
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
