// Part of the stand-in for the app's backend (stubs/server): meetings with a daka after the request
// (Daka.order): the user's open requests and the dakas' invitations, the daka's received requests,
// the meetings (subjects) a daka sets for picked requests, the request's details for either side,
// the user's acceptance and the daka's "missed" mark.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A request is a "bigka_orders" row (Daka.order). Its state is "0" sent, "1" invited to a meeting;
 * once invited it holds subject_id and meet_flag "0" invited / "1" the user accepted / "2" the daka
 * marked it missed (sure_invitation_time is the acceptance's time). A meeting is a "bigka_subjects"
 * row (bigka_id, subject_name, meet_time, meet_address, create_time). A user's missed meetings count
 * is the number of their requests marked missed. */
final class Meetings {
    static final int PAGE_SIZE = 10;

    private Meetings() {
    }

    static void register() {
        Server.op("user_order_bigka_list", Meetings::myRequests);
        Server.op("user_receive_order_bigka_list", Meetings::myInvitations);
        Server.op("bigka_reveive_order_bigka_list", Meetings::received);
        Server.op("bigka_order_fans", Meetings::invite);
        Server.op("bigka_order_fans_list", Meetings::subjects);
        Server.op("bigka_subject_member_list", Meetings::members);
        Server.op("bigka_order_detail_for_user", Meetings::detail);
        Server.op("bigka_order_detail_for_bigka", Meetings::detail);
        Server.op("user_invited_bigka", Meetings::accept);
        Server.op("mark_miss_meet", Meetings::markMissed);
    }

    /** The user's requests still waiting for the daka, newest first, paged by last_id. */
    private static Object myRequests(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : page(mine(u, "0"), c.p("last_id"))) {
            Map<String, Object> b = Store.find("bigkas", "id", o.get("bigka_id"));
            list.add(Store.row("id", o.get("id"), "bigka_id", o.get("bigka_id"), "ka_name", s(b, "ka_name"),
                    "ka_photo", s(b, "ka_photo"), "update_time", o.get("create_time")));
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "list", list));
    }

    /** The dakas' invitations to the user (requests put into a meeting), newest first. */
    private static Object myInvitations(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : page(mine(u, "1"), c.p("last_id"))) {
            Map<String, Object> b = Store.find("bigkas", "id", o.get("bigka_id"));
            Map<String, Object> m = Store.find("bigka_subjects", "id", o.get("subject_id"));
            list.add(Store.row("id", o.get("id"), "bigka_id", o.get("bigka_id"), "ka_name", s(b, "ka_name"),
                    "ka_photo", s(b, "ka_photo"), "subject_name", s(m, "subject_name"), "meet_time", s(m, "meet_time"),
                    "meet_address", s(m, "meet_address"), "meet_flag", o.get("meet_flag"),
                    "miss_bigka_num", missed(u.get("id"))));
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "miss_bigka_num", missed(u.get("id")), "list", list));
    }

    /** The requests the user's own daka received and has not yet answered, oldest first, from
     * offset total; with the daka's state and whether the user may be a daka (a group member). */
    private static Object received(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> b = Daka.own(u);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (b != null)
            for (Map<String, Object> o : Store.where("bigka_orders", "bigka_id", b.get("id")))
                if ("0".equals(o.get("state"))) rows.add(o);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : slice(rows, c.p("total"))) {
            Map<String, Object> r = person(o);
            r.put("group_flag", sharedGroup(u.get("id"), o.get("user_id")) ? "Y" : "N");
            list.add(r);
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "bigka_info", info(b), "list", list,
                "apply_permission", member(u.get("id")) ? "1" : "0"));
    }

    /** The daka sets one meeting for the picked requests. */
    private static Object invite(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> b = Daka.own(u);
        if (b == null || !"1".equals(b.get("verification_state"))) return c.fail("您还不是大咖");
        String name = c.p("subject_name").trim(), time = c.p("meet_time").trim(), address = c.p("meet_address").trim();
        if (name.isEmpty()) return c.fail("请填写约见主题");
        if (!time.matches("[1-9][0-9]*")) return c.fail("请选择约见时间");
        if (address.isEmpty()) return c.fail("请填写约见地点");
        List<Map<String, Object>> picked = new ArrayList<>();
        for (String id : c.all("order_ids[]")) {
            Map<String, Object> o = Store.find("bigka_orders", "id", id);
            if (o == null || !Objects.equals(o.get("bigka_id"), b.get("id")) || !"0".equals(o.get("state")))
                return c.fail("该约见请求已处理");
            picked.add(o);
        }
        if (picked.isEmpty()) return c.fail("请选择想要约见的粉丝");
        Map<String, Object> m = Store.add("bigka_subjects", Store.row("bigka_id", b.get("id"), "subject_name", name,
                "meet_time", time, "meet_address", address, "create_time", Store.now()));
        for (Map<String, Object> o : picked) {
            o.put("state", "1");
            o.put("subject_id", m.get("id"));
            o.put("meet_flag", "0");
            o.put("sure_invitation_time", "");
            o.put("update_time", Store.now());
        }
        Map<String, Object> reply = c.ok(Store.row("subject_id", m.get("id")));
        reply.put("return_msg", "约见已发送");
        return reply;
    }

    /** The daka's meetings, newest first, from offset total, with the daka's state. */
    private static Object subjects(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> b = Daka.own(u);
        List<Map<String, Object>> rows = b == null ? new ArrayList<>()
                : new ArrayList<>(Store.where("bigka_subjects", "bigka_id", b.get("id")));
        Collections.reverse(rows);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : slice(rows, c.p("total"))) {
            int fresh = 0, sure = 0;
            for (Map<String, Object> o : Store.where("bigka_orders", "subject_id", m.get("id"))) {
                if ("0".equals(o.get("meet_flag"))) fresh++;
                if ("1".equals(o.get("meet_flag"))) sure++;
            }
            list.add(Store.row("id", m.get("id"), "subject_name", m.get("subject_name"), "meet_time", m.get("meet_time"),
                    "meet_address", m.get("meet_address"), "new_num", String.valueOf(fresh), "sure_num", String.valueOf(sure)));
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "bigka_info", info(b), "list", list));
    }

    /** The requests in one of the daka's meetings, from offset total. */
    private static Object members(Call c) {
        Map<String, Object> m = ownSubject(c, c.p("subject_id"));
        if (m == null) return c.fail("该约见不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : slice(Store.where("bigka_orders", "subject_id", m.get("id")), c.p("total"))) {
            Map<String, Object> r = person(o);
            r.put("order_id", o.get("id"));
            r.put("group_flag", sharedGroup(c.user().get("id"), o.get("user_id")) ? "Y" : "N");
            r.put("meet_flag", o.get("meet_flag"));
            r.put("sure_invitation_time", s(o, "sure_invitation_time"));
            list.add(r);
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "list", list));
    }

    /** One request, for its sender or its daka: the sender, the topic and the sender's groups. */
    private static Object detail(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("bigka_orders", "id", c.p("order_id"));
        Map<String, Object> b = o == null ? null : Daka.own(u);
        if (o == null || !Objects.equals(o.get("user_id"), u.get("id")) && (b == null || !Objects.equals(b.get("id"), o.get("bigka_id"))))
            return c.fail("该约见请求不存在");
        Map<String, Object> d = person(o);
        d.put("alternating_subject", s(o, "alternating_subject"));
        d.put("share_personal_connection", s(o, "share_personal_connection"));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> gm : Store.where("group_members", "user_id", o.get("user_id")))
            if ("Y".equals(gm.get("accept_state"))) {
                Map<String, Object> g = Store.find("groups", "id", gm.get("group_id"));
                if (g != null) groups.add(Store.row("group_id", g.get("id"), "logo", s(g, "logo")));
            }
        return c.ok(Store.row("detail", d, "groups", groups));
    }

    /** The user accepts a daka's invitation (subject_member_id is the request's id). */
    private static Object accept(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("bigka_orders", "id", c.p("subject_member_id"));
        if (o == null || !Objects.equals(o.get("user_id"), u.get("id")) || !"1".equals(o.get("state")))
            return c.fail("该邀请不存在");
        if (!"0".equals(o.get("meet_flag"))) return c.fail("该邀请已处理");
        o.put("meet_flag", "1");
        o.put("sure_invitation_time", Store.now());
        o.put("update_time", Store.now());
        Map<String, Object> reply = c.ok(Store.row("order_id", o.get("id")));
        reply.put("return_msg", "已确定赴约");
        return reply;
    }

    /** The daka marks an accepted meeting as missed by the user. */
    private static Object markMissed(Call c) {
        Map<String, Object> m = ownSubject(c, c.p("subject_id"));
        Map<String, Object> o = Store.find("bigka_orders", "id", c.p("order_id"));
        if (m == null || o == null || !Objects.equals(o.get("subject_id"), m.get("id"))) return c.fail("该约见不存在");
        if (!"1".equals(o.get("meet_flag"))) return c.fail("对方尚未确定赴约");
        o.put("meet_flag", "2");
        o.put("update_time", Store.now());
        Map<String, Object> reply = c.ok(Store.row("order_id", o.get("id")));
        reply.put("return_msg", "已标记失约");
        return reply;
    }

    /** The caller's daka's meeting with this id, or null. */
    private static Map<String, Object> ownSubject(Call c, String id) {
        Map<String, Object> b = Daka.own(c.user());
        Map<String, Object> m = Store.find("bigka_subjects", "id", id);
        return b == null || m == null || !Objects.equals(m.get("bigka_id"), b.get("id")) ? null : m;
    }

    /** The sender of a request as its rows show it. */
    private static Map<String, Object> person(Map<String, Object> o) {
        Map<String, Object> sender = Store.find("users", "id", o.get("user_id"));
        return Store.row("id", o.get("id"), "user_name", o.get("user_name"), "avatar", s(sender, "avatar"),
                "wx_avatar", s(sender, "wx_avatar"), "company", s(o, "company"), "position", s(o, "position"),
                "country", s(o, "country"), "province", s(o, "province"), "city", s(o, "city"),
                "update_time", o.containsKey("update_time") ? o.get("update_time") : o.get("create_time"),
                "miss_bigka_num", missed(o.get("user_id")));
    }

    /** The user's own daka: bigka_id null when there is none (the readers take "null" for none). */
    private static Map<String, Object> info(Map<String, Object> b) {
        return b == null ? Store.row("bigka_id", null, "apply_from", "", "verification_state", "3")
                : Store.row("bigka_id", b.get("id"), "apply_from", b.get("apply_from"),
                        "verification_state", b.get("verification_state"));
    }

    /** The user's requests in this state, newest first. */
    private static List<Map<String, Object>> mine(Map<String, Object> u, String state) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : Store.where("bigka_orders", "user_id", u.get("id")))
            if (state.equals(o.get("state"))) rows.add(o);
        Collections.reverse(rows);
        return rows;
    }

    /** last_id "0" is the first page, else the rows older than it. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> newestFirst, String lastId) {
        int last = number(lastId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst) {
            if (last > 0 && number(String.valueOf(r.get("id"))) >= last) continue;
            if (out.size() == PAGE_SIZE) break;
            out.add(r);
        }
        return out;
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, String total) {
        int from = Math.min(Math.max(number(total), 0), rows.size());
        return rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static String missed(Object userId) {
        int n = 0;
        for (Map<String, Object> o : Store.where("bigka_orders", "user_id", userId)) if ("2".equals(o.get("meet_flag"))) n++;
        return String.valueOf(n);
    }

    private static boolean member(Object userId) {
        for (Map<String, Object> m : Store.where("group_members", "user_id", userId))
            if ("Y".equals(m.get("accept_state"))) return true;
        return false;
    }

    private static boolean sharedGroup(Object a, Object b) {
        for (Map<String, Object> m : Store.where("group_members", "user_id", a))
            if ("Y".equals(m.get("accept_state"))) {
                Map<String, Object> other = Groups.member(m.get("group_id"), b);
                if (other != null && "Y".equals(other.get("accept_state"))) return true;
            }
        return false;
    }

    private static String s(Map<String, Object> r, String k) {
        return r == null || r.get(k) == null ? "" : String.valueOf(r.get(k));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
