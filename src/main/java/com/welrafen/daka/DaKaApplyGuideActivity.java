/*
 * Guides the user through the four steps of a DaKa application: basic info, photo, resources and
 * visible range. onCreate saves the incoming "daka_id" against the logged-in user's id. onResume
 * reloads that user's local DaKa record and paints each step as finished or pending. Each step
 * button opens its own editing activity. Coming back from one of those runs onResume again, so the
 * statuses always match the stored record. The apply button is enabled only when all four checks
 * pass, and it starts DaKaApplySubmitTask with the session account and the profile.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.StoragePaths;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;

import java.io.File;

/**
 * 达咖申请引导页面
 *
 */
public class DaKaApplyGuideActivity extends Activity implements OnClickListener {

	private Button backButton = null;
	private TextView basicInfoStatus = null;
	private TextView photoStatus = null;
	private TextView resourceStatus = null;
	private TextView visibleRangeStatus = null;
	private ImageView basicInfoBg = null;
	private ImageView photoBg = null;
	private ImageView resourceBg = null;
	private ImageView visibleRangeBg = null;
	private Button basicInfoButton = null;
	private Button photoButton = null;
	private Button resourceButton = null;
	private Button visibleRangeButton = null;
	private TextView basicInfoLabel = null;
	private TextView photoLabel = null;
	private TextView resourceLabel = null;
	private TextView visibleRangeLabel = null;
	private Button applyButton = null;
	
	AppDao apiClient = null;
	UserInfo account = null;
	/**
	 * Reloaded on every onResume, so the apply button submits the state from the latest check.
	 */
	private DakaInfo profile = null;
	
	// 提交达咖申请任务
	private DaKaApplySubmitTask submitTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_apply_guide_fragment_layout);
		// The value may be null if the extra is missing; it is passed on as is.
		String dakaId = this.getIntent().getStringExtra("daka_id");
		this.apiClient = new AppDao(this);
		this.account = this.apiClient.getLoginInfo();
		// Runs before onResume, whose getDaka call reads the record for this same user id.
		this.apiClient.saveDakaIdOrInsert(this.account.getUserId(), dakaId);
		this.backButton = (Button)this.findViewById(R.id.navigation_back);
		this.basicInfoStatus = (TextView)this.findViewById(R.id.basic_info_status);
		this.photoStatus = (TextView)this.findViewById(R.id.photo_status);
		this.resourceStatus = (TextView)this.findViewById(R.id.resource_status);
		this.visibleRangeStatus = (TextView)this.findViewById(R.id.visible_range_status);
		this.basicInfoBg = (ImageView)this.findViewById(R.id.basic_info_bg);
		this.photoBg = (ImageView)this.findViewById(R.id.photo_bg);
		this.resourceBg = (ImageView)this.findViewById(R.id.resource_bg);
		this.visibleRangeBg = (ImageView)this.findViewById(R.id.visible_range_bg);
		this.basicInfoButton = (Button)this.findViewById(R.id.basic_info_button);
		this.photoButton = (Button)this.findViewById(R.id.photo_button);
		this.resourceButton = (Button)this.findViewById(R.id.resource_button);
		this.visibleRangeButton = (Button)this.findViewById(R.id.visible_range_button);
		this.basicInfoLabel = (TextView)this.findViewById(R.id.basic_Info_label);
		this.photoLabel = (TextView)this.findViewById(R.id.photo_label);
		this.resourceLabel = (TextView)this.findViewById(R.id.resource_label);
		this.visibleRangeLabel = (TextView)this.findViewById(R.id.visible_range_label);
		this.applyButton = (Button)this.findViewById(R.id.apply_button);
		this.backButton.setOnClickListener(this);
		this.basicInfoButton.setOnClickListener(this);
		this.photoButton.setOnClickListener(this);
		this.resourceButton.setOnClickListener(this);
		this.visibleRangeButton.setOnClickListener(this);
		this.basicInfoLabel.setOnClickListener(this);
		this.photoLabel.setOnClickListener(this);
		this.resourceLabel.setOnClickListener(this);
		this.visibleRangeLabel.setOnClickListener(this);
		this.applyButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading here picks up edits saved by the step activities that were just closed.
		this.profile = this.apiClient.getDaka(this.account.getUserId());
		// Starts true; each pending step sets it to false, so only four passes enable apply.
		boolean shouldCheckFinished = true;
		// Basic info needs a non-empty name, company and position, plus at least one of phone,
		// email or WeChat. Example: name set, phone empty, email set, company and position set,
		// passes.
		if(this.profile.getName() != null && !this.profile.getName().equals("")
				&& ((this.profile.getPhone() != null && !this.profile.getPhone().equals(""))
						|| (this.profile.getEmail() != null && !this.profile.getEmail().equals(""))
						|| (this.profile.getWeChat() != null && !this.profile.getWeChat().equals("")))
				&& this.profile.getOccupCompany() != null && !this.profile.getOccupCompany().equals("")
				&& this.profile.getOccupPosition() != null && !this.profile.getOccupPosition().equals("")) {
			this.basicInfoStatus.setText("");
			this.basicInfoStatus.setBackgroundResource(R.drawable.daka_apply_step_finished_bg);
			this.basicInfoBg.setBackgroundResource(R.drawable.group_info_summary_pick_up_32);
			this.basicInfoLabel.setTextColor(this.getResources().getColor(R.color.pink));
		} else {
			// A pending step shows its status string and gray label instead of the finished look.
			this.basicInfoStatus.setText(this.getResources().getString(R.string.daka_apply_step_status_3));
			this.basicInfoStatus.setBackgroundResource(R.drawable.daka_apply_step_current_bg_01);
			this.basicInfoBg.setBackgroundResource(R.drawable.group_oneline_01_margin_t_24_b_15_lr_18_78_normal);
			this.basicInfoLabel.setTextColor(this.getResources().getColor(R.color.gray_deep));
			shouldCheckFinished = false;
		}
		
		// If the file name is null, string concatenation puts the text "null" into the path. The
		// check below rejects that name.
		File imageFile = new File(StoragePaths.dakaPhotoDir + "/" + this.profile.getPhotoFileName());
		// The photo counts as done when its source is "server", whether or not a file exists.
		// Otherwise it needs a real file name, not empty or "null", whose file exists in the photo
		// folder.
		if((this.profile.getPhotoSource() != null && this.profile.getPhotoSource().equals("server"))
				|| (this.profile.getPhotoFileName() != null && !this.profile.getPhotoFileName().equals("") && !this.profile.getPhotoFileName().equals("null") && imageFile.exists())) {
			this.photoStatus.setText("");
			this.photoStatus.setBackgroundResource(R.drawable.daka_apply_step_finished_bg);
			this.photoBg.setBackgroundResource(R.drawable.group_oneline_01_margin_tb_24_lr_18_78_pressed);
			this.photoLabel.setTextColor(this.getResources().getColor(R.color.pink));
		} else {
			this.photoStatus.setText(this.getResources().getString(R.string.daka_apply_step_status_4));
			this.photoStatus.setBackgroundResource(R.drawable.daka_apply_step_current_bg_01);
			this.photoBg.setBackgroundResource(R.drawable.group_oneline_02_margin_t_24_b_15_lr_18_78_normal);
			this.photoLabel.setTextColor(this.getResources().getColor(R.color.gray_deep));
			shouldCheckFinished = false;
		}
		
		// Every one of industry, resource, connections and wanted connections must be non-empty.
		if(this.profile.getIndustry() != null && !this.profile.getIndustry().equals("")
				&& this.profile.getResource() != null && !this.profile.getResource().equals("")
				&& this.profile.getConnections() != null && !this.profile.getConnections().equals("")
				&& this.profile.getConnectionsWant() != null && !this.profile.getConnectionsWant().equals("")) {
			this.resourceStatus.setText("");
			this.resourceStatus.setBackgroundResource(R.drawable.daka_apply_step_finished_bg);
			this.resourceBg.setBackgroundResource(R.drawable.group_oneline_02_margin_t_24_b_15_lr_18_78_pressed);
			this.resourceLabel.setTextColor(this.getResources().getColor(R.color.pink));
		} else {
			this.resourceStatus.setText(this.getResources().getString(R.string.daka_apply_step_status_5));
			this.resourceStatus.setBackgroundResource(R.drawable.daka_apply_step_current_bg_01);
			this.resourceBg.setBackgroundResource(R.drawable.group_oneline_02_margin_tb_24_lr_18_78_normal);
			this.resourceLabel.setTextColor(this.getResources().getColor(R.color.gray_deep));
			shouldCheckFinished = false;
		}
		
		// Only "0" or "1" count as set. Null or any other value, such as "2", leaves the step
		// pending.
		if(this.profile.getVisibleRange() != null && (this.profile.getVisibleRange().equals("1") || this.profile.getVisibleRange().equals("0"))) {
			this.visibleRangeStatus.setText("");
			this.visibleRangeStatus.setBackgroundResource(R.drawable.daka_apply_step_finished_bg);
			this.visibleRangeBg.setBackgroundResource(R.drawable.group_oneline_02_margin_tb_24_lr_18_78_pressed);
			this.visibleRangeLabel.setTextColor(this.getResources().getColor(R.color.pink));
		} else {
			this.visibleRangeStatus.setText(this.getResources().getString(R.string.daka_apply_step_status_6));
			this.visibleRangeStatus.setBackgroundResource(R.drawable.daka_apply_step_current_bg_01);
			this.visibleRangeBg.setBackgroundResource(R.drawable.group_oneline_arrow_01_margin_tb_24_lr_18_78_normal);
			this.visibleRangeLabel.setTextColor(this.getResources().getColor(R.color.gray_deep));
			shouldCheckFinished = false;
		}
		
		// Example: if all four checks pass, the flag is still true, so the button is enabled and
		// styled as active.
		if(shouldCheckFinished) {
			this.applyButton.setEnabled(true);
			this.applyButton.setTextColor(this.getResources().getColor(R.color.gray_deep));
			this.applyButton.setBackgroundResource(R.drawable.button_selector);
		} else {
			this.applyButton.setEnabled(false);
			this.applyButton.setTextColor(this.getResources().getColor(R.color.gray_lightest));
			this.applyButton.setBackgroundResource(R.drawable.daka_apply_step_current_bg_02);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			this.finish();
			// The slide-right animation is applied right after finish so the exit uses it.
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.basic_info_button:
			Intent intent1 = new Intent();
			intent1.setClass(this, DaKaApplyStep01UserInfoActivity.class);
			this.startActivity(intent1);
			break;
		case R.id.photo_button:
			Intent intent2 = new Intent();
			intent2.setClass(this, DaKaApplyStep02PhotoActivity.class);
			this.startActivity(intent2);
			break;
		case R.id.resource_button:
			Intent intent3 = new Intent();
			intent3.setClass(this, DaKaApplyStep03ConnectionsResourceActivity.class);
			this.startActivity(intent3);
			break;
		case R.id.visible_range_button:
			Intent intent4 = new Intent();
			intent4.setClass(this, DaKaApplyStep04VisibleRangeActivity.class);
			this.startActivity(intent4);
			break;
		case R.id.apply_button:
			// 提交申请任务
			this.submitTask = new DaKaApplySubmitTask(this, this, this.apiClient.getLoginAccount(), this.profile);
			this.submitTask.execute();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the navigation back button, and returning true consumes the
		// event.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
        	this.finish();
        	this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
	}

}
