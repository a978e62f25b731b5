package com.welrafen.me;

import android.app.AlertDialog;
import android.view.View;

final class PhoneLongClickListener4 implements View.OnLongClickListener {
	
	OtherBusinessCardActivity activity = null;
	
	PhoneLongClickListener4(OtherBusinessCardActivity activity) {
		
        this.activity = activity;
        
    }
	
	@Override
	public final boolean onLongClick(View v) {
		
		// Items "复制" and "取消" map to which 0 and 1 in PhoneCopyClickListener3. Returning true
		// consumes the press, so the row's click does not fire as well.
		new AlertDialog.Builder(activity)
		.setTitle("手机")
		.setItems(new String[] {"复制", "取消"}, new PhoneCopyClickListener3(this))
		.show();
		return true;
		
	}

}
