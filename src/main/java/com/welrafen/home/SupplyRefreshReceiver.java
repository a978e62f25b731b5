/*
 * Reacts to the load_image_finish broadcast that ImageCompressThread sends after each picture. It
 * decodes the file named by target_name in supplyInfoDir at the activity's image size into
 * bitmapCache, then redraws the grid.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.util.StoragePaths;

final class SupplyRefreshReceiver extends BroadcastReceiver{  
                    
	SupplyRefreshReceiver(PublishSupplyInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	private PublishSupplyInfoActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
	
		// Other actions are ignored.
		if(action.equals("load_image_finish"))
		{
			String loader = intent.getStringExtra("target_name");
			this.activity.bitmapCache.put(loader, com.welrafen.activity.WelraFenApi.decode_pic((StoragePaths.supplyInfoDir + "/" + loader), this.activity.imageWidth, this.activity.imageHeight));
			this.activity.imageAdapter.notifyDataSetChanged();
		}
	}
}
