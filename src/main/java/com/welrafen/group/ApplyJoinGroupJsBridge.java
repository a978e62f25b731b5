/*
 * Connects JavaScript on the join-group page to ApplyToJoinGroupActivity. The page calls these
 * methods to show or hide a submitting dialog, to open native pickers, and to report the
 * submission result. Pickers are started for a result, with request code 1 for the region screen
 * and 0 for both menu screens. The result handler reads the server JSON and changes the activity's
 * userSession and accountInfo directly.
 */
package com.welrafen.group;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.welrafen.SelectIndustryActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApplyJoinGroupJsBridge {
    /**
     * The activity that every method reads from or acts on. Its regionDialog, userSession and
     * accountInfo fields are written from here.
     */
    private ApplyToJoinGroupActivity activity = null;

    /**
     * 构造函数
     * 
     * @param groupInfoActivity
     */
    public ApplyJoinGroupJsBridge(ApplyToJoinGroupActivity groupInfoActivity,
            Context context) {
        super();

        this.activity = groupInfoActivity;
    }

    /**
     * js本地加载接口
     * 
     * @param flag
     *            (Y:显示 其他:隐藏)
     */
    @JavascriptInterface
    public final void jsLoading(final String flag) {
        // The page calls this on the WebView's bridge thread; the dialog is made, shown and
        // dismissed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only the exact string "Y" shows the dialog; null or any other value takes the
                // dismiss path. Each "Y" builds a new LoadingDialog and stores it in regionDialog,
                // which is the field the dismiss path reads.
                if (flag != null && flag.equals("Y")) {
                    // 等待Dialog
                    activity.regionDialog = new com.welrafen.definedview.LoadingDialog(
                            activity);
                    // Touches outside the dialog do not close it, so the page hides it by calling
                    // again with any value other than "Y".
                    activity.regionDialog.setCanceledOnTouchOutside(false);
                    activity.regionDialog.setMessage("正在提交...");

                    activity.regionDialog.show();
                } else {
                    // Nothing happens when no dialog was ever made (regionDialog is null) or when
                    // it is already closed.
                    if (activity.regionDialog != null && activity.regionDialog.isShowing())
                        activity.regionDialog.dismiss();
                }
            }
        });
    }

    /**
     * 跳转到地区选择页面接口
     * 
     */
    @JavascriptInterface
    public final void jsMenuWidgetCurrentRegion() {
        Intent intent = new Intent();
        intent.putExtra("come_from", "apply_join_group");
        intent.setClass(activity,
                com.welrafen.me.EditLocateDistrictActivity.class);

        // Request code 1 keeps the region result apart from the menu results, which both use 0.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 跳转到通用菜单选择页面接口 参数结构 {"type":"**", "fields":"**", "list":**} 参数说明：
     * type：菜单类型（dict：list为键值对象，其他：list为数组）；fields：菜单的标识符
     * 
     */
    @JavascriptInterface
    public final void jsMenuWidgetCommon(String paramsJson) {
        try {
            String type = "";
            String fields = "";
            // Both type and fields must be present. Otherwise getString throws, the catch below
            // only prints the trace, no picker opens and the page gets no reply.
            JSONObject jsonObject = new JSONObject(paramsJson);
            type = jsonObject.getString("type");
            fields = jsonObject.getString("fields");

            // The occup_industry field goes to SelectIndustryActivity with only type and fields;
            // list is not read on this path.
            if (fields != null && fields.equals("occup_industry")) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("fields", fields);
                intent.setClass(activity, SelectIndustryActivity.class);

                activity.startActivityForResult(intent, 0);
            } else {
                ArrayList<String> itemList = null;
                ArrayList<GroupSummary> itemListCommonMenu = null;

                // For "dict", list is an object whose keys become item names and whose values
                // become logos. For example, {"type":"dict","fields":"x","list":{"A":"a.png"}}
                // yields one GroupSummary named A with logo a.png.
                if (type != null && type.equals("dict")) {
                    itemListCommonMenu = new ArrayList<GroupSummary>();

                    // The list is read as text and parsed again, so it must hold a JSON object
                    // here and a JSON array in the other branch.
                    JSONObject jsonObject1 = new JSONObject(jsonObject
                            .getString("list"));
                    Iterator<String> iterator = jsonObject1.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject1.getString(key);

                        GroupSummary itemSummary = new GroupSummary();
                        itemSummary.setName(key);
                        itemSummary.setLogo(value);
                        itemListCommonMenu.add(itemSummary);
                    }
                } else {
                    // Any other type, including an empty one, expects an array; for example,
                    // ["a","b"] gives the two strings a and b.
                    itemList = new ArrayList<String>();
                    JSONArray jsonArray = new JSONArray(jsonObject
                            .getString("list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemList.add(jsonArray.getString(i));
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("fields", fields);
                // Only one of the two lists is built, and the other extra is put as null. The
                // lists travel as Serializable extras, so GroupSummary items must be serializable
                // for the intent to be delivered.
                intent.putExtra("arraylist_commonmenu", itemListCommonMenu);
                intent.putExtra("arraylist", itemList);
                intent.setClass(activity,
                        ApplyJoinGroupCommonMenuActivity.class);

                activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请提交结果回调
     * 
     * @param paramsJson
     */
    @JavascriptInterface
    public final void applySuccess(String paramsJson) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            // Login states 0, 3 and 4 share one logout path after their own toast. Malformed JSON,
            // or any key missing here or below, ends in the catch, which shows the network-failure
            // toast.
            if (jsonObject.getString("login_state").equals("0")
                    || jsonObject.getString("login_state").equals("3")
                    || jsonObject.getString("login_state").equals("4")) {
                if (jsonObject.getString("login_state").equals("0")) {
                    Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getString("login_state").equals("3")) {
                    Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getString("login_state").equals("4")) {
                    Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                }
                // 清空本地session_id
                this.activity.userSession.clearLoginInfo();

                // 返回到home页面
                Intent homeIntent = new Intent();
                homeIntent.putExtra("come_from", "Home");
                // CLEAR_TOP and the finish() call that follows together leave MainActivity on top
                // instead of this page.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent
                        .setClass(this.activity,
                                com.welrafen.MainActivity.class);
                this.activity.startActivity(homeIntent);
                this.activity.finish();
            } else {
                // State 2 carries a new session_id, which is saved before return_code is checked.
                // It is therefore kept even when the submission itself failed.
                if (jsonObject.getString("login_state").equals("2")) {
                    this.activity.userSession.updateSessionId(this.activity.accountInfo
                            .getUserId(), jsonObject.getString("session_id"));
                    this.activity.accountInfo.setSessionId(jsonObject
                            .getString("session_id"));
                }

                // On code 1, return_data is parsed as its own JSON text. Its join_state is
                // broadcast under the action result_apply_to_join_group, the server message is
                // shown, and the page closes.
                if (jsonObject.getString("return_code").equals("1")) {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("return_data"));
                    String join_state = jsonObject1.getString("join_state");
                    // 发送广播
                    Intent intent = new Intent();
                    intent.putExtra("join_state", join_state);
                    intent.setAction("result_apply_to_join_group");
                    activity.sendBroadcast(intent);

                    Toast.makeText(this.activity,
                            jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();

                    this.activity.finish();
                } else if (jsonObject.getString("return_code").equals("0")) {
                    Toast.makeText(this.activity,
                            jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, "提交社情失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
