/*
 * Shows the vote_layout screen; its only wired control is the title bar's back button, which
 * closes the activity.
 */
package com.welrafen.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrafen.R;

public class VoteActivity extends Activity implements View.OnClickListener{
	private Button backButton = null;
	
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the back button are ignored.
		if(v.getId() == R.id.titlebar_back){
			this.finish();
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vote_layout);
		
		backButton = (Button) findViewById(R.id.titlebar_back);
		backButton.setOnClickListener(this);
	}
}
