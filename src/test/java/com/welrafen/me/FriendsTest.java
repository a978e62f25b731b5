package com.welrafen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.data.AppDao;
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

/** Friends (issue 8): requests on FriendInviteActivity, search on AddFriendActivity. */
@RunWith(AppTestRunner.class)
public class FriendsTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void aRequestAcceptedOnTheInviteScreenMakesBothFriends() throws Exception {
        SessionInfo asker = signUp("丑");
        SessionInfo me = signUp("寅");
        WelraFenApi.friend_apply_send(asker, me.getUserId());
        FriendInviteActivity invites = Robolectric.buildActivity(FriendInviteActivity.class).setup().get();
        until(() -> invites.applyList.size() == 1);
        View row = invites.adapter.getView(0, null, invites.friendListView);
        View accept = row.findViewById(R.id.accept_button);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        until(() -> "Y".equals(invites.applyList.get(0).getNotPass()));
        JSONObject mine = new JSONObject(WelraFenApi.friend_list(me, "0"));
        assertEquals(asker.getUserId(), mine.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("other_id"));
        JSONObject theirs = new JSONObject(WelraFenApi.friend_list(asker, "0"));
        assertEquals(me.getUserId(), theirs.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("other_id"));
    }

    @Test
    public void searchByNameFindsTheUser() throws Exception {
        signUp("卯辰");
        signUp("巳");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().windowFocusChanged(true).get();
        EditText input = (EditText) add.findViewById(R.id.id_edittext_search);
        input.setFocusableInTouchMode(true);
        assertTrue("focus", input.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("卯辰");
        shadowOf(add).setCurrentFocus(input); // the host: the field just typed in has the focus
        add.findViewById(R.id.id_button_search).performClick();
        until(() -> add.friendList.size() == 1);
        assertEquals("卯辰", add.friendList.get(0).getName());
        assertEquals("N", add.friendList.get(0).getIsFriend());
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
        String mobile = "1392200" + String.format("%04d", users++);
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
