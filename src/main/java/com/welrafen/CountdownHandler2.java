package com.welrafen;

import android.os.Handler;
import android.os.Message;

/**
 * 免费获取验证码倒计时
 */
final class CountdownHandler2 extends Handler {
	private RegisterStep02Activity activity;
	CountdownHandler2(RegisterStep02Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if(message.arg1 == 0) {
			activity.resendButton.setText(activity.getResources().getString(R.string.cellphone_getregister_key));
			activity.resendButton.setTextColor(activity.getResources().getColor(R.color.text_white));
			activity.resendButton.setEnabled(true);
		} else {
			activity.resendButton.setEnabled(false);
			activity.resendButton.setText(new StringBuilder(String.valueOf(message.arg1)).toString() + "秒后" + activity.getResources().getString(R.string.cellphone_getregister_key));
			activity.resendButton.setTextColor(activity.getResources().getColor(R.color.text_gray));
		}
	}
}
