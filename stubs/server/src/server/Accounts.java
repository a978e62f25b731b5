// Part of the stand-in for the app's backend (stubs/server): the account operations (registration,
// login, logout, password reset and change, the picture code, the version check, the service agreement).
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import javax.imageio.ImageIO;

/** Users are rows of the "users" table, found by mobile (the client's "account"). Their "password"
 * is a salted hash, which the client stores and sends back as encrypt_pwd. A user a staff member
 * made without a password is asked to set one (alert_action goto_setpassword). */
final class Accounts {
    static final String DEFAULT_AVATAR = "/static/img/app/default_a.png";
    /** The base_info keys that the app caches at login and reads back (AppDao.saveUserInfoJson, UserInfoTask). */
    static final String[] PROFILE = {"id", "region_code", "mobile", "password", "name", "avatar", "wx_avatar", "sex",
            "birth", "summary", "interest", "current_country", "current_province", "current_city", "contact_email",
            "contact_weixin", "contact_sinaweibo", "edu_school", "edu_department", "edu_class", "edu_start", "edu_end",
            "edu_background", "mobile_visible", "contact_email_visible", "contact_weixin_visible",
            "contact_sinaweibo_visible", "edu_visible", "occup_visible", "group_visible", "activity_visible",
            "source_visible", "dynamic_visible", "qr_url"};
    /** The login reply's group_list and index_last_group; the groups topic sets these to the user's groups. */
    static Function<Map<String, Object>, Object> groupList = u -> new ArrayList<>();
    static Function<Map<String, Object>, Object> lastGroup = u -> new LinkedHashMap<>();

    private static final String MOBILE = "\\d{5,15}";
    /** The app's countdown before a code may be sent again. */
    private static final long RESEND_SECONDS = 60;
    /** Seven-segment digits: bits a (top), b, c, d (bottom), e, f, g (middle), each a rectangle x, y, w, h. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] RECTS = {{0, 0, 14, 3}, {11, 0, 3, 13}, {11, 11, 3, 13}, {0, 21, 14, 3},
            {0, 11, 3, 13}, {0, 0, 3, 13}, {0, 10, 14, 3}};

    private Accounts() {
    }

    static void register() {
        Server.op("image_code", Accounts::imageCode);
        Server.op("sign_step_one", c -> signCode(c, false));
        Server.op("sign_step_one_with_code", c -> signCode(c, true));
        Server.op("sign_step_two", Accounts::signStepTwo);
        Server.op("sign_step_three", Accounts::signStepThree);
        Server.op("login", Accounts::login);
        Server.op("user_logout", c -> {
            c.signOut(c.user());
            return c.ok(Store.row());
        });
        Server.op("findpwd_step_one", Accounts::findpwdStepOne);
        Server.op("findpwd_step_two", c -> Sms.valid("findpwd", c.p("mobile"), c.p("code")) ? c.ok(Store.row()) : c.fail("验证码错误或已过期"));
        Server.op("findpwd_step_three", Accounts::findpwdStepThree);
        Server.op("update_password", Accounts::updatePassword);
        Server.op("check_android_version", Accounts::version);
        Server.op("service_agreement", Accounts::agreement);
    }

    /** The reply of login and of the last steps of registration and password reset. */
    static Map<String, Object> loginData(Map<String, Object> u) {
        return Store.row("base_info", baseInfo(u), "occup_list", Store.where("occups", "user_id", u.get("id")),
                "group_list", groupList.apply(u), "index_last_group", lastGroup.apply(u));
    }

    static Map<String, Object> baseInfo(Map<String, Object> u) {
        Map<String, Object> b = Store.row();
        for (String k : PROFILE) b.put(k, u.containsKey(k) ? u.get(k) : "");
        return b;
    }

    /** A new picture code for the caller's ci_session (set as a cookie when it has none; the client
     * sends none here, so each picture starts a session, whose cookie it sends with the text request).
     * need_image_code is Y while the caller's address owes a picture code (see signCode). */
    private static Object imageCode(Call c) throws IOException {
        Map<String, Object> s = captchaSession(c);
        String code = Store.digits(4);
        Store.FILES.remove(s.get("image"));
        s.put("image", "/static/captcha/" + Store.token() + ".png");
        s.put("code", code);
        Store.FILES.put((String) s.get("image"), captcha(code));
        return Store.row("need_image_code", owing(c) == null ? "N" : "Y", "image", c.url((String) s.get("image")));
    }

    private static Map<String, Object> captchaSession(Call c) {
        Map<String, Object> s = Store.find("ci_sessions", "sid", c.cookie("ci_session"));
        if (s == null) {
            s = Store.add("ci_sessions", Store.row("sid", Store.token(), "code", "", "image", ""));
            c.setCookie("ci_session", (String) s.get("sid"));
        }
        return s;
    }

    /** The "captcha_owed" row of the caller's address, or null when it owes no picture code (none was
     * refused within the countdown). */
    private static Map<String, Object> owing(Call c) {
        Map<String, Object> o = Store.find("captcha_owed", "address", address(c));
        return o == null || Long.parseLong(Store.now()) - Long.parseLong((String) o.get("time")) >= RESEND_SECONDS ? null : o;
    }

    private static String address(Call c) {
        return c.exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    /** Step one (and step two's resend): sends a registration code to a mobile that has no account. With
     * a picture code (sign_step_one_with_code) a repeated text within the countdown (the mobile had a code
     * less than RESEND_SECONDS ago) needs the picture code of the session, good for one try; a refused
     * caller owes one until a text goes out with it or the countdown has passed since. */
    private static Object signCode(Call c, boolean withCode) {
        Map<String, Object> s = withCode ? captchaSession(c) : null;
        boolean repeated = Store.table("sms").stream().anyMatch(r -> r.get("mobile").equals(c.p("mobile")) && r.get("purpose").equals("sign")
                && Long.parseLong(Store.now()) - Long.parseLong((String) r.get("time")) < RESEND_SECONDS);
        if (s != null && (repeated || owing(c) != null)) {
            boolean right = !c.p("code").isEmpty() && c.p("code").equals(s.get("code"));
            s.put("code", "");
            if (!right) {
                Store.table("captcha_owed").removeIf(o -> o.get("address").equals(address(c)));
                Store.add("captcha_owed", Store.row("address", address(c), "time", Store.now()));
                return c.fail("请输入正确的图片验证码", Store.row("code", "need_image_code"));
            }
        }
        String mobile = c.p("mobile");
        if (!mobile.matches(MOBILE)) return c.fail("请输入正确的手机号码");
        Map<String, Object> u = Store.find("users", "mobile", mobile);
        if (u != null && "".equals(u.get("password")))
            return c.fail("该手机号已存在，请先设置密码", Store.row("alert_action", "goto_setpassword"));
        if (u != null) return c.fail("该手机号已注册，请直接登录", Store.row("alert_action", "goto_login"));
        Sms.send("sign", mobile);
        if (s != null) Store.table("captcha_owed").removeIf(o -> o.get("address").equals(address(c)));
        return c.ok(Store.row());
    }

    /** Step two checks the code (and the password when one is sent); step three makes the account. */
    private static Object signStepTwo(Call c) {
        if (!Sms.valid("sign", c.p("mobile"), c.p("code"))) return c.fail("验证码错误或已过期");
        if (!c.p("password").isEmpty() && !goodPassword(c.p("password"))) return c.fail("密码必须是6-20个字符");
        return c.ok(Store.row());
    }

    private static Object signStepThree(Call c) throws Exception {
        String mobile = c.p("mobile"), name = c.p("name").trim();
        if (!Sms.valid("sign", mobile, c.p("code"))) return c.fail("验证码错误或已过期");
        if (Store.find("users", "mobile", mobile) != null) return c.fail("该手机号已注册，请直接登录");
        if (name.isEmpty()) return c.fail("请输入姓名");
        if (!goodPassword(c.p("password"))) return c.fail("密码必须是6-20个字符");
        Sms.used("sign", mobile);
        Map<String, Object> u = Store.row();
        for (String k : PROFILE) u.put(k, k.endsWith("_visible") ? "Y" : "");
        u.remove("id");
        u.putAll(Store.row("region_code", c.p("region_code"), "mobile", mobile, "name", name, "avatar", DEFAULT_AVATAR,
                "create_time", Store.now()));
        setPassword(Store.add("users", u), c.p("password"));
        c.signIn(u);
        return c.ok(loginData(u));
    }

    private static Object login(Call c) throws Exception {
        Map<String, Object> u = Store.find("users", "mobile", c.p("mobile"));
        if (u == null) return c.fail("该手机号尚未注册");
        if ("".equals(u.get("password")))
            return c.fail("您还没有设置密码，请先设置密码", Store.row("alert_action", "goto_setpassword"));
        if (!u.get("password").equals(hash(u, c.p("password")))) return c.fail("密码错误，请重新输入");
        c.signIn(u);
        return c.ok(loginData(u));
    }

    private static Object findpwdStepOne(Call c) {
        if (Store.find("users", "mobile", c.p("mobile")) == null) return c.fail("该手机号尚未注册");
        Sms.send("findpwd", c.p("mobile"));
        return c.ok(Store.row());
    }

    /** Sets the new password and signs the user in on the device that sent it. */
    private static Object findpwdStepThree(Call c) throws Exception {
        Map<String, Object> u = Store.find("users", "mobile", c.p("mobile"));
        if (u == null || !Sms.valid("findpwd", c.p("mobile"), c.p("code"))) return c.fail("验证码错误或已过期");
        if (!goodPassword(c.p("password"))) return c.fail("密码必须是6-20个字符");
        Sms.used("findpwd", c.p("mobile"));
        setPassword(u, c.p("password"));
        c.signIn(u);
        return c.ok(loginData(u));
    }

    /** The session stays; other devices, holding the old encrypt_pwd, get login_state 3. */
    private static Object updatePassword(Call c) throws Exception {
        Map<String, Object> u = c.user();
        if (!u.get("password").equals(hash(u, c.p("old_password")))) return c.fail("原密码错误");
        if (!goodPassword(c.p("password"))) return c.fail("密码必须是6-20个字符");
        setPassword(u, c.p("password"));
        return c.ok(Store.row("user_id", u.get("id"), "password", u.get("password")));
    }

    /** The newest row of the seed's "android_version" table, flat. */
    private static Object version(Call c) {
        Map<String, Object> newest = null;
        for (Map<String, Object> v : Store.table("android_version"))
            if (newest == null || Integer.parseInt((String) v.get("version_code")) > Integer.parseInt((String) newest.get("version_code")))
                newest = v;
        return Store.row("version_name", newest.get("version_name"), "version_code", newest.get("version_code"),
                "update_web_url", newest.get("update_web_url"));
    }

    /** The seed's "pages" row named service_agreement, as a page. */
    private static Object agreement(Call c) {
        Map<String, Object> p = Store.find("pages", "name", "service_agreement");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + p.get("title") + "</title></head><body><h3>" + p.get("title") + "</h3>" + p.get("body") + "</body></html>";
    }

    private static boolean goodPassword(String p) {
        return p.length() >= 6 && p.length() <= 20;
    }

    private static void setPassword(Map<String, Object> u, String password) throws Exception {
        u.put("salt", Store.token());
        u.put("password", hash(u, password));
    }

    private static String hash(Map<String, Object> u, String password) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest((u.get("salt") + ":" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** The picture code as a PNG: seven-segment digits over a few noise lines (no fonts needed). */
    private static byte[] captcha(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        Random r = new Random();
        g.setColor(new Color(0x9AA8B8));
        for (int i = 0; i < 4; i++) g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
        g.setColor(new Color(0x1F3A5F));
        for (int i = 0; i < code.length(); i++) {
            int x = 12 + i * 21, y = 6 + r.nextInt(5), bits = SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++)
                if ((bits >> s & 1) != 0) g.fillRect(x + RECTS[s][0], y + RECTS[s][1], RECTS[s][2], RECTS[s][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
