/*
 * Fetches a further page of the feed and appends it to the activity's current list. Each item is
 * parsed the same way as in InitialLoadTask, but it is added to activity.items, and the existing
 * adapter is notified instead of a new list and adapter being installed. onPreExecute records the
 * adapter present at the start. onPostExecute applies the page only while userSession reports
 * logged in and that same adapter is still installed. Load-more is switched back on after a null
 * result, an error code or a parse failure, and switched off when a short page signals the end.
 * Login states 0, 3 and 4 still force a logout, and state 2 stores the renewed session id.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMoreTask extends AsyncTask {
    private DemandInfoSupplyInfoActivity activity;
    /**
     * Shared with InitialLoadTask, which sets it to false after each successful refresh. While it
     * is false, this task ignores its whole result.
     */
    private UserSession userSession = null;
    /**
     * Set on the UI thread in onPreExecute and compared by reference, not equality, in
     * onPostExecute.
     */
    private Object startAdapter = null;

    public LoadMoreTask(DemandInfoSupplyInfoActivity activity,
            UserSession userSession){
        this.activity = activity;
        this.userSession = userSession;
    }
    @Override
    protected final Object doInBackground(Object... params) {
        // Same requirement as the first-page task: the execute arguments must arrive as a
        // String[], or the cast throws.
        return requestData((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String result_get = (String) result;
        super.onPostExecute(result_get);
        // The whole result is dropped when the adapter is no longer the one seen at start, which
        // happens after InitialLoadTask has refreshed in the meantime. Load-more is then left as
        // the refresh set it.
        if (userSession.isLoggedIn() && activity.listAdapter == startAdapter) {
            // A null result means requestData caught an exception. Load-more is switched back on,
            // so another attempt can be started.
            if (result_get == null) {
                Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                activity.listView.enableLoadMore();
            } else {
                try {
                    JSONObject resultObject = new JSONObject(result_get);
                    // A missing login_state or return_code key throws into the catch, which
                    // switches load-more back on. States 0, 3 and 4 take the logout branch below.
                    if (!resultObject.getString("login_state").equals("0") && !resultObject.getString("login_state").equals("3")
                            && !resultObject.getString("login_state").equals("4")) {
                        if (resultObject.getString("login_state").equals("2")) {
                            // State 2 brings a renewed session id, which is saved to the account
                            // manager and the user info before the page is applied.
                            activity.accountManager.updateSessionId(activity.userInfo.getUserId(), resultObject.getString("session_id")); 
                            // 保存新获取的session id
                            activity.userInfo.setSessionId(resultObject.getString("session_id"));
                        }
                        // New items go after those already in activity.items, so existing rows
                        // keep their positions and the adapter goes on reading the same list
                        // object.
                        if (resultObject.getString("return_code").equals("1")) {
                            JSONObject returnData = new JSONObject(resultObject.getString("return_data"));
                            // Gathers avatar and thumbnail names for this page only; names from
                            // earlier pages were already handed to the loader.
                            ArrayList picUrls = new ArrayList();
                            JSONArray jsonArray = new JSONArray(returnData.getString("list"));
                            // Every key is required by getString. One incomplete item stops the
                            // loop, and the items added before it stay in the list.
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
                                // 获取消息的缩略图
                                ArrayList pictures = new ArrayList();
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
                                // The list is shared with the adapter, so the new rows appear only
                                // after notifyDataSetChanged below.
                                activity.items.add(supplyInfo);
                            }
                            // Unlike the first page, both cases set load-more explicitly. With
                            // page_size "10", a page of 10 keeps it on, while a page of 4 turns it
                            // off as the end of the feed.
                            if (jsonArray.length() < Integer.parseInt(
                                    returnData.getString("page_size"))) {
                                activity.listView.disableLoadMore();
                            } else{
                                activity.listView.enableLoadMore();
                            }
                            // Notifying the existing adapter keeps the same object in
                            // activity.listAdapter, so a later task's startAdapter still matches.
                            activity.listAdapter.notifyDataSetChanged();
                            activity.imageLoader.addPictureUrls(picUrls);
                        } else if (resultObject.getString("return_code").equals("0")) {
                            // return_code 0 shows the server's message and any other code a
                            // generic toast. In both cases no items are added and load-more is
                            // switched back on.
                            Toast.makeText(activity, resultObject.getString(
                                    "return_msg"), Toast.LENGTH_SHORT).show();
                            activity.listView.enableLoadMore();
                        } else {
                            Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            activity.listView.enableLoadMore();
                        }
                    } else {
                        if (resultObject.getString("login_state").equals("0")) {
                            Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                        } else if (resultObject.getString("login_state").equals("3")) {
                            Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                        } else if (resultObject.getString("login_state").equals("4")) {
                            Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                        // Clears the stored login and returns to MainActivity with CLEAR_TOP
                        // before closing this screen. Load-more is left as it was, since the
                        // screen is closing.
                        activity.accountManager.clearLoginInfo();
                        Intent intent = new Intent();
                        intent.putExtra("come_from", "Home");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } catch (Exception e) {
                    // Items appended before the failure stay in activity.items; the notify shows
                    // them, and load-more is switched back on.
                    e.printStackTrace();
                    // 刷新列表
                    activity.listAdapter.notifyDataSetChanged();
                    Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.listView.enableLoadMore();
                }
            }
        }
    }
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Captured before the request starts, so onPostExecute can tell whether a refresh replaced
        // the adapter in the meantime.
        startAdapter = activity.listAdapter;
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
