// Part of the stand-in for the app's backend (stubs/server): play+ (memberships, private bookings,
// parties): the lists by type, the details page, booking orders and the user's play+ orders.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Play+ items are the seed's "playplus" rows (staff-made); plate_type "0" is a membership, "1" a
 * private booking, "2" a party. Prices are in fen, times in unix seconds. Orders are rows of
 * "playplus_orders", made by order_playplus. */
final class PlayPlus {
    static final int PAGE_SIZE = 10;
    /** The most places one order takes, as the booking screens let a user type (three digits). */
    static final int MAX_ORDER_NUM = 999;

    private PlayPlus() {
    }

    static void register() {
        Server.op("playplus_list_by_type", PlayPlus::listByType);
        Server.op("playplus_details_url_android", PlayPlus::detailsPage);
        Server.op("order_playplus", PlayPlus::order);
        Server.op("my_order_playplus_list", PlayPlus::myOrders);
        Server.op("my_order_playplus_detail", PlayPlus::myOrder);
    }

    /** total: how many rows the app already shows; plate_type: the tab. */
    private static Object listByType(Call c) {
        c.user();
        List<Map<String, Object>> rows = Store.where("playplus", "plate_type", c.p("plate_type"));
        int from = Math.min(number(c.p("total")), rows.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())))
            list.add(Store.row("id", r.get("id"), "name", r.get("name"), "poster", r.get("poster"),
                    "country", r.get("country"), "province", r.get("province"), "city", r.get("city"),
                    "address", r.get("address"), "unit_price", r.get("unit_price"),
                    "simple_explanation", r.get("simple_explanation"), "charge_explanation", r.get("charge_explanation"),
                    "activity_start_time", r.get("activity_start_time"), "activity_end_time", r.get("activity_end_time")));
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "server_time", Store.now(), "list", list));
    }

    /** The page the details screen's WebView posts to (the session fields and playplus_id). */
    private static Object detailsPage(Call c) {
        Map<String, Object> r = Store.find("playplus", "id", c.p("playplus_id"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>播+</title></head><body>");
        if (r == null) return b.append("<p>该内容不存在或已下架</p></body></html>").toString();
        b.append("<img src=\"").append(c.url((String) r.get("poster"))).append("\" style=\"width:100%\">");
        b.append("<h3>").append(html(r.get("name"))).append("</h3>");
        String place = join(r.get("country"), r.get("province"), r.get("city"), r.get("address"));
        if (!place.isEmpty()) b.append("<p>地点：").append(html(place)).append("</p>");
        b.append("<p>").append(html(r.get("simple_explanation"))).append("</p>");
        b.append("<p>").append(html(r.get("charge_explanation"))).append("</p>");
        return b.append("</body></html>").toString();
    }

    /** id, order_num, user_name, user_phone, and order_time (unix seconds) for a private booking. */
    private static Object order(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> item = Store.find("playplus", "id", c.p("id"));
        if (item == null) return c.fail("该内容不存在或已下架");
        int num = number(c.p("order_num"));
        if (num <= 0) return c.fail("请输入预约数量");
        if (num > MAX_ORDER_NUM) return c.fail("预约数量不能超过" + MAX_ORDER_NUM);
        if (c.p("user_name").trim().isEmpty()) return c.fail("请填写预订人姓名");
        if (c.p("user_phone").trim().isEmpty()) return c.fail("请填写预订人手机号");
        long now = Long.parseLong(Store.now());
        String orderTime = "0";
        if ("1".equals(item.get("plate_type"))) {
            if (number(c.p("order_time")) <= now) return c.fail("请选择今后的预约时间");
            orderTime = String.valueOf(number(c.p("order_time")));
        }
        if ("2".equals(item.get("plate_type")) && Long.parseLong((String) item.get("activity_end_time")) < now)
            return c.fail("派对已经结束");
        long amount = Long.parseLong((String) item.get("unit_price")) * num;
        Map<String, Object> o = Store.add("playplus_orders", Store.row("user_id", u.get("id"), "playplus_id", item.get("id"),
                "order_code", Store.now() + Store.digits(6), "name", item.get("name"), "poster", item.get("poster"),
                "order_num", String.valueOf(num), "amount", String.valueOf(amount), "user_name", c.p("user_name").trim(),
                "user_phone", c.p("user_phone").trim(), "order_time", orderTime, "create_time", Store.now()));
        Map<String, Object> reply = c.ok(Store.row("order_id", o.get("id")));
        reply.put("return_msg", "预订成功，我们会尽快与您联系");
        return reply;
    }

    /** The user's orders, newest first; last_id "0" is the first page, else the rows older than it. */
    private static Object myOrders(Call c) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> mine = new ArrayList<>(Store.where("playplus_orders", "user_id", u.get("id")));
        Collections.reverse(mine);
        int lastId = number(c.p("last_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : mine) {
            if (lastId > 0 && number((String) o.get("id")) >= lastId) continue;
            if (list.size() == PAGE_SIZE) break;
            list.add(Store.row("id", o.get("id"), "name", o.get("name"), "order_num", o.get("order_num"),
                    "amount", o.get("amount"), "poster", o.get("poster"), "create_time", o.get("create_time")));
        }
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "list", list));
    }

    private static Object myOrder(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("playplus_orders", "id", c.p("id"));
        if (o == null || !o.get("user_id").equals(u.get("id"))) return c.fail("订单不存在");
        Map<String, Object> detail = Store.row();
        for (String k : new String[] {"id", "playplus_id", "order_code", "name", "poster", "order_num", "amount",
                "user_name", "user_phone", "order_time", "create_time"})
            detail.put(k, o.get(k));
        return c.ok(Store.row("detail", detail));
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
        for (Object p : parts) if (p != null && !p.toString().isEmpty()) b.append(b.length() > 0 ? " " : "").append(p);
        return b.toString();
    }

    private static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
