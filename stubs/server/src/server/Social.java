// Part of the stand-in for the app's backend (stubs/server): friends (the list, requests received,
// accepting and deleting them, search by name, phone-contact matching with request status), private
// messages between two users, and a user's own or another user's lists (dynamics, activities, supply
// and demand, collections).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Friends are "friends" rows (user_id, friend_id, update_time), one each way, made when a request
 * (a "friend_applies" row, Onboarding) is accepted: its state turns "1". Messages are "messages" rows
 * (Discovery). Posts, likes and collects are Content's; a user's lists of another user follow that
 * user's visibility settings (Profile.sees). */
final class Social {
    private static final String[] XIAOMI = {"user_id", "name", "avatar", "summary", "contact_email", "contact_phone",
            "contact_weixin", "contact_sinaweibo", "occup_website", "current_province", "address_province",
            "address_city", "address_details"};

    private Social() {
    }

    static void register() {
        Server.op("friend_list", Social::friendList);
        Server.op("friend_apply_list", Social::applyList);
        Server.op("friend_apply_agree", Social::agree);
        Server.op("del_friend_apply", Social::deleteApply);
        Server.op("user_search_by_name", Social::search);
        Server.op("matched_contact_friends_with_apply_status", Social::matchContacts);
        Server.op("friend_message_details", Social::messages);
        Server.op("friend_send_msg", Social::send);
        Server.op("my_dynamics", c -> posts(c, c.user(), "dynamic_visible", Content::isDynamic));
        Server.op("user_dynamics", c -> posts(c, other(c), "dynamic_visible", Content::isDynamic));
        Server.op("my_supply_resources", c -> posts(c, c.user(), "source_visible", r -> "supply".equals(r.get("resources_type"))));
        Server.op("my_demand_resources", c -> posts(c, c.user(), "source_visible", r -> "demand".equals(r.get("resources_type"))));
        Server.op("user_supply_resources", c -> posts(c, other(c), "source_visible", r -> "supply".equals(r.get("resources_type"))));
        Server.op("user_demand_resources", c -> posts(c, other(c), "source_visible", r -> "demand".equals(r.get("resources_type"))));
        Server.op("user_activities", Social::activities);
        Server.op("user_collections", Social::collections);
    }

    static boolean friends(Object a, Object b) {
        for (Map<String, Object> f : Store.where("friends", "user_id", a))
            if (String.valueOf(b).equals(String.valueOf(f.get("friend_id")))) return true;
        return false;
    }

    /** The friends whose friendship changed at or after update_time ("0" all; the client sends the newest
     * time it stores, so friends made in that same second come again), and the assistant. */
    private static Object friendList(Call c) {
        Map<String, Object> u = c.user();
        long since = Content.number(c.p("update_time"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : Store.where("friends", "user_id", u.get("id"))) {
            Map<String, Object> p = Store.find("users", "id", f.get("friend_id"));
            if (p == null || Content.number(s(f, "update_time")) < since) continue;
            Map<String, Object> o = Store.find("occups", "user_id", p.get("id"));
            list.add(Store.row("other_id", p.get("id"), "name", s(p, "name"), "avatar", s(p, "avatar"), "wx_avatar", s(p, "wx_avatar"),
                    "occup_company", s(o, "occup_company"), "update_time", s(f, "update_time")));
        }
        Map<String, Object> xiaomi = Store.row();
        List<Map<String, Object>> rows = Store.table("xiaomi");
        for (String k : XIAOMI) xiaomi.put(k, rows.isEmpty() ? "" : s(rows.get(0), k));
        return c.ok(Store.row("xiaomi_info", xiaomi, "list", list));
    }

    /** The requests sent to the user, newest first; not_pass "N" while one waits, "Y" once accepted. */
    private static Object applyList(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> rows = new ArrayList<>(Store.where("friend_applies", "to_id", u.get("id")));
        Collections.reverse(rows);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            Map<String, Object> p = Store.find("users", "id", a.get("from_id"));
            if (p == null) continue;
            list.add(Store.row("apply_id", a.get("id"), "user_id", p.get("id"), "other_id", u.get("id"), "name", s(p, "name"),
                    "avatar", s(p, "avatar"), "wx_avatar", s(p, "wx_avatar"), "not_pass", "1".equals(a.get("state")) ? "Y" : "N",
                    "apply_text", s(a, "apply_text"), "time", s(a, "time")));
        }
        return c.ok(Store.row("list", list));
    }

    /** Accepting a request makes both users friends. */
    private static Object agree(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("friend_applies", "id", c.p("apply_id"));
        if (a == null || !String.valueOf(u.get("id")).equals(s(a, "to_id"))) return c.fail("该好友请求不存在");
        a.put("state", "1");
        for (Map<String, Object> other : Store.where("friend_applies", "from_id", u.get("id")))
            if (s(a, "from_id").equals(s(other, "to_id"))) other.put("state", "1");
        befriend(u.get("id"), a.get("from_id"));
        befriend(a.get("from_id"), u.get("id"));
        return c.ok(Store.row());
    }

    private static void befriend(Object a, Object b) {
        if (!friends(a, b)) Store.add("friends", Store.row("user_id", a, "friend_id", b, "update_time", Store.now()));
    }

    private static Object deleteApply(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("friend_applies", "id", c.p("apply_id"));
        if (a == null || !String.valueOf(u.get("id")).equals(s(a, "to_id"))) return c.fail("该好友请求不存在");
        Store.table("friend_applies").remove(a);
        return c.ok(Store.row());
    }

    /** Other users whose name holds the words; a failure carries msg, which the screen shows. */
    private static Object search(Call c) {
        Map<String, Object> u = c.user();
        String name = c.p("name").trim();
        if (name.isEmpty()) {
            Map<String, Object> r = c.fail("请输入姓名");
            r.put("msg", "请输入姓名");
            return r;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : Store.table("users"))
            if (p != u && s(p, "name").contains(name)) {
                Map<String, Object> o = Store.find("occups", "user_id", p.get("id"));
                list.add(Store.row("id", p.get("id"), "name", s(p, "name"), "avatar", s(p, "avatar"), "wx_avatar", s(p, "wx_avatar"),
                        "occup_company", s(o, "occup_company"), "is_friend", status(u.get("id"), p.get("id"))));
            }
        return c.ok(Store.row("list", list));
    }

    /** "Y" friends, "V" the user's request waits, "W" the other's request waits, else "N". */
    private static String status(Object me, Object other) {
        if (friends(me, other)) return "Y";
        for (Map<String, Object> a : Store.table("friend_applies"))
            if ("0".equals(a.get("state")) && s(a, "from_id").equals(String.valueOf(me)) && s(a, "to_id").equals(String.valueOf(other)))
                return "V";
        for (Map<String, Object> a : Store.table("friend_applies"))
            if ("0".equals(a.get("state")) && s(a, "from_id").equals(String.valueOf(other)) && s(a, "to_id").equals(String.valueOf(me)))
                return "W";
        return "N";
    }

    /** contact_list: a JSON array of numbers; the users with one of them as mobile. */
    private static Object matchContacts(Call c) {
        Map<String, Object> u = c.user();
        List<String> numbers = new ArrayList<>();
        Object v;
        try {
            v = Json.parse(c.p("contact_list"));
        } catch (RuntimeException e) {
            v = null;
        }
        if (v instanceof List) for (Object n : (List<?>) v) numbers.add(String.valueOf(n).replaceAll("\\D", ""));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : Store.table("users")) {
            String mobile = s(p, "mobile");
            if (p == u || !(numbers.contains(mobile) || numbers.contains(s(p, "region_code") + mobile))) continue;
            Map<String, Object> o = Store.find("occups", "user_id", p.get("id"));
            list.add(Store.row("other_id", p.get("id"), "name", s(p, "name"), "avatar", s(p, "avatar"), "wx_avatar", s(p, "wx_avatar"),
                    "mobile", mobile, "occup_company", s(o, "occup_company"), "is_friend", status(u.get("id"), p.get("id"))));
        }
        return c.ok(Store.row("match_list", list));
    }

    /** The conversation with other_id, newest first, older than last_id ("0" the newest page); the
     * other's messages count as read. */
    private static Object messages(Call c) {
        Map<String, Object> u = c.user();
        String me = String.valueOf(u.get("id")), other = c.p("other_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : Store.table("messages"))
            if (between(m, me, other) && !s(m, "hidden_by").contains("," + me + ",")) rows.add(m);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Content.page(rows, c.p("last_id"), Discovery.PAGE_SIZE)) list.add(message(m));
        for (Map<String, Object> m : rows) if (me.equals(s(m, "to_id"))) m.put("read_flag", "Y");
        return c.ok(Store.row("list", list, "page_size", String.valueOf(Discovery.PAGE_SIZE)));
    }

    private static boolean between(Map<String, Object> m, String a, String b) {
        return a.equals(s(m, "from_id")) && b.equals(s(m, "to_id")) || b.equals(s(m, "from_id")) && a.equals(s(m, "to_id"));
    }

    /** A message as the chat reads it: user_id the sender, other_id the receiver. */
    private static Map<String, Object> message(Map<String, Object> m) {
        return Store.row("id", m.get("id"), "user_id", s(m, "from_id"), "other_id", s(m, "to_id"), "type", "normal",
                "content", s(m, "content"), "create_time", s(m, "create_time"), "delete_flag", "N", "app_flag", "",
                "msg_type", "0", "sub_type", "0", "pic", "", "title", "", "params", "");
    }

    private static Object send(Call c) {
        Map<String, Object> u = c.user();
        String content = c.p("content").trim();
        if (content.isEmpty()) return c.fail("请输入内容");
        // The assistant (seed "xiaomi") is no users row but takes messages under its user_id.
        if (Store.find("users", "id", c.p("other_id")) == null && Store.find("xiaomi", "user_id", c.p("other_id")) == null)
            return c.fail("该用户不存在");
        Map<String, Object> m = Store.add("messages", Store.row("from_id", u.get("id"), "to_id", c.p("other_id"), "content", content,
                "create_time", Store.now(), "read_flag", "N", "hidden_by", ","));
        return c.ok(Store.row("msg", message(m)));
    }

    /** The user named by user_id, as the caller's lists of another user need. */
    private static Map<String, Object> other(Call c) {
        c.user();
        Map<String, Object> p = Store.find("users", "id", c.p("user_id"));
        if (p == null) throw new Call.Refused("1", "用户不存在");
        return p;
    }

    /** The owner's posts of one kind, newest first after last_id; empty when the owner hides them
     * from the caller. */
    private static Object posts(Call c, Map<String, Object> owner, String setting,
            java.util.function.Predicate<Map<String, Object>> kind) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (Profile.sees(u, owner, setting))
            for (Map<String, Object> r : Store.where("contents", "user_id", owner.get("id")))
                if (kind.test(r)) rows.add(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : Content.page(rows, c.p("last_id"), Content.PAGE_SIZE)) {
            Map<String, Object> i = Content.item(r, u);
            i.put("delete_flag", "N");
            list.add(i);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(Content.PAGE_SIZE)));
    }

    /** The activities user_id signed up for, latest sign-up first, start_id rows on. */
    private static Object activities(Call c) {
        Map<String, Object> u = c.user(), p = other(c);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (Profile.sees(u, p, "activity_visible"))
            for (Map<String, Object> s : Store.where("activity_signups", "user_id", p.get("id")))
                if (Activities.live(s)) rows.add(s);
        Collections.reverse(rows);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Activities.number(c.p("start_id")); i < rows.size() && list.size() < Content.PAGE_SIZE; i++) {
            Map<String, Object> a = Store.find("activities", "id", rows.get(i).get("activity_id"));
            if (a == null || "Y".equals(a.get("delete_flag"))) continue;
            Map<String, Object> r = Activities.info(a);
            r.put("id", a.get("id"));
            r.put("group_name", s(Store.find("groups", "id", a.get("group_id")), "name"));
            r.put("order_flag", Activities.signup(a, u) != null ? "Y" : "N");
            list.add(r);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(Content.PAGE_SIZE), "server_time", Store.now()));
    }

    /** The posts the user collected, latest collect first, start_id rows on; keyword filters. */
    private static Object collections(Call c) {
        Map<String, Object> u = c.user();
        String word = c.p("keyword").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> marks = new ArrayList<>(Store.where("collects", "user_id", u.get("id")));
        Collections.reverse(marks);
        for (Map<String, Object> m : marks) {
            Map<String, Object> r = Store.find("contents", "id", m.get("content_id"));
            if (r == null) continue;
            String author = s(Store.find("users", "id", r.get("user_id")), "name");
            if (word.isEmpty() || s(r, "content").contains(word) || s(r, "news_title").contains(word) || author.contains(word))
                rows.add(r);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Activities.number(c.p("start_id")); i < rows.size() && list.size() < Content.PAGE_SIZE; i++) {
            Map<String, Object> r = rows.get(i), i2 = Content.item(r, u);
            Map<String, Object> member = Groups.member(r.get("group_id"), u.get("id"));
            i2.put("forbidden_dynamic_comment", member == null ? "N" : Objects.toString(member.get("forbidden_dynamic_comment"), "N"));
            i2.put("forbidden_user_card", member == null ? "N" : Objects.toString(member.get("forbidden_user_card"), "N"));
            i2.put("delete_flag", "N");
            list.add(i2);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(Content.PAGE_SIZE)));
    }

    private static String s(Map<String, Object> row, String key) {
        return row == null ? "" : Objects.toString(row.get(key), "");
    }
}
