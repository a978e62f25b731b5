// Tests of the stand-in for the app's backend (stubs/server) over real HTTP, as the app's clients call it.
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest {
    /**
     * Most calls go to this path; some steps use another host, https or the fhappuser1_5 path, and
     * are expected to answer the same way.
     */
    private static final String API = "http://www.app-server.example/index.php/app/fhappuser2_1/";

    @BeforeClass
    public static void up() throws Exception {
        Server.start();
    }

    @AfterClass
    public static void down() {
        Server.stop();
    }

    @Test
    public void registerThroughThreeStepsThenLogIn() throws Exception {
        // Step one answers "1"; step two refuses the made-up code "x" with "0" and accepts the
        // code Sms.lastCode reports.
        assertEquals("1", post(API + "sign_step_one_with_code", "region_code", "86", "mobile", "13800000001", "app_flag", "welrafen", "code", "").get("return_code"));
        assertEquals("0", post(API + "sign_step_two", "mobile", "13800000001", "code", "x", "password", "").get("return_code"));
        String code = Sms.lastCode("13800000001");
        assertEquals("1", post(API + "sign_step_two", "mobile", "13800000001", "code", code, "password", "").get("return_code"));
        // Registration finishes on a different host and path, and the reply carries base_info and
        // a session_id.
        Map<String, Object> reg = post("https://www.app-service.example/index.php/app/fhappuser1_5/sign_step_three",
                "mobile", "13800000001", "code", code, "name", "王小明", "password", "secret1", "android_token", "d1", "app_flag", "welrafen");
        Map<String, Object> base = data(reg, "base_info");
        assertEquals("13800000001", base.get("mobile"));
        assertEquals("王小明", base.get("name"));
        assertEquals(Accounts.DEFAULT_AVATAR, base.get("avatar"));
        // The stored password comes back changed, not as typed; account() later sends this stored
        // value as encrypt_pwd.
        assertNotEquals("secret1", base.get("password"));
        assertFalse(reg.get("session_id").toString().isEmpty());

        // Step one for a number that is already registered answers with alert_action goto_login.
        Map<String, Object> again = post(API + "sign_step_one", "mobile", "13800000001", "app_flag", "welrafen");
        assertEquals("goto_login", Store.cast(again.get("return_data")).get("alert_action"));

        String raw = text(API + "login", form("region_code", "86", "mobile", "13800000001", "password", "wrong1", "android_token", "d1", "app_flag", "welrafen"));
        Map<String, Object> wrong = Store.cast(Json.parse(raw));
        assertEquals("0", wrong.get("return_code"));
        assertFalse(wrong.containsKey("return_data"));
        assertTrue(raw.matches("[\\x20-\\x7e]*") && raw.contains("\\u"));

        Map<String, Object> ok = post(API + "login", "region_code", "86", "mobile", "13800000001", "password", "secret1", "android_token", "d1", "app_flag", "welrafen");
        assertEquals(base.get("id"), data(ok, "base_info").get("id"));
        // Each login opens a new session, so the session ids differ while the user id stays the
        // same.
        assertNotEquals(reg.get("session_id"), ok.get("session_id"));
    }

    @Test
    public void resetPasswordEndsOtherSessions() throws Exception {
        post(API + "sign_step_one_with_code", "mobile", "13800000002", "code", "");
        String code = Sms.lastCode("13800000002");
        Map<String, Object> first = post(API + "sign_step_three", "mobile", "13800000002", "code", code, "name", "Li", "password", "first1", "android_token", "d1");
        // Two sessions on one account: the first on device d1, the second on d2.
        Map<String, Object> second = post(API + "login", "mobile", "13800000002", "password", "first1", "android_token", "d2");
        // login_state is compared as a code: "4" for the d1 session after d2 logs in, "3" for d2
        // after the reset, "1" after a password change and "0" once a session has ended.
        assertEquals("4", post(API + "user_logout", account(first, "d1")).get("login_state"));

        // An unknown number is refused, and a registered one is answered with "1" and a new code.
        assertEquals("0", post(API + "findpwd_step_one", "region_code", "86", "mobile", "13899999999").get("return_code"));
        assertEquals("1", post(API + "findpwd_step_one", "region_code", "86", "mobile", "13800000002").get("return_code"));
        code = Sms.lastCode("13800000002");
        // A wrong code at step two is refused with "0".
        assertEquals("0", post(API + "findpwd_step_two", "mobile", "13800000002", "code", "000").get("return_code"));
        assertEquals("1", post(API + "findpwd_step_two", "mobile", "13800000002", "code", code).get("return_code"));
        // The reset sets second2 and opens a session on d3; after it, d2's session reports "3" and
        // the first password no longer logs in.
        Map<String, Object> reset = post(API + "findpwd_step_three", "mobile", "13800000002", "code", code, "password", "second2", "android_token", "d3", "app_flag", "welrafen");
        assertEquals("3", post(API + "user_logout", account(second, "d2")).get("login_state"));
        assertEquals("0", post(API + "login", "mobile", "13800000002", "password", "first1").get("return_code"));

        // A wrong old password is refused; the right one changes the password, and the reply's
        // return_data holds the new stored password.
        assertEquals("0", post(API + "update_password", account(reset, "d3", "old_password", "first1", "password", "third3")).get("return_code"));
        Map<String, Object> changed = post(API + "update_password", account(reset, "d3", "old_password", "second2", "password", "third3"));
        assertEquals("1", changed.get("login_state"));
        // The new stored password replaces the one in base_info, so account() sends current
        // credentials for the logouts below.
        data(reset, "base_info").put("password", data(changed, null).get("password"));
        // The first logout succeeds; repeating it with the same session gives login_state "0".
        assertEquals("1", post(API + "user_logout", account(reset, "d3")).get("return_code"));
        assertEquals("0", post(API + "user_logout", account(reset, "d3")).get("login_state"));
    }

    @Test
    public void httpsAndFilesAnswerOnTheAppsHostNames() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.groupapp.example/index.php/app/fhappuser2_1/check_android_version").openConnection();
        c.setRequestMethod("POST");
        // getContentType connects on its own, so the POST goes out with no body.
        assertEquals("application/json; charset=utf-8", c.getContentType());
        assertEquals("1", Store.cast(Json.parse(new String(Store.readAll(c.getInputStream()), StandardCharsets.UTF_8))).get("version_code"));
        // The default avatar path serves a PNG on yet another host.
        HttpURLConnection img = (HttpURLConnection) new URL("http://www.app.example" + Accounts.DEFAULT_AVATAR).openConnection();
        assertEquals("image/png", img.getContentType());
    }

    /** The account fields the app sends after a login-like reply, then more fields. */
    private static String[] account(Map<String, Object> reply, String device, String... more) {
        // The reply must be a success, because data() asserts return_code "1".
        Map<String, Object> base = data(reply, "base_info");
        // Keys and values alternate, as form() expects; encrypt_pwd is the stored password from
        // base_info, not the typed one.
        String[] a = {"region_code", "86", "account", (String) base.get("mobile"), "encrypt_pwd", (String) base.get("password"),
                "session_id", (String) reply.get("session_id"), "android_token", device, "app_flag", "welrafen"};
        // Extra pairs such as old_password and password are appended after the fixed ones.
        String[] r = Arrays.copyOf(a, a.length + more.length);
        System.arraycopy(more, 0, r, a.length, more.length);
        return r;
    }

    /** return_data, or one object inside it. */
    private static Map<String, Object> data(Map<String, Object> reply, String key) {
        // The whole reply is the assertion message, so a refused call shows its body.
        assertEquals(reply.toString(), "1", reply.get("return_code"));
        Map<String, Object> d = Store.cast(reply.get("return_data"));
        // A null key returns return_data itself, as update_password's reply needs.
        return key == null ? d : Store.cast(d.get(key));
    }

    private static Map<String, Object> post(String url, String... kv) throws IOException {
        return Store.cast(Json.parse(text(url, form(kv))));
    }

    private static String form(String... kv) throws IOException {
        StringBuilder b = new StringBuilder();
        // kv holds key, value pairs, and only the values are URL-encoded; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2)
            b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return b.toString();
    }

    private static String text(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled, the connection sends a POST, and the body is written before the
        // status is read.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        return new String(Store.readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }
}
