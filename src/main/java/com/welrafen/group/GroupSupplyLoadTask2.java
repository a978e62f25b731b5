/*
 * Loads one page of group supply resources off the UI thread and rebuilds
 * GroupSupplyInfoActivity's list from the reply. doInBackground fetches the reply text through
 * HttpUtil, and onPostExecute parses it on the UI thread after closing the loading dialog. On
 * success it replaces the activity's supplyList and adapter, enables load-more only for a full
 * page, queues image URLs on the activity's imageLoader and sets the empty view. It writes
 * straight into the activity's fields and stops the list's refresh animation on every path.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a raw AsyncTask, its parameters and result are all Object, so doInBackground casts its
 * arguments and onPostExecute casts its result.
 */
final class GroupSupplyLoadTask2 extends AsyncTask {
    private GroupSupplyInfoActivity activity = null;

    /**
     * The UserSession given at construction; its only use is the setLoggedIn(false) call after a
     * successful load.
     */
    private com.welrafen.model.UserSession dataCallback = null;

    // 请求群组供需资源列表
    private static String requestGroupSupplyList(String params[]) {
        String responStr = null;
        try {
            responStr = HttpUtil.getGroupSupplyResource(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responStr;
    }

    /**
     * The cast needs execute to receive a String[] array itself. Separate String arguments would
     * arrive wrapped in an Object[] and fail the cast.
     */
    @Override
    protected Object doInBackground(Object... params) {
        // 执行请求任务 返回json格式字符串
        return requestGroupSupplyList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);

        // 网络加载等待对话框消失
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing())
            this.activity.loadingDialog.dismiss();

        // The loading dialog was closed before this check, so it also goes away on failure. A null
        // result shows a toast and stops the refresh animation without reading any JSON.
        if (result == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();

            // 关闭Loading动画
            activity.listView.onRefreshComplete();
        } else {
            try {
                // Malformed JSON, or any key missing below, jumps to the catch at the end, which
                // refreshes the current adapter and shows the network-failure toast.
                JSONObject jsonObject = new JSONObject(result);
                // Login states 0, 3 and 4 share one logout path after their own toast: the stored
                // login is cleared through dbHelper and the user goes back to MainActivity.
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
                    this.activity.dbHelper.clearLoginInfo();

                    // 返回到home页面
                    Intent homeIntent = new Intent();
                    homeIntent.putExtra("come_from", "Home");
                    // CLEAR_TOP together with finish() leaves the home screen on top.
                    // onRefreshComplete still runs afterwards on the finishing activity.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent
                            .setClass(this.activity,
                                    com.welrafen.MainActivity.class);
                    this.activity.startActivity(homeIntent);
                    this.activity.finish();
                } else {
                    // State 2 carries a new session_id, which is saved to dbHelper and userInfo
                    // before return_code is checked, so it is kept even when the load fails.
                    if (jsonObject.getString("login_state").equals("2")) {
                        this.activity.dbHelper.updateSessionId(this.activity.userInfo
                                .getUserId(), jsonObject.getString("session_id"));
                        this.activity.userInfo
                                .setSessionId(jsonObject.getString("session_id"));
                    }

                    if (jsonObject.getString("return_code").equals("1")) {
                        this.dataCallback.setLoggedIn(false);

                        // Load-more is turned off first and turned back on below only for a full
                        // page, so a short or empty page stops further paging.
                        activity.listView.disableLoadMore();

                        // return_data is read as text and parsed again. It must hold list and
                        // page_size, plus auth_info when list is non-empty.
                        JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));

                        // Collects URLs in item order: each item's avatar first, then each of its
                        // pictures that is present.
                        ArrayList<String> fileUrlList = new ArrayList<String>();

                        // The old list is dropped before parsing, so a parse error part way leaves
                        // it partly filled while the previous adapter stays in place; the catch
                        // notifies that adapter.
                        activity.supplyList = new ArrayList<com.welrafen.model.SupplyInfo>();
                        JSONArray arrayList = new JSONArray(returnData.getString("list"));
                        // auth_info is read only when the list is non-empty, so an empty page
                        // leaves contactAuth unchanged.
                        if (arrayList.length() > 0) {
                            JSONObject authInfo = new JSONObject(returnData.getString("auth_info"));
                            //操作者是否有权限查看联系人信息
                            activity.contactAuth = authInfo.getString("resource_contact_auth");
                        }
                        // Every item needs all the keys read below, including all six pic_N_s keys
                        // even when they are empty. getString throws on the first missing key, and
                        // the remaining items are skipped.
                        for (int i = 0; i < arrayList.length(); i++) {
                            com.welrafen.model.SupplyInfo supplyInfo = new com.welrafen.model.SupplyInfo();
                            supplyInfo.setUserId(
                                    arrayList.getJSONObject(i).getString("user_id"));
                            //发布人的用户名
                            supplyInfo.setName(
                                    arrayList.getJSONObject(i).getString("name"));
                            //发布人用户头像URL
                            supplyInfo.setAvatar(
                                    arrayList.getJSONObject(i).getString("avatar"));
                            //资源ID
                            supplyInfo.setId(arrayList.getJSONObject(i).getString("id"));
                            //内容
                            supplyInfo.setContent(arrayList.getJSONObject(i).getString("content"));
                            //发布时间
                            supplyInfo.setCreateTime(arrayList.getJSONObject(i).getString("create_time"));
                            //评论数
                            supplyInfo.setCommentCounts(arrayList.getJSONObject(i).getString("comment_counts"));
                            // 顶数
                            supplyInfo.setFavourCount(arrayList.getJSONObject(i).getString("favour_counts"));
                            //是否顶过
                            supplyInfo.setFavour(arrayList.getJSONObject(i).getString("favour"));
                            //联系人
                            supplyInfo.setContacts(arrayList.getJSONObject(i).getString("contacts"));
                            //联系电话
                            supplyInfo.setContactInformation(arrayList.getJSONObject(i).getString("contact_information"));
                            //标签
                            supplyInfo.setLabel(arrayList.getJSONObject(i).getString("label"));
                            //解决状态
                            supplyInfo.setSolveType(arrayList.getJSONObject(i).getString("solve_type"));

                            //用户头像
                            fileUrlList.add(arrayList.getJSONObject(i).getString("avatar"));

                            // 资源图片
                            ArrayList<String> imageLists = new ArrayList<String>();
                            // A picture slot counts only when its text is neither empty nor the
                            // literal "null". Its URL then goes into both the item's picture list
                            // and fileUrlList. For example, pic_1_s "a.jpg", pic_2_s "" and the
                            // rest "null" give imageLists [a.jpg].
                            if (arrayList.getJSONObject(i).getString("pic_1_s") != null
                                    && !arrayList.getJSONObject(i).getString("pic_1_s").equals("")
                                    && !arrayList.getJSONObject(i).getString("pic_1_s").equals("null")) {
                                imageLists.add(
                                        arrayList.getJSONObject(i).getString("pic_1_s"));

                                fileUrlList.add(
                                        arrayList.getJSONObject(i).getString("pic_1_s"));
                            }
                            if (arrayList.getJSONObject(i).getString("pic_2_s") != null
                                    && !arrayList.getJSONObject(i).getString("pic_2_s").equals("")
                                    && !arrayList.getJSONObject(i).getString("pic_2_s").equals("null")) {
                                imageLists.add(
                                        arrayList.getJSONObject(i).getString("pic_2_s"));

                                fileUrlList.add(
                                        arrayList.getJSONObject(i).getString("pic_2_s"));
                            }
                            if (arrayList.getJSONObject(i).getString("pic_3_s") != null
                                    && !arrayList.getJSONObject(i).getString("pic_3_s").equals("")
                                    && !arrayList.getJSONObject(i).getString("pic_3_s").equals("null")) {
                                imageLists.add(
                                        arrayList.getJSONObject(i).getString("pic_3_s"));

                                fileUrlList.add(
                                        arrayList.getJSONObject(i).getString("pic_3_s"));
                            }
                            if (arrayList.getJSONObject(i).getString("pic_4_s") != null
                                    && !arrayList.getJSONObject(i).getString("pic_4_s").equals("")
                                    && !arrayList.getJSONObject(i).getString("pic_4_s").equals("null")) {
                                imageLists.add(
                                        arrayList.getJSONObject(i).getString("pic_4_s"));

                                fileUrlList.add(
                                        arrayList.getJSONObject(i).getString("pic_4_s"));
                            }
                            if (arrayList.getJSONObject(i).getString("pic_5_s") != null
                                    && !arrayList.getJSONObject(i).getString("pic_5_s").equals("")
                                    && !arrayList.getJSONObject(i).getString("pic_5_s").equals("null")) {
                                imageLists.add(
                                        arrayList.getJSONObject(i).getString("pic_5_s"));

                                fileUrlList.add(
                                        arrayList.getJSONObject(i).getString("pic_5_s"));
                            }
                            if (arrayList.getJSONObject(i).getString("pic_6_s") != null
                                    && !arrayList.getJSONObject(i).getString("pic_6_s").equals("")
                                    && !arrayList.getJSONObject(i).getString("pic_6_s").equals("null")) {
                                imageLists.add(
                                        arrayList.getJSONObject(i).getString("pic_6_s"));

                                fileUrlList.add(
                                        arrayList.getJSONObject(i).getString("pic_6_s"));
                            }

                            //用户身份
                            supplyInfo.setUserType(arrayList.getJSONObject(i).getString("user_type"));
                            // 所属群ID
                            supplyInfo.setGroupId(arrayList.getJSONObject(i).getString("group_id"));
                            // 是否已收藏
                            supplyInfo.setCollected(arrayList.getJSONObject(i).getString("collected"));
                            // Pictures keep slot order with empty slots skipped, so index 0 is the
                            // first filled slot and not always pic_1_s.
                            supplyInfo.setPictures(imageLists);

                            activity.supplyList.add(supplyInfo);
                        }
                        activity.adapter = new SupplyInfoListAdapter(activity);
                        activity.listView.setAdapterWithTime(activity.adapter);

                        // page_size arrives as text. With page_size "10", 10 items enable
                        // load-more and 7 leave it off. A non-numeric value throws into the catch
                        // after the new adapter is already attached.
                        if (arrayList.length() >= Integer
                                .parseInt(returnData.getString("page_size")))
                            activity.listView.enableLoadMore();

                        // 下载显示用户头像和图片
                        activity.imageLoader.addPictureUrls(fileUrlList);
                        // The empty view follows the parsed list size: a list of [] shows it, and
                        // any item hides it.
                        if (activity.supplyList.size() == 0) {
                            // 显示空数据提示
                            activity.emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // 隐藏空数据提示
                            activity.emptyLayout.setVisibility(View.GONE);
                        }

                    } else if (jsonObject.getString("return_code").equals("0")) {
                        // Code 0 shows the server's message and leaves the current list and
                        // adapter untouched.
                        Toast.makeText(this.activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other return code gets a fixed load-failure message.
                        Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 刷新列表
                activity.adapter.notifyDataSetChanged();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            // Runs after every non-null outcome, including the catch and logout paths; the null
            // path stops the animation separately above.
            activity.listView.onRefreshComplete();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The activity's listView, imageLoader, emptyLayout, dbHelper, userInfo and, for the catch
     * path, adapter must be set before the task finishes.
     */
    public GroupSupplyLoadTask2(GroupSupplyInfoActivity groupSupplyInfoActivity, UserSession userSession) {
        this.activity = groupSupplyInfoActivity;
        this.dataCallback = userSession;
    }
}
