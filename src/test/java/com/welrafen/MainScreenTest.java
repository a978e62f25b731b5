package com.welrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.welrafen.data.AppDao;
import com.welrafen.group.GroupTabActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.PagedResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen (drawer groups) and the old tab container, against the server replacement
 * (seed: groups 1 and 2). */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    /** Job 1: the drawer lists the joined groups; the group chosen there is shown and comes back on
     * the next start. */
    @Test
    public void drawerGroupChoiceIsShownSavedAndRestored() throws Exception {
        SessionInfo me = member(member(signUp("钱一"), "1"), "2");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        main.onDrawerOpened(null);
        until(() -> main.groupList.size() == 2);
        PagedResult second = null;
        for (Object o : main.groupList) if ("2".equals(((PagedResult) o).getName())) second = (PagedResult) o;
        assertNotNull(second);
        main.onGroupClicked(second);
        assertEquals("2", main.groupId);
        assertEquals("2", new AppDao(RuntimeEnvironment.getApplication()).getGroupSwitchState(me.getUserId())[0]);
        BodyFragmentActivity again = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        assertEquals("2", again.groupId);
    }

    /** The rule the drawer rests on: the joined groups are saved as switch rows, the chosen one is
     * marked and read back as the group to show. */
    @Test
    public void groupSwitchIsSavedAndReadBack() throws Exception {
        SessionInfo me = signUp("赵九");
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        ArrayList<PagedResult> groups = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            PagedResult g = new PagedResult();
            g.setName(id);
            g.setCode("群" + id);
            g.setToken(id.equals("1") ? "Y" : "N");
            groups.add(g);
        }
        dao.saveGroupSwitches(me.getUserId(), groups);
        assertEquals("1", dao.getGroupSwitchState(me.getUserId())[0]);
        dao.switchDefaultGroup(me.getUserId(), "2", "1");
        Object[] state = dao.getGroupSwitchState(me.getUserId());
        assertEquals("2", state[0]);
        assertEquals(2, ((ArrayList<?>) state[3]).size());
    }

    /** Job 2: the old container starts with the home entry in its switcher, and a request to find a
     * group switches to the group tab whose intent opens the find-group page. */
    @Test
    public void bodyTabStartsAndOpensFindGroupInTheGroupTab() throws Exception {
        member(signUp("孙二"), "1");
        BodyTabActivity tabs = Robolectric.buildActivity(BodyTabActivity.class).setup().get();
        assertEquals("首页", tabs.groupList.get(0).getPhone());
        tabs.sendBroadcast(new Intent("go_to_find_group"));
        shadowOf(Looper.getMainLooper()).idle();
        TabHost host = tabs.getTabHost();
        assertEquals("group", host.getCurrentTabTag());
        assertEquals("Yes", tabs.groupTabIntent.getStringExtra("go_to_find_group"));
        // Robolectric does not start intent tabs: the tab's activity is started with its intent
        GroupTabActivity group = Robolectric.buildActivity(GroupTabActivity.class, tabs.groupTabIntent).setup().get();
        assertEquals("find_group", group.getTabHost().getCurrentTabTag());
    }

    // ---- helpers

    /** The group membership is what the group part's joining makes: a group_members row. */
    private static SessionInfo member(SessionInfo s, String groupId) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("group_id", groupId);
        row.put("user_id", s.getUserId());
        row.put("accept_state", "Y");
        Method add = Class.forName("server.Store").getDeclaredMethod("add", String.class, Map.class);
        add.setAccessible(true);
        add.invoke(null, "group_members", row);
        return s;
    }

    private static SessionInfo signUp(String name) throws Exception {
        String mobile = "1392000" + String.format("%04d", users++);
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

    /** Waits for background work (AsyncTasks) and runs what it posts. */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("timed out", null);
    }
}
