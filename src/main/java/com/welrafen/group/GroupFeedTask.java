/*
 * Loads one page of a group's feed off the UI thread and merges it into a GroupFragment.
 * doInBackground passes the String parameters and the stored session to
 * WelraFenApi.index_content_by_group and returns the raw response text, or null on failure.
 * onPostExecute then runs on the UI thread: it handles the login state, parses each list entry
 * into a Post with its pictures, activity details and comment rights, and appends the page to the
 * fragment's list. It also updates the load-more footer, the image loader and the forbidden flags.
 * Nothing is done with the response unless the VisibilityFlag reports enabled when the task
 * finishes.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model2.Post;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the raw AsyncTask with Object params and result. Callers must pass only String arguments,
 * because doInBackground copies them into a String array.
 */
final class GroupFeedTask extends AsyncTask {

    /**
     * Receives every result: onPostExecute reads and writes its item list, adapter, footer views,
     * database helper, current user and forbidden fields directly.
     */
    private GroupFragment fragment;
    /**
     * Checked only in onPostExecute. When isEnabled() returns false, the response is dropped with
     * no UI change at all, including the load-more footer.
     */
    private VisibilityFlag connection = null;
    /**
     * Session passed to the API call together with the String parameters.
     */
    private SessionInfo request = null;
    
    /**
     * Only stores the three references; no request is made until the task is executed.
     */
    public GroupFeedTask(
    		GroupFragment fragment,
            VisibilityFlag connection, SessionInfo request){
    	this.fragment=fragment;
        this.connection = connection;
        this.request = request;
    }

    /**
     * Catches every exception from the API call and returns null in its place. A failed request
     * and a null response therefore look the same to onPostExecute, which shows the
     * network-failure toast for both.
     */
    private String fetchGroupContent(String... params) {
        String resultContent = null;
        try {
            resultContent = WelraFenApi.index_content_by_group(request, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultContent;
    }

    @Override
    protected final Object doInBackground(Object ... params) {
        // Runs on the background thread. Arrays.copyOf with String[].class turns the Object
        // varargs into a String array; a non-String argument makes it throw ArrayStoreException
        // before any request is sent. With no arguments, the API receives an empty array.
        return fetchGroupContent(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String resultContent = (String) result;
        super.onPostExecute(resultContent);

        if (connection.isEnabled()) {
            // Null only when fetchGroupContent caught an exception or the API returned null.
            if (resultContent == null) {
                Toast.makeText(
                        fragment.getActivity(),
                        "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
                        Toast.LENGTH_SHORT).show();
                fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loadmore));
                fragment.activityLoadMoreLayout.setEnabled(true);
                // Left true so the load-more footer stays usable for a retry of the same page.
                fragment.activityHasMore = true;
            } else {
                try {
                    // Ends as the group_id of the last list entry, or stays null for an empty
                    // list. After the loop it decides where the forbidden flags go.
                    String groupId = null;
                    JSONObject jsonObject =
                            new JSONObject(resultContent);
                    // A missing login_state key throws JSONException, which lands in the catch
                    // block at the end. States 0, 3 and 4 log the user out; no page data is read
                    // and the footer is not touched.
                    if (jsonObject.getString("login_state").equals("0")
                            || jsonObject.getString("login_state").equals("3")
                            || jsonObject.getString("login_state").equals("4")) {
                        // Session no longer valid: clear the stored user and leave
                        Toast.makeText(
                                fragment.getActivity(),
                                jsonObject.getString("login_msg"),
                                Toast.LENGTH_SHORT).show();
                        // Stored logins are cleared before the main activity is started.
                        fragment.databaseHelper.clearLoginUsers();
                        ImageUtils.startMainActivity(fragment.getActivity());
                    } else {
                        // State 2 carries a new session_id: it is saved for the current user,
                        // currentUser is reloaded from the database, and processing of the same
                        // response continues.
                        if (jsonObject.getString("login_state").equals("2")) {
                            fragment.databaseHelper.updateSessionId(fragment.currentUser.getUserId(),
                                    jsonObject.getString("session_id"));
                            fragment.currentUser = fragment.databaseHelper.getLoginAccount();
                        }

                        // Checked only after login handling. Any value other than 1 or 0 falls
                        // through to the final else branch.
                        if (jsonObject.getString("return_code").equals("1")) {
                            // return_data is read as text and parsed again as an object;
                            // forbidden_info below is handled the same way.
                            JSONObject jsonObjectData =
                                    new JSONObject(
                                            jsonObject.getString("return_data"));
                            
                            // All four forbidden values are read before the list. If any key is
                            // missing, the whole page goes to the catch block and nothing is
                            // added.
                            JSONObject jsonObjectBan =
                                    new JSONObject(
                                            jsonObjectData.getString("forbidden_info"));
                            String activityForbiddenComment = jsonObjectBan.getString("forbidden_activity_comment");
                            String dynamicForbiddenComment = jsonObjectBan.getString("forbidden_dynamic_comment");
                            String dynamicForbiddenPost = jsonObjectBan.getString("forbidden_dynamic_post");
                            String forbiddenUserCard = jsonObjectBan.getString("forbidden_user_card");
                            
                            // Collects picture URLs of the whole page for prefetching. Per entry
                            // it holds the avatar after fallback (possibly null), news_title_pic,
                            // each present small picture, then big_title_pic. Example: an entry
                            // with its own avatar and only pic_1_s and pic_2_s set adds five URLs.
                            ArrayList imageList =
                                    new ArrayList();
                            JSONArray jsonArry = new JSONArray(jsonObjectData.getString("list"));
                            ArrayList pageItems = new ArrayList();
                            for (int i = 0; i < jsonArry.length(); i++) {
                                // Every key below is read with getString, which throws when the
                                // key is missing. One incomplete entry therefore discards the
                                // whole page through the catch block.
                                groupId = jsonArry.getJSONObject(i).getString("group_id");
                                Post item = new Post();
                                item.setUserId(jsonArry.getJSONObject(i).getString("user_id"));
                                item.setName(jsonArry.getJSONObject(i).getString("name"));
                                item.setAvatar(jsonArry.getJSONObject(i).getString("avatar"));
                                item.setUserType(jsonArry.getJSONObject(i).getString("user_type"));
                                item.setSummary(jsonArry.getJSONObject(i).getString("summary"));
                                item.setGroupId(jsonArry.getJSONObject(i).getString("group_id"));
                                item.setOccupCompany(jsonArry.getJSONObject(i).getString("occup_company"));
                                item.setOccupPosition(jsonArry.getJSONObject(i).getString("occup_position"));
                                item.setId(jsonArry.getJSONObject(i).getString("id"));
                                item.setType(jsonArry.getJSONObject(i).getString("type"));
                                item.setReleaseTime(jsonArry.getJSONObject(i).getString("release_time"));
                                item.setContent(jsonArry.getJSONObject(i).getString("content"));
                                item.setNewsTitle(jsonArry.getJSONObject(i).getString("news_title"));
                                item.setNewsSummary(jsonArry.getJSONObject(i).getString("news_summary"));
                                item.setNewsTitlePic(jsonArry.getJSONObject(i).getString("news_title_pic"));
                                jsonArry.getJSONObject(i).getString("label");
                                // The label text is split by ImageUtils.splitWords, and that
                                // result becomes the post's labels.
                                item.setLabels(ImageUtils.splitWords(jsonArry.getJSONObject(i).getString("label")));
                                item.setWxAvatar(jsonArry.getJSONObject(i).isNull("wx_avatar") ? null : jsonArry.getJSONObject(i)
                                        .getString("wx_avatar"));
                                // Only this local value feeds imageList. The post keeps the raw
                                // avatar set earlier and the wx_avatar value separately.
                                String userAvatar =
                                        jsonArry.getJSONObject(i).isNull("avatar") ? null : jsonArry.getJSONObject(i).getString("avatar");
                                String userWXAvatar =
                                        jsonArry.getJSONObject(i).isNull("wx_avatar") ? null : jsonArry.getJSONObject(i).getString("wx_avatar");
                                // Fall back to the WeChat avatar when there is no own avatar
                                if (userAvatar == null || userAvatar.equals("")
                                        || userAvatar.equals("/static/img/app/default_a.png")) {
                                    // The default image path counts as no avatar. Example: avatar
                                    // equal to the default path with an empty wx_avatar puts null
                                    // into imageList.
                                    if (userWXAvatar != null && !userWXAvatar.equals("")) {
                                        userAvatar = userWXAvatar;
                                    } else {
                                        userAvatar = null;
                                    }
                                }
                                imageList.add(userAvatar);
                                imageList.add(jsonArry.getJSONObject(i).getString("news_title_pic"));
                                // Small-picture slots 1 to 6 are checked in order. A slot is kept
                                // only when its text is non-empty and not the literal text null,
                                // which is how org.json returns a JSON null from getString. Kept
                                // slots go into both images and imageList and leave no gaps: with
                                // only pic_1_s and pic_3_s set, images holds those two.
                                ArrayList images = new ArrayList();
                                if (jsonArry.getJSONObject(i).getString("pic_1_s") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_1_s").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_1_s").equals("null")) {
                                    images.add(jsonArry.getJSONObject(i).getString("pic_1_s"));
                                    imageList.add(jsonArry.getJSONObject(i).getString("pic_1_s"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_2_s") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_2_s").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_2_s").equals("null")) {
                                    images.add(jsonArry.getJSONObject(i).getString("pic_2_s"));
                                    imageList.add(jsonArry.getJSONObject(i).getString("pic_2_s"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_3_s") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_3_s").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_3_s").equals("null")) {
                                    images.add(jsonArry.getJSONObject(i).getString("pic_3_s"));
                                    imageList.add(jsonArry.getJSONObject(i).getString("pic_3_s"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_4_s") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_4_s").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_4_s").equals("null")) {
                                    images.add(jsonArry.getJSONObject(i).getString("pic_4_s"));
                                    imageList.add(jsonArry.getJSONObject(i).getString("pic_4_s"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_5_s") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_5_s").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_5_s").equals("null")) {
                                    images.add(jsonArry.getJSONObject(i).getString("pic_5_s"));
                                    imageList.add(jsonArry.getJSONObject(i).getString("pic_5_s"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_6_s") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_6_s").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_6_s").equals("null")) {
                                    images.add(jsonArry.getJSONObject(i).getString("pic_6_s"));
                                    imageList.add(jsonArry.getJSONObject(i).getString("pic_6_s"));
                                }
                                item.setSmallPics(images);
                                // Full-size slots pic_1 to pic_6 follow the same rule into the
                                // post's big pictures. These URLs are not added to imageList.
                                ArrayList avatars = new ArrayList();
                                if (jsonArry.getJSONObject(i).getString("pic_1") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_1").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_1").equals("null")) {
                                    avatars.add(jsonArry.getJSONObject(i).getString("pic_1"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_2") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_2").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_2").equals("null")) {
                                    avatars.add(jsonArry.getJSONObject(i).getString("pic_2"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_3") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_3").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_3").equals("null")) {
                                    avatars.add(jsonArry.getJSONObject(i).getString("pic_3"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_4") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_4").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_4").equals("null")) {
                                    avatars.add(jsonArry.getJSONObject(i).getString("pic_4"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_5") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_5").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_5").equals("null")) {
                                    avatars.add(jsonArry.getJSONObject(i).getString("pic_5"));
                                }
                                if (jsonArry.getJSONObject(i).getString("pic_6") != null
                                        && !jsonArry.getJSONObject(i).getString("pic_6").equals("")
                                        && !jsonArry.getJSONObject(i).getString("pic_6").equals("null")) {
                                    avatars.add(jsonArry.getJSONObject(i).getString("pic_6"));
                                }
                                item.setBigPics(avatars);
                                item.setCommentCounts(jsonArry.getJSONObject(i).getString("comment_counts"));
                                item.setFavourCounts(jsonArry.getJSONObject(i).getString("favour_counts"));
                                item.setFavour(jsonArry.getJSONObject(i).getString("favour"));
                                item.setCollected(jsonArry.getJSONObject(i).getString("collected"));
                                // The entry's activity fields are stored in a UserProfile that is
                                // attached to the post.
                                UserProfile user =
                                        new UserProfile();
                                user.setActivityId(jsonArry.getJSONObject(i).getString("activity_id"));
                                user.setTitle(jsonArry.getJSONObject(i).getString("title"));
                                user.setBigTitlePic(jsonArry.getJSONObject(i).getString("big_title_pic"));
                                user.setStartTime(jsonArry.getJSONObject(i).getString("start_time"));
                                user.setAddress(jsonArry.getJSONObject(i).getString("address"));
                                user.setActivityId(jsonArry.getJSONObject(i).getString("activity_id"));
                                user.setProvince(jsonArry.getJSONObject(i).getString("province"));
                                user.setCity(jsonArry.getJSONObject(i).getString("city"));
                                user.setGroupId(jsonArry.getJSONObject(i).getString("group_id"));
                                user.setActivityGroupName(jsonArry.getJSONObject(i).getString("activity_group_name"));
                                item.setActivity(user);
                                imageList.add(jsonArry.getJSONObject(i).getString("big_title_pic"));
                                // comments_rights is nested JSON text. Its rights value becomes
                                // the GroupInfo title, with the literal text null mapped to an
                                // empty string.
                                JSONObject jsonObjectState =
                                        new JSONObject(
                                                jsonArry.getJSONObject(i).getString("comments_rights"));
                                String state = jsonObjectState.getString("rights");
                                GroupInfo group = new GroupInfo();
                                if (state == null || state.equals("null")) {
                                    state = "";
                                }
                                group.setTitle(state);
                                // Any rights value other than Y, including the empty string, reads
                                // msg and group_list. Each group_list entry becomes a KeyValue
                                // with key group_id and value group_name. With Y, items stay empty
                                // and no subtitle is set.
                                if (state == null || !state.equals("Y")) {
                                    String summary = jsonObjectState.getString("msg");
                                    JSONArray jsonArray =
                                            new JSONArray(jsonObjectState.getString("group_list"));
                                    ArrayList groupItems =
                                            new ArrayList();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        KeyValue keyValue = new KeyValue();
                                        keyValue.setKey(jsonArray.getJSONObject(j).getString("group_id"));
                                        keyValue.setValue(jsonArray.getJSONObject(j).getString("group_name"));
                                        groupItems.add(keyValue);
                                    }
                                    if (summary == null || summary.equals("null")) {
                                        summary = "";
                                    }
                                    group.setSubtitle(summary);
                                    group.setItems(groupItems);
                                } else {
                                    ArrayList groupItems =
                                            new ArrayList();
                                    group.setItems(groupItems);
                                }
                                item.setCommentRights(group);
                                // Items are collected for this page and appended only once the
                                // whole page has parsed.
                                pageItems.add(item);
                            }
                            // page_size is parsed before addAll. A non-numeric page_size throws
                            // NumberFormatException and leaves activityItems unchanged, like any
                            // other parse error.
                            int pageSize = Integer.parseInt(jsonObjectData.getString("page_size"));
                            fragment.activityItems.addAll(pageItems);
                            fragment.activityAdapter.notifyDataSetChanged();
                            // A full page means more may follow. Example with page_size 10: 10
                            // entries keep the footer visible and activityHasMore true; 7 entries
                            // mark the feed as finished.
                            if (jsonArry.length() >= pageSize) {
                                fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                                fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loadmore));
                                fragment.activityLoadMoreLayout.setEnabled(true);
                                fragment.activityLoadMoreLayout.setVisibility(View.VISIBLE);
                                fragment.activityHasMore = true;
                            } else {
                                // Last page: the footer is hidden, its click listener removed and
                                // the footer view taken out of memberList, so no further loads can
                                // be started from it.
                                fragment.activityHasMore = false;
                                fragment.activityLoadMoreLayout.setVisibility(View.GONE);
                                fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                                fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loadmore));
                                fragment.activityLoadMoreLayout.setOnClickListener(null);
                                fragment.activityLoadMoreLayout.setEnabled(true);
                                fragment.memberList.removeFooterView(fragment.activityFooterView);
                            }
                            // Prefetching starts only after the adapter has been notified of the
                            // new items.
                            fragment.activityImageLoader.addPictureUrls(imageList);
                            // The listener receives the flags with the last entry's group id,
                            // which is null when the page is empty.
                            if (fragment.groupListener != null) {
                                fragment.groupListener.onForbiddenChanged(groupId,
                                        activityForbiddenComment,
                                        dynamicForbiddenComment,
                                        dynamicForbiddenPost,
                                        forbiddenUserCard);
                            }
                            // The fragment's own forbidden fields change only when its groupId
                            // matches the page's group. An empty page never matches, so they stay
                            // as they were.
                            if ((fragment.groupId != null) && fragment.groupId.equals(groupId)) {
                                fragment.activityForbiddenComment = activityForbiddenComment;
                                fragment.dynamicForbiddenComment = dynamicForbiddenComment;
                                fragment.dynamicForbiddenPost = dynamicForbiddenPost;
                                fragment.forbiddenUserCard = forbiddenUserCard;
                            }
                        } else if (jsonObject.getString("return_code")
                                .equals("0")) {
                            // Shows the message supplied by the server, then resets the footer for
                            // a retry.
                            Toast.makeText(
                                    this.fragment.getActivity(),
                                    jsonObject.getString("return_msg"),
                                    Toast.LENGTH_SHORT).show();
                            fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                            fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loadmore));
                            fragment.activityLoadMoreLayout.setEnabled(true);
                            fragment.activityHasMore = true;
                        } else {
                            // Any other return_code shows a fixed message and resets the footer in
                            // the same way.
                            Toast.makeText(
                                    this.fragment.getActivity(),
                                    "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01",
                                    Toast.LENGTH_SHORT).show();
                            fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                            fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loadmore));
                            fragment.activityLoadMoreLayout.setEnabled(true);
                            fragment.activityHasMore = true;
                        }
                    }
                } catch (Exception e) {
                    // Reached on any parse or format error. Items of a page that failed to parse
                    // are not added to activityItems.
                    e.printStackTrace();
                    // Reached for JSON errors, missing keys, a bad page_size or a non-String
                    // response. The footer is reset so the page can be requested again.
                    Toast.makeText(
                            this.fragment.getActivity(),
                            "\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                            Toast.LENGTH_SHORT).show();
                    fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                    fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loadmore));
                    fragment.activityLoadMoreLayout.setEnabled(true);
                    fragment.activityHasMore = true;
                }
            }
        }
    }

    /**
     * Only delegates to AsyncTask; no loading state is set up here before the request starts.
     */
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

}
