/*
 * Sends a delete request for a news item's own content or comment off the UI thread, then updates
 * the details screen from the JSON reply. The constructor builds a loading dialog, onPreExecute
 * shows it, doInBackground turns the arguments into Strings and calls HttpUtil, and onPostExecute
 * closes it and reads the reply. The reply's login_state decides whether the stored login is
 * dropped, the session id renewed, or nothing changes. Its return_code then decides whether to
 * reload the page or show a message. The task reads and writes fields of the owning activity.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class DeleteNewsTask extends AsyncTask {

	/**
	 * Owning screen; onPostExecute reads its credentials, accountHelper, newsId and webView, and
	 * may finish it.
	 */
	private BosumNewsDetailsActivity detailsActivity = null;
	private LoadingDialog progressDialog = null;
	
	public DeleteNewsTask(BosumNewsDetailsActivity activity) {
		detailsActivity = activity;
        // Built in the constructor from the activity context, so the task must be created while
        // that activity is alive.
        progressDialog = new LoadingDialog(detailsActivity);
        progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.setMessage("正在删除...");
	}

	/**
	 * Swallows any exception and returns null, so a thrown error and a null reply both reach the
	 * null branch of onPostExecute.
	 */
	private static String requestDelete(String... postInfo) {
        String result = null;
        try {
            result = HttpUtil.deleteOwnContentComment(postInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}
	     	
	@Override
    protected final Object doInBackground(Object... postInfo) {
      // The raw AsyncTask passes arguments as Object[]; Arrays.copyOf with String[].class copies
      // them into a String[] and throws ArrayStoreException if any argument is not a String, such
      // as execute("a", 5).
      return requestDelete(java.util.Arrays.copyOf(postInfo, postInfo.length, String[].class));
    }

    @Override
	protected final void onPostExecute(Object result) {

        super.onPostExecute( (String)result);
        // Dismissed before any branch, so the dialog closes on every outcome, including the null
        // and exception paths.
        progressDialog.dismiss();
      
	    if (result==null) {
	    	Toast.makeText(detailsActivity,"网络连接失败，请检查网络配置",Toast.LENGTH_SHORT).show();
	    } else {
	    	
	        try {
	    	  
	    	  // getString throws JSONException when a key is missing, which lands in the catch
	    	  // below and shows its toast.
	    	  JSONObject jsonData = new JSONObject( (String) result);
	    	  // Login states 0, 3 and 4 clear the stored login, bring MainActivity back with
	    	  // FLAG_ACTIVITY_CLEAR_TOP and finish this screen; return_code is not read on this
	    	  // path.
	    	  if(jsonData.getString("login_state").equals("0")
	    	     ||jsonData.getString("login_state").equals("3")
	    		 ||jsonData.getString("login_state").equals("4")) {	
	    		   detailsActivity.accountHelper.clearLoginInfo();
		           Intent intent = new Intent();
		    	   intent.putExtra("come_from","Home");
		           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		           intent.setClass(detailsActivity, MainActivity.class);
		           detailsActivity.startActivity(intent);
                   detailsActivity.finish(); 	    		   
	    	  } else {
	    	      
   		
		    	 // State 2 carries a new session_id, written to both accountHelper and credentials
		    	 // before postParams is built, so the reload below sends the new id.
		    	 if(jsonData.getString("login_state").equals("2")){
			       
				    detailsActivity.accountHelper.updateSessionId(detailsActivity.credentials.getUserId(),
					                                jsonData.getString("session_id"));
				    detailsActivity.credentials.setSessionId(jsonData.getString("session_id"));
			     }
				 
				 // if request succeeded
				 
		    	 if (jsonData.getString("return_code").equals("1")) {
		    	    
			        // On return_code 1, the details page is posted again in webView with the
			        // current credentials and the activity's newsId.
			        String postAccount = detailsActivity.credentials.getAccount();
			        String postPwd = detailsActivity.credentials.getEncryptPwd();
			        String postSession = detailsActivity.credentials.getSessionId();
			        String postToken = detailsActivity.credentials.getAndroidToken();
	        
					String postParams = " content_id="+ detailsActivity.newsId
                                        + "&account=" + postAccount 
					                    +"&encrypt_pwd="+ postPwd
					                    +"&app_flag=welrafen"
	                                    + "&android_token="+postToken
					                    +"&session_id="+ postSession;

				  
					detailsActivity.webView.postUrl("https://www.news-service.example/index.php/app/appuser/news_details_android_v101", postParams.getBytes());
	    		     
		     	  } else if(jsonData.getString("return_code").equals("0")) {
		    	     
		    		// Code 0 shows the server's return_msg; any other code falls to the fixed
		    		// message below.
		    		Toast.makeText(detailsActivity, jsonData.getString("return_msg"), Toast.LENGTH_SHORT).show();
		    		  
		    	  } else {
		    		
					Toast.makeText(detailsActivity,"发送失败，请稍后重试！",Toast.LENGTH_SHORT).show();

		    	  }	    		    
	    	  }
			  
		      } catch (Exception e) {
			     // Reached on malformed JSON or a missing key, after the dialog is already
			     // dismissed.
			     e.printStackTrace();
			     Toast.makeText(detailsActivity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		     }
	     }
	}
	
	@Override
	protected final void onPreExecute() {

	     super.onPreExecute();
		 // Shown before doInBackground starts and closed only in onPostExecute.
		 progressDialog.show();
	}
}
