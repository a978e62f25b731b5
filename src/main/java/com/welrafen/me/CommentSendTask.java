/*
 * Posts a comment in the background while a modal loading dialog is shown, then handles the JSON
 * reply on the UI thread. Login states 0, 3 and 4 clear the stored login and return to the main
 * activity. State 2 stores a new session id before the result is read. On return code 1 it resets
 * the comment box and bumps the comment count of the matching dynamic item.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

final class CommentSendTask extends AsyncTask {
	private MyDynamicActivity activity;
	private LoadingDialog progressDialog = null;
	private VisibilityFlag commentTarget = null;
	private SessionInfo request = null;
	private String commentId = null;
	
	public CommentSendTask(MyDynamicActivity activity,VisibilityFlag commentTarget,SessionInfo request, String commentId) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("正在发送...");
        this.commentTarget = commentTarget;
        this.request = request;
        this.commentId = commentId;
	}
	
	@Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }
	
	@Override
    protected final Object doInBackground(Object... args) {
        // The arguments must be passed to execute as a String[] array. A varargs call such as
        // execute("a", "b") builds an Object[], and this cast then throws.
        return postComment((String[]) args);
    }
	
	@Override
    protected final void onPostExecute(Object result) {
        String json = (String) result;
        super.onPostExecute(json);
        this.progressDialog.dismiss();
        // A null reply means postComment caught an exception, and it is reported as a network
        // failure.
        if (json == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject o = new JSONObject(json);

                if (o.getString("login_state").equals("0") ||
                		o.getString("login_state").equals("3") ||
                		o.getString("login_state").equals("4")) {
                    Toast.makeText(this.activity, o.getString("login_msg"), Toast.LENGTH_SHORT).show();
    				activity.userDao.clearLoginInfo();
                    ImageUtils.startMainActivity(this.activity);
                } else {
                	// The session is refreshed first so that the updated sessionInfo is in place
                	// before the return code is handled.
                	if(o.getString("login_state").equals("2")){
                		activity.userDao.updateSessionId(activity.sessionInfo.getUserId(), o.getString("session_id"));
        				activity.sessionInfo = activity.userDao.getSessionInfo();
                	}
                    if (o.getString("return_code").equals("1")) {
                        // The hint and text are reset only when commentTarget is enabled.
                        if(commentTarget.isEnabled()){
                        	this.activity.commentEdit.setHint(this.activity.getResources().getString(R.string.comment_content_hint));// 根据评论对象显示提示语句
                        	this.activity.commentEdit.setText("");
                        }
                        // Every item whose id equals commentId is bumped. The count is kept as a
                        // string, so "4" becomes "5". A count that is not a number throws, and the
                        // catch below shows the generic failure toast.
                        for(int i=0;i<activity.dynamicList.size();i++){
                        	if(((DynamicItem) activity.dynamicList.get(i)).getId().equals(commentId)){
                        		((DynamicItem) activity.dynamicList.get(i)).setCommentCounts((Integer.parseInt(((DynamicItem) activity.dynamicList.get(i)).getCommentCounts())+1)+"");
                        		activity.dynamicAdapter.notifyDataSetChanged();
                        	}
                        }
                    }else if (o.getString("return_code").equals("0")) {
                        Toast.makeText(this.activity, o.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    }else{
                    	Toast.makeText(this.activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any exception from the API call is printed and turned into a null result, which
     * onPostExecute treats as a lost connection.
     */
    private String postComment(String... commentIdAndContent){
    	String json = null;
        try {
            json = WelraFenApi.user_post_comments_comment(request, commentIdAndContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
