// Part of the stand-in for the app's backend (stubs/server): the user's own profile and work
// experience, another user's card as its owner's visibility settings let the caller see it, friend
// requests and removal from a card, and the assistant (xiaomi) profile.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Visibility settings (the *_visible keys) hold "Y" (everyone), "F" (friends only) or "N" (only me). */
final class Profile {
    private static final String[] OCCUP = {"occup_company", "occup_position", "occup_industry", "occup_pservice",
            "occup_workstart", "occup_workend"};
    private static final String[] XIAOMI = {"user_id", "name", "avatar", "summary", "contact_email", "contact_phone",
            "contact_weixin", "contact_sinaweibo", "occup_website", "current_province", "address_province",
            "address_city", "address_details"};

    private Profile() {
    }

    static void register() {
        Server.op("user_login_info", c -> c.ok(Accounts.loginData(c.user())));
        Server.op("user_card_info", Profile::card);
        Server.op("create_user_login_occup_info", Profile::createOccup);
        Server.op("edit_user_login_occup_info", Profile::editOccup);
        Server.op("del_user_login_occup_info", c -> {
            Store.table("occups").remove(ownOccup(c));
            return c.ok(Store.row());
        });
        Server.op("friend_apply_send", Profile::applyFriend);
        Server.op("del_friends", Profile::deleteFriend);
        Server.op("app_xiaomi", Profile::xiaomi);
    }

    /** other_id's card for the caller: each field its owner hides from the caller comes back empty. */
    private static Object card(Call c) {
        Map<String, Object> me = c.user();
        Map<String, Object> o = Store.find("users", "id", c.p("other_id"));
        if (o == null) return c.fail("用户不存在");
        Map<String, Object> base = Accounts.baseInfo(o);
        base.remove("password");
        hide(base, me, o, "mobile_visible", "mobile");
        hide(base, me, o, "contact_email_visible", "contact_email");
        hide(base, me, o, "contact_weixin_visible", "contact_weixin");
        hide(base, me, o, "contact_sinaweibo_visible", "contact_sinaweibo");
        hide(base, me, o, "edu_visible", "edu_school", "edu_department", "edu_class", "edu_start", "edu_end", "edu_background");
        base.put("user_type", Objects.toString(o.get("user_type"), "user"));
        return c.ok(Store.row("base_info", base, "is_friend", friends(me, o) ? "Y" : "N",
                "activity_visible", sees(me, o, "activity_visible") ? "Y" : "N",
                "source_visible", sees(me, o, "source_visible") ? "Y" : "N",
                "dynamic_visible", sees(me, o, "dynamic_visible") ? "Y" : "N",
                "occup_list", sees(me, o, "occup_visible") ? Store.where("occups", "user_id", o.get("id")) : new ArrayList<>(),
                "group_list", sees(me, o, "group_visible") ? Accounts.groupList.apply(o) : new ArrayList<>()));
    }

    private static void hide(Map<String, Object> base, Map<String, Object> me, Map<String, Object> o, String setting,
            String... keys) {
        if (!sees(me, o, setting)) for (String k : keys) base.put(k, "");
    }

    static boolean sees(Map<String, Object> me, Map<String, Object> o, String setting) {
        String v = Objects.toString(o.get(setting), "Y");
        return me == o || v.equals("Y") || v.isEmpty() || v.equals("F") && friends(me, o);
    }

    private static boolean friends(Map<String, Object> a, Map<String, Object> b) {
        for (Map<String, Object> f : Store.where("friends", "user_id", a.get("id")))
            if (String.valueOf(f.get("friend_id")).equals(String.valueOf(b.get("id")))) return true;
        return false;
    }

    private static Object createOccup(Call c) {
        Map<String, Object> u = c.user();
        String bad = checkOccup(c);
        if (bad != null) return c.fail(bad);
        Map<String, Object> o = Store.add("occups", Store.row("user_id", u.get("id")));
        o.put("occup_id", o.get("id"));
        for (String k : OCCUP) o.put(k, c.p(k).trim());
        return c.ok(Store.row("occup_info", o));
    }

    private static Object editOccup(Call c) {
        Map<String, Object> o = ownOccup(c);
        String bad = checkOccup(c);
        if (bad != null) return c.fail(bad);
        for (String k : OCCUP) o.put(k, c.p(k).trim());
        return c.ok(Store.row("occup_info", o));
    }

    /** A company is needed, and a period (years or year.month) may not end before it starts. */
    private static String checkOccup(Call c) {
        if (c.p("occup_company").trim().isEmpty()) return "请输入公司名称";
        String start = c.p("occup_workstart").trim(), end = c.p("occup_workend").trim();
        if (start.matches("[\\d.]+") && end.matches("[\\d.]+") && Double.parseDouble(end) < Double.parseDouble(start))
            return "结束时间不能早于开始时间";
        return null;
    }

    private static Map<String, Object> ownOccup(Call c) {
        Map<String, Object> u = c.user();
        for (Map<String, Object> o : Store.where("occups", "user_id", u.get("id")))
            if (String.valueOf(o.get("occup_id")).equals(c.p("occup_id"))) return o;
        throw new IllegalArgumentException("no occupation " + c.p("occup_id"));
    }

    /** A request to other_id; none to oneself, to a friend, or a second while one waits. */
    private static Object applyFriend(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("users", "id", c.p("other_id"));
        if (o == null || o == u) return c.fail("无法添加该用户");
        if (friends(u, o)) return c.fail("你们已经是好友了");
        for (Map<String, Object> a : Store.where("friend_applies", "from_id", u.get("id")))
            if (String.valueOf(a.get("to_id")).equals(String.valueOf(o.get("id"))) && "0".equals(a.get("state")))
                return c.fail("已发送过好友请求，请等待对方验证");
        Store.add("friend_applies", Store.row("from_id", u.get("id"), "to_id", o.get("id"), "state", "0", "time", Store.now(),
                "apply_text", c.p("apply_text")));
        return c.ok(Store.row());
    }

    /** Ends the friendship target_id both ways. */
    private static Object deleteFriend(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("users", "id", c.p("target_id"));
        if (o == null || !friends(u, o)) return c.fail("对方不是你的好友");
        List<Map<String, Object>> gone = new ArrayList<>();
        for (Map<String, Object> f : Store.table("friends"))
            if (pair(f, u, o) || pair(f, o, u)) gone.add(f);
        Store.table("friends").removeAll(gone);
        return c.ok(Store.row());
    }

    private static boolean pair(Map<String, Object> f, Map<String, Object> a, Map<String, Object> b) {
        return String.valueOf(f.get("user_id")).equals(String.valueOf(a.get("id")))
                && String.valueOf(f.get("friend_id")).equals(String.valueOf(b.get("id")));
    }

    /** The assistant's profile, from the seed's xiaomi table (its first row). */
    private static Object xiaomi(Call c) {
        c.user();
        List<Map<String, Object>> rows = Store.table("xiaomi");
        if (rows.isEmpty()) return c.fail("暂无小秘信息");
        Map<String, Object> info = Store.row();
        for (String k : XIAOMI) info.put(k, Objects.toString(rows.get(0).get(k), ""));
        return c.ok(Store.row("xiaomi_info", info));
    }
}
