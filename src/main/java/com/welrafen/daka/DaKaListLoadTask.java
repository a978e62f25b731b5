/*
 * Fetches one page of the DaKa list in the background and appends it to DaKaActivity's items.
 * doInBackground forwards its String arguments with the session to ApiClient.getBigkaList. While
 * the shared VisibilityFlag is not enabled, onPostExecute parses the reply, adds a DakaInfo per
 * row, refreshes listAdapter, and switches listView's load-more on or off. The page's photo names
 * go to the activity's helper. This task never enables the flag itself.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：加载大咖列表数据的异步任务
 */
final class DaKaListLoadTask extends AsyncTask {

    private Context context = null;
    private DaKaActivity activity;
    private SessionInfo session = null;
    private VisibilityFlag loadingState = null;

    public DaKaListLoadTask(DaKaActivity actv, Context context, SessionInfo session, VisibilityFlag loadingState) {
        super();
        this.activity = actv;
        this.context = context;
        this.session = session;
        this.loadingState = loadingState;
    }

    private String fetchList(String... params) {
        String response = null;
        try {
            // An exception is printed and becomes null, which turns load-more off below.
            response = ApiClient.getBigkaList(session, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Arguments must be Strings, or the copy throws ArrayStoreException.
        return fetchList(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);

        // With the flag enabled the reply is dropped, leaving items and load-more unchanged.
        if (!loadingState.isEnabled()) {
            if (result == null) {
                Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                activity.listView.disableLoadMore();
            } else {
                JSONObject json;
                try {
                    json = new JSONObject((String) result);

                    // login_state 0, 3 or 4 clears the stored login and calls
                    // ImageUtils.startMainActivity with context cast to Activity; load-more is
                    // left as it was.
                    if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                        Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                        activity.apiClient.clearLoginInfo();
                        ImageUtils.startMainActivity((Activity) context);
                    } else if (json.getString("login_state").equals("1") || json.getString("login_state").equals("2")) {
                        if (json.getString("login_state").equals("2")) {
                            // The new session_id is saved for account's user id, then account is
                            // reloaded from apiClient.
                            activity.apiClient.updateSessionId(activity.account.getUserId(), json.getString("session_id"));
                            activity.account = activity.apiClient.getLoginAccount();
                        }

                        if (json.getString("return_code").equals("1")) {
                            JSONObject data = new JSONObject(json.getString("return_data"));

                            // page_size is text parsed with Integer.parseInt, so it must be a
                            // decimal integer.
                            int pageSize = Integer.parseInt(data.getString("page_size"));
                            ArrayList<String> loadedPhotos = new ArrayList<String>();

                            JSONArray list = new JSONArray(data.getString("list"));

                            // Rows are appended to the existing items in reply order; a missing
                            // key throws partway through, after earlier rows of the page were
                            // already added.
                            for (int i = 0; i < list.length(); i++) {
                                DakaInfo daka = new DakaInfo();
                                daka.setDakaId(list.getJSONObject(i).getString("id"));
                                daka.setKaName(list.getJSONObject(i).getString("ka_name"));
                                daka.setKaCompany(list.getJSONObject(i).getString("ka_company"));
                                daka.setKaPosition(list.getJSONObject(i).getString("ka_position"));
                                daka.setKaPhoto(list.getJSONObject(i).getString("ka_photo"));
                                daka.setCountry(list.getJSONObject(i).getString("country"));
                                daka.setProvince(list.getJSONObject(i).getString("province"));
                                daka.setCity(list.getJSONObject(i).getString("city"));
                                daka.setIntroduceMyself(list.getJSONObject(i).getString("introduce_myself"));
                                daka.setShowFlag(list.getJSONObject(i).getString("show_flag"));

                                activity.items.add(daka);
                                // The same ka_photo values are collected in row order for the
                                // helper.
                                loadedPhotos.add(list.getJSONObject(i).getString("ka_photo"));
                            }

                            // Notified before the load-more decision, once for the whole page.
                            activity.listAdapter.notifyDataSetChanged();

                            // A full page (page_size rows or more) may have more after it.
                            if (list.length() >= pageSize) {
                                // E.g. with page_size 10, a 10-row page keeps load-more on and a
                                // 7-row page turns it off.
                                activity.listView.enableLoadMore();
                            } else {
                                activity.listView.disableLoadMore();
                            }

                            // Receives an empty list when the page has no rows.
                            activity.helper.addPictureUrls(loadedPhotos);
                        } else if (json.getString("return_code").equals("0")) {
                            Toast.makeText(context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
                            // return_code 0 and any other non-1 code differ only in the toast;
                            // both stop load-more.
                            activity.listView.disableLoadMore();
                        } else {
                            Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            activity.listView.disableLoadMore();
                        }
                    } else {
                        Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                        // Any other login_state shows login_msg and stops load-more.
                        activity.listView.disableLoadMore();
                    }
                } catch (JSONException e) {
                    // Rows added before the parse failed are already in items, so the list is
                    // refreshed to show them before load-more stops.
                    e.printStackTrace();
                    // 刷新列表
                    activity.listAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.listView.disableLoadMore();
                }
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
