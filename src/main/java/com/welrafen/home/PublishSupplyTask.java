/*
 * Runs the supply upload off the UI thread while a loading dialog is shown, then turns the reply
 * into navigation or messages. The constructor captures every form field. doInBackground hands the
 * execute() strings plus those fields to postSupply, which turns any exception into null.
 */
package com.welrafen.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Publishes a supply entry through WelraFenApi.user_post_resource and handles the JSON reply like
 * PublishDynamicTask, but sends no refresh broadcast.
 */
final class PublishSupplyTask extends AsyncTask {
	
    /**
     * The dialog is built here, before execute(), because onPreExecute only shows it.
     */
    public PublishSupplyTask(PublishSupplyInfoActivity activity,String infoType,String contact,String region,String subject,String title,ArrayList picNames,String labels) {
		super();
		this.activity = activity;
		this.progressDialog = new LoadingDialog(this.activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在发布...");
		this.infoType = infoType;
		this.contact = contact;
		this.region = region;
		this.subject = subject;
		this.title = title;
		this.picNames = picNames;
		this.labels = labels;
	}
	
	/**
	 * Any exception from the API call is printed and becomes null, which onPostExecute reports as
	 * a network failure.
	 */
	private String postSupply(String... params)
	{
		try {
			return com.welrafen.activity.WelraFenApi.user_post_resource(params, this.infoType, this.contact, this.region, this.subject, this.title, this.picNames, this.labels);			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private LoadingDialog progressDialog = null;
	private PublishSupplyInfoActivity activity;
    
	private String infoType = null;
	private String contact = null;
	private String region = null;
	private String subject = null;
	private String title = null;
	private ArrayList picNames = null;
	private String labels = null;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return postSupply(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
    @Override
    protected void onPostExecute(Object result) {
    	
        super.onPostExecute((String)result);
        // Dismissing first closes the dialog on every path below, including a parse failure.
        this.progressDialog.dismiss();
        
        if((String) result == null)
        {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }
        else
        {
        	try
        	{
        		// Non-JSON text or a missing login_state or return_code throws JSONException,
        		// which the catch below shows as an access failure.
        		JSONObject object = new JSONObject((String)result);
        		// login_state 0, 3 or 4 drops the stored login and returns to the main activity
        		// without reading return_code.
        		if(object.getString("login_state").equals("0")||object.getString("login_state").equals("3")||object.getString("login_state").equals("4"))
    			{
        			Toast.makeText(this.activity, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
        			this.activity.dataManager.clearLoginInfo();
        			ImageUtils.startMainActivity(this.activity);
    			}
        		else
        		{
        			// On login_state 2 the new session_id is saved and also set on the in-memory
        			// userSession, so the activity keeps its same object instead of reloading it.
        			if(object.getString("login_state").equals("2"))
            		{
        				this.activity.dataManager.updateSessionId(this.activity.userSession.getUserId(), object.getString("session_id"));
        				this.activity.userSession.setSessionId(object.getString("session_id"));
            		}
            		
            		// return_code 1 finishes with RESULT_OK; 0 shows the server's return_msg, and
            		// any other code shows a fixed retry text.
            		if(object.getString("return_code").equals("1"))
            		{
            			Toast.makeText(this.activity, "发布成功", Toast.LENGTH_SHORT).show();
            			
            			this.activity.setResult(Activity.RESULT_OK);
                		this.activity.finish();
        			}
            		else
            		{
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
    	// Shows the dialog on the UI thread before the background work starts.
    	this.progressDialog.show();
    }
}
