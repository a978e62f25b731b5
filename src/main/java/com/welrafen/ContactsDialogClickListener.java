/*
 * Dialog button handler that builds a contact-matching task, stores it in the activity's
 * matchContactsTask field and then executes it. It does not check which button was pressed.
 */
package com.welrafen;

import android.content.DialogInterface;

final class ContactsDialogClickListener implements DialogInterface.OnClickListener
{
	private AddMobileContactsActivity activity;
	
	/**
	 * 构造确认添加对话框的监听器
	 * @param activity 触发自动匹配的界面
	 */
	ContactsDialogClickListener(AddMobileContactsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The same activity fills both constructor arguments of MatchContactsTask.
		this.activity.matchContactsTask = new MatchContactsTask(this.activity, this.activity);
		this.activity.matchContactsTask.execute(new String[]{""});
	}
}
