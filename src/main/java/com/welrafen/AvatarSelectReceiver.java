/*
 * Listens for the "select_avatar" broadcast and stores the chosen output path on the profile
 * screen. It marks the avatar as changed and decodes the file right away into a circular bitmap at
 * the activity's avatar size for display.
 */
package com.welrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welrafen.activity.WelraFenApi;

final class AvatarSelectReceiver extends BroadcastReceiver {

	private PerfectInfoActivity activity;
	
	AvatarSelectReceiver(PerfectInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only this action is handled. The changed flag is set before decoding, so it stays true
		// even when decoding yields nothing to show.
		if(action.equals("select_avatar")){
			activity.avatarChanged = true;
			
			String outputPath = intent.getStringExtra("output_path");
			
			activity.avatarUrl = outputPath ;
			activity.avatarRef = WelraFenApi.decode_avatar_to_circle(activity.avatarUrl, activity.avatarWidth, activity.avatarHeight);
			if(activity.avatarRef != null && activity.avatarRef.get() != null && !activity.avatarRef.get().isRecycled()){
				activity.avatarImage.setImageBitmap(activity.avatarRef.get());
			}
		}
		
	}

}
