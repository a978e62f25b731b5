/*
 * Opens DaKaDetailsActivity from SendMessageActivity for one DaKaRecord and passes the record's
 * getBigkaId() value under the "other_daka_id" extra. The record is captured when the listener is
 * built and read on each click.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.daka.DaKaDetailsActivity;
import com.welrafen.model.DaKaRecord;

final class DaKaDetailsClickListener implements View.OnClickListener {

	private SendMessageActivity activity = null;
	private DaKaRecord dakaRecord;
	
	public DaKaDetailsClickListener(SendMessageActivity activity,
			DaKaRecord daka) {
		
		this.activity = activity;
		this.dakaRecord = null;
		
		this.dakaRecord = daka;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.putExtra("other_daka_id", dakaRecord.getBigkaId());
		intent.setClass(activity, DaKaDetailsActivity.class);
		activity.startActivity(intent);
	}

}
