/*
 * Sends a friend request in the background for the contact at a given position in
 * activity.contactsAdapter, with a loading dialog shown from onPreExecute until onPostExecute. The
 * JSON reply's login_state can log the user out or refresh the session id, and return_code then
 * picks the message; on success the contact is marked V in both contactIndexMap and the list.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.ContactInfo;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class FriendRequestByPositionTask extends AsyncTask<Object,Object,Object> {

	
	private AddMobileContactsActivity activity = null;
    private LoadingDialog dialog = null;
    private SessionInfo account = null;
    /**
     * Index into activity.contactsAdapter.getContacts(), read only once the reply arrives, so the
     * list must still hold this contact at that index.
     */
    private int position;
    
    public FriendRequestByPositionTask(AddMobileContactsActivity activity,SessionInfo a, int position) {
        this.activity = activity;
        this.dialog = new LoadingDialog(this.activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLoadingText("正在发送好友请求...");
        this.account = a;
        this.position = position;
    }
    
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
	    // The cast needs execute to have received a String[] array itself; separate string
	    // arguments arrive as an Object[] and the cast throws ClassCastException.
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
                // login_state 0, 3 or 4 clears the stored login and returns to MainActivity with
                // CLEAR_TOP, finishing this screen without reading return_code.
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
        			if (obj.getString("login_state").equals("2")) {
    					this.activity.session.updateSessionId(this.activity.credentials.getUserId(), obj.getString("session_id"));
    					this.activity.credentials = this.activity.session.getLoginInfo();
        			}
        			
        			if(obj.getString("return_code").equals("1")) {
	            		Toast.makeText(activity, "好友请求发送成功", Toast.LENGTH_SHORT).show();
	            		// V is the status ContactsListAdapter renders as the pending label, so the
	            		// row changes once notifyDataSetChanged runs.
	            		activity.contactIndexMap.put(((ContactInfo)this.activity.contactsAdapter.getContacts().get(position)).getUserId(), "V");
	            		((ContactInfo)this.activity.contactsAdapter.getContacts().get(position)).setFriendStatus("V");
	            		this.activity.contactsAdapter.notifyDataSetChanged();
	            		
	            	}else if(obj.getString("return_code").equals("0")) {
	            		Toast.makeText(this.activity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
	            	}else{
	            		Toast.makeText(this.activity, "好友请求发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
	            	}					
        		}
        	}catch(Exception e) {
        		// getString throws on a missing key and a stale position throws on the list
        		// lookup; both end here with a generic failure message.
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
