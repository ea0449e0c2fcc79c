package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Store paths: products, SKUs, order budgets, coupons, orders, addresses, activation codes, payment signatures.
 * <p>
 * A product ("products", by spId) is sold whole (ptype 1: pid is the spId, for the course the buyer has
 * chosen) or as one of its SKUs (ptype 2: pid is the spiid, class × course). Either way the purchase grants
 * the product's appType for that course, as a UserPermissions row {courseid, appType}. Orders start unpaid;
 * only the payment service's notice ({@code AliPayNotify}, which nothing in the app sends) marks one paid.
 */
class StoreApi {
    /** order states (UpdateOrderState): 1 ordered, waiting for payment; 2 paying; 3 cancelled; 8 done */
    private static final int ORDERED = 1;
    private static final int PAYING = 2;
    private static final int CANCELLED = 3;
    private static final int PAID = 8;

    private final Server s;
    /** every order by oid */
    private final Map<Integer, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOid = new AtomicInteger(10001);
    /** delivery addresses of the users by uid: AddrItemBean's fields */
    private final Map<Integer, List<JsonObject>> addresses = new ConcurrentHashMap<>();
    private final AtomicInteger nextUaid = new AtomicInteger(1);
    /** delivery addresses of orders by oraid: AddrOrderBean's fields */
    private final Map<Integer, JsonObject> orderAddresses = new ConcurrentHashMap<>();
    private final AtomicInteger nextOraid = new AtomicInteger(1);
    /** activation codes bound to users, by cDKEY: {acid, cDKEY, uid, state (2 bound, 1 used), stateTitle, insertTime, useTime} */
    private final Map<String, JsonObject> boundKeys = new ConcurrentHashMap<>();
    private final AtomicInteger nextAcid = new AtomicInteger(1);

    /** An order in OrderBean's names; the rest stays on the server. */
    static class Order {
        int oid;
        String orderNumber;
        int state;
        String stateExplain;
        double payableMoney;
        double discountsMoney;
        double actuallyMoney;
        String cdkey;
        int oraid;
        List<Item> itemList = new ArrayList<>();
        transient int uid;
        transient int spId;
        transient int ciid;
        transient int courseid;
        transient int appType;
    }

    static class Item {
        String title;
        double price;
        int num;
    }

    StoreApi(final Server s) {
        this.s = s;

        // the store's products of an exam, a page at a time: {MaxPage, List: RecommendBean}
        s.route("GetProList", c -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.rows("products", "spExamid", c.num("eid"))) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String f : new String[]{"spId", "spTitle", "spHomeImg", "spPriceRange", "spPriceRangeOrig", "spExamid"}) {
                    o.add(f, p.get(f));
                }
                all.add(o);
            }
            return page(all, c.num("page"), c.num("pagesize"));
        });
        // one product; the sold count grows with its paid orders
        s.route("RecommendDetail", c -> {
            JsonObject p = s.row("products", "spId", c.num("spid"));
            if (p == null) {
                return Server.fail("商品不存在");
            }
            p = p.deepCopy();
            int sold = p.has("spBuyNum") ? p.get("spBuyNum").getAsInt() : 0;
            for (Order o : orders.values()) {
                sold += o.spId == c.num("spid") && o.state == PAID ? 1 : 0;
            }
            p.addProperty("spBuyNum", sold);
            return Server.ok(p);
        });
        // a product's classes, courses and the class × course pairs sold (SKUs)
        s.route("RecommendSKUInfoList", c -> Server.ok(s.rows("skuTypes", "spId", c.num("spid"))));
        s.route("RecommendSKUCourseList", c -> Server.ok(s.rows("skuCourses", "spId", c.num("spid"))));
        s.route("RecommendSKUList", c -> Server.ok(s.rows("skus", "spId", c.num("spid"))));
        s.route("ExamInfoDetail", c -> {
            for (JsonElement g : s.table("examGroups")) {
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("infoList")) {
                    if (e.getAsJsonObject().get("eiid").getAsInt() == c.num("eiid")) {
                        return Server.ok(e);
                    }
                }
            }
            return Server.fail("考试不存在");
        });

        // what an order of one item would cost, with the chosen coupon
        s.route("SingleOrderBudget", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            Order o = price(c, u);
            if (o == null) {
                return Server.fail("商品不存在");
            }
            JsonObject b = new JsonObject();
            b.addProperty("state", o.stateExplain == null ? 0 : 1);
            b.addProperty("explain", o.stateExplain == null ? "" : o.stateExplain);
            b.addProperty("payableMoney", o.payableMoney);
            b.addProperty("discountsMoney", o.discountsMoney);
            b.addProperty("actuallyMoney", o.actuallyMoney);
            b.add("productList", Server.GSON.toJsonTree(o.itemList));
            return Server.ok(b);
        });
        // the same priced as an order, waiting for payment; Data is the oid
        s.route("AddOrder", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            Order o = price(c, u);
            if (o == null) {
                return Server.fail("商品不存在");
            }
            if (o.stateExplain != null) {
                return Server.fail(o.stateExplain);
            }
            o.oid = nextOid.getAndIncrement();
            o.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.oid;
            o.state = ORDERED;
            o.stateExplain = "已下单待支付";
            o.uid = u.uid;
            orders.put(o.oid, o);
            return Server.ok(String.valueOf(o.oid));
        });
        // where the goods of an order go; Data is the oraid
        s.route("AddOrderAddress", c -> {
            Order o = orders.get(c.num("oid"));
            if (o == null) {
                return Server.fail("订单不存在");
            }
            JsonObject a = new JsonObject();
            int oraid = nextOraid.getAndIncrement();
            a.addProperty("oraid", oraid);
            for (String f : new String[]{"receiver", "phone", "province", "city", "area", "addressInfo", "remark"}) {
                a.addProperty(f, c.str(f));
            }
            orderAddresses.put(oraid, a);
            o.oraid = oraid;
            return Server.ok(String.valueOf(oraid));
        });
        s.route("OrderAddressInfo", c -> {
            JsonObject a = orderAddresses.get(c.num("oraid"));
            return a == null ? Server.fail("地址不存在") : Server.ok(a);
        });
        s.route("UserOrderList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray mine = new JsonArray();
            for (Order o : orders.values()) {
                if (o.uid == u.uid && (c.num("state") < 0 || o.state == c.num("state"))) {
                    mine.add(Server.GSON.toJsonTree(o));
                }
            }
            return page(newestFirst(mine, "oid"), c.num("page"), c.num("pagesize"));
        });
        s.route("OrderInfo", c -> order(c));
        s.route("OrderDetails", c -> order(c));
        s.route("UpdateOrderState", c -> {
            Order o = orders.get(c.num("oid"));
            if (o == null || c.user() == null || o.uid != c.user().uid) {
                return Server.fail("订单不存在");
            }
            // the app only cancels (PayActivity); paid comes only from the payment notice
            if (c.num("state") != CANCELLED) {
                return Server.fail("订单状态不可修改");
            }
            o.state = c.num("state");
            o.stateExplain = c.str("stateExplain");
            return Server.ok("");
        });

        // the order string the Alipay client signs and pays; a paid order answers 5555
        s.route("AliPaySignature", c -> {
            Order o = paying(c.num("oid"));
            if (o == null || o.state == PAID) {
                return o == null ? Server.fail("订单不存在") : Server.fail(5555, "订单已支付");
            }
            JsonObject conf = s.data.getAsJsonObject("payConfig");
            // Alipay's alipay.trade.app.pay expects out_trade_no, total_amount and subject inside
            // a biz_content JSON parameter, next to charset, sign_type, timestamp and version, and
            // signed with the merchant's RSA or RSA2 private key; in this stub those three fields
            // are top-level pairs and the sign is a plain MD5 of the text.
            String content = "app_id=" + conf.get("aliAppId").getAsString() + "&method=alipay.trade.app.pay"
                    + "&out_trade_no=" + o.orderNumber + "&total_amount=" + o.actuallyMoney
                    + "&subject=" + o.itemList.get(0).title;
            s.log("AliPaySignature " + o.orderNumber);
            return Server.ok(content + "&sign=" + md5(content));
        });
        // the request WeChat pays (PayReq's fields; "package" is read from the raw answer)
        s.route("WxSignature", c -> {
            Order o = paying(c.num("oid"));
            if (o == null || o.state == PAID) {
                return o == null ? Server.fail("订单不存在") : Server.fail(5555, "订单已支付");
            }
            JsonObject conf = s.data.getAsJsonObject("payConfig");
            JsonObject w = new JsonObject();
            w.addProperty("appid", conf.get("wxAppId").getAsString());
            w.addProperty("partnerid", conf.get("wxPartnerId").getAsString());
            // In WeChat Pay the prepayid comes back from WeChat's unified order call; this stub
            // makes one from the order number without calling WeChat.
            w.addProperty("prepayid", "wx" + o.orderNumber);
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay signs the parameters sorted by name as key=value pairs joined by &, with
            // the merchant key appended, as upper-case MD5 or HMAC-SHA256; this stub takes a
            // lower-case MD5 of the object's JSON text with no key.
            w.addProperty("sign", md5(w.toString()));
            s.log("WxSignature " + o.orderNumber);
            return Server.ok(w);
        });
        // Alipay's notice that an order was paid (out_trade_no, trade_status): only the payment
        // service sends it, never the app. The order is done and the user gets what it grants.
        s.route("AliPayNotify", c -> {
            Order o = null;
            for (Order each : orders.values()) {
                o = each.orderNumber.equals(c.str("out_trade_no")) ? each : o;
            }
            // Alipay's asynchronous notice carries sign and sign_type, and the receiver checks
            // them against Alipay's public key before acting on it; this stub matches only
            // out_trade_no and trade_status.
            if (o == null || !"TRADE_SUCCESS".equals(c.str("trade_status"))) {
                return "fail";
            }
            if (o.state != PAID) {
                User u = s.users.get(o.uid);
                o.state = PAID;
                o.stateExplain = "已完成";
                grant(u, o.courseid, o.appType);
                for (JsonElement e : u.coupons) {
                    if (e.getAsJsonObject().get("ciid").getAsInt() == o.ciid) {
                        e.getAsJsonObject().addProperty("state", 1);
                    }
                }
            }
            return "success";
        });

        // coupons: the user's usable (isNormal 1) or used and expired ones (isNormal 2)
        s.route("CouponList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject k : coupons(u)) {
                if (usable(k) == (c.num("isNormal") == 1)) {
                    list.add(k);
                }
            }
            return page(newestFirst(list, "ciid"), c.num("page"), c.num("pagesize"));
        });
        // the coupons that an order of that money can use
        s.route("OrderCouponList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            double money = Double.parseDouble(c.str("money").isEmpty() ? "0" : c.str("money"));
            JsonArray list = new JsonArray();
            for (JsonObject k : coupons(u)) {
                if (usable(k) && k.get("fillMoney").getAsDouble() <= money) {
                    list.add(k);
                }
            }
            return Server.ok(list);
        });
        // redeem a coupon code: each user once per code
        s.route("BindingCoupon", c -> {
            User u = c.user();
            JsonObject def = s.row("coupons", "cdkey", c.str("cdkey"));
            if (u == null) {
                return Server.fail("用户不存在");
            }
            if (def == null) {
                return Server.fail("优惠券码不存在");
            }
            synchronized (u.coupons) {
                for (JsonElement e : u.coupons) {
                    if (e.getAsJsonObject().get("cdkey").getAsString().equals(c.str("cdkey"))) {
                        return Server.fail("您已绑定过该优惠券");
                    }
                }
                JsonObject k = new JsonObject();
                k.addProperty("ciid", u.uid * 1000 + u.coupons.size() + 1);
                k.addProperty("cdkey", c.str("cdkey"));
                k.addProperty("state", 0);
                u.coupons.add(k);
            }
            return Server.ok("");
        });
        s.route("CouponInfo", c -> {
            JsonObject def = s.row("coupons", "cdkey", c.str("cdkey"));
            return def == null ? Server.fail("优惠券不存在") : Server.ok(def);
        });

        // the user's delivery addresses
        s.route("AddrBasicList", c -> c.user() == null ? Server.fail("用户不存在") : Server.ok(addresses(c.user())));
        s.route("GetDefaultAddrInfo", c -> {
            if (c.user() == null) {
                return Server.fail("用户不存在");
            }
            for (JsonObject a : addresses(c.user())) {
                if (a.get("isdefault").getAsInt() == 1) {
                    return Server.ok(a);
                }
            }
            return Server.ok(null);
        });
        // a new address; Data is its uaid
        s.route("AddAddress", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject a = new JsonObject();
            a.addProperty("uaid", nextUaid.getAndIncrement());
            a.addProperty("uid", u.uid);
            fill(a, c);
            addresses(u).add(a);
            setDefault(u, a, c.num("isdefault"));
            return Server.ok(a.get("uaid").getAsString());
        });
        // an address edited (all its fields sent again)
        s.route("UpdateOrderAddress", c -> {
            JsonObject a = address(c);
            if (a == null) {
                return Server.fail("地址不存在");
            }
            fill(a, c);
            setDefault(c.user(), a, c.num("isdefault"));
            return Server.ok("");
        });
        s.route("AddrSetdefulat", c -> {
            JsonObject a = address(c);
            if (a == null) {
                return Server.fail("地址不存在");
            }
            setDefault(c.user(), a, c.num("isdefault"));
            return Server.ok("");
        });
        s.route("DelAddress", c -> {
            JsonObject a = address(c);
            if (a == null) {
                return Server.fail("地址不存在");
            }
            addresses(c.user()).remove(a);
            return Server.ok("");
        });

        // activation codes bound to the user, newest first (examid / courseid 0: any)
        s.route("CDKeyList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject k : boundKeys.values()) {
                JsonObject def = s.row("cdkeys", "cDKEY", k.get("cDKEY").getAsString());
                if (k.get("uid").getAsInt() == u.uid
                        && (c.num("examid") == 0 || def.get("examid").getAsInt() == c.num("examid"))
                        && (c.num("courseid") == 0 || def.get("courseid").getAsInt() == c.num("courseid"))
                        && (c.num("state") < 0 || k.get("state").getAsInt() == c.num("state"))) {
                    list.add(k);
                }
            }
            return page(newestFirst(list, "acid"), c.num("page"), c.num("pagesize"));
        });
        // a code belongs to the first user who binds it
        s.route("BindingCDKey", c -> {
            User u = c.user();
            String key = c.str("CDKEY");
            if (u == null) {
                return Server.fail("用户不存在");
            }
            if (s.row("cdkeys", "cDKEY", key) == null) {
                return Server.fail("激活码不存在");
            }
            synchronized (boundKeys) {
                JsonObject k = boundKeys.get(key);
                if (k != null) {
                    return Server.fail(k.get("uid").getAsInt() == u.uid ? "您已绑定过该激活码" : "该激活码已被使用");
                }
                k = new JsonObject();
                k.addProperty("acid", nextAcid.getAndIncrement());
                k.addProperty("cDKEY", key);
                k.addProperty("uid", u.uid);
                k.addProperty("state", 2);
                k.addProperty("stateTitle", "未使用");
                k.addProperty("insertTime", Server.now());
                k.addProperty("useTime", "");
                boundKeys.put(key, k);
            }
            return Server.ok("");
        });
        // using a bound code grants its set meal: every course of the meal (smType 0) or the code's course
        s.route("UseCDKey", c -> {
            User u = c.user();
            JsonObject k = null;
            for (JsonObject each : boundKeys.values()) {
                k = u != null && each.get("uid").getAsInt() == u.uid && each.get("acid").getAsInt() == c.num("acid") ? each : k;
            }
            if (k == null) {
                return Server.fail("激活码不存在");
            }
            if (k.get("state").getAsInt() != 2) {
                return Server.fail("该激活码已使用");
            }
            k.addProperty("state", 1);
            k.addProperty("stateTitle", "已使用");
            k.addProperty("useTime", Server.now());
            JsonObject def = s.row("cdkeys", "cDKEY", k.get("cDKEY").getAsString());
            JsonObject meal = s.row("setMeals", "smid", def.get("smid").getAsInt());
            int appType = meal.get("appType").getAsInt();
            if (meal.get("smType").getAsInt() == 0) {
                for (String course : meal.get("smCourse").getAsString().split(",")) {
                    grant(u, Integer.parseInt(course.trim()), appType);
                }
            } else {
                grant(u, def.get("courseid").getAsInt(), appType);
            }
            return Server.ok("");
        });
        s.route("CDKeyInfo", c -> {
            JsonObject def = s.row("cdkeys", "cDKEY", c.str("cdkey"));
            return def == null ? Server.fail("激活码不存在") : Server.ok(def);
        });
        s.route("SetMealInfo", c -> {
            JsonObject meal = s.row("setMeals", "smid", c.num("smid"));
            return meal == null ? Server.fail("套餐不存在") : Server.ok(meal);
        });
    }

    /**
     * One item priced from the request (pid, ptype, courseid, ciid, cdkey), not stored; stateExplain
     * is set when the chosen coupon can't be used. Null when there is no such product.
     */
    private Order price(Server.Call c, User u) {
        Order o = new Order();
        Item item = new Item();
        JsonObject product;
        if (c.num("ptype") == 2) {
            JsonObject sku = s.row("skus", "spiid", c.num("pid"));
            if (sku == null) {
                return null;
            }
            product = s.row("products", "spId", sku.get("spId").getAsInt());
            item.title = product.get("spTitle").getAsString() + " " + sku.get("sptTitle").getAsString()
                    + "-" + sku.get("spcTitle").getAsString();
            item.price = sku.get("spiDealPrice").getAsDouble();
            o.courseid = sku.get("spcId").getAsInt();
        } else {
            product = s.row("products", "spId", c.num("pid"));
            if (product == null || !product.has("price")) {
                return null;
            }
            item.title = product.get("spTitle").getAsString();
            item.price = product.get("price").getAsDouble();
            o.courseid = c.num("courseid");
        }
        o.spId = product.get("spId").getAsInt();
        o.appType = product.get("appType").getAsInt();
        item.num = Math.max(1, c.num("num"));
        o.itemList.add(item);
        o.payableMoney = item.price * item.num;
        o.cdkey = "";
        if (c.num("ciid") != 0) {
            JsonObject k = null;
            for (JsonObject each : coupons(u)) {
                k = each.get("ciid").getAsInt() == c.num("ciid") ? each : k;
            }
            if (k == null || !usable(k) || k.get("fillMoney").getAsDouble() > o.payableMoney) {
                o.stateExplain = "该优惠券不可用";
            } else {
                o.ciid = k.get("ciid").getAsInt();
                o.cdkey = k.get("cdkey").getAsString();
                o.discountsMoney = Math.min(o.payableMoney, k.get("money").getAsDouble());
            }
        }
        o.actuallyMoney = Math.round((o.payableMoney - o.discountsMoney) * 100) / 100.0;
        return o;
    }

    private Object order(Server.Call c) {
        Order o = orders.get(c.num("oid"));
        return o == null || c.user() == null || o.uid != c.user().uid ? Server.fail("订单不存在") : Server.ok(o);
    }

    /** The order about to be paid: a signature asked for puts it in "paying" until it is paid or cancelled. */
    private Order paying(int oid) {
        Order o = orders.get(oid);
        if (o != null && o.state != PAID) {
            o.state = PAYING;
            o.stateExplain = "支付中";
        }
        return o;
    }

    private static void grant(User u, int courseid, int appType) {
        synchronized (u.permissions) {
            for (JsonElement e : u.permissions) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("courseid").getAsInt() == courseid && p.get("appType").getAsInt() == appType) {
                    return;
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("courseid", courseid);
            p.addProperty("appType", appType);
            u.permissions.add(p);
        }
    }

    /** The user's coupons in CouponBean's names: the coupon's row with ciid and stateTitle. */
    private List<JsonObject> coupons(User u) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (u.coupons) {
            for (JsonElement e : u.coupons) {
                JsonObject held = e.getAsJsonObject();
                JsonObject k = s.row("coupons", "cdkey", held.get("cdkey").getAsString()).deepCopy();
                k.add("ciid", held.get("ciid"));
                boolean expired = k.get("endTime").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
                k.addProperty("stateTitle", held.get("state").getAsInt() == 1 ? "已使用" : expired ? "已过期" : "未使用");
                out.add(k);
            }
        }
        return out;
    }

    private static boolean usable(JsonObject coupon) {
        return "未使用".equals(coupon.get("stateTitle").getAsString());
    }

    private List<JsonObject> addresses(User u) {
        return addresses.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    /** The user's address named by uaid, or null. */
    private JsonObject address(Server.Call c) {
        if (c.user() == null) {
            return null;
        }
        for (JsonObject a : addresses(c.user())) {
            if (a.get("uaid").getAsInt() == c.num("uaid")) {
                return a;
            }
        }
        return null;
    }

    private static void fill(JsonObject a, Server.Call c) {
        for (String f : new String[]{"receiver", "phone", "province", "city", "area", "addressInfo"}) {
            // a field not sent is stored as null (as an address entered without an area)
            a.addProperty(f, c.params.get(f));
        }
    }

    /** isdefault 1 makes the address the user's only default; 0 takes it back. */
    private void setDefault(User u, JsonObject a, int isdefault) {
        for (JsonObject each : addresses(u)) {
            if (each == a) {
                each.addProperty("isdefault", isdefault);
            } else if (isdefault == 1) {
                each.addProperty("isdefault", 0);
            }
        }
    }

    private static JsonArray newestFirst(JsonArray list, String idField) {
        List<JsonElement> sorted = new ArrayList<>();
        list.forEach(sorted::add);
        sorted.sort((a, b) -> b.getAsJsonObject().get(idField).getAsInt() - a.getAsJsonObject().get(idField).getAsInt());
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    /** A page of a list: {MaxPage, List}. */
    private static Object page(JsonArray all, int page, int size) {
        size = size <= 0 ? 10 : size;
        page = Math.max(1, page);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("MaxPage", (all.size() + size - 1) / size);
        o.add("List", list);
        return Server.ok(o);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
