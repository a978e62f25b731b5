/*
 * Copies the group's third detail text to the clipboard when the dialog's option at index 0 is
 * chosen; any other choice does nothing.
 */
package com.welrafen.group;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.ClipboardManager;

final class GroupInfoCopyListener3 implements OnClickListener {

	private GroupFragment fragment;
	
	
	
	GroupInfoCopyListener3(GroupFragment group) {
		fragment = group;
	}



	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
		// 复制到剪贴板
		case 0:
			String copyStr = fragment.groupInfo.getThirdDetail();
			// A null value or the literal text "null" is copied as an empty string instead.
			if(copyStr == null || copyStr.equals("null")) {
				copyStr = "";
			}
			// 使用getSystemService获取ClipboardManager
			ClipboardManager cm = (ClipboardManager) fragment.getActivity().getSystemService(fragment.getActivity().CLIPBOARD_SERVICE);  
			// 用setText方法设置文本到剪贴板
			cm.setText(copyStr);
			break;
		default:
			break;
		}
	}

}
