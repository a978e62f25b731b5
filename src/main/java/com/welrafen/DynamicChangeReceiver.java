/*
 * Keeps the search screen's dynamic list in step with changes made elsewhere. Each broadcast
 * carries an action name and a "content_id" extra. onReceive finds the matching DynamicItem in the
 * activity's shared dynamicList, then removes it or sets its favour or collected flag to "Y" or
 * "N", and asks dynamicAdapter to redraw. The receiver reads the activity's fields directly, so
 * the list and adapter must exist before any broadcast arrives.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.DynamicItem;

/**
 * 微博动态删除、收藏、喜欢状态改变时刷新ui的广播接收器
 */
final class DynamicChangeReceiver extends BroadcastReceiver {
	private SearchActivity activity;
	
	DynamicChangeReceiver(SearchActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Each branch scans from index 0 and stops at the first item whose id matches, so only one
		// entry changes even if ids repeat; an unknown id changes nothing.
		if(intent.getAction().equals("delete_personal_dynamic"))//删除某条动态
		{
			for(int i=0;i<activity.dynamicList.size();i++)
			{
				if(((DynamicItem)activity.dynamicList.get(i)).getId().equals(intent.getStringExtra("content_id")))
				{
					// Removing inside the loop works only because the break follows at once; going
					// on would skip the element shifted into index i.
					activity.dynamicList.remove(i);
					activity.dynamicAdapter.notifyDataSetChanged();
					break;
				}
			}
			
			// This runs after the scan, so the empty-state layout is updated even when no id
			// matched.
			if(activity.dynamicList.size()==0)//如果没有动态了，显示“没有更多动态”区域
			{
				activity.noDynamicLayout.setVisibility(View.VISIBLE);
			}else
			{
				activity.noDynamicLayout.setVisibility(View.GONE);
			}
		}else if(intent.getAction().equals("favour_add"))//添加喜欢
		{
			for(int i=0;i<activity.dynamicList.size();i++)
			{
				if(intent.getStringExtra("content_id").equals(((DynamicItem)activity.dynamicList.get(i)).getId()))
				{
					((DynamicItem)activity.dynamicList.get(i)).setFavour("Y");
					activity.dynamicAdapter.notifyDataSetChanged();
					break;
				}
			}
		}else if(intent.getAction().equals("favour_cancel"))//取消喜欢
		{
			for(int i=0;i<activity.dynamicList.size();i++)
			{
				if(intent.getStringExtra("content_id").equals(((DynamicItem)activity.dynamicList.get(i)).getId()))
				{
					((DynamicItem)activity.dynamicList.get(i)).setFavour("N");
					activity.dynamicAdapter.notifyDataSetChanged();
					break;
				}
			}
		}else if(intent.getAction().equals("collect_cancel"))//取消收藏
		{
			for(int i=0;i<activity.dynamicList.size();i++)
			{
				if(intent.getStringExtra("content_id").equals(((DynamicItem)activity.dynamicList.get(i)).getId()))
				{
					((DynamicItem)activity.dynamicList.get(i)).setCollected("N");
					activity.dynamicAdapter.notifyDataSetChanged();
					break;
				}
			}
		}else if(intent.getAction().equals("collect_add"))//添加收藏
		{
			for(int i=0;i<activity.dynamicList.size();i++)
			{
				if(intent.getStringExtra("content_id").equals(((DynamicItem)activity.dynamicList.get(i)).getId()))
				{
					((DynamicItem)activity.dynamicList.get(i)).setCollected("Y");
					activity.dynamicAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
