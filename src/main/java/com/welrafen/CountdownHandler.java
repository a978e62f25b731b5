/*
 * Main-thread handler for the resend-code countdown. Each message carries the remaining seconds in
 * arg1, and the activity's send-code text is rewritten to match. For example, arg1 = 42 disables
 * the text and shows "42秒后" followed by the resend label.
 */
package com.welrafen;

import android.os.Handler;
import android.os.Message;

/**
 * 发送随机码倒计时的处理器
 */
final class CountdownHandler extends Handler
{
	private RegisterStep02Activity activity;
	
	/**
	 * 构造发送随机码倒计时的处理器
	 * @param activity 调用者页面
	 */
	CountdownHandler(RegisterStep02Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// Only an exact zero turns the text back into a clickable resend button with the resend
		// colour. Any other value, negative included, takes the countdown branch.
		if (msg.arg1 == 0)
		{
			//允许点击发送
			this.activity.sendCodeText.setText(this.activity.getResources().getString(R.string.resend_verify_code));
			this.activity.sendCodeText.setTextColor(this.activity.getResources().getColor(R.color.selector_resend));
			this.activity.sendCodeText.setEnabled(true);
		}
		else
		{
			//显示倒数秒数
			this.activity.sendCodeText.setEnabled(false);
			this.activity.sendCodeText.setText(msg.arg1+"秒后"
					+this.activity.getResources().getString(R.string.resend_verify_code));
			this.activity.sendCodeText.setTextColor(this.activity.getResources().getColor(R.color.title_level_three));
		}
    }
}
