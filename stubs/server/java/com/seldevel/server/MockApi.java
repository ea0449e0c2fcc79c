package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Mock exam paths: contests, sign-up, subjects, timed attempts, scores, rankings.
 * <p>
 * Contests ({@code mockContests}: emkid, examId, title, intro, imgurl, and either fixed
 * {@code stime}/{@code etime} or {@code startHours}/{@code endHours} counted from the server's
 * start) have subjects ({@code mockSubjects}: emkiId, emkid, courserId, courserTitle, sid,
 * examTime in minutes) with their papers ({@code mockQuestions} by emkiId); {@code mockInfo} holds
 * each exam's description, award and config. An attempt is one of the user's exercise records
 * ({@link User#exams}, hcType 7) with its emkid, emkiid and nickname; its submitted score is what
 * the scores and the ranking read.
 */
class MockApi {
    private static final int MKDS = 7;
    private final Server s;
    /** start and end of each contest ("yyyy-MM-dd HH:mm:ss"), by emkid */
    private final JsonObject times = new JsonObject();

    MockApi(final Server s) {
        this.s = s;
        long now = System.currentTimeMillis();
        for (JsonElement e : s.table("mockContests")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("stime", c.has("stime") ? c.get("stime").getAsString()
                    : format(now + c.get("startHours").getAsLong() * 3600000L));
            t.addProperty("etime", c.has("etime") ? c.get("etime").getAsString()
                    : format(now + c.get("endHours").getAsLong() * 3600000L));
            times.add(c.get("emkid").getAsString(), t);
        }

        // description, award, banner and config (JSON text) of the chosen exam's contests
        s.route("MkDetail_Mksm", c -> {
            JsonObject info = s.row("mockInfo", "examId", c.examId());
            return Server.ok(info == null ? new JsonObject() : info);
        });
        // the exam's current contest: the earliest one not yet ended (none: no title)
        s.route("MkDetail_Ljbm", c -> {
            List<JsonObject> open = contests(c.examId(), false);
            return Server.ok(open.isEmpty() ? new JsonObject() : detail(open.get(0), c.user()));
        });
        s.route("MkDetail", c -> {
            JsonObject contest = s.row("mockContests", "emkid", c.num("emkid"));
            return contest == null ? Server.fail("模考不存在") : Server.ok(detail(contest, c.user()));
        });
        // past 0: contests not yet ended, soonest first; past 1: ended ones, newest first
        s.route("MkList", c -> {
            boolean past = c.num("past") == 1;
            List<JsonObject> list = contests(c.examId(), past);
            JsonArray out = new JsonArray();
            for (JsonObject contest : list) {
                JsonObject o = detail(contest, null);
                o.addProperty("isdefault", !past && contest == list.get(0) ? 1 : 0);
                out.add(o);
            }
            return Server.ok(out);
        });
        // one row per subject of the contest with the user's submitted score (eid 0: not taken)
        s.route("GetUserScore", c -> {
            User u = c.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.rows("mockSubjects", "emkid", c.num("emkid"))) {
                JsonObject subject = e.getAsJsonObject();
                JsonObject exam = u == null ? null : submitted(u, subject.get("emkiId").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("eid", exam == null ? 0 : exam.get("eid").getAsInt());
                row.addProperty("emksid", exam == null ? 0 : exam.get("eid").getAsInt());
                row.addProperty("uid", u == null ? 0 : u.uid);
                row.addProperty("nickname", exam == null ? "" : exam.get("nickname").getAsString());
                row.addProperty("emkid", subject.get("emkid").getAsInt());
                row.addProperty("emkiid", subject.get("emkiId").getAsInt());
                row.addProperty("sid", subject.get("sid").getAsInt());
                row.addProperty("courserId", subject.get("courserId").getAsInt());
                row.add("courserTitle", subject.get("courserTitle"));
                row.addProperty("ecount", questions(subject.get("emkiId").getAsInt()).size());
                row.addProperty("rightNum", exam == null ? 0 : exam.get("rightNum").getAsInt());
                row.addProperty("mistakeNum", exam == null ? 0 : exam.get("mistakeNum").getAsInt());
                row.addProperty("useTime", exam == null ? 0 : exam.get("useTime").getAsInt());
                row.addProperty("score", exam == null ? "0" : exam.get("userScore").getAsString());
                out.add(row);
            }
            return Server.ok(out);
        });
        // the subject's paper
        s.route("GetMockQuestion", c -> {
            JsonObject subject = s.row("mockSubjects", "emkiId", c.num("emkiid"));
            if (subject == null) {
                return Server.fail("试卷不存在");
            }
            JsonObject o = new JsonObject();
            o.add("courseTitle", subject.get("courserTitle"));
            o.add("courseid", subject.get("courserId"));
            o.add("examTime", subject.get("examTime"));
            o.add("quesList", questions(subject.get("emkiId").getAsInt()));
            return Server.ok(o);
        });
        // a new attempt; its eid is the answer
        s.route("AddExercise_Wrmk", c -> {
            User u = c.user();
            if (u == null) {
                return Server.fail("用户不存在");
            }
            JsonObject exam = u.newExam(c.num("sid"), c.num("courserid"), MKDS, 0, c.str("title"), c.str("qidJson"));
            exam.addProperty("emkid", c.num("emkid"));
            exam.addProperty("emkiid", c.num("emkiid"));
            exam.addProperty("nickname", c.str("nickname"));
            return Server.ok(exam.get("eid").getAsString());
        });
        // one answer of an attempt (eiid 0: a new one); the answer is its eiid
        s.route("SaveAnswer_Wrmk", c -> {
            JsonObject exam = exam(c);
            if (exam == null) {
                return Server.fail("考试不存在");
            }
            JsonArray answers = exam.getAsJsonArray("userExerList");
            JsonObject a = null;
            for (JsonElement e : answers) {
                if (e.getAsJsonObject().get("qid").getAsInt() == c.num("qid")) {
                    a = e.getAsJsonObject();
                }
            }
            if (a == null) {
                a = new JsonObject();
                a.addProperty("eiid", exam.get("eid").getAsInt() * 100 + answers.size() + 1);
                a.add("eid", exam.get("eid"));
                a.add("uid", exam.get("uid"));
                a.addProperty("qid", c.num("qid"));
                answers.add(a);
            }
            a.addProperty("uAnswer", c.str("uAnswer"));
            a.addProperty("answer", c.str("answer"));
            a.addProperty("isRight", c.num("isRight"));
            a.addProperty("insertTime", format(System.currentTimeMillis()));
            return Server.ok(a.get("eiid").getAsString());
        });
        // hands the attempt in with the score the app counted
        s.route("SubmitExam_Wrmk", c -> {
            JsonObject exam = exam(c);
            if (exam == null) {
                return Server.fail("考试不存在");
            }
            exam.addProperty("status", 1);
            exam.addProperty("useTime", c.num("useTime"));
            exam.addProperty("rightNum", c.num("rightNum"));
            exam.addProperty("mistakeNum", c.num("mistakeNum"));
            exam.addProperty("userScore", Double.parseDouble(c.str("userScore")));
            exam.addProperty("doCount", c.num("doCount"));
            exam.addProperty("nowQid", c.num("nowQid"));
            return Server.ok("");
        });
        // the attempt with its answers, for the review
        s.route("WrmkUserExamInfo", c -> {
            JsonObject exam = exam(c);
            return exam == null ? Server.fail("考试不存在") : Server.ok(exam);
        });
        // retake: the submitted attempt no longer counts, so the subject can be sat again
        s.route("SqckReq", c -> {
            JsonObject exam = exam(c);
            if (exam == null) {
                return Server.fail("考试不存在");
            }
            exam.addProperty("retaken", 1);
            return Server.ok("");
        });
        // the contest's ranking: each user's submitted subject scores summed, best first, then faster
        s.route("MkPhb", c -> {
            JsonArray subjects = s.rows("mockSubjects", "emkid", c.num("emkid"));
            List<JsonObject> ranks = new ArrayList<>();
            for (User u : s.users.values()) {
                JsonArray single = new JsonArray();
                double score = 0;
                int time = 0;
                String nickname = u.nickName;
                for (JsonElement e : subjects) {
                    JsonObject exam = submitted(u, e.getAsJsonObject().get("emkiId").getAsInt());
                    if (exam != null) {
                        JsonObject one = new JsonObject();
                        one.add("courserTitle", e.getAsJsonObject().get("courserTitle"));
                        one.addProperty("score", exam.get("userScore").getAsString());
                        single.add(one);
                        score += exam.get("userScore").getAsDouble();
                        time += exam.get("useTime").getAsInt();
                        nickname = exam.get("nickname").getAsString();
                    }
                }
                if (single.size() > 0) {
                    JsonObject r = new JsonObject();
                    r.addProperty("nickname", nickname);
                    r.addProperty("scoreCount", String.valueOf(score));
                    r.addProperty("timeCount", time);
                    r.add("SingleList", single);
                    ranks.add(r);
                }
            }
            ranks.sort((a, b) -> {
                int byScore = Double.compare(b.get("scoreCount").getAsDouble(), a.get("scoreCount").getAsDouble());
                return byScore != 0 ? byScore : Integer.compare(a.get("timeCount").getAsInt(), b.get("timeCount").getAsInt());
            });
            JsonArray out = new JsonArray();
            ranks.forEach(out::add);
            return Server.ok(out);
        });
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private String time(JsonObject contest, String name) {
        return times.getAsJsonObject(contest.get("emkid").getAsString()).get(name).getAsString();
    }

    /** The exam's contests that have ended (past) or not, soonest first (ended: newest first). */
    private List<JsonObject> contests(int examId, boolean past) {
        String now = format(System.currentTimeMillis());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.rows("mockContests", "examId", examId)) {
            if (time(e.getAsJsonObject(), "etime").compareTo(now) < 0 == past) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> past ? time(b, "stime").compareTo(time(a, "stime")) : time(a, "stime").compareTo(time(b, "stime")));
        return out;
    }

    /** A contest with its times, year and subjects (eid: the user's submitted attempt, if any). */
    private JsonObject detail(JsonObject contest, User u) throws Exception {
        JsonObject o = new JsonObject();
        o.add("emkid", contest.get("emkid"));
        o.add("title", contest.get("title"));
        o.add("intro", contest.get("intro"));
        o.add("imgurl", contest.get("imgurl"));
        o.addProperty("stime", time(contest, "stime"));
        o.addProperty("etime", time(contest, "etime"));
        Calendar start = Calendar.getInstance();
        start.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time(contest, "stime")));
        o.addProperty("year", start.get(Calendar.YEAR));
        JsonArray basic = new JsonArray();
        for (JsonElement e : s.rows("mockSubjects", "emkid", contest.get("emkid").getAsInt())) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject exam = u == null ? null : submitted(u, item.get("emkiId").getAsInt());
            item.addProperty("eid", exam == null ? 0 : exam.get("eid").getAsInt());
            basic.add(item);
        }
        o.add("basicList", basic);
        return o;
    }

    private JsonArray questions(int emkiId) {
        return s.rows("mockQuestions", "emkiId", emkiId);
    }

    /** The user's newest submitted attempt at the subject that still counts; null if none. */
    private static JsonObject submitted(User u, int emkiId) {
        JsonObject found = null;
        synchronized (u) {
            for (JsonObject e : u.exams.values()) {
                if (e.get("hcType").getAsInt() == MKDS && e.get("emkiid").getAsInt() == emkiId
                        && e.get("status").getAsInt() == 1 && !e.has("retaken")) {
                    found = e;
                }
            }
        }
        return found;
    }

    /** The caller's attempt named by the "eid" parameter; null if there is none. */
    private static JsonObject exam(Server.Call c) {
        User u = c.user();
        return u == null ? null : u.exams.get(c.num("eid"));
    }
}
