/*
 * Posts a personal dynamic as a multipart/form-data request on a background thread and handles the
 * JSON reply on the UI thread. The constructor builds a loading dialog that onPreExecute shows and
 * onPostExecute dismisses. doInBackground copies the execute() arguments into a String array for
 * postDynamic, which writes six session fields, four text fields and one file part per existing
 * picture, then reads the whole reply. A null reply means the request failed; otherwise
 * login_state and return_code choose between logging out, refreshing the session, finishing the
 * activity or showing an error.
 */
package com.welrafen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.SessionInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

final class PublishDynamicTask extends AsyncTask {

	/**
	 * picNames holds file names relative to StoragePaths.personalDynamicDir; null, empty or "null"
	 * entries are tolerated and skipped during upload.
	 */
	public PublishDynamicTask(PublishPersonalDynamicActivity activity,SessionInfo sessionInfo,String content,ArrayList picNames) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在发布...");
		this.userAccount = sessionInfo;
		this.content = content;
		this.picNames = picNames;
	}
	
	/**
	 * params must hold at least four strings, for content, labels, group_ids and activity_id at
	 * indexes 0 to 3. With fewer, params[3] throws inside the try, so the method returns null just
	 * as on a network failure.
	 */
	private String postDynamic(String... params)
	{		
		try
		{

			SessionInfo account = this.userAccount;
			String text = this.content;
			ArrayList picNames = this.picNames;
			String actionURL = "https://www.app-server.example/index.php/app/fhappuser2_1/user_post_content";
			
			URL url = new URL(actionURL);
			String newLine = "\r\n";
			String boundaryPrefix = "--";
			// This boundary must match the one named in the Content-Type header below; every part
			// opens with "--" plus the boundary and CRLF.
			String boundary = "*****";
			
			HttpURLConnection connection =(HttpURLConnection)url.openConnection();;
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			
			// Getting the output stream connects, so every request property must be set before
			// this line.
			DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
			// Each text part is "--*****", CRLF, a Content-Disposition line, an empty line, the
			// value and CRLF.
			String bodyText = "";
		    // 区域号
			bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"region_code\"" + newLine + newLine + account.getSessionId() + newLine;
		    // 用户名
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"account\"" + newLine + newLine + account.getToken() + newLine;
		    // 密码
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"encrypt_pwd\"" + newLine + newLine + account.getDeviceId() + newLine;
		    // 会话id
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"session_id\"" + newLine + newLine + account.getClientVersion() + newLine;
		    // android token
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"android_token\"" + newLine + newLine + account.getAppKey() + newLine;
		    // 标志位
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"app_flag\"" + newLine + newLine + account.getTimestamp() + newLine;
		    // 动态内容
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"content\"" + newLine + newLine + params[0] + newLine;
		    // 划分标签
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"labels\"" + newLine + newLine + params[1] + newLine;
		    // 群组id
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"group_ids\"" + newLine + newLine + params[2] + newLine;
		    // 关联活动信息id
		    bodyText += boundaryPrefix + boundary + newLine + "Content-Disposition: form-data; name=\"activity_id\"" + newLine + newLine + params[3] + newLine;			    		    
		    
		    // getBytes encodes the text parts in the platform default charset, independent of the
		    // Charset request header.
		    outputStream.write(bodyText.getBytes());		
		    
		    // 上传图片
		    for(int i = 0; i < picNames.size(); i++)
		    {
		    	// Entries that are null, empty or "null" are skipped, but the part name keeps the
		    	// list index. For [null, "a.jpg"], the one file is sent as pic_2.
		    	if(picNames.get(i)!=null&&!picNames.get(i).equals("")&&!picNames.get(i).equals("null"))
		    	{
	    			File currentFile = new File(StoragePaths.personalDynamicDir + "/" + (String)picNames.get(i));
			    	// A name whose file is missing from personalDynamicDir is skipped without error.
			    	if(currentFile.exists())
			    	{
				    	// writeBytes emits only the low byte of each char, so these header lines
				    	// go out as single-byte text.
				    	outputStream.writeBytes(boundaryPrefix+boundary+newLine);
				    	outputStream.writeBytes("Content-Type:image/jpg"+newLine);
				        String contentDisposition = "Content-Disposition: form-data; name=\"" + "pic_" + (i + 1) + "\";filename=\""+(String)picNames.get(i) + "\"" + newLine;
				        outputStream.writeBytes(contentDisposition);
				        outputStream.writeBytes(newLine); 
				        FileInputStream fStream = new FileInputStream(currentFile);
				        int bufferSize = 1024;
				        byte[] buffer = new byte[bufferSize];
				        int length = -1;
						while((length = fStream.read(buffer)) != -1)
						  {
							/*将资源放入流里面*/
						      outputStream.write(buffer, 0, length);
						  }
						// CRLF closes the file data before the next boundary line.
						outputStream.writeBytes(newLine);
				        fStream.close();
			    	}
		    	}
		    }

		    // The body ends with the closing delimiter "--*****--" after all parts.
		    outputStream.writeBytes(boundaryPrefix + boundary + boundaryPrefix + newLine);

		    // The body must be flushed before getInputStream, which waits for the server's
		    // response.
		    outputStream.flush();
		    
		    // For HTTP error statuses getInputStream throws, which lands in the catch and yields
		    // null.
		    InputStream stream = connection.getInputStream();
		    StringBuffer buffer = new StringBuffer();
		    while(true)
			{
		    	// Reads until end of stream, appending each byte as one char.
		    	int i = stream.read();
		    	if(i == -1)
		    		break;
		    	buffer.append((char) i);
			}
		    
		    stream.close();
		    
		    outputStream.close();
		    return buffer.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Every exception, from building the URL to reading the reply, becomes null, which
			// onPostExecute reports as a connection failure.
			return null;
		}
	}
	
	private LoadingDialog progressDialog = null;
	private PublishPersonalDynamicActivity activity;
    
	private SessionInfo userAccount = null;	
	private String content = null;
	private ArrayList picNames = null;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// Arrays.copyOf with String[].class throws ArrayStoreException for any non-String
		// argument, so execute() must receive strings only.
		return postDynamic(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
    @Override
    protected void onPostExecute(Object result) {
    	
        // Dismissing before any branch closes the dialog on every outcome, including a failed
        // parse.
        super.onPostExecute((String)result);
        this.progressDialog.dismiss();
        
        // null comes only from postDynamic's catch, meaning any network, I/O or argument failure.
        if((String) result == null)
        {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }
        else
        {
        	try
        	{
        		// Text that is not JSON, or a reply missing login_state or return_code, throws
        		// JSONException and ends in the catch toast.
        		JSONObject object = new JSONObject((String)result);
        		// login_state 0, 3 or 4 clears the stored login and opens the main activity;
        		// return_code is not read in that case.
        		if(object.getString("login_state").equals("0")||object.getString("login_state").equals("3")||object.getString("login_state").equals("4"))
    			{
        			Toast.makeText(activity, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
        			activity.dataManager.clearLoginInfo();
        			ImageUtils.startMainActivity(activity);
    			}
        		else
        		{
            		// login_state 2 carries a new session_id, which is stored for the current
            		// user; userSession is then reloaded so later requests use it.
            		if(object.getString("login_state").equals("2"))
            		{
            			activity.dataManager.updateSessionId(activity.userSession.getUserId(), object.getString("session_id"));  
            			activity.userSession = activity.dataManager.getLoginInfo();
            		}
            		
            		// return_code 1 broadcasts publish_dynamic_refresh_list so listeners can
            		// reload, then finishes with RESULT_OK for the caller.
            		if(object.getString("return_code").equals("1"))
            		{
            			Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
            			Intent data=new Intent();
            			data.setAction("publish_dynamic_refresh_list");
            			activity.sendBroadcast(data);
            			
            			activity.setResult(Activity.RESULT_OK);
            			activity.finish();
        			}
            		else
            		{
            			// return_code 0 shows the server's return_msg; any other code shows a
            			// fixed failure text.
            			if(object.getString("return_code").equals("0"))
                		{
                			new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(object.getString("return_msg"))
                            .setPositiveButton("确定", null).show();
                		}
                		else
                		{
                			new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("发布失败，请稍后重试！")
                            .setPositiveButton("确定", null).show();
                		}
            		}
            		
        		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        	}
       	}
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	// Runs on the UI thread before doInBackground starts.
    	this.progressDialog.show();
    }
}
