// Part of the stand-in for the app's backend (stubs/server): groups and their cards (the group tab,
// finding and following groups, branches, members, the group's dynamics and activities lists).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Groups are the seed's "groups" rows (id, name, logo, summary, type_id, province, city, address,
 * phone, email, weixin, sinaweibo, website, parent_id for a branch, cs_id for its service account);
 * their types the seed's "group_types" (id, type_name). A member is a "group_members" row (group_id,
 * user_id, accept_state "Y"/"N", and the four forbidden flags, "Y" forbids); a follower a
 * "group_follows" row (group_id, user_id). A group's dynamics are the "contents" rows with its
 * group_id, its activities the "activities" rows with its group_id. A group's application form is
 * its "group_forms" rows (a built-in field names its key in "fields", a custom one leaves it empty;
 * must_flag "Y" makes it required); a group with join_auth "Y" reviews applications, which wait as
 * "group_applies" rows (group_id, user_id, activity_id), the others take the applicant at once. The
 * seed's "group_departments" rows (group_id, name, disciplines: id to name) are a group's departments. */
final class Groups {
    static final int PAGE = 20;
    private static final String[] FORBIDDEN = {"forbidden_activity_comment", "forbidden_dynamic_comment",
            "forbidden_dynamic_post", "forbidden_user_card"};

    private Groups() {
    }

    static void register() {
        Server.op("group_card_info_index", c -> c.ok(card(c, c.user())));
        Server.op("group_card_info", c -> c.ok(card(c, c.user())));
        Server.op("index_content_by_group", Groups::contents);
        Server.op("content_by_group", Groups::contents);
        Server.op("index_activity_by_group", Groups::activities);
        Server.op("activity_by_group", Groups::activities);
        Server.op("group_supply_resource", Groups::supplies);
        Server.op("all_groups", c -> allGroups(c, false));
        Server.op("all_groups_filter", c -> allGroups(c, true));
        Server.op("my_joined_groups", c -> myGroups(c, "group_members"));
        Server.op("my_followed_groups", c -> myGroups(c, "group_follows"));
        Server.op("branch_list_with_type", Groups::branches);
        Server.op("user_follow_group", Groups::follow);
        Server.op("cancel_user_follow_group", Groups::unfollow);
        Server.op("user_set_group_accept_state", Groups::acceptState);
        Server.op("group_member_list", Groups::members);
        Server.op("get_application_form_data", Groups::form);
        Server.op("user_group_apply", Groups::apply);
        Server.op("user_group_apply_from_activity", Groups::apply);
        Accounts.groupList = u -> joined(u);
        Accounts.lastGroup = u -> {
            List<Map<String, Object>> l = joined(u);
            return l.isEmpty() ? new LinkedHashMap<>() : l.get(l.size() - 1);
        };
    }

    static Map<String, Object> group(Call c) {
        Map<String, Object> g = Store.find("groups", "id", c.p("group_id"));
        if (g == null) throw new Call.Refused("1", "该组织不存在");
        return g;
    }

    static Map<String, Object> member(Object groupId, Object userId) {
        for (Map<String, Object> m : Store.where("group_members", "group_id", groupId))
            if (String.valueOf(userId).equals(String.valueOf(m.get("user_id")))) return m;
        return null;
    }

    static boolean follows(Object groupId, Object userId) {
        for (Map<String, Object> f : Store.where("group_follows", "group_id", groupId))
            if (String.valueOf(userId).equals(String.valueOf(f.get("user_id")))) return true;
        return false;
    }

    /** The user's forbidden flags in a group, all "N" for one who is not a member. */
    static Map<String, Object> forbidden(Object groupId, Object userId) {
        Map<String, Object> m = member(groupId, userId), f = Store.row();
        for (String k : FORBIDDEN) f.put(k, m == null ? "N" : Objects.toString(m.get(k), "N"));
        return f;
    }

    private static String s(Map<String, Object> row, String key) {
        return row == null ? "" : Objects.toString(row.get(key), "");
    }

    private static String typeName(Map<String, Object> g) {
        return s(Store.find("group_types", "id", g.get("type_id")), "type_name");
    }

    /** The login reply's group_list (and, its last entry, index_last_group): the groups joined. */
    private static List<Map<String, Object>> joined(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Store.where("group_members", "user_id", u.get("id"))) {
            Map<String, Object> g = Store.find("groups", "id", m.get("group_id"));
            if (g == null) continue;
            Map<String, Object> row = summary(g, u);
            row.putAll(forbidden(g.get("id"), u.get("id")));
            list.add(row);
        }
        return list;
    }

    /** A group's card: its fields, the user's state in it and its newest members' avatars. */
    private static Map<String, Object> card(Call c, Map<String, Object> u) {
        Map<String, Object> g = group(c), m = member(g.get("id"), u.get("id"));
        Map<String, Object> info = Store.row("group_id", g.get("id"), "user_id", u.get("id"), "type", s(g, "type_id"), "group_type_name", typeName(g),
                "group_name", s(g, "name"), "group_logo", s(g, "logo"), "group_summary", s(g, "summary"),
                "group_country", "中国", "group_province", s(g, "province"), "group_city", s(g, "city"),
                "group_address", s(g, "address"), "parent_id", s(g, "parent_id"), "category", typeName(g),
                "group_scale", String.valueOf(Store.where("group_members", "group_id", g.get("id")).size()),
                "group_phone", s(g, "phone"), "group_email", s(g, "email"), "group_weixin", s(g, "weixin"),
                "group_sinaweibo", s(g, "sinaweibo"), "group_website", s(g, "website"),
                "follow_state", follows(g.get("id"), u.get("id")) ? "Y" : "N", "join_state", m != null ? "Y" : applied(g.get("id"), u.get("id")) ? "W" : "N",
                "accept_state", m == null ? "N" : Objects.toString(m.get("accept_state"), "Y"),
                "branch_counts", String.valueOf(Store.where("groups", "parent_id", g.get("id")).size()),
                "forbidden_info", forbidden(g.get("id"), u.get("id")));
        Map<String, Object> cs = Store.find("users", "id", g.get("cs_id"));
        info.put("cs_id", s(g, "cs_id"));
        info.put("cs_name", s(cs, "name"));
        info.put("cs_avatar", s(cs, "avatar"));
        List<Map<String, Object>> avatars = new ArrayList<>();
        List<Map<String, Object>> members = Store.where("group_members", "group_id", g.get("id"));
        for (int i = members.size() - 1; i >= 0 && avatars.size() < 5; i--) {
            Map<String, Object> mu = Store.find("users", "id", members.get(i).get("user_id"));
            if (mu != null) avatars.add(Store.row("avatar", s(mu, "avatar"), "wx_avatar", s(mu, "wx_avatar")));
        }
        boolean visible = m != null || "Y".equals(g.get("members_public"));
        return Store.row("group_info", info, "group_new_members_visible", "Y",
                "group_new_members_auth", visible ? "Y" : "N",
                "group_new_members_notice", visible ? "" : "加入该组织后才能查看成员",
                "group_new_members_avatar", avatars);
    }

    /** Rows of table with the call's group_id, newest first, after last_id when it is not "0", or after
     * the first start_id rows (the callers send start_id as the number of rows they show). */
    private static List<Map<String, Object>> page(Call c, String table, String cursor) {
        List<Map<String, Object>> rows = new ArrayList<>(Store.where(table, "group_id", c.p("group_id")));
        java.util.Collections.reverse(rows);
        if (cursor.equals("start_id")) rows = rows.subList(Math.min(rows.size(), Activities.number(c.p(cursor))), rows.size());
        String last = cursor.equals("start_id") ? "" : c.p(cursor);
        List<Map<String, Object>> out = new ArrayList<>();
        boolean after = last.isEmpty() || last.equals("0");
        for (Map<String, Object> r : rows) {
            if (after && out.size() < PAGE) out.add(r);
            if (!after && last.equals(String.valueOf(r.get("id")))) after = true;
        }
        return out;
    }

    private static Object contents(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        List<Map<String, Object>> list = new ArrayList<>();
        String cursor = c.p("last_id").isEmpty() ? "start_id" : "last_id";
        for (Map<String, Object> r : page(c, "contents", cursor)) list.add(Content.item(r, u));
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE), "new_counts", "0",
                "forbidden_info", forbidden(g.get("id"), u.get("id"))));
    }

    /** A group's supply resources, newest first, a page after last_id. */
    private static Object supplies(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.table("contents"))
            if ("supply".equals(r.get("resources_type")) && Content.groupsOf(r).contains(String.valueOf(g.get("id")))) rows.add(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : Content.page(rows, c.p("last_id"), PAGE)) list.add(Content.item(r, u));
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE), "auth_info", Store.row("resource_contact_auth", "Y")));
    }

    private static Object activities(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : page(c, "activities", "start_id")) {
            Map<String, Object> row = Store.row();
            for (String k : new String[] {"id", "title", "big_title_pic", "start_time", "end_time", "address", "country",
                    "province", "city", "max_price", "min_price", "review_id"}) row.put(k, s(r, k));
            row.put("group_id", g.get("id"));
            row.put("group_name", g.get("name"));
            row.put("order_flag", Store.where("activity_orders", "activity_id", r.get("id")).stream()
                    .anyMatch(o -> String.valueOf(u.get("id")).equals(String.valueOf(o.get("user_id")))) ? "Y" : "N");
            list.add(row);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE), "new_counts", "0",
                "server_time", Store.now(), "forbidden_info", forbidden(g.get("id"), u.get("id"))));
    }

    /** The groups that are no branch, filtered by city name and type (id or name) when given, a page
     * after the first start_id of them (the number the caller shows); with the city and type lists
     * when the client's update_time is older. */
    private static Object allGroups(Call c, boolean filter) {
        c.user();
        String city = c.p("city"), type = c.p("type");
        List<Map<String, Object>> list = new ArrayList<>();
        int skip = Activities.number(c.p("start_id"));
        for (Map<String, Object> g : Store.table("groups")) {
            if (!s(g, "parent_id").isEmpty()) continue;
            if (filter && !city.isEmpty() && !city.equals("0") && !city.equals(s(g, "city"))) continue;
            if (filter && !type.isEmpty() && !type.equals("0") && !type.equals(s(g, "type_id")) && !type.equals(typeName(g))) continue;
            if (skip-- > 0) continue;
            if (list.size() < PAGE) list.add(Store.row("group_id", g.get("id"), "group_logo", s(g, "logo"),
                    "group_name", s(g, "name"), "group_summary", s(g, "summary")));
        }
        Map<String, Object> data = Store.row("list", list, "page_size", String.valueOf(PAGE));
        if (filter) {
            String updated = "1";
            boolean stale = !updated.equals(c.p("update_time"));
            List<Map<String, Object>> cities = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Map<String, Object> g : Store.table("groups"))
                if (!s(g, "city").isEmpty() && !names.contains(s(g, "city"))) {
                    names.add(s(g, "city"));
                    cities.add(Store.row("id", String.valueOf(names.size()), "city_name", s(g, "city")));
                }
            data.put("need_update", stale ? "Y" : "N");
            data.put("update_time", updated);
            data.put("city_list", cities);
            data.put("type_list", Store.table("group_types"));
        }
        return c.ok(data);
    }

    private static Object myGroups(Call c, String table) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Store.where(table, "user_id", u.get("id"))) {
            Map<String, Object> g = Store.find("groups", "id", m.get("group_id"));
            if (g != null) list.add(summary(g, u));
        }
        return c.ok(Store.row("list", list));
    }

    /** A group as the lists of the user's groups give it (AppDao.saveGroupsJson reads each key). */
    private static Map<String, Object> summary(Map<String, Object> g, Map<String, Object> u) {
        return Store.row("group_id", g.get("id"), "group_name", s(g, "name"), "group_logo", s(g, "logo"),
                "group_summary", s(g, "summary"), "group_type_name", typeName(g), "group_province", s(g, "province"),
                "group_city", s(g, "city"), "group_scale", String.valueOf(Store.where("group_members", "group_id", g.get("id")).size()),
                "id", g.get("id"), "group_address", s(g, "address"), "group_phone", s(g, "phone"), "group_email", s(g, "email"),
                "group_weixin", s(g, "weixin"), "group_sinaweibo", s(g, "sinaweibo"), "group_website", s(g, "website"),
                "join_state", member(g.get("id"), u.get("id")) != null ? "Y" : "N",
                "follow_state", follows(g.get("id"), u.get("id")) ? "Y" : "N");
    }

    /** A group's branches by type. */
    private static Object branches(Call c) {
        c.user();
        Map<String, Object> g = group(c);
        Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        for (Map<String, Object> b : Store.where("groups", "parent_id", g.get("id")))
            byType.computeIfAbsent(typeName(b), k -> new ArrayList<>()).add(Store.row("group_id", b.get("id"), "group_name", s(b, "name")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byType.entrySet())
            list.add(Store.row("type_name", e.getKey(), "branch_list", e.getValue()));
        return c.ok(Store.row("list", list));
    }

    private static Object follow(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        if (follows(g.get("id"), u.get("id"))) return c.fail("您已关注该组织");
        Store.add("group_follows", Store.row("group_id", g.get("id"), "user_id", u.get("id")));
        return c.ok(Store.row());
    }

    private static Object unfollow(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        if (!Store.table("group_follows").removeIf(f -> String.valueOf(g.get("id")).equals(String.valueOf(f.get("group_id")))
                && String.valueOf(u.get("id")).equals(String.valueOf(f.get("user_id")))))
            return c.fail("您还没有关注该组织");
        return c.ok(Store.row());
    }

    private static Object acceptState(Call c) {
        Map<String, Object> u = c.user(), m = member(group(c).get("id"), u.get("id"));
        if (m == null) return c.fail("您还不是该组织的成员");
        if (!c.p("accept_state").equals("Y") && !c.p("accept_state").equals("N")) return c.fail("参数错误");
        m.put("accept_state", c.p("accept_state"));
        return c.ok(Store.row());
    }

    /** A page of members after last_id, for members only (or when the group shows its members). */
    private static Object members(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        if (member(g.get("id"), u.get("id")) == null && !"Y".equals(g.get("members_public")))
            return c.fail("加入该组织后才能查看成员");
        List<Map<String, Object>> all = Store.where("group_members", "group_id", g.get("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        String last = c.p("last_id");
        boolean after = last.isEmpty() || last.equals("0");
        for (Map<String, Object> m : all) {
            Map<String, Object> p = Store.find("users", "id", m.get("user_id"));
            if (p == null) continue;
            if (!after) {
                after = last.equals(String.valueOf(p.get("id")));
                continue;
            }
            if (list.size() == PAGE) break;
            Map<String, Object> o = Store.find("occups", "user_id", p.get("id"));
            list.add(Store.row("id", p.get("id"), "name", s(p, "name"), "avatar", s(p, "avatar"), "wx_avatar", s(p, "wx_avatar"),
                    "occup_company", s(o, "occup_company"), "occup_position", s(o, "occup_position"),
                    "is_friend", friends(u.get("id"), p.get("id")) ? "Y" : "N"));
        }
        return c.ok(Store.row("list", list, "member_counts", String.valueOf(all.size()), "page_size", String.valueOf(PAGE),
                "forbidden_info", forbidden(g.get("id"), u.get("id"))));
    }

    /** Two users are friends when Social keeps a "friends" row between them. */
    static boolean friends(Object a, Object b) {
        return Social.friends(a, b);
    }

    static boolean applied(Object groupId, Object userId) {
        for (Map<String, Object> a : Store.where("group_applies", "group_id", groupId))
            if (String.valueOf(userId).equals(String.valueOf(a.get("user_id")))) return true;
        return false;
    }

    /** The form to join a group: the applicant's mobile and name, then the group's fields in order, and
     * the departments (with their disciplines) that its department and discipline fields pick from. */
    private static Object form(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        List<Map<String, Object>> form = new ArrayList<>();
        for (Map<String, Object> f : Store.where("group_forms", "group_id", g.get("id"))) {
            if (s(f, "fields").isEmpty()) form.add(Store.row("custom_fields_id", f.get("id"), "name", s(f, "fields_name"),
                    "must_flag", s(f, "must_flag")));
            else form.add(Store.row("fields_id", f.get("id"), "fields", s(f, "fields"), "fields_name", s(f, "fields_name"),
                    "must_flag", s(f, "must_flag")));
        }
        Map<String, Object> departments = Store.row();
        List<Map<String, Object>> disciplines = new ArrayList<>();
        for (Map<String, Object> d : Store.where("group_departments", "group_id", g.get("id"))) {
            departments.put(s(d, "id"), s(d, "name"));
            // the form finds a department's disciplines by the department's name
            disciplines.add(Store.row("departmentId", s(d, "name"), "discipline", d.getOrDefault("disciplines", Store.row())));
        }
        return c.ok(Store.row("userInfo", Store.row("mobile", s(u, "mobile"), "name", s(u, "name")), "form", form,
                "edu_departments", departments, "edu_disciplines", disciplines));
    }

    /** An application (from the group card, or from an activity with its activity_id): a name and
     * every required field must be given; join_state "Y" when taken at once, "W" while it waits. */
    private static Object apply(Call c) {
        Map<String, Object> u = c.user(), g = group(c);
        if (member(g.get("id"), u.get("id")) != null) return c.fail("您已是该组织的成员");
        if (applied(g.get("id"), u.get("id"))) return c.fail("您的申请正在审核中");
        if (c.p("name").trim().isEmpty()) return c.fail("请填写姓名");
        for (Map<String, Object> f : Store.where("group_forms", "group_id", g.get("id"))) {
            if (!"Y".equals(f.get("must_flag"))) continue;
            String key = s(f, "fields");
            String value = key.isEmpty() ? c.p("custom_fields[" + f.get("id") + "]")
                    : key.equals("current_pc") ? c.p("current_country") : c.p(key);
            if (value.trim().isEmpty()) return c.fail("请填写" + s(f, "fields_name"));
        }
        String state;
        if ("Y".equals(g.get("join_auth"))) {
            Store.add("group_applies", Store.row("group_id", g.get("id"), "user_id", u.get("id"), "activity_id", c.p("activity_id")));
            state = "W";
        } else {
            Store.add("group_members", Store.row("group_id", g.get("id"), "user_id", u.get("id"), "accept_state", "Y",
                    "forbidden_activity_comment", "N", "forbidden_dynamic_comment", "N", "forbidden_dynamic_post", "N",
                    "forbidden_user_card", "N"));
            state = "Y";
        }
        Map<String, Object> r = c.ok(Store.row("join_state", state));
        r.put("return_msg", state.equals("Y") ? "加入成功" : "申请已提交，请等待审核");
        return r;
    }
}
