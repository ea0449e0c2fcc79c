package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Home and content paths: recommendations, check-in, articles, points tasks, feedback threads, opened courses.
 * <p>
 * Content (data.json): {@code recommends} {type (0 home), spId (a row of products)}; {@code homeConfig}
 * {courseId, place, title, imgUrl, type, mark, para {sid, year}} and {@code jdzlConfig} (the same
 * without place): the question-bank tiles of a course; {@code hotspots}; {@code articles} {atclid,
 * atctid, examId (0 every exam), title, image, insertTime, istop, body}; {@code gradeSources}
 * {source, points, title}: what each points task gives; {@code examConfigs} {examid, appType,
 * typeName, appIco, showType, handleExplain}: what an opened course of a kind offers.
 * <p>
 * What users do: check-in days, articles read, feedback replies and ratings here; points in
 * {@link User#points}; claimed coupons in {@link User#coupons}.
 */
class HomeApi {
    /** feedback states as FeedbackChatActivity reads them */
    private static final int WAITING = 1, ANSWERED = 2, CLOSED = 3, RATED = 4;
    private static final String[] FEEDBACK_TYPES = {"", "题干有误", "答案有误", "解析有误", "其他"};
    private static final String[] FEEDBACK_STATES = {"", "待处理", "已回复", "已关闭", "已评分"};

    /** the days each user signed in, by uid */
    private final Map<Integer, Set<LocalDate>> signs = new ConcurrentHashMap<>();
    /** the articles each user read, by uid */
    private final Map<Integer, Set<Integer>> read = new ConcurrentHashMap<>();
    /** replies in the feedback threads: {frid, fid, frUid, userType (1 the user, 0 a teacher), userName, content, insertTime} */
    private final List<JsonObject> replies = Collections.synchronizedList(new ArrayList<>());
    /** the friends who opened each share link ("集人气"), by share number */
    private final Map<String, Integer> praises = new ConcurrentHashMap<>();
    /** what became of each feedback (fid): {status, grade, frComment} */
    private final Map<Integer, JsonObject> threads = new ConcurrentHashMap<>();

    HomeApi(final Server s) {
        // recommended products of a kind (type 0: home) for the chosen exam
        s.route("RecommendList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("recommends", "type", c.num("type"))) {
                JsonObject p = s.row("products", "spId", e.getAsJsonObject().get("spId").getAsInt());
                if (p != null && p.get("spExamid").getAsInt() == c.examId()) {
                    JsonObject r = new JsonObject();
                    for (String f : new String[]{"spId", "spTitle", "spHomeImg", "spPriceRange", "spPriceRangeOrig", "spExamid"}) {
                        r.add(f, p.get(f));
                    }
                    out.add(r);
                }
            }
            return Server.ok(out);
        });
        // where the user stopped: the newest unfinished exercise and lesson come last
        s.route("StudyLog", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(u.studyLog);
        });
        // the tiles of the question-bank tab for a course
        s.route("HomeConfig", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("homeConfig", "courseId", c.num("courseid"))) {
                if (e.getAsJsonObject().get("place").getAsInt() == c.num("place")) {
                    out.add(e);
                }
            }
            return Server.ok(out);
        });
        s.route("JdzlConfig", c -> Server.ok(s.rows("jdzlConfig", "courseId", c.num("courseid"))));
        s.route("Hotspot", c -> Server.ok(s.table("hotspots")));
        // pictures (ads, icons): a plain 3:1 image for any name
        s.route("Img", c -> new Server.Raw("image/png", png(300, 100)));
        s.route("MarkIcon", c -> new Server.Raw("image/png", png(40, 20)));

        // check-in: today's state and the number of days signed
        s.route("IsSign", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(sign(u));
        });
        // signing in once a day gives 5 points
        s.route("Signin", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            if (days(u).add(LocalDate.now())) {
                u.points(5, "每日签到", c.examId(), 0, 0);
            }
            return Server.ok(sign(u));
        });
        // how much of the chosen exam the user has done: questions answered and lessons watched of all
        s.route("StudyRate", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            Set<Integer> courses = new HashSet<>();
            for (JsonElement e : s.rows("courses", "examId", c.examId())) {
                courses.add(e.getAsJsonObject().get("courseId").getAsInt());
            }
            Set<Integer> questions = new HashSet<>();
            for (JsonElement e : s.rows("questions", "eiid", c.examId())) {
                questions.add(e.getAsJsonObject().get("qid").getAsInt());
            }
            Set<Integer> videos = new HashSet<>();
            for (JsonElement e : s.table("videos")) {
                if (courses.contains(e.getAsJsonObject().get("courseid").getAsInt())) {
                    videos.add(e.getAsJsonObject().get("vid").getAsInt());
                }
            }
            Set<Integer> answered = new HashSet<>();
            synchronized (u) {
                for (JsonObject exam : u.exams.values()) {
                    for (JsonElement a : exam.getAsJsonArray("userExerList")) {
                        int qid = a.getAsJsonObject().get("qid").getAsInt();
                        if (questions.contains(qid)) {
                            answered.add(qid);
                        }
                    }
                }
            }
            Set<Integer> watched = new HashSet<>();
            for (JsonElement e : u.studyLog) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("tpid").getAsInt() == 2) {
                    int vid = Server.GSON.fromJson(l.get("jsonInfo").getAsString(), JsonObject.class).get("vid").getAsInt();
                    if (videos.contains(vid)) {
                        watched.add(vid);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("qCount", questions.size());
            o.addProperty("qUser", answered.size());
            o.addProperty("vCount", videos.size());
            o.addProperty("vUser", watched.size());
            return Server.ok(o);
        });

        // exam news of the chosen exam (atctid 0: every kind), pinned first, then newest first
        s.route("ArticleList", c -> {
            List<JsonObject> list = articles(s, c.examId());
            list.removeIf(a -> c.num("atctid") != 0 && a.get("atctid").getAsInt() != c.num("atctid"));
            list.sort((a, b) -> a.get("istop").getAsInt() != b.get("istop").getAsInt()
                    ? b.get("istop").getAsInt() - a.get("istop").getAsInt()
                    : b.get("insertTime").getAsString().compareTo(a.get("insertTime").getAsString()));
            JsonArray out = new JsonArray();
            for (JsonObject a : list) {
                JsonObject r = a.deepCopy();
                r.remove("body");
                r.remove("examId");
                out.add(r);
            }
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
        // which of the listed articles ("5,8,") the user has read
        s.route("ArticleSomeRead", c -> {
            JsonArray out = new JsonArray();
            for (String id : c.str("atclidList").split(",")) {
                if (!id.trim().isEmpty() && read(c.num("uid")).contains(Integer.parseInt(id.trim()))) {
                    out.add(Integer.parseInt(id.trim()));
                }
            }
            return Server.ok(out);
        });
        // the articles of the chosen exam the user has not read
        s.route("ArticleUnread", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : articles(s, c.examId())) {
                if (!read(c.num("uid")).contains(a.get("atclid").getAsInt())) {
                    out.add(a.get("atclid").getAsInt());
                }
            }
            return Server.ok(out);
        });
        s.route("ArticleRead", c -> {
            for (String id : c.str("atclidList").split(",")) {
                if (!id.trim().isEmpty()) {
                    read(c.num("uid")).add(Integer.parseInt(id.trim()));
                }
            }
            return Server.ok("");
        });
        s.route("ArticleAllRead", c -> {
            for (JsonElement a : s.table("articles")) {
                read(c.num("uid")).add(a.getAsJsonObject().get("atclid").getAsInt());
            }
            return Server.ok("");
        });
        // an article's page (Article/ADetail?atclid=…)
        s.route("Article", c -> {
            JsonObject a = s.row("articles", "atclid", c.num("atclid"));
            return a == null ? null : html(a.get("title").getAsString(), "<h3>" + a.get("title").getAsString()
                    + "</h3><p>" + a.get("insertTime").getAsString() + "</p>" + a.get("body").getAsString());
        });
        // the user agreement and the privacy policy (PrivacyAgreement/Agreement, PrivacyAgreement/Privacy)
        s.route("PrivacyAgreement", c -> {
            JsonObject page = s.row("pages", "name", c.rest);
            return page == null ? null : html(page.get("title").getAsString(), page.get("body").getAsString());
        });
        // a coupon claimed on an activity page (cid: the coupon's code), each user once
        s.route("YhqlingQu", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            if (s.row("coupons", "cdkey", c.str("cid")) == null) {
                return Server.fail("优惠券不存在");
            }
            synchronized (u.coupons) {
                for (JsonElement e : u.coupons) {
                    if (e.getAsJsonObject().get("cdkey").getAsString().equals(c.str("cid"))) {
                        return Server.fail("您已领取过该优惠券");
                    }
                }
                JsonObject k = new JsonObject();
                k.addProperty("ciid", u.uid * 1000 + u.coupons.size() + 1);
                k.addProperty("cdkey", c.str("cid"));
                k.addProperty("state", 0);
                u.coupons.add(k);
            }
            return Server.ok("");
        });

        // points for a task done (source: gradeSources)
        s.route("CircleGradeAdd", c -> {
            User u = c.user();
            JsonObject task = s.row("gradeSources", "source", c.num("source"));
            if (u == null || task == null) {
                return Server.fail(u == null ? "用户不存在" : "没有该积分任务");
            }
            u.points(task.get("points").getAsInt(), task.get("title").getAsString(), c.num("examid"), c.num("source"), c.num("courseid"));
            return Server.ok(String.valueOf((int) u.sum));
        });

        // the user's share number for "集人气" (shareType 1) and how many friends opened the link
        s.route("IntegralShareInfo_ShareNumber", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            String number = String.valueOf(u.uid * 10 + c.num("shareType"));
            JsonObject o = new JsonObject();
            o.addProperty("shareNum", number);
            o.addProperty("praiseNumber", praises.getOrDefault(number, 0));
            return Server.ok(o);
        });
        s.route("IntegralShareInfo", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("praiseNumber", praises.getOrDefault(c.str("sharenumber"), 0));
            return Server.ok(o);
        });
        // the shared link: each friend who opens it adds to the sharer's count
        s.route("Jrq", c -> {
            int n = praises.merge(c.str("sharenum"), 1, Integer::sum);
            return html("集人气", "<h3>帮好友集人气</h3><p>感谢助力！已有 " + n + " 位好友助力。</p>");
        });

        // the user's error reports on questions of a course (sid 0: every chapter), newest first
        s.route("FeedbackList", c -> {
            JsonArray out = new JsonArray();
            List<JsonObject> all = new ArrayList<>(s.questions.feedback);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject f = all.get(i);
                if (f.get("uid").getAsInt() == c.num("uid") && f.get("courseId").getAsInt() == c.num("courseid")
                        && (c.num("sid") == 0 || f.get("sid").getAsInt() == c.num("sid"))) {
                    out.add(feedback(f));
                }
            }
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
        // the replies of a thread, oldest first
        s.route("FeedbackChatList", c -> {
            JsonArray out = new JsonArray();
            synchronized (replies) {
                for (JsonObject r : replies) {
                    if (r.get("fid").getAsInt() == c.num("fid")) {
                        out.add(r);
                    }
                }
            }
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
        // the user's reply; Data: its frid
        s.route("AddFeedbackComment", c -> {
            if (report(s, c.num("fid")) == null) {
                return Server.fail("反馈不存在");
            }
            if (thread(c.num("fid")).get("status").getAsInt() == CLOSED) {
                return Server.fail("反馈已关闭！不能回复");
            }
            return Server.ok(String.valueOf(reply(c.num("fid"), c.num("frUid"), 1, c.str("userName"), c.str("content"))));
        });
        // the user rates the answer, once
        s.route("FeedbackGrade", c -> {
            JsonObject f = report(s, c.num("fid"));
            if (f == null || f.get("uid").getAsInt() != c.num("uid")) {
                return Server.fail("反馈不存在");
            }
            JsonObject t = thread(c.num("fid"));
            if (t.get("status").getAsInt() == RATED) {
                return Server.fail("您已评分！");
            }
            t.addProperty("status", RATED);
            t.addProperty("grade", c.num("grade"));
            t.addProperty("frComment", c.str("frComment"));
            return Server.ok("");
        });
        // the teachers' side, which the app doesn't call: an answer in a thread, optionally closing it
        s.route("FeedbackReply", c -> {
            if (report(s, c.num("fid")) == null) {
                return Server.fail("反馈不存在");
            }
            if (!c.str("content").isEmpty()) {
                reply(c.num("fid"), 0, 0, c.str("userName"), c.str("content"));
                thread(c.num("fid")).addProperty("status", ANSWERED);
            }
            if (c.num("close") == 1) {
                thread(c.num("fid")).addProperty("status", CLOSED);
            }
            return Server.ok("");
        });
        // a question as QuestionBean reads it, with its type
        s.route("OneQuestionInfo", c -> {
            JsonObject q = s.row("questions", "qid", c.num("qid"));
            if (q == null) {
                return Server.fail("试题不存在");
            }
            JsonObject o = q.deepCopy();
            JsonObject type = s.row("questionTypes", "qtId", q.get("qtid").getAsInt());
            if (type != null) {
                o.addProperty("typeTitle", type.get("title").getAsString());
                o.addProperty("showKey", type.get("showKey").getAsInt());
                o.addProperty("gradeType", type.get("gradeType").getAsInt());
            }
            // every user's answers to it: how many, how many wrong, and the wrong answer given most
            int answers = 0;
            Map<String, Integer> wrong = new java.util.HashMap<>();
            for (User u : s.users.values()) {
                synchronized (u) {
                    for (JsonObject exam : u.exams.values()) {
                        for (JsonElement e : exam.getAsJsonArray("userExerList")) {
                            JsonObject a = e.getAsJsonObject();
                            if (a.get("qid").getAsInt() == c.num("qid")) {
                                answers++;
                                if (a.get("isRight").getAsInt() == 2) {
                                    wrong.merge(a.get("uAnswer").getAsString(), 1, Integer::sum);
                                }
                            }
                        }
                    }
                }
            }
            String most = "";
            for (Map.Entry<String, Integer> e : wrong.entrySet()) {
                most = most.isEmpty() || e.getValue() > wrong.get(most) ? e.getKey() : most;
            }
            o.addProperty("answerNum", answers);
            o.addProperty("mistakeNum", wrong.values().stream().mapToInt(Integer::intValue).sum());
            o.addProperty("mistakeAnswer", most);
            return Server.ok(o);
        });
        // how often the user answered the question (eNum), how often wrongly (mNum), and the last answer
        s.route("OneQuestionCount", c -> {
            User u = c.user();
            int times = 0;
            int wrong = 0;
            String last = "";
            if (u != null) {
                synchronized (u) {
                    for (JsonObject exam : u.exams.values()) {
                        for (JsonElement e : exam.getAsJsonArray("userExerList")) {
                            JsonObject a = e.getAsJsonObject();
                            if (a.get("qid").getAsInt() == c.num("qid")) {
                                times++;
                                wrong += a.get("isRight").getAsInt() == 2 ? 1 : 0;
                                last = a.get("uAnswer").getAsString();
                            }
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("eNum", times);
            o.addProperty("mNum", wrong);
            o.addProperty("uAnswer", last);
            return Server.ok(o);
        });

        // the courses the user has opened: {examid, courseid, appType, typeName}
        s.route("UserAllList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray out = new JsonArray();
            synchronized (u.permissions) {
                for (JsonElement e : u.permissions) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject course = s.row("courses", "courseId", p.get("courseid").getAsInt());
                    if (course != null) {
                        JsonObject r = new JsonObject();
                        r.addProperty("examid", course.get("examId").getAsInt());
                        r.addProperty("courseid", p.get("courseid").getAsInt());
                        r.addProperty("appType", p.get("appType").getAsInt());
                        JsonObject config = config(s, course.get("examId").getAsInt(), p.get("appType").getAsString());
                        r.addProperty("typeName", config == null ? "" : config.get("typeName").getAsString());
                        out.add(r);
                    }
                }
            }
            return Server.ok(out);
        });
        // what the opened kinds of the listed exams ("3,7,12") offer
        s.route("ExamConfigList", c -> {
            JsonArray out = new JsonArray();
            for (String id : c.str("examidList").split(",")) {
                if (!id.trim().isEmpty()) {
                    out.addAll(s.rows("examConfigs", "examid", id.trim()));
                }
            }
            return Server.ok(out);
        });
    }

    private Set<LocalDate> days(User u) {
        return signs.computeIfAbsent(u.uid, k -> new TreeSet<>());
    }

    private JsonObject sign(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("sign", days(u).contains(LocalDate.now()) ? 1 : 0);
        o.addProperty("days", days(u).size());
        return o;
    }

    private Set<Integer> read(int uid) {
        return read.computeIfAbsent(uid, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    private static List<JsonObject> articles(Server s, int examId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("articles")) {
            int exam = e.getAsJsonObject().get("examId").getAsInt();
            if (exam == 0 || exam == examId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject report(Server s, int fid) {
        synchronized (s.questions.feedback) {
            for (JsonObject f : s.questions.feedback) {
                if (f.get("fid").getAsInt() == fid) {
                    return f;
                }
            }
        }
        return null;
    }

    private JsonObject thread(int fid) {
        return threads.computeIfAbsent(fid, k -> {
            JsonObject t = new JsonObject();
            t.addProperty("status", WAITING);
            t.addProperty("grade", 0);
            t.addProperty("frComment", "");
            return t;
        });
    }

    /** An error report as FeedbackBean reads it. */
    private JsonObject feedback(JsonObject f) {
        JsonObject t = thread(f.get("fid").getAsInt());
        int type = f.get("fType").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("fid", f.get("fid").getAsInt());
        o.addProperty("qid", f.get("qid").getAsInt());
        o.addProperty("grade", t.get("grade").getAsInt());
        o.addProperty("status", t.get("status").getAsInt());
        o.addProperty("statusTitle", FEEDBACK_STATES[t.get("status").getAsInt()]);
        o.addProperty("fTypeTitle", type > 0 && type < FEEDBACK_TYPES.length ? FEEDBACK_TYPES[type] : "");
        o.addProperty("content", f.get("content").getAsString());
        o.addProperty("frComment", t.get("frComment").getAsString());
        o.addProperty("insertTime", f.get("insertTime").getAsString());
        return o;
    }

    private int reply(int fid, int uid, int userType, String name, String content) {
        JsonObject r = new JsonObject();
        synchronized (replies) {
            r.addProperty("frid", replies.size() + 1);
            r.addProperty("fid", fid);
            r.addProperty("frUid", uid);
            r.addProperty("userType", userType);
            r.addProperty("userName", name);
            r.addProperty("content", content);
            r.addProperty("insertTime", Server.now());
            replies.add(r);
        }
        return r.get("frid").getAsInt();
    }

    private static JsonObject config(Server s, int examId, String appType) {
        for (JsonElement e : s.rows("examConfigs", "examid", examId)) {
            if (e.getAsJsonObject().get("appType").getAsString().equals(appType)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
