/*
 * Background task for the step-two screen that requests a code through
 * ApiClient.signStepOneWithCode and reports the outcome. A return_code of "0" shows return_msg in
 * one of three ways: as an alert, as a toast when return_data.code is need_image_code, or as a
 * dialog whose button opens the password-reset or login screen. Those dialog listeners read this
 * task's activity field.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;

import org.json.JSONObject;

final class SendCodeTask extends AsyncTask
{
	RegisterStep02Activity activity;
	
	/**
	 * 构造发送验证码任务
	 * @param activity 注册第二步界面对象
	 */
	private SendCodeTask(RegisterStep02Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The byte argument is ignored, and this constructor only makes the private one reachable
	 * within the package.
	 */
	SendCodeTask(RegisterStep02Activity activity, byte b)
	{
		this(activity);
	}
	
	/**
	 * 发送请求<br>
	 */
	private final static String requestSendCode(String... params)
	{
		String result = null;
		try
		{
			// The strings given to execute are passed on unchanged, and any exception yields null.
			result = ApiClient.signStepOneWithCode(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 后台线程中执行<br>
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
		return requestSendCode((String[])params);
	}
	
	/**
	 * 主UI线程中执行<br>
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		String resultString = (String)result;
		super.onPostExecute(resultString);
		
		if (resultString == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				//解析返回值
				JSONObject json = new JSONObject(resultString);
				// A "1" does nothing further, and values other than "1" and "0" show nothing at
				// all.
				if(json.getString("return_code").equals("1"))
				{
					//提交成功
				}
				else if(json.getString("return_code").equals("0"))
				{
					//添加错误提示操作
					if(!json.has("return_data"))
					{
						new AlertDialog.Builder(this.activity).setTitle("提示")
						.setMessage(json.getString("return_msg"))
						.setPositiveButton("确定", null).show();
					}
					else
					{
						// return_data is read back as a string and parsed again as its own JSON
						// object.
						JSONObject returnData = new JSONObject(json.getString("return_data"));
						if (returnData.has("code") && returnData.getString("code").equals("need_image_code"))
						{
							Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
						}
						else
						{
							//验证设置密码操作
							if(returnData.getString("alert_action").equals("goto_setpassword"))
							{
								// Reached when alert_action is goto_setpassword. A missing
								// alert_action throws into the catch below, and unknown values
								// show nothing.
								AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
								.setMessage(json.getString("return_msg"))
								.setPositiveButton("设置密码", new SetPasswordDialogListener(this))
								.setNegativeButton("取消", null).create();
								dialog.show();
							}
							else if(returnData.getString("alert_action").equals("goto_login"))
							{
								AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
								.setMessage(json.getString("return_msg"))
								.setPositiveButton("直接登录", new LoginDialogListener(this))
								.setNegativeButton("取消", null).create();
								dialog.show();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any parse or key error ends here, including a missing return_code or return_msg.
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
