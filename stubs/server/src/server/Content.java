// Part of the stand-in for the app's backend (stubs/server): posts (personal dynamics, group news,
// supply and demand), their comments, likes and collects, the feeds of the home tab, the event lists,
// the notices of comments and likes, and the details pages that the WebViews show.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/** A post is a "contents" row: id, type ("dynamic", "share_activity" for a dynamic that shares an
 * activity, "news", "resource"), resources_type ("demand"/"supply" for a resource), user_id, group_id
 * (the first group it is shown in) and group_ids (all of them, comma separated; a user's dynamic may
 * go to several groups, "" for none), content, label (the labels, space separated as the client writes them), news_title, news_summary,
 * news_title_pic (staff news), activity_id, contacts, contact_information, solve_type ("N"/"Y"),
 * pic_1..pic_6 with their small versions pic_1_s..pic_6_s (paths), create_time (unix seconds). Staff
 * news may come from the seed. A comment is a "comments" row (content_id, user_id, content,
 * reply_comment_id and reply_id, the comment and user it answers, "" for none, create_time); a like a
 * "favours" row and a collect a "collects" row (content_id, user_id, create_time). Activities are the
 * seed's "activities" rows (Activities). Lists are newest first; a page goes on after last_id when
 * that is not "0", or after the first start_id rows where the callers send the number they show. */
final class Content {
    static final int PAGE_SIZE = 10;
    private static final String[] KEPT = {"id", "type", "resources_type", "user_id", "group_id", "content", "label",
            "news_title", "news_summary", "news_title_pic", "activity_id", "contacts", "contact_information",
            "solve_type", "create_time"};

    private Content() {
    }

    static void register() {
        Server.op("group_index_content_list", c -> feed(c, r -> true));
        Server.op("group_dynamic_list", c -> feed(c, r -> isDynamic(r)));
        Server.op("group_news_list", c -> feed(c, r -> "news".equals(r.get("type"))));
        Server.op("group_demand_list", c -> feed(c, r -> "demand".equals(r.get("resources_type"))));
        Server.op("group_supply_list", c -> feed(c, r -> "supply".equals(r.get("resources_type"))));
        Server.op("group_resource_list_by_label", Content::byLabel);
        Server.op("group_index_activity_list", c -> activities(c, ""));
        Server.op("user_post_content", Content::postDynamic);
        Server.op("user_post_resource", Content::postResource);
        Server.op("del_user_dynamic", c -> delete(c, false));
        Server.op("del_user_resource", c -> delete(c, true));
        Server.op("resolve_user_resource", Content::resolve);
        Server.op("user_add_favour", c -> mark(c, "favours", true));
        Server.op("user_cancel_favour", c -> mark(c, "favours", false));
        Server.op("user_collected_content", c -> mark(c, "collects", true));
        Server.op("user_cancel_collected_content", c -> mark(c, "collects", false));
        Server.op("content_favour_list", Content::favourList);
        Server.op("comments_list", Content::comments);
        Server.op("user_post_comments", c -> comment(c, false));
        Server.op("user_reply_comments", c -> comment(c, true));
        Server.op("user_delete_own_content_comment", Content::deleteComment);
        Server.op("user_comments_notice", Content::commentNotices);
        Server.op("user_favour_notice", Content::favourNotices);
        Server.op("user_filter_groups_list", Content::filterGroups);
        Server.op("set_user_filter_groups_list", Content::setFilterGroups);
        for (String page : new String[] {"content_details_android", "content_details_for_android",
                "dynamic_details_android_v101", "news_details_android_v101", "resource_details_android_v101"})
            Server.op(page, Content::detailsPage);
    }

    // ---- the rules the operations share

    static boolean isDynamic(Map<String, Object> r) {
        return "dynamic".equals(r.get("type")) || "share_activity".equals(r.get("type"));
    }

    /** The groups a post is shown in. */
    static List<String> groupsOf(Map<String, Object> r) {
        List<String> ids = new ArrayList<>();
        for (String id : s(r, "group_ids").isEmpty() ? new String[] {s(r, "group_id")} : s(r, "group_ids").split(","))
            if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    /** The groups a user is a member of or follows, and whose feed the home tab shows; a user who chose
     * some of them (set_user_filter_groups_list) sees those only. */
    static List<String> homeGroups(Object userId) {
        List<String> ids = new ArrayList<>();
        for (String t : new String[] {"group_members", "group_follows"})
            for (Map<String, Object> m : Store.where(t, "user_id", userId))
                if (!ids.contains(s(m, "group_id"))) ids.add(s(m, "group_id"));
        List<Map<String, Object>> chosen = Store.where("group_filters", "user_id", userId);
        if (!chosen.isEmpty()) {
            List<String> only = Arrays.asList(s(chosen.get(0), "group_ids").split(","));
            ids.removeIf(id -> !only.contains(id));
        }
        return ids;
    }

    /** A post is visible to its author and to the members and followers of a group it is shown in. */
    static boolean visible(Map<String, Object> r, Object userId, List<String> groups) {
        if (String.valueOf(userId).equals(s(r, "user_id"))) return true;
        for (String g : groupsOf(r)) if (groups.contains(g)) return true;
        return false;
    }

    /** Rows newest first, the page after the cursor id ("0" or "" for the first page). */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, String cursor, int size) {
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        Collections.reverse(newest);
        long last = number(cursor);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newest)
            if ((last <= 0 || number(s(r, "id")) < last) && out.size() < size) out.add(r);
        return out;
    }

    static boolean marked(String table, Object contentId, Object userId) {
        for (Map<String, Object> m : Store.where(table, "content_id", contentId))
            if (String.valueOf(userId).equals(s(m, "user_id"))) return true;
        return false;
    }

    /** One post as every list reads it, seen by the user u. */
    static Map<String, Object> item(Map<String, Object> r, Map<String, Object> u) {
        Map<String, Object> row = Store.row();
        for (String k : KEPT) row.put(k, s(r, k));
        for (int i = 1; i <= 6; i++) {
            row.put("pic_" + i, s(r, "pic_" + i));
            row.put("pic_" + i + "_s", s(r, "pic_" + i + "_s"));
        }
        putUser(row, "", Store.find("users", "id", r.get("user_id")));
        row.put("release_time", s(r, "create_time"));
        row.put("comment_counts", String.valueOf(Store.where("comments", "content_id", r.get("id")).size()));
        row.put("favour_counts", String.valueOf(Store.where("favours", "content_id", r.get("id")).size()));
        row.put("favour", marked("favours", r.get("id"), u.get("id")) ? "Y" : "N");
        row.put("collected", marked("collects", r.get("id"), u.get("id")) ? "Y" : "N");
        row.put("contact_auth", "Y");
        Map<String, Object> a = Store.find("activities", "id", r.get("activity_id"));
        Map<String, Object> ag = a == null ? null : Store.find("groups", "id", a.get("group_id"));
        for (String k : new String[] {"title", "big_title_pic", "start_time", "end_time", "address", "province", "city"})
            row.put(k, s(a, k));
        row.put("activity_group_name", s(ag, "name"));
        Map<String, Object> g = Store.find("groups", "id", r.get("group_id"));
        row.put("group_name", s(g, "name"));
        row.put("comments_rights", rights(r, u));
        return row;
    }

    /** name, avatar, wx_avatar, user_type, summary and occupation of user p, their keys prefixed. */
    static void putUser(Map<String, Object> row, String prefix, Map<String, Object> p) {
        row.put(prefix + "name", s(p, "name"));
        row.put(prefix + "avatar", p == null || s(p, "avatar").isEmpty() ? Accounts.DEFAULT_AVATAR : s(p, "avatar"));
        row.put(prefix + "wx_avatar", s(p, "wx_avatar"));
        if (!prefix.isEmpty()) return;
        row.put("user_type", "user");
        row.put("summary", s(p, "summary"));
        Map<String, Object> o = p == null ? null : Store.find("occups", "user_id", p.get("id"));
        row.put("occup_company", s(o, "occup_company"));
        row.put("occup_position", s(o, "occup_position"));
    }

    /** A member of one of the post's groups who is not forbidden to comment may comment; anyone else
     * is told which groups to join. */
    static Map<String, Object> rights(Map<String, Object> r, Map<String, Object> u) {
        List<Map<String, Object>> join = new ArrayList<>();
        boolean may = String.valueOf(u.get("id")).equals(s(r, "user_id"));
        for (String id : groupsOf(r)) {
            Map<String, Object> m = Groups.member(id, u.get("id"));
            if (m != null && !"Y".equals(m.get("forbidden_dynamic_comment"))) may = true;
            Map<String, Object> g = Store.find("groups", "id", id);
            if (m == null && g != null) join.add(Store.row("group_id", id, "group_name", s(g, "name")));
        }
        return Store.row("rights", may ? "Y" : "N", "msg", may ? "" : "加入以下社群后才能评论", "group_list", may ? new ArrayList<>() : join);
    }

    static Map<String, Object> content(Call c) {
        Map<String, Object> r = Store.find("contents", "id", c.p("content_id"));
        if (r == null) throw new Call.Refused("1", "该内容不存在或已删除");
        return r;
    }

    // ---- lists

    private static Object feed(Call c, Predicate<Map<String, Object>> kind) {
        Map<String, Object> u = c.user();
        List<String> groups = homeGroups(u.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.table("contents"))
            if (kind.test(r) && visible(r, u.get("id"), groups)) rows.add(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : page(rows, c.p("last_id"), PAGE_SIZE)) list.add(item(r, u));
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE),
                "auth_info", Store.row("resource_contact_auth", "Y")));
    }

    /** The resources carrying the label, in every group the user may see. */
    private static Object byLabel(Call c) {
        Map<String, Object> u = c.user();
        List<String> groups = homeGroups(u.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Store.where("contents", "type", "resource"))
            if (Arrays.asList(s(r, "label").split("[,\\s]+")).contains(c.p("label")) && visible(r, u.get("id"), groups)) rows.add(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : page(rows, c.p("last_id"), PAGE_SIZE)) list.add(item(r, u));
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE)));
    }

    /** The activities of one group, or of all the user's groups; city and activity_status ("1" not yet
     * ended, "2" ended) filter when given; start_id is how many the screen already shows. */
    private static Object activities(Call c, String groupId) {
        Map<String, Object> u = c.user();
        List<String> groups = groupId.isEmpty() || groupId.equals("0") ? homeGroups(u.get("id")) : Collections.singletonList(groupId);
        long now = number(Store.now());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : Store.table("activities")) {
            if (!groups.contains(s(a, "group_id")) || "Y".equals(a.get("delete_flag"))) continue;
            if (!c.p("city").isEmpty() && !c.p("city").equals("0") && !c.p("city").equals(s(a, "city"))) continue;
            boolean ended = number(s(a, "end_time")) < now;
            if (c.p("activity_status").equals("1") && ended || c.p("activity_status").equals("2") && !ended) continue;
            rows.add(a);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : Main.offsetPage(rows, c.p("start_id"))) {
            Map<String, Object> row = Store.row();
            for (String k : new String[] {"id", "group_id", "title", "big_title_pic", "start_time", "end_time", "country",
                    "province", "city", "address", "review_id"}) row.put(k, s(a, k));
            row.put("group_name", s(Store.find("groups", "id", a.get("group_id")), "name"));
            boolean signed = false;
            for (Map<String, Object> t : Store.where("activity_signups", "activity_id", a.get("id")))
                signed |= String.valueOf(u.get("id")).equals(s(t, "user_id")) && !"Y".equals(t.get("cancel_flag"));
            row.put("order_flag", signed ? "Y" : "N");
            list.add(row);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE), "server_time", Store.now()));
    }

    // ---- posting and deleting

    /** A personal dynamic: content, labels, group_ids (comma separated) and activity_id, pictures pic_1..pic_9. */
    private static Object postDynamic(Call c) {
        Map<String, Object> u = c.user();
        String text = c.p("content").trim();
        if (text.isEmpty() && c.files.isEmpty()) return c.fail("请输入内容");
        List<String> groups = new ArrayList<>();
        for (String id : c.p("group_ids").split("[,\\s]+"))
            if (!id.trim().isEmpty() && Groups.member(id.trim(), u.get("id")) != null) groups.add(id.trim());
        for (String id : groups)
            if ("Y".equals(Groups.member(id, u.get("id")).get("forbidden_dynamic_post")))
                return c.fail("您在" + s(Store.find("groups", "id", id), "name") + "已被禁止发布动态");
        String activity = c.p("activity_id").trim().equals("0") ? "" : c.p("activity_id").trim();
        Map<String, Object> r = Store.row("type", activity.isEmpty() ? "dynamic" : "share_activity", "resources_type", "",
                "user_id", u.get("id"), "group_id", groups.isEmpty() ? "" : groups.get(0), "group_ids", String.join(",", groups),
                "content", text, "label", c.p("labels").trim(), "activity_id", activity, "contacts", "",
                "contact_information", "", "solve_type", "N");
        pictures(c, r);
        r.put("create_time", Store.now());
        Store.add("contents", r);
        return c.ok(Store.row("content_id", r.get("id")));
    }

    /** A demand or supply (resources_type): content, contacts, contact_information, label, pic_1..pic_6;
     * shown in the user's groups. */
    private static Object postResource(Call c) {
        Map<String, Object> u = c.user();
        String kind = c.p("resources_type");
        if (!kind.equals("demand") && !kind.equals("supply")) return c.fail("资源类型有误");
        if (c.p("content").trim().isEmpty()) return c.fail("请输入内容");
        List<String> groups = new ArrayList<>();
        for (Map<String, Object> m : Store.where("group_members", "user_id", u.get("id"))) groups.add(s(m, "group_id"));
        Map<String, Object> r = Store.row("type", "resource", "resources_type", kind, "user_id", u.get("id"),
                "group_id", groups.isEmpty() ? "" : groups.get(0), "group_ids", String.join(",", groups),
                "content", c.p("content").trim(), "label", c.p("label").trim(), "activity_id", "",
                "contacts", c.p("contacts").trim(), "contact_information", c.p("contact_information").trim(), "solve_type", "N");
        pictures(c, r);
        r.put("create_time", Store.now());
        Store.add("contents", r);
        return c.ok(Store.row("content_id", r.get("id")));
    }

    /** Stores the uploaded pictures in the order of their field numbers as pic_N and pic_N_s. */
    private static void pictures(Call c, Map<String, Object> r) {
        List<String> names = new ArrayList<>(c.files.keySet());
        names.removeIf(n -> !n.matches("pic_\\d+"));
        names.sort((a, b) -> Long.compare(number(a.substring(4)), number(b.substring(4))));
        int n = 0;
        for (String name : names) {
            if (n == 6 || c.files.get(name).length == 0) continue;
            String[] paths = Store.saveImage(c.files.get(name));
            n++;
            r.put("pic_" + n, paths[0]);
            r.put("pic_" + n + "_s", paths[1]);
        }
    }

    /** Only the author deletes a post; its comments, likes and collects go with it. */
    private static Object delete(Call c, boolean resource) {
        Map<String, Object> u = c.user(), r = content(c);
        if (!s(r, "user_id").equals(String.valueOf(u.get("id"))) || resource != "resource".equals(r.get("type")))
            return c.fail("只能删除自己发布的内容");
        Store.table("contents").remove(r);
        for (String t : new String[] {"comments", "favours", "collects"})
            Store.table(t).removeIf(m -> String.valueOf(r.get("id")).equals(s(m, "content_id")));
        return c.ok(Store.row());
    }

    private static Object resolve(Call c) {
        Map<String, Object> u = c.user(), r = content(c);
        if (!s(r, "user_id").equals(String.valueOf(u.get("id"))) || !"resource".equals(r.get("type")))
            return c.fail("只能操作自己发布的资源");
        r.put("solve_type", "Y");
        return c.ok(Store.row("solve_type", "Y"));
    }

    // ---- likes and collects

    /** Adds or takes away the user's like (favours) or collect (collects) of the post, once each. */
    private static Object mark(Call c, String table, boolean add) {
        Map<String, Object> u = c.user(), r = content(c);
        boolean has = marked(table, r.get("id"), u.get("id"));
        boolean favour = table.equals("favours");
        if (add && has) return c.fail(favour ? "您已经赞过了" : "您已经收藏过了");
        if (!add && !has) return c.fail(favour ? "您还没有赞过" : "您还没有收藏");
        if (add) Store.add(table, Store.row("content_id", r.get("id"), "user_id", u.get("id"), "create_time", Store.now()));
        else Store.table(table).removeIf(m -> String.valueOf(r.get("id")).equals(s(m, "content_id"))
                && String.valueOf(u.get("id")).equals(s(m, "user_id")));
        return c.ok(Store.row("favour_counts", String.valueOf(Store.where("favours", "content_id", r.get("id")).size())));
    }

    /** Who liked a post, newest first, after the first start_id (the number the screen shows). */
    private static Object favourList(Call c) {
        c.user();
        Map<String, Object> r = content(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : Main.offsetPage(Store.where("favours", "content_id", r.get("id")), c.p("start_id"))) {
            Map<String, Object> row = Store.row("favour_id", f.get("id"), "user_id", f.get("user_id"));
            putUser(row, "", Store.find("users", "id", f.get("user_id")));
            list.add(row);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE),
                "favour_counts", String.valueOf(Store.where("favours", "content_id", r.get("id")).size())));
    }

    // ---- comments

    private static Object comments(Call c) {
        Map<String, Object> u = c.user(), r = content(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : page(Store.where("comments", "content_id", r.get("id")), c.p("last_id"), PAGE_SIZE))
            list.add(comment(m, r));
        // the first page's readers take comments and comments_page_size, group/LoadCommentsTask's load more list and page_size
        return c.ok(Store.row("comments", list, "comments_page_size", String.valueOf(PAGE_SIZE), "list", list,
                "page_size", String.valueOf(PAGE_SIZE), "comments_rights", rights(r, u)));
    }

    static Map<String, Object> comment(Map<String, Object> m, Map<String, Object> r) {
        Map<String, Object> row = Store.row("comment_id", m.get("id"), "user_id", m.get("user_id"));
        putUser(row, "", Store.find("users", "id", m.get("user_id")));
        row.put("reply_id", s(m, "reply_id"));
        row.put("reply_name", s(Store.find("users", "id", m.get("reply_id")), "name"));
        row.put("reply_status", s(m, "reply_id").isEmpty() ? "comment" : "reply");
        row.put("content", s(m, "content"));
        row.put("create_time", s(m, "create_time"));
        row.put("type", s(r, "type"));
        row.put("group_id", s(r, "group_id"));
        return row;
    }

    /** A comment on a post, or (reply) an answer to reply_comment_id's author, whose id reply_id names. */
    private static Object comment(Call c, boolean reply) {
        Map<String, Object> u = c.user(), r = content(c);
        String text = c.p("content").trim();
        if (text.isEmpty()) return c.fail("请输入评论内容");
        if (!"Y".equals(rights(r, u).get("rights"))) return c.fail("加入该社群后才能评论");
        String to = "", toComment = "";
        if (reply) {
            Map<String, Object> m = Store.find("comments", "id", c.p("reply_comment_id"));
            if (m == null || !s(m, "content_id").equals(String.valueOf(r.get("id")))) return c.fail("该评论已删除");
            toComment = s(m, "id");
            to = c.p("reply_id");
        }
        Map<String, Object> m = Store.add("comments", Store.row("content_id", r.get("id"), "user_id", u.get("id"),
                "content", text, "reply_comment_id", toComment, "reply_id", to, "create_time", Store.now()));
        return c.ok(Store.row("comment_id", m.get("id"), "comment", comment(m, r),
                "comment_counts", String.valueOf(Store.where("comments", "content_id", r.get("id")).size())));
    }

    /** The commenter deletes a comment, and so does the post's author. */
    private static Object deleteComment(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> m = Store.find("comments", "id", c.p("comment_id"));
        if (m == null) return c.fail("该评论已删除");
        Map<String, Object> r = Store.find("contents", "id", m.get("content_id"));
        String me = String.valueOf(u.get("id"));
        if (!me.equals(s(m, "user_id")) && !me.equals(s(r, "user_id"))) return c.fail("只能删除自己的评论");
        Store.table("comments").remove(m);
        return c.ok(Store.row());
    }

    // ---- notices

    /** Comments by others on the user's posts, and their replies to the user's comments. */
    private static Object commentNotices(Call c) {
        Map<String, Object> u = c.user();
        String me = String.valueOf(u.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : Store.table("comments")) {
            Map<String, Object> r = Store.find("contents", "id", m.get("content_id"));
            if (r == null || me.equals(s(m, "user_id"))) continue;
            if (me.equals(s(m, "reply_id")) || s(m, "reply_id").isEmpty() && me.equals(s(r, "user_id"))) rows.add(m);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : page(rows, c.p("last_id"), PAGE_SIZE)) {
            Map<String, Object> r = Store.find("contents", "id", m.get("content_id"));
            Map<String, Object> row = notice(r, u);
            row.put("id", m.get("id"));
            row.put("comment_id", m.get("id"));
            row.put("user_id", m.get("user_id"));
            putUser(row, "", Store.find("users", "id", m.get("user_id")));
            row.put("comment_content", s(m, "content"));
            row.put("create_time", s(m, "create_time"));
            boolean isReply = !s(m, "reply_id").isEmpty();
            row.put("reply_status", isReply ? "reply" : "comment");
            Map<String, Object> mine = Store.find("comments", "id", m.get("reply_comment_id"));
            row.put("reply_id", s(m, "reply_id"));
            putUser(row, "reply_", isReply ? u : null);
            row.put("mycontent", s(mine, "content"));
            list.add(row);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE)));
    }

    /** Likes by others of the user's posts. */
    private static Object favourNotices(Call c) {
        Map<String, Object> u = c.user();
        String me = String.valueOf(u.get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : Store.table("favours")) {
            Map<String, Object> r = Store.find("contents", "id", f.get("content_id"));
            if (r != null && me.equals(s(r, "user_id")) && !me.equals(s(f, "user_id"))) rows.add(f);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : page(rows, c.p("last_id"), PAGE_SIZE)) {
            Map<String, Object> row = notice(Store.find("contents", "id", f.get("content_id")), u);
            row.put("id", f.get("id"));
            row.put("favour_id", f.get("id"));
            row.put("user_id", f.get("user_id"));
            putUser(row, "", Store.find("users", "id", f.get("user_id")));
            row.put("create_time", s(f, "create_time"));
            list.add(row);
        }
        return c.ok(Store.row("list", list, "page_size", String.valueOf(PAGE_SIZE)));
    }

    /** The post a notice is about, with its author as author_*. */
    private static Map<String, Object> notice(Map<String, Object> r, Map<String, Object> u) {
        Map<String, Object> i = item(r, u), row = Store.row();
        for (String k : new String[] {"type", "resources_type", "content", "contacts", "contact_information", "comment_counts",
                "favour_counts", "favour", "collected", "user_type", "group_id", "news_title", "news_summary", "label"})
            row.put(k, i.get(k));
        row.put("content_id", r.get("id"));
        row.put("author_id", s(r, "user_id"));
        Map<String, Object> a = Store.find("users", "id", r.get("user_id"));
        row.put("author_name", s(a, "name"));
        row.put("author_avatar", i.get("avatar"));
        return row;
    }

    // ---- the home feed's group filter (the old home screen)

    private static Object filterGroups(Call c) {
        Map<String, Object> u = c.user();
        List<String> shown = homeGroups(u.get("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Store.where("group_members", "user_id", u.get("id"))) {
            Map<String, Object> g = Store.find("groups", "id", m.get("group_id"));
            if (g != null) list.add(Store.row("group_id", g.get("id"), "group_name", s(g, "name"), "group_logo", s(g, "logo"),
                    "group_summary", s(g, "summary"), "select_state", shown.contains(s(g, "id")) ? "Y" : "N"));
        }
        return c.ok(Store.row("list", list));
    }

    /** group_ids: the joined groups whose posts the home feed shows, comma separated. */
    private static Object setFilterGroups(Call c) {
        Map<String, Object> u = c.user();
        Store.table("group_filters").removeIf(f -> String.valueOf(u.get("id")).equals(s(f, "user_id")));
        Store.add("group_filters", Store.row("user_id", u.get("id"), "group_ids", c.p("group_ids")));
        return c.ok(Store.row());
    }

    // ---- the details page

    /** The page a details screen's WebView posts to (content_id and the session fields): the post,
     * its pictures and labels, who liked it and its comments; links call the welrafen bridge. After a
     * like or a comment the app calls the page's refreshFavour() and refreshComments(id), which post
     * for the page again and put its new counts and comments in place. */
    private static Object detailsPage(Call c) throws java.io.UnsupportedEncodingException {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>详情</title></head><body>");
        Map<String, Object> r = Store.find("contents", "id", c.p("content_id"));
        Map<String, Object> u;
        try {
            u = c.user();
        } catch (Call.Refused e) {
            u = null;
        }
        if (r == null || u == null) return b.append("<p>").append(r == null ? "该内容不存在或已删除" : "请先登录")
                .append("</p></body></html>").toString();
        boolean resource = "resource".equals(r.get("type"));
        Map<String, Object> i = item(r, u);
        String id = html(r.get("id"));
        b.append("<p><a onclick=\"welrafen.jsUserCard('").append(html(r.get("user_id"))).append("')\">")
                .append(html(i.get("name"))).append("</a> ").append(html(i.get("occup_company"))).append("</p>");
        if (!s(r, "news_title").isEmpty()) b.append("<h3>").append(html(r.get("news_title"))).append("</h3>");
        b.append("<p>").append(html(r.get("content"))).append("</p>");
        if (resource && !s(r, "contacts").isEmpty())
            b.append("<p>联系人：").append(html(r.get("contacts"))).append(" ").append(html(r.get("contact_information"))).append("</p>");
        List<String> pics = new ArrayList<>();
        for (int k = 1; k <= 6; k++) if (!s(r, "pic_" + k).isEmpty()) pics.add("\\\"" + s(r, "pic_" + k) + "\\\"");
        for (int k = 0; k < pics.size(); k++)
            b.append("<img style=\"width:30%\" src=\"").append(c.url(s(r, "pic_" + (k + 1) + "_s")))
                    .append("\" onclick=\"welrafen.jsGallery('").append(k).append("','[").append(html(String.join(",", pics)))
                    .append("]')\">");
        for (String l : s(r, "label").split("[,\\s]+"))
            if (!l.isEmpty()) b.append("<a onclick=\"welrafen.jsSearchLabel('").append(html(l)).append("')\">#").append(html(l)).append("</a> ");
        b.append("<p id=\"counts\"><a onclick=\"welrafen.jsUserFavour('").append(id).append("','").append(i.get("favour_counts"))
                .append("')\">").append(i.get("favour_counts")).append("人赞过</a> 评论").append(i.get("comment_counts")).append("</p>");
        String me = String.valueOf(u.get("id"));
        b.append("<div id=\"comments\">");
        for (Map<String, Object> m : Store.where("comments", "content_id", r.get("id"))) {
            Map<String, Object> cm = comment(m, r);
            String cid = html(m.get("id")), uid = html(m.get("user_id")), name = html(cm.get("name"));
            b.append("<div><a onclick=\"welrafen.jsUserCard('").append(uid).append("')\">").append(name).append("</a>");
            if ("reply".equals(cm.get("reply_status"))) b.append(" 回复 ").append(html(cm.get("reply_name")));
            b.append("：").append(html(m.get("content")));
            if (!me.equals(uid))
                b.append(" <a onclick=\"welrafen.jsCommentsReply(").append(resource ? "'" + uid + "','" + name + "','" + cid + "'"
                        : "'" + id + "','" + cid + "','" + uid + "','" + name + "'").append(")\">回复</a>");
            if (me.equals(uid) || me.equals(s(r, "user_id")))
                b.append(" <a onclick=\"welrafen.jsDelComment('").append(cid).append("')\">删除</a>");
            b.append("</div>");
        }
        return b.append("</div><script>\n" + refreshScript(c, "content_id", u)
                + "function refreshFavour() { refreshParts('" + id + "', ['counts']); }\n"
                + "function refreshComments(id) { refreshParts(id, ['counts', 'comments']); }\n"
                + "</script></body></html>").toString();
    }

    /** The script of refreshParts(id, parts): posts the page's own request again (key=id and the
     * session fields, user u's session when the call checked it) and puts the new content of the
     * elements with the ids in parts in place. */
    static String refreshScript(Call c, String key, Map<String, Object> u) throws java.io.UnsupportedEncodingException {
        StringBuilder session = new StringBuilder();
        for (String k : new String[] {"account", "encrypt_pwd", "android_token", "app_flag", "region_code"})
            session.append('&').append(k).append('=').append(java.net.URLEncoder.encode(c.p(k), "UTF-8"));
        // A session that this call renewed (user u) goes on under its new id.
        session.append("&session_id=").append(java.net.URLEncoder.encode(u != null ? String.valueOf(u.get("session_id")) : c.p("session_id"), "UTF-8"));
        return "function refreshParts(id, parts) {\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', location.href);\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onload = function () {\n"
                + "    var page = new DOMParser().parseFromString(x.responseText, 'text/html');\n"
                + "    for (var i = 0; i < parts.length; i++) {\n"
                + "      var part = page.getElementById(parts[i]);\n"
                + "      if (part) document.getElementById(parts[i]).innerHTML = part.innerHTML;\n"
                + "    }\n"
                + "  };\n"
                + "  x.send('" + key + "=' + encodeURIComponent(id) + '" + session + "');\n"
                + "}\n";
    }

    // ---- helpers

    static String s(Map<String, Object> row, String key) {
        return row == null ? "" : Objects.toString(row.get(key), "");
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;").replace("\"", "&quot;");
    }
}
