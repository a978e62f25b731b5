/*
 * Fetches another page of list entries in the background and appends them to the activity's list.
 * doInBackground passes its string arguments and the session to WelraFenApi.my_post_dynamic_list,
 * and any exception there becomes a null result. onPostExecute runs on the UI thread and ignores
 * the response unless the VisibilityFlag is still enabled. When the flag is enabled, it handles
 * login-state codes, turns each list entry into a DynamicItem, sets the load-more footer from the
 * page size and preloads the collected image URLs. The activity's list, adapter, list view,
 * session and image loader are read and changed directly through the activity reference.
 */
package com.welrafen.me;

import android.os.AsyncTask;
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
 * A raw AsyncTask, so params and result are plain Object. The result is cast back to String in
 * onPostExecute and the params to String[] in doInBackground.
 */
final class LoadMoreDynamicTask extends AsyncTask {
	
	/**
	 * Checked only when the response arrives; if it was disabled in the meantime, the whole
	 * response is ignored and load-more is not re-enabled.
	 */
	private VisibilityFlag loadState = null;
	private MyDynamicActivity activity;
	/**
	 * Sent with the request. A session id renewed in onPostExecute goes to activity.session, not
	 * here, so this task keeps the session it was built with.
	 */
	private SessionInfo requestParams = null;

	public LoadMoreDynamicTask(MyDynamicActivity activity,VisibilityFlag loadState,
			SessionInfo requestParams) {
		super();
		this.activity = activity;
		this.loadState = loadState;
		this.requestParams = requestParams;
	}

	/**
	 * Returns the raw response text, or null when the API call throws. onPostExecute treats null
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
         * Runs off the UI thread. The cast needs execute to have been given a String[] array; a
         * plain Object[] would throw ClassCastException here.
         */
        @Override
	protected final Object doInBackground(Object... params) {
		return requestList((String[])params);
	}

	/**
	 * Runs on the UI thread, which is why it can touch the activity's views, adapter and list
	 * directly.
	 */
	@Override
	protected final void onPostExecute(Object result) {
            String res = (String) result;
            super.onPostExecute(res);
            // results are only applied while a load-more is still wanted
            if (loadState.isEnabled()) {
                // Null comes from requestList catching an exception. Load-more is re-enabled so
                // the user can try again.
                if (res == null) {
                    Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                    activity.listView.enableLoadMore();
                } else {
                    try {
                        JSONObject json = new JSONObject(res);
                        // Login states 0, 3 and 4 end the session: the server's login_msg is
                        // shown, the stored login is cleared and the main activity is started. No
                        // list data is applied and the footer is left as it is.
                        if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                            Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                            activity.sessionStore.clearLogin();
                            ImageUtils.startMainActivity(activity);
                        } else {
                            // State 2 carries a new session_id. The store is updated for the
                            // current user and activity.session is reloaded from it before the
                            // data is processed.
                            if (json.getString("login_state").equals("2")) {
                                activity.sessionStore.updateSessionId(activity.session.getUserId(), json.getString("session_id"));
                                activity.session = activity.sessionStore.getSession();
                            }
                            // Only return_code 1 carries data. Code 0 shows the server's
                            // return_msg, and any other code shows a generic failure toast; both
                            // re-enable load-more for a retry.
                            if (json.getString("return_code").equals("1")) {
                                // return_data and its list are read as text and parsed again into
                                // JSON objects.
                                JSONObject return_data = new JSONObject(json.getString("return_data"));
                                // Every URL to preload for this page, in item order: the chosen
                                // avatar (possibly null), that item's small pictures, then its
                                // big_title_pic.
                                ArrayList<String> imgs = new ArrayList<String>();
                                JSONArray array = new JSONArray(return_data.getString("list"));
                                // Each entry becomes one DynamicItem added after the items already
                                // shown. A missing key makes getString throw, which ends the loop
                                // at that entry.
                                for (int i = 0; i < array.length(); i++) {
                                    DynamicItem dt = new DynamicItem();
                                    dt.setUserId(array.getJSONObject(i).getString("user_id"));
                                    dt.setName(array.getJSONObject(i).getString("name"));
                                    dt.setAvatar(array.getJSONObject(i).getString("avatar"));
                                    // isNull is checked first because getString turns a JSON null
                                    // into the text "null". The check stores a real null instead.
                                    dt.setWxAvatar(array.getJSONObject(i).isNull("wx_avatar") ? null : array.getJSONObject(i).getString("wx_avatar"));
                                    String avatar = array.getJSONObject(i).isNull("avatar") ? null : array.getJSONObject(i).getString("avatar");
                                    String wx_avatar = array.getJSONObject(i).isNull("wx_avatar") ? null : array.getJSONObject(i).getString("wx_avatar");
                                    // The avatar chosen for preload falls back to wx_avatar when
                                    // avatar is null, empty or the default placeholder path. For
                                    // example, the placeholder with wx_avatar "w.jpg" gives
                                    // "w.jpg", and placeholder with an empty wx_avatar gives null.
                                    // The item keeps the raw avatar set above.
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
                                    // Slots pic_1_s to pic_6_s are checked in order and empty ones
                                    // are skipped, so order is kept. For example, "a", "", JSON
                                    // null (read as "null") and "b" give ["a", "b"]. Each kept
                                    // small picture is also queued for preload.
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
                                    // Full-size pictures use the same filter over pic_1 to pic_6,
                                    // but they are not added to the preload list.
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
                                    // favour and collected are stored exactly as received.
                                    // FavourClickListener later switches collected between "Y" and
                                    // "N".
                                    dt.setFavour(array.getJSONObject(i).getString("favour"));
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
                                    // comments_rights is itself JSON text holding rights, msg and
                                    // group_list, so it is parsed again.
                                    JSONObject jo_rights = new JSONObject(array.getJSONObject(i).getString("comments_rights"));
                                    String rights = jo_rights.getString("rights");
                                    GroupInfo cm_rights = new GroupInfo();
                                    // A JSON null rights becomes an empty title instead of the
                                    // text "null".
                                    if (rights == null || rights.equals("null")) {
                                        rights = "";
                                    }
                                    cm_rights.setTitle(rights);
                                    // Any rights other than "Y", including empty, also reads msg
                                    // and group_list; with "Y" the GroupInfo gets only a title.
                                    // For example, rights "N" with group_list
                                    // [{"group_id":"5","group_name":"A"}] gives one KeyValue with
                                    // key "5" and value "A".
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
                                    // Appended to activity.dynamicList; entries from earlier pages
                                    // stay in place, so each page adds to the end.
                                    activity.dynamicList.add(dt);
                                }
                                // A short page marks the end. With page_size "10", 7 entries
                                // disable load-more, while 10 entries keep it enabled for another
                                // request.
                                int count = array.length();
                                int page_size = Integer.parseInt(return_data.getString("page_size"));
                                if (count < page_size) {
                                    activity.listView.disableLoadMore();
                                } else {
                                    activity.listView.enableLoadMore();
                                }
                                // The adapter is notified once after the whole page is added, and
                                // only then are the images preloaded.
                                activity.adapter.notifyDataSetChanged();
                                activity.imageLoader.preload(imgs);
                            } else if (json.getString("return_code").equals("0")) {
                                String return_msg = json.getString("return_msg");
                                Toast.makeText(activity, return_msg, Toast.LENGTH_SHORT).show();
                                activity.listView.enableLoadMore();
                            } else {
                                Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                                activity.listView.enableLoadMore();
                            }
                        }
                    } catch (Exception e) {
                        // A parse error, a missing key or a non-numeric page_size lands here.
                        // Items appended before the failure stay in dynamicList, so the adapter
                        // is notified of them.
                        e.printStackTrace();
                        // Refresh the list
                        activity.adapter.notifyDataSetChanged();
                        Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        activity.listView.enableLoadMore();
                    }
                }
            }
        }

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
