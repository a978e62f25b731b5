package com.welrafen.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.FormField;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The group screens (issue 5) as the program opens them, against the server replacement. */
@RunWith(AppTestRunner.class)
public class GroupScreensTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    /** Job 5: the card of a group opened with its id shows it, and following it turns the button. */
    @Test
    public void theGroupCardLoadsAndFollows() throws Exception {
        signUp("甲");
        Intent intent = new Intent().putExtra("group_id", "3");
        GroupInfoActivity card = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        until(() -> "户外徒步俱乐部".equals(card.groupInfo.getGroupName()));
        assertEquals(View.VISIBLE, card.followLayout.getVisibility());
        card.followLayout.performClick();
        until(() -> "Y".equals(card.groupInfo.getFollowState()));
        assertEquals(View.VISIBLE, card.unfollowLayout.getVisibility());
        assertEquals(View.GONE, card.followLayout.getVisibility());
    }

    /** Job 3: finding groups lists every group that is no branch. */
    @Test
    public void findingGroupsListsTheGroups() throws Exception {
        signUp("乙");
        FindGroupActivity find = Robolectric.buildActivity(FindGroupActivity.class).setup().get();
        until(() -> find.groups != null && find.groups.size() == 3);
        assertEquals("复旦大学上海校友会", ((GroupInfo) find.groups.get(0)).getGroupName());
    }

    /** Job 9: the native join form loads the group's fields and, filled in, joins the group. */
    @Test
    public void theJoinFormJoinsTheGroup() throws Exception {
        signUp("丙");
        Intent intent = new Intent().putExtra("group_id", "2").putExtra("group_type", "2").putExtra("come_from", "GroupCard");
        GroupJoinFormActivity form = Robolectric.buildActivity(GroupJoinFormActivity.class, intent).setup().get();
        until(() -> form.formItems != null && form.formItems.size() == 2);
        ((FormField) form.formItems.get(0)).setValues(new String[] {"金融"});
        ((FormField) form.formItems.get(1)).setValues(new String[] {"某公司"});
        form.findViewById(R.id.submitButton).performClick();
        until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Y", shadowOf(form).getResultIntent().getStringExtra("join_state"));
    }

    /** Job 4: my groups lists the group the user joined. */
    @Test
    public void myGroupsListsTheJoinedGroup() throws Exception {
        SessionInfo me = signUp("丁");
        java.util.ArrayList<FormField> fields = new java.util.ArrayList<FormField>();
        fields.add(field("built_in", "occup_industry", "4", "金融"));
        fields.add(field("custom", null, "5", "某公司"));
        assertEquals("1", new JSONObject(com.welrafen.api.ApiClient.userGroupApply(me, fields, "2", "2", me.getToken(), "丁"))
                .getString("return_code"));
        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        until(() -> mine.joinedAdapter != null && mine.joinedItems.size() == 1);
        assertEquals("浙江商会", mine.joinedItems.get(0).getGroupName());
    }

    private static FormField field(String type, String key, String id, String... values) {
        FormField f = new FormField();
        f.setType(type);
        f.setKey(key);
        f.setFieldId(id);
        f.setValues(values);
        return f;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        String mobile = "1392006" + String.format("%04d", users++);
        post("sign_step_one", "mobile=" + mobile);
        Method m = Class.forName("server.Sms").getDeclaredMethod("lastCode", String.class);
        m.setAccessible(true);
        JSONObject reply = new JSONObject(post("sign_step_three", "mobile=" + mobile + "&code=" + m.invoke(null, mobile)
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&password=secret1&region_code=86&android_token=device-" + mobile));
        JSONObject base = new JSONObject(reply.getString("return_data")).getJSONObject("base_info");
        SessionInfo user = new SessionInfo();
        user.setUserId(base.getString("id"));
        user.setSessionId(base.getString("region_code"));
        user.setToken(base.getString("mobile"));
        user.setDeviceId(base.getString("password"));
        user.setClientVersion(reply.getString("session_id"));
        user.setAppKey("device-" + mobile);
        user.setTimestamp("welrafen");
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        dao.saveLoginAccount(user);
        dao.saveUserInfoJson(base.toString());
        return dao.getLoginAccount();
    }

    private static String post(String op, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/index.php/app/fhappuser2_1/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
