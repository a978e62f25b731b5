/*
 * Checks the typed label name. If it is non-empty and matches no name in the activity's allLabels,
 * it shows a loading dialog stored on the activity and starts an AddLabelTask with the name as its
 * only parameter. That task dismisses the dialog when it finishes.
 */
package com.welrafen.publish;

import android.widget.EditText;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;
import com.welrafen.data2.Record;

final class AddLabelConfirmListener implements
		android.content.DialogInterface.OnClickListener
{

	private final EditText input;
	private AddLabelClickListener owner;

	AddLabelConfirmListener(AddLabelClickListener owner,
			EditText input)
	{
		super();
		this.owner = owner;
		this.input = input;
	}

	public final void onClick(android.content.DialogInterface dialog,int which)
	{
		// The text is compared untrimmed, so only a truly empty field is rejected here.
		if (!input.getText().toString().equals(""))
		{
			boolean exists = false;
			int j = 0;
			do
			{
				if (j >= owner.activity.allLabels.size())
				{
					break;
				}
				// Exact, case-sensitive match against every entry's name, including the add
				// entry's.
				if (input
						.getText()
						.toString()
						.equals(
								((Record) owner.activity.allLabels
										.get(j)).getSecond()))
				{
					exists = true;
					break;
				}
				j++;
			} while (true);
			// A duplicate name stops here with a toast and no request.
			if (exists)
			{
				Toast.makeText(owner.activity, "标签已存在，请输入新的标签", Toast.LENGTH_SHORT).show();
				return;
			}
			owner.activity.loadingDialog = new LoadingDialog(
					owner.activity);
			owner.activity.loadingDialog.setCanceledOnTouchOutside(false);
			owner.activity.loadingDialog.setLoadingText("正在添加...");
			owner.activity.loadingDialog.show();
			String name = input.getText().toString();
			// The task is kept on the activity in addLabelTask, next to the dialog stored just
			// above.
			owner.activity.addLabelTask = new AddLabelTask(
					owner.activity, owner.activity.session);
			String params[] = new String[1];
			params[0] = name;
			owner.activity.addLabelTask.execute(params);
		} else
		{
			Toast.makeText(owner.activity, "请输入标签名称", Toast.LENGTH_SHORT).show();
		}
	}
}
