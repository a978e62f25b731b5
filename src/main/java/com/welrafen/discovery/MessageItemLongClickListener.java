package com.welrafen.discovery;

import android.app.AlertDialog;
import android.view.View;

import com.welrafen.model.MessageItem;

/**
 * <p>このクラスは、ライン·アイテム·ロング·クリックの事件を処理します</p>
 */
final class MessageItemLongClickListener implements View.OnLongClickListener
{
	/**	クリック·メッセージ·アクティビティ	*/
	MessageActivity activity   = null;
	/**	クリック·メッセージ対象	*/
	MessageItem summary = null;
	
	/**
	 * コンストラクター
	 * 
	 * @param activity	クリック·メッセージ·アクティビティ
	 * @param summary	クリック·メッセージ対象
	 */
	public MessageItemLongClickListener( MessageActivity activity, MessageItem summary )
	{
		this.activity   = activity;
		this.summary = null;
		this.summary = summary;
	}
	
	/**
	 * このメソッドは、ライン·アイテムをロングクリックする事件メソッドを定義します 
	 */
	@Override
	public final boolean onLongClick( View v )
	{
		// Entry 0 is delete and entry 1 is cancel. DeleteDialogListener acts only on index 0.
		// Returning true reports the long click as consumed.
		new AlertDialog.Builder( activity ).setTitle( "提示" ).setItems( new String[]{ "删除", "取消" }, new DeleteDialogListener( this ) ).show();
		return true;
	}
}
