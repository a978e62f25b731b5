/*
 * Fetches the first page of the feed on a background thread, then on the UI thread replaces the
 * activity's item list, installs a new DemandInfoAdapter and decides whether load-more is allowed.
 * doInBackground hands the execute arguments to HttpUtil.getGroupResourceListByLabel and gets null
 * back on any exception. onPostExecute dismisses the loading dialog and checks the server's
 * login_state before return_code: states 0, 3 and 4 force a logout, and state 2 first saves a
 * renewed session id. Because this task installs a new adapter, a LoadMoreTask started before the
 * refresh finds a different adapter and drops its page. State is shared with the activity through
 * its fields.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class InitialLoadTask extends AsyncTask {
    private DemandInfoSupplyInfoActivity activity;
    /**
     * Shared with LoadMoreTask, which applies its results only while isLoggedIn() is true. This
     * task sets it to false after every successful first page.
     */
    private UserSession userSession = null;

    public InitialLoadTask(DemandInfoSupplyInfoActivity activity,
            UserSession userSession){
        this.activity = activity;
        this.userSession = userSession;
    }
    @Override
    protected final Object doInBackground(Object... params) {
        // The varargs array must be a String[] at runtime, or this cast throws ClassCastException
        // before any request is made.
        return requestData((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result stands for any exception caught in requestData and is reported with the
        // connection-failure toast.
        String result_get = (String) result;
        super.onPostExecute(result_get);
        // The dialog is closed before any parsing, so it goes away on every outcome, including the
        // logout path.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (result_get == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            activity.listView.onRefreshComplete();
        } else {
            try {
                JSONObject resultObject = new JSONObject(result_get);
                // org.json's getString throws when a key is absent, so a response without
                // login_state or return_code lands in the catch below. States 0, 3 and 4 take the
                // logout branch; any other value goes on to read return_code.
                if (!resultObject.getString("login_state").equals("0") && !resultObject.getString("login_state").equals("3")
                        && !resultObject.getString("login_state").equals("4")) {
                    if (resultObject.getString("login_state").equals("2")) {
                        // State 2 carries a renewed session id. It is stored in the account
                        // manager and in the in-memory user info before the page is read.
                        activity.accountManager.updateSessionId(activity.userInfo.getUserId(), resultObject.getString("session_id")); 
                        // 保存新获取的session id
                        activity.userInfo.setSessionId(resultObject.getString("session_id"));
                    }
                    if (resultObject.getString("return_code").equals("1")) {
                        // Load-more is switched off first and switched back on below only when the
                        // page comes back full.
                        userSession.setLoggedIn(false);
                        activity.listView.disableLoadMore();
                        // return_data and list are read as text and parsed again. This works
                        // whether the server sends them as nested JSON or as JSON encoded inside
                        // strings.
                        JSONObject returnData = new JSONObject(resultObject.getString("return_data"));
                        // Collects every avatar name and every thumbnail name of the page, in item
                        // order, for the image loader. Duplicates are kept.
                        ArrayList picUrls = new ArrayList();
                        // A new list object replaces the old one, so the adapter created below
                        // sees only this page.
                        activity.items = new ArrayList();
                        JSONArray jsonArray = new JSONArray(returnData.getString("list"));
                        // Every key is read with getString, so an item lacking any one of them
                        // ends parsing through the catch below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SupplyInfo supplyInfo = new SupplyInfo();
                            supplyInfo.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
                            supplyInfo.setName(jsonArray.getJSONObject(i).getString("name"));
                            supplyInfo.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                            supplyInfo.setId(jsonArray.getJSONObject(i).getString("id"));
                            supplyInfo.setContent(jsonArray.getJSONObject(i).getString("content"));
                            supplyInfo.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));
                            supplyInfo.setCommentCounts(jsonArray.getJSONObject(i).getString("comment_counts"));
                            supplyInfo.setFavourCount(jsonArray.getJSONObject(i).getString("favour_counts"));
                            supplyInfo.setFavour(jsonArray.getJSONObject(i).getString("favour"));
                            supplyInfo.setContacts(jsonArray.getJSONObject(i).getString("contacts"));
                            supplyInfo.setContactInformation(jsonArray.getJSONObject(i).getString("contact_information"));
                            supplyInfo.setLabel(jsonArray.getJSONObject(i).getString("label"));
                            supplyInfo.setSolveType(jsonArray.getJSONObject(i).getString("solve_type"));
                            supplyInfo.setResourcesType(jsonArray.getJSONObject(i).getString("resources_type"));
                            supplyInfo.setContactAuth(jsonArray.getJSONObject(i).getString("contact_auth"));
                            picUrls.add(jsonArray.getJSONObject(i).getString("avatar"));
                            // Keeps up to six thumbnail names, pic_1_s to pic_6_s, in key order. A
                            // value that is empty or the text "null" is skipped, so an item with
                            // only pic_2_s and pic_5_s set gets a two-element list.
                            ArrayList pictures = new ArrayList();
                            // 获取消息的缩略图
                            if(jsonArray.getJSONObject(i).getString("pic_1_s") != null 
                                    && !jsonArray.getJSONObject(i).getString("pic_1_s").equals("") 
                                    && !jsonArray.getJSONObject(i).getString("pic_1_s").equals("null")){
                                pictures.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
                                picUrls.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
                            }
                            if(jsonArray.getJSONObject(i).getString("pic_2_s") != null 
                                    && !jsonArray.getJSONObject(i).getString("pic_2_s").equals("") 
                                    && !jsonArray.getJSONObject(i).getString("pic_2_s").equals("null")){
                                pictures.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
                                picUrls.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
                            }
                            if(jsonArray.getJSONObject(i).getString("pic_3_s") != null 
                                    && !jsonArray.getJSONObject(i).getString("pic_3_s").equals("") 
                                    && !jsonArray.getJSONObject(i).getString("pic_3_s").equals("null")){
                                pictures.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
                                picUrls.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
                            }
                            if(jsonArray.getJSONObject(i).getString("pic_4_s") != null 
                                    && !jsonArray.getJSONObject(i).getString("pic_4_s").equals("") 
                                    && !jsonArray.getJSONObject(i).getString("pic_4_s").equals("null")){
                                pictures.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
                                picUrls.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
                            }
                            if(jsonArray.getJSONObject(i).getString("pic_5_s") != null 
                                    && !jsonArray.getJSONObject(i).getString("pic_5_s").equals("") 
                                    && !jsonArray.getJSONObject(i).getString("pic_5_s").equals("null")){
                                pictures.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
                                picUrls.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
                            }
                            if(jsonArray.getJSONObject(i).getString("pic_6_s") != null 
                                    && !jsonArray.getJSONObject(i).getString("pic_6_s").equals("") 
                                    && !jsonArray.getJSONObject(i).getString("pic_6_s").equals("null")){
                                pictures.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
                                picUrls.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
                            }
                            supplyInfo.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
                            supplyInfo.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
                            supplyInfo.setCollected(jsonArray.getJSONObject(i).getString("collected"));
                            supplyInfo.setPictures(pictures);
                            activity.items.add(supplyInfo);
                        }
                        // Installing a new adapter, rather than notifying the old one, is what
                        // makes a pending LoadMoreTask see a changed adapter.
                        activity.listAdapter = new DemandInfoAdapter(activity);
                        activity.listView.setAdapterWithTime(activity.listAdapter);
                        // A full page means more items may follow. With page_size "10", a page of
                        // 10 items turns load-more on, while a page of 7 leaves it off. A
                        // page_size that is not an integer throws NumberFormatException into the
                        // catch.
                        if (jsonArray.length() >= Integer.parseInt(
                                returnData.getString("page_size"))) {
                            activity.listView.enableLoadMore();
                        }
                        // The collected names go to the activity's image loader, which does its
                        // own fetching.
                        activity.imageLoader.addPictureUrls(picUrls);
                        // The empty view is switched only on success; a failed load leaves it as
                        // it was.
                        if (activity.items.size() == 0) {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            activity.emptyView.setVisibility(View.GONE);
                        }
                    } else if (resultObject.getString("return_code").equals("0")) {
                        Toast.makeText(activity, resultObject.getString(
                                "return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The three toasts cover being logged out or timed out (0), a changed password
                    // (3) and a login on another device (4). All three then clear the stored login
                    // and return to MainActivity.
                    if (resultObject.getString("login_state").equals("0")) {
                        Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                    } else if (resultObject.getString("login_state").equals("3")) {
                        Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                    } else if (resultObject.getString("login_state").equals("4")) {
                        Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    activity.accountManager.clearLoginInfo();
                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                    // MainActivity in the task, and finish() closes this screen. The extra
                    // "come_from" is set to "Home".
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } catch (Exception e) {
                // Any parse failure ends up here. The current adapter is notified, so the list
                // redraws whatever activity.items holds at this point.
                e.printStackTrace();
                // 刷新列表
                activity.listAdapter.notifyDataSetChanged();
                Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            // Ends the refresh indicator on every non-null outcome; the null branch ends it above.
            activity.listView.onRefreshComplete();
        }
    }
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    // 自定义一个访问方法
    private static String requestData(String... params) {
        String result_get = null;
        // Any exception from the request is printed and becomes a null return, which onPostExecute
        // reports as a connection failure.
        try {
            result_get = HttpUtil.getGroupResourceListByLabel(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_get;
    }
}
