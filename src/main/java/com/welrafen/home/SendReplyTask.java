/*
 * Posts a reply to a user comment off the UI thread and updates the details screen from the JSON
 * reply. The constructor prepares a loading dialog that onPreExecute shows and onPostExecute
 * closes. doInBackground converts the arguments to Strings for HttpUtil.replyUserComments.
 * login_state in the reply either clears the stored login and leaves the screen, renews the
 * session id, or keeps it. On return_code 1 the input is cleared, commentMode goes back to
 * "comment" and the page reloads; otherwise a toast is shown.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendReplyTask extends AsyncTask {

	/**
	 * Owning screen; after the reply this task changes its commentInput and commentMode, updates
	 * its credentials, and may finish it.
	 */
	private BosumNewsDetailsActivity activity = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Login state passed in at creation; read only on success to decide whether to reset the input
	 * and commentMode.
	 */
	private UserSession userState = null;
	
	public SendReplyTask(BosumNewsDetailsActivity activity, UserSession state) {
		this.activity = activity;
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.setMessage("正在发送...");
	    userState = state;
	}

	/**
	 * Exceptions are printed and turned into null, so onPostExecute sees them as a failed
	 * connection.
	 */
	private static String requestReply(String... postInfo) {
        String result = null;
        try {
      	    result = HttpUtil.replyUserComments(postInfo);	
        } catch (Exception e) {
	         e.printStackTrace();
        }
        return result;
	}
	     	
	@Override
    protected final Object doInBackground(Object... postInfo) {
      // Raw AsyncTask arguments arrive as Object[]; they are copied into String[], and a
      // non-String argument makes copyOf throw ArrayStoreException.
      return requestReply(java.util.Arrays.copyOf(postInfo, postInfo.length, String[].class));
    }

    @Override
	protected final void onPostExecute(Object result) {

        super.onPostExecute( (String)result);
        // Dismissed before branching, so no outcome leaves the dialog open.
        progressDialog.dismiss();
      
	    if (result==null) {
	    	Toast.makeText(activity,"网络连接失败，请检查网络配置",Toast.LENGTH_SHORT).show();
	    } else {
	    	
	        try {
	    	  
	    	  // A missing login_state, return_code, session_id or return_msg makes getString throw
	    	  // into the catch below.
	    	  JSONObject jsonData = new JSONObject( (String) result);
	    	  // States 0, 3 and 4 clear the login, return to MainActivity with
	    	  // FLAG_ACTIVITY_CLEAR_TOP and finish this screen; return_code is skipped.
	    	  if(jsonData.getString("login_state").equals("0")
	    	     ||jsonData.getString("login_state").equals("3")
	    		 ||jsonData.getString("login_state").equals("4")) {	
	    		   activity.accountHelper.clearLoginInfo();
		           Intent intent = new Intent();
		    	   intent.putExtra("come_from","Home");
		           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		           intent.setClass(activity, MainActivity.class);
		           activity.startActivity(intent);
                   activity.finish(); 	    		   
	    	  } else {
	    	      
   		
		    	 // State 2 stores the new session_id in accountHelper and credentials first, so
		    	 // getSessionId below returns it for the reload.
		    	 if(jsonData.getString("login_state").equals("2")){
			       
				    activity.accountHelper.updateSessionId(activity.credentials.getUserId(),
					                         jsonData.getString("session_id"));
				    activity.credentials.setSessionId(jsonData.getString("session_id"));
			     }
				 
				 // if request succeeded
				 
		    	 if (jsonData.getString("return_code").equals("1")) {
		    		 
		    	    // Only when logged in, the input is emptied, its hint restored and commentMode
		    	    // reset to "comment", so the next send is a comment, not a reply.
		    	    if(userState.isLoggedIn()) {
		    	    	  activity.commentInput.setHint(activity.getResources().getString(R.string.comment_here));
		    	    	  activity.commentInput.setText("");
		    	    	  activity.commentMode = "comment";
		    	    }
			        String postAccount = activity.credentials.getAccount();
			        String postPwd = activity.credentials.getEncryptPwd();
			        String postSession = activity.credentials.getSessionId();
			        String postToken = activity.credentials.getAndroidToken();
	        
					// Then the details page is posted again in webView with the current account
					// fields and newsId.
					String postParams = " content_id="+ activity.newsId
                                        + "&account=" + postAccount 
					                    +"&encrypt_pwd="+ postPwd
					                    +"&app_flag=welrafen"
	                                    + "&android_token="+postToken
					                    +"&session_id="+ postSession;

				  
					activity.webView.postUrl("https://www.news-service.example/index.php/app/appuser/news_details_android_v101", postParams.getBytes());
	    		     
		     	  } else if(jsonData.getString("return_code").equals("0")) {
		    	     
		    		// return_code 0 shows the server's return_msg; other codes show the fixed
		    		// failure toast.
		    		Toast.makeText(activity, jsonData.getString("return_msg"), Toast.LENGTH_SHORT).show();
		    		  
		    	  } else {
		    		
					Toast.makeText(activity,"发送失败，请稍后重试！",Toast.LENGTH_SHORT).show();

		    	  }	    		    
	    	  }
			  
		      } catch (Exception e) {
			     e.printStackTrace();
			     // Covers malformed JSON and missing keys, after the dialog has closed.
			     Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		     }
	     }
	}
	
	@Override
	protected final void onPreExecute() {

	     super.onPreExecute();
		 // Shown before doInBackground runs, on the UI thread.
		 progressDialog.show();
	}
}
