/*
 * Deletes one comment on the server in the background and updates DynamicCommentActivity with the
 * outcome. A loading dialog shows from onPreExecute until onPostExecute. The server's JSON reply
 * then either signs the user out, removes the comment from the local list and broadcasts a
 * refresh, or reports the failure.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.definedview.LoadingDialog;

import org.json.JSONObject;

/**
 * 删除评论
 */
final class DeleteCommentTask extends AsyncTask<Object, Object, Object> {
	
	private DynamicCommentActivity activity = null;
	private LoadingDialog loadingDialog = null;
	private String commentId = null;
	
	public DeleteCommentTask(DynamicCommentActivity activity, String deleteCommentId) {
		super();
		this.activity = activity;
		// The dialog is built here, so each task owns its own. Touching outside it does not close
		// it while the request runs.
		this.loadingDialog = new LoadingDialog(this.activity);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setLoadingText("正在删除...");
		this.commentId = deleteCommentId;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.loadingDialog.show();
	}

	@Override
	protected final Object doInBackground(Object... parms) {
		// The cast holds because ConfirmDeleteListener passes a String[] to execute, which Java
		// hands over as the varargs array itself.
		return deleteComment((String[])parms);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String ret = (String)result;
		super.onPostExecute(ret);
		
		this.loadingDialog.dismiss();
		
		// Null means the request threw, because deleteComment catches the exception and returns
		// null.
		if (ret == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject json = new JSONObject(ret);
				
				// Login states 0, 3 and 4 lead to the sign-out branch. Any other state continues,
				// and state 2 also carries a new session id to store.
				if ((!json.getString("login_state").equals("0")) &&
					(!json.getString("login_state").equals("3")) &&
					(!json.getString("login_state").equals("4"))){
				
					if (json.getString("login_state").equals("2")) {
						this.activity.accountHelper.updateSessionId(this.activity.userInfo.getUserId(), json.getString("session_id"));
						this.activity.userInfo.setSessionId(json.getString("session_id"));
					} 
					
					if (json.getString("return_code").equals("1")) {
						// Only the first comment whose id matches is removed. If none matches, the
						// list is unchanged, but the empty check and the broadcast still run.
						for (int i=0; i<this.activity.comments.size(); ++i){
							if (this.activity.comments.get(i).getCommentId().equals(this.commentId)){
								this.activity.comments.remove(i);
								this.activity.adapter.notifyDataSetChanged();
								break;
							}
						}
						if (this.activity.comments.size() == 0){
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyLayout.setVisibility(View.GONE);
						}

						Intent i = new Intent();
					 	i.setAction("refresh_comment_list");
						// Sent only after a successful delete.
						this.activity.sendBroadcast(i);
					} else if (json.getString("return_code").equals("0")) {
			    		new AlertDialog.Builder(this.activity)
			    		.setTitle("提示")
			    		.setMessage(json.getString("return_msg"))
			    		.setPositiveButton("确定", null)
			    		.show();			
					} else {
			    		Toast.makeText(this.activity, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					this.activity.accountHelper.clearLoginInfo();
					
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private static String deleteComment(String... args) {
		String ret = null;
		try {
			ret = HttpUtil.deleteOwnContentComment(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
