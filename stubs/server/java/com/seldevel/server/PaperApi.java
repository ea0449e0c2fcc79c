package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Question bank paths beyond the chapter exercise: history, random papers, smart sets, past papers, study materials for points.
 * <p>
 * Content (data.json), besides QuestionApi's sections and questions:
 * <ul>
 * <li>{@code randomRules}: a course's random paper {examId, courseId, qtype: [{title, qtId (the
 * questions' qtid), qstemType, num, dnum, score}]}; scount and scoreCount are computed.</li>
 * <li>{@code oldSections}: past papers of an exam {examId, sfid (their chapter tree in sections),
 * title, sType, sYear, order}.</li>
 * <li>{@code materials}: study materials {did, examid, courseid, materialType, materialTypeTitle,
 * fileTitle (the file's name), fileType, fileSize (KB), fileOrder, goldNumber (price in points),
 * insertTime, downNumber (downloads before the stand-in), content (the file served)}.</li>
 * </ul>
 * What users do: exercise records in {@link User#exams}, points and their changes in
 * {@link User#points}; bought materials and downloads here.
 */
class PaperApi {
    /** the materials each user bought with points: dids, by uid */
    private final Map<Integer, Set<Integer>> owned = new ConcurrentHashMap<>();
    /** each user's downloads, one row a material, newest last: {dlid, did, examid, courseid, uid, downNumber, downUpTime} */
    private final Map<Integer, List<JsonObject>> downLog = new ConcurrentHashMap<>();
    private int nextLogId = 1;

    PaperApi(final Server s) {
        // ---- history: every exercise record of the course, unfinished (state 0) or submitted (1), newest first
        s.route("HistoryList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray out = new JsonArray();
            List<JsonObject> exams = new ArrayList<>(u.exams.values());
            Collections.reverse(exams);
            for (JsonObject e : exams) {
                if (e.get("courseId").getAsInt() == c.num("courseid") && e.get("status").getAsInt() == c.num("state")) {
                    JsonObject h = e.deepCopy();
                    h.remove("userExerList");
                    out.add(h);
                }
            }
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
        // one record with the user's answers
        s.route("ExamInfoByEID", c -> {
            JsonObject e = exam(c);
            return e == null ? Server.fail("没有找到该练习记录") : Server.ok(e);
        });
        // progress reported when the user leaves an exercise (ExerciseService, the mock exam)
        s.route("SaveExamInfo", c -> {
            JsonObject e = exam(c);
            if (e == null) {
                return Server.fail("没有找到该练习记录");
            }
            for (String k : new String[]{"useTime", "rightNum", "mistakeNum", "nowQid", "doCount"}) {
                e.addProperty(k, c.num(k));
            }
            e.addProperty("userScore", c.str("userScore").isEmpty() ? 0 : Double.parseDouble(c.str("userScore")));
            return Server.ok(String.valueOf(e.get("eid").getAsInt()));
        });
        // the user's recent exercises on the home page (StudyLog): one entry a chapter, newest last
        s.route("SaveQuestionLog", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("sid", c.num("sid"));
            info.addProperty("courseid", c.num("courseid"));
            info.addProperty("eid", c.num("eid"));
            for (int i = u.studyLog.size() - 1; i >= 0; i--) {
                JsonObject old = u.studyLog.get(i).getAsJsonObject();
                if (old.get("tpid").getAsInt() != 1) {
                    continue;
                }
                JsonObject oldInfo = JsonParser.parseString(old.get("jsonInfo").getAsString()).getAsJsonObject();
                if (oldInfo.get("sid").getAsInt() == c.num("sid") && oldInfo.get("courseid").getAsInt() == c.num("courseid")) {
                    u.studyLog.remove(i);
                }
            }
            JsonObject log = new JsonObject();
            log.addProperty("tpid", 1);
            log.addProperty("title", c.str("title"));
            log.addProperty("doCount", c.num("doCount"));
            log.addProperty("allCount", c.num("allCount"));
            log.addProperty("slOver", c.num("doCount") >= c.num("allCount") ? 1 : 0);
            log.addProperty("jsonInfo", info.toString());
            u.studyLog.add(log);
            return Server.ok("");
        });

        // ---- random paper: the rules of the course; a course without rules has none (Data null)
        s.route("RulesInfo", c -> {
            JsonObject rules = rules(s, c.num("eiid"), c.num("courseid"));
            if (rules == null) {
                return Server.ok(JsonNull.INSTANCE);
            }
            JsonObject data = new JsonObject();
            data.addProperty("rules", rules.toString());
            return Server.ok(data);
        });
        // a new paper by the rules: each type's number of questions, drawn at random from the course
        s.route("RandomExerinfo", c -> {
            JsonObject rules = rules(s, c.num("eiid"), c.num("courseid"));
            if (rules == null) {
                return Server.fail("题库正在整理中");
            }
            StringBuilder qids = new StringBuilder();
            for (JsonElement r : rules.getAsJsonArray("qtype")) {
                List<Integer> pool = qids(s, c.num("courseid"), r.getAsJsonObject().get("qtId").getAsInt());
                Collections.shuffle(pool);
                for (int q : pool.subList(0, r.getAsJsonObject().get("num").getAsInt())) {
                    qids.append(q).append(',');
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("qidJson", qids.toString());
            return Server.ok(data);
        });
        // the questions of a comma list of qids, in its order
        s.route("QuestionListByQids", c -> {
            JsonArray out = new JsonArray();
            for (String q : c.str("qidList").split(",")) {
                JsonObject row = q.trim().isEmpty() ? null : s.row("questions", "qid", q.trim());
                if (row != null) {
                    out.add(row);
                }
            }
            return Server.ok(out);
        });
        // a random paper's record; it may be taken up again from the history for a month (isRepeat 2)
        s.route("AddExerciseRules", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject e = u.newExam(0, c.num("courserid"), c.num("hcType"), 2, c.str("title"), c.str("qidJson"));
            return Server.ok(String.valueOf(e.get("eid").getAsInt()));
        });
        // one answer of a random paper, judged against the stored answer; a later answer to the same
        // question replaces it. Data: its eiid
        s.route("SaveAnswerSjcj", c -> {
            JsonObject e = exam(c);
            if (e == null) {
                return Server.fail("没有找到该练习记录");
            }
            JsonObject a = QuestionApi.answer(e, c.num("uid"), c.num("qid"));
            JsonObject q = s.row("questions", "qid", c.num("qid"));
            JsonObject type = q == null ? null : s.row("questionTypes", "qtId", q.get("qtid").getAsInt());
            a.addProperty("uAnswer", c.str("uAnswer"));
            a.addProperty("answer", q == null ? "" : q.get("answer").getAsString());
            // as Correct: 0 not judged (typed questions), 1 right, 2 wrong
            a.addProperty("isRight", type != null && type.get("showKey").getAsInt() == 0 ? 0
                    : a.get("answer").getAsString().equals(c.str("uAnswer")) ? 1 : 2);
            a.addProperty("insertTime", Server.now());
            e.addProperty("nowQid", c.num("qid"));
            return Server.ok(String.valueOf(a.get("eiid").getAsInt()));
        });
        // hands in a random paper as any record
        s.route("SubmitExamSjcj", c -> {
            JsonObject e = exam(c);
            if (e == null) {
                return Server.fail("没有找到该练习记录");
            }
            return QuestionApi.handIn(s, e, c);
        });

        // ---- smart set: questions of the course the user got wrong first, then those not yet done, then the rest
        s.route("RandomList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            Set<Integer> wrong = new LinkedHashSet<>();
            Set<Integer> done = new LinkedHashSet<>();
            for (JsonObject e : u.exams.values()) {
                for (JsonElement a : e.getAsJsonArray("userExerList")) {
                    int qid = a.getAsJsonObject().get("qid").getAsInt();
                    done.add(qid);
                    if (a.getAsJsonObject().get("isRight").getAsInt() == 2) {
                        wrong.add(qid);
                    }
                }
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement q : s.rows("questions", "courseId", c.num("courseid"))) {
                all.add(q.getAsJsonObject());
            }
            if (all.isEmpty()) {
                return Server.fail("题库正在整理中");
            }
            all.sort((a, b) -> rank(a, wrong, done) - rank(b, wrong, done));
            JsonArray out = new JsonArray();
            for (JsonObject q : all.subList(0, Math.min(all.size(), c.num("rowcount")))) {
                out.add(q);
            }
            return Server.ok(out);
        });

        // ---- past papers of the exam, of one year (0: every year)
        s.route("OldSection", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("oldSections", "examId", c.examId())) {
                if (c.num("year") == 0 || e.getAsJsonObject().get("sYear").getAsInt() == c.num("year")) {
                    out.add(e);
                }
            }
            return Server.ok(out);
        });

        // ---- study materials of the exam: a course (-1: all), sorted by order, by downloads (dndesc) or newest (intime)
        s.route("Zlxz_List", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.rows("materials", "examid", c.examId())) {
                if (c.num("courseid") <= 0 || e.getAsJsonObject().get("courseid").getAsInt() == c.num("courseid")) {
                    list.add(e.getAsJsonObject());
                }
            }
            if (c.str("order").equals("dndesc")) {
                list.sort((a, b) -> downloads(b) - downloads(a));
            } else if (c.str("order").equals("intime")) {
                list.sort((a, b) -> b.get("insertTime").getAsString().compareTo(a.get("insertTime").getAsString()));
            } else {
                list.sort((a, b) -> a.get("fileOrder").getAsInt() - b.get("fileOrder").getAsInt());
            }
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
        s.route("Zlxz_List_Dids", c -> {
            JsonArray out = new JsonArray();
            for (String did : c.str("didList").split(",")) {
                JsonObject m = did.trim().isEmpty() ? null : s.row("materials", "did", did.trim());
                if (m != null) {
                    out.add(m);
                }
            }
            return Server.ok(out);
        });
        // what the user bought: [{did}]
        s.route("PrivilegeList", c -> {
            JsonArray out = new JsonArray();
            for (int did : owned(c.num("uid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("did", did);
                out.add(o);
            }
            return Server.ok(out);
        });
        // the points balance, as a whole number
        s.route("UserGradeNumber", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(String.valueOf((int) u.sum));
        });
        // buys a material with points (once; a material bought before costs nothing). Data: its address
        s.route("UserDownGoldPay", c -> {
            User u = c.user();
            JsonObject m = s.row("materials", "did", c.num("did"));
            if (u == null || m == null) {
                return Server.fail(u == null ? "用户不存在" : "资料不存在");
            }
            if (!owned(u.uid).contains(c.num("did"))) {
                int price = m.get("goldNumber").getAsInt();
                if (u.sum < price) {
                    return Server.fail("积分不足，请先获取积分");
                }
                u.points(-price, "下载资料：" + m.get("fileTitle").getAsString(), c.num("examid"), c.num("payType"), m.get("courseid").getAsInt());
                owned(u.uid).add(c.num("did"));
            }
            return Server.ok(address(c.num("did"), u.uid));
        });
        // the address of a material the user owns
        s.route("Get_Download_Addr", c -> {
            if (!owned(c.num("uid")).contains(c.num("did"))) {
                return Server.fail("请先购买该资料");
            }
            return Server.ok(address(c.num("did"), c.num("uid")));
        });
        // the file itself (ZlxzFile/<did>?uid=…), for its owner; each fetch is a download
        s.route("ZlxzFile", c -> {
            JsonObject m = s.row("materials", "did", c.rest);
            int uid = c.num("uid");
            if (m == null || !owned(uid).contains(m.get("did").getAsInt())) {
                return null;
            }
            List<JsonObject> logs = downLog.computeIfAbsent(uid, k -> new ArrayList<>());
            JsonObject log = null;
            for (JsonObject l : logs) {
                if (l.get("did").getAsInt() == m.get("did").getAsInt()) {
                    log = l;
                }
            }
            if (log == null) {
                log = new JsonObject();
                log.addProperty("dlid", nextLogId++);
                log.addProperty("did", m.get("did").getAsInt());
                log.addProperty("examid", m.get("examid").getAsInt());
                log.addProperty("courseid", m.get("courseid").getAsInt());
                log.addProperty("uid", uid);
                log.addProperty("downNumber", 0);
            }
            logs.remove(log);
            logs.add(log);
            log.addProperty("downNumber", log.get("downNumber").getAsInt() + 1);
            log.addProperty("downUpTime", Server.now());
            return new Server.Raw("application/octet-stream", m.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        });
        // points changes, newest first (logtyp 0: all, 1: gained, 2: spent)
        s.route("Get_SpendLog", c -> {
            JsonArray out = new JsonArray();
            JsonArray logs = c.user() == null ? new JsonArray() : c.user().pointsLog;
            for (int i = logs.size() - 1; i >= 0; i--) {
                if (c.num("logtyp") == 0 || logs.get(i).getAsJsonObject().get("type").getAsInt() == c.num("logtyp")) {
                    out.add(logs.get(i));
                }
            }
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
        // the user's downloads, the latest first
        s.route("Get_DownLogPage", c -> {
            JsonArray out = new JsonArray();
            List<JsonObject> logs = downLog.getOrDefault(c.num("uid"), new ArrayList<>());
            for (int i = logs.size() - 1; i >= 0; i--) {
                if (c.num("courseid") == 0 || logs.get(i).get("courseid").getAsInt() == c.num("courseid")) {
                    out.add(logs.get(i));
                }
            }
            return Server.ok(Server.page(out, c.num("page"), c.num("pagesize")));
        });
    }

    /** The record named by "eid" of the user named by "uid"; null if there is none. */
    private static JsonObject exam(Server.Call c) {
        User u = c.user();
        return u == null ? null : u.exams.get(c.num("eid"));
    }

    /**
     * The random-paper rules of a course as RandomRulesBean.Rules reads them: each type's number of
     * questions is what the course has (at most the rule's), its score count num × score.
     */
    private static JsonObject rules(Server s, int examId, int courseId) {
        JsonObject row = null;
        for (JsonElement e : s.rows("randomRules", "courseId", courseId)) {
            if (e.getAsJsonObject().get("examId").getAsInt() == examId) {
                row = e.getAsJsonObject();
            }
        }
        if (row == null) {
            return null;
        }
        JsonArray types = new JsonArray();
        double total = 0;
        for (JsonElement e : row.getAsJsonArray("qtype")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int num = Math.min(t.get("num").getAsInt(), qids(s, courseId, t.get("qtId").getAsInt()).size());
            double scount = num * t.get("score").getAsDouble();
            t.addProperty("num", num);
            t.addProperty("scount", scount);
            total += scount;
            types.add(t);
        }
        JsonObject rules = new JsonObject();
        rules.addProperty("scoreCount", total);
        rules.add("qtype", types);
        return rules;
    }

    private static List<Integer> qids(Server s, int courseId, int qtid) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement q : s.rows("questions", "courseId", courseId)) {
            if (q.getAsJsonObject().get("qtid").getAsInt() == qtid) {
                out.add(q.getAsJsonObject().get("qid").getAsInt());
            }
        }
        return out;
    }

    /** 0 answered wrong, 1 not done, 2 done right */
    private static int rank(JsonObject q, Set<Integer> wrong, Set<Integer> done) {
        int qid = q.get("qid").getAsInt();
        return wrong.contains(qid) ? 0 : done.contains(qid) ? 2 : 1;
    }

    private Set<Integer> owned(int uid) {
        return owned.computeIfAbsent(uid, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    /** how often a material was downloaded: its count in the data plus every user's downloads here */
    private int downloads(JsonObject m) {
        int n = m.get("downNumber").getAsInt();
        for (List<JsonObject> logs : downLog.values()) {
            for (JsonObject l : logs) {
                n += l.get("did").getAsInt() == m.get("did").getAsInt() ? l.get("downNumber").getAsInt() : 0;
            }
        }
        return n;
    }

    private static String address(int did, int uid) {
        return "{host}/ZlxzFile/" + did + "?uid=" + uid;
    }
}
