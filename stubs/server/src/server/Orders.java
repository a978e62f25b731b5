// Part of the stand-in for the app's backend (stubs/server): ticket orders and WeChat Pay. Payment is
// billing and is not rebuilt: the prepay config is built from the store, and no order is ever paid
// by the server itself; only a test's own call to paid() marks one paid.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Rows of "activity_orders", one per paid ticket sign-up, made waiting for payment. pay_state "0"
 * waiting, "1" paid, "4" cancelled by the user (which cancels its sign-up too), "3" expired (not paid
 * within PAY_SECONDS). */
public final class Orders {
    static final int PAGE_SIZE = 10;
    static final long PAY_SECONDS = 30 * 60;

    private Orders() {
    }

    static void register() {
        Server.op("activity_admission_pay_with_wechat", Orders::payTicket);
        Server.op("pay_order_with_wechat", Orders::payOrder);
        Server.op("cancel_user_wait_pay_order", Orders::cancel);
        Server.op("user_all_order_list", c -> list(c, false));
        Server.op("user_wait_order_list", c -> list(c, true));
        Server.op("user_order_details", Orders::details);
    }

    /** The billing stand-in's one setter, for tests: the order with this code is paid. */
    public static synchronized void paid(String orderCode) {
        Map<String, Object> o = Store.find("activity_orders", "order_code", orderCode);
        if (o != null && "0".equals(state(o))) o.put("pay_state", "1");
    }

    static void create(Map<String, Object> u, Map<String, Object> a, Map<String, Object> t, Map<String, Object> s) {
        Store.add("activity_orders", Store.row("user_id", u.get("id"), "activity_id", a.get("id"), "signup_id", s.get("id"),
                "order_code", Store.now() + Store.digits(6), "title", a.get("title"), "photo", a.get("big_title_pic"),
                "body", t.get("admission_name"), "label", "活动门票", "detail", s.get("user_name"), "remark", "",
                "unit_price", t.get("admission_price"), "num", "1", "pay_money", t.get("admission_price"), "pay_state", "0",
                "create_time", Store.now(), "prepay_id", ""));
    }

    static Map<String, Object> orderOf(Map<String, Object> s) {
        return Store.find("activity_orders", "signup_id", s.get("id"));
    }

    /** A sign-up's pay_state: its order's, as far as the order has one ("4" for a free ticket). */
    static String payState(Map<String, Object> s) {
        Map<String, Object> o = orderOf(s);
        return o == null ? (String) s.get("pay_state") : state(o);
    }

    static void cancelFor(Map<String, Object> s) {
        Map<String, Object> o = orderOf(s);
        if (o != null && "0".equals(state(o))) o.put("pay_state", "4");
    }

    /** An order waiting for payment expires PAY_SECONDS after it was made. */
    private static String state(Map<String, Object> o) {
        if ("0".equals(o.get("pay_state")) && waitSeconds(o).equals("0")) o.put("pay_state", "3");
        return (String) o.get("pay_state");
    }

    static String waitSeconds(Map<String, Object> o) {
        long left = Long.parseLong((String) o.get("create_time")) + PAY_SECONDS - Long.parseLong(Store.now());
        return "0".equals(o.get("pay_state")) ? String.valueOf(Math.max(0, left)) : "0";
    }

    /** activity_id, signup_admission_id: pays the ticket's order. */
    private static Object payTicket(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> s = Store.find("activity_signups", "id", c.p("signup_admission_id"));
        if (s == null || !s.get("user_id").equals(u.get("id")) || !s.get("activity_id").equals(c.p("activity_id")))
            return c.fail("订单不存在");
        return pay(c, orderOf(s));
    }

    private static Object payOrder(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("activity_orders", "order_code", c.p("order_code"));
        return pay(c, o == null || !o.get("user_id").equals(u.get("id")) ? null : o);
    }

    /** The signed prepay order the app hands to WeChat; WeChat is not reached, so it stays unpaid. */
    private static Object pay(Call c, Map<String, Object> o) {
        if (o == null) return c.fail("订单不存在");
        if (!"0".equals(state(o))) return c.fail("3".equals(o.get("pay_state")) ? "订单已失效" : "该订单不能支付");
        if (((String) o.get("prepay_id")).isEmpty()) o.put("prepay_id", "wx" + Store.token());
        String nonce = Store.token(), time = Store.now();
        // The sign is only the upper-case hex of Java's String.hashCode over prepay_id, nonce and
        // timestamp. WeChat Pay instead signs the payment parameters with the merchant's key, so
        // this value is not one WeChat would accept.
        String sign = Integer.toHexString((o.get("prepay_id") + nonce + time).hashCode()).toUpperCase();
        return c.ok(Store.row("wx_pay_config", Store.row("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109",
                "prepayid", o.get("prepay_id"), "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sign)));
    }

    private static Object cancel(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("activity_orders", "order_code", c.p("order_code"));
        if (o == null || !o.get("user_id").equals(u.get("id"))) return c.fail("订单不存在");
        if (!"0".equals(state(o))) return c.fail("该订单不能取消");
        o.put("pay_state", "4");
        Store.find("activity_signups", "id", o.get("signup_id")).put("cancel_flag", "Y");
        return c.ok(Store.row());
    }

    /** total: how many rows the app already shows; newest first. */
    private static Object list(Call c, boolean waiting) {
        Map<String, Object> u = c.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        int waitNum = 0;
        for (Map<String, Object> o : Store.where("activity_orders", "user_id", u.get("id"))) {
            boolean w = "0".equals(state(o));
            if (w) waitNum++;
            if (w || !waiting) rows.add(o);
        }
        Collections.reverse(rows);
        int from = Math.min(Activities.number(c.p("total")), rows.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))) list.add(reply(o));
        return c.ok(Store.row("page_size", String.valueOf(PAGE_SIZE), "wait_pay_num", String.valueOf(waitNum), "list", list));
    }

    private static Object details(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> o = Store.find("activity_orders", "id", c.p("order_id"));
        if (o == null || !o.get("user_id").equals(u.get("id"))) return c.fail("订单不存在");
        return c.ok(Store.row("orderDetails", reply(o)));
    }

    /** The app's order screens know no expired state: an expired order shows as cancelled ("4"). */
    private static Map<String, Object> reply(Map<String, Object> o) {
        Map<String, Object> r = Store.row("pay_state", "3".equals(state(o)) ? "4" : state(o), "wait_pay_second", waitSeconds(o));
        for (String k : new String[] {"id", "order_code", "title", "photo", "body", "label", "detail", "remark", "unit_price",
                "num", "pay_money", "create_time"})
            r.put(k, o.get(k));
        return r;
    }
}
