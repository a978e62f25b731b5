/*
 * When the view for one dynamic item is clicked, opens MyBusinessCardActivity for that item's
 * author, passing the item's user id as the "other_id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

final class BusinessCardClickListener3 implements View.OnClickListener {
	private MyDynamicActivity activity;
	private DynamicItem item = null;
	public BusinessCardClickListener3(MyDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
        this.item = item;
	}
	
	@Override
	public final void onClick(View view){
        Intent intent = new Intent();
        intent.putExtra("other_id", item.getUserId());
        intent.setClass(activity, MyBusinessCardActivity.class);
        activity.startActivity(intent);
    }
}
