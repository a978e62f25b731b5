/*
 * Lets the user choose whether the daka profile is public or private and stores the choice as "1"
 * or "0". The visibility of the two check images is the only selection state. onCreate shows the
 * check for the stored value, and each row tap shows its own check and hides the other. Confirm
 * reads the checks back when saving.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;

public class DaKaApplyStep04VisibleRangeActivity extends Activity implements View.OnClickListener{

	private Button backButton = null;
	private TextView confirmButton = null;
	private RelativeLayout publicRow = null;
	private ImageView publicCheck = null;
	private ImageView privateCheck = null;
	private RelativeLayout privateRow = null;
	
	private AppDao dataManager = null;
	private UserInfo session = null;
	
	/**
	 * Read only in onCreate, to show the initial check.
	 */
	private DakaInfo userInfo = null;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.daka_apply_back:
				finish();
				break;
			case R.id.daka_apply_next:
				// Falls back to "" if neither check is visible; after a row tap one of them always
				// is.
				String range = "";
				if(publicCheck.getVisibility() == View.VISIBLE){
					range = "1";
				}
				else if(privateCheck.getVisibility() == View.VISIBLE){
					range = "0";
				}
				// Written only on confirm; back discards the choice.
				dataManager.setVisibleRange(session.getUserId(), range);
				finish();
				break;
			case R.id.daka_apply_step04_public:
				// Shows this check and hides the other, so after any tap exactly one check is
				// visible.
				publicCheck.setVisibility(View.VISIBLE);
				privateCheck.setVisibility(View.INVISIBLE);
				confirmButton.setTextColor(getResources().getColorStateList(R.color.state_green_white));
				confirmButton.setEnabled(true);
				break;
			case R.id.daka_apply_step04_private:
				publicCheck.setVisibility(View.INVISIBLE);
				privateCheck.setVisibility(View.VISIBLE);
				confirmButton.setTextColor(getResources().getColor(R.color.state_green_white));
				confirmButton.setEnabled(true);
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_apply_step04_visible_range);
		
		dataManager = new AppDao(this);
		session = dataManager.getLoginInfo();
		userInfo = dataManager.getDaka(session.getUserId());
		
		backButton = (Button)this.findViewById(R.id.daka_apply_back);
		confirmButton = (TextView)this.findViewById(R.id.daka_apply_next);
		publicRow = (RelativeLayout)this.findViewById(R.id.daka_apply_step04_public);
		publicCheck = (ImageView)this.findViewById(R.id.daka_apply_step04_public_check);
		privateRow = (RelativeLayout)this.findViewById(R.id.daka_apply_step04_private);
		privateCheck = (ImageView)this.findViewById(R.id.daka_apply_step04_private_check);
		
		// The button stays disabled until a row is tapped, so an unchanged stored value is not
		// saved again from here.
		confirmButton.setEnabled(false);
		confirmButton.setTextColor(getResources().getColor(R.color.app_color_darkgrey));
		
		// Any stored value other than "1" or "0", including null, shows neither check.
		if(userInfo.getVisibleRange()!=null && userInfo.getVisibleRange().equals("1")){
			publicCheck.setVisibility(View.VISIBLE);
		}
		else if(userInfo.getVisibleRange()!=null && userInfo.getVisibleRange().equals("0")){
			privateCheck.setVisibility(View.VISIBLE);
		}
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		publicRow.setOnClickListener(this);
		privateRow.setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
