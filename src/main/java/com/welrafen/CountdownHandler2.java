/*
 * Applies countdown ticks from CountdownThread2 to the verification-code button of
 * FindPasswordStep02Activity; each message's arg1 is the number of seconds left.
 */
package com.welrafen;

import android.os.Handler;
import android.os.Message;

/**
 * 免费获取验证码倒计时
 */
final class CountdownHandler2 extends Handler {
	private FindPasswordStep02Activity activity;
	CountdownHandler2(FindPasswordStep02Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// A value of 0 restores the resource text in white and re-enables the button. Any other
		// value, e.g. 42, disables it and shows 42 and the seconds suffix before the same text, in
		// gray.
		if(message.arg1 == 0) {
			activity.countdownView.setText(activity.getResources().getString(R.string.cellphone_getregister_key));
			activity.countdownView.setTextColor(activity.getResources().getColor(R.color.text_white));
			activity.countdownView.setEnabled(true);
		} else {
			activity.countdownView.setEnabled(false);
			activity.countdownView.setText(new StringBuilder(String.valueOf(message.arg1)).toString() + "秒后" + activity.getResources().getString(R.string.cellphone_getregister_key));
			activity.countdownView.setTextColor(activity.getResources().getColor(R.color.text_gray));
		}
	}
}
