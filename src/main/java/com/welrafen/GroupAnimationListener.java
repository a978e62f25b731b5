/*
 * Runs after the slide-out started by BodyTabClickListener ends. It broadcasts the choice: the
 * home flag comes from position 0, the id from the Contact's name and the name extra from its
 * phone field. It then refreshes the group adapter.
 */
package com.welrafen;

import android.content.Intent;
import android.view.animation.Animation;

final class GroupAnimationListener implements Animation.AnimationListener{
	
	private BodyTabClickListener clickListener;

	GroupAnimationListener(BodyTabClickListener listener){
		clickListener = listener;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation){
		
		Intent intent = new Intent();
		intent.setAction("home_group_selected");
		intent.putExtra("is_selected_home", clickListener.position == 0);
		intent.putExtra("group_id_selected", clickListener.tabItem.getName());
		intent.putExtra("group_name_selected", clickListener.tabItem.getPhone());
		clickListener.tabActivity.sendBroadcast(intent);
		
		clickListener.tabActivity.groupAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onAnimationRepeat(Animation animaiton){}

	@Override
	public final void onAnimationStart(Animation animation){}
}
