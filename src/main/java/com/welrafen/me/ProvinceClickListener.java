/*
 * Handles a tap on one province row in EditLocateDistrictActivity by recording that province on
 * the activity, refreshing its district list and opening SelectCityActivity for a result with
 * request code 1. The listener reads and writes the activity's province, city, comeFrom and
 * confirmButton fields directly.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.R;
import com.welrafen.model.ProvinceInfo;

final class ProvinceClickListener implements View.OnClickListener {
	private ProvinceInfo province = null;
	private EditLocateDistrictActivity activity = null; // 当前activity指针

	public ProvinceClickListener(EditLocateDistrictActivity activity,
			ProvinceInfo province) {
		this.activity = activity;
		this.province = null;

		this.province = province;
	}

	@Override
	public void onClick(View view) {
		// 记下原来选中的省份，用于判断省份是否改变
		String previousProvince = this.activity.province;

		// 更新省份名称
		this.activity.province = this.province.getName();

		this.activity.districtAdapter.notifyDataSetChanged();

		Intent intent = new Intent();

		intent.putExtra("province", this.province.getName());

		// Tapping the province that is already selected keeps the current city. Choosing a
		// different province clears city to an empty string and greys out the save button, so
		// SelectCityActivity receives an empty city.
		if (this.province.getName().equals(previousProvince)) {
			intent.putExtra("city", this.activity.city);
			intent.putExtra("province_RecNo", this.province.getRecNo());
		} else {
			// 更新当前省份名称
			this.activity.province = this.province.getName();

			// 清空城市名称
			this.activity.city = "";

			// 让保存按钮不可点击
			this.activity.confirmButton.setEnabled(false);
			this.activity.confirmButton.setTextColor(this.activity.getResources()
					.getColor(com.welrafen.R.color.gray_light));

			intent.putExtra("city", this.activity.city);
			intent.putExtra("province_RecNo", this.province.getRecNo());
		}

		intent.putExtra("come_from", this.activity.comeFrom);

		intent.setClass(this.activity, SelectCityActivity.class);

		this.activity.startActivityForResult(intent, 1);

		// The transition is skipped only when comeFrom equals apply_join_group; a null comeFrom
		// still gets the animation.
		if (this.activity.comeFrom == null
				|| (!this.activity.comeFrom.equals("apply_join_group"))) {
			this.activity.overridePendingTransition(R.anim.group_new_count, R.anim.activity_scale_in);
		}
	}

}
