/*
 * Fetches one page of supply items through HttpUtil.getUserSupplyResources off the UI thread and
 * appends them to the activity's list. When the reply arrives, the session is checked first. Next
 * comes login_state, which can sign the user out or store a refreshed session id. Then return_code
 * decides the outcome. On success each row of return_data.list becomes a SupplyInfo with up to six
 * pictures, the page size decides whether more can load, and all image URLs go to pauseHelper.
 * Network, return-code and parse failures re-enable loading; the sign-out branch finishes the
 * screen instead.
 */
package com.welrafen.me;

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

/**
 * Each page needs its own instance, since an AsyncTask executes only once.
 */
final class SupplyCommentsLoader extends AsyncTask {

    private OtherSupplyInfoActivity activity = null;
    /**
     * Its isLoggedIn state is read when the reply arrives, not when the task starts.
     */
    private UserSession session = null;

    public SupplyCommentsLoader(OtherSupplyInfoActivity activity, UserSession session) {
        super();
        this.activity = activity;
        this.session = session;
    }

    /**
     * Exceptions are printed and turned into null, which onPostExecute treats as a connection
     * failure.
     */
    private static String requestSupplyComments(String... args) {
        String result = null;
        try {
            result = HttpUtil.getUserSupplyResources(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast needs execute to receive a String[]. An Object[] of strings would throw
        // ClassCastException.
        return requestSupplyComments((String[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        String json = (String) result;
        super.onPostExecute(json);

        // When the session is no longer active, the result is dropped entirely. enableLoadMore is
        // not called either, so the list's loading state stays as it was.
        if (session.isLoggedIn()) {
            if (json == null) {
                Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                // Loading is re-enabled after a failed connection so the list can ask for this
                // page again.
                activity.listView.enableLoadMore();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // States "0", "3" and "4" end the session. No enableLoadMore runs on this path
                    // because the screen is finished.
                    if (jsonObject.getString("login_state").equals("0")
                            || jsonObject.getString("login_state").equals("3")
                            || jsonObject.getString("login_state").equals("4")) {
                        if (jsonObject.getString("login_state").equals("0")) {
                            Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.getString("login_state").equals("3")) {
                            Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.getString("login_state").equals("4")) {
                            Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                        }

                        // Stored login data is cleared before MainActivity is started. CLEAR_TOP
                        // and finish() then take this screen off the stack.
                        activity.dataManager.clearLoginInfo();
                        Intent intent = new Intent();
                        intent.putExtra("come_from", "Home");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                    } else {
                        // State "2" brings a new session id. It is written through dataManager and
                        // into credentials before the page is parsed, so it stays even if parsing
                        // later throws.
                        if (jsonObject.getString("login_state").equals("2")) {
                            activity.dataManager.updateSessionId(activity.credentials.getUserId(), jsonObject.getString("session_id"));
                            activity.credentials.setSessionId(jsonObject.getString("session_id"));
                        }

                        if (jsonObject.getString("return_code").equals("1")) {

                            // return_data and then list are read as strings and parsed again into
                            // JSON objects before the rows are walked.
                            JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
                            // avatarList gathers every avatar and picture URL on the page, repeats
                            // included, for pauseHelper. attachments holds only the current row's
                            // pictures.
                            ArrayList<String> avatarList = new ArrayList<String>();
                            ArrayList<SupplyInfo> newItems = new ArrayList<SupplyInfo>();

                            JSONArray array = new JSONArray(returnData.getString("list"));
                            for (int i = 0; i < array.length(); i++) {

                                // Every field read here is required. A missing key throws part-way
                                // through the page. Rows are collected locally and reach
                                // activity.items only once the whole page has parsed.
                                SupplyInfo supplyInfo = new SupplyInfo();
                                supplyInfo.setUserId(array.getJSONObject(i).getString("user_id"));
                                supplyInfo.setName(array.getJSONObject(i).getString("name"));
                                supplyInfo.setAvatar(array.getJSONObject(i).getString("avatar"));
                                supplyInfo.setId(array.getJSONObject(i).getString("id"));
                                supplyInfo.setContent(array.getJSONObject(i).getString("content"));
                                supplyInfo.setCreateTime(array.getJSONObject(i).getString("create_time"));
                                supplyInfo.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
                                supplyInfo.setFavourCount(array.getJSONObject(i).getString("favour_counts"));
                                supplyInfo.setFavour(array.getJSONObject(i).getString("favour"));
                                supplyInfo.setContacts(array.getJSONObject(i).getString("contacts"));
                                supplyInfo.setContactInformation(array.getJSONObject(i).getString("contact_information"));
                                supplyInfo.setLabel(array.getJSONObject(i).getString("label"));
                                supplyInfo.setSolveType(array.getJSONObject(i).getString("solve_type"));
                                supplyInfo.setContactAuth(array.getJSONObject(i).getString("contact_auth"));
                                // delete_flag is read but not stored
                                array.getJSONObject(i).getString("delete_flag");
                                // Each row's avatar is queued before its pictures, so URLs reach
                                // pauseHelper in row order.
                                avatarList.add(array.getJSONObject(i).getString("avatar"));
                                ArrayList<String> attachments = new ArrayList<String>();
                                // A slot counts only if its text is neither empty nor "null"; a
                                // JSON null value reads back as that text. Slots are checked from
                                // 1 to 6, so if only pic_2_s and pic_5_s hold URLs, attachments
                                // has those two in that order.
                                if (array.getJSONObject(i).getString("pic_1_s") != null
                                        && !array.getJSONObject(i).getString("pic_1_s").equals("")
                                        && !array.getJSONObject(i).getString("pic_1_s").equals("null")) {
                                    attachments.add(array.getJSONObject(i).getString("pic_1_s"));
                                    avatarList.add(array.getJSONObject(i).getString("pic_1_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_2_s") != null
                                        && !array.getJSONObject(i).getString("pic_2_s").equals("")
                                        && !array.getJSONObject(i).getString("pic_2_s").equals("null")) {
                                    attachments.add(array.getJSONObject(i).getString("pic_2_s"));
                                    avatarList.add(array.getJSONObject(i).getString("pic_2_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_3_s") != null
                                        && !array.getJSONObject(i).getString("pic_3_s").equals("")
                                        && !array.getJSONObject(i).getString("pic_3_s").equals("null")) {
                                    attachments.add(array.getJSONObject(i).getString("pic_3_s"));
                                    avatarList.add(array.getJSONObject(i).getString("pic_3_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_4_s") != null
                                        && !array.getJSONObject(i).getString("pic_4_s").equals("")
                                        && !array.getJSONObject(i).getString("pic_4_s").equals("null")) {
                                    attachments.add(array.getJSONObject(i).getString("pic_4_s"));
                                    avatarList.add(array.getJSONObject(i).getString("pic_4_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_5_s") != null
                                        && !array.getJSONObject(i).getString("pic_5_s").equals("")
                                        && !array.getJSONObject(i).getString("pic_5_s").equals("null")) {
                                    attachments.add(array.getJSONObject(i).getString("pic_5_s"));
                                    avatarList.add(array.getJSONObject(i).getString("pic_5_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_6_s") != null
                                        && !array.getJSONObject(i).getString("pic_6_s").equals("")
                                        && !array.getJSONObject(i).getString("pic_6_s").equals("null")) {
                                    attachments.add(array.getJSONObject(i).getString("pic_6_s"));
                                    avatarList.add(array.getJSONObject(i).getString("pic_6_s"));
                                }
                                // collected is stored exactly as sent. The toggle listeners later
                                // treat only "Y" as collected.
                                supplyInfo.setCollected(array.getJSONObject(i).getString("collected"));

                                supplyInfo.setPictures(attachments);
                                newItems.add(supplyInfo);
                            }

                            // A page shorter than page_size is treated as the last one. With
                            // page_size "10", seven rows disable load-more. Exactly ten rows leave
                            // it on, so a final full page is followed by one more request that
                            // returns fewer rows, possibly none.
                            if (array.length() < Integer.parseInt(returnData.getString("page_size"))) {
                                activity.listView.disableLoadMore();
                            } else {
                                activity.listView.enableLoadMore();
                            }
                            // New rows are appended after earlier pages and never replace them.
                            // The adapter is notified after the load-more state is set.
                            activity.items.addAll(newItems);
                            activity.adapter.notifyDataSetChanged();
                            activity.pauseHelper.addPictureUrls(avatarList);
                        } else if (jsonObject.getString("return_code").equals("0")) {
                            // Code "0" shows the server's return_msg; any other code shows a
                            // generic failure. Both re-enable loading so the user can retry.
                            Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                            activity.listView.enableLoadMore();
                        } else {
                            Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            activity.listView.enableLoadMore();
                        }
                    }

                } catch (Exception e) {
                    // A parse failure lands here, including a non-numeric page_size. enableLoadMore
                    // still runs so the list can load again.
                    e.printStackTrace();
                    Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.listView.enableLoadMore();
                }
            }
        }
    }

}
