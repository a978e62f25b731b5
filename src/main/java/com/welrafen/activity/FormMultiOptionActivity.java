/*
 * Multi-choice list for one form field: each value from the "list_value" extra becomes a Flag,
 * ticked when it matches a non-empty entry of the "value" extra, and SelectableListAdapter shows
 * the flags. The back key and the confirm button both return the field's "index" and, as "value",
 * the ticked labels in list order, or null when nothing is ticked. Confirm finishes the screen
 * itself, while back leaves that to the default key handling.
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
import com.welrafen.adapter.SelectableListAdapter;
import com.welrafen.data2.Flag;
import com.welrafen.R;

public class FormMultiOptionActivity extends Activity implements OnClickListener {
	
	private Button confirmButton = null;
	private TextView titleView = null;
	private ListView listView = null;
	
	private int index = -1;
	private String fieldName = null;
	private String[] listValues = null;
	private String[] selectedValues = null;
	/**
	 * One Flag per list value, in list order; the adapter receives this array, and the result is
	 * read back from each Flag's enabled state.
	 */
	private Flag[] options = null;
	private SelectableListAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_option_layout);
		
		index = this.getIntent().getIntExtra("index", -1);
		fieldName = this.getIntent().getStringExtra("field_name");
		listValues = this.getIntent().getStringArrayExtra("list_value");
		selectedValues = this.getIntent().getStringArrayExtra("value");

		confirmButton = (Button)findViewById(R.id.form_submit_button);
		titleView = (TextView)findViewById(R.id.form_header_title);
		listView = (ListView)findViewById(R.id.form_option_list);
		confirmButton.setOnClickListener(this);
		
		titleView.setText(fieldName);
		
		options = new Flag[listValues.length];
		boolean flag;
		// For list {"A","B","C"} and preselected {"C", ""} only C starts ticked; empty and null
		// preselected entries never match.
		for(int i = 0; i < listValues.length; i++){
			
			Flag item = new Flag();
			item.setLabel(listValues[i]);
			flag = false;
			
			if(selectedValues != null){
				for(int j = 0; j < selectedValues.length; j++){
					if(selectedValues[j] != null && !selectedValues[j].equals("") && selectedValues[j].equals(listValues[i])){
						flag = true;
						break;
					}
				}
			}
			
			if(flag){
				item.setEnabled(true);
			}
			else{
				item.setEnabled(false);
			}
			
			options[i] = item;
		}
		
		adapter = new SelectableListAdapter(this, options);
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
			// Two passes: the first counts ticked options to size the array, and the second copies
			// labels with seek pre-incremented from -1, so ticks {false,true,true} give {"B","C"}.
			int count = 0;
			for(int i = 0; i < options.length; i++){
				if(options[i].isEnabled()){
					count++;
				}
			}
			
			selectedValues = new String[count];
			int seek = -1;
			boolean flag = false;
			for(int i = 0; i < options.length; i++){
				if(options[i].isEnabled()){
					flag = true;
					selectedValues[++seek] = options[i].getLabel();
				}
			}
			
			// With no ticks the result is null rather than an empty array.
			if(!flag){
				selectedValues = null;
			}
			
			intent.putExtra("value", selectedValues);
			setResult(RESULT_OK, intent);
			break;

		default:
			break;
		}
		
		// The result is already set, so the default back handling can close the screen with it.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.form_submit_button:
			
			Intent intent = new Intent();
			intent.putExtra("index", index);
			int count = 0;
			// Same collection as for the back key, followed by an explicit finish.
			for(int i = 0; i < options.length; i++){
				if(options[i].isEnabled()){
					count++;
				}
			}
			
			selectedValues = new String[count];
			int seek = -1;
			boolean flag = false;
			for(int i = 0; i < options.length; i++){
				if(options[i].isEnabled()){
					flag = true;
					selectedValues[++seek] = options[i].getLabel();
				}
			}
			
			if(!flag){
				selectedValues = null;
			}
			
			intent.putExtra("value", selectedValues);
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
