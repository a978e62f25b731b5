/*
 * Deletes one of the user's own comments on a background thread and then updates the comment
 * screen. The constructor builds a loading dialog that ignores taps outside it. onPreExecute shows
 * that dialog, doInBackground sends the delete request, and onPostExecute dismisses it and reads
 * the JSON reply. Login states "0", "3" and "4" clear the stored login and return to the main
 * screen, while state "2" stores a renewed session id first. On return code "1" the matching
 * comment leaves the activity's list, the empty view is toggled and a "refresh_comment_list"
 * broadcast is sent.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.CommentItem;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class CommentDeleteTask extends AsyncTask
{
	private LoadingDialog loadingDialog = null;
	/**
	 * Held by this field from construction onward, so reassigning the activity's sessionInfo later
	 * does not change the session this task sends.
	 */
	private SessionInfo apiSession = null;
	private String commentId = null;
	private DynamicCommentActivity activity;

	public CommentDeleteTask(DynamicCommentActivity a, SessionInfo s, String id)
	{
		//---------------------------------------------------------------------------
		super();
		this.activity = a;
		loadingDialog = new LoadingDialog(this.activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在删除...");
		this.apiSession = s;
		this.commentId = id;
		//---------------------------------------------------------------------------
	}

	/**
	 * Any exception from the API call is printed and becomes a null result, which onPostExecute
	 * reports as a connection failure.
	 */
	private String requestDelete(String... args)
	{
		String result = null;
		//---------------------------------------------------------------------------
		try
		{
			result = WelraFenApi.user_delete_own_content_comment(this.apiSession, args);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		//---------------------------------------------------------------------------
		return result;
	}
	@Override
	protected final Object doInBackground(Object... params)
	{
		// execute(new String[]{ id }) passes that array itself as params, so the cast succeeds; a
		// call with a plain Object[] would throw here.
		return requestDelete((String[])params);
	}
	@Override
	protected final void onPostExecute(Object result)
	{
		//---------------------------------------------------------------------------
		super.onPostExecute((String)result);
		//---------------------------------------------------------------------------
		this.loadingDialog.dismiss();
		//---------------------------------------------------------------------------
		if((String)result == null)
		{
			// A null result means the request threw or returned nothing.
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				// Bad JSON or a missing key anywhere below jumps to the catch and shows a generic
				// failure toast.
				final JSONObject jsonLogin = new JSONObject((String)result);
				//---------------------------------------------------------------------------
				if((jsonLogin.getString("login_state").equals("0")) || (jsonLogin.getString("login_state").equals("3")) || (jsonLogin.getString("login_state").equals("4")))
				{
					Toast.makeText(this.activity, jsonLogin.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.dbHelper.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				}
				else
				{
					if(jsonLogin.getString("login_state").equals("2"))
					{
						// The renewed id is stored under the current user and reloaded into the
						// activity, and the delete result is still processed below.
						this.activity.dbHelper.updateSessionId(this.activity.sessionInfo.getUserId(), jsonLogin.getString("session_id"));
						this.activity.sessionInfo = this.activity.dbHelper.getSessionInfo();
					}
					//---------------------------------------------------------------------------
					if(jsonLogin.getString("return_code").equals("1"))
					{
						// Only the first comment with a matching id is removed, and the loop stops
						// at once, so the index shift caused by remove never matters.
						for(int i = 0; i < this.activity.commentList.size(); i++)
						{
							CommentItem item = (CommentItem)this.activity.commentList.get(i);
							if(item.getCommentId().equals(this.commentId))
							{
								this.activity.commentList.remove(i);
								this.activity.commentAdapter.notifyDataSetChanged();
								break;
							}
						}
						// For example, deleting the last remaining comment leaves size 0 and shows
						// the empty view.
						if(this.activity.commentList.size() == 0)
						{
							this.activity.emptyView.setVisibility(View.VISIBLE);
						}
						else
						{
							this.activity.emptyView.setVisibility(View.GONE);
						}
						Intent intent = new Intent();
						// Notifies any receiver registered for this action that the comments have
						// changed.
						intent.setAction("refresh_comment_list");
						this.activity.sendBroadcast(intent);
					}
					else if(jsonLogin.getString("return_code").equals("0"))
					{
						// Return code "0" shows the server's message in a dialog that needs a tap,
						// and any other code gets a generic toast.
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(jsonLogin.getString("return_msg")).setPositiveButton("确定", null).show();
					}
					else
					{
						Toast.makeText(this.activity, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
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
	protected final void onPreExecute()
	{
		//---------------------------------------------------------------------------
		super.onPreExecute();
		//---------------------------------------------------------------------------
		this.loadingDialog.show();
	}
}
