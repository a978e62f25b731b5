// Part of the stand-in for the app's backend (stubs/server): the main screen (the drawer's joined
// groups, the unread count) and the labels a post is tagged with (the picker's own labels, the
// labels recommended for search).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Groups are the seed's "groups" rows (id, name, logo); a member is a "group_members" row (group_id,
 * user_id) and may carry the group's four forbidden flags for that user ("Y" forbids, default "N").
 * Labels are "labels" rows (id, name, type, sort): type "0" the seed's, shown to everyone; type "1" a
 * user's own (user_id). */
final class Main {
    private static final String[] FORBIDDEN = {"forbidden_activity_comment", "forbidden_dynamic_comment",
            "forbidden_dynamic_post", "forbidden_user_card"};

    private Main() {
    }

    static void register() {
        Server.op("my_joined_groups_for_index", Main::joinedGroups);
        Server.op("user_index_unread_counts", Main::unreadCounts);
        Server.op("label_and_joined_group_list", Main::labelsAndGroups);
        Server.op("add_custom_label", Main::addLabel);
        Server.op("del_custom_label", Main::deleteLabel);
        Server.op("recom_search_labels", Main::recommendedLabels);
        Server.op("user_location_update", Main::updateLocation);
        Server.op("searchContent", Main::searchContent);
        Server.op("searchActivity", Main::searchActivity);
    }

    /** The drawer's list: each group the user is a member of, with the user's forbidden flags and
     * what is unread there (the app shows the two counts). */
    private static Object joinedGroups(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Store.where("group_members", "user_id", u.get("id"))) {
            Map<String, Object> g = Store.find("groups", "id", m.get("group_id"));
            if (g == null) continue;
            Map<String, Object> row = Store.row("group_id", g.get("id"), "group_name", g.get("name"),
                    "group_logo", g.get("logo"));
            // the old tab container keeps the joined groups with these (LocalUserStore.saveJoinedGroups)
            row.put("group_summary", Content.s(g, "summary"));
            row.put("group_province", Content.s(g, "province"));
            row.put("group_city", Content.s(g, "city"));
            row.put("group_address", Content.s(g, "address"));
            row.put("group_scale", String.valueOf(Store.where("group_members", "group_id", g.get("id")).size()));
            row.put("group_type_name", Content.s(Store.find("group_types", "id", g.get("type_id")), "type_name"));
            for (String f : new String[] {"phone", "email", "weixin", "sinaweibo", "website"}) row.put("group_" + f, Content.s(g, f));
            row.put("follow_state", Store.where("group_follows", "user_id", u.get("id")).stream().anyMatch(f -> Content.s(f, "group_id").equals(Content.s(g, "id"))) ? "Y" : "N");
            row.put("join_state", "Y");
            for (String f : FORBIDDEN) row.put(f, Objects.toString(m.get(f), "N"));
            row.put("unread_dynamic", "0");
            row.put("unread_activities", "0");
            list.add(row);
        }
        return c.ok(Store.row("list", list));
    }

    /** What waits for the user on the main screen: friend requests not yet answered. */
    private static Object unreadCounts(Call c) {
        Map<String, Object> u = c.user();
        int n = 0;
        for (Map<String, Object> a : Store.where("friend_applies", "to_id", u.get("id")))
            if ("0".equals(a.get("state"))) n++;
        return c.ok(Store.row("unread_index_counts", String.valueOf(n)));
    }

    /** The old container's position report: stored on the user the way user_nearby stores it. */
    private static Object updateLocation(Call c) {
        Map<String, Object> u = c.user();
        double lat = Double.parseDouble(c.p("latitude")), lng = Double.parseDouble(c.p("longitude"));
        u.put("latitude", String.valueOf(lat));
        u.put("longitude", String.valueOf(lng));
        u.put("location_update_time", Store.now());
        return c.ok(Store.row());
    }

    /** The search screen's posts: those the user may see whose text, title or labels hold the keyword,
     * newest first; start_id is how many the screen already shows. */
    private static Object searchContent(Call c) {
        Map<String, Object> u = c.user();
        String keyword = c.p("keyword").trim();
        if (keyword.isEmpty()) return c.fail("请输入关键字");
        List<String> groups = Content.homeGroups(u.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.table("contents"))
            if (Content.visible(r, u.get("id"), groups) && (Content.s(r, "content").contains(keyword)
                    || Content.s(r, "news_title").contains(keyword) || Content.s(r, "label").contains(keyword))) rows.add(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : offsetPage(rows, c.p("start_id"))) list.add(Content.item(r, u));
        return c.ok(Store.row("list", list, "page_size", String.valueOf(Content.PAGE_SIZE)));
    }

    /** The search screen's events: the activities of the user's groups whose title holds the keyword,
     * newest first; start_id is how many the screen already shows. */
    private static Object searchActivity(Call c) {
        Map<String, Object> u = c.user();
        String keyword = c.p("keyword").trim();
        if (keyword.isEmpty()) return c.fail("请输入关键字");
        List<String> groups = Content.homeGroups(u.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : Store.table("activities"))
            if (groups.contains(Content.s(a, "group_id")) && !"Y".equals(a.get("delete_flag"))
                    && Content.s(a, "title").contains(keyword)) rows.add(a);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : offsetPage(rows, c.p("start_id"))) {
            Map<String, Object> row = Store.row();
            for (String k : new String[] {"id", "group_id", "title", "big_title_pic", "start_time", "end_time",
                    "province", "city", "address", "review_id"}) row.put(k, Content.s(a, k));
            row.put("group_name", Content.s(Store.find("groups", "id", a.get("group_id")), "name"));
            boolean signed = false;
            for (Map<String, Object> t : Store.where("activity_signups", "activity_id", a.get("id")))
                signed |= String.valueOf(u.get("id")).equals(Content.s(t, "user_id")) && !"Y".equals(t.get("cancel_flag"));
            row.put("order_flag", signed ? "Y" : "N");
            list.add(row);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(Content.PAGE_SIZE), "server_time", Store.now()));
    }

    /** Newest first, one page after the first start rows. */
    static List<Map<String, Object>> offsetPage(List<Map<String, Object>> rows, String start) {
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        int from = Math.min(newest.size(), Math.max(0, (int) Content.number(start)));
        return newest.subList(from, Math.min(newest.size(), from + Content.PAGE_SIZE));
    }

    /** The publish screen's label picker: everyone's labels then the user's own, and the joined groups. */
    private static Object labelsAndGroups(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> labels = new ArrayList<>();
        for (Map<String, Object> l : sorted(Store.where("labels", "type", "0"))) labels.add(label(l));
        for (Map<String, Object> l : Store.where("labels", "user_id", u.get("id"))) labels.add(label(l));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> m : Store.where("group_members", "user_id", u.get("id"))) {
            Map<String, Object> g = Store.find("groups", "id", m.get("group_id"));
            if (g != null) groups.add(Store.row("group_id", g.get("id"), "group_name", g.get("name")));
        }
        return c.ok(Store.row("label_list", labels, "group_list", groups));
    }

    private static Object addLabel(Call c) {
        Map<String, Object> u = c.user();
        String name = c.p("name").trim();
        if (name.isEmpty()) return c.fail("请输入标签名称");
        for (Map<String, Object> l : Store.table("labels"))
            if (name.equals(l.get("name")) && ("0".equals(l.get("type")) || u.get("id").equals(l.get("user_id"))))
                return c.fail("标签已存在");
        Map<String, Object> l = Store.add("labels", Store.row("name", name, "type", "1", "user_id", u.get("id")));
        l.put("sort", l.get("id"));
        return c.ok(Store.row("label_info", label(l)));
    }

    /** Only the user's own labels can be deleted. */
    private static Object deleteLabel(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> l = Store.find("labels", "id", c.p("id"));
        if (l == null || !u.get("id").equals(l.get("user_id"))) return c.fail("标签不存在");
        Store.table("labels").remove(l);
        return c.ok(Store.row());
    }

    /** The search screen's suggestions: everyone's labels in their order. */
    private static Object recommendedLabels(Call c) {
        c.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> l : sorted(Store.where("labels", "type", "0")))
            list.add(Store.row("name", l.get("name"), "sort", l.get("sort")));
        return c.ok(Store.row("list", list));
    }

    /** A label as the picker reads it: type "SYS" for everyone's, "USER" for the user's own. */
    private static Map<String, Object> label(Map<String, Object> l) {
        return Store.row("id", l.get("id"), "name", l.get("name"), "type", "0".equals(l.get("type")) ? "SYS" : "USER", "sort", l.get("sort"));
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingInt(r -> Integer.parseInt(String.valueOf(r.get("sort")))));
        return rows;
    }
}
