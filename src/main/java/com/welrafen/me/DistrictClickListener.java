/*
 * Handles a tap on one province row. It marks that row as the activity's current province and
 * redraws the list. It then opens SelectCityActivity for a result, passing the province name, its
 * RecNo, the current city and come_from.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.R;
import com.welrafen.model.ProvinceInfo;

/**
 * 地区详细列表点击事件侦听器
 */
final class DistrictClickListener implements View.OnClickListener {

	private EditLocateDistrictActivity activity;
	private ProvinceInfo district = null;
	
	public DistrictClickListener(EditLocateDistrictActivity activity, ProvinceInfo district) {
		this.activity = activity;
		this.district = district;
	}
	
	@Override
	public final void onClick(View v) {
		// Captured before the overwrite so a tap on the province already chosen can be recognised.
		String previousProvince = activity.province;
		activity.province = district.getName();
		activity.districtAdapter.notifyDataSetChanged();
		
		Intent intent = new Intent();
		intent.putExtra("province", district.getName());
		// Tapping the province already chosen keeps its city. Choosing a different one clears the
		// city and disables the confirm button.
		if (district.getName().equals(previousProvince)) {
			intent.putExtra("city", activity.city);
			intent.putExtra("province_RecNo", district.getRecNo());
		} else {
			activity.province = district.getName();
			activity.city = "";
			
			// 取消确定按钮控件
			activity.confirmButton.setEnabled(false);
			activity.confirmButton.setTextColor(activity.getResources().getColor(R.color.color_white));
			
			intent.putExtra("city", activity.city);
			intent.putExtra("province_RecNo", district.getRecNo());
		}
		intent.putExtra("come_from", activity.comeFrom);
		intent.setClass(activity, SelectCityActivity.class);
		activity.startActivityForResult(intent, 1);
		// The slide-in animation is skipped only when come_from is "apply_join_group".
		if (activity.comeFrom == null || !activity.comeFrom.equals("apply_join_group")) {
			activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_nochange);
		}
	}
}
