/*
 * Reloads the list from the server and replaces the activity's entries instead of appending to
 * them. doInBackground calls the same API as LoadMoreDynamicTask, and any exception becomes a null
 * result. onPostExecute first dismisses the activity's progress dialog, then handles login states
 * and return codes the same way the load-more task does. On success it disables load-more,
 * rebuilds activity.dynamicList, installs a new MyDynamicAdapter and shows the empty view when no
 * entries came back. Every path, failures included, calls onRefreshComplete.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A raw AsyncTask like LoadMoreDynamicTask: the String[] params and String result travel as Object
 * and are cast back.
 */
final class RefreshDynamicTask extends AsyncTask {

	/**
	 * This task only writes the flag, on success; it never checks it, so a refresh response is
	 * always applied.
	 */
	private VisibilityFlag loadState = null;
	private MyDynamicActivity activity;
	/**
	 * Sent with the request. A session id renewed in onPostExecute is stored on the activity, not
	 * in this field.
	 */
	private SessionInfo requestParams = null;

	public RefreshDynamicTask(MyDynamicActivity activity,VisibilityFlag loadState,
			SessionInfo requestParams) {
		super();
		this.activity = activity;
		this.loadState = loadState;
		this.requestParams = requestParams;
	}

	/**
	 * Returns the raw response text, or null when the API call throws. onPostExecute reports null
	 * as a connection failure.
	 */
	private String requestList(String... params) {
		String res = null;
		try {
			res = WelraFenApi.my_post_dynamic_list(requestParams, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
        /**
         * Runs off the UI thread. The cast works only if execute received a String[] array, not a
         * plain Object[].
         */
        @Override
	protected final Object doInBackground(Object... params) {
		return requestList((String[])params);
	}

	/**
	 * Runs on the UI thread, so it can replace the activity's list and adapter directly.
	 */
	@Override
	protected final void onPostExecute(Object result) {
            String res = (String) result;
            super.onPostExecute(res);
            // The dialog is closed before any branch, so it does not stay up on failure. The
            // checks let this run when no dialog exists or none is showing.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Connection failure: a toast is shown and the refresh indicator is ended, while the
            // current list stays as it was.
            if (res == null) {
                Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                activity.listView.onRefreshComplete();
            } else {
                try {
                    JSONObject json = new JSONObject(res);
                    // Login states 0, 3 and 4 clear the stored login and start the main activity
                    // after showing login_msg. The list is not touched, but onRefreshComplete
                    // still runs below.
                    if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                        Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                        activity.sessionStore.clearLogin();
                        ImageUtils.startMainActivity(activity);
                    } else {
                        // State 2 carries a new session_id. It is saved for the current user and
                        // activity.session is reloaded before the data is used.
                        if (json.getString("login_state").equals("2")) {
                            activity.sessionStore.updateSessionId(activity.session.getUserId(), json.getString("session_id"));
                            activity.session = activity.sessionStore.getSession();
                        }
                        // Only code 1 changes the list. Code 0 and other codes show a toast and
                        // leave the list, adapter and footer as they were.
                        if (json.getString("return_code").equals("1")) {
                            // Clearing loadingMore makes a load-more task sharing this VisibilityFlag
                            // discard its result when it finishes. The footer stays at noMoreData
                            // unless the page turns out to be full.
                            loadState.setEnabled(false);
                            activity.listView.disableLoadMore();
                            JSONObject return_data = new JSONObject(json.getString("return_data"));
                            ArrayList<String> imgs = new ArrayList<String>();
                            // The old list reference is replaced before parsing, so no previous
                            // entry survives a successful refresh.
                            activity.dynamicList = new ArrayList<DynamicItem>();
                            JSONArray array = new JSONArray(return_data.getString("list"));
                            // Each entry becomes one DynamicItem. A missing key makes getString
                            // throw, which ends the loop at that entry.
                            for (int i = 0; i < array.length(); i++) {
                                DynamicItem dt = new DynamicItem();
                                dt.setUserId(array.getJSONObject(i).getString("user_id"));
                                dt.setName(array.getJSONObject(i).getString("name"));
                                dt.setAvatar(array.getJSONObject(i).getString("avatar"));
                                // isNull is checked first because getString would return the text
                                // "null" for a JSON null.
                                dt.setWxAvatar(array.getJSONObject(i).isNull("wx_avatar") ? null : array.getJSONObject(i).getString("wx_avatar"));
                                String avatar = array.getJSONObject(i).isNull("avatar") ? null : array.getJSONObject(i).getString("avatar");
                                String wx_avatar = array.getJSONObject(i).isNull("wx_avatar") ? null : array.getJSONObject(i).getString("wx_avatar");
                                // The avatar chosen for preload uses wx_avatar when avatar is
                                // null, empty or the default placeholder path. For example,
                                // placeholder with wx_avatar "w.jpg" gives "w.jpg", and both empty
                                // give null. dt keeps the raw avatar.
                                if (avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
                                    if (wx_avatar == null || wx_avatar.equals("")) {
                                        avatar = null;
                                    } else {
                                        avatar = wx_avatar;
                                    }
                                }
                                imgs.add(avatar);
                                dt.setId(array.getJSONObject(i).getString("id"));
                                dt.setContent(array.getJSONObject(i).getString("content"));
                                dt.setCreateTime(array.getJSONObject(i).getString("create_time"));
                                dt.setType(array.getJSONObject(i).getString("type"));
                                dt.setLabel(array.getJSONObject(i).getString("label"));
                                dt.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
                                dt.setFavourCounts(array.getJSONObject(i).getString("favour_counts"));
                                // Slots pic_1_s to pic_6_s are checked in order and empty or
                                // "null" ones are skipped. For example, "a", "", "null" and "b"
                                // give ["a", "b"]. Each kept one is also queued for preload.
                                ArrayList<String> smallpictures = new ArrayList<String>();
                                if (array.getJSONObject(i).getString("pic_1_s") != null && !array.getJSONObject(i).getString("pic_1_s").equals("") && !array.getJSONObject(i).getString("pic_1_s").equals("null")) {
                                    smallpictures.add(array.getJSONObject(i).getString("pic_1_s"));
                                    imgs.add(array.getJSONObject(i).getString("pic_1_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_2_s") != null && !array.getJSONObject(i).getString("pic_2_s").equals("") && !array.getJSONObject(i).getString("pic_2_s").equals("null")) {
                                    smallpictures.add(array.getJSONObject(i).getString("pic_2_s"));
                                    imgs.add(array.getJSONObject(i).getString("pic_2_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_3_s") != null && !array.getJSONObject(i).getString("pic_3_s").equals("") && !array.getJSONObject(i).getString("pic_3_s").equals("null")) {
                                    smallpictures.add(array.getJSONObject(i).getString("pic_3_s"));
                                    imgs.add(array.getJSONObject(i).getString("pic_3_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_4_s") != null && !array.getJSONObject(i).getString("pic_4_s").equals("") && !array.getJSONObject(i).getString("pic_4_s").equals("null")) {
                                    smallpictures.add(array.getJSONObject(i).getString("pic_4_s"));
                                    imgs.add(array.getJSONObject(i).getString("pic_4_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_5_s") != null && !array.getJSONObject(i).getString("pic_5_s").equals("") && !array.getJSONObject(i).getString("pic_5_s").equals("null")) {
                                    smallpictures.add(array.getJSONObject(i).getString("pic_5_s"));
                                    imgs.add(array.getJSONObject(i).getString("pic_5_s"));
                                }
                                if (array.getJSONObject(i).getString("pic_6_s") != null && !array.getJSONObject(i).getString("pic_6_s").equals("") && !array.getJSONObject(i).getString("pic_6_s").equals("null")) {
                                    smallpictures.add(array.getJSONObject(i).getString("pic_6_s"));
                                    imgs.add(array.getJSONObject(i).getString("pic_6_s"));
                                }
                                // Full-size pictures use the same filter over pic_1 to pic_6, but
                                // they are not preloaded.
                                ArrayList<String> pictures = new ArrayList<String>();
                                if (array.getJSONObject(i).getString("pic_1") != null && !array.getJSONObject(i).getString("pic_1").equals("") && !array.getJSONObject(i).getString("pic_1").equals("null")) {
                                    pictures.add(array.getJSONObject(i).getString("pic_1"));
                                }
                                if (array.getJSONObject(i).getString("pic_2") != null && !array.getJSONObject(i).getString("pic_2").equals("") && !array.getJSONObject(i).getString("pic_2").equals("null")) {
                                    pictures.add(array.getJSONObject(i).getString("pic_2"));
                                }
                                if (array.getJSONObject(i).getString("pic_3") != null && !array.getJSONObject(i).getString("pic_3").equals("") && !array.getJSONObject(i).getString("pic_3").equals("null")) {
                                    pictures.add(array.getJSONObject(i).getString("pic_3"));
                                }
                                if (array.getJSONObject(i).getString("pic_4") != null && !array.getJSONObject(i).getString("pic_4").equals("") && !array.getJSONObject(i).getString("pic_4").equals("null")) {
                                    pictures.add(array.getJSONObject(i).getString("pic_4"));
                                }
                                if (array.getJSONObject(i).getString("pic_5") != null && !array.getJSONObject(i).getString("pic_5").equals("") && !array.getJSONObject(i).getString("pic_5").equals("null")) {
                                    pictures.add(array.getJSONObject(i).getString("pic_5"));
                                }
                                if (array.getJSONObject(i).getString("pic_6") != null && !array.getJSONObject(i).getString("pic_6").equals("") && !array.getJSONObject(i).getString("pic_6").equals("null")) {
                                    pictures.add(array.getJSONObject(i).getString("pic_6"));
                                }
                                dt.setPictures(pictures);
                                dt.setFavour(array.getJSONObject(i).getString("favour"));
                                // collected is stored as received. FavourClickListener treats only
                                // "Y" as collected.
                                dt.setCollected(array.getJSONObject(i).getString("collected"));
                                dt.setOccupCompany(array.getJSONObject(i).getString("occup_company"));
                                dt.setOccupPosition(array.getJSONObject(i).getString("occup_position"));
                                dt.setActivityId(array.getJSONObject(i).getString("activity_id"));
                                dt.setTitle(array.getJSONObject(i).getString("title"));
                                dt.setStartTime(array.getJSONObject(i).getString("start_time"));
                                // read but unused; getString still throws if the key is missing
                                array.getJSONObject(i).getString("province");
                                array.getJSONObject(i).getString("city");
                                dt.setAddress(array.getJSONObject(i).getString("address"));
                                // big_title_pic is kept as the activity image and added to the
                                // preload list with no empty check.
                                dt.setActivityImage(array.getJSONObject(i).getString("big_title_pic"));
                                dt.setActivityGroupName(array.getJSONObject(i).getString("activity_group_name"));
                                imgs.add(array.getJSONObject(i).getString("big_title_pic"));
                                // comments_rights is JSON text nested in the entry and is parsed
                                // again for rights, msg and group_list.
                                JSONObject jo_rights = new JSONObject(array.getJSONObject(i).getString("comments_rights"));
                                String rights = jo_rights.getString("rights");
                                GroupInfo cm_rights = new GroupInfo();
                                // A JSON null rights becomes an empty title.
                                if (rights == null || rights.equals("null")) {
                                    rights = "";
                                }
                                cm_rights.setTitle(rights);
                                // Any rights other than "Y", including empty, also loads msg and
                                // group_list into the GroupInfo. For example, rights "N" with one
                                // group {"group_id":"5","group_name":"A"} gives one KeyValue, "5"
                                // to "A".
                                if (rights == null || !rights.equals("Y")) {
                                    String rights_msg = jo_rights.getString("msg");
                                    JSONArray rights_group_list = new JSONArray(jo_rights.getString("group_list"));
                                    ArrayList<KeyValue> items = new ArrayList<KeyValue>();
                                    for (int j = 0; j < rights_group_list.length(); j++) {
                                        KeyValue rights_group = new KeyValue();
                                        rights_group.setKey(rights_group_list.getJSONObject(j).getString("group_id"));
                                        rights_group.setValue(rights_group_list.getJSONObject(j).getString("group_name"));
                                        items.add(rights_group);
                                    }
                                    // A JSON null msg becomes an empty subtitle.
                                    if (rights_msg == null || rights_msg.equals("null")) {
                                        rights_msg = "";
                                    }
                                    cm_rights.setSubtitle(rights_msg);
                                    cm_rights.setItems(items);
                                }
                                dt.setCommentRights(cm_rights);
                                dt.setSmallPics(smallpictures);
                                // Added to the new list built above, so the list holds exactly
                                // this response's entries.
                                activity.dynamicList.add(dt);
                            }
                            // The adapter is created only after the list is complete. If parsing
                            // throws earlier, the old adapter stays attached while
                            // activity.dynamicList holds only the items parsed so far, and the
                            // catch notifies it.
                            activity.adapter = new MyDynamicAdapter(activity);
                            activity.listView.setAdapter(activity.adapter);
                            // Load-more was disabled above and comes back only for a full page.
                            // With page_size "10", 10 entries enable it, while 9 leave it off.
                            int count = array.length();
                            int page_size = Integer.parseInt(return_data.getString("page_size"));
                            if (count >= page_size) {
                                activity.listView.enableLoadMore();
                            }
                            // Images are preloaded only after the new adapter is attached.
                            activity.imageLoader.preload(imgs);
                            // Zero entries show the empty view, and any entries hide it, so a
                            // later non-empty refresh clears it again.
                            if (activity.dynamicList.size() == 0) {
                                activity.emptyView.setVisibility(View.VISIBLE);
                            } else {
                                activity.emptyView.setVisibility(View.GONE);
                            }
                        } else if (json.getString("return_code").equals("0")) {
                            // The server's message is shown; the list, load-more state and
                            // VisibilityFlag are unchanged.
                            String return_msg = json.getString("return_msg");
                            Toast.makeText(activity, return_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Refresh the list
                    activity.adapter.notifyDataSetChanged();
                    Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                // Reached after success, error codes, login expiry and caught exceptions alike, so
                // every non-null response ends the refresh here.
                activity.listView.onRefreshComplete();
            }
        }

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
