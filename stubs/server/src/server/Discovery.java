// Part of the stand-in for the app's backend (stubs/server): private message lists, the recent and
// past activities of the user's groups, an activity's registrants and comments, people nearby and
// the event bases.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A private message is a "messages" row (from_id, to_id, content, create_time, read_flag "N" until
 * the receiver reads it, and hidden_by: ",id," of each user who deleted the conversation). An
 * activity comment is an "activity_comments" row (activity_id, user_id, content, reply_id: the user
 * replied to or "", create_time). A user's position is users.latitude/longitude with
 * location_update_time, sent by the people-nearby screen. Event bases are the seed's "group_bases"
 * (id, title, theme, province, city, address, contact, tel, pic_content, details). */
final class Discovery {
    static final int PAGE_SIZE = 10;

    private Discovery() {
    }

    static void register() {
        Server.op("friend_message_list", Discovery::messageList);
        Server.op("del_message", Discovery::deleteMessages);
        Server.op("all_group_activities", Discovery::groupActivities);
        Server.op("friend_activity_list_passed", Discovery::passedActivities);
        Server.op("activity_details_url", Discovery::detailsPage);
        Server.op("activity_review_details_url", Discovery::reviewPage);
        Server.op("activity_reg_user_list", Discovery::registrants);
        Server.op("activity_comments_list", Discovery::comments);
        Server.op("activity_comments_post", c -> postComment(c, ""));
        Server.op("activity_comments_reply", c -> postComment(c, c.p("reply_id")));
        Server.op("user_delete_own_activity_comment", Discovery::deleteComment);
        Server.op("user_nearby", Discovery::nearby);
        Server.op("group_base", Discovery::bases);
        Server.op("group_base_info_android", Discovery::basePage);
        Server.op("bosum_group_class_list", Discovery::courses);
        Server.op("bosum_group_class_info", Discovery::coursePage);
    }

    /** One row a conversation, newest first: the other user, the last message and the unread count. */
    private static Object messageList(Call c) {
        Map<String, Object> u = c.user();
        String me = String.valueOf(u.get("id"));
        Map<String, Map<String, Object>> byOther = new LinkedHashMap<>();
        List<Map<String, Object>> rows = new ArrayList<>(Store.table("messages"));
        Collections.reverse(rows);
        for (Map<String, Object> m : rows) {
            if (!mine(m, me)) continue;
            String other = me.equals(String.valueOf(m.get("from_id"))) ? String.valueOf(m.get("to_id")) : String.valueOf(m.get("from_id"));
            Map<String, Object> p = Store.find("users", "id", other), x = Store.find("xiaomi", "user_id", other);
            // The assistant (seed "xiaomi") has no users row; its chat opens as user_type "xiaomi".
            if (p == null && x != null) p = Store.row("name", x.get("name"), "avatar", x.get("avatar"), "user_type", "xiaomi");
            if (p == null) continue;
            Map<String, Object> r = byOther.get(other);
            if (r == null) {
                r = Store.row("other_id", other, "name", s(p, "name"), "avatar", s(p, "avatar"), "last_content", s(m, "content"),
                        "unread", "0", "update_time", s(m, "create_time"), "user_type", Objects.toString(p.get("user_type"), "0"),
                        "group_id", s(p, "group_id"));
                byOther.put(other, r);
            }
            if (me.equals(String.valueOf(m.get("to_id"))) && "N".equals(m.get("read_flag")))
                r.put("unread", String.valueOf(Integer.parseInt((String) r.get("unread")) + 1));
        }
        return c.ok(Store.row("list", new ArrayList<>(byOther.values())));
    }

    /** Deletes the conversation with other_id for this user only; its messages count as read. */
    private static Object deleteMessages(Call c) {
        Map<String, Object> u = c.user();
        String me = String.valueOf(u.get("id")), other = c.p("other_id");
        for (Map<String, Object> m : Store.table("messages")) {
            if (!mine(m, me) || !other.equals(String.valueOf(m.get("from_id"))) && !other.equals(String.valueOf(m.get("to_id")))) continue;
            if (me.equals(String.valueOf(m.get("to_id")))) m.put("read_flag", "Y");
            m.put("hidden_by", Objects.toString(m.get("hidden_by"), ",") + me + ",");
        }
        return c.ok(Store.row());
    }

    private static boolean mine(Map<String, Object> m, String me) {
        return (me.equals(String.valueOf(m.get("from_id"))) || me.equals(String.valueOf(m.get("to_id"))))
                && !Objects.toString(m.get("hidden_by"), "").contains("," + me + ",");
    }

    /** The activities of the groups the user joined or follows, latest start first, filtered by city
     * ("0" all), group_id ("0" all) and activity_status (all, wait, start, end); start_id is the
     * number of rows already shown. city_list holds the cities of all those activities. */
    private static Object groupActivities(Call c) {
        Map<String, Object> u = c.user();
        long now = Long.parseLong(Store.now());
        List<Map<String, Object>> all = groupsActivities(u);
        all.sort(Comparator.comparingLong((Map<String, Object> a) -> time(a, "start_time")).reversed());
        List<Map<String, Object>> cities = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> a : all) {
            String city = s(a, "city");
            if (!city.isEmpty() && !seen.contains(city)) {
                seen.add(city);
                cities.add(Store.row("city_name", city));
            }
            if (!"0".equals(c.p("city")) && !c.p("city").isEmpty() && !c.p("city").equals(city)) continue;
            if (!"0".equals(c.p("group_id")) && !c.p("group_id").isEmpty() && !c.p("group_id").equals(s(a, "group_id"))) continue;
            if (!status(a, now).equals(c.p("activity_status")) && !"all".equals(c.p("activity_status")) && !c.p("activity_status").isEmpty())
                continue;
            hits.add(a);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Activities.number(c.p("start_id")); i < hits.size() && list.size() < PAGE_SIZE; i++) {
            Map<String, Object> a = hits.get(i);
            Map<String, Object> r = Activities.info(a);
            r.put("id", a.get("id"));
            r.put("order_flag", Objects.toString(a.get("order_flag"), "N"));
            r.put("min_price", Objects.toString(a.get("min_price"), "0"));
            r.put("max_price", Objects.toString(a.get("max_price"), "0"));
            list.add(r);
        }
        return c.ok(Store.row("city_list", cities, "list", list, "page_size", String.valueOf(PAGE_SIZE), "server_time", Store.now()));
    }

    /** "wait" before its start, "start" until its end, then "end". */
    static String status(Map<String, Object> a, long now) {
        return now < time(a, "start_time") ? "wait" : now <= time(a, "end_time") ? "start" : "end";
    }

    /** The ended activities of the user's groups, newest id first, those older than last_id ("0" the first page). */
    private static Object passedActivities(Call c) {
        Map<String, Object> u = c.user();
        long now = Long.parseLong(Store.now());
        List<Map<String, Object>> all = groupsActivities(u);
        all.sort(Comparator.comparingInt((Map<String, Object> a) -> Activities.number(s(a, "id"))).reversed());
        int last = Activities.number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : all) {
            if (!"end".equals(status(a, now)) || last > 0 && Activities.number(s(a, "id")) >= last) continue;
            if (list.size() == PAGE_SIZE) break;
            Map<String, Object> r = Activities.info(a);
            r.put("id", a.get("id"));
            r.put("review_id", a.get("id"));
            list.add(r);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE)));
    }

    private static List<Map<String, Object>> groupsActivities(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : Store.table("activities"))
            if (!"Y".equals(a.get("delete_flag")) && (joined(a.get("group_id"), u.get("id")) || Groups.follows(a.get("group_id"), u.get("id"))))
                list.add(a);
        return list;
    }

    private static boolean joined(Object groupId, Object userId) {
        Map<String, Object> m = Groups.member(groupId, userId);
        return m != null && !"N".equals(m.get("accept_state")) && !"0".equals(m.get("state"));
    }

    /** What the details screen (EventDetails01Activity) reads beside the activity's own state:
     * counts, the user's forbidden flags in the group, who may sign up, a few registrants' avatars. */
    static void details(Map<String, Object> d, Map<String, Object> a, Map<String, Object> u) {
        List<Map<String, Object>> regs = new ArrayList<>();
        for (Map<String, Object> s : Store.where("activity_signups", "activity_id", a.get("id")))
            if (Activities.live(s)) regs.add(s);
        List<Map<String, Object>> avatars = new ArrayList<>();
        for (Map<String, Object> s : regs) {
            Map<String, Object> p = Store.find("users", "id", s.get("user_id"));
            if (p != null && avatars.size() < 6) avatars.add(Store.row("user_id", p.get("id"), "avatar", s(p, "avatar")));
        }
        Map<String, Object> info = Activities.info(a);
        info.put("limit", s(a, "limit"));
        info.put("checkin_state", Objects.toString(d.get("checkin_state"), "N"));
        d.put("activity_info", info);
        d.put("server_time", Store.now());
        d.put("share_summary", s(a, "title"));
        d.put("comment_counts", String.valueOf(Store.where("activity_comments", "activity_id", a.get("id")).size()));
        d.put("reg_counts", String.valueOf(regs.size()));
        d.put("reg_list", avatars);
        d.put("reg_auth", Objects.toString(d.get("is_auth"), "N"));
        d.put("reg_auth_text", "0".equals(s(a, "limit")) ? "所有人可报名" : "1".equals(s(a, "limit")) ? "社群成员可报名" : "部分社群成员可报名");
        d.put("forbidden_info", Groups.forbidden(a.get("group_id"), u.get("id")));
    }

    /** The sign-up in its older form, with no ticket chosen (EventDetails01Activity's RegisterTask and
     * the group part's GroupRegistrationTask post activity_id only, the form screen adds its answers
     * as signup[field id], signup[id][n] for several choices). Who is not yet a member of the group
     * of a members-only activity is offered its join form (need_apply "Y"); an activity form left
     * unanswered comes back to be filled (need_activity_application, activity_form); else the user
     * takes the activity's free ticket. */
    static Object signUp(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        if (a == null || "Y".equals(a.get("delete_flag"))) return c.fail("该活动不存在或已被删除");
        Map<String, Object> d = Activities.state(a, u);
        if ("Y".equals(d.get("is_expired"))) return c.fail("活动已结束");
        if (Activities.signup(a, u) != null) return c.fail("你已报名该活动");
        if (!"Y".equals(d.get("is_auth"))) {
            if ("N".equals(d.get("all_auth"))) return c.fail("你暂时不能报名该活动", Store.row("need_apply", "N"));
            if ("Y".equals(d.get("is_apply"))) return c.fail("入会申请审核中，通过后即可报名", Store.row("need_apply", "N"));
            Map<String, Object> g = Store.find("groups", "id", a.get("group_id"));
            return c.fail("加入" + s(g, "name") + "后才能报名该活动", Store.row("need_apply", "Y"));
        }
        List<Map<String, Object>> fields = Store.where("activity_forms", "activity_id", a.get("id")), form = new ArrayList<>();
        Map<String, Object> answers = Store.row();
        boolean answered = false;
        for (Map<String, Object> f : fields) {
            String key = "signup[" + f.get("id") + "]";
            Object v = "4".equals(f.get("fields_type")) ? Activities.choices(c, key) : c.p(key).trim();
            answered |= !(v instanceof List ? ((List<?>) v).isEmpty() : v.toString().isEmpty());
            // the form screen shows the preset name and mobile fields read-only: they are the account's
            if ("".equals(v) && ("name".equals(f.get("fields")) || "mobile".equals(f.get("fields")))) v = s(u, (String) f.get("fields"));
            answers.put(String.valueOf(f.get("id")), v);
            form.add(Activities.field(f, u));
        }
        if (!fields.isEmpty() && !answered)
            return c.fail("请先填写报名表", Store.row("need_activity_application", "Y", "activity_form", form));
        for (Map<String, Object> f : fields) {
            Object v = answers.get(String.valueOf(f.get("id")));
            if ("1".equals(f.get("must_flag")) && (v instanceof List ? ((List<?>) v).isEmpty() : v.toString().isEmpty()))
                return c.fail("请填写" + f.get("fields_name"));
        }
        Map<String, Object> t = null;
        for (Map<String, Object> k : Store.where("activity_admissions", "activity_id", a.get("id")))
            if (t == null && "0".equals(k.get("admission_price")) && !"2".equals(Activities.admissionState(a, k))) t = k;
        if (t == null) return c.fail("该活动需购票，请选择门票后报名");
        if ("1".equals(Activities.admissionState(a, t))) return c.fail("门票已售罄");
        boolean verify = "1".equals(t.get("verification_flag"));
        Map<String, Object> reg = Store.add("activity_signups", Store.row("activity_id", a.get("id"), "admission_id", t.get("id"),
                "user_id", u.get("id"), "user_name", s(u, "name"), "user_mobile", s(u, "mobile"), "pay_money", "0", "pay_state", "4",
                "verification_state", verify ? "0" : "3", "refused_reason", "", "checkin_state", "N", "from_import", "N",
                "cancel_flag", "N", "answers", answers, "signup_admission_code", Store.digits(8), "create_time", Store.now()));
        reg.put("signup_admission_qrcode", "/static/img/app/default_a.png");
        Map<String, Object> r = c.ok(Store.row("signup_admission_id", reg.get("id"), "share_summary", a.get("title")));
        r.put("return_msg", verify ? "报名成功，等待主办方审核" : "报名成功");
        return r;
    }

    /** The full description page (EventDetails02Activity's WebView posts activity_id). */
    private static Object detailsPage(Call c) {
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        if (a == null || "Y".equals(a.get("delete_flag"))) return page("活动", "<p>该活动不存在或已被删除</p>");
        return page(s(a, "title"), "<h3>" + html(a.get("title")) + "</h3><div>" + html(a.get("details")) + "</div>");
    }

    /** The review of an ended activity (PassedEventReviewActivity posts review_id, the activity's id). */
    private static Object reviewPage(Call c) {
        Map<String, Object> a = Store.find("activities", "id", c.p("review_id"));
        if (a == null) return page("活动回顾", "<p>该活动回顾不存在</p>");
        return page("活动回顾", "<h3>" + html(a.get("title")) + "</h3><div>" + html(Objects.toString(a.get("review"), s(a, "details"))) + "</div>");
    }

    /** The users signed up for an activity, in sign-up order, after last_id (a sign-up id). */
    private static Object registrants(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        if (a == null) return c.fail("该活动不存在或已被删除");
        int last = Activities.number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : Store.where("activity_signups", "activity_id", a.get("id"))) {
            if (!Activities.live(s) || Activities.number(s(s, "id")) <= last) continue;
            if (list.size() == PAGE_SIZE) break;
            Map<String, Object> p = Store.find("users", "id", s.get("user_id"));
            if (p != null) list.add(person(u, p, s.get("id")));
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE),
                "forbidden_info", Groups.forbidden(a.get("group_id"), u.get("id"))));
    }

    /** An activity's comments, newest first, older than last_id ("0" the first page), and whether the
     * user may comment (comments_rights). */
    private static Object comments(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        if (a == null) return c.fail("该活动不存在或已被删除");
        List<Map<String, Object>> rows = new ArrayList<>(Store.where("activity_comments", "activity_id", a.get("id")));
        Collections.reverse(rows);
        int last = Activities.number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            if (last > 0 && Activities.number(s(m, "id")) >= last) continue;
            if (list.size() == PAGE_SIZE) break;
            list.add(comment(m, a));
        }
        Map<String, Object> g = Store.find("groups", "id", a.get("group_id"));
        List<Map<String, Object>> groups = new ArrayList<>();
        if (g != null) groups.add(Store.row("group_id", g.get("id"), "group_name", g.get("name")));
        boolean may = mayComment(a, u);
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE), "comments_rights",
                Store.row("rights", may ? "Y" : "N", "msg", may ? "" : "加入以下社群后才能评论该活动", "group_list", groups)));
    }

    /** Members of the activity's group comment unless the group forbids them to. */
    static boolean mayComment(Map<String, Object> a, Map<String, Object> u) {
        return joined(a.get("group_id"), u.get("id"))
                && !"Y".equals(Groups.forbidden(a.get("group_id"), u.get("id")).get("forbidden_activity_comment"));
    }

    /** A comment, or with replyTo (a user id) a reply to that user's comment. */
    private static Object postComment(Call c, String replyTo) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        if (a == null || "Y".equals(a.get("delete_flag"))) return c.fail("该活动不存在或已被删除");
        if (!mayComment(a, u)) return c.fail("你暂时不能评论该活动");
        String content = c.p("content").trim();
        if (content.isEmpty()) return c.fail("请输入评论内容");
        if (!replyTo.isEmpty() && Store.find("users", "id", replyTo) == null) return c.fail("回复的用户不存在");
        Map<String, Object> m = Store.add("activity_comments", Store.row("activity_id", a.get("id"), "user_id", u.get("id"),
                "content", content, "reply_id", replyTo, "create_time", Store.now()));
        return c.ok(Store.row("comment", comment(m, a)));
    }

    private static Object deleteComment(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> m = Store.find("activity_comments", "id", c.p("comment_id"));
        if (m == null || !String.valueOf(u.get("id")).equals(String.valueOf(m.get("user_id")))) return c.fail("评论不存在或不是你发表的");
        Store.table("activity_comments").remove(m);
        return c.ok(Store.row());
    }

    private static Map<String, Object> comment(Map<String, Object> m, Map<String, Object> a) {
        Map<String, Object> p = Store.find("users", "id", m.get("user_id"));
        Map<String, Object> r = Store.find("users", "id", m.get("reply_id"));
        Map<String, Object> o = Store.find("occups", "user_id", m.get("user_id"));
        return Store.row("comment_id", m.get("id"), "user_id", m.get("user_id"), "name", s(p, "name"), "avatar", s(p, "avatar"),
                "wx_avatar", s(p, "wx_avatar"), "reply_id", s(m, "reply_id"), "reply_name", s(r, "name"),
                "reply_status", r == null ? "comment" : "reply", "content", m.get("content"), "create_time", m.get("create_time"),
                "type", Objects.toString(p == null ? null : p.get("user_type"), "0"), "group_id", s(a, "group_id"),
                "occup_company", s(o, "occup_company"), "occup_position", s(o, "occup_position"));
    }

    /** Stores the user's position (latitude, longitude) and lists the other users who sent one,
     * nearest first; start_id is the number of rows already shown. */
    private static Object nearby(Call c) {
        Map<String, Object> u = c.user();
        double lat = Double.parseDouble(c.p("latitude")), lng = Double.parseDouble(c.p("longitude"));
        u.put("latitude", String.valueOf(lat));
        u.put("longitude", String.valueOf(lng));
        u.put("location_update_time", Store.now());
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> p : Store.table("users"))
            if (p != u && p.get("latitude") != null) others.add(p);
        others.sort(Comparator.comparingDouble(p -> distance(lat, lng, p)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Activities.number(c.p("start_id")); i < others.size() && list.size() < PAGE_SIZE; i++) {
            Map<String, Object> p = others.get(i);
            Map<String, Object> r = person(u, p, p.get("id"));
            r.put("distance", String.valueOf(Math.round(distance(lat, lng, p))));
            r.put("location_update_time", p.get("location_update_time"));
            list.add(r);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE), "server_time", Store.now()));
    }

    /** Metres between a point and a user's stored position (haversine). */
    static double distance(double lat, double lng, Map<String, Object> p) {
        double la = Math.toRadians(Double.parseDouble((String) p.get("latitude"))), lo = Math.toRadians(Double.parseDouble((String) p.get("longitude")));
        double dLat = la - Math.toRadians(lat), dLng = lo - Math.toRadians(lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(la) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> person(Map<String, Object> u, Map<String, Object> p, Object id) {
        Map<String, Object> o = Store.find("occups", "user_id", p.get("id"));
        return Store.row("id", id, "user_id", p.get("id"), "name", s(p, "name"), "avatar", s(p, "avatar"), "wx_avatar", s(p, "wx_avatar"),
                "occup_company", s(o, "occup_company"), "occup_position", s(o, "occup_position"),
                "user_type", Objects.toString(p.get("user_type"), "0"), "vip_flag", Objects.toString(p.get("vip_flag"), "N"),
                "is_friend", Groups.friends(u.get("id"), p.get("id")) ? "Y" : "N");
    }

    /** The event bases, in id order, after last_id. */
    private static Object bases(Call c) {
        c.user();
        int last = Activities.number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : Store.table("group_bases")) {
            if (Activities.number(s(b, "id")) <= last) continue;
            if (list.size() == PAGE_SIZE) break;
            list.add(Store.row("id", b.get("id"), "title", s(b, "title"), "theme", s(b, "theme"), "province", s(b, "province"),
                    "city", s(b, "city"), "address", s(b, "address"), "contact", s(b, "contact"), "tel", s(b, "tel"),
                    "pic_content", s(b, "pic_content")));
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE)));
    }

    private static Object basePage(Call c) {
        Map<String, Object> b = Store.find("group_bases", "id", c.p("base_id"));
        if (b == null) return page("活动基地", "<p>该基地不存在</p>");
        return page(s(b, "title"), "<h3>" + html(b.get("title")) + "</h3><p>" + html(b.get("address")) + "</p><div>" + html(b.get("details")) + "</div>");
    }

    /** Bosum courses (staff data, seed "bosum_classes"), in id order after last_id. */
    private static Object courses(Call c) {
        c.user();
        int last = Activities.number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> k : Store.table("bosum_classes")) {
            if (Activities.number(s(k, "id")) <= last) continue;
            if (list.size() == PAGE_SIZE) break;
            list.add(Store.row("id", k.get("id"), "title", s(k, "title"), "pic_content", s(k, "pic_content")));
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE)));
    }

    /** A course's page (BosumCourseDetailsActivity and EventBaseDetails02Activity post class_id). */
    private static Object coursePage(Call c) {
        Map<String, Object> k = Store.find("bosum_classes", "id", c.p("class_id"));
        if (k == null) return page("课程", "<p>该课程不存在</p>");
        return page(s(k, "title"), "<h3>" + html(k.get("title")) + "</h3><div>" + html(k.get("details")) + "</div>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + html(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static long time(Map<String, Object> a, String key) {
        try {
            return Long.parseLong(s(a, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String s(Map<String, Object> row, String key) {
        return row == null ? "" : Objects.toString(row.get(key), "");
    }

    private static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
