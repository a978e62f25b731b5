/*
 * Shows the label screen with close and confirm controls. Close finishes without setting a result,
 * so the caller gets RESULT_CANCELED. Confirm returns RESULT_OK.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class SelectLabelActivity extends Activity implements OnClickListener { 
	private Button closeButton = null;
	private TextView confirmButton = null;
	 
	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
		
		case R.id.publish_pane_close_btn:
			finish();  
			break; 

		case R.id.publish_pane_confirm_link:  
			// The result intent carries no extras, so the caller learns only that confirm was
			// pressed.
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();

			break; 
		}
	}
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_label);     
		  
		closeButton = (Button)findViewById(R.id.publish_pane_close_btn);
		confirmButton = (TextView)findViewById(R.id.publish_pane_confirm_link); 
		
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this); 
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume so the analytics agent can track the time this screen is
        // visible.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
