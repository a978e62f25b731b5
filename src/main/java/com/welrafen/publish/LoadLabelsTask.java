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

/**
 * Fetches the label list, replaces allLabels with it plus the add entry, and redraws. renderLabels
 * then merges back selected labels the server list lacks.
 */
final class LoadLabelsTask extends AsyncTask
{

	private SelectLabelActivity activity;
	private SessionInfo session;

	public LoadLabelsTask(SelectLabelActivity selectlabelactivity,
			SessionInfo sessioninfo)
	{
		super();
		session = null;
		activity = selectlabelactivity;
		session = sessioninfo;
	}

	private String requestLabelList(String as[])
	{
		String s = null;
		try
		{
			// The string arguments are not used. Only the session is passed.
			s = WelraFenApi.label_and_joined_group_list(session);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return s;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return requestLabelList((String[]) (String[]) aobj);
	}

	protected final void onPostExecute(Object obj)
	{
		String s = (String) obj;
		super.onPostExecute(s);
		if (activity.loadingDialog != null
				&& activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
		if (s == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", 0).show();
			return;
		}
		try
		{
			JSONObject jsonobject = new JSONObject(s);
			// login_state 0, 3 or 4 clears stored logins and returns to the main screen without
			// looking at return_code.
			if (jsonobject.getString("login_state").equals("0")
					|| jsonobject.getString("login_state").equals("3")
					|| jsonobject.getString("login_state").equals("4"))
			{
				Toast.makeText(activity, jsonobject.getString("login_msg"), 0)
						.show();
				activity.sessionManager.clearLoginUsers();
				ImageUtils.startMainActivity(activity);
				return;
			}
			// State 2 carries a new session id. It is stored and the session reloaded before the
			// list is handled.
			if (jsonobject.getString("login_state").equals("2"))
			{
				activity.sessionManager.updateSessionToken(
						activity.session.getUserId(), jsonobject
								.getString("session_id"));
				activity.session = activity.sessionManager
						.getLoginAccount();
			}
			if (jsonobject.getString("return_code").equals("1"))
			{
				JSONObject jsonobject1 = new JSONObject(jsonobject
						.getString("return_data"));
				// Replaced wholesale, so entries added to allLabels before this completes are
				// dropped.
				activity.allLabels = new ArrayList();
				JSONArray jsonarray = new JSONArray(
						jsonobject1.getString("label_list"));
				for (int i = 0; i < jsonarray.length(); i++)
				{
					Record account = new Record();
					// Labels reuse Record fields: username holds id, nickname holds name, token
					// holds type, reservedD holds sort.
					account.setFirst(jsonarray
							.getJSONObject(i).getString("id"));
					account.setSecond(jsonarray
							.getJSONObject(i).getString("name"));
					account.setThird(jsonarray
							.getJSONObject(i).getString("type"));
					account.setCount(jsonarray
							.getJSONObject(i).getString("sort"));
					activity.allLabels.add(account);
				}

				// The add entry must be last, since renderLabels treats the final item as the add
				// button.
				Record account1 = new Record();
				account1.setSecond("+自定义标签");
				activity.allLabels.add(account1);
				activity.labelContainer.removeAllViews();
				activity.renderLabels(activity.allLabels);
				return;
			}
			if (jsonobject.getString("return_code").equals("0"))
			{
				Toast.makeText(activity,
						jsonobject.getString("return_msg"), 0).show();
				return;
			} else
			{
				Toast.makeText(activity, "加载失败，请稍后重试！", 0).show();
				return;
			}
		} catch (Exception exception)
		{
			// Malformed JSON or a missing key ends up here.
			exception.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试", 0).show();
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
