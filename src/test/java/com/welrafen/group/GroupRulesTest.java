/*
 * Checks the server replacement's group rules through the app's own API class and through raw form
 * posts. Each test signs up a fresh account, so no test sees another's joins or follows. signUp
 * goes through the sign-up steps over HTTP and packs the reply into a SessionInfo. post then
 * appends that session's credentials to every body it sends. data, code and card unwrap the JSON
 * envelope all replies share; the server runs once for the whole class, so every test works on one
 * shared store.
 */
package com.welrafen.group;

import static org.junit.Assert.assertEquals;

import com.welrafen.AppTestRunner;
import com.welrafen.TestHost;
import com.welrafen.api.ApiClient;
import com.welrafen.model.FormField;
import com.welrafen.model.SessionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the group screens rest on, against the server replacement through the app's
 * own API class: the join form and its required fields, review, the card's state, follow and
 * unfollow, and what a group lets a non-member see. */
@RunWith(AppTestRunner.class)
public class GroupRulesTest {
    /**
     * Counts the accounts signUp has made, so each gets its own mobile number. With users at 2,
     * the call signs up "1392005" + "0002", that is 13920050002.
     */
    private static int users = 0;

    /**
     * Runs once before any test, so every test talks to the same running server and store.
     */
    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void theJoinFormListsTheGroupsFields() throws Exception {
        SessionInfo me = signUp("甲");
        // Group 2's join form comes back with the caller's own profile under userInfo beside the
        // list of fields the group asks for.
        JSONObject data = data(ApiClient.getApplicationFormData(me, "2"));
        assertEquals("甲", data.getJSONObject("userInfo").getString("name"));
        JSONArray form = data.getJSONArray("form");
        // Group 2 asks exactly two fields, the same pair chamberForm fills in by id.
        assertEquals(2, form.length());
        assertEquals("occup_industry", form.getJSONObject(0).getString("fields"));
        assertEquals("公司名称", form.getJSONObject(1).getString("name"));
    }

    @Test
    public void requiredFieldsMustBeFilledBeforeJoining() throws Exception {
        SessionInfo me = signUp("乙");
        // An empty industry is refused with return_code 0 before any membership is made, which is
        // why the same account can still join further down.
        JSONObject reply = new JSONObject(ApiClient.userGroupApply(me, chamberForm("", "某公司"), "2", "2", mobile(me), "乙"));
        assertEquals("0", reply.getString("return_code"));
        assertEquals("请填写所属行业", reply.getString("return_msg"));
        // A blank name is refused the same way, even with every field filled.
        reply = new JSONObject(ApiClient.userGroupApply(me, chamberForm("金融", "某公司"), "2", "2", mobile(me), ""));
        assertEquals("请填写姓名", reply.getString("return_msg"));

        // Group 2 admits at once: the reply and the card both say Y, with no review step.
        assertEquals("Y", data(ApiClient.userGroupApply(me, chamberForm("金融", "某公司"), "2", "2", mobile(me), "乙")).getString("join_state"));
        assertEquals("Y", card(me, "2").getString("join_state"));
        // Applying again after joining is refused with the already-a-member message, not a second
        // membership.
        reply = new JSONObject(ApiClient.userGroupApply(me, chamberForm("金融", "某公司"), "2", "2", mobile(me), "乙"));
        assertEquals("您已是该组织的成员", reply.getString("return_msg"));
    }

    @Test
    public void aReviewedGroupKeepsTheApplicationWaiting() throws Exception {
        SessionInfo me = signUp("丙");
        ArrayList<FormField> form = new ArrayList<FormField>();
        form.add(field("built_in", "current_pc", "1", "中国", "上海", "上海"));
        form.add(field("built_in", "edu_start", "2", "2008"));
        // The custom field with id 3 is sent empty, and the application below is still taken.
        form.add(field("custom", null, "3", ""));
        // Group 1 holds the application for review: join_state stays W on the reply and on the
        // card.
        assertEquals("W", data(ApiClient.userGroupApply(me, form, "1", "1", mobile(me), "丙")).getString("join_state"));
        assertEquals("W", card(me, "1").getString("join_state"));
        // A second application while the first waits is refused with the pending-review message.
        JSONObject reply = new JSONObject(ApiClient.userGroupApply(me, form, "1", "1", mobile(me), "丙"));
        assertEquals("您的申请正在审核中", reply.getString("return_msg"));
    }

    @Test
    public void followingAndUnfollowingShowOnTheCard() throws Exception {
        SessionInfo me = signUp("丁");
        assertEquals("N", card(me, "3").getString("follow_state"));
        // Following is not idempotent on the reply: the first call gives 1 and a repeat gives 0.
        // Cancelling answers the same way, so the card's state only turns on the successful calls.
        assertEquals("1", code(post(me, "user_follow_group", "group_id=3")));
        assertEquals("Y", card(me, "3").getString("follow_state"));
        assertEquals("0", code(post(me, "user_follow_group", "group_id=3")));
        assertEquals("1", code(post(me, "cancel_user_follow_group", "group_id=3")));
        assertEquals("N", card(me, "3").getString("follow_state"));
        assertEquals("0", code(post(me, "cancel_user_follow_group", "group_id=3")));
    }

    @Test
    public void aNonMemberIsForbiddenNothingButSeesOnlyPublicMembers() throws Exception {
        SessionInfo me = signUp("戊");
        // Group 2's card, read by a non-member, marks the user card as not forbidden.
        JSONObject info = data(ApiClient.getGroupCardInfo(me, "2"));
        JSONObject forbidden = info.getJSONObject("group_info").getJSONObject("forbidden_info");
        assertEquals("N", forbidden.getString("forbidden_user_card"));
        assertEquals("N", info.getString("group_new_members_auth"));
        // Group 2 answers N for group_new_members_auth and refuses its member list to this
        // non-member with 0. Group 3 answers Y and serves the list.
        assertEquals("0", code(post(me, "group_member_list", "group_id=2&last_id=0")));
        assertEquals("Y", data(ApiClient.getGroupCardInfo(me, "3")).getString("group_new_members_auth"));
        assertEquals("1", code(post(me, "group_member_list", "group_id=3&last_id=0")));
    }

    /** The group lists carry what their readers read: a group's posts with their author and kind (the
     * home tab's RefreshListTask reads create_time and resources_type), its supplies, and which
     * members are the user's friends. */
    @Test
    public void groupListsCarryWhatTheirReadersRead() throws Exception {
        SessionInfo me = signUp("己");
        // Entry 1 is the second item of group 3's first page; last_id and newest_id of 0 ask for
        // that first page.
        JSONObject news = data(post(me, "index_content_by_group", "group_id=3&last_id=0&newest_id=0")).getJSONArray("list").getJSONObject(1);
        assertEquals("1700000000", news.getString("create_time"));
        // An ordinary post carries resources_type as an empty string, not a missing key, so
        // readers can read it without a guard.
        assertEquals("", news.getString("resources_type"));
        assertEquals("徒步领队", news.getString("name"));
        // Adds a supply row by user 1 straight into the store, bypassing the API.
        TestHost.store("add", "contents", TestHost.row("type", "resource", "resources_type", "supply", "user_id", "1", "group_id", "3", "content", "二手帐篷"));
        JSONArray supplies = data(post(me, "group_supply_resource", "group_id=3&last_id=0")).getJSONArray("list");
        // Exactly one supply comes back, so group 3 held none before this row.
        assertEquals(1, supplies.length());
        assertEquals("二手帐篷", supplies.getJSONObject(0).getString("content"));
        assertEquals("N", data(post(me, "group_member_list", "group_id=3&last_id=0")).getJSONArray("list").getJSONObject(0).getString("is_friend"));
        // The first listed member turns to Y only after this row naming user 1 as the friend, so
        // that member is user 1 and is_friend is computed per request.
        TestHost.store("add", "friends", TestHost.row("user_id", me.getUserId(), "friend_id", "1"));
        assertEquals("Y", data(post(me, "group_member_list", "group_id=3&last_id=0")).getJSONArray("list").getJSONObject(0).getString("is_friend"));
    }

    /**
     * Builds group 2's two answers with ids 4 and 5: the built-in industry field keyed
     * occup_industry and a custom company field with no key. An empty industry here lets the test
     * hit the required-field check.
     */
    private static ArrayList<FormField> chamberForm(String industry, String company) {
        ArrayList<FormField> form = new ArrayList<FormField>();
        form.add(field("built_in", "occup_industry", "4", industry));
        form.add(field("custom", null, "5", company));
        return form;
    }

    /**
     * values is a varargs array, so a field with several parts, like current_pc with three, is
     * passed as several strings.
     */
    private static FormField field(String type, String key, String id, String... values) {
        FormField f = new FormField();
        f.setType(type);
        f.setKey(key);
        f.setFieldId(id);
        f.setValues(values);
        return f;
    }

    /**
     * Reads group_info, where join_state and follow_state sit; data asserts first that the call
     * itself succeeded.
     */
    private static JSONObject card(SessionInfo me, String groupId) throws Exception {
        return data(ApiClient.getGroupCardInfo(me, groupId)).getJSONObject("group_info");
    }

    /**
     * signUp stores the mobile number in the token, so the number the server expects is read back
     * from there.
     */
    private static String mobile(SessionInfo me) {
        return me.getToken();
    }

    /**
     * Returns return_code without asserting it, for calls where 0 is the expected answer.
     */
    private static String code(String reply) throws Exception {
        return new JSONObject(reply).getString("return_code");
    }

    private static JSONObject data(String reply) throws Exception {
        JSONObject r = new JSONObject(reply);
        // Fails with the server's own return_msg as the message, so a refused call shows why it
        // was refused.
        assertEquals(r.optString("return_msg"), "1", r.getString("return_code"));
        return r.getJSONObject("return_data");
    }

    /** A new account; its SessionInfo holds the fields every call carries (token = account,
     * device id = encrypt_pwd, client version = session_id, app key = android_token). */
    private static SessionInfo signUp(String name) throws Exception {
        // String.format pads the counter to four digits, keeping every number eleven digits long
        // while users stays below 10000.
        String mobile = "1392005" + String.format("%04d", users++);
        // Step one asks the server to send a code to this number; nothing here reads its reply.
        post(null, "sign_step_one", "mobile=" + mobile);
        // Reads the code the server replacement recorded for this number through its static
        // lastCode method; setAccessible is needed because the method is not public.
        Method m = Class.forName("server.Sms").getDeclaredMethod("lastCode", String.class);
        m.setAccessible(true);
        // The name is URL-encoded because it is not ASCII; android_token is built from the mobile
        // number, so it differs per account.
        JSONObject reply = new JSONObject(post(null, "sign_step_three", "mobile=" + mobile + "&code=" + m.invoke(null, mobile)
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&password=secret1&region_code=86&android_token=device-" + mobile));
        // return_data is read as a string and parsed again before base_info is taken out of it.
        JSONObject base = new JSONObject(reply.getString("return_data")).getJSONObject("base_info");
        SessionInfo user = new SessionInfo();
        user.setUserId(base.getString("id"));
        user.setSessionId(base.getString("region_code"));
        user.setToken(base.getString("mobile"));
        user.setDeviceId(base.getString("password"));
        user.setClientVersion(reply.getString("session_id"));
        // appKey repeats the android_token sent at sign-up, so later calls present the same device
        // value.
        user.setAppKey("device-" + mobile);
        user.setTimestamp("welrafen");
        return user;
    }

    private static String post(SessionInfo me, String op, String body) throws Exception {
        // Calls made with no session, like the sign-up steps, go out without credentials.
        if (me != null) {
            // Only the device id is URL-encoded, because it holds the password the server
            // returned.
            body = body + "&account=" + me.getToken() + "&encrypt_pwd=" + URLEncoder.encode(me.getDeviceId(), "UTF-8")
                    + "&session_id=" + me.getClientVersion() + "&android_token=" + me.getAppKey() + "&app_flag=welrafen";
        }
        // The operation name is the last path segment of the URL.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/index.php/app/fhappuser2_1/" + op).openConnection();
        // setDoOutput makes the connection a POST that sends the body.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes the Scanner return the whole reply as one token; on an empty
        // reply next() throws NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
