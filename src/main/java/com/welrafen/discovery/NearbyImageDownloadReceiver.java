/*
 * Redraws the nearby-person list when an image_download_finish broadcast arrives, by notifying the
 * activity's adapter, but skips this while the list view's getRefreshState() returns 2.
 */
package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>このクラスは、画像取得マスターメッセージ·リスナーを定義します</p>
 * 
 * イメージが取得された後、マスターの画面を更新する必要があります
 */
final class NearbyImageDownloadReceiver extends BroadcastReceiver
{
	/**	校内の人取得処理アクティビティ	*/
	private NearbySchoolPersonActivity activity =null;
	
	/**
	 * 校内の人取得アクティビティの画像取得マスター·メッセージ·リスナーを構築します
	 * 
	 * @param activity	校内の人取得アクティビティ
	 */
	NearbyImageDownloadReceiver( NearbySchoolPersonActivity activity )
	{
		this.activity = activity;
	}
	
	/**
	 * イメージ取得の応答をリッスンします
	 **/
	@Override
	public final void onReceive( Context context, Intent intent )
	{
		if( intent.getAction().equals( "image_download_finish" ) && activity.listView.getRefreshState() != 2 )
		{
			activity.adapter.notifyDataSetChanged();
		}
	}
}
