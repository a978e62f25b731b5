/*
 * Saves an occupation entry for the signed-in user by posting it to the server off the UI thread
 * and then applying the reply on the UI thread. onPreExecute shows the loading dialog built in the
 * constructor, doInBackground sends the positional string arguments as a form post, and
 * onPostExecute hides the dialog and branches on the JSON reply's login_state and return_code. The
 * server receives the execute arguments, while the local store is updated from the field copies
 * kept by the constructor, so both must hold the same values.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Like any AsyncTask, an instance can be executed only once, so each save needs a new task.
 */
final class SaveOccupationTask extends AsyncTask<Object, Object, Object>
{
	private LoadingDialog dialog=null;						                //加载进度框
	private EditOccupationInfoActivity activity=null;			            //当前activity指针
	
	private String occupId=null;											//职业信息id
	private String company=null;											//现任职公司
	private String position=null;											//职位
	private String industry=null;											//行业
	private String pservice=null;											//涉及业务
	private String workStart=null;											//任职起始时间
	private String workEnd=null;											//任职结束时间
			
	/**
	 * Keeps the activity for toasts, dialogs, navigation and its dataManager and userSession, and
	 * keeps the occupation fields only for the local update after a successful save.
	 */
	public SaveOccupationTask(EditOccupationInfoActivity activity, 
							          String occupId,
							          String company,
							          String position,
							          String industry,
							          String pservice,
							          String workStart,
							          String workEnd)
	{
		this.activity=activity;
		
		dialog=new LoadingDialog(this.activity);	
		// A touch outside the dialog does not close it, so it stays up until onPostExecute
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setLoadingText("正在保存...");
		
		this.occupId=occupId;
		this.company=company;
		this.position=position;
		this.industry=industry;
		this.pservice=pservice;
		this.workStart=workStart;
		this.workEnd=workEnd;
	}
	
	/**
	 * Returns the response body as text only for HTTP 200; any other status, or any exception,
	 * leaves data null, which onPostExecute reports as a connection failure. For example, a 500
	 * reply and a call with fewer than twelve arguments (an index out of range, caught below) both
	 * end as null.
	 */
	private static String postOccupationInfo(String... params)
	{
		String data=null;
		
		try 
		{
			HttpClient client = new DefaultHttpClient();
	    	HttpPost httpPost = new HttpPost("https://www.api.example/index.php/app/fhappuser1_5/edit_user_login_occup_info");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		    
        	// Indices 0 to 4 carry the login credentials and app identity and 5 to 11 the
        	// occupation fields, so the caller must build its argument array in exactly this
        	// order.
        	nameValuePairs.add(new BasicNameValuePair("account", 	  		 params[0]));//帐号
            nameValuePairs.add(new BasicNameValuePair("encrypt_pwd",  		 params[1]));//加密的密码
            nameValuePairs.add(new BasicNameValuePair("session_id",   		 params[2]));//session_id
            nameValuePairs.add(new BasicNameValuePair("android_token",		 params[3]));//android_token
            nameValuePairs.add(new BasicNameValuePair("app_flag",    		 params[4]));//应用标识
            nameValuePairs.add(new BasicNameValuePair("occup_id",    		 params[5]));//职业信息id
            nameValuePairs.add(new BasicNameValuePair("occup_company",     	 params[6]));//现任职公司
            nameValuePairs.add(new BasicNameValuePair("occup_position",    	 params[7]));//职位
            nameValuePairs.add(new BasicNameValuePair("occup_industry",     	 params[8]));//行业
            nameValuePairs.add(new BasicNameValuePair("occup_pservice",    	 params[9]));//涉及业务
            nameValuePairs.add(new BasicNameValuePair("occup_workstart",    	 params[10]));//任职起始时间
            nameValuePairs.add(new BasicNameValuePair("occup_workend",    	 params[11]));//任职结束时间
            
            // The pairs are form-encoded as UTF-8, so Chinese text in the fields is sent as UTF-8
            // bytes.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            
            HttpResponse response = client.execute(httpPost);
            
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {            	
            	HttpEntity entity = response.getEntity();
            	
     	        data = EntityUtils.toString(entity);
            }           
         }
		
    	catch (Exception e) 
        {
         	e.printStackTrace();
        }  
        
		return data;
    }
	
	@Override
	protected Object doInBackground(Object... params)
	{
		// The cast needs the array handed to execute to be a String[] itself; the result is the
		// body text or null.
		return SaveOccupationTask.postOccupationInfo((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// The dialog is dismissed before any branch, so every outcome below, including a parse
		// error, leaves it hidden.
		String resultData=(String)result;
		
		super.onPostExecute(resultData);
				
		//隐藏进度对话框
		dialog.dismiss();
		
		if(resultData == null)
        {
        	//网络连接失败
        	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }
       else
       {
    	   	try
    	   	{
    	   		// A reply that is not JSON, or lacks login_state or return_code, throws into the
    	   		// catch below and shows the generic access-failure toast.
    	   		JSONObject jsonObject = new JSONObject(resultData);
       			        			
       			//帐号未登录，或者session过时了,需要重新登录
       			if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4"))
       			{
       				// States 0, 3 and 4 each pick their own message, but all three then clear the
       				// stored session and return to MainActivity.
       				if(jsonObject.getString("login_state").equals("0"))
       					Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
       				else if(jsonObject.getString("login_state").equals("3"))
       					Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
       				else if(jsonObject.getString("login_state").equals("4"))
       					Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
       				
					//删除当前用户的会话信息
					activity.dataManager.clearUserSession();
	
					//回到首页面
					Intent intent=new Intent();
					
					intent.putExtra("come_from", "Home");
					// With CLEAR_TOP, an existing MainActivity in the task comes forward and the
					// activities above it are closed; come_from is set to Home for it to read.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					
					activity.startActivity(intent);
					// Finishing also drops this edit screen, so it is not left open over a cleared
					// session.
					activity.finish();
       			}
       			else
       			{
       				//记录新的session_id并且更新全局变量userSession里的session_id
           			if(jsonObject.getString("login_state").equals("2"))
           			{
           				//记录新的session_id并且更新全局变量userSession里的session_id
           				activity.dataManager.updateSessionId(activity.userSession.getUserId(), 
           										jsonObject.getString("session_id"));	
           				// When login_state is 2, the reply's session_id is written to both the
           				// data manager and the in-memory session before return_code is checked, so
           				// it is kept even if the save itself fails.
           				activity.userSession.setSessionId(jsonObject.getString("session_id"));
           			}           			
           			
           			// Only "1" counts as success: the local record, keyed by the session's
           			// account, is updated from the constructor fields and the screen closes. "0"
           			// shows the server's return_msg and any other code a fixed message; in both
           			// cases the screen stays open for another try.
           			if(jsonObject.getString("return_code").equals("1"))
           			{
           				//保存成功
           				Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
           		
           				//将职业信息保存到本地数据库
           				activity.dataManager.updateOccupationInfo(activity.userSession.getAccount(), 
							           		 	      	      occupId,
							           		 	      	      company,
							           		 	      	      position,
							           		 	      	      industry,
							           		 	      	      pservice,
							           		 	      	      workStart,
							           		 	      	      workEnd);
           				
           				//回退
           				activity.finish();
           			}
           			else if(jsonObject.getString("return_code").equals("0"))
           			{
           				//保存失败（显示服务器返回的message[复核错误信息]）
          				new AlertDialog.Builder(activity)
      		              .setTitle("提示")
      		              .setMessage(jsonObject.getString("return_msg"))
      		              .setPositiveButton("确定", null)
      		              .show();
           			}
           			else
           			{
           				//保存失败（显示默认错误信息）
           				new AlertDialog.Builder(activity)
	  		              .setTitle("提示")
	  		              .setMessage("保存失败，请稍后重试！")
	  		              .setPositiveButton("确定", null)
	  		              .show();

           			}
       			}
            }
           	catch(Exception ex)
           	{
           		// Reached by malformed JSON, a missing key, or any exception thrown by the calls
           		// inside the try.
           		ex.printStackTrace();
           		Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
           	}  
       }
	}
		
	@Override
	protected void onPreExecute()
	{
	    // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
	    // request.
	    super.onPreExecute();	
	    
	    //显示进度对话框
	    dialog.show();
	}
}
