/*
 * Single-choice picker for one form field: each entry of the "list_value" extra becomes a Flag,
 * enabled only when it equals the non-empty "value" extra. SingleChoiceAdapter gets the flags, the
 * field index and the current value, and reports each new pick through onValueSelected into
 * selectedValue. When nothing is picked, both exits return the incoming value unchanged.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.adapter.SingleChoiceAdapter;
import com.welrafen.adapter.ValueSelectedListener;
import com.welrafen.data2.Flag;
import com.welrafen.R;

/**
 * Single-choice list. The adapter reports picks through onValueSelected, and both back and
 * confirm return "index" and "value".
 */
public class FormSingleOptionActivity extends Activity implements OnClickListener, ValueSelectedListener {
	
	private Button confirmButton = null;
	private TextView titleView = null;
	private ListView listView = null;
	
	private int index = -1;
	private String fieldName = null;
	private String[] listValues = null;
	/**
	 * Starts as the "value" extra and is overwritten by each pick the adapter reports; it stays
	 * null if nothing was given or picked.
	 */
	private String selectedValue = null;
	private Flag[] options = null;
	private SingleChoiceAdapter adapter = null;

	@Override
	public final void onValueSelected(String v) {
		selectedValue = v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_option_layout);
		
		index = this.getIntent().getIntExtra("index", -1);
		fieldName = this.getIntent().getStringExtra("field_name");
		listValues = this.getIntent().getStringArrayExtra("list_value");
		selectedValue = this.getIntent().getStringExtra("value");

		confirmButton = (Button)findViewById(R.id.form_submit_button);
		titleView = (TextView)findViewById(R.id.form_header_title);
		listView = (ListView)findViewById(R.id.form_option_list);
		confirmButton.setOnClickListener(this);
		
		titleView.setText(fieldName);
		
		options = new Flag[listValues.length];
		for(int i = 0; i < listValues.length; i++){
			
			Flag item = new Flag();
			item.setLabel(listValues[i]);
			
			// Null or empty leaves every flag off, and a list with the value repeated would enable
			// each copy.
			if(selectedValue == null || selectedValue.equals("") || !selectedValue.equals(listValues[i])){
				item.setEnabled(false);
			}
			else{
				item.setEnabled(true);
			}
			
			options[i] = item;
		}
		
		// The listener is set before the adapter is attached to the list.
		adapter = new SingleChoiceAdapter(this, options, index, selectedValue);
		adapter.setListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {

        super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Intent intent = new Intent();
			intent.putExtra("index", index);
			// The back key returns the current value without finishing here; the default back
			// handling closes the screen.
			intent.putExtra("value", selectedValue);
			setResult(RESULT_OK, intent);
			break;

		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.form_submit_button:
			
			Intent intent = new Intent();
			intent.putExtra("index", index);
			intent.putExtra("value", selectedValue);
			setResult(RESULT_OK, intent);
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
