package com.welrafen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.HttpUtil;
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
import java.util.ArrayList;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My lists (issue 8): my posts and my collections, from their screens. */
@RunWith(AppTestRunner.class)
public class ListsTest {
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
    public void myPostsScreenListsMyPost() throws Exception {
        SessionInfo me = signUp("午");
        String reply = WelraFenApi.user_post_content(me, new String[] {"今天开会", "", "", "0"}, new ArrayList());
        assertEquals("1", new JSONObject(reply).getString("return_code"));
        MyDynamicActivity posts = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        until(() -> posts.dynamicItems != null && posts.dynamicItems.size() == 1);
        assertEquals("今天开会", posts.dynamicItems.get(0).getContent());
    }

    @Test
    public void myCollectionsListsACollectedPostAndUncollectsIt() throws Exception {
        SessionInfo author = signUp("未");
        String id = new JSONObject(WelraFenApi.user_post_content(author, new String[] {"值得收藏", "", "", "0"}, new ArrayList()))
                .getJSONObject("return_data").getString("content_id");
        SessionInfo me = signUp("申");
        HttpUtil.getUserCollectedContent(me.getToken(), me.getDeviceId(), me.getClientVersion(), me.getAppKey(), "welrafen", id);
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        until(() -> collections.collectItems != null && collections.collectItems.size() == 1);
        assertEquals(id, collections.collectItems.get(0).getId());
        View row = collections.collectAdapter.getView(0, null, collections.collectListView);
        row.findViewById(R.id.button_share_layout).performClick();
        until(() -> collected(me) == 0);
    }

    private static int collected(SessionInfo me) {
        try {
            JSONObject r = new JSONObject(WelraFenApi.user_collections(me, "0", ""));
            return r.getJSONObject("return_data").getJSONArray("list").length();
        } catch (Exception e) {
            return -1;
        }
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
        String mobile = "1392300" + String.format("%04d", users++);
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
