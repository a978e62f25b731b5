/*
 * Handles load-more for MeetFansFragment. It fetches a further page through the same ApiClient
 * call as BigkaInfoTask and appends the rows to fans rather than replacing them. It shows no
 * dialog and changes no layout visibility. An empty page turns load-more off with a toast, and a
 * page shorter than page_size also turns it off.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.model.DakaReplyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FansListTask extends AsyncTask {

    private MeetFansFragment fragment;

    FansListTask(MeetFansFragment meetFansFragment) {
        fragment = meetFansFragment;
    }

    /**
     * Returns the raw reply, or null when the API call throws.
     */
    private String fetchFansList(String... params) {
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
        JSONObject jsonObject;
        // Null result: show a toast and stop the refresh indicator; load-more state is left as it
        // was.
        if (result == null) {
            Toast.makeText(fragment.context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
                    Toast.LENGTH_SHORT).show();
            fragment.fansListView.onRefreshComplete();

        } else {
            ImageUtils.handleLoginResponse(fragment.context, result, fragment.dataManager,
                    fragment.userInfo);
            try {
                jsonObject = new JSONObject(result);

                JSONObject jsonObjectData = new JSONObject(jsonObject.getString("return_data"));
                JSONArray eryeArray = new JSONArray(jsonObjectData.getString("list"));
                int lenth = eryeArray.length();

                // Zero rows means the end was reached, so load-more is turned off before the
                // toast.
                if (lenth == 0) {
                    // \u6ca1\u6709\u6570\u636e\u52a0\u8f7d
                    fragment.fansListView.disableLoadMore();
                    Toast.makeText(fragment.context, "\u6ca1\u6709\u66f4\u591a", Toast.LENGTH_SHORT)
                            .show();
                    fragment.fansListView.onRefreshComplete();
                } else {

                    // New rows are added after the existing ones, so the previous pages stay in
                    // the list.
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

                    // For example, page_size 10 with 4 rows turns load-more off, while 10 rows
                    // keeps it on.
                    if (lenth < Integer.parseInt(jsonObjectData.getString("page_size"))) {
                        // \u5224\u65ad\u662f\u5426\u53ef\u4ee5\u52a0\u8f7d\u66f4\u591a
                        fragment.fansListView.disableLoadMore();
                    } else {
                        fragment.fansListView.enableLoadMore();
                    }
                    fragment.fansAdapter.notifyDataSetChanged();
                    fragment.fansListView.onRefreshComplete();

                }

            } catch (JSONException e) {
                // On a parse failure, rows added before the exception are still shown, and
                // onRefreshComplete is not called here.
                e.printStackTrace();
                // \u5237\u65b0\u5217\u8868
                fragment.fansAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Requires execute to receive a real String[] array, or the cast throws.
        return fetchFansList((String[]) params);
    }

}
