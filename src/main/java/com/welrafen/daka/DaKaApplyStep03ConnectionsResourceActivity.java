/*
 * Hub for step three: four rows each open an editor screen, and the label, resource, connections
 * and wanted-connections values are shown back from AppDao. The editors are started with
 * startActivity, not for a result. onResume therefore rereads the daka record on every return and
 * recomputes the confirm state. Confirm is enabled only when all four values are non-empty. Like
 * back, it only finishes the screen and saves nothing itself.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;

public class DaKaApplyStep03ConnectionsResourceActivity extends Activity implements View.OnClickListener{

	private Button backButton = null;
	private TextView confirmButton = null;
	
	private LinearLayout labelRow = null;
	private TextView labelText = null;
	private LinearLayout resourceRow = null;
	private TextView resourceText = null;
	private LinearLayout connectionsRow = null; 
	private TextView connectionsText = null;
	private LinearLayout wantRow = null;
	private TextView wantText = null;
	
	private AppDao dataManager = null;
	private UserInfo session = null;
	
	/**
	 * Reloaded in every onResume and not read before the first resume.
	 */
	private DakaInfo userInfo = null;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.daka_apply_back:
			// Confirm is handled the same way as back and writes nothing itself.
			case R.id.daka_apply_next:
				finish();
				break;
			case R.id.daka_apply_step03_label_row:
				Intent intentDaKaApplyStep03EditLabel = new Intent();
				intentDaKaApplyStep03EditLabel.setClass(this, DaKaLabelActivity.class);
				startActivity(intentDaKaApplyStep03EditLabel);
				break;
			case R.id.daka_apply_step03_resource_row:
				Intent intentDaKaApplyStep03EditResource = new Intent();
				// The three ConnectionsResourceActivity rows differ only in the "field" key and
				// the "field_name" title, so one editor screen serves all of them.
				intentDaKaApplyStep03EditResource.putExtra("field", "resource_my");
				intentDaKaApplyStep03EditResource.putExtra("field_name", getResources().getString(R.string.connections_resource_user_info));
				intentDaKaApplyStep03EditResource.setClass(this, ConnectionsResourceActivity.class);
				startActivity(intentDaKaApplyStep03EditResource);
				break;
			case R.id.daka_apply_step03_connections_row:
				Intent intentDaKaApplyStep03EditMyConnections = new Intent();
				intentDaKaApplyStep03EditMyConnections.putExtra("field", "connections_my");
				intentDaKaApplyStep03EditMyConnections.putExtra("field_name", getResources().getString(R.string.connections_resource_my_connections));
				intentDaKaApplyStep03EditMyConnections.setClass(this, ConnectionsResourceActivity.class);
				startActivity(intentDaKaApplyStep03EditMyConnections);
				break;
			case R.id.daka_apply_step03_want_row:
				Intent intentDaKaApplyStep03EditWant = new Intent();
				intentDaKaApplyStep03EditWant.putExtra("field", "connections_i_want");
				intentDaKaApplyStep03EditWant.putExtra("field_name", getResources().getString(R.string.connections_resource_want_acquaintance));
				intentDaKaApplyStep03EditWant.setClass(this, ConnectionsResourceActivity.class);
				startActivity(intentDaKaApplyStep03EditWant);
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_apply_step03_connections_resource);
		
		dataManager = new AppDao(this);
		// onResume needs session, and Android runs onResume after onCreate.
		session = dataManager.getLoginInfo();
		
		backButton = (Button)this.findViewById(R.id.daka_apply_back);
		confirmButton = (TextView)this.findViewById(R.id.daka_apply_next);
		labelRow = (LinearLayout)this.findViewById(R.id.daka_apply_step03_label_row);
		labelText = (TextView)this.findViewById(R.id.daka_apply_step03_label_text);
		resourceRow = (LinearLayout)this.findViewById(R.id.daka_apply_step03_resource_row);
		resourceText = (TextView)this.findViewById(R.id.daka_apply_step03_resource_text);
		connectionsRow = (LinearLayout)this.findViewById(R.id.daka_apply_step03_connections_row);
		connectionsText = (TextView)this.findViewById(R.id.daka_apply_step03_connections_text);
		wantRow = (LinearLayout)this.findViewById(R.id.daka_apply_step03_want_row);
		wantText = (TextView)this.findViewById(R.id.daka_apply_step03_want_text);
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		labelRow.setOnClickListener(this);
		resourceRow.setOnClickListener(this);
		connectionsRow.setOnClickListener(this);
		wantRow.setOnClickListener(this);
		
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
		// Read here rather than in onCreate so that values changed in an editor appear when the
		// user returns.
		userInfo = dataManager.getDaka(session.getUserId());
		
		// Null values are shown as empty text.
		labelText.setText(userInfo.getLabel()==null?"":userInfo.getLabel());
		resourceText.setText(userInfo.getResource()==null?"":userInfo.getResource());
		connectionsText.setText(userInfo.getConnections()==null?"":userInfo.getConnections());
		wantText.setText(userInfo.getConnectionsWant()==null?"":userInfo.getConnectionsWant());
		
		// All four values must be non-null and non-empty; for example, a set label and resource
		// with empty connections keep the button disabled.
		if(userInfo.getLabel()!=null && !userInfo.getLabel().equals("") && userInfo.getResource()!=null && !userInfo.getResource().equals("") && userInfo.getConnections()!=null && !userInfo.getConnections().equals("") && userInfo.getConnectionsWant()!=null && !userInfo.getConnectionsWant().equals("")){
			confirmButton.setTextColor(getResources().getColorStateList(R.color.state_green_white));
			confirmButton.setEnabled(true);
		}
		else{
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(getResources().getColor(R.color.app_color_darkgrey));
		}
	}

}
