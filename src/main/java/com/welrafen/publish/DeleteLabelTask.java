/*
 * Sends one delete-label request off the main thread and, on success, removes the label locally.
 * The params array is what gets sent; the id given at construction is what is matched in allLabels
 * after the reply. onPostExecute dismisses the loading dialog and handles login_state like the
 * other label tasks. On return_code 1 it drops the label from allLabels, and from selectedLabels
 * if it was chosen, then redraws.
 */
package com.welrafen.publish;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import org.json.JSONObject;

final class DeleteLabelTask extends AsyncTask
{

	private SelectLabelActivity activity;
	private String labelId;
	private SessionInfo session;

	public DeleteLabelTask(SelectLabelActivity activity,
			SessionInfo session, String labelId)
	{
		super();
		this.session = null;
		this.labelId = null;
		this.activity = activity;
		this.session = session;
		this.labelId = labelId;
	}

	/**
	 * A failed call is printed and returns null, which is shown to the user as a connection
	 * failure.
	 */
	private String requestDeleteLabel(String params[])
	{
		String response = null;
		try
		{
			response = WelraFenApi.del_custom_label(session, params);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return response;
	}

	protected final Object doInBackground(Object params[])
	{
		return requestDeleteLabel((String[]) params);
	}

	protected final void onPostExecute(Object result)
	{
		String response = (String) result;
		super.onPostExecute(response);
		if (activity.loadingDialog != null
				&& activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
		if (response == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			return;
		}
		try
		{
			JSONObject json = new JSONObject(response);
			// login_state 0, 3 or 4 clears the stored logins and opens the main activity instead
			// of applying the result.
			if (json.getString("login_state").equals("0")
					|| json.getString("login_state").equals("3")
					|| json.getString("login_state").equals("4"))
			{
				Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT)
						.show();
				activity.sessionManager.clearLoginUsers();
				ImageUtils.startMainActivity(activity);
				return;
			}
			// login_state 2 brings a new session id, which is stored before the result is applied.
			if (json.getString("login_state").equals("2"))
			{
				activity.sessionManager.updateSessionToken(
						activity.session.getUserId(), json
								.getString("session_id"));
				activity.session = activity.sessionManager
						.getLoginAccount();
			}
			if (json.getString("return_code").equals("1"))
			{
				Toast.makeText(activity, "删除标签成功", Toast.LENGTH_SHORT).show();
				int i = 0;
				do
				{
					if (i >= activity.allLabels.size())
					{
						break;
					}
					// Matches on id, which is stored in first. Only the first match is removed.
					if (((Record) activity.allLabels.get(i))
							.getFirst() != null
							&& labelId
									.equals(((Record) activity.allLabels
											.get(i)).getFirst()))
					{
						Record label = (Record) activity.allLabels
								.get(i);
						// The inner loop leaves j at the matching selection index, so remove(j)
						// takes that entry. With no match, j equals the size and nothing is
						// removed.
						boolean selected=false;
						int j = 0;
						do
						{
							if (j >= activity.selectedLabels
									.size())
							{
								break;
							}
							String selectedName = ((Record) activity.selectedLabels
									.get(j)).getSecond();
							// The selection is matched by name, since its entries may be other
							// objects than those in allLabels.
							if (label.getSecond() != null
									&& label.getSecond().equals(selectedName))
							{
								selected = true;
								break;
							}
							j++;
						} while (true);
						// Dropping the entry from selectedLabels matters. renderLabels reinserts
						// any selected label missing from the list, so the deleted label would
						// otherwise reappear.
						if (selected)
						{
							activity.selectedLabels.remove(j);
						}
						activity.allLabels.remove(i);
						break;
					}
					i++;
				} while (true);
				// The container is cleared first because renderLabels only appends views.
				activity.labelContainer.removeAllViews();
				activity.renderLabels(activity.allLabels);
				return;
			}
			if (json.getString("return_code").equals("0"))
			{
				Toast.makeText(activity,
						json.getString("return_msg"), Toast.LENGTH_SHORT).show();
				return;
			} else
			{
				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
