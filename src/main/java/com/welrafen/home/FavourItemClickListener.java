/*
 * Sends a click on a favourites item to a detail screen chosen by the item's type. "cs" opens
 * group info with "group_id", "xiaomi" opens the xiaomi info screen with "xiaomi_id" and the name,
 * and any other type opens a business card with "other_id".
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.bean.DynamicItem3;

final class FavourItemClickListener implements View.OnClickListener{
	
	private FavourActivity activity;
	private DynamicItem3 info = null;
	
	public FavourItemClickListener(FavourActivity activity, DynamicItem3 info){
		this.activity = activity;
		this.info = info;
	}

	public final void onClick(View view) {
		if(this.info.getType() != null && this.info.getType().equals("cs")){
    		Intent intent = new Intent();
    		intent.putExtra("group_id",this.info.getId());
    		intent.setClass(activity, GroupInfoActivity.class);
    		activity.startActivity(intent);
    	}else if(this.info.getType() != null && this.info.getType().equals("xiaomi")){
    		Intent intent = new Intent();
    		intent.putExtra("xiaomi_id",this.info.getId());
    		intent.putExtra("name", info.getName());
    		intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
    		activity.startActivity(intent);
    	}else{
			Intent intent = new Intent();
			intent.putExtra("other_id",this.info.getId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
    	}

	}

}
