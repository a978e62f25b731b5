package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.me.SendMessageActivity;
import com.welrafen.model.MessageItem;

/**
 * <p>このクラスは、ライン·アイテム·クリックの事件を処理します</p>
 */
final class MessageItemClickListener implements View.OnClickListener
{
	/**	クリック·メッセージ·アクティビティ	*/
	private MessageActivity activity   = null;
	/**	クリック·メッセージ対象	*/
	private MessageItem summary = null;
	
	/**
	 * コンストラクター
	 * 
	 * @param activity	クリック·メッセージ·アクティビティ
	 * @param summary	クリック·メッセージ対象
	 */
	public MessageItemClickListener( MessageActivity activity, MessageItem summary )
	{
		this.activity   = activity;
		this.summary = null;
		this.summary = summary;
	}
	
	/**
	 * このメソッドは、ライン·アイテムをクリックする事件メソッドを定義します 
	 */
	@Override
	public final void onClick( View v )
	{
		/*
		 * 通知計算
		 */
		MyPushMessageReceiver.tagListCount -= Integer.parseInt( summary.getUnreadCount() );
		// Clamped at zero because the shared count can be lower than this item's unread value. For
		// example, 3 - 5 gives -2 and is stored as 0. A non-numeric unread throws before any of
		// this.
		MyPushMessageReceiver.tagListCount = MyPushMessageReceiver.tagListCount < 0 ? 0 : MyPushMessageReceiver.tagListCount;
		
		// Both broadcasts announce the changed count before the chat screen opens.
		Intent messageIntent = new Intent();
		messageIntent.setAction( "unread_count_message" );
		activity.sendBroadcast( messageIntent );	
		   					
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction( "unread_count_discovery" );
		activity.sendBroadcast( broadCastIntent );
		
		// 对话のアクティビティを開始します
		Intent intent = new Intent();
		intent.putExtra( "other_id", 		summary.getOtherId() );
		intent.putExtra( "other_avatar", 	summary.getAvatar() );
		intent.putExtra( "other_name", 	summary.getName() );
		intent.putExtra( "user_type", 					summary.getUserType() );
		intent.putExtra( "group_id", 					summary.getGroupId() );
		intent.setClass( activity, SendMessageActivity.class );
		activity.startActivity( intent );
	}
}
