/*
 * Helpers shared by the Robolectric tests. They post to the app server over HTTP, and they reach
 * into the server's Sms and Store classes through reflection to read codes and write rows. They
 * also store logins through AppDao the way the app reads them back, and step the main looper until
 * background work has delivered. Sign-up must run after the server has started. Because the stored
 * login is replaced on each sign-up, the last user signed up is the one the app acts as.
 */
package com.welrafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The host's part of the tests: the app server, sign-up, and waiting on the main looper. */
public final class TestHost {

    private TestHost() {
    }

    /** POSTs body to the app server's op (version fhappuser2_1) and returns the reply text. */
    public static String post(String op, String body) throws Exception {
        // Turning on output makes HttpURLConnection send a POST. The body is expected to be
        // form-encoded already.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example/index.php/app/fhappuser2_1/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter \A makes the whole reply a single token; an empty reply makes next
            // throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The last SMS code the server sent to mobile (server.Sms.lastCode). */
    public static String smsCode(String mobile) {
        try {
            Method m = Class.forName("server.Sms").getDeclaredMethod("lastCode", String.class);
            m.setAccessible(true);
            return (String) m.invoke(null, mobile);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers mobile on the server and stores the login as LoginTask does; returns the stored login. */
    public static SessionInfo signUp(String mobile, String name) throws Exception {
        // Step one makes the server issue an SMS code, which is then read back from the server and
        // sent in step three to finish the registration.
        post("sign_step_one", "mobile=" + mobile);
        String code = smsCode(mobile);
        JSONObject reply = new JSONObject(post("sign_step_three", "mobile=" + mobile + "&code=" + code + "&name="
                + URLEncoder.encode(name, "UTF-8") + "&password=secret1&region_code=86&android_token=device-" + mobile));
        // base_info sits inside return_data, which is itself a JSON string and so is parsed a
        // second time.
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
        // Returns the login as AppDao reads it back, so tests hold the same values the app will
        // see.
        return dao.getLoginAccount();
    }

    /** Stores user as the device's login account. */
    public static void login(SessionInfo user) {
        new AppDao(RuntimeEnvironment.getApplication()).saveLoginAccount(user);
    }

    /** The group membership is what the group part's joining makes: a group_members row. */
    public static SessionInfo member(SessionInfo s, String groupId) throws Exception {
        // accept_state Y marks the membership as accepted; the same session is returned so calls
        // can nest as member(signUp(...), id).
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("group_id", groupId);
        row.put("user_id", s.getUserId());
        row.put("accept_state", "Y");
        Method add = Class.forName("server.Store").getDeclaredMethod("add", String.class, Map.class);
        add.setAccessible(true);
        add.invoke(null, "group_members", row);
        return s;
    }

    /** The key/value pairs of a server.Store row, for store("add", table, row(kv...)). */
    public static Object[] row(Object... kv) {
        return kv;
    }

    /** server.Store's find(table, key, value) or add(table, row(kv...)). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> store(String op, Object... args) {
        try {
            Class<?> s = Class.forName("server.Store");
            if (op.equals("add")) {
                Method row = s.getDeclaredMethod("row", Object[].class);
                row.setAccessible(true);
                Method add = s.getDeclaredMethod("add", String.class, Map.class);
                add.setAccessible(true);
                // args[1] has the static type Object, so invoke passes the row array to Store.row
                // as one argument instead of spreading it.
                return (Map<String, Object>) add.invoke(null, args[0], row.invoke(null, args[1]));
            }
            Method find = s.getDeclaredMethod("find", String.class, String.class, Object.class);
            find.setAccessible(true);
            return (Map<String, Object>) find.invoke(null, args[0], args[1], args[2]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The last activity started since the previous call, or null. */
    public static Intent next() {
        Intent last = null;
        // Drains the whole queue of started activities and keeps only the last. Calling it before
        // a click clears earlier starts, so the next call returns only what the click started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** Waits until an activity is started and returns its intent. */
    public static Intent awaitNext() {
        Intent[] found = new Intent[1];
        // A one-element array holds the intent, because the lambda can only assign into an
        // effectively final holder.
        until(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits for background work (AsyncTasks) and runs what it posts: idles, checks, sleeps 25 ms, up to 800 times (20 s, for slower machines). */
    public static void until(BooleanSupplier done) {
        until(done, 800);
    }

    /** As until(done), with the given number of tries. */
    public static void until(BooleanSupplier done, int tries) {
        // Each try idles first, then checks, so anything posted by finished background work is
        // applied before the condition is read. 800 tries of 25 ms give about 20 s.
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when every try has failed; it always fails the test with the message timed
        // out.
        assertNotNull("timed out", null);
    }

    /** Checks first, then sleeps 50 ms and idles, up to 400 times; asserts done at the end. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Unlike until, this checks before idling. 400 tries of 50 ms give about 20 s, and the
        // final assertTrue reports a timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
