/*
 * Handles a choice in the delete dialog built by MessageItemLongClickListener. For the first
 * entry, it reads the credentials from the activity's user session and the long-clicked item's
 * other ID, stores a new MessageDeleteTask in the activity's pendingTask and runs it. It then
 * closes the dialog whatever entry was chosen.
 */
package com.welrafen.discovery;

import android.content.DialogInterface;

/**
 * <p>このクラスは、アラート・ダイアログに対する操作を実行します</p>
 */
final class DeleteDialogListener implements DialogInterface.OnClickListener
{
	/**	ライン·アイテム·ロング·クリック·イベント·リスナー	*/
	private MessageItemLongClickListener longClickListener;
	
	/**
	 * コンストラクター
	 * 
	 * @param listener	ライン·アイテム·ロング·クリック·イベント·リスナー
	 */
	DeleteDialogListener( MessageItemLongClickListener listener )
	{	
		this.longClickListener = listener;
	}
	
	/**
	 * アラート・ダイアログのクリックを処理するメソッドを定義します
	 */
	@Override
	public final void onClick( DialogInterface dialog, int index )
	{
		// Index 0 is the first entry of the dialog's item list; any other index skips the task.
		if( index == 0 )
		{
			String account			= this.longClickListener.activity.userSession.getAccount();				//	セッション・ユティリティ·クラスを利用してAC取得します
			String passwordEncypted	= this.longClickListener.activity.userSession.getEncryptPwd();			//	セッション・ユティリティ·クラスを利用してパスワードを取得します
			String sessionId 		= this.longClickListener.activity.userSession.getSessionId();					//	セッション・ユティリティ·クラスを利用してセッションID取得します
			String token 			= this.longClickListener.activity.userSession.getAndroidToken();					//	セッション・ユティリティ·クラスを利用して携帯端末Token取得します
			String id				= longClickListener.summary.getOtherId();
			
			longClickListener.activity.pendingTask = new MessageDeleteTask( this.longClickListener.activity, id, longClickListener.summary.getUnreadCount() );
			// Six strings go in this order: account, encrypted password, session ID, token, app
			// flag, other ID.
			longClickListener.activity.pendingTask.execute( new String[]{ account, passwordEncypted, sessionId, token, "sampleapp", id } );
		}
		
		dialog.dismiss();
	}
}
