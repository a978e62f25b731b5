package com.welrafen;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.DynamicItem;

/**
 * 按用户类型打开发布者资料的监听器
 */
final class ProfileClickListener2 implements View.OnClickListener{
	
	/** the context of the {@link #activity} object */
    private SearchActivity activity;
    
    /** the {@link #item} object on which the listener works */
    private DynamicItem item = null;
	
	/**
     * 初始化
     * 
     * @param activity,
     *            上下文对象
     * @param item,
     *            DynamicItem对象
     */
    public ProfileClickListener2(SearchActivity activity,DynamicItem item){
    	
    	this.activity = activity;
    	this.item = null;
    	this.item = item;
    }

	@Override
	public final void onClick(View v) {
		// The user type picks the target. "cs" opens the group page, "xiaomi" opens
		// WelraFenXiaoMiInfoActivity, and anything else, null included, opens the business card.
		// The null check comes before equals so a null type never throws.
		if(item.getUserType() != null && item.getUserType().equals("cs")){
			Intent intent = new Intent();
			intent.putExtra("group_id",item.getGroupId());
			intent.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(intent);
		}else if(item.getUserType() != null && item.getUserType().equals("xiaomi")){
			Intent intent = new Intent();
			// For xiaomi users the publisher id goes under xiaomi_id, not other_id.
			intent.putExtra("xiaomi_id",item.getUserId());
			intent.putExtra("name",item.getName());
			intent.putExtra("summary",item.getSummary());
			intent.setClass(activity,WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("other_id",item.getUserId());
			intent.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(intent);
		}
		
	}
	
}
