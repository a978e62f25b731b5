package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class UnreadBadgeReceiver extends BroadcastReceiver {

	 private BodyFragmentActivity activity;
	 
	 UnreadBadgeReceiver(BodyFragmentActivity currentActivity){
		 activity=currentActivity;
	 }
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("group")){
				 if(MyPushMessageReceiver.lastUnbindStatus!=null&&MyPushMessageReceiver.lastUnbindStatus.equals("Y")){
					 activity.groupUnreadBadge.setVisibility(View.VISIBLE);
					 activity.discoveryUnreadBadge.setVisibility(View.VISIBLE);
				 }else{
					 activity.discoveryUnreadBadge.setVisibility(View.INVISIBLE);
					 activity.groupUnreadBadge.setVisibility(View.INVISIBLE);
				 }
			}else if(intent.getAction().equals("unread_count_discovery")){
				
			    int unread=MyPushMessageReceiver.tagListCount+MyPushMessageReceiver.tagSetCount+MyPushMessageReceiver.tagDelCount+MyPushMessageReceiver.unbindCount;
			    if(unread>0){
			    	String count="";
					if(unread>99){
						count=unread+"+";
					}else{
						count=unread+"";
					}
					
					activity.meUnreadBadge.setText(count);
					activity.meUnreadBadge.setVisibility(View.VISIBLE);
			    }else{
			    	 activity.meUnreadBadge.setVisibility(View.INVISIBLE);
			    	 activity.meUnreadBadge.setText("");
			    }
			    
			}else if(intent.getAction().equals("unread_count_me")){
				
				if(MyPushMessageReceiver.pushActive){
					
					activity.drawerUnreadBadge.setVisibility(View.VISIBLE);
					
				}else{
					
					if(MyPushMessageReceiver.lastBindStatus!=null&&MyPushMessageReceiver.lastBindStatus.equals("Y")){
						activity.drawerUnreadBadge.setVisibility(View.VISIBLE);
					}else{
						
						activity.drawerUnreadBadge.setVisibility(View.INVISIBLE);
						
						if(MyPushMessageReceiver.bindCount>0){
							
							String text="0";
							int count=MyPushMessageReceiver.bindCount;
							if(count>99){
								text="99+";
							}else{
								text=count+"";
							}
							
							activity.drawerTitleView.setText(text);
							activity.drawerTitleView.setVisibility(View.VISIBLE);
							return;
						}
						
					}
				}
				
				activity.drawerTitleView.setVisibility(View.INVISIBLE);
				activity.drawerTitleView.setText("");
				
			}
	 }
		
}
