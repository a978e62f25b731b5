// Part of the stand-in for the app's backend (stubs/server): activities (events), their ticket types
// and sign-up forms, the user's sign-ups (tickets) and the activity lists.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Activities, their ticket types ("activity_admissions") and form fields ("activity_forms") are the
 * seed's, made by staff. An activity's "limit" says who may sign up: "0" anyone, "1" members of its
 * group (Groups' "group_members" rows accepted), "2" only those of them listed in its "member_ids". A
 * sign-up ("activity_signups") is a ticket of one type for one user: pay_state "4" free, "0" waiting
 * for payment (an order in Orders), "1" paid, "3" payment expired; verification_state "3" none
 * needed, "0" waiting, "1" passed, "2" refused; cancel_flag "Y" once cancelled. Prices in fen, times
 * in unix seconds. A ticket type's admission_state is "0" on sale, "1" sold out, "2" ended. */
final class Activities {
    /**
     * Number of rows mine returns per call, also sent back as page_size so the client can tell
     * when a page came back short.
     */
    static final int PAGE_SIZE = 10;

    private Activities() {
    }

    /**
     * Binds each operation name the client sends to its handler here; user_reg_activity_new can
     * still end in Discovery.signUp when no ticket type is chosen.
     */
    static void register() {
        Server.op("activity_details", Activities::details);
        Server.op("activity_details_url_android", Activities::detailsPage);
        Server.op("check_user_reg_activity_valid", Activities::checkValid);
        Server.op("activity_admission_list", Activities::admissions);
        Server.op("user_reg_activity_new", Activities::register);
        Server.op("user_cancel_reg_activity", Activities::cancel);
        Server.op("my_activities", Activities::mine);
    }

    /**
     * Starts from state(), so the reply always carries is_exists, and for a found activity the
     * flags delete_flag, is_expired and is_auth, even when nothing more is added.
     */
    private static Object details(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        Map<String, Object> d = state(a, u);
        // A missing activity gives only is_exists N, and a deleted one stops here, so neither gets
        // ticket or activity fields.
        if (a == null || "Y".equals(d.get("delete_flag"))) return c.ok(d);
        Map<String, Object> s = signup(a, u);
        // Only a paid ("1") or free ("4") live ticket counts as signed up; a ticket still waiting
        // for payment ("0") gives reg_status N.
        d.put("reg_status", s != null && ("1".equals(s.get("pay_state")) || "4".equals(s.get("pay_state"))) ? "Y" : "N");
        d.put("checkin_state", s == null ? "N" : s.get("checkin_state"));
        d.put("activity_info", info(a));
        // With no live ticket admission_info is an empty map rather than absent, so the client can
        // always read the key.
        d.put("admission_info", s == null ? Store.row() : ticket(s));
        Discovery.details(d, a, u);
        return c.ok(d);
    }

    /** The page the details screen's WebView posts to (the session fields and activity_id). After a
     * sign-up or a comment the app calls the page's webRefresh('reg'|'comment'), which puts the new
     * count in place. */
    private static Object detailsPage(Call c) throws java.io.UnsupportedEncodingException {
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>活动</title></head><body>");
        // A missing or deleted activity gets a plain message page with no refresh script.
        if (a == null || "Y".equals(a.get("delete_flag"))) return b.append("<p>该活动不存在或已被删除</p></body></html>").toString();
        b.append("<img src=\"").append(c.url((String) a.get("big_title_pic"))).append("\" style=\"width:100%\">");
        b.append("<h3>").append(html(a.get("title"))).append("</h3>");
        // join drops empty parts, so country "中国", province "", city "北京" and address "X" become
        // "中国 北京 X".
        b.append("<p>地点：").append(html(join(a.get("country"), a.get("province"), a.get("city"), a.get("address")))).append("</p>");
        Map<String, Object> g = Store.find("groups", "id", a.get("group_id"));
        // The sponsor link is written only when the activity's group row exists.
        if (g != null) b.append("<p>主办：<a href=\"javascript:welrafen.androidSponsor('").append(g.get("id")).append("')\">")
                .append(html(g.get("name"))).append("</a></p>");
        // Counts every live sign-up, including tickets still waiting for payment, so this number
        // can be higher than the paid ones.
        int regs = 0;
        for (Map<String, Object> s : Store.where("activity_signups", "activity_id", a.get("id"))) if (live(s)) regs++;
        b.append("<p id=\"reg\"><a href=\"javascript:welrafen.androidJoinPeople('").append(regs).append("','").append(a.get("group_id"))
                .append("','").append(a.get("id")).append("')\">已报名 ").append(regs).append(" 人</a></p>");
        b.append("<p id=\"comment\"><a href=\"javascript:welrafen.androidActivityComment('','','").append(a.get("id"))
                .append("')\">评论 ").append(Store.where("activity_comments", "activity_id", a.get("id")).size()).append("</a></p>");
        b.append("<div>").append(html(a.get("details"))).append("</div>");
        // The ids "reg" and "comment" on the paragraphs above are the part names webRefresh passes
        // to refreshParts along with this activity's id.
        return b.append("<script>\n" + Content.refreshScript(c, "activity_id", null)
                + "function webRefresh(part) { refreshParts('" + a.get("id") + "', [part]); }\n</script></body></html>").toString();
    }

    /** Whether the user may start a sign-up, and the form to fill when the activity has one. */
    private static Object checkValid(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        Map<String, Object> d = state(a, u);
        // These early returns are ok replies carrying only the state flags; any delete_flag other
        // than "N" is treated as deleted here.
        if (a == null || !"N".equals(d.get("delete_flag")) || "Y".equals(d.get("is_expired"))) return c.ok(d);
        // Not being allowed is still an ok reply: the client reads is_auth N and shows return_msg.
        if (!"Y".equals(d.get("is_auth"))) {
            Map<String, Object> r = c.ok(d);
            r.put("return_msg", "你暂时不能报名该活动");
            return r;
        }
        // signedBefore looks at every sign-up row for the activity, cancelled or expired ones
        // included, so is_exceed is Y once the user has ever signed up.
        d.put("is_exceed", signup(a, u) != null || signedBefore(a, u) ? "Y" : "N");
        form(a, u, d);
        return c.ok(d);
    }

    /** The ticket types of an activity, with how many of each are taken. */
    private static Object admissions(Call c) {
        // The user is fetched and not used; the list is built the same way for every caller.
        c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        if (a == null || "Y".equals(a.get("delete_flag"))) return c.fail("该活动不存在或已被删除");
        List<Map<String, Object>> list = new ArrayList<>();
        // pass_num counts live sign-ups of this type (unpaid ones too), the same count
        // admissionState compares with admission_total.
        for (Map<String, Object> t : Store.where("activity_admissions", "activity_id", a.get("id")))
            list.add(Store.row("id", t.get("id"), "admission_name", t.get("admission_name"), "admission_note", t.get("admission_note"),
                    "admission_price", t.get("admission_price"), "admission_state", admissionState(a, t),
                    "admission_total", t.get("admission_total"), "pass_num", String.valueOf(taken(t)),
                    "verification_flag", t.get("verification_flag")));
        return c.ok(Store.row("list", list));
    }

    /** A sign-up for one ticket type: activity_id, admission[admission_id], admission[admission_price]
     * (the price the user saw), admission[user_name], admission[user_mobile] and the form's answers as
     * signup[field id] (signup[id][n] for several choices, a file for a photo). */
    private static Object register(Call c) {
        // Without a chosen ticket type the whole request goes to Discovery.signUp, before any
        // check here.
        if (c.p("admission[admission_id]").isEmpty()) return Discovery.signUp(c); // the older form, no ticket chosen
        Map<String, Object> u = c.user();
        Map<String, Object> a = Store.find("activities", "id", c.p("activity_id"));
        Map<String, Object> d = state(a, u);
        // The checks run in this order, and each failure has its own err_ flag so the client can
        // tell which screen to show.
        if (a == null || !"N".equals(d.get("delete_flag"))) return c.fail("该活动不存在或已被删除", d);
        if ("Y".equals(d.get("is_expired"))) return c.fail("活动已结束", d);
        if (!"Y".equals(d.get("is_auth"))) return c.fail("你暂时不能报名该活动", d);
        if (signup(a, u) != null) return c.fail("你已报名该活动", Store.row("is_auth", "Y", "err_repeat_signup", "Y"));
        Map<String, Object> t = Store.find("activity_admissions", "id", c.p("admission[admission_id]"));
        // The ticket type must belong to this activity; otherwise, or once sales have ended, the
        // reply is err_stop_admission.
        if (t == null || !a.get("id").equals(t.get("activity_id")) || "2".equals(admissionState(a, t)))
            return c.fail("该门票已停止售卖", Store.row("is_auth", "Y", "err_stop_admission", "Y"));
        if ("1".equals(admissionState(a, t))) return c.fail("门票已售罄", Store.row("is_auth", "Y", "err_no_admission", "Y"));
        // The stored price and the sent one are compared as exact strings, so "1000" and "1000.0"
        // differ and the new price goes back in err_change_price.
        if (!Objects.equals(t.get("admission_price"), c.p("admission[admission_price]")))
            return c.fail("门票价格已调整", Store.row("is_auth", "Y", "err_change_price", t.get("admission_price")));
        List<Map<String, Object>> fields = Store.where("activity_forms", "activity_id", a.get("id"));
        Map<String, Object> answers = Store.row();
        boolean answered = false;
        // A photo field ("2") stores the first value Store.saveImage returns for an uploaded file,
        // or else the text sent; a choice field ("4") stores a list; other fields store trimmed
        // text.
        for (Map<String, Object> f : fields) {
            String key = "signup[" + f.get("id") + "]";
            Object v;
            if ("2".equals(f.get("fields_type"))) v = c.files.containsKey(key) ? Store.saveImage(c.files.get(key))[0] : c.p(key);
            else if ("4".equals(f.get("fields_type"))) v = choices(c, key);
            else v = c.p(key).trim();
            // answered becomes true as soon as one field has a non-empty value or a non-empty
            // list.
            answered |= !(v instanceof List ? ((List<?>) v).isEmpty() : v.toString().isEmpty());
            answers.put(String.valueOf(f.get("id")), v);
        }
        // A form left wholly blank sends the form back with err_write_signup; only after that are
        // single required fields checked.
        if (!fields.isEmpty() && !answered) {
            Map<String, Object> r = Store.row("is_auth", "Y", "err_write_signup", "Y");
            form(a, u, r);
            return c.fail("请先填写报名表", r);
        }
        for (Map<String, Object> f : fields) {
            Object v = answers.get(String.valueOf(f.get("id")));
            // A required field ("1") that is empty, or an empty choice list, fails with that
            // field's name in the message.
            if ("1".equals(f.get("must_flag")) && (v instanceof List ? ((List<?>) v).isEmpty() : v.toString().isEmpty()))
                return c.fail("请填写" + f.get("fields_name"), Store.row("is_auth", "Y"));
        }
        // When the plain key is empty the name is read from the same key with a trailing space.
        String name = c.p("admission[user_name]").isEmpty() ? c.p("admission[user_name] ") : c.p("admission[user_name]");
        // Long.parseLong throws on a price that is not a whole number of fen.
        long price = Long.parseLong((String) t.get("admission_price"));
        boolean verify = "1".equals(t.get("verification_flag"));
        // A priced ticket starts at pay_state "0" and a free one at "4"; a type with
        // verification_flag "1" starts at verification_state "0", any other at "3".
        Map<String, Object> s = Store.add("activity_signups", Store.row("activity_id", a.get("id"), "admission_id", t.get("id"),
                "user_id", u.get("id"), "user_name", name.trim(), "user_mobile", c.p("admission[user_mobile]").trim(),
                "pay_money", String.valueOf(price), "pay_state", price > 0 ? "0" : "4", "verification_state", verify ? "0" : "3",
                "refused_reason", "", "checkin_state", "N", "from_import", "N", "cancel_flag", "N", "answers", answers,
                "signup_admission_code", Store.digits(8), "create_time", Store.now()));
        s.put("signup_admission_qrcode", "/static/img/app/default_a.png");
        // Only priced tickets get an order, and it is made after the sign-up row exists.
        if (price > 0) Orders.create(u, a, t, s);
        // need_pay and need_verification are "1"/"0" flags the client uses to choose its next
        // step.
        return c.ok(Store.row("need_pay", price > 0 ? "1" : "0", "need_verification", verify ? "1" : "0",
                "signup_admission_id", s.get("id"), "share_summary", a.get("title")));
    }

    /** Cancels the user's ticket of an activity; a paid ticket is not taken back here. */
    private static Object cancel(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> s = Store.find("activity_signups", "id", c.p("signup_admission_id"));
        // The ticket must exist, belong to the caller and the named activity, and still be live;
        // any other case gets the same not-found message.
        if (s == null || !s.get("user_id").equals(u.get("id")) || !s.get("activity_id").equals(c.p("activity_id")) || !live(s))
            return c.fail("报名信息不存在");
        // Paid and checked-in tickets cannot be cancelled; waiting and free ones can.
        if ("1".equals(s.get("pay_state"))) return c.fail("已付款的门票不能取消报名");
        if ("Y".equals(s.get("checkin_state"))) return c.fail("已签到，不能取消报名");
        s.put("cancel_flag", "Y");
        // The flag is set first and then Orders.cancelFor is handed the sign-up, so a waiting
        // ticket's order is dealt with there.
        Orders.cancelFor(s);
        return c.ok(Store.row());
    }

    /** The activities the user signed up for, newest sign-up first, after the first start_id of them
     * (the callers send the number they show). */
    private static Object mine(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> rows = new ArrayList<>(Store.where("activity_signups", "user_id", u.get("id")));
        Collections.reverse(rows);
        // start_id counts rows already shown: with 25 sign-ups and start_id 10 the reply holds
        // rows 10 to 19 of the reversed list; a start past the end, or unreadable input (0), gives
        // an empty list or the first page.
        int start = number(c.p("start_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : rows.subList(Math.min(start, rows.size()), rows.size())) {
            if (list.size() == PAGE_SIZE) break;
            Map<String, Object> a = Store.find("activities", "id", s.get("activity_id"));
            Map<String, Object> t = Store.find("activity_admissions", "id", s.get("admission_id"));
            Map<String, Object> r = info(a);
            r.put("id", a.get("id"));
            // cancel_flag is "1" both for a cancelled ticket and for one whose payment expired, so
            // the list shows both alike.
            r.putAll(Store.row("checkin_state", s.get("checkin_state"), "reg_id", s.get("id"), "delete_flag", a.get("delete_flag"),
                    "cancel_flag", "Y".equals(s.get("cancel_flag")) || "3".equals(Orders.payState(s)) ? "1" : "0",
                    "signup_admission_code", s.get("signup_admission_code"), "signup_admission_qrcode", s.get("signup_admission_qrcode"),
                    "from_import", s.get("from_import"), "admission_name", t.get("admission_name"), "pay_money", s.get("pay_money"),
                    "verification_state", s.get("verification_state"), "refused_reason", s.get("refused_reason")));
            list.add(r);
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "server_time", Store.now(), "list", list));
    }

    /** is_exists, delete_flag, is_expired and who may sign up (is_auth, is_join, all_auth, is_apply). */
    static Map<String, Object> state(Map<String, Object> a, Map<String, Object> u) {
        // With no activity only is_exists N comes back, which is why callers check a == null
        // before reading other flags.
        if (a == null) return Store.row("is_exists", "N");
        Map<String, Object> m = null;
        // If the user has more than one membership row for the group, the last one found decides.
        for (Map<String, Object> r : Store.where("group_members", "group_id", a.get("group_id")))
            if (r.get("user_id").equals(u.get("id"))) m = r;
        boolean joined = m != null && "Y".equals(m.get("accept_state"));
        String limit = String.valueOf(a.get("limit"));
        // Limit "0" admits anyone; any other limit needs an accepted member, and a limit other
        // than "1" also needs ",id," in member_ids, so ",3,17," admits user 17 but not user 7.
        boolean auth = "0".equals(limit) || joined && ("1".equals(limit)
                || String.valueOf(a.get("member_ids")).contains("," + u.get("id") + ","));
        return Store.row("is_exists", "Y", "delete_flag", a.get("delete_flag"),
                "is_expired", Long.parseLong((String) a.get("end_time")) < Long.parseLong(Store.now()) ? "Y" : "N",
                "is_auth", auth ? "Y" : "N", "is_join", joined ? "Y" : "N", "all_auth", "2".equals(limit) ? "N" : "Y",
                "is_apply", m != null && "N".equals(m.get("accept_state")) ? "Y" : "N");
    }

    /** need_activity_application and activity_form. */
    private static void form(Map<String, Object> a, Map<String, Object> u, Map<String, Object> d) {
        List<Map<String, Object>> fields = Store.where("activity_forms", "activity_id", a.get("id"));
        // With no fields the reply gets need_activity_application N and no activity_form key at
        // all.
        d.put("need_activity_application", fields.isEmpty() ? "N" : "Y");
        if (fields.isEmpty()) return;
        List<Map<String, Object>> form = new ArrayList<>();
        for (Map<String, Object> f : fields) form.add(field(f, u));
        d.put("activity_form", form);
    }

    /** A form field as the form screen reads it (must_flag "1" required); the preset name and mobile
     * fields, which it shows read-only, carry the account's value as oldValue. */
    static Map<String, Object> field(Map<String, Object> f, Map<String, Object> u) {
        Map<String, Object> r = Store.row("id", f.get("id"), "must_flag", f.get("must_flag"), "fields", f.get("fields"),
                "fields_name", f.get("fields_name"), "fields_type", f.get("fields_type"), "list", f.get("list"));
        // oldValue is a one-element list; an account value that is missing gives an empty string.
        if ("name".equals(f.get("fields")) || "mobile".equals(f.get("fields")))
            r.put("oldValue", Collections.singletonList(Objects.toString(u.get(f.get("fields")), "")));
        return r;
    }

    /** The user's live ticket of the activity (not cancelled, payment not expired), or null. */
    static Map<String, Object> signup(Map<String, Object> a, Map<String, Object> u) {
        // Returns the first live ticket found; cancelled and expired rows are skipped, so a user
        // may sign up again after either.
        for (Map<String, Object> s : Store.where("activity_signups", "activity_id", a.get("id")))
            if (s.get("user_id").equals(u.get("id")) && live(s)) return s;
        return null;
    }

    private static boolean signedBefore(Map<String, Object> a, Map<String, Object> u) {
        for (Map<String, Object> s : Store.where("activity_signups", "activity_id", a.get("id")))
            if (s.get("user_id").equals(u.get("id"))) return true;
        return false;
    }

    static boolean live(Map<String, Object> s) {
        // Expiry is read through Orders.payState rather than the stored pay_state, so a waiting
        // ticket whose order has run out stops counting here.
        return !"Y".equals(s.get("cancel_flag")) && !"3".equals(Orders.payState(s));
    }

    private static int taken(Map<String, Object> t) {
        // Counts waiting tickets too, so an unpaid ticket keeps its place in the total until its
        // payment expires or it is cancelled.
        int n = 0;
        for (Map<String, Object> s : Store.where("activity_signups", "admission_id", t.get("id"))) if (live(s)) n++;
        return n;
    }

    static String admissionState(Map<String, Object> a, Map<String, Object> t) {
        // A type is ended ("2") once the activity's end_time has passed or it is marked on_sale
        // "N", whatever is left.
        if (Long.parseLong((String) a.get("end_time")) < Long.parseLong(Store.now()) || "N".equals(t.get("on_sale"))) return "2";
        // A total of 0 or one that cannot be read means no limit; with total 50 and 50 taken the
        // state is "1".
        int total = number((String) t.get("admission_total"));
        return total > 0 && taken(t) >= total ? "1" : "0";
    }

    static Map<String, Object> info(Map<String, Object> a) {
        // When the group row is missing, the group fields are empty strings rather than absent.
        Map<String, Object> g = Store.find("groups", "id", a.get("group_id"));
        Map<String, Object> r = Store.row("activity_id", a.get("id"), "group_id", a.get("group_id"),
                "group_type", g == null ? "" : g.get("type_id"), "group_name", g == null ? "" : g.get("name"),
                "group_logo", g == null ? "" : g.get("logo"));
        for (String k : new String[] {"title", "big_title_pic", "details", "start_time", "end_time", "country", "province", "city", "address"})
            r.put(k, a.get(k));
        return r;
    }

    static Map<String, Object> ticket(Map<String, Object> s) {
        Map<String, Object> t = Store.find("activity_admissions", "id", s.get("admission_id"));
        // wait_pay_second is "0" when the sign-up has no order, as with free tickets.
        Map<String, Object> o = Orders.orderOf(s);
        return Store.row("admission_id", t.get("id"), "admission_name", t.get("admission_name"), "signup_admission_id", s.get("id"),
                "signup_admission_code", s.get("signup_admission_code"), "signup_admission_qrcode", s.get("signup_admission_qrcode"),
                "user_name", s.get("user_name"), "pay_money", s.get("pay_money"), "pay_state", Orders.payState(s),
                "verification_state", s.get("verification_state"), "wait_pay_second", o == null ? "0" : Orders.waitSeconds(o),
                "checkin_state", s.get("checkin_state"), "from_import", s.get("from_import"));
    }

    static List<String> choices(Call c, String key) {
        List<String> v = new ArrayList<>();
        // Reads key[0], key[1] and so on until the first empty value, so answers after a gap are
        // not read.
        for (int i = 0; !c.p(key + "[" + i + "]").isEmpty(); i++) v.add(c.p(key + "[" + i + "]"));
        return v;
    }

    /**
     * Trims first; null or any text that is not an integer gives 0.
     */
    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String join(Object... parts) {
        StringBuilder b = new StringBuilder();
        // Null and empty parts are skipped, and a single space goes only between parts that are
        // kept.
        for (Object p : parts) if (p != null && !p.toString().isEmpty()) b.append(b.length() > 0 ? " " : "").append(p);
        return b.toString();
    }

    private static String html(Object s) {
        // "&" is replaced first so the entities added for "<" and ">" are not escaped a second
        // time.
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
