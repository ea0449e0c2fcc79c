package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Paths of the exam-149 home: store labels, products, course catalogs, video links.
 * <p>
 * A label ("niuLabels", by slid) groups the store's products of exam 149 ("products" with
 * spExamid 149; their "labels" hold the slids). A product is bought when the user holds a
 * permission row of its appType (as the store's payment grants it). Its catalog is keyed by the
 * product's ncid: a set-meal tree of courses ("niuCourses" with that sid) whose leaf courses have
 * videos ("niuVideos" by ncid), or, for ncType 2, videos of the product itself ("niuVideos" with
 * ncid = the product's ncid).
 */
class NiuApi {
    /** the fields of a product that Niu_RecommendDetailBean.RecommendInfo reads */
    private static final String[] INFO = {"spId", "spTitle", "spHomeImg", "spBanner", "spPriceRange", "spBuyNum", "ncid", "ncType"};

    private final Server s;

    NiuApi(final Server s) {
        this.s = s;

        // the labels shown (slState), whose title holds the keyword
        s.route("StoreLabelGetList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("niuLabels", "slState", c.num("slState"))) {
                if (e.getAsJsonObject().get("slTitle").getAsString().contains(c.str("slTitle"))) {
                    out.add(e);
                }
            }
            return Server.ok(out);
        });
        s.route("StoreLabelProductList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("products", "spExamid", 149)) {
                JsonObject p = e.getAsJsonObject();
                for (JsonElement slid : p.getAsJsonArray("labels")) {
                    if (slid.getAsInt() == c.num("slid")) {
                        out.add(info(p));
                    }
                }
            }
            return Server.ok(out);
        });
        // the user's bought products
        s.route("NiuaccBuyRecords", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("products", "spExamid", 149)) {
                if (bought(u, e.getAsJsonObject())) {
                    out.add(info(e.getAsJsonObject()));
                }
            }
            return Server.ok(out);
        });
        // the set-meal tree of a product's catalog (sid: the product's ncid)
        s.route("NiuaccSetMealList", c -> Server.ok(s.rows("niuCourses", "sid", c.num("sid"))));
        // the videos of a course; ncid 0: those of the product itself
        s.route("NiuaccVideoList", c -> Server.ok(s.rows("niuVideos", "ncid", c.num("ncid") == 0 ? c.num("sid") : c.num("ncid"))));
        // the address of a video for the user (username: the phone) who bought its product
        s.route("NiuaccVedioLink", c -> {
            User u = s.userByPhone(c.str("username"));
            for (JsonElement e : s.rows("niuVideos", "ncid", c.num("ncid"))) {
                JsonObject video = find(e.getAsJsonObject(), c.str("vid"));
                if (video != null) {
                    JsonObject product = product(e.getAsJsonObject().get("sid").getAsInt());
                    if (u == null || !bought(u, product)) {
                        return Server.fail("您还未购买该课程");
                    }
                    return Server.ok("{host}/NiuPlay/" + c.str("vid"));
                }
            }
            return Server.fail("视频不存在");
        });
        // the play page of a video
        s.route("NiuPlay", c -> {
            for (JsonElement e : s.table("niuVideos")) {
                JsonObject video = find(e.getAsJsonObject(), c.rest);
                if (video != null) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + video.get("title").getAsString()
                            + "</title></head><body><h3>" + video.get("title").getAsString() + "</h3></body></html>";
                }
            }
            return null;
        });
    }

    /** the product of exam 149 whose catalog is ncid */
    private JsonObject product(int ncid) {
        for (JsonElement e : s.rows("products", "spExamid", 149)) {
            if (e.getAsJsonObject().get("ncid").getAsInt() == ncid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject info(JsonObject product) {
        JsonObject o = new JsonObject();
        for (String f : INFO) {
            o.add(f, product.get(f));
        }
        return o;
    }

    private static boolean bought(User u, JsonObject product) {
        synchronized (u.permissions) {
            for (JsonElement p : u.permissions) {
                if (p.getAsJsonObject().get("appType").getAsInt() == product.get("appType").getAsInt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The video with that vid in a video tree (the node or one below it), or null. */
    private static JsonObject find(JsonObject node, String vid) {
        if (vid.equals(node.get("vid").getAsString())) {
            return node;
        }
        JsonElement list = node.get("list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement child : list.getAsJsonArray()) {
                JsonObject found = find(child.getAsJsonObject(), vid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
