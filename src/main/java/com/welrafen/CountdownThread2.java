/*
 * Counts down off the UI thread: it wakes once a second, decrements secondsLeft, copies it into
 * AppConfig.timeout and posts it to the activity's countdownHandler, which updates the button.
 */
package com.welrafen;

import android.os.Message;

import com.welrafen.data2.AppConfig;

/**
 * 免费获取验证倒计时线程
 */
final class CountdownThread2 extends Thread {
	private FindPasswordStep02Activity activity;
	private int secondsLeft = 60;
	private String phone = null;
	
	public CountdownThread2(FindPasswordStep02Activity activity, int seconds, String mobile){
		this.activity = activity;
		this.secondsLeft = seconds;
		this.phone = mobile;
	}
	
	@Override
	public final void run() {
		super.run();
		while(secondsLeft > 0) {
			try {  
	            Thread.sleep(1000); // 线程暂停1秒，单位毫秒  
	        } catch (Exception e) {
	        	
	        }
			// Stops early, without sending a message, when AppConfig.version is set and differs
			// from phone.
			if(AppConfig.version != null && phone != null && !AppConfig.version.equals(phone)){
				break;
			}
			// The decrement comes after the sleep, so a start of 60 sends 59 down to 0, and that
			// final 0 is what re-enables the button.
			--secondsLeft;
			AppConfig.timeout = secondsLeft;
			Message msg = new Message();
			msg.arg1 = secondsLeft;
			activity.countdownHandler.sendMessage(msg);
		}
	}
}
