/*
 * Opens EditOccupationInfoActivity for one occupation row, tagged with origin "DaKaApply" and the
 * row's occup_id. It is started for a result under the adapter's requestCode.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.me.EditOccupationInfoActivity;
import com.welrafen.model.OccupationInfo;

/**
 * 编辑外部经历信息的事件监听器
 *
 */
final class EditOccupationClickListener implements View.OnClickListener {

	private DaKaListAdapter2 adapter = null;
	private OccupationInfo occupation = null;

	public EditOccupationClickListener (DaKaListAdapter2 adapter, OccupationInfo occ) {
		this.adapter = adapter;
		this.occupation = occ;
	}

	@Override
	public final void onClick (View view) {

		Intent intent = new Intent();
		intent.putExtra("come_from", "DaKaApply");
		intent.putExtra("occup_id", occupation.getOccupId());
		// The cast below requires the adapter's context to be an Activity; any other Context
		// throws ClassCastException.
		intent.setClass(adapter.context, EditOccupationInfoActivity.class);
		((Activity) adapter.context).startActivityForResult(intent, adapter.requestCode);
	}

}
