/*
 * Submits step one of registration in the background and routes the user by the JSON reply. On "1"
 * it opens step two with the form values and needImageCode. On "0" it does one of three things:
 * alerts return_msg, reveals the captcha row, or offers password-reset or login dialogs. Any other
 * code gets a generic alert. After every non-null reply it may start a fresh captcha check.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.imagecache.VisibilityFlag;

import org.json.JSONObject;

final class SubmitRegisterStep01Task extends AsyncTask
{
	/**
	 * These fields are package-visible so GoToLoginClickListener and SetPasswordClickListener2 can
	 * copy them into their intents.
	 */
	String countryCode = "";
	String countryName = "";
	String mobile = "";
	RegisterStep01Activity activity;
	
	private LoadingDialog loadingDialog = null;
	
	/**
	 * 构造注册请求
	 */
	public SubmitRegisterStep01Task(RegisterStep01Activity activity, String countryCode, String countryName, String mobile)
	{
		this.activity = activity;
		this.loadingDialog = new LoadingDialog(activity);
		
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在提交...");
		
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.mobile = mobile;
	}
	
	/**
	 * 发送请求<br>
	 */
	private static String submitRequest(String... params)
	{
		String result = null;
		try
		{
			// This is the same endpoint SendCodeTask uses. The params go through as they are, and
			// any exception becomes null.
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
		return submitRequest((String[])params);
	}
	
	/**
	 * UI线程中执行<br>
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		String resultString = (String)result;
		super.onPostExecute(resultString);
		
		// The dialog is dismissed before any branch, so every outcome, including failure, clears
		// it.
		this.loadingDialog.dismiss();
		
		if (resultString == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				//解析接口返回值
				JSONObject json = new JSONObject(resultString);
				//提交成功
				if(json.getString("return_code").equals("1"))
				{
					Intent intent = new Intent();
					intent.putExtra("country_code", this.countryCode);
					intent.putExtra("country_name", this.countryName);
					intent.putExtra("mobile", this.mobile);      
					// needImageCode was last set by RegisterStep01RequestTask, so step two
					// receives whether a captcha was required.
					intent.putExtra("need_image_code", this.activity.needImageCode);
					intent.setClass(this.activity, RegisterStep02Activity.class);
					this.activity.startActivity(intent);
				}
				//提交失败添加错误操作
				else if(json.getString("return_code").equals("0"))
				{
					//没有附加数据时直接提示错误信息
					if(!json.has("return_data"))
					{
						new AlertDialog.Builder(this.activity).setTitle("提示")
						.setMessage(json.getString("return_msg"))
						.setPositiveButton("确定", null).show();
					}
					else
					{
						//验证需要图片验证码则调整页面
						JSONObject returnData = new JSONObject(json.getString("return_data"));
						// A captcha demand only reveals the input row and switches the country
						// row's background here.
						if (returnData.has("code") && returnData.getString("code").equals("need_image_code"))
						{
							Toast.makeText(this.activity.context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
							
							//调整图片验证码输入控件UI显示
							this.activity.countryLayout.setBackgroundResource(R.drawable.selector_oneline_arrow_02_no_margin_left_78);	
							this.activity.captchaLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							//验证设置密码操作
							if(returnData.getString("alert_action").equals("goto_setpassword"))
							{
								AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
								.setMessage(json.getString("return_msg"))
								.setPositiveButton("设置密码", new SetPasswordClickListener2(this))
								.setNegativeButton("取消", null).create();
								dialog.show();
							}
							else if(returnData.getString("alert_action").equals("goto_login"))
							{
								AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
								.setMessage(json.getString("return_msg"))
								.setPositiveButton("直接登录", new GoToLoginClickListener(this))
								.setNegativeButton("取消", null).create();
								dialog.show();
							}
						}
					}
				}
				else
				{
					// Any return_code other than "1" and "0" lands here.
					AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
							.setMessage("提交失败， 请稍后重试！").setPositiveButton("确定", null).create();
					dialog.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// This covers bad JSON, missing keys and errors raised while building the dialogs.
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			//启动新的获取验证码任务
			if (this.activity.captchaHelper.isEnabled())
			{
				// This runs only after a non-null reply and only when the previous captcha request
				// has finished, since that task enables its flag in onPostExecute. The new flag
				// starts disabled, so a second submit cannot start another request until this one
				// completes.
				this.activity.captchaHelper = new VisibilityFlag();
				this.activity.captchaHelper.setEnabled(false);
				
				// showProgress is false, so this check runs without a second loading dialog on top
				// of the form.
				this.activity.captchaTask = new RegisterStep01RequestTask(this.activity, this.activity.context, 
						this.activity.captchaImagePath, this.activity.captchaHelper, false);
				this.activity.captchaTask.execute(new String[0]);
			}
		}
	}
	
	/**
	 * UI线程中执行<br>
	 */
	@Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        
        // Shown before doInBackground starts, and paired with the dismiss in onPostExecute.
        this.loadingDialog.show();
    }
}
