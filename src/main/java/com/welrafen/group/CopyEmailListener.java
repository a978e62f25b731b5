/*
 * Copies the group's email from the fragment's groupInfo to the clipboard when dialog item 0 is
 * picked; other indexes are ignored.
 */
package com.welrafen.group;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyEmailListener implements DialogInterface.OnClickListener {

	private GroupFragment fragment;
	
	CopyEmailListener(GroupFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				String text = fragment.groupInfo.getGroupEmail();
				// A null value or the text "null" is replaced by an empty string before copying.
				if (text == null || text.equals("null")) text = "";
				ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
				break;
		}
	}

}
