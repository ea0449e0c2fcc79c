package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Question bank paths: chapters, questions, exercise records, answers, collections, mistakes, notes, feedback.
 * <p>
 * Content (data.json):
 * <ul>
 * <li>{@code sections}: the chapter tree, four levels a course: {sid, sfid (the tree a home tile or
 * past paper names; 0 the chapters), courseId, parentSid (0 at the top), title, sType, isQues (1 a
 * row that only groups), order, pid (product that unlocks it, 0 free), appType (its permission),
 * difficulty, isUsing (1 closed, with sErrMsg), sErrMsg, sStartTime}; qCount is computed, isBuy is 1
 * where pid is set (the app unlocks it by its Permission table).</li>
 * <li>{@code questions}: {qid, eiid (exam), courseId, sid, qtid (questionTypes: showKey 1 single,
 * 2 multiple, 3 true/false, 0 typed), stem (material), stemTail, issue, option ("A|B|C", empty for
 * true/false and typed), answer (option values 1.. joined by "|", 1/0 for true/false, text for
 * typed), analysis, score, vid (questionVideos qvid, 0 none)}; images are {@code <img src="name">}
 * in stem, issue or analysis, served at QuestionImg/examId/courseId/sid/name.</li>
 * <li>{@code questionVideos}: {qvid, qid, pid, appType, charge (0 free), video, videoImg}.</li>
 * </ul>
 * What users do: exercise records in {@link User#exams}; collections, mistakes, notes, praises and
 * feedback here.
 */
class QuestionApi {
    /** true/false of Correct: 0 not judged (typed), 1 right, 2 wrong */
    private static final int IGNORE = 0, RIGHT = 1, WRONG = 2;

    /** collected questions by uid: qid → {qid, sid, courseId, insertTime} */
    private final Map<Integer, Map<Integer, JsonObject>> collects = new ConcurrentHashMap<>();
    /** questions answered wrong by uid, kept until removed: qid → {qid, sid, courseId, mAnswer, upTime} */
    private final Map<Integer, Map<Integer, JsonObject>> mistakes = new ConcurrentHashMap<>();
    /** every user's notes by nid: {nid, qid, uid, sid, courseId, content, insertTime} */
    private final Map<Integer, JsonObject> notes = new LinkedHashMap<>();
    /** the notes each user liked, by uid */
    private final Map<Integer, Set<Integer>> praises = new ConcurrentHashMap<>();
    /** error reports on questions: {fid, uid, courseId, sid, qid, fType, content, insertTime} */
    final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private int nextNid = 1;

    QuestionApi(final Server s) {
        // ---- chapters: the tree of a course (and sfid), each row with its own question count
        s.route("SectionInfo", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("isUsing", 0);
            data.addProperty("errMsg", "");
            data.add("basicList", tree(s, c.num("courseid"), c.num("sfid"), 0));
            return Server.ok(data);
        });
        // the user's progress per section: records of it (exNum) and its questions answered (exQNum)
        s.route("CourseCount", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray out = new JsonArray();
            for (int sid : ids(c.str("sidJson"))) {
                int exNum = 0;
                Set<Integer> done = new HashSet<>();
                for (JsonObject e : u.exams.values()) {
                    exNum += e.get("sid").getAsInt() == sid ? 1 : 0;
                    for (JsonElement a : e.getAsJsonArray("userExerList")) {
                        JsonObject q = question(s, a.getAsJsonObject().get("qid").getAsInt());
                        if (q != null && q.get("sid").getAsInt() == sid) {
                            done.add(q.get("qid").getAsInt());
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("sid", sid);
                o.addProperty("exNum", exNum);
                o.addProperty("exQNum", done.size());
                out.add(o);
            }
            return Server.ok(out);
        });

        // ---- questions
        s.route("BasicPage", c -> {
            JsonArray all = new JsonArray();
            for (JsonElement q : s.rows("questions", "sid", c.num("sid"))) {
                all.add(out(s, q.getAsJsonObject()));
            }
            return Server.ok(page(all, c.num("page"), c.num("pagesize")));
        });
        s.route("QuestionListBySids", c -> {
            List<Integer> sids = ids(c.str("sids"));
            JsonArray all = new JsonArray();
            for (JsonElement q : s.table("questions")) {
                if (sids.contains(q.getAsJsonObject().get("sid").getAsInt())) {
                    all.add(out(s, q.getAsJsonObject()));
                }
            }
            return Server.ok(page(all, c.num("page"), c.num("pagesize")));
        });
        // the questions of a comma list of qids, in its order
        s.route("QuestiontList", c -> {
            JsonArray out = new JsonArray();
            for (int qid : ids(c.str("qidList"))) {
                JsonObject q = question(s, qid);
                if (q != null) {
                    out.add(out(s, q));
                }
            }
            return Server.ok(out);
        });
        // pictures named in the questions' text, and the question videos' thumbnails
        s.route("QuestionImg", c -> {
            String name = c.rest.substring(c.rest.lastIndexOf('/') + 1).replaceAll("@.*$", "");
            if (!name.isEmpty() && (s.table("questions").toString().contains("\\\"" + name + "\\\"")
                    || s.table("questionVideos").toString().contains("/" + name + "\""))) {
                return new Server.Raw("image/png", png());
            }
            return null;
        });
        s.route("QuestionVideo", c -> {
            JsonObject v = s.row("questionVideos", "qvid", c.num("qvid"));
            return v == null ? Server.fail("视频不存在") : Server.ok(v);
        });

        // ---- exercise records
        // the user's unfinished record of a section, with its answers; eid 0 when there is none
        s.route("UserExamInfo", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject last = null;
            for (JsonObject e : u.exams.values()) {
                if (e.get("sid").getAsInt() == c.num("sid") && e.get("status").getAsInt() == 0) {
                    last = e;
                }
            }
            if (last == null) {
                last = new JsonObject();
                last.addProperty("eid", 0);
            }
            return Server.ok(last);
        });
        // a new record of a section. Data: its eid
        s.route("AddExercise", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject e = u.newExam(c.num("sid"), c.num("courserid"), 0, 1, c.str("title"), c.str("qidJson"));
            return Server.ok(String.valueOf(e.get("eid").getAsInt()));
        });
        // one answer; judged against the stored answer (typed questions are not judged); a wrong
        // one joins the mistakes. A later answer to the same question replaces it. Data: its eiid
        s.route("SaveAnswer", c -> {
            User u = c.user();
            JsonObject e = u == null ? null : u.exams.get(c.num("eid"));
            JsonObject q = question(s, c.num("qid"));
            if (e == null || q == null) {
                return Server.fail("没有找到该练习记录");
            }
            JsonObject a = answer(e, u.uid, c.num("qid"));
            int right = judge(s, q, c.str("uAnswer"));
            a.addProperty("uAnswer", c.str("uAnswer"));
            a.addProperty("answer", q.get("answer").getAsString());
            a.addProperty("isRight", right);
            a.addProperty("insertTime", Server.now());
            e.addProperty("nowQid", c.num("qid"));
            if (right == WRONG) {
                JsonObject m = new JsonObject();
                m.addProperty("qid", q.get("qid").getAsInt());
                m.addProperty("sid", q.get("sid").getAsInt());
                m.addProperty("courseId", q.get("courseId").getAsInt());
                m.addProperty("mAnswer", c.str("uAnswer"));
                m.addProperty("upTime", Server.now());
                userMap(mistakes, u.uid).put(q.get("qid").getAsInt(), m);
            }
            return Server.ok(String.valueOf(a.get("eiid").getAsInt()));
        });
        // hands in a record: counts and score follow from its answers
        s.route("SubmitExam", c -> {
            User u = c.user();
            JsonObject e = u == null ? null : u.exams.get(c.num("eid"));
            if (e == null) {
                return Server.fail("没有找到该练习记录");
            }
            return handIn(s, e, c);
        });
        // per question: the user's records that answered it (eNum), those wrong (mNum), the last
        // answer (uAnswer) and the kept mistake's answer (mAnswer)
        s.route("UserExamCount", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonArray out = new JsonArray();
            for (int qid : ids(c.str("qidJson"))) {
                JsonObject q = question(s, qid);
                if (q == null) {
                    continue;
                }
                int eNum = 0;
                int mNum = 0;
                String uAnswer = "";
                String upTime = "";
                for (JsonObject e : u.exams.values()) {
                    for (JsonElement el : e.getAsJsonArray("userExerList")) {
                        JsonObject a = el.getAsJsonObject();
                        if (a.get("qid").getAsInt() == qid) {
                            eNum++;
                            mNum += a.get("isRight").getAsInt() == WRONG ? 1 : 0;
                            uAnswer = a.get("uAnswer").getAsString();
                            upTime = a.get("insertTime").getAsString();
                        }
                    }
                }
                JsonObject m = userMap(mistakes, u.uid).get(qid);
                JsonObject o = new JsonObject();
                o.addProperty("upTime", upTime);
                o.addProperty("courserid", q.get("courseId").getAsInt());
                o.addProperty("sid", q.get("sid").getAsInt());
                o.addProperty("qid", qid);
                o.addProperty("mNum", mNum);
                o.addProperty("eNum", eNum);
                o.addProperty("mAnswer", m == null ? "" : m.get("mAnswer").getAsString());
                o.addProperty("uAnswer", uAnswer);
                out.add(o);
            }
            return Server.ok(out);
        });

        // ---- collections
        // the user's collected qids: of a comma list (qidList), or of a section's questions (sid)
        s.route("CollectList", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            List<Integer> qids = ids(c.str("qidList"));
            JsonArray out = new JsonArray();
            for (JsonObject col : userMap(collects, u.uid).values()) {
                int qid = col.get("qid").getAsInt();
                JsonObject q = question(s, qid);
                if (c.params.containsKey("qidList") ? qids.contains(qid) : q != null && q.get("sid").getAsInt() == c.num("sid")) {
                    out.add(qid);
                }
            }
            return Server.ok(out);
        });
        s.route("AddCollect", c -> {
            User u = c.user();
            JsonObject q = question(s, c.num("qid"));
            if (u == null || q == null) {
                return Server.fail("收藏失败");
            }
            JsonObject col = new JsonObject();
            col.addProperty("qid", c.num("qid"));
            col.addProperty("sid", q.get("sid").getAsInt());
            col.addProperty("courseId", q.get("courseId").getAsInt());
            col.addProperty("insertTime", Server.now());
            userMap(collects, u.uid).put(c.num("qid"), col);
            return Server.ok("");
        });
        s.route("RemoveCollect", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            userMap(collects, u.uid).remove(c.num("qid"));
            return Server.ok("");
        });
        // one page of the user's collected questions of a course, newest first
        s.route("AllCollectList", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(listPage(s, userMap(collects, u.uid), u, c));
        });

        // ---- mistakes
        s.route("MistakeList", c -> {
            User u = c.user();
            return u == null ? Server.fail("用户不存在") : Server.ok(listPage(s, userMap(mistakes, u.uid), u, c));
        });
        s.route("RemoveMistake", c -> {
            User u = c.user();
            if (u == null || userMap(mistakes, u.uid).remove(c.num("qid")) == null) {
                return Server.fail("该错题不存在");
            }
            return Server.ok("");
        });

        // ---- notes
        // the user's own note on a question; nid 0 when there is none
        s.route("UserNote", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("nid", 0);
            synchronized (notes) {
                for (JsonObject n : notes.values()) {
                    if (n.get("uid").getAsInt() == u.uid && n.get("qid").getAsInt() == c.num("qid")) {
                        mine = note(s, n);
                    }
                }
            }
            return Server.ok(mine);
        });
        // everyone's notes on a question (qid), or the user's own notes of a course; newest first
        s.route("NoteList", c -> {
            User u = c.user();
            JsonArray all = new JsonArray();
            synchronized (notes) {
                List<JsonObject> list = new ArrayList<>(notes.values());
                Collections.reverse(list);
                for (JsonObject n : list) {
                    if (c.num("qid") != 0 ? n.get("qid").getAsInt() == c.num("qid")
                            : u != null && n.get("uid").getAsInt() == u.uid && n.get("courseId").getAsInt() == c.num("courseid")) {
                        all.add(note(s, n));
                    }
                }
            }
            return Server.ok(page(all, c.num("page"), c.num("pagesize")));
        });
        s.route("AddNote", c -> {
            User u = c.user();
            JsonObject q = question(s, c.num("qid"));
            if (u == null || q == null) {
                return Server.fail("添加笔记失败");
            }
            JsonObject n = new JsonObject();
            synchronized (notes) {
                n.addProperty("nid", nextNid++);
                n.addProperty("qid", c.num("qid"));
                n.addProperty("uid", u.uid);
                n.addProperty("sid", q.get("sid").getAsInt());
                n.addProperty("courseId", q.get("courseId").getAsInt());
                n.addProperty("content", c.str("content"));
                n.addProperty("insertTime", Server.now());
                notes.put(n.get("nid").getAsInt(), n);
            }
            return Server.ok(String.valueOf(n.get("nid").getAsInt()));
        });
        s.route("UpdateNote", c -> {
            JsonObject n = ownNote(c);
            if (n == null) {
                return Server.fail("笔记不存在");
            }
            n.addProperty("content", c.str("content"));
            n.addProperty("insertTime", Server.now());
            return Server.ok("");
        });
        s.route("DeleteNote", c -> {
            JsonObject n = ownNote(c);
            if (n == null) {
                return Server.fail("笔记不存在");
            }
            synchronized (notes) {
                notes.remove(n.get("nid").getAsInt());
            }
            return Server.ok("");
        });
        // likes a note, or takes the like back
        s.route("PraiseNote", c -> {
            User u = c.user();
            if (u == null || !notes.containsKey(c.num("nid"))) {
                return Server.fail("笔记不存在");
            }
            Set<Integer> mine = praised(u.uid);
            if (!mine.remove(c.num("nid"))) {
                mine.add(c.num("nid"));
            }
            return Server.ok("");
        });
        s.route("PraiseList", c -> {
            User u = c.user();
            JsonArray out = new JsonArray();
            for (int nid : u == null ? Collections.<Integer>emptySet() : praised(u.uid)) {
                out.add(nid);
            }
            return Server.ok(out);
        });

        // ---- an error report on a question
        s.route("AddFeedback", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject f = new JsonObject();
            f.addProperty("fid", feedback.size() + 1);
            f.addProperty("uid", u.uid);
            f.addProperty("courseId", c.num("courseid"));
            f.addProperty("sid", c.num("sid"));
            f.addProperty("qid", c.num("qid"));
            f.addProperty("fType", c.num("fType"));
            f.addProperty("content", c.str("content"));
            f.addProperty("insertTime", Server.now());
            feedback.add(f);
            s.log("feedback " + f);
            return Server.ok("");
        });
    }

    /** The rows under a parent as Section1Bean…Section4Bean read them, children in basicList. */
    private static JsonArray tree(Server s, int courseId, int sfid, int parent) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.rows("sections", "courseId", courseId)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("sfid").getAsInt() == sfid && r.get("parentSid").getAsInt() == parent) {
                rows.add(r);
            }
        }
        rows.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject o = r.deepCopy();
            int sid = r.get("sid").getAsInt();
            o.addProperty("qCount", s.rows("questions", "sid", sid).size());
            // a section sold by a product stays locked here; the app unlocks it by its Permission table
            o.addProperty("isBuy", r.get("pid").getAsInt() != 0 ? 1 : 0);
            o.addProperty("exNum", 0);
            o.addProperty("exQNum", 0);
            o.add("basicList", tree(s, courseId, sfid, sid));
            out.add(o);
        }
        return out;
    }

    /** The record's answer to the question; a new row when it has none (a later answer replaces it). */
    static JsonObject answer(JsonObject e, int uid, int qid) {
        JsonArray answers = e.getAsJsonArray("userExerList");
        for (JsonElement old : answers) {
            if (old.getAsJsonObject().get("qid").getAsInt() == qid) {
                return old.getAsJsonObject();
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("eiid", e.get("eid").getAsInt() * 100 + answers.size() + 1);
        a.addProperty("eid", e.get("eid").getAsInt());
        a.addProperty("uid", uid);
        a.addProperty("qid", qid);
        answers.add(a);
        return a;
    }

    /** Hands in a record: status 1, and counts and score from its judged answers. */
    static JsonObject handIn(Server s, JsonObject e, Server.Call c) {
        int right = 0;
        int wrong = 0;
        double score = 0;
        JsonArray answers = e.getAsJsonArray("userExerList");
        for (JsonElement el : answers) {
            int r = el.getAsJsonObject().get("isRight").getAsInt();
            JsonObject q = question(s, el.getAsJsonObject().get("qid").getAsInt());
            right += r == RIGHT ? 1 : 0;
            wrong += r == WRONG ? 1 : 0;
            score += r == RIGHT && q != null ? q.get("score").getAsDouble() : 0;
        }
        e.addProperty("status", 1);
        e.addProperty("useTime", c.num("useTime"));
        e.addProperty("nowQid", c.num("nowQid"));
        e.addProperty("rightNum", right);
        e.addProperty("mistakeNum", wrong);
        e.addProperty("doCount", answers.size());
        e.addProperty("userScore", score);
        return Server.ok(String.valueOf(e.get("eid").getAsInt()));
    }

    private static JsonObject question(Server s, int qid) {
        return s.row("questions", "qid", qid);
    }

    /**
     * A question as QuestionBean reads it: with its type (typeTitle, showKey, gradeType) and how
     * many answers all users gave (answerNum) and got wrong (mistakeNum).
     */
    private static JsonObject out(Server s, JsonObject q) {
        JsonObject o = q.deepCopy();
        JsonObject type = s.row("questionTypes", "qtId", q.get("qtid").getAsInt());
        if (type != null) {
            o.addProperty("typeTitle", type.get("title").getAsString());
            o.addProperty("showKey", type.get("showKey").getAsInt());
            o.addProperty("gradeType", type.get("gradeType").getAsInt());
        }
        int answers = 0;
        int wrong = 0;
        for (User u : s.users.values()) {
            for (JsonObject e : u.exams.values()) {
                for (JsonElement el : e.getAsJsonArray("userExerList")) {
                    JsonObject a = el.getAsJsonObject();
                    if (a.get("qid").getAsInt() == q.get("qid").getAsInt()) {
                        answers++;
                        wrong += a.get("isRight").getAsInt() == WRONG ? 1 : 0;
                    }
                }
            }
        }
        o.addProperty("answerNum", answers);
        o.addProperty("mistakeNum", wrong);
        return o;
    }

    /** Right when the answer is the stored one; typed questions (showKey 0) are not judged. */
    private static int judge(Server s, JsonObject q, String answer) {
        JsonObject type = s.row("questionTypes", "qtId", q.get("qtid").getAsInt());
        if (type != null && type.get("showKey").getAsInt() == 0) {
            return IGNORE;
        }
        return q.get("answer").getAsString().equals(answer) ? RIGHT : WRONG;
    }

    /**
     * One page of collected or wrong questions of the course (and of sid, when not 0), newest
     * first, as CollectQuestionBean and MistakeQuestionBean read them.
     */
    private static JsonObject listPage(Server s, Map<Integer, JsonObject> kept, User u, Server.Call c) {
        List<JsonObject> rows = new ArrayList<>(kept.values());
        Collections.reverse(rows);
        JsonArray all = new JsonArray();
        for (JsonObject k : rows) {
            JsonObject q = question(s, k.get("qid").getAsInt());
            if (q == null || q.get("courseId").getAsInt() != c.num("courseid")
                    || c.num("sid") != 0 && q.get("sid").getAsInt() != c.num("sid")) {
                continue;
            }
            JsonObject o = out(s, q);
            o.addProperty("userAnswer", k.has("mAnswer") ? k.get("mAnswer").getAsString() : "");
            all.add(o);
        }
        return page(all, c.num("page"), c.num("pagesize"));
    }

    /** A note as NoteBean reads it: with its writer and how many users like it. */
    private JsonObject note(Server s, JsonObject n) {
        JsonObject o = n.deepCopy();
        User writer = s.users.get(n.get("uid").getAsInt());
        int likes = 0;
        for (Set<Integer> liked : praises.values()) {
            likes += liked.contains(n.get("nid").getAsInt()) ? 1 : 0;
        }
        o.addProperty("nickName", writer == null ? "" : writer.nickName);
        o.addProperty("portrait", writer == null ? "" : writer.portrait);
        o.addProperty("praise", likes);
        return o;
    }

    private JsonObject ownNote(Server.Call c) {
        User u = c.user();
        JsonObject n = notes.get(c.num("nid"));
        return u == null || n == null || n.get("uid").getAsInt() != u.uid ? null : n;
    }

    private Set<Integer> praised(int uid) {
        return praises.computeIfAbsent(uid, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    private static Map<Integer, JsonObject> userMap(Map<Integer, Map<Integer, JsonObject>> all, int uid) {
        return all.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The numbers of a comma list such as "12,15," */
    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String p : list.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(Integer.parseInt(p.trim()));
            }
        }
        return out;
    }

    /** One page of a list (Server.page), 50 rows unless asked. */
    private static JsonObject page(JsonArray all, int page, int size) {
        return Server.page(all, page, size <= 0 ? 50 : size);
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
