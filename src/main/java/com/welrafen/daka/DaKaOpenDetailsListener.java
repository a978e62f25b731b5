/*
 * Opens DaKaDetailsActivity for a tapped entry. It passes the fixed origin tag "DaKa_List", the
 * adapter's keyword as my_daka_id and the entry's dakaId as other_daka_id.
 */
package com.welrafen.daka;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DakaInfo;

/**
 * 打开约见详细的事件监听
 *
 */
final class DaKaOpenDetailsListener implements View.OnClickListener {

	private DaKaListAdapter activity = null;
	private DakaInfo occupation = null;

	public DaKaOpenDetailsListener (DaKaListAdapter activity, DakaInfo occupation) {
		this.activity = activity;
		this.occupation = occupation;
	}

	@Override
	public final void onClick (View view) {

		Intent intent = new Intent();
		intent.putExtra("come_from", "DaKa_List");
		intent.putExtra("my_daka_id", activity.keyword);
		intent.putExtra("other_daka_id", occupation.getDakaId());
		intent.setClass(activity.context, DaKaDetailsActivity.class);
		// Started with the adapter's context and not for a result, so nothing returns to the list.
		activity.context.startActivity(intent);
	}

}
