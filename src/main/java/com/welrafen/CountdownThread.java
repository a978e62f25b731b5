/*
 * Background thread that counts down once per second. Each remaining value goes to data2
 * AppConfig.timeout and, as a Message, to the activity's handler, which updates the UI. It stops
 * early when AppConfig.version and this thread's phone are both non-null and differ.
 */
package com.welrafen;

import android.os.Message;

import com.welrafen.data2.AppConfig;

/**
 * 倒计时异步线程控制类
 */
final class CountdownThread extends Thread
{
	private RegisterStep02Activity activity;
	
    /**
     * This default of 60 is always overwritten by the constructor.
     */
    private int seconds = 60;
    
    private String phone = null;
    
    /**
     * 构造异步倒计时线程
     * @param activity 调用者UI页面
     * @param second 倒计时开始秒数
     * @param phone 倒计时对应手机号码（用于机制保证一次只生效一个倒计时）
     */
    public CountdownThread(RegisterStep02Activity activity, int second, String phone)
    {
    	this.activity = activity;
    	
	    this.seconds = second;
	    this.phone = phone;
    }
    
    @Override
    public final void run()
    {
    	//调用默认执行方法
        super.run();
        
        // Starting at 60, each pass sleeps and then sends 59, 58, ... down to 0, so the final
        // message (arg1 = 0) re-enables the resend button. An early break sends no zero.
        while (this.seconds > 0) 
        {
        	try
        	{
        		//休眠一秒
	            Thread.sleep(1000); 
	        } 
        	catch (Exception e)
        	{
	        }

        	if (AppConfig.version != null && this.phone != null && !AppConfig.version.equals(this.phone))
        	{
        		//跳出循环,终止倒计时线程
	            break;
	        }

        	//倒计时秒数自减
	        this.seconds--;
	        
	        //记录倒计时
	        AppConfig.timeout = this.seconds;
	        
	        //发送消息,修改显示内容
	        Message msg = new Message();
	        msg.arg1 = this.seconds;
	        // The message goes through the handler so the UI change runs on the handler's looper
	        // thread, not on this thread.
	        this.activity.handler.sendMessage(msg);
        }
    }
}
