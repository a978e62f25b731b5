/*
 * Installs the parsed state list on the nationwide-area screen: it stores the list, wraps it in a
 * new StateAdapter using the screen's field name, and attaches it to the list view.
 */
package com.welrafen.me;

import android.os.Handler;
import android.os.Message;

import com.welrafen.globalarea.StateAdapter;
import com.welrafen.globalarea.StateItem;

import java.util.ArrayList;

/**
 * 全国地区列表Handler
 *
 */
final class NationWideHandler extends Handler {

	private NationWideActivity activity;
	NationWideHandler(NationWideActivity activity){
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		this.activity.states = (ArrayList<StateItem>)msg.obj;
		this.activity.adapter = new StateAdapter(this.activity,this.activity.states,this.activity.fieldName);
		// The screen itself receives the adapter's callbacks.
		this.activity.adapter.setListener(this.activity);
		this.activity.listView.setAdapter(this.activity.adapter);
	}

}
