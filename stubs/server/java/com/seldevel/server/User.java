package com.seldevel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An account of the server stand-in, kept in memory. Field names are the JSON names the app's
 * beans read (UserLoginBean, UserExtendInfoBean).
 */
public class User {
    public int uid;
    public String phone;
    /** md5 as the app sends it */
    public transient String password;
    public String nickName;
    public String portrait = "";
    public int grade = 1;
    public String token;
    public int sexType;
    public String name = "";
    public String province = "";
    public String city = "";
    public String address = "";
    /** points: changed only through {@link #points}, which logs each change */
    public double sum;
    /**
     * the user's points changes, oldest first: {ugid, eiid, uid, type (1 gained, 2 spent), nowNum,
     * changeNum, surplusNum, explain, insertName, insertTime, remark, source, courseid}, as Get_SpendLog reports them
     */
    public final transient JsonArray pointsLog = new JsonArray();
    /** WeChat account bound to this one (null: none) */
    public transient String unionid;
    /** what the user bought or unlocked: {courseid, appType} rows, as UserPermissions reports them */
    public final transient JsonArray permissions = new JsonArray();
    /**
     * the coupons the user holds, oldest first: {ciid, cdkey (a row of the "coupons" table), state
     * (0 unused, 1 used)}; redeeming a code (BindingCoupon) or claiming one adds here
     */
    public final transient JsonArray coupons = new JsonArray();
    /**
     * what the user studied, newest last: {tpid (1 exercises, 2 lessons), title, slOver, doCount,
     * allCount, jsonInfo}, as StudyLog reports them; the paths that record exercises and lessons add here
     */
    public final transient JsonArray studyLog = new JsonArray();
    /**
     * the user's exercise records by eid, oldest first (chapters, random papers, smart sets, mock
     * exams): {eid, sid, courseId, hcType, isRepeat, title, qidJson, qCount, status (0 unfinished,
     * 1 submitted), useTime, rightNum, mistakeNum, userScore, doCount, nowQid, insertTime,
     * userExerList: [{eiid, eid, uid, qid, uAnswer, answer, isRight, insertTime}]}, the names
     * UserExamInfoBean and HistoryBean read; the paths that start, answer, save and submit add here
     */
    public final transient Map<Integer, JsonObject> exams = new LinkedHashMap<>();

    /** Changes the points by change (less than 0: spent) and logs it in {@link #pointsLog}. */
    public synchronized void points(int change, String explain, int examId, int source, int courseId) {
        JsonObject log = new JsonObject();
        log.addProperty("ugid", uid * 1000 + pointsLog.size() + 1);
        log.addProperty("eiid", examId);
        log.addProperty("uid", uid);
        log.addProperty("type", change < 0 ? 2 : 1);
        log.addProperty("nowNum", (int) sum);
        log.addProperty("changeNum", change);
        sum += change;
        log.addProperty("surplusNum", (int) sum);
        log.addProperty("explain", explain);
        log.addProperty("insertName", nickName);
        log.addProperty("insertTime", Server.now());
        log.addProperty("remark", "");
        log.addProperty("source", source);
        log.addProperty("courseid", courseId);
        pointsLog.add(log);
    }

    /** A new exercise record in {@link #exams}: nothing answered yet; eid is uid * 1000 + its number. */
    public synchronized JsonObject newExam(int sid, int courseId, int hcType, int isRepeat, String title, String qidJson) {
        JsonObject e = new JsonObject();
        int eid = uid * 1000 + exams.size() + 1;
        e.addProperty("eid", eid);
        e.addProperty("uid", uid);
        e.addProperty("sid", sid);
        e.addProperty("courseId", courseId);
        e.addProperty("hcType", hcType);
        e.addProperty("isRepeat", isRepeat);
        e.addProperty("title", title);
        e.addProperty("qidJson", qidJson);
        int count = 0;
        for (String q : qidJson.split(",")) {
            count += q.trim().isEmpty() ? 0 : 1;
        }
        e.addProperty("qCount", count);
        e.addProperty("status", 0);
        e.addProperty("useTime", 0);
        e.addProperty("rightNum", 0);
        e.addProperty("mistakeNum", 0);
        e.addProperty("userScore", 0);
        e.addProperty("doCount", 0);
        e.addProperty("nowQid", 0);
        e.addProperty("insertTime", Server.now());
        e.add("userExerList", new JsonArray());
        exams.put(eid, e);
        return e;
    }
}
