// Part of the stand-in for the app's backend (stubs/server): one call, its fields and files, the session check and the reply envelope.
package server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fields come from the query, a form body (a WebView's hand-built body starts with a space and may
 * not be encoded) or the client's hand-built multipart body. */
final class Call {
    /** A session older than this is renewed: login_state 2 with the new session_id. */
    private static final long SESSION_SECONDS = 24 * 3600;
    private static final Pattern NAME = Pattern.compile("(?<![\\w])name=\"([^\"]*)\"");

    final HttpExchange exchange;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    /** Uploaded files by field name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private String loginState = "0", loginMsg = "", session = "";

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) form(query);
        byte[] body = Store.readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) multipart(body, type.substring(b + 9).trim());
        else form(new String(body, StandardCharsets.UTF_8).trim());
    }

    /** A field's first value, "" when it is missing. */
    String p(String name) {
        List<String> v = params.get(name);
        return v == null ? "" : v.get(0);
    }

    /** Every value of a repeated field (order_ids[]). */
    List<String> all(String name) {
        return params.getOrDefault(name, Collections.<String>emptyList());
    }

    String cookie(String name) {
        for (String h : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList()))
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    /** The absolute URL of a path on the host this call came to (for replies that carry URLs). */
    String url(String path) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
    }

    /** The user whose account fields (account, encrypt_pwd, session_id, android_token) this call
     * carries. Otherwise the call is refused with login_state 0 (not signed in or signed out),
     * 3 (password changed) or 4 (signed in on another device). */
    Map<String, Object> user() {
        Map<String, Object> u = Store.find("users", "mobile", p("account"));
        if (u == null || p("account").isEmpty()) throw new Refused("0", "请先登录");
        if (!p("encrypt_pwd").equals(u.get("password")))
            throw new Refused("3", "密码已修改，请重新登录");
        String current = Objects.toString(u.get("session_id"), "");
        if (current.isEmpty() || !current.equals(p("session_id"))) {
            if (!current.isEmpty() && !Objects.toString(u.get("device"), "").equals(p("android_token")))
                throw new Refused("4", "您的账号已在其他设备登录");
            throw new Refused("0", "登录已过期，请重新登录");
        }
        loginState = "1";
        if (Long.parseLong(Store.now()) - Long.parseLong((String) u.get("session_time")) > SESSION_SECONDS) {
            loginState = "2";
            u.put("session_id", Store.token());
            u.put("session_time", Store.now());
        }
        session = (String) u.get("session_id");
        return u;
    }

    /** Opens a new session for u on this call's device (login, registration); an older one on
     * another device is then answered with login_state 4. */
    void signIn(Map<String, Object> u) {
        u.put("session_id", Store.token());
        u.put("session_time", Store.now());
        u.put("device", p("android_token"));
        loginState = "1";
        session = (String) u.get("session_id");
    }

    void signOut(Map<String, Object> u) {
        u.put("session_id", "");
        session = "";
    }

    /** The envelope with return_code "1" and return_data. */
    Map<String, Object> ok(Object data) {
        Map<String, Object> r = envelope("1", "");
        r.put("return_data", data);
        return r;
    }

    /** return_code "0": the app shows msg. Without return_data, as some readers check for it. */
    Map<String, Object> fail(String msg) {
        return envelope("0", msg);
    }

    Map<String, Object> fail(String msg, Object data) {
        Map<String, Object> r = envelope("0", msg);
        r.put("return_data", data);
        return r;
    }

    Map<String, Object> refused(Refused e) {
        loginState = e.state;
        loginMsg = e.getMessage();
        return fail(e.getMessage());
    }

    private Map<String, Object> envelope(String code, String msg) {
        return Store.row("login_state", loginState, "login_msg", loginMsg, "session_id", session,
                "return_code", code, "return_msg", msg);
    }

    /** Thrown by user() when the account fields do not hold; the frame answers with the envelope. */
    static final class Refused extends RuntimeException {
        final String state;

        Refused(String state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    private void form(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            put(decode(eq < 0 ? pair : pair.substring(0, eq)).trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private void put(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    /** Parts start at each "--boundary" at a line start; a close delimiter ("--boundary--") starts
     * no part, and parts after one are still read. */
    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i + delimiter.length <= body.length; i++)
            if ((i == 0 || i >= 2 && body[i - 2] == '\r' && body[i - 1] == '\n') && startsWith(body, i, delimiter))
                at.add(i);
        for (int k = 0; k < at.size(); k++) {
            int from = at.get(k) + delimiter.length;
            int to = k + 1 < at.size() ? at.get(k + 1) - 2 : body.length;
            if (startsWith(body, from, "--".getBytes(StandardCharsets.ISO_8859_1))) continue;
            String part = new String(body, from, Math.max(0, to - from), StandardCharsets.ISO_8859_1);
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            int start = from + head + 4, end = to;
            if (k + 1 == at.size() && end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            String headers = new String(body, from, head, StandardCharsets.UTF_8);
            Matcher m = NAME.matcher(headers);
            if (!m.find()) continue;
            byte[] value = new byte[Math.max(0, end - start)];
            System.arraycopy(body, start, value, 0, value.length);
            if (headers.contains("filename=")) files.put(m.group(1), value);
            else put(m.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }

    private static boolean startsWith(byte[] b, int at, byte[] prefix) {
        if (at + prefix.length > b.length) return false;
        for (int i = 0; i < prefix.length; i++) if (b[at + i] != prefix[i]) return false;
        return true;
    }
}
