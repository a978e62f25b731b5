/*
 * Receives calls from the page in the apply-to-join WebView and acts on the hosting
 * ApplyToJoinGroupActivity, whose loadingDialog, userSession and accountInfo it reads and
 * replaces. jsLoading shows or hides a submit dialog on the UI thread. applySuccess parses the
 * server reply that the page hands over: it handles login state first, then the return code, and
 * on success broadcasts the join state and closes the activity. The two menu methods turn the
 * page's menu requests into picker activities. Request code 0 is used for the industry and common
 * menus, and 1 for the region picker.
 */
package com.welrafen.group;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.SelectIndustryActivity;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.me.EditLocateDistrictActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApplyToJoinGroupJsBridge
{
	/**
	 * Every bridge method works through this activity, so it must stay alive while the page can
	 * still call in.
	 */
	private ApplyToJoinGroupActivity activity = null;
	
	public ApplyToJoinGroupJsBridge(ApplyToJoinGroupActivity act, Context context)
	{
		this.activity = act;
	}
	
	// 显示或隐藏“正在提交...”的提示框
	@JavascriptInterface
	public final void jsLoading(final String data)
	{
		// The page calls this on the WebView's bridge thread; the dialog is made, shown and
		// dismissed on the UI thread.
		this.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Only the exact string "Y" shows the dialog, and each "Y" builds a new dialog in
				// place of the old reference. Any other value, including null, takes the dismiss
				// branch.
				if (data != null  &&  data.equals("Y"))
				{
					activity.loadingDialog = new LoadingDialog(activity);
					activity.loadingDialog.setCanceledOnTouchOutside(false);
					activity.loadingDialog.setMessage("正在提交...");
					activity.loadingDialog.show();
				}
				else
				{
					// A hide call that comes before any show, or after the dialog has closed,
					// finds nothing to dismiss and does nothing.
					if (activity.loadingDialog != null  &&  activity.loadingDialog.isShowing())
					{
						activity.loadingDialog.dismiss();
					}
				}
			}
		});
	}
	
	// 申请加入社群
	@JavascriptInterface
	public final void applySuccess(String res)
	{
		try
		{
			// Any parse error or missing key jumps to the catch, so a malformed reply looks to the
			// user like a network failure.
			JSONObject jObj = new JSONObject(res);
			
			// 如果需要重新登录
			if (jObj.getString("login_state").equals("0")  ||  jObj.getString("login_state").equals("3")  ||  jObj.getString("login_state").equals("4"))
			{
				// login_state 0, 3 or 4 forces a new login: the stored login is cleared, the main
				// activity starts, and return_code is never read.
				Toast.makeText(this.activity, jObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
				this.activity.userSession.clearLoginInfo();
				
				ImageUtils.startMainActivity(this.activity);
				
				return;
			}
			else
			{
				// login_state "2" carries a new session_id, which is saved for the current user;
				// accountInfo is then reloaded so later calls use it. Any other state leaves the
				// session as it is.
				if (jObj.getString("login_state").equals("2"))
				{
					this.activity.userSession.updateSessionId(this.activity.accountInfo.getUserId(), jObj.getString("session_id"));
					
					this.activity.accountInfo = this.activity.userSession.getLoginInfo();
				}
			}
			
			// return_data holds a JSON string and is parsed a second time. For example,
			// {"join_state":"1"} broadcasts "1". A return_code of 0 shows the server message and
			// keeps the page open, and any other code shows a generic failure.
			if (jObj.getString("return_code").equals("1"))
			{
				JSONObject dataObj = new JSONObject(jObj.getString("return_data"));
				String applyState = dataObj.getString("join_state");
				
				// The broadcast goes out before finish(), so receivers get the new join_state even
				// though this activity is closing.
				Intent intent = new Intent();
				intent.putExtra("join_state", applyState);
				intent.setAction("result_apply_to_join_group");
				this.activity.sendBroadcast(intent);
				
				Toast.makeText(this.activity, jObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
				
				this.activity.finish();
			}
			else if (jObj.getString("return_code").equals("0"))
			{
				Toast.makeText(this.activity, jObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this.activity, "提交社情失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 通用菜单控件的点击事件
	@JavascriptInterface
	public final void jsMenuWidgetCommon(String data)
	{
		try
		{
			// "type" and "fields" are required, and so is "list" except for occup_industry. If one
			// is missing, the catch only logs the error and no picker opens.
			JSONObject jObj = new JSONObject(data);
			
			String menuType = jObj.getString("type");
			String fields = jObj.getString("fields");
			
			// Industry selection uses its own activity and never reads "list".
			if (fields != null  &&  fields.equals("occup_industry"))
			{
				Intent intent = new Intent();
				intent.putExtra("type", menuType);
				intent.putExtra("fields", fields);
				intent.setClass(this.activity, SelectIndustryActivity.class);
				this.activity.startActivityForResult(intent, 0);
			}
			else
			{
				// Only the list that matches the type is built. The other is passed as a null
				// extra.
				ArrayList objAry = null;
				ArrayList kvAry = null;
				
				// For "dict", list is the text of a JSON object, and each key with its value
				// becomes one KeyValueItem. For example, {"a":"X","b":"Y"} gives two items.
				if (menuType != null  &&  menuType.equals("dict"))
				{
					kvAry = new ArrayList();
					JSONObject dictObj = new JSONObject(jObj.getString("list"));
					
					for (Iterator iterator = dictObj.keys(); iterator.hasNext(); )
					{
						String key = (String) iterator.next();
						String value = dictObj.getString(key);
						
						KeyValueItem kv = new KeyValueItem();
						kv.setKey(key);
						kv.setValue(value);
						
						kvAry.add(kv);
					}
				}
				else
				{
					// Any other type, null included, treats list as the text of a JSON array; each
					// element is read with getString.
					objAry = new ArrayList();
					JSONArray arr = new JSONArray(jObj.getString("list"));
					
					for (int i = 0; i < arr.length(); i ++)
					{
						objAry.add(arr.getString(i));
					}
				}
				
				Intent intent = new Intent();
				intent.putExtra("type", menuType);
				intent.putExtra("fields", fields);
				intent.putExtra("arraylist_commonmenu", kvAry);// 如果是字典数据时，放入这个数组
				intent.putExtra("arraylist", objAry);// 如果是普通的list数组时，放入这个数组
				intent.setClass(this.activity, ApplyJoinGroupCommonMenuActivity.class);
				
				// This shares request code 0 with the industry picker, so both results come back
				// under the same code.
				this.activity.startActivityForResult(intent, 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 当前所在地区的选择
	@JavascriptInterface
	public final void jsMenuWidgetCurrentRegion()
	{
		// Request code 1 keeps the region result apart from the menu results that use code 0.
		Intent intent = new Intent();
		intent.putExtra("come_from", "apply_join_group");
		intent.setClass(this.activity, EditLocateDistrictActivity.class);
		this.activity.startActivityForResult(intent, 1);
	}
}
