/*
 * Fetches another user's supply list in the background through HttpUtil and, on the UI thread,
 * turns the JSON reply into SupplyInfo items on the owning OtherSupplyInfoActivity. doInBackground
 * only forwards its string parameters. All parsing and UI work happens in onPostExecute, which
 * reads and writes the activity's fields directly: listView, items, adapter, emptyView,
 * pauseHelper, dataManager and credentials. The reply's login_state is checked first. States 0, 3
 * and 4 clear the stored login and return to MainActivity, while state 2 refreshes the session id
 * before return_code is handled.
 */
package com.welrafen.me;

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

/**
 * 获取其他人商品列表
 */
final class LoadListTask2 extends AsyncTask {
    /**
     * Owning screen; onPostExecute reads and replaces its public fields directly, so the task
     * works only with this activity type.
     */
    private OtherSupplyInfoActivity activity = null;
    /**
     * Shared session object whose logged-in flag is set to false once a list arrives with
     * return_code 1.
     */
    private UserSession refreshState = null;
    
    public LoadListTask2(OtherSupplyInfoActivity act, UserSession aFlag) {
        super();
        activity = act;
        refreshState = aFlag;
    }
    
    /**
     * Returns the raw reply text, or null if the request throws; onPostExecute treats null as a
     * lost connection.
     */
    private static String requestList(String... params) {
        String result = null;
        try {
            result = HttpUtil.getUserSupplyResources(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The cast requires execute to have been given a String array; the strings go unchanged to
        // HttpUtil.
        return requestList((String[])params);
    }
    
    //结束后关闭圈圈
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String)result);
        
        // Dismissed before any branch, so the loading dialog closes on every outcome, including
        // the early return below.
        if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) { activity.loadingDialog.dismiss(); }
        if(result == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            // Needed here because the return skips the onRefreshComplete call at the end.
            activity.listView.onRefreshComplete();
            return;
        }
        
        try {
            // From here on, malformed JSON or any missing key throws into the catch block, which
            // shows a generic failure toast.
            JSONObject jsonObj = new JSONObject((String)result);
            if(jsonObj.getString("login_state").equals("0") || jsonObj.getString("login_state").equals("3") || jsonObj.getString("login_state").equals("4")) {
                //0未登录或登录超时，需要手动登录,3密码已修改，4已在其他手机登录
                if(jsonObj.getString("login_state").equals("0")) {
                    Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                } else if(jsonObj.getString("login_state").equals("3")) {
                    Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                } else if(jsonObj.getString("login_state").equals("4")) {
                    Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                }
                // For states 0, 3 and 4 the stored login is wiped and MainActivity is brought to
                // the top with come_from set to Home; finish removes this screen from the back
                // stack.
                activity.dataManager.clearLoginInfo();
                Intent intent = new Intent();
                intent.putExtra("come_from", "Home");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // State 2 carries a new session id, which is stored both in dataManager and in the
                // in-memory credentials; processing then continues with return_code, as it does
                // for any other non-logout state.
                if(jsonObj.getString("login_state").equals("2")) {
                    //已重新登录，更新session_id
                    activity.dataManager.updateSessionId(activity.credentials.getUserId(), jsonObj.getString("session_id"));
                    activity.credentials.setSessionId(jsonObj.getString("session_id"));
                }
                if(jsonObj.getString("return_code").equals("1")) {
                    refreshState.setLoggedIn(false);
                    activity.listView.onRefreshComplete();
                    // return_data arrives as a string holding JSON, so it is parsed again, and its
                    // list field is parsed once more as an array.
                    JSONObject returnData = new JSONObject(jsonObj.getString("return_data"));
                    ArrayList<String> strings = new ArrayList<String>();//头像和图片地址
                    // items is replaced by a fresh list, so each successful load shows only the
                    // entries of this reply.
                    activity.items = new ArrayList<SupplyInfo>();
                    JSONArray jsonArr = new JSONArray(returnData.getString("list"));
                    for(int i = 0; i < jsonArr.length(); i++) {
                        SupplyInfo item = new SupplyInfo();
                        // getString throws when a key is absent, so every entry must carry every
                        // key read in this loop or the whole list fails.
                        item.setUserId(jsonArr.getJSONObject(i).getString("user_id"));
                        item.setName(jsonArr.getJSONObject(i).getString("name"));
                        item.setAvatar(jsonArr.getJSONObject(i).getString("avatar"));
                        item.setId(jsonArr.getJSONObject(i).getString("id"));
                        item.setContent(jsonArr.getJSONObject(i).getString("content"));
                        item.setCreateTime(jsonArr.getJSONObject(i).getString("create_time"));
                        item.setCommentCounts(jsonArr.getJSONObject(i).getString("comment_counts"));
                        item.setFavourCount(jsonArr.getJSONObject(i).getString("favour_counts"));
                        item.setFavour(jsonArr.getJSONObject(i).getString("favour"));
                        item.setContacts(jsonArr.getJSONObject(i).getString("contacts"));
                        item.setContactInformation(jsonArr.getJSONObject(i).getString("contact_information"));
                        item.setLabel(jsonArr.getJSONObject(i).getString("label"));
                        item.setSolveType(jsonArr.getJSONObject(i).getString("solve_type"));
                        item.setContactAuth(jsonArr.getJSONObject(i).getString("contact_auth"));
                        jsonArr.getJSONObject(i).getString("delete_flag");
                        // strings gathers every avatar and picture URL across all items, in item
                        // order, for pauseHelper.
                        strings.add(jsonArr.getJSONObject(i).getString("avatar"));
                        ArrayList<String> imageStrings = new ArrayList<String>();
                        // A picture slot counts only when its text is neither empty nor the
                        // literal null; slots are kept in order, so an item with only pic_1_s and
                        // pic_3_s set gets a two-element picture list.
                        if(jsonArr.getJSONObject(i).getString("pic_1_s") != null && !jsonArr.getJSONObject(i).getString("pic_1_s").equals("") && !jsonArr.getJSONObject(i).getString("pic_1_s").equals("null")) {
                            imageStrings.add(jsonArr.getJSONObject(i).getString("pic_1_s"));
                            strings.add(jsonArr.getJSONObject(i).getString("pic_1_s"));
                        }
                        if(jsonArr.getJSONObject(i).getString("pic_2_s") != null && !jsonArr.getJSONObject(i).getString("pic_2_s").equals("") && !jsonArr.getJSONObject(i).getString("pic_2_s").equals("null")) {
                            imageStrings.add(jsonArr.getJSONObject(i).getString("pic_2_s"));
                            strings.add(jsonArr.getJSONObject(i).getString("pic_2_s"));
                        }
                        if(jsonArr.getJSONObject(i).getString("pic_3_s") != null && !jsonArr.getJSONObject(i).getString("pic_3_s").equals("") && !jsonArr.getJSONObject(i).getString("pic_3_s").equals("null")) {
                            imageStrings.add(jsonArr.getJSONObject(i).getString("pic_3_s"));
                            strings.add(jsonArr.getJSONObject(i).getString("pic_3_s"));
                        }
                        if(jsonArr.getJSONObject(i).getString("pic_4_s") != null && !jsonArr.getJSONObject(i).getString("pic_4_s").equals("") && !jsonArr.getJSONObject(i).getString("pic_4_s").equals("null")) {
                            imageStrings.add(jsonArr.getJSONObject(i).getString("pic_4_s"));
                            strings.add(jsonArr.getJSONObject(i).getString("pic_4_s"));
                        }
                        if(jsonArr.getJSONObject(i).getString("pic_5_s") != null && !jsonArr.getJSONObject(i).getString("pic_5_s").equals("") && !jsonArr.getJSONObject(i).getString("pic_5_s").equals("null")) {
                            imageStrings.add(jsonArr.getJSONObject(i).getString("pic_5_s"));
                            strings.add(jsonArr.getJSONObject(i).getString("pic_5_s"));
                        }
                        if(jsonArr.getJSONObject(i).getString("pic_6_s") != null && !jsonArr.getJSONObject(i).getString("pic_6_s").equals("") && !jsonArr.getJSONObject(i).getString("pic_6_s").equals("null")) {
                            imageStrings.add(jsonArr.getJSONObject(i).getString("pic_6_s"));
                            strings.add(jsonArr.getJSONObject(i).getString("pic_6_s"));
                        }
                        item.setCollected(jsonArr.getJSONObject(i).getString("collected"));
                        item.setPictures(imageStrings);
                        activity.items.add(item);
                    }//parse over
                    // A new adapter is built for each load and installed with setAdapterWithTime.
                    activity.adapter = new SupplyInfoAdapter(activity);
                    activity.listView.setAdapterWithTime(activity.adapter);
                    // A full page means more data may follow: with page_size 10, ten items enable
                    // loading more and seven do not. page_size must be numeric, or parseInt throws
                    // into the catch block.
                    if(jsonArr.length() >= Integer.parseInt(returnData.getString("page_size"))) { activity.listView.enableLoadMore(); }
                    activity.pauseHelper.addPictureUrls(strings);
                    //显示隐藏emptyView
                    if(activity.items.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // return_code 0 carries a server message to show; any other code gets a fixed
                    // message.
                    if(jsonObj.getString("return_code").equals("0")) {//加载失败
                        Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // 刷新列表
            activity.adapter.notifyDataSetChanged();
            Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        // Reached after every branch except the null result, which calls this itself, so the
        // pull-to-refresh indicator is stopped in each case.
        activity.listView.onRefreshComplete();
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
