/*
 * Walks the mock-exam features end to end in Robolectric against the test server: contest sign-up,
 * the arrangement and past-contest lists, the subject list, a timed paper, results and review, and
 * the ranking. Most tests begin with contestPage(), which logs in from the question-bank tile and
 * keeps the home screen and contest page in static fields. Server state is usually prepared
 * through sit(), which posts the same add-exercise and submit calls the app makes, so a subject
 * appears as already taken. post() sends form requests straight to the server and fails the test
 * unless Status is 0. answer() and rank() read results back from the server's user record and from
 * the ranking's views.
 */
package com.seldevel.mock;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.mock.Walk.clickInDialog;
import static com.seldevel.mock.Walk.dialogText;
import static com.seldevel.mock.Walk.inRow;
import static com.seldevel.mock.Walk.rowOf;
import static com.seldevel.mock.Walk.texts;
import static com.seldevel.mock.Walk.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.server.User;
import com.seldevel.video.VideoListActivity;
import com.seldevel.wrmk.ExerciseActivity_Wrmk;
import com.seldevel.wrmk.Lnmk_Activity;
import com.seldevel.wrmk.MkExam_Result_Activity;
import com.seldevel.wrmk.Mkap_Activity;
import com.seldevel.wrmk.Mkds_Activity;
import com.seldevel.wrmk.Mksm_Activity;
import com.seldevel.wrmk.Phb_Activity;
import com.seldevel.wrmk.Phb_List_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Mock exam jobs, each from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MockExamTest {
    /** the home screen after the login, and the contest page opened from it */
    private static IndexActivity home;
    /**
     * Set by every contestPage() call; the retake test uses it to reopen the subjects from the
     * same contest page afterwards.
     */
    private static Mkds_Activity contest;

    @Test
    public void contestPageSignsUpBeforeTheStart() throws Exception {
        Mkds_Activity mkds = contestPage("中级会计职称", "中级会计实务", "13910000001");
        // The contest detail arrives asynchronously, so the label is polled until it reads 报名
        // rather than read at once.
        waitFor(() -> "报名".equals(TestApp.text(mkds, R.id.tv_start_exam)));
        assertEquals("第一次万人模考", TestApp.text(mkds, R.id.tv_wrmk_title));
        // (the description comes in its own answer)
        waitFor(() -> TestApp.text(mkds, R.id.tv_mksm_show).contains("规定时间内完成作答"));
        assertEquals("模考说明", TestApp.text(mkds, R.id.tv_mksm_show_header));
        TestApp.click(mkds, R.id.tv_start_exam);
        assertEquals("已报名", TestApp.text(mkds, R.id.tv_start_exam));
        // The expected dialog text is built from the server's own MkDetail answer for contest 6:
        // stime is parsed with seconds and reformatted without them, so it matches the
        // minute-precision date the app shows.
        String stime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(post("MkDetail", "emkid", 6).getAsJsonObject("Data").get("stime").getAsString()));
        assertNotNull(dialogText("请于" + stime + "准时参加考试"));
        // the sign-up is kept: the page opened again shows it
        clickText(home, "万人模考");
        Mkds_Activity again = next(home, Mkds_Activity.class);
        waitFor(() -> "已报名".equals(TestApp.text(again, R.id.tv_start_exam)));
    }

    @Test
    public void arrangementAndPastMocksByYear() throws Exception {
        Mkds_Activity mkds = contestPage("初级会计职称", "经济法基础", "13910000002");
        TestApp.click(mkds, R.id.rel_start);
        Mkap_Activity mkap = next(mkds, Mkap_Activity.class);
        waitFor(() -> rowOf(mkap, "第二次万人模考") != null);
        // The first contest has started and offers 开始考试; the second has not and offers sign-up,
        // and that sign-up flips its label in place.
        assertEquals("开始考试", inRow(mkap, "第一次万人模考", R.id.tv_start_exam));
        View upcoming = rowOf(mkap, "第二次万人模考").findViewById(R.id.tv_start_exam);
        assertEquals("报名", ((TextView) upcoming).getText().toString());
        upcoming.performClick();
        assertEquals("已报名", ((TextView) upcoming).getText().toString());
        rowOf(mkap, "第一次万人模考").findViewById(R.id.tv_start_exam).performClick();
        Intent subjects = shadowOf(mkap).getNextStartedActivity();
        assertEquals(Mksm_Activity.class.getName(), subjects.getComponent().getClassName());
        // Starting the first contest opens its subject list with emkid 1.
        assertEquals(1, subjects.getIntExtra("emkid", 0));

        TestApp.click(mkap, R.id.textView_right);
        Lnmk_Activity lnmk = next(mkap, Lnmk_Activity.class);
        // the year headers expand themselves; ended contests are grouped under their year
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> find(lnmk.getWindow().getDecorView(), "首届万人模考") != null);
        // texts() collects year headers and contest titles in screen order, so this one string
        // proves both the grouping and the order: newer year first, and each year's contests
        // listed under it, newer first.
        assertEquals("[2023万人模考大赛, 第二次万人模考, 第一次万人模考, 2022万人模考大赛, 首届万人模考]",
                texts(lnmk.findViewById(R.id.recy_phb), R.id.m_course_year_title, R.id.tv_title).toString());
    }

    @Test
    public void subjectsOfferStartOrScore() throws Exception {
        User user = user("13910000003");
        // Recording a finished attempt for subject 12 before the app opens makes that row offer
        // 查看成绩, while the untaken subject still offers 开始考试.
        sit(user, 12, 1.5, 1, 1);
        Mksm_Activity mksm = subjects("初级会计职称", "经济法基础", user);
        View taken = rowOf(mksm, "经济法基础").findViewById(R.id.tv_start);
        assertEquals("查看成绩", ((TextView) taken).getText().toString());
        View open = rowOf(mksm, "初级会计实务").findViewById(R.id.tv_start);
        assertEquals("开始考试", ((TextView) open).getText().toString());
        taken.performClick();
        Intent result = shadowOf(mksm).getNextStartedActivity();
        assertEquals(MkExam_Result_Activity.class.getName(), result.getComponent().getClassName());
        assertEquals(12, result.getIntExtra("emkiId", 0));
        open.performClick();
        Intent exam = shadowOf(mksm).getNextStartedActivity();
        assertEquals(ExerciseActivity_Wrmk.class.getName(), exam.getComponent().getClassName());
        // The taken row opens its result with emkiId 12; the open row passes the subject as JSON,
        // so only a substring of the bundle is checked.
        assertTrue(exam.getStringExtra("MkdsExerciseBundle_Bean").contains("\"emkiId\":11"));
    }

    @Test
    public void sitATimedMockAndHandItIn() throws Exception {
        User user = user("13910000004");
        Mksm_Activity mksm = subjects("初级会计职称", "经济法基础", user);
        rowOf(mksm, "经济法基础").findViewById(R.id.tv_start).performClick();
        ExerciseActivity_Wrmk exam = next(mksm, ExerciseActivity_Wrmk.class);
        // The paper's timer starts at one hour.
        waitFor(() -> "01:00:00".equals(TestApp.text(exam, R.id.textView_time)));
        clickText(exam, "主体");   // wrong: the answer is 形式
        // Each tap saves the answer to the server straight away; the stored value is the option's
        // number ("1"), not its text.
        waitFor(() -> answer(user, 9121) != null);
        assertEquals("1", answer(user, 9121));
        // One second is idled here, so the timer reads 00:59:59 after the second answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickText(exam, "10日");   // right
        waitFor(() -> answer(user, 9122) != null);
        assertEquals("00:59:59", TestApp.text(exam, R.id.textView_time));
        // back asks to hand in; cancel goes on with the paper
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNotNull(dialogText("确定要交卷吗？"));
        clickInDialog("取消");
        // the time runs out: the app asks to hand in
        for (int i = 0; i < 70 && !"00:00:00".equals(TestApp.text(exam, R.id.textView_time)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        assertNotNull(dialogText("考试时间已结束，请交卷"));
        clickInDialog("交卷");
        MkExam_Result_Activity result = next(exam, MkExam_Result_Activity.class);
        waitFor(() -> rowOf(result, "经济法基础") != null);
        // One right and one wrong answer give a score of 2.0 and a right count of 1/2.
        assertEquals("2.0", inRow(result, "经济法基础", R.id.tv_myscore));
        assertEquals("1/2", inRow(result, "经济法基础", R.id.tv_showright));
    }

    @Test
    public void resultBeforeReleaseSharesAndRetakes() throws Exception {
        User user = user("13910000005");
        // Subject 11 already has an attempt, so its row opens the result screen instead of a new
        // paper.
        sit(user, 11, 2, 1, 1);
        Mksm_Activity mksm = subjects("初级会计职称", "经济法基础", user);
        rowOf(mksm, "初级会计实务").findViewById(R.id.tv_start).performClick();
        MkExam_Result_Activity result = next(mksm, MkExam_Result_Activity.class);
        waitFor(() -> rowOf(result, "初级会计实务") != null);
        View row = rowOf(result, "初级会计实务");
        assertEquals("50", inRow(result, "初级会计实务", R.id.textView_score));
        // The subject never sat shows a dash instead of a score.
        assertEquals("—", inRow(result, "经济法基础", R.id.tv_myscore));
        waitFor(() -> result.findViewById(R.id.ad_viewpager_frag2).getVisibility() == View.VISIBLE);
        // answers are released the day after the start, at 10:00
        row.findViewById(R.id.textView_all).performClick();
        assertNotNull(dialogText("答案公布时间："));
        // share: the share board of the stand-in closes without a choice
        TestApp.click(result, R.id.textView_right);
        TestApp.waitForToast("分享取消");
        // retake: the score no longer counts and a new attempt starts
        row.findViewById(R.id.tv_sqck).performClick();
        next(result, ExerciseActivity_Wrmk.class);
        waitFor(() -> user.exams.size() == 2);
        TestApp.click(contest, R.id.tv_start_exam);
        Mksm_Activity again = next(contest, Mksm_Activity.class);
        waitFor(() -> rowOf(again, "初级会计实务") != null);
        assertEquals("开始考试", inRow(again, "初级会计实务", R.id.tv_start));
    }

    @Test
    public void resultAfterReleaseOffersTextReviewAndVideos() throws Exception {
        User user = user("13910000006");
        int eid = sit(user, 71, 2, 1, 1);
        // An answer "3" to question 9712 is saved directly into the returned attempt so the text
        // review has an answer to show; it is expected to appear as C.
        post("SaveAnswer_Wrmk", "uid", user.uid, "eid", eid, "eiid", 0, "qid", 9712, "uAnswer", "3", "answer", "3", "isRight", 1);
        Mksm_Activity mksm = subjects("注册会计师", null, user);
        rowOf(mksm, "会计").findViewById(R.id.tv_start).performClick();
        MkExam_Result_Activity result = next(mksm, MkExam_Result_Activity.class);
        waitFor(() -> rowOf(result, "会计") != null);
        rowOf(result, "会计").findViewById(R.id.textView_all).performClick();
        // The dialog's video option opens the video list for course 1031; its text option opens
        // the paper in review mode.
        clickInDialog(R.id.view_msjt);
        Intent videos = shadowOf(result).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(1031, videos.getIntExtra("currentCourseId", 0));
        rowOf(result, "会计").findViewById(R.id.textView_all).performClick();
        clickInDialog(R.id.view_wzjx);
        ExerciseActivity_Wrmk review = next(result, ExerciseActivity_Wrmk.class);
        // the text review shows the paper with the user's own answers, no timer
        waitFor(() -> review.findViewById(R.id.viewPager_question).findViewWithTag("mine_answer1") != null);
        assertEquals("C", ((TextView) review.findViewById(R.id.viewPager_question).findViewWithTag("mine_answer1")).getText().toString());
        // The review hides the timer and, on back, asks whether to leave the analysis instead of
        // asking to hand in.
        assertEquals(View.GONE, review.findViewById(R.id.lin_time).getVisibility());
        review.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNotNull(dialogText("是否要退出解析界面？"));
    }

    @Test
    public void rankingFollowsSubmittedScores() throws Exception {
        User viewer = user("13910000007");
        User first = user("13910000071");
        User second = user("13910000072");
        sit(first, 71, 2, 1, 1);
        Mkds_Activity mkds = contestPage("注册会计师", null, viewer.phone);
        TestApp.click(mkds, R.id.textView_right);
        Phb_List_Activity list = next(mkds, Phb_List_Activity.class);
        waitFor(() -> rowOf(list, "第一次万人模考") != null);
        rowOf(list, "第一次万人模考").findViewById(R.id.tv_phb).performClick();
        Phb_Activity ranking = next(list, Phb_Activity.class);
        waitFor(() -> rank(ranking, first) >= 0);
        // Only a user with a submitted score appears, so the second user is absent until he sits.
        assertEquals(-1, rank(ranking, second));
        sit(second, 71, 4, 2, 0);
        // The second user's two subjects score 4 and 2, a total of 6.0 against the first user's 2,
        // so he ranks above.
        sit(second, 72, 2, 1, 1);
        // The ranking is reopened from the same list screen, so it is fetched again with the new
        // scores.
        rowOf(list, "第一次万人模考").findViewById(R.id.tv_phb).performClick();
        Phb_Activity after = next(list, Phb_Activity.class);
        waitFor(() -> rank(after, second) >= 0);
        assertTrue(rank(after, second) < rank(after, first));
        assertEquals("总分:6.0分", inRow(after, "学员:" + second.nickName, R.id.tv_scoresum));
    }

    // ---- helpers ----

    /** The mock tile of the question-bank tab asks for a login, then opens the contest page. */
    private static Mkds_Activity contestPage(String exam, String subject, String phone) throws Exception {
        IndexActivity guest = TestApp.firstRun(exam, subject);
        TestApp.click(guest, R.id.LinearLayout_title2);
        clickText(guest, "万人模考");
        // A guest tap on the tile only prompts the login; after login, home is replaced and the
        // tile is tapped again to reach the contest page.
        home = Walk.login(guest, phone);
        TestApp.click(home, R.id.LinearLayout_title2);
        clickText(home, "万人模考");
        return contest = next(home, Mkds_Activity.class);
    }

    /** The contest page's 开始考试 opens the subjects of the exam's current contest. */
    private static Mksm_Activity subjects(String exam, String subject, User user) throws Exception {
        Mkds_Activity mkds = contestPage(exam, subject, user.phone);
        // 开始考试 shows only once the contest has started and its detail has loaded, so the test
        // waits for it before tapping.
        waitFor(() -> "开始考试".equals(TestApp.text(mkds, R.id.tv_start_exam)));
        TestApp.click(mkds, R.id.tv_start_exam);
        Mksm_Activity mksm = next(mkds, Mksm_Activity.class);
        // Either label counts as loaded, because one subject may already be taken and another
        // still open.
        waitFor(() -> rowOf(mksm, "开始考试") != null || rowOf(mksm, "查看成绩") != null);
        return mksm;
    }

    /** What the app sends when the user sits a subject (the path the timed-mock test walks). */
    private static int sit(User u, int emkiId, double score, int right, int wrong) throws Exception {
        // The subject's row in the server's mockSubjects table supplies the contest id, the sid
        // and the course fields the app sends.
        JsonObject subject = TestApp.server().row("mockSubjects", "emkiId", emkiId);
        // AddExercise_Wrmk returns the new attempt id as a string in Data.
        String eid = post("AddExercise_Wrmk", "uid", u.uid, "emkid", subject.get("emkid"), "emkiid", emkiId,
                "sid", subject.get("sid"), "courserid", subject.get("courserId"), "title", subject.get("courserTitle"),
                "qidJson", "", "nickname", u.nickName).get("Data").getAsString();
        // The submission carries a fixed use time of 600 and a done count of right plus wrong; for
        // example, sit(second, 71, 4, 2, 0) sends doCount 2.
        post("SubmitExam_Wrmk", "uid", u.uid, "eid", eid, "emkid", subject.get("emkid"), "emkiid", emkiId,
                "useTime", 600, "rightNum", right, "mistakeNum", wrong, "userScore", score, "doCount", right + wrong);
        return Integer.parseInt(eid);
    }

    private static JsonObject post(String path, Object... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Parameters alternate between name and value, so the array must have an even length.
        for (int i = 0; i < params.length; i += 2) {
            Object v = params[i + 1];
            // JsonElement values go through getAsString, so a JSON string is sent without the
            // quotes that String.valueOf would keep.
            form.add((String) params[i], v instanceof JsonElement ? ((JsonElement) v).getAsString() : String.valueOf(v));
        }
        Request request = new Request.Builder().url(TestApp.server().url() + "/" + path).post(form.build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            // Any answer with a Status other than 0 fails the test here, so the callers can trust
            // Data.
            assertEquals(0, o.get("Status").getAsInt());
            return o;
        }
    }

    /** The user's saved answer to the question in their newest attempt; null if none. */
    private static String answer(User u, int qid) {
        // The loop keeps the last value the map yields, which is taken to be the newest attempt.
        JsonObject last = null;
        for (JsonObject e : u.exams.values()) {
            last = e;
        }
        for (JsonElement a : last.getAsJsonArray("userExerList")) {
            if (a.getAsJsonObject().get("qid").getAsInt() == qid) {
                return a.getAsJsonObject().get("uAnswer").getAsString();
            }
        }
        return null;
    }

    /** The row of the user in the ranking, from the top; -1 if absent. */
    private static int rank(Phb_Activity ranking, User u) {
        ViewGroup list = ranking.findViewById(R.id.recy_phb);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The index counts only the child views currently laid out in the list, not adapter
            // positions, so a smaller index means a higher place.
            if (find(list.getChildAt(i), "学员:" + u.nickName) != null) {
                return i;
            }
        }
        return -1;
    }
}
