package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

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

final class FollowGroupsTask extends AsyncTask {

	private AttentGroupActivity activity;
	private LoadingDialog progressDialog=null;
	
	public FollowGroupsTask(AttentGroupActivity currentActivity){
		
		activity=currentActivity;
		progressDialog=new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在提交...");
		
	}
	private static String requestFollowGroups(String...params){
		
		String result=null;
		
		try{
			
			HttpClient client=new DefaultHttpClient();
		    String url="https://www.service.example/index.php/app/fhappuser1_5/follow_recommend_groups";
		    HttpPost post=new HttpPost(url);
		    List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		    pairs.add(new BasicNameValuePair("account", params[0]));
		    pairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
		    pairs.add(new BasicNameValuePair("session_id", params[2]));
		    pairs.add(new BasicNameValuePair("android_token", params[3]));
		    pairs.add(new BasicNameValuePair("app_flag", params[4]));
		    pairs.add(new BasicNameValuePair("group_ids", params[5]));
		    post.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
			HttpResponse response=client.execute(post);
			
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				
				result=EntityUtils.toString(response.getEntity());
				
			}
		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
		
		return result;
	}
	@Override
	protected Object doInBackground(Object... params) {
		
		return requestFollowGroups((String[])params);
		
	}
	@Override
	protected void onPostExecute(Object result) {
		
		String json = (String)result;
		super.onPostExecute(json);
		progressDialog.dismiss();
		
		if(json==null){
			
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
		}else{
			
			try{
				
	    		JSONObject object=new JSONObject(json);
	    		if(object.getString("login_state").equals("0")||object.getString("login_state").equals("3")
	    				||object.getString("login_state").equals("4")){
	    			   if(object.getString("login_state").equals("0")){
	    				   Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
	    			   }else if(object.getString("login_state").equals("3")){
	    				   Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
	    			   }else if(object.getString("login_state").equals("4")){
	    				   Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
	    			   }
	    			   activity.contactDataManager.clearLoginInfo();
	    			   Intent intent = new Intent();
	    			   intent.putExtra("come_from", "JoinGroup");
	    			   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			   intent.setClass(activity, MainActivity.class);
	    			   activity.startActivity(intent);
	    			   activity.finish();
	    		  }else{
	    			  
	    			  if(object.getString("login_state").equals("2")){
	    					activity.contactDataManager.updateSessionId(activity.userSession.getUserId(), object.getString("session_id"));//刷新session
	    					activity.userSession.setSessionId(object.getString("session_id"));
	    				}
	    				
	    				if(object.getString("return_code").equals("1")){
	    					   Intent intent=new Intent();
	    					   intent.setClass(activity, AddMobileContactsActivity.class);
	    					   activity.startActivity(intent);
	    					   activity.finish();
	    				}else if(object.getString("return_code").equals("0")){
	    					   
	    					   Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
	    					  
	    				}else{
	    					   
	    					   Toast.makeText(activity, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	    					  
	    				}
	    		  	}
	    		}catch(Exception e){
	    			
	    			e.printStackTrace();
	    			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
	    			
	    		}
		}
		
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
		
	}
	
}
