/*
 * Posts the step-two registration form directly over HTTP and routes the user by the JSON reply.
 * The caller must execute it with five strings in this order: region code, mobile, code, password,
 * app flag. The body is kept only for status 200. On "1" it opens step three with the
 * constructor's values. On "0" it alerts return_msg, and any other code gets a generic alert.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.welrafen.definedview.LoadingDialog;

final class SubmitRegisterStep02Task extends AsyncTask
{
	private RegisterStep02Activity activity;
	
	private LoadingDialog loadingDialog = null;
	/**
	 * These constructor values feed only the step-three intent. The POST body comes from execute's
	 * params, so both must describe the same registration.
	 */
	private String regionCode = null;
	private String mobile = "";
	private String password = "";
	private String code = "";
	
	/**
	 * 构造提交第二步注册信息的任务
	 * @param activity 第二步页面
	 * @param regionCode 国家代码
	 * @param mobile 手机号
	 * @param password 密码
	 * @param code 验证码
	 */
	public SubmitRegisterStep02Task(RegisterStep02Activity activity, String regionCode, 
			String mobile, String password, String code)
	{
		this.activity = activity;
		
		this.loadingDialog = new LoadingDialog(this.activity);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setMessage("正在提交...");
		
		this.regionCode = regionCode;
		this.mobile = mobile;
		this.password = password;
		this.code = code;
	}
	
	/**
	 * 发送HTTP请求<br>
	 */
	private static String postRegistration(String... params)
	{
		String data = null;
		
		try
		{
			//第二步注册
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://www.server.example/index.php/app/fhappuser2_1/sign_step_two");
			
			//下面设置httppost模拟page的post
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The indexes are fixed, so fewer than five params throws
			// ArrayIndexOutOfBoundsException, which is caught below and returns null. The code
			// comes before the password here, the reverse of the constructor's order.
			nvps.add(new BasicNameValuePair("region_code", params[0]));
            nvps.add(new BasicNameValuePair("mobile", params[1]));
            nvps.add(new BasicNameValuePair("code", params[2]));
            nvps.add(new BasicNameValuePair("password", params[3]));
            nvps.add(new BasicNameValuePair("app_flag", params[4]));
            // UTF-8 encoding keeps non-ASCII values intact in the form body.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            
            //执行发送post请求
        	HttpResponse response = httpClient.execute(httpPost);
        	// Any status other than 200 leaves data null, which onPostExecute reports just like a
        	// network failure.
        	if(response.getStatusLine().getStatusCode() == 200)
    		{
        		// EntityUtils.toString uses the entity's declared charset and falls back to
        		// ISO-8859-1 when none is given.
        		data = EntityUtils.toString(response.getEntity());
    		}
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 后台线程中执行<br>
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
		return postRegistration((String[])params);
	}
	
	/**
	 * UI线程中执行<br>
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		String resultString = (String)result;
		super.onPostExecute(resultString);
		
		// The dialog is dismissed first so every outcome clears it.
		this.loadingDialog.dismiss();
		
		if (resultString == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				//解析返回信息
				JSONObject json = new JSONObject(resultString);
				//提交成功
				if(json.getString("return_code").equals("1"))
				{
					Intent intent = new Intent();
					intent.putExtra("country_code", this.regionCode);
					intent.putExtra("mobile", this.mobile);
					// The password and code are forwarded to step three together with the region
					// code and mobile.
					intent.putExtra("password", this.password);
					intent.putExtra("code", this.code);
					intent.setClass(this.activity, RegisterStep03Activity.class);
					this.activity.startActivity(intent);
				}
				//提交失败添加错误操作
				else if(json.getString("return_code").equals("0"))
				{
					//直接提示错误信息
					AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
					.setMessage(json.getString("return_msg"))
					.setPositiveButton("确定", null).create();
					dialog.show();	
				}
				else
				{
					// This covers return_code values other than "1" and "0".
					AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("提示")
							.setMessage("提交失败， 请稍后重试！").setPositiveButton("确定", null).create();
					dialog.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Reached on malformed JSON or a missing return_code or return_msg.
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
        
        this.loadingDialog.show();
    }
}
