package com.welrafen;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class BodyLocationListener implements BDLocationListener{
	
	private BodyFragmentActivity activity;
	
	BodyLocationListener(BodyFragmentActivity currentActivity){
		this.activity=currentActivity;
	}
	
	@Override
	public final void onReceiveLocation(BDLocation location) {
		double latitude=location.getLatitude();
		double longitude=location.getLongitude();
		
		activity.isLocating=false;
		activity.locationClient.stop();
		activity.locationClient.unRegisterLocationListener(activity.locationListener);
		
		String account=activity.userInfo.getAccount();
		String encrypt_pwd=activity.userInfo.getEncryptPwd();
		String session_id=activity.userInfo.getSessionId();
		String android_token=activity.userInfo.getAndroidToken();
		
		String lat=latitude+"";
		String lng=longitude+"";
		
		activity.syncTask=new LocationSyncTask(activity); 
		activity.syncTask.execute(account,encrypt_pwd,session_id,android_token,"welrafen",lat,lng);
	}

}
