// Part of the stand-in for the app's backend (stubs/server): what a new user does after registering
// (the guide's profile and avatar, joining matched groups, following recommended ones, matching
// phone contacts and sending them friend requests) and the avatar and profile edits.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Occupations are rows of "occups" (user_id, occup_id …), members of a group rows of
 * "group_members" (group_id, user_id), followers rows of "group_follows" (group_id, user_id),
 * friend requests rows of "friend_applies" (from_id, to_id, state "0" until answered) and friends
 * rows of "friends" (user_id, friend_id), one each way. Groups are the seed's "groups". */
final class Onboarding {
    /** base_info keys that a profile edit may set; the rest are the account's own. */
    private static final List<String> FIXED = Arrays.asList("id", "region_code", "mobile", "password", "avatar",
            "wx_avatar", "qr_url");

    private Onboarding() {
    }

    static void register() {
        Server.op("user_info_guider", Onboarding::guider);
        Server.op("edit_user_login_info", Onboarding::editInfo);
        Server.op("join_matched_groups", c -> addRows(c, "match_ids", "group_members"));
        Server.op("follow_recommend_groups", c -> addRows(c, "group_ids", "group_follows"));
        Server.op("matched_contact_friends", Onboarding::matchContacts);
        Server.op("batched_send_friends_application", Onboarding::sendApplications);
        Server.op("update_guider_contact_accesstime", c -> {
            c.user().put("contact_access_time", Store.now());
            return c.ok(Store.row());
        });
    }

    /** The guide's "complete your profile": the current occupation (a new one when occup_id is
     * empty) and the avatar, a file or, when none was chosen, text. */
    private static Object guider(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> occ = null;
        for (Map<String, Object> o : Store.where("occups", "user_id", u.get("id")))
            if (o.get("occup_id").equals(c.p("occup_id"))) occ = o;
        if (occ == null) {
            occ = Store.add("occups", Store.row("user_id", u.get("id"), "occup_industry", "", "occup_pservice", "",
                    "occup_workstart", "", "occup_workend", ""));
            occ.put("occup_id", occ.get("id"));
        }
        occ.put("occup_company", c.p("occup_company").trim());
        occ.put("occup_position", c.p("occup_position").trim());
        setAvatar(c, u);
        return c.ok(Store.row("occup_info", Store.row("occup_id", occ.get("occup_id"), "occup_company",
                occ.get("occup_company"), "occup_position", occ.get("occup_position")), "avatar", u.get("avatar")));
    }

    /** Sets each base_info field the call carries (only changed ones are sent), or the avatar file. */
    private static Object editInfo(Call c) {
        Map<String, Object> u = c.user();
        for (String k : Accounts.PROFILE)
            if (!FIXED.contains(k) && !c.all(k).isEmpty()) u.put(k, c.p(k).trim());
        if (u.get("name").toString().isEmpty()) return c.fail("请输入姓名");
        setAvatar(c, u);
        return c.ok(Accounts.baseInfo(u));
    }

    private static void setAvatar(Call c, Map<String, Object> u) {
        byte[] file = c.files.get("avatar");
        if (file != null && file.length > 0) u.put("avatar", Store.saveImage(file)[0]);
    }

    /** ids: a JSON array of group ids; a group the user already has in the table is skipped. */
    private static Object addRows(Call c, String field, String table) {
        Map<String, Object> u = c.user();
        List<String> ids = list(c.p(field));
        for (String id : ids)
            if (Store.find("groups", "id", id) == null) return c.fail("社群不存在");
        for (String id : ids)
            if (!has(table, "user_id", u.get("id"), "group_id", id))
                Store.add(table, Store.row("group_id", id, "user_id", u.get("id"), "time", Store.now()));
        return c.ok(Store.row());
    }

    /** contact_list: a JSON array of the phone book's numbers. Users whose mobile is one of them. */
    private static Object matchContacts(Call c) {
        Map<String, Object> u = c.user();
        List<String> numbers = new ArrayList<>();
        for (String n : list(c.p("contact_list"))) numbers.add(n.replaceAll("\\D", ""));
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> o : Store.table("users")) {
            String mobile = (String) o.get("mobile");
            if (o == u || !(numbers.contains(mobile) || numbers.contains(o.get("region_code") + mobile))) continue;
            List<Map<String, Object>> occ = Store.where("occups", "user_id", o.get("id"));
            matches.add(Store.row("user_id", o.get("id"), "other_id", o.get("id"), "avatar", o.get("avatar"),
                    "mobile", mobile, "name", o.get("name"), "occup_company", occ.isEmpty() ? "" : occ.get(0).get("occup_company"),
                    "is_friend", has("friends", "user_id", u.get("id"), "friend_id", o.get("id")) ? "Y" : "N",
                    "wx_avatar", o.get("wx_avatar")));
        }
        return c.ok(Store.row("match_list", matches));
    }

    /** user_ids: a JSON array; no request to oneself, to a friend, or twice while one waits. */
    private static Object sendApplications(Call c) {
        Map<String, Object> u = c.user();
        List<String> ids = list(c.p("user_ids"));
        if (ids.isEmpty()) return c.fail("请选择要添加的好友");
        for (String id : ids) {
            if (Store.find("users", "id", id) == null || id.equals(u.get("id"))
                    || has("friends", "user_id", u.get("id"), "friend_id", id)) continue;
            boolean waiting = false;
            for (Map<String, Object> a : Store.where("friend_applies", "from_id", u.get("id")))
                waiting |= a.get("to_id").equals(id) && "0".equals(a.get("state"));
            if (!waiting)
                Store.add("friend_applies", Store.row("from_id", u.get("id"), "to_id", id, "state", "0", "time", Store.now()));
        }
        return c.ok(Store.row());
    }

    private static boolean has(String table, String k1, Object v1, String k2, Object v2) {
        for (Map<String, Object> r : Store.where(table, k1, v1))
            if (String.valueOf(r.get(k2)).equals(String.valueOf(v2))) return true;
        return false;
    }

    /** A JSON array of strings (or numbers) as strings; empty for anything else. */
    private static List<String> list(String json) {
        List<String> out = new ArrayList<>();
        Object v;
        try {
            v = Json.parse(json);
        } catch (RuntimeException e) {
            return out;
        }
        if (v instanceof List) for (Object o : (List<?>) v) out.add(String.valueOf(o));
        return out;
    }
}
