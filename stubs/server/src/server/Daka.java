// Part of the stand-in for the app's backend (stubs/server): dakas (bigka): the list, a daka's page,
// the user's own application, applying (multipart, with a photo) and asking to meet a daka.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A daka is a "bigkas" row (user_id, ka_name, ka_company, ka_position, ka_photo, country, province,
 * city, introduce_myself, enterprise_specialized_resource, personal_connection_resource,
 * want_personal_connection, show_flag "1" all users see it / "0" only members of a group the daka's
 * user is in, apply_from "0" the user applied / "1" a community applied for the user,
 * verification_state "0" in review / "1" published / "2" refused / "3" not yet submitted, and
 * refused_reason). Staff-made ones come from the seed, a user's own from apply_bigka; only staff
 * review them. A request to meet a daka is a "bigka_orders" row (bigka_id, user_id, user_name,
 * company, position, country, province, city, alternating_subject, share_personal_connection,
 * state "0" sent, create_time). */
final class Daka {
    static final int PAGE_SIZE = 10;
    private static final String[] PROFILE = {"ka_name", "ka_company", "ka_position", "country", "province", "city",
            "introduce_myself", "enterprise_specialized_resource", "personal_connection_resource",
            "want_personal_connection", "show_flag"};

    private Daka() {
    }

    static void register() {
        Server.op("bigka_list", Daka::list);
        Server.op("bigka_details_url_android", Daka::detailsPage);
        Server.op("get_user_bigka_apply_detail", Daka::applyDetail);
        Server.op("apply_bigka", Daka::apply);
        Server.op("order_bigka", Daka::order);
    }

    /** The user's own daka row, or null. */
    static Map<String, Object> own(Map<String, Object> u) {
        return Store.find("bigkas", "user_id", u.get("id"));
    }

    /** Published dakas the user may see, newest first; last_id "0" is the first page, else the rows
     * older than it. bigka_id is the user's own daka ("" when none). */
    private static Object list(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> rows = new ArrayList<>(Store.where("bigkas", "verification_state", "1"));
        Collections.reverse(rows);
        int lastId = number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (lastId > 0 && number((String) r.get("id")) >= lastId) continue;
            if ("0".equals(r.get("show_flag")) && !sameGroup(u.get("id"), r.get("user_id"))) continue;
            if (list.size() == PAGE_SIZE) break;
            list.add(Store.row("id", r.get("id"), "ka_name", r.get("ka_name"), "ka_company", r.get("ka_company"),
                    "ka_position", r.get("ka_position"), "ka_photo", r.get("ka_photo"), "country", r.get("country"),
                    "province", r.get("province"), "city", r.get("city"), "introduce_myself", r.get("introduce_myself"),
                    "show_flag", r.get("show_flag")));
        }
        Map<String, Object> mine = own(u);
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "bigka_id", mine == null ? "" : mine.get("id"),
                "list", list));
    }

    /** Whether both users are accepted members of one group. */
    private static boolean sameGroup(Object a, Object b) {
        for (Map<String, Object> m : Store.where("group_members", "user_id", a))
            if ("Y".equals(m.get("accept_state"))) {
                Map<String, Object> other = Groups.member(m.get("group_id"), b);
                if (other != null && "Y".equals(other.get("accept_state"))) return true;
            }
        return false;
    }

    /** The page the details screen's WebView posts to (the session fields and bigka_id). */
    private static Object detailsPage(Call c) {
        Map<String, Object> r = Store.find("bigkas", "id", c.p("bigka_id"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>大咖</title></head><body>");
        if (r == null) return b.append("<p>该大咖不存在</p></body></html>").toString();
        if (!String.valueOf(r.get("ka_photo")).isEmpty())
            b.append("<img src=\"").append(c.url((String) r.get("ka_photo"))).append("\" style=\"width:100%\">");
        b.append("<h3>").append(html(r.get("ka_name"))).append("</h3>");
        b.append("<p>").append(html(join(r.get("ka_company"), r.get("ka_position")))).append("</p>");
        b.append("<p>").append(html(join(r.get("country"), r.get("province"), r.get("city")))).append("</p>");
        b.append("<p>").append(html(r.get("introduce_myself"))).append("</p>");
        b.append("<h4>企业专业资源</h4><p>").append(html(r.get("enterprise_specialized_resource"))).append("</p>");
        b.append("<h4>个人人脉资源</h4><p>").append(html(r.get("personal_connection_resource"))).append("</p>");
        b.append("<h4>想要的人脉</h4><p>").append(html(r.get("want_personal_connection"))).append("</p>");
        return b.append("</body></html>").toString();
    }

    /** The user's own application; every field "" when there is none. */
    private static Object applyDetail(Call c) {
        Map<String, Object> r = own(c.user());
        Map<String, Object> detail = Store.row("user_id", "", "bigka_id", "");
        for (String k : PROFILE) detail.put(k, "");
        detail.putAll(Store.row("ka_photo", "", "apply_from", "", "verification_state", ""));
        if (r != null) {
            for (String k : detail.keySet()) if (r.containsKey(k)) detail.put(k, r.get(k));
            detail.put("bigka_id", r.get("id"));
            if ("2".equals(r.get("verification_state"))) detail.put("refused_reason", r.get("refused_reason"));
        }
        return c.ok(Store.row("detail", detail));
    }

    /** Makes or updates the user's daka row and puts it in review. The client sends the text "null"
     * for what it never set. */
    private static Object apply(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> r = own(u);
        byte[] photo = c.files.get("ka_photo");
        if (text(c, "ka_name").isEmpty()) return c.fail("请填写姓名");
        if (text(c, "ka_company").isEmpty() || text(c, "ka_position").isEmpty()) return c.fail("请填写公司和职位");
        if (photo == null && (r == null || String.valueOf(r.get("ka_photo")).isEmpty())) return c.fail("请上传照片");
        if (text(c, "enterprise_specialized_resource").isEmpty() || text(c, "personal_connection_resource").isEmpty()
                || text(c, "want_personal_connection").isEmpty())
            return c.fail("请填写人脉与资源");
        if (!text(c, "show_flag").matches("[01]")) return c.fail("请选择可见范围");
        if (r == null) r = Store.add("bigkas", Store.row("user_id", u.get("id"), "ka_photo", "", "apply_from", "0"));
        for (String k : PROFILE) r.put(k, text(c, k));
        if (photo != null) r.put("ka_photo", Store.saveImage(photo)[0]);
        r.put("verification_state", "0");
        r.put("refused_reason", "");
        Map<String, Object> reply = c.ok(Store.row("bigka_id", r.get("id")));
        reply.put("return_msg", "申请已提交，请等待审核");
        return reply;
    }

    /** A request to meet a published daka the user may see; one open request per daka and user. */
    private static Object order(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> r = Store.find("bigkas", "id", c.p("bigka_id"));
        if (r == null || !"1".equals(r.get("verification_state"))
                || "0".equals(r.get("show_flag")) && !sameGroup(u.get("id"), r.get("user_id")))
            return c.fail("该大咖不存在");
        if (String.valueOf(r.get("user_id")).equals(String.valueOf(u.get("id")))) return c.fail("不能约见自己");
        if (text(c, "user_name").isEmpty()) return c.fail("请填写姓名");
        if (text(c, "alternating_subject").isEmpty()) return c.fail("请填写约见话题");
        for (Map<String, Object> o : Store.where("bigka_orders", "bigka_id", r.get("id")))
            if (String.valueOf(u.get("id")).equals(String.valueOf(o.get("user_id"))) && "0".equals(o.get("state")))
                return c.fail("您已约见过该大咖，请等待回复");
        Map<String, Object> o = Store.row("bigka_id", r.get("id"), "user_id", u.get("id"));
        for (String k : new String[] {"user_name", "company", "position", "country", "province", "city",
                "alternating_subject", "share_personal_connection"})
            o.put(k, text(c, k));
        o.put("state", "0");
        o.put("create_time", Store.now());
        Store.add("bigka_orders", o);
        Map<String, Object> reply = c.ok(Store.row("order_id", o.get("id")));
        reply.put("return_msg", "约见请求已发送，请等待大咖回复");
        return reply;
    }

    /** A field trimmed, with the client's "null" for an unset value read as empty. */
    private static String text(Call c, String name) {
        String v = c.p(name).trim();
        return v.equals("null") ? "" : v;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String join(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts)
            if (p != null && !p.toString().isEmpty() && !p.toString().equals("null"))
                b.append(b.length() > 0 ? " " : "").append(p);
        return b.toString();
    }

    private static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
