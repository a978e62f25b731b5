/*
 * Fetches the label list in the background and rebuilds the activity's label list from it.
 * onCreate starts it after drawing the labels passed in. onPostExecute replaces allLabels with the
 * server list plus a trailing add entry, then redraws, and renderLabels puts back any selected
 * labels the server list lacks. Login handling and error toasts match the add and delete tasks.
 */
package com.welrafen.publish;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadLabelsTask extends AsyncTask
{

	private SelectLabelActivity activity;
	private SessionInfo session;

	public LoadLabelsTask(SelectLabelActivity activity,
			SessionInfo session)
	{
		super();
		this.session = null;
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Any exception during the request is printed and gives null, which onPostExecute reports as a
	 * connection failure.
	 */
	private String requestLabelList(String params[])
	{
		String response = null;
		try
		{
			response = WelraFenApi.label_and_joined_group_list(session);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return response;
	}

	protected final Object doInBackground(Object params[])
	{
		return requestLabelList((String[]) params);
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
			// login_state 0, 3 or 4 clears the stored logins and opens the main activity.
			// login_state 2 stores the returned session id and reloads the session.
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
				JSONObject data = new JSONObject(json
						.getString("return_data"));
				// A new list replaces allLabels, so entries added earlier survive only if
				// renderLabels reinserts them as selected.
				activity.allLabels = new ArrayList();
				JSONArray labelList = new JSONArray(
						data.getString("label_list"));
				for (int i = 0; i < labelList.length(); i++)
				{
					Record label = new Record();
					// Labels reuse Record fields: first holds id, second holds name, third
					// holds type, count holds sort.
					label.setFirst(labelList
							.getJSONObject(i).getString("id"));
					label.setSecond(labelList
							.getJSONObject(i).getString("name"));
					label.setThird(labelList
							.getJSONObject(i).getString("type"));
					label.setCount(labelList
							.getJSONObject(i).getString("sort"));
					activity.allLabels.add(label);
				}

				// The add entry has only its name set. It is placed last so that renderLabels
				// gives it the add-label click handler.
				Record addEntry = new Record();
				addEntry.setSecond("+自定义标签");
				activity.allLabels.add(addEntry);
				activity.labelContainer.removeAllViews();
				activity.renderLabels(activity.allLabels);
				return;
			}
			// return_code 0 shows the server's message; any other code shows a generic failure
			// toast.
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
