/*
 * Loads the current user's DaKa application detail and hands it to DaKaDetailsActivity. A
 * VisibilityFlag shared with the caller gates the work: onPostExecute ignores the reply when the
 * flag is already enabled, and enables it after handling a reply. A return_code 1 reply becomes a
 * DakaInfo that is stored on the activity and in its dataStore. The activity's applied and
 * status-changed flags are then set, and the status bar may be shown. Login states are handled as
 * in the other tasks of this package.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：加载大咖申请详情的异步任务
 */
final class DaKaDetailsLoadTask extends AsyncTask {

    private Context context = null;
    // 调用者的上下文对象
    private DaKaDetailsActivity activity;
    // 当前会话
    private SessionInfo session = null;

    // 页面加载状态
    private VisibilityFlag loadingState = null;

    /**
     * @param activity 调用者的上下文对象
     * @param session  当前会话
     */
    public DaKaDetailsLoadTask(DaKaDetailsActivity activity, Context context, SessionInfo session, VisibilityFlag loadingState) {
        super();

        this.activity = activity;
        this.context = context;
        this.session = session;
        this.loadingState = loadingState;
    }

    private String fetchDetail(String... params) {
        String response = null;
        try {
            // Only session reaches the request; params are unused. An exception becomes null and
            // is reported as a network failure.
            response = ApiClient.getBigkaApplyDetail(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Arguments must be Strings, or the copy throws ArrayStoreException.
        return fetchDetail(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
        // With the flag already enabled, the reply is dropped without touching the activity or the
        // flag.
        if (!loadingState.isEnabled()) {
            if (result == null) {
                Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
                // The null case enables the flag too, so both outcomes end with it set.
                loadingState.setEnabled(true);
            } else {
                JSONObject json;
                try {
                    json = new JSONObject((String) result);

                    // login_state 0, 3 or 4 clears the stored login and calls
                    // ImageUtils.startMainActivity with context cast to Activity.
                    if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                        Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                        activity.dataStore.clearLoginInfo();
                        ImageUtils.startMainActivity((Activity) context);
                    } else if (json.getString("login_state").equals("1") || json.getString("login_state").equals("2")) {
                        if (json.getString("login_state").equals("2")) {
                            // The new session_id is saved for userInfo's user id, then userInfo is
                            // reloaded from dataStore.
                            activity.dataStore.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
                            activity.userInfo = activity.dataStore.getLoginInfo();
                        }

                        if (json.getString("return_code").equals("1")) {
                            // return_data and detail are read as strings and parsed again, one
                            // level at a time.
                            JSONObject jsondata = new JSONObject(json.getString("return_data"));
                            JSONObject detail = new JSONObject(jsondata.getString("detail"));

                            // Every key read here is required. A missing one throws JSONException
                            // before dakaInfo is replaced, and the catch shows the generic toast.
                            DakaInfo daka = new DakaInfo();
                            daka.setUserId(detail.getString("user_id"));
                            daka.setDakaId(detail.getString("bigka_id"));
                            daka.setKaName(detail.getString("ka_name"));
                            daka.setKaCompany(detail.getString("ka_company"));
                            daka.setKaPosition(detail.getString("ka_position"));
                            daka.setCountry(detail.getString("country"));
                            daka.setProvince(detail.getString("province"));
                            daka.setCity(detail.getString("city"));
                            daka.setKaPhoto(detail.getString("ka_photo"));
                            // photoSource is not in the reply; every loaded detail is marked
                            // "server".
                            daka.setPhotoSource("server");
                            daka.setIntroduceMyself(detail.getString("introduce_myself"));
                            daka.setEnterpriseSpecializedResource(detail.getString("enterprise_specialized_resource"));
                            daka.setPersonalConnectionResource(detail.getString("personal_connection_resource"));
                            daka.setWantPersonalConnection(detail.getString("want_personal_connection"));
                            daka.setShowFlag(detail.getString("show_flag"));

                            // apply_from is the status bar's type ("1": a community applied for the
                            // user), verification_state its status.
                            daka.setType(detail.getString("apply_from"));
                            daka.setStatus(detail.getString("verification_state"));
                            // refused_reason is optional. When it is absent, the default is left in
                            // place.
                            if (detail.has("refused_reason")) {
                                daka.setRefusedReason(detail.getString("refused_reason"));
                            }
                            activity.dakaInfo = daka;

                            // Persisted in dataStore as well as kept on the activity.
                            activity.dataStore.saveDaka(daka);

                            // DaKaDetailsWebViewClient shows the status only while hasApplied is
                            // true, so it is set before the check below.
                            DaKaDetailsActivity.setHasApplied(activity, true);
                            // Whichever of this load or the web page finishes last shows the
                            // status. Here that needs the page loaded without error (selectedIndex
                            // 1), and the web client does the mirror check.
                            if (activity.needsRefresh && (activity.selectedIndex == 1)) {
                                DaKaDetailsActivity.showApplyStatus(activity, activity.dakaInfo);
                            }

                            // Set after every successful load, whether or not the status was
                            // shown.
                            DaKaDetailsActivity.setHasStatusChanged(activity, true);
                        } else if (json.getString("return_code").equals("0")) {
                            // return_code 0 shows return_msg, and any other code shows a generic
                            // toast; neither changes dakaInfo.
                            Toast.makeText(context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other login_state only shows login_msg.
                        Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when a required key is missing or a value is not valid JSON.
                    Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                // Runs after the catch as well, so a malformed reply still enables the flag.
                loadingState.setEnabled(true);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
