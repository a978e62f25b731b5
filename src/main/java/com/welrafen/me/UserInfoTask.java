/*
 * Fetches the logged-in user's profile for MeFragment through ApiClient.getUserLoginInfo in the
 * background. It turns the JSON reply into an Account, a list of OccupationInfo and a list of
 * GroupInfo, saves all three through the fragment's dataManager, then calls refreshProfile. The
 * shared VisibilityFlag acts as a guard: if it is already enabled when the result arrives, the
 * result is dropped. Otherwise the task enables it after handling the result, whether parsing
 * succeeded or not. Login states 0, 3 and 4 clear the stored login and send the user to the main
 * activity.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.bean.Account;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoTask extends AsyncTask {

    /**
     * Used for toasts, and cast to Activity when the login has expired, so it must be an Activity
     * for that path.
     */
    private Context context = null;
    private SessionInfo request = null;
    /**
     * Shared guard flag. This task only enables it, so once it is set, any later result reaching
     * onPostExecute is ignored.
     */
    private VisibilityFlag progress = null;
    private MeFragment fragment;

    public UserInfoTask(MeFragment meFragment, Context context, SessionInfo request,
            VisibilityFlag progress) {
        fragment = meFragment;
        this.context = context;
        this.request = request;
        this.progress = progress;
    }

    /**
     * The varargs are ignored; only the session in request is sent.
     */
    private String fetchUserInfo(String... params) {

        String result = null;
        try {
            result = ApiClient.getUserLoginInfo(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object data) {
        String result = (String) data;
        super.onPostExecute(result);
        JSONObject jsonObject;
        ArrayList<OccupationInfo> occupList = null;
        ArrayList<GroupInfo> groupList = null;

        // A result that arrives after the flag is already enabled is dropped without any toast or
        // save.
        if (progress.isEnabled()) {
            return;
        }

        if (result == null) {
            Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e",
                    Toast.LENGTH_SHORT).show();

            // A failed fetch still enables the flag, so a later result is also dropped.
            progress.setEnabled(true);
        } else {
            try {
                jsonObject = new JSONObject(result);
                // States 0, 3 and 4 show the server's login_msg, clear the stored login and leave
                // for the main activity. States 1 and 2 continue. Any other state skips everything
                // except enabling the flag.
                if (jsonObject.getString("login_state").equals("0")
                        || jsonObject.getString("login_state").equals("3")
                        || jsonObject.getString("login_state").equals("4")) {
                    Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_LONG)
                            .show();
                    fragment.dataManager.clearLoginInfo();
                    ImageUtils.startMainActivity((Activity) context);
                } else if (jsonObject.getString("login_state").equals("1")
                        || jsonObject.getString("login_state").equals("2")) {
                    // \u7ee7\u7eed\u6267\u884c\u5f53\u524dAxtivity
                    if (jsonObject.getString("login_state").equals("2")) {

                        // State 2 stores the new session id for the current user, then re-reads
                        // the account so fragment.userInfo carries it.
                        fragment.dataManager.updateSessionId(fragment.userInfo.getUserId(),
                                jsonObject.getString("session_id"));
                        // \u66f4\u65b0userInfo\u5bf9\u8c61\u7684sessionId
                        fragment.userInfo = fragment.dataManager.getLoginAccount();

                    }

                    // Only return_code "1" is parsed and saved; "0" and any other code are
                    // ignored.
                    if (jsonObject.getString("return_code").equals("1")) {
                        // return_data, base_info, occup_list and group_list are each JSON text
                        // inside a string, so each is parsed again.
                        JSONObject jsObject = new JSONObject(jsonObject.getString("return_data"));
                        JSONObject jsObjectBase = new JSONObject(jsObject.getString("base_info"));
                        JSONArray jsArray = new JSONArray(jsObject.getString("occup_list"));
                        JSONArray groupArray = new JSONArray(jsObject.getString("group_list"));

                        // Every getString throws if its key is missing. That abandons all the
                        // saves below, but the flag is still enabled afterwards.
                        Account accountInfo = new Account();
                        accountInfo.setUserId(jsObjectBase.getString("id"));
                        accountInfo.setMobile(jsObjectBase.getString("mobile"));
                        accountInfo.setName(jsObjectBase.getString("name"));
                        accountInfo.setAvatar((jsObjectBase.getString("avatar")));
                        accountInfo.setSex(jsObjectBase.getString("sex"));
                        accountInfo.setBirth(jsObjectBase.getString("birth"));
                        accountInfo.setSummary(jsObjectBase.getString("summary"));
                        accountInfo.setInterest(jsObjectBase.getString("interest"));
                        accountInfo.setCurrentCountry(jsObjectBase.getString("current_country"));
                        accountInfo.setCurrentProvince(jsObjectBase.getString("current_province"));
                        accountInfo.setCurrentCity(jsObjectBase.getString("current_city"));
                        accountInfo.setContactEmail(jsObjectBase.getString("contact_email"));
                        accountInfo.setContactWeixin(jsObjectBase.getString("contact_weixin"));
                        accountInfo.setContactSinaweibo(jsObjectBase.getString("contact_sinaweibo"));
                        accountInfo.setEduSchool(jsObjectBase.getString("edu_school"));
                        accountInfo.setEduDepartment(jsObjectBase.getString("edu_department"));
                        accountInfo.setEduClass(jsObjectBase.getString("edu_class"));
                        accountInfo.setEduStart(jsObjectBase.getString("edu_start"));
                        accountInfo.setEduEnd(jsObjectBase.getString("edu_end"));
                        accountInfo.setEduBackground(jsObjectBase.getString("edu_background"));

                        accountInfo.setMobileVisible(jsObjectBase.getString("mobile_visible"));
                        accountInfo.setContactEmailVisible(jsObjectBase.getString("contact_email_visible"));
                        accountInfo.setContactWeixinVisible(jsObjectBase.getString("contact_weixin_visible"));
                        accountInfo.setContactSinaweiboVisible(jsObjectBase.getString("contact_sinaweibo_visible"));
                        accountInfo.setOccupVisible(jsObjectBase.getString("occup_visible"));
                        accountInfo.setEduVisible(jsObjectBase.getString("edu_visible"));
                        accountInfo.setGroupVisible(jsObjectBase.getString("group_visible"));
                        accountInfo.setActivityVisible(jsObjectBase.getString("activity_visible"));
                        accountInfo.setSourceVisible(jsObjectBase.getString("source_visible"));
                        accountInfo.setDynamicVisible(jsObjectBase.getString("dynamic_visible"));
                        accountInfo.setQrUrl(jsObjectBase.getString("qr_url"));

                        // isNull is true for a missing key or a JSON null, which becomes a Java
                        // null here rather than the string "null" that getString would give.
                        accountInfo.setWxAvatar((jsObjectBase.isNull("wx_avatar")) ? null : jsObjectBase
                                .getString("wx_avatar"));

                        // Each occupation is tagged with the account's user id before it is saved.
                        occupList = new ArrayList<OccupationInfo>();
                        for (int i = 0; i < jsArray.length(); i++) {
                            OccupationInfo occupInfo = new OccupationInfo();

                            accountInfo.getUserId();
                            occupInfo.setUserId(accountInfo.getUserId());
                            occupInfo.setOccupId(jsArray.getJSONObject(i).getString("occup_id"));
                            occupInfo.setIndustry(jsArray.getJSONObject(i).getString("occup_industry"));
                            occupInfo.setCompany(jsArray.getJSONObject(i).getString("occup_company"));
                            occupInfo.setPosition(jsArray.getJSONObject(i).getString("occup_position"));
                            occupInfo.setOccupPservice(jsArray.getJSONObject(i).getString("occup_pservice"));
                            occupInfo.setWorkStart(jsArray.getJSONObject(i).getString("occup_workstart"));
                            occupInfo.setWorkEnd(jsArray.getJSONObject(i).getString("occup_workend"));
                            occupList.add(occupInfo);
                        }

                        // Group entries carry no user id themselves; saveGroups is given it
                        // alongside the list.
                        groupList = new ArrayList<GroupInfo>();
                        for (int m = 0; m < groupArray.length(); m++) {
                            GroupInfo groupItem = new GroupInfo();
                            accountInfo.getUserId();

                            groupItem.setGroupId(groupArray.getJSONObject(m).getString("group_id"));
                            groupItem.setGroupLogo(groupArray.getJSONObject(m).getString("group_logo"));
                            groupItem.setGroupName(groupArray.getJSONObject(m).getString("group_name"));
                            groupItem.setGroupSummary(groupArray.getJSONObject(m).getString("group_summary"));
                            groupItem.setGroupProvince(groupArray.getJSONObject(m).getString("group_province"));
                            groupItem.setGroupCity(groupArray.getJSONObject(m).getString("group_city"));
                            groupItem
                                    .setGroupTypeName(groupArray.getJSONObject(m).getString("group_type_name"));
                            groupItem.setGroupScale(groupArray.getJSONObject(m).getString("group_scale"));
                            groupItem.setGroupAddress(groupArray.getJSONObject(m).getString("group_address"));
                            groupItem.setGroupPhone(groupArray.getJSONObject(m).getString("group_phone"));
                            groupItem.setGroupEmail(groupArray.getJSONObject(m).getString("group_email"));
                            groupItem.setGroupWeixin(groupArray.getJSONObject(m).getString("group_weixin"));
                            groupItem.setGroupSinaweibo(groupArray.getJSONObject(m).getString("group_sinaweibo"));
                            groupItem.setGroupWebsite(groupArray.getJSONObject(m).getString("group_website"));
                            groupItem.setFollowState(groupArray.getJSONObject(m).getString("follow_state"));
                            groupItem.setJoinState(groupArray.getJSONObject(m).getString("join_state"));
                            groupList.add(groupItem);

                        }

                        // The account, occupations and groups are all saved before refreshProfile
                        // is called.
                        fragment.dataManager.saveUserInfo(accountInfo);
                        fragment.dataManager.replaceOccupations(accountInfo.getUserId(), occupList);
                        fragment.dataManager.saveGroups(accountInfo.getUserId(), groupList);

                        fragment.refreshProfile();

                    } else if (jsonObject.getString("return_code").equals("0")) {
                    }
                }
            } catch (JSONException e) {
                // JSON errors are only printed; nothing the task saved earlier is undone.
                e.printStackTrace();
            }

            // Reached after every non-null result, whether it was handled, ignored or failed to
            // parse.
            progress.setEnabled(true);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // fetchUserInfo is called with no arguments, so any params passed to execute are ignored.
        return fetchUserInfo();
    }

}
