package com.welrafen;

import android.os.AsyncTask;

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

final class UpdateContactAccessTask extends AsyncTask {

	public UpdateContactAccessTask(AddMobileContactsActivity currentActivity){
		
		
	}
	
	private static String requestAccessTimeUpdate(String...params){
		String result=null;
		
		try{
			
			HttpClient client=new DefaultHttpClient();
		    String url="https://www.service.example/index.php/app/fhappuser1_5/update_guider_contact_accesstime";
		    HttpPost post=new HttpPost(url);
		    List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		    pairs.add(new BasicNameValuePair("account", params[0]));
		    pairs.add(new BasicNameValuePair("encrypt_pwd", params[1]));
		    pairs.add(new BasicNameValuePair("session_id", params[2]));
		    pairs.add(new BasicNameValuePair("android_token", params[3]));
		    pairs.add(new BasicNameValuePair("app_flag", params[4]));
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
		
		return requestAccessTimeUpdate((String[])params);
		
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
	}
	
}
