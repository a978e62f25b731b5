/*
 * Loads a page of comments in the background. Back on the main thread, it replaces the activity's
 * comment list, adapter, posting rights and load-more state from the JSON reply. doInBackground
 * calls the comments API with the stored SessionInfo; any exception there becomes a null result,
 * which onPostExecute reports as a network failure. The reply is checked in a fixed order:
 * session-ending login states first, then a session refresh, then return_code. Every path,
 * including the early return, calls commentListView.onRefreshComplete.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CommentListTask extends AsyncTask {

    private DynamicCommentActivity activity;

    /**
     * Flag supplied by the caller; a successful load sets it disabled.
     */
    private VisibilityFlag listState = null;

    private SessionInfo requestParams = null;

    public CommentListTask(DynamicCommentActivity activity, VisibilityFlag listState, SessionInfo info) {
        this.activity = activity;
        this.listState = listState;
        requestParams = info;
    }

    /**
     * Returns the raw response text, or null when the API call throws.
     */
    private String fetchComments(String... params) {
        String s = null;

        try {
            s = WelraFenApi.comments_list(requestParams, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // execute must receive a String[] as its whole argument array. Separate String arguments
        // are packed into an Object[] by the raw AsyncTask signature, and this cast then throws
        // ClassCastException.
        return fetchComments((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;

        super.onPostExecute(s);

        // The activity's own loading dialog is closed first, whatever the outcome.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }

        if (s == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            this.activity.commentListView.onRefreshComplete();
        } else {
            try {
                // A missing key, malformed JSON or a non-numeric page size anywhere below throws
                // and is caught at the end, which shows the access-failure toast.
                JSONObject main = new JSONObject(s);
                // login states 0, 3 and 4 end the session
                if (main.getString("login_state").equals("0") || main.getString("login_state").equals("3")
                        || main.getString("login_state").equals("4")) {
                    Toast.makeText(this.activity, main.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    this.activity.userDao.clearUser();
                    ImageUtils.startMainActivity(this.activity);
                    this.activity.commentListView.onRefreshComplete();
                    return;
                }
                // login state 2 hands out a new session id
                if (main.getString("login_state").equals("2")) {
                    // The new session id is saved under the current user's id, then currentUser is
                    // reloaded from the DAO so it reflects the stored session.
                    this.activity.userDao.updateSession(this.activity.currentUser.getId(), main.getString("session_id"));
                    this.activity.currentUser = this.activity.userDao.getUser();
                }
                if (main.getString("return_code").equals("1")) {
                    // Load-more is switched off before parsing and switched back on below only
                    // when the page is full.
                    this.listState.setEnabled(false);
                    this.activity.commentListView.disableLoadMore();
                    JSONObject data = new JSONObject(main.getString("return_data"));

                    ArrayList<String> dataList = new ArrayList<String>();

                    // A new list object replaces the old one rather than being cleared, and the
                    // adapter is rebuilt over it after the loop.
                    this.activity.commentList = new ArrayList<CommentItem>();

                    JSONArray items = new JSONArray(data.getString("comments"));

                    // Every key read in this loop must be present in each item, since getString
                    // throws on a missing key.
                    for (int i = 0; i < items.length(); i++) {
                        CommentItem item = new CommentItem();
                        item.setCommentId(items.getJSONObject(i).getString("comment_id"));
                        item.setUserId(items.getJSONObject(i).getString("user_id"));
                        item.setName(items.getJSONObject(i).getString("name"));
                        items.getJSONObject(i).getString("reply_id");
                        item.setReplyName(items.getJSONObject(i).getString("reply_name"));
                        item.setReplyStatus(items.getJSONObject(i).getString("reply_status"));
                        item.setContent(items.getJSONObject(i).getString("content"));
                        item.setCreateTime(items.getJSONObject(i).getString("create_time"));
                        items.getJSONObject(i).getString("avatar");
                        item.setType(items.getJSONObject(i).getString("type"));
                        item.setGroupId(items.getJSONObject(i).getString("group_id"));
                        item.setOccupCompany(items.getJSONObject(i).getString("occup_company"));
                        item.setOccupPosition(items.getJSONObject(i).getString("occup_position"));

                        String wx_avatar = (items.getJSONObject(i).isNull("wx_avatar")) ? null : 
                            items.getJSONObject(i).getString("wx_avatar");

                        String avatar = (!items.getJSONObject(i).isNull("avatar")) ? items
                                .getJSONObject(i).getString("avatar") : null;
                        String wx_avatar2 = (!items.getJSONObject(i).isNull("wx_avatar")) ? items
                                .getJSONObject(i).getString("wx_avatar") : null;

                        // own avatar path first, then the WeChat avatar
                        if (avatar == null || avatar.equals("")
                                || avatar.equals("/static/img/app/default_a.png")) {
                            // A missing, empty or default own avatar falls back to wx_avatar, and
                            // to null when that is missing or empty too. A null avatar makes the
                            // adapter show its bundled default image.
                            if (wx_avatar2 == null || wx_avatar2.equals("")) {
                                avatar = null;
                            } else {
                                avatar = wx_avatar2;
                            }
                        } else {
                            // A real own path becomes absolute by prefixing the site host; a
                            // WeChat value is stored as given.
                            avatar = "http://www.app.example" + avatar;
                        }

                        item.setAvatar(avatar);

                        this.activity.commentList.add(item);

                        // dataList holds one entry per comment in list order, nulls included, for
                        // the avatar loader below.
                        dataList.add(item.getAvatar());
                    }

                    // This adapter is the one the send and reply tasks later refresh with
                    // notifyDataSetChanged.
                    this.activity.commentAdapter = new CommentAdapter(this.activity);

                    this.activity.commentListView.setAdapterWithTime(this.activity.commentAdapter);

                    JSONObject post_right = new JSONObject(data.getString("comments_rights"));

                    String rights = post_right.getString("rights");

                    // null or the text "null" becomes empty, which the check below treats as no
                    // right to post.
                    if (rights == null || rights.equals("null")) {
                        rights = "";
                    }

                    this.activity.commentRights.setRights(rights);

                    // Only the exact value "Y" allows posting. Anything else shows disabledInput
                    // carrying the typed text, and stores the server message and the groups
                    // (group_id as key, group_name as value) in commentRights.
                    if (rights == null || !rights.equals("Y")) {
                        this.activity.disabledInput.setText(this.activity.commentInput.getText().toString());
                        this.activity.disabledInput.setVisibility(View.VISIBLE);

                        String msg = post_right.getString("msg");

                        JSONArray groups = new JSONArray(post_right.getString("group_list"));

                        List<KeyValue> group_list = new ArrayList<KeyValue>();

                        for (int i = 0; i < groups.length(); i++) {
                            KeyValue kv = new KeyValue();
                            kv.setKey(groups.getJSONObject(i).getString("group_id"));
                            kv.setValue(groups.getJSONObject(i).getString("group_name"));
                            group_list.add(kv);
                        }

                        if (msg == null || msg.equals("null")) {
                            msg = "";
                        }

                        this.activity.commentRights.setMsg(msg);
                        this.activity.commentRights.setGroupList(group_list);
                    } else {
                        // With the right to post, disabledInput is hidden but still receives the
                        // current text.
                        this.activity.disabledInput.setVisibility(View.GONE);
                        this.activity.disabledInput.setText(this.activity.commentInput.getText().toString());
                    }

                    // a full page means there may be more to load
                    if (items.length() >= Integer
                            .parseInt(data.getString("comments_page_size"))) {
                        // Example: with a page size of 20, exactly 20 items turn load-more on,
                        // while 7 leave it off.
                        this.activity.commentListView.enableLoadMore();
                    }

                    this.activity.avatarLoader.loadAvatars(dataList);

                    if (this.activity.commentList.size() == 0) {
                        this.activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.emptyView.setVisibility(View.GONE);
                    }
                } else if (main.getString("return_code").equals("0")) {
                    // return_code 0 shows the server's own message; any other code shows a fixed
                    // failure text.
                    Toast.makeText(this.activity, main.getString("return_msg"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            this.activity.commentListView.onRefreshComplete();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

}
