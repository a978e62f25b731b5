/*
 * Sends one add-label request off the main thread and applies the JSON reply on the main thread.
 * doInBackground calls the API with the session given at construction. onPostExecute dismisses the
 * activity's loading dialog and handles login_state. On return_code 1 it inserts the new label
 * just before the add entry at the end of allLabels and redraws the container.
 */
package com.welrafen.publish;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import org.json.JSONObject;

final class AddLabelTask extends AsyncTask
{

	private SelectLabelActivity activity;
	private SessionInfo session = null;

	public AddLabelTask(SelectLabelActivity activity,
			SessionInfo session)
	{
		super();
		this.session = null;
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Any exception from the API call is printed and becomes a null response, which onPostExecute
	 * reports as a connection failure.
	 */
	private String requestAddLabel(String params[])
	{
		String response = null;
		try
		{
			response = WelraFenApi.add_custom_label(session, params);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return response;
	}

	protected final Object doInBackground(Object params[])
	{
		return requestAddLabel((String[]) params);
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
			// For login_state 0, 3 or 4, the saved logins are cleared and the main activity is
			// started, and nothing else is applied.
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
			// For login_state 2, the reply carries a new session id. It is stored and the
			// activity's session is reloaded before return_code is read.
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
				Toast.makeText(activity, "添加标签成功", Toast.LENGTH_SHORT).show();
				JSONObject data = new JSONObject(json
						.getString("return_data"));
				JSONObject labelInfo = new JSONObject(data
						.getString("label_info"));
				Record label = new Record();
				// Labels reuse Record fields: first holds id, second holds name, third holds
				// type, count holds sort.
				label.setFirst(labelInfo.getString("id"));
				label
						.setSecond(labelInfo.getString("name"));
				label
						.setThird(labelInfo.getString("type"));
				label
						.setCount(labelInfo.getString("sort"));
				// Inserting at size minus one keeps the add entry last, which renderLabels relies
				// on to pick it by position. The container is emptied next because renderLabels
				// only appends views.
				activity.allLabels.add(activity.allLabels.size() - 1, label);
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
