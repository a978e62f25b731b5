package com.welrafen.publish;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sends a new label name to the server. On success it inserts the label before the add entry and
 * redraws.
 */
final class AddLabelTask extends AsyncTask
{

	private SelectLabelActivity activity;
	private SessionInfo session = null;

	public AddLabelTask(SelectLabelActivity selectlabelactivity,
			SessionInfo sessioninfo)
	{
		super();
		session = null;
		activity = selectlabelactivity;
		session = sessioninfo;
	}

	private String requestAddLabel(String as[])
	{
		// Stays null when the request throws, and onPostExecute reports null as a connection
		// failure.
		String s = null;
		try
		{
			s = WelraFenApi.add_custom_label(session, as);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return s;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return requestAddLabel((String[]) (String[]) aobj);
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
			// State 2 carries a new session id. It is stored and the activity's session reloaded
			// before the result is handled.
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
				Toast.makeText(activity, "添加标签成功", 0).show();
				JSONObject jsonobject1 = new JSONObject(jsonobject
						.getString("return_data"));
				JSONObject jsonobject2 = new JSONObject(jsonobject1
						.getString("label_info"));
				Record account = new Record();
				// Labels reuse Record fields: username holds id, nickname holds name, token holds
				// type, reservedD holds sort.
				account.setFirst(jsonobject2.getString("id"));
				account
						.setSecond(jsonobject2.getString("name"));
				account
						.setThird(jsonobject2.getString("type"));
				account
						.setCount(jsonobject2.getString("sort"));
				ArrayList arraylist = activity.allLabels;
				int i = -1 + activity.allLabels.size();
				// Inserted at size - 1 so the add entry stays last.
				arraylist.add(i, account);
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
