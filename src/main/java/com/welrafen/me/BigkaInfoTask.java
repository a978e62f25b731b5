/*
 * Fetches a page of the fans list for MeetFansFragment through ApiClient in the background and
 * rebuilds the fragment's screen from the JSON reply. onPostExecute hands the raw bigka_info text
 * to the fragment's callbacks. When bigka_id is present, it clears the fans list, refills it and
 * decides which of the five layouts (bottom, header, content, filter, sort) are visible. A loading
 * dialog is created in the constructor, shown in onPreExecute only for a first-page, non-refresh
 * request, and dismissed when any result arrives. The task reads and writes the fragment's fields
 * directly, so the fragment's views, adapter and context must exist before the task is built.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.DakaReplyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BigkaInfoTask extends AsyncTask {

    /**
     * Built in the constructor from fragment.context, so the fragment must already have a context
     * when the task is created.
     */
    private LoadingDialog dialog = null;
    private MeetFansFragment fragment;

    public BigkaInfoTask(MeetFansFragment meetFansFragment) {
        fragment = meetFansFragment;
        dialog = new LoadingDialog(fragment.context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(fragment.getResources().getString(R.string.load_dialog_text));
    }

    /**
     * Returns the raw reply, or null if the API call throws; onPostExecute treats that null as a
     * failed connection.
     */
    private String fetchBigkaInfo(String... params) {
        String result = null;
        try {
            result = ApiClient.getBigkaOrderFansList(fragment.userInfo, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object data) {
        String result = (String) data;
        dialog.dismiss();
        JSONObject jsonObject;
        // Null result: show a toast, stop the list's refresh indicator, and leave only the content
        // frame visible.
        if (result == null) {
            Toast.makeText(fragment.context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
                    Toast.LENGTH_SHORT).show();
            fragment.fansListView.onRefreshComplete();
            // On failure only the content frame stays
            // visible.
            fragment.bottomLayout.setVisibility(View.GONE);
            fragment.headerLayout.setVisibility(View.GONE);
            fragment.contentFrame.setVisibility(View.VISIBLE);
            fragment.filterLayout.setVisibility(View.GONE);
            fragment.sortLayout.setVisibility(View.GONE);

        } else {
            ImageUtils.handleLoginResponse(fragment.context, result, fragment.dataManager,
                    fragment.userInfo);
            try {
                jsonObject = new JSONObject(result);

                // return_data and bigka_info arrive as strings that hold JSON text, so each is
                // parsed a second time. A missing key throws JSONException and jumps to the catch
                // below.
                JSONObject jsonObjectData = new JSONObject(jsonObject.getString("return_data"));
                JSONObject jsonObjectUserParam = new JSONObject(
                        jsonObjectData.getString("bigka_info"));

                JSONArray eryeArray = new JSONArray(jsonObjectData.getString("list"));
                int lenth = eryeArray.length();

                // The callback gets the bigka_info text before any list handling, even when
                // bigka_id turns out to be absent.
                fragment.callbacks.onResult(jsonObjectData.getString("bigka_info"));

                // With bigka_id present, the old rows are dropped and the adapter redrawn before
                // the new page is examined. Without it, only the header and content frame are
                // shown.
                if (jsonObjectUserParam.has("bigka_id")) {
                    fragment.fans.clear();
                    fragment.fansAdapter.notifyDataSetChanged();
                    // The literal strings "null" and "0" both count as having no id. Rows, if any,
                    // are appended. With no rows, verification_state picks the layout.
                    if ("null".equals(jsonObjectUserParam.getString("bigka_id"))
                            || "0".equals(jsonObjectUserParam.getString("bigka_id"))) { /*
                             * \u8bf4\u660e\u4e0d\u662f\u5927\u5361
                             */
                        if (lenth > 0) {

                            fragment.contentFrame.setVisibility(View.VISIBLE);
                            // Each entry copies six string fields. A missing field throws
                            // mid-loop, leaving the rows added so far in fans.
                            for (int j = 0; j < lenth; j++) {
                                DakaReplyItem item2 = new DakaReplyItem();
                                item2.setId(eryeArray.getJSONObject(j).getString("id"));
                                item2.setMeetTime(eryeArray.getJSONObject(j).getString("meet_time"));
                                item2.setSubjectName(eryeArray.getJSONObject(j).getString("subject_name"));
                                item2.setMeetAddress(eryeArray.getJSONObject(j).getString("meet_address"));
                                item2.setSureNum(eryeArray.getJSONObject(j).getString("sure_num"));
                                item2.setNewNum(eryeArray.getJSONObject(j).getString("new_num"));
                                fragment.fans.add(item2);
                            }

                            // With page_size 10, a page of 7 rows turns load-more off and a page
                            // of 10 turns it on. parseInt throws NumberFormatException if
                            // page_size is not numeric.
                            if (lenth < Integer.parseInt(jsonObjectData.getString("page_size"))) {
                                // \u5224\u65ad\u662f\u5426\u53ef\u4ee5\u52a0\u8f7d\u66f4\u591a
                                fragment.fansListView.disableLoadMore();
                            } else {
                                fragment.fansListView.enableLoadMore();
                            }
                            fragment.fansAdapter.notifyDataSetChanged();

                        } else if ("0".equals(jsonObjectUserParam.getString("verification_state"))) {
                            fragment.filterLayout.setVisibility(View.VISIBLE);
                            fragment.headerLayout.setVisibility(View.GONE);
                            fragment.contentFrame.setVisibility(View.VISIBLE);
                            fragment.bottomLayout.setVisibility(View.GONE);
                            fragment.sortLayout.setVisibility(View.GONE);
                        } else if ("2".equals(jsonObjectUserParam.getString("verification_state"))) {
                            fragment.sortLayout.setVisibility(View.VISIBLE);
                            fragment.headerLayout.setVisibility(View.GONE);
                            fragment.contentFrame.setVisibility(View.VISIBLE);
                            fragment.bottomLayout.setVisibility(View.GONE);
                            fragment.filterLayout.setVisibility(View.GONE);
                        } else if ("3".equals(jsonObjectUserParam.getString("verification_state"))) {
                            fragment.headerLayout.setVisibility(View.VISIBLE);
                            fragment.contentFrame.setVisibility(View.VISIBLE);
                            fragment.filterLayout.setVisibility(View.GONE);
                            fragment.bottomLayout.setVisibility(View.GONE);
                            fragment.sortLayout.setVisibility(View.GONE);

                        }

                    } else {
                        // Non-zero bigka_id with no rows: only the bottom layout is shown, over
                        // the content frame.
                        if (lenth == 0) {
                            fragment.bottomLayout.setVisibility(View.VISIBLE);
                            fragment.headerLayout.setVisibility(View.GONE);
                            fragment.contentFrame.setVisibility(View.VISIBLE);
                            fragment.filterLayout.setVisibility(View.GONE);
                            fragment.sortLayout.setVisibility(View.GONE);
                        } else {

                            fragment.contentFrame.setVisibility(View.VISIBLE);
                            fragment.headerLayout.setVisibility(View.GONE);
                            fragment.filterLayout.setVisibility(View.GONE);
                            fragment.bottomLayout.setVisibility(View.GONE);
                            fragment.sortLayout.setVisibility(View.GONE);
                            for (int j = 0; j < lenth; j++) {
                                DakaReplyItem item2 = new DakaReplyItem();
                                item2.setId(eryeArray.getJSONObject(j).getString("id"));
                                item2.setMeetTime(eryeArray.getJSONObject(j).getString("meet_time"));
                                item2.setSubjectName(eryeArray.getJSONObject(j).getString("subject_name"));
                                item2.setMeetAddress(eryeArray.getJSONObject(j).getString("meet_address"));
                                item2.setSureNum(eryeArray.getJSONObject(j).getString("sure_num"));
                                item2.setNewNum(eryeArray.getJSONObject(j).getString("new_num"));
                                fragment.fans.add(item2);
                            }

                            if (lenth < Integer.parseInt(jsonObjectData.getString("page_size"))) {
                                // \u5224\u65ad\u662f\u5426\u53ef\u4ee5\u52a0\u8f7d\u66f4\u591a
                                fragment.fansListView.disableLoadMore();
                            } else {
                                fragment.fansListView.enableLoadMore();
                            }
                            fragment.fansAdapter.notifyDataSetChanged();
                            fragment.fansListView.onRefreshComplete();

                        }

                    }

                } else {
                    fragment.headerLayout.setVisibility(View.VISIBLE);
                    fragment.contentFrame.setVisibility(View.VISIBLE);
                    fragment.filterLayout.setVisibility(View.GONE);
                    fragment.bottomLayout.setVisibility(View.GONE);
                    fragment.sortLayout.setVisibility(View.GONE);

                }

                // Stops the refresh indicator on every path that parsed without an exception.
                fragment.fansListView.onRefreshComplete();

            } catch (JSONException e) {
                // On a parse failure, the adapter redraws whatever fans already holds, including
                // rows appended before the exception.
                e.printStackTrace();
                // \u5237\u65b0\u5217\u8868
                fragment.fansAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only for an offset of "0" while isLoading is false;
        // FansRefreshListener raises isLoading around its loadFans call. The == test is true only
        // when lastId is the same String instance as the literal.
        if (("0".equals(fragment.lastId) || "0" == fragment.lastId) && !fragment.isLoading) {
            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast succeeds only if execute was handed an actual String[] array; a plain Object[]
        // throws ClassCastException.
        return fetchBigkaInfo((String[]) params);
    }

}
