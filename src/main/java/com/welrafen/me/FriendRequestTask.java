/*
 * Sends a friend request in the background for one user id, with a loading dialog shown from
 * onPreExecute until onPostExecute. The JSON reply's login_state can log the user out or refresh
 * the session, and return_code then picks the message; on success the user is marked V in
 * contactIndexMap and the search adapter is refreshed.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class FriendRequestTask extends AsyncTask<Object,Object,Object> {

	
	private AddMobileContactsActivity activity = null;
    private LoadingDialog dialog = null;
    private SessionInfo account = null;
    private String userId = null;
    
    public FriendRequestTask(AddMobileContactsActivity activity,SessionInfo a, String userId) {
        this.activity = activity;
        this.dialog = new LoadingDialog(this.activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLoadingText("正在发送好友请求...");
        this.account = a;
        this.userId = userId;
    }
    
    /**
     * Any exception from the call is printed and turned into a null reply, which onPostExecute
     * reports as a connection failure.
     */
    private String sendRequest(String... params) {
		String responseText = null;
		try{
			responseText = WelraFenApi.friend_apply_send(this.account,params);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return responseText;
	}
	@Override
	protected Object doInBackground(Object... params) {
	    // Same precondition: execute must receive a String[] array, or the cast throws.
	    return this.sendRequest((String[])params);
	}

	@Override
    protected void onPostExecute(final Object result) {
        final String responseText = (String)result;
        super.onPostExecute(responseText);
        this.dialog.dismiss();
        if(responseText == null){
        	Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        }else{
        	try{
        		JSONObject obj = new JSONObject(responseText);
                // States 0, 3 and 4 end the session: the stored login is cleared and MainActivity
                // is brought to the top before this screen finishes.
                if (obj.getString("login_state").equals("0") || obj.getString("login_state").equals("3")
            			|| obj.getString("login_state").equals("4")) {
        			this.activity.session.clearLoginInfo();
    				Intent intent = new Intent();
    				intent.putExtra("come_from", "Home");
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.setClass(activity, MainActivity.class);
    				activity.startActivity(intent);
    				this.activity.finish();
        		}else{
        			// State 2 supplies a new session_id, stored before return_code is read.
        			if (obj.getString("login_state").equals("2")) {
    					this.activity.session.updateSessionId(this.activity.credentials.getUserId(), obj.getString("session_id"));
    					this.activity.credentials = this.activity.session.getLoginInfo();
        			}
        			
        			if(obj.getString("return_code").equals("1")) {
	            		Toast.makeText(activity, "好友请求发送成功", Toast.LENGTH_SHORT).show();
	            		activity.contactIndexMap.put(this.userId, "V");
	            		// The refresh runs only when the search adapter exists and the activity's
	            		// cursor is still open, since rebinding rows reads from that cursor.
	            		if(null != this.activity.searchAdapter && null != activity.cursor && !activity.cursor.isClosed()) {
	            			this.activity.searchAdapter.notifyDataSetChanged();
	            		}
	            	}else if(obj.getString("return_code").equals("0")) {
	            		Toast.makeText(this.activity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
	            	}else{
	            		Toast.makeText(this.activity, "好友请求发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	            	}					
        		}
        	}catch(Exception e) {
        		// Malformed JSON or a missing key, which getString rejects, lands here.
        		e.printStackTrace();
    			Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        	}
        }
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog.show();
    }
}
