package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recorded video paths: courses, chapter trees of lessons, lesson details, study records, ratings, handouts, downloads.
 * <p>
 * Content: {@code videoTypes} (the courses of a subject, by year), {@code videoChapters} (flat rows of the
 * four-level tree: {@code pvtid} 0 is the first level; {@code isBuy} 1 marks a charged node, unlocked by a
 * permission of the same {@code appType}), {@code videos} (lesson details by vid), {@code handouts} (pages by
 * vhid); the question videos ({@code questionVideos}) are the question bank's. What users do (study
 * records, ratings, comments, mastered handouts) is kept here in memory.
 */
class VideoApi {
    /** lesson files are this long (bytes) */
    static final int FILE_SIZE = 256 * 1024;
    /** and come at a slow line's pace: 16 KB every PACE ms (8 s a file) */
    static final int PACE = 500;

    private final Server s;
    private final AtomicInteger ids = new AtomicInteger(100);
    /** study records: {srid, uid, courseid, vtfid, vtid, vid, srTime, insertTime} */
    private final List<JsonObject> studies = new ArrayList<>();
    /** lesson ratings: {vaid, uid, vid, courseid, vtid, content, p, s, d, insertTime} */
    private final List<JsonObject> ratings = new ArrayList<>();
    /** question-video comments: {qvcid, uid, qvid, qid, content, insertTime} */
    private final List<JsonObject> comments = new ArrayList<>();
    /** mastered handouts: {uid, vid, vhid, svsid, insertTime} */
    private final List<JsonObject> grasps = new ArrayList<>();

    VideoApi(final Server s) {
        this.s = s;
        // the courses of a subject; year 0 means every year
        s.route("VideoType_Year", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("videoTypes", "courseId", c.num("courseid"))) {
                if (c.num("year") == 0 || e.getAsJsonObject().get("vtYear").getAsInt() == c.num("year")) {
                    out.add(e);
                }
            }
            return Server.ok(out);
        });
        // each course's total minutes (its lessons' lengths) and the permission type that unlocks it
        s.route("VideoType_First_GetTotal", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("videoTypes", "courseId", c.num("courseid"))) {
                JsonObject type = e.getAsJsonObject();
                int vtfid = type.get("vtfid").getAsInt();
                int total = 0;
                for (JsonElement n : s.rows("videoChapters", "vtfid", vtfid)) {
                    if (n.getAsJsonObject().get("vid").getAsInt() != 0) {
                        total += n.getAsJsonObject().get("vtime").getAsInt();
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("vtcid", vtfid);
                item.addProperty("appType", type.get("appType").getAsInt());
                item.addProperty("pid", type.get("pid").getAsInt());
                item.addProperty("courseid", c.num("courseid"));
                item.addProperty("vtfid", vtfid);
                item.addProperty("timeCount", total);
                item.addProperty("isBuyList", "");
                out.add(item);
            }
            return Server.ok(out);
        });
        // the minutes the user learned in each course (the newest record of each lesson)
        s.route("VideoType_FirstCount", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("videoTypes", "courseId", c.num("courseid"))) {
                int vtfid = e.getAsJsonObject().get("vtfid").getAsInt();
                int sum = 0;
                for (JsonObject r : latestStudies(c.num("uid"), c.num("courseid"))) {
                    if (r.get("vtfid").getAsInt() == vtfid) {
                        sum += r.get("srTime").getAsInt();
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("vtfid", vtfid);
                item.addProperty("srtime", sum);
                out.add(item);
            }
            return Server.ok(out);
        });
        // one course with its chapter tree
        s.route("VideoList_Year", c -> {
            JsonObject type = s.row("videoTypes", "vtfid", c.num("vtfid"));
            if (type == null) {
                return Server.fail("课程不存在");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"vtfid", "vtTitle", "vtOrder", "vtYear", "isUsing", "errMsg"}) {
                data.add(key, type.get(key));
            }
            data.add("infoList", children(type, 0, 1));
            return Server.ok(data);
        });
        s.route("VideoStudyRecord", c -> {
            JsonArray out = new JsonArray();
            synchronized (studies) {
                for (JsonObject r : studies) {
                    if (r.get("uid").getAsInt() == c.num("uid") && r.get("courseid").getAsInt() == c.num("courseid")) {
                        out.add(r);
                    }
                }
            }
            return Server.ok(out);
        });
        // a new study record; its srid goes back as the data
        s.route("AddVideoStudy", c -> {
            JsonObject node = s.row("videoChapters", "vid", c.num("vid"));
            if (c.user() == null || node == null) {
                return Server.fail("参数错误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("srid", ids.incrementAndGet());
            r.addProperty("uid", c.user().uid);
            r.addProperty("courseid", node.get("courseid").getAsInt());
            r.addProperty("vtfid", node.get("vtfid").getAsInt());
            r.addProperty("vtid", node.get("vtid").getAsInt());
            r.addProperty("vid", c.num("vid"));
            r.addProperty("srTime", c.num("srTime"));
            r.addProperty("insertTime", Server.now());
            synchronized (studies) {
                studies.add(r);
            }
            return Server.ok(r.get("srid").getAsString());
        });
        s.route("UpdateVideoStudy", c -> {
            synchronized (studies) {
                for (JsonObject r : studies) {
                    if (r.get("srid").getAsInt() == c.num("srid") && r.get("uid").getAsInt() == c.num("uid")) {
                        r.addProperty("srTime", c.num("srTime"));
                        r.addProperty("insertTime", Server.now());
                        return Server.ok(r.get("srid").getAsString());
                    }
                }
            }
            return Server.fail("学习记录不存在");
        });
        // what the player reports on leaving a lesson goes to the server's log
        s.route("SaveVideoLog", c -> {
            s.log("SaveVideoLog uid=" + c.num("uid") + " vid=" + c.num("vid") + " doCount=" + c.num("doCount"));
            return Server.ok("");
        });
        // a lesson: its sources, handout and the average of its ratings; charged lessons need a permission
        s.route("VideoInfo", c -> {
            JsonObject video = s.row("videos", "vid", c.num("vid"));
            JsonObject node = s.row("videoChapters", "vid", c.num("vid"));
            if (video == null || node == null) {
                return Server.fail("视频不存在");
            }
            if (node.get("isBuy").getAsInt() == 1 && !permitted(c.user(), node.get("courseid").getAsInt(),
                    node.get("appType").getAsInt())) {
                return Server.fail("您还没有购买相关课程");
            }
            JsonObject data = video.deepCopy();
            float[] sum = new float[3];
            int n = 0;
            synchronized (ratings) {
                for (JsonObject r : ratings) {
                    if (r.get("vid").getAsInt() == c.num("vid")) {
                        sum[0] += r.get("p").getAsInt();
                        sum[1] += r.get("s").getAsInt();
                        sum[2] += r.get("d").getAsInt();
                        n++;
                    }
                }
            }
            JsonObject item = new JsonObject();
            for (int i = 0; i < 3; i++) {
                item.addProperty(String.valueOf(i + 1), n == 0 ? 0 : round(sum[i] / n));
            }
            data.addProperty("grade", n == 0 ? 0 : round((sum[0] + sum[1] + sum[2]) / (3f * n)));
            data.add("item", item);
            return Server.ok(data);
        });
        // the handout page of a lesson, by handout id or by lesson
        s.route("Handout", c -> {
            JsonObject h = c.num("vhid") != 0 ? s.row("handouts", "vhid", c.num("vhid")) : s.row("handouts", "vid", c.num("vid"));
            String title = h == null ? "讲义" : h.get("title").getAsString();
            String body = h == null ? "<p>本节暂无讲义</p>" : h.get("body").getAsString();
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        });
        s.route("AddGraspHandout", c -> {
            JsonObject node = s.row("videoChapters", "vid", c.num("vid"));
            if (c.user() == null || node == null) {
                return Server.fail("参数错误");
            }
            JsonObject g = new JsonObject();
            g.addProperty("uid", c.user().uid);
            g.addProperty("vid", c.num("vid"));
            g.addProperty("vhid", node.get("vhid").getAsInt());
            g.addProperty("svsid", node.get("vtid").getAsInt());
            g.addProperty("insertTime", Server.now());
            synchronized (grasps) {
                grasps.add(g);
            }
            return Server.ok("");
        });
        // which of the listed lessons ("3,7,") the user marked mastered
        s.route("GraspHandoutList", c -> {
            List<String> vids = java.util.Arrays.asList(c.str("vidList").split(","));
            JsonArray out = new JsonArray();
            synchronized (grasps) {
                for (JsonObject g : grasps) {
                    if (g.get("uid").getAsInt() == c.num("uid") && vids.contains(g.get("vid").getAsString())) {
                        out.add(g);
                    }
                }
            }
            return Server.ok(out);
        });
        // the user's own rating of a lesson (vaid 0: none yet)
        s.route("MineVideoEvaluation", c -> {
            synchronized (ratings) {
                for (JsonObject r : ratings) {
                    if (r.get("uid").getAsInt() == c.num("uid") && r.get("vid").getAsInt() == c.num("vid")) {
                        return Server.ok(rating(r));
                    }
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("vaid", 0);
            return Server.ok(none);
        });
        s.route("VideoEvaluation", c -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (ratings) {
                for (int i = ratings.size() - 1; i >= 0; i--) {
                    if (ratings.get(i).get("vid").getAsInt() == c.num("vid")) {
                        list.add(rating(ratings.get(i)));
                    }
                }
            }
            return Server.ok(page(list, c.num("page"), c.num("pagesize")));
        });
        // gradeJson {"1":p,"2":s,"3":d}
        s.route("AddVideoEvaluation", c -> {
            if (c.user() == null || s.row("videos", "vid", c.num("vid")) == null) {
                return Server.fail("参数错误");
            }
            JsonObject grade = JsonParser.parseString(c.str("gradeJson")).getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("vaid", ids.incrementAndGet());
            r.addProperty("uid", c.user().uid);
            r.addProperty("vid", c.num("vid"));
            r.addProperty("courseid", c.num("courseid"));
            r.addProperty("vtid", c.num("vtid"));
            r.addProperty("content", c.str("content"));
            r.addProperty("p", grade.get("1").getAsInt());
            r.addProperty("s", grade.get("2").getAsInt());
            r.addProperty("d", grade.get("3").getAsInt());
            r.addProperty("insertTime", Server.now());
            synchronized (ratings) {
                ratings.add(r);
            }
            return Server.ok(r.get("vaid").getAsString());
        });
        s.route("UpdateEvaluation", c -> {
            JsonObject r = own(ratings, "vaid", c);
            if (r == null) {
                return Server.fail("评价不存在");
            }
            r.addProperty("content", c.str("content"));
            r.addProperty("insertTime", Server.now());
            return Server.ok("");
        });
        s.route("RemoveVideoEvaluation", c -> {
            JsonObject r = own(ratings, "vaid", c);
            if (r == null) {
                return Server.fail("评价不存在");
            }
            synchronized (ratings) {
                ratings.remove(r);
            }
            return Server.ok("");
        });
        // the user's own comment on a question video (qvcid 0: none yet)
        s.route("QVideoEvaluation", c -> {
            synchronized (comments) {
                for (JsonObject r : comments) {
                    if (r.get("uid").getAsInt() == c.num("uid") && r.get("qvid").getAsInt() == c.num("qvid")) {
                        return Server.ok(comment(r));
                    }
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("qvcid", 0);
            return Server.ok(none);
        });
        s.route("QVideoEvaluationList", c -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (comments) {
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).get("qvid").getAsInt() == c.num("qvid")) {
                        list.add(comment(comments.get(i)));
                    }
                }
            }
            return Server.ok(page(list, c.num("page"), c.num("pagesize")));
        });
        s.route("AddQVideoEvaluation", c -> {
            if (c.user() == null || s.row("questionVideos", "qvid", c.num("qvid")) == null) {
                return Server.fail("参数错误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("qvcid", ids.incrementAndGet());
            r.addProperty("uid", c.user().uid);
            r.addProperty("qvid", c.num("qvid"));
            r.addProperty("qid", c.num("qid"));
            r.addProperty("content", c.str("content"));
            r.addProperty("insertTime", Server.now());
            synchronized (comments) {
                comments.add(r);
            }
            return Server.ok(r.get("qvcid").getAsString());
        });
        s.route("UpdateQVideoEvaluation", c -> {
            JsonObject r = own(comments, "qvcid", c);
            if (r == null) {
                return Server.fail("评价不存在");
            }
            r.addProperty("content", c.str("content"));
            r.addProperty("insertTime", Server.now());
            return Server.ok("");
        });
        // the lesson files the sources name ("{host}/Video/4001_SD.mp4"), FILE_SIZE bytes each, sent slowly
        s.route("Video", c -> {
            if (!named("{host}/Video/" + c.rest)) {
                return null;
            }
            byte[] name = c.rest.getBytes(StandardCharsets.UTF_8);
            // Each lesson file is the requested name's UTF-8 bytes repeated until FILE_SIZE bytes
            // are filled. For example, "4001_SD.mp4" repeats its 11 bytes, so every file is the
            // same fixed length. The body is labelled video/mp4 but holds no playable video, where
            // a real video host would return the recorded lesson itself.
            byte[] bytes = new byte[FILE_SIZE];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = name[i % name.length];
            }
            return new Server.Raw("video/mp4", bytes, PACE);
        });
    }

    /** the nodes under a parent (pvtid), with their own children below level 4 */
    private JsonArray children(JsonObject type, int pvtid, int level) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.rows("videoChapters", "vtfid", type.get("vtfid").getAsInt())) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("pvtid").getAsInt() != pvtid) {
                continue;
            }
            JsonObject node = n.deepCopy();
            node.add("vtYear", type.get("vtYear"));
            if (level < 4) {
                node.add("infoList", children(type, n.get("vtid").getAsInt(), level + 1));
            }
            out.add(node);
        }
        return out;
    }

    /** whether a source of a lesson names this address */
    private boolean named(String url) {
        for (JsonElement e : s.table("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (url.equals(v.get("vUrl").getAsString())) {
                return true;
            }
            for (JsonElement src : v.getAsJsonArray("sourceList")) {
                if (url.equals(src.getAsJsonObject().get("vUrl").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** the newest record of each lesson of the user in a subject */
    private List<JsonObject> latestStudies(int uid, int courseid) {
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        synchronized (studies) {
            for (JsonObject r : studies) {
                if (r.get("uid").getAsInt() == uid && r.get("courseid").getAsInt() == courseid) {
                    latest.put(r.get("vid").getAsInt(), r);
                }
            }
        }
        return new ArrayList<>(latest.values());
    }

    static boolean permitted(User u, int courseid, int appType) {
        if (u == null) {
            return false;
        }
        for (JsonElement p : u.permissions) {
            if (p.getAsJsonObject().get("courseid").getAsInt() == courseid
                    && p.getAsJsonObject().get("appType").getAsInt() == appType) {
                return true;
            }
        }
        return false;
    }

    /** the row of the list whose id field is the request's and that the requesting user wrote */
    private static JsonObject own(List<JsonObject> list, String idField, Server.Call c) {
        synchronized (list) {
            for (JsonObject r : list) {
                if (r.get(idField).getAsInt() == c.num(idField) && r.get("uid").getAsInt() == c.num("uid")) {
                    return r;
                }
            }
        }
        return null;
    }

    private JsonObject rating(JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("vaid", r.get("vaid"));
        author(o, r);
        return o;
    }

    private JsonObject comment(JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("qvcid", r.get("qvcid"));
        author(o, r);
        return o;
    }

    private void author(JsonObject o, JsonObject r) {
        User u = s.users.get(r.get("uid").getAsInt());
        o.addProperty("nickName", u == null ? "" : u.nickName);
        o.addProperty("portrait", u == null ? "" : u.portrait);
        o.add("content", r.get("content"));
        o.add("insertTime", r.get("insertTime"));
    }

    /** one page (from 1) of a list (Server.page) */
    private static JsonObject page(List<JsonObject> list, int page, int size) {
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        return Server.page(all, page, size);
    }

    private static float round(float v) {
        return Math.round(v * 10) / 10f;
    }
}
