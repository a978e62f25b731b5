/*
 * Background task that asks whether an image captcha is needed and reshapes the step-one form to
 * suit. doInBackground calls ApiClient.getImageCode off the main thread, and onPostExecute parses
 * the JSON. When need_image_code is "Y", it shows the captcha row, records the image path, swaps
 * the retry flag and starts a FileTaskThread. Otherwise it hides the row and clears the typed
 * code.
 */
package com.welrafen;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.imagecache.VisibilityFlag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步获取验证码的异步任务
 */
final class RegisterStep01RequestTask extends AsyncTask
{	
	private Context context = null;
	private RegisterStep01Activity activity;
	
	private String countryCode = null;
	private VisibilityFlag imageFlag = null;
	
	private boolean showProgress = false;
	private LoadingDialog loadingDialog = null;
	
	public RegisterStep01RequestTask(RegisterStep01Activity activity, Context context, 
			String countryCode, VisibilityFlag imageFlag, boolean showProgress)
	{
		this.activity = activity;
		this.context = context;
		
		this.countryCode = countryCode;
		this.imageFlag = imageFlag;
		
		this.showProgress = showProgress;
		// The dialog is always built, but it is shown and dismissed only when showProgress is
		// true.
		this.loadingDialog = new LoadingDialog(this.context);
		
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在加载...");
	}
	
	/**
	 * 加载后台数据<br>
	 */
	private static String loadData(String... params)
	{
		String result = null;
		try
		{
			// The params are not used. Any exception turns into null, which onPostExecute reports
			// as a network failure.
			result = ApiClient.getImageCode();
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
		return loadData((String[])params);
	}
	
	/**
	 * 主UI线程中执行<br>
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		String resultString = (String)result;
		super.onPostExecute(resultString);
		
		if (this.showProgress)
		{
			this.loadingDialog.dismiss();
		}
		
		// The flag is enabled before parsing, whatever the outcome. This lets
		// SubmitRegisterStep01Task's isEnabled check start another captcha request later.
		this.imageFlag.setEnabled(true);
		
		if (resultString == null)
		{
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}	
		else
		{	
			try 
			{
				JSONObject json = new JSONObject(resultString);
				
				//获取是否需要图片验证码
				this.activity.needImageCode = json.getString("need_image_code");
				if(this.activity.needImageCode != null && this.activity.needImageCode.equals("Y"))
				{
					//调整图片验证码输入控件UI显示
					this.activity.countryLayout.setBackgroundResource(R.drawable.selector_oneline_arrow_02_no_margin_left_78);	
					this.activity.captchaLayout.setVisibility(View.VISIBLE);
					
					this.activity.captchaImagePath = json.getString("image");
					//重置重试控制信号量
					this.activity.retryHelper.setEnabled(true);
					this.activity.retryHelper = new VisibilityFlag();
					this.activity.retryHelper.setEnabled(false);
					//重置异步任务
					activity.pendingTask = new FileTaskThread(activity, activity.retryHelper, activity.captchaImagePath, countryCode);
					activity.pendingTask.start();
				}
				else
				{
					//调整图片验证码显示
					this.activity.countryLayout.setBackgroundResource(R.drawable.selector_my_bosum_money_60);	
					this.activity.captchaLayout.setVisibility(View.GONE);
					//重置图片验证码显示以及清空图片验证码
					this.activity.captchaImage.setImageResource(R.drawable.selector_body_topbar_search_72);
					this.activity.imageCodeEditText.setText("");
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// A parse failure shows a retry toast and leaves the form as it was.
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 主UI线程中执行<br>
	 */
	@Override
    protected final void onPreExecute()
	{
		super.onPreExecute();
		
		if (this.showProgress)
		{
			this.loadingDialog.show();
		}
    }
}
