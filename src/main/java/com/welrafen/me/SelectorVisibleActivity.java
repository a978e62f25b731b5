/*
 * Shows a list of visibility choices under a title passed in the launching intent, and closes with
 * a slide-out animation on the back button or back key. The title and key extras and both string
 * arrays are read in onCreate before the adapter is built with this activity. Umeng analytics is
 * told of each resume and pause.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

@SuppressLint("InflateParams")
public class SelectorVisibleActivity extends Activity implements OnClickListener {
	private Button backButton = null;
	private TextView titleView = null;
	private ListView listView = null;
	private String title = "";
	String key = "";
	private SelectorListAdapter adapter = null;
	String[] choices = null;
	 String[] choiceValues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector_choice);
		title = this.getIntent().getStringExtra("title");
		key = this.getIntent().getStringExtra("key");
		// The two arrays are read as a pair: an entry in all_visible_choices_1 goes with the entry
		// at the same position in all_visible_choices_2.
		choices = this.getResources().getStringArray(R.array.all_visible_choices_1);
		choiceValues = this.getResources().getStringArray(R.array.all_visible_choices_2);
		backButton = (Button) this.findViewById(R.id.back_button);
		titleView = (TextView) this.findViewById(R.id.page_title);
		listView = (ListView) this.findViewById(R.id.selector_list);
		titleView.setText(title);
		backButton.setOnClickListener(this);
		adapter = new SelectorListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The animation is set right after finish so the closing screen slides out to the
			// right; super.onKeyDown still runs for the back key as well.
			this.overridePendingTransition(R.anim.stator_anim, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			finish();
			this.overridePendingTransition(R.anim.stator_anim, R.anim.out_to_right);
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
