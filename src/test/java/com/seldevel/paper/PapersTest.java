/*
 * Covers the question-bank exercises: random papers from the rules screen to their score, a course
 * without rules, the practice history and its refusals, the smart set, past papers, the upload of
 * progress when an exercise is left, and a locked section with a buy bar. Each test signs in a new
 * phone number through Paper.bank and drives screens with TestApp. Results are checked both on
 * screen and in the server's user record, whose exams map holds each attempt as a JSON object.
 */
package com.seldevel.paper;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.clickDialog;
import static com.seldevel.TestApp.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.exercise.ExerciseService;
import com.seldevel.exercise.Exercise_Old_List_Activity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.RandomRulesActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PapersTest {

    /**
     * Returns the last entry of u.exams in its iteration order, or null when the user has none;
     * the callers treat it as the attempt just made.
     */
    private static JsonObject last(User u) {
        JsonObject e = null;
        for (JsonObject x : u.exams.values()) {
            e = x;
        }
        return e;
    }

    /** From the rules screen: 开始考试, the paper's questions, one answer (option 1 of the first). */
    private static ExerciseActivity startPaper(RandomRulesActivity rules, User u) throws Exception {
        TestApp.click(rules, R.id.btn_start_exam);
        ExerciseActivity paper = TestApp.next(rules, ExerciseActivity.class);
        // A random paper here has six questions, matching the counts on the rules screen.
        assertEquals(6, Paper.questions(paper));
        Paper.choose(paper, 0, 0);
        // The choice of option 0 on question 0 reaches the server, so the wait is for one answer
        // in the attempt's userExerList.
        waitFor(() -> last(u).getAsJsonArray("userExerList").size() == 1);
        return paper;
    }

    /** Hands in the paper on screen and waits for its result. */
    private static void submit(ExerciseActivity paper, JsonObject exam) throws Exception {
        TestApp.click(paper, R.id.LinearLayout_submit);
        clickDialog("交卷");
        // The paper counts as handed in once the server marks the attempt with status 1 and the
        // result popup has appeared.
        waitFor(() -> exam.get("status").getAsInt() == 1
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }

    @Test
    public void randomPaperFromRulesToScore() throws Exception {
        IndexActivity home = Paper.bank("13900130011");
        User u = Paper.user("13900130011");
        clickText(home, "随机组卷");
        RandomRulesActivity rules = TestApp.next(home, RandomRulesActivity.class);
        waitFor(() -> text(rules, R.id.textView_info).startsWith("单选题"));
        // Three single-choice at 1.0, one multiple-choice at 2.0 and two true-false at 1.0 give
        // 3.0 + 2.0 + 2.0 = 7.0 points over 6 questions.
        assertEquals("单选题共3题，每题1.0分，共计3.0分。\n多选题共1题，每题2.0分，共计2.0分。\n"
                + "判断题共2题，每题1.0分，共计2.0分。\n总分共计7.0分", text(rules, R.id.textView_info));
        ExerciseActivity paper = startPaper(rules, u);
        JsonObject exam = last(u);
        // 17 is the hcType the random paper is stored under, the same value given to the aged
        // paper in the history test.
        assertEquals(17, exam.get("hcType").getAsInt());
        assertEquals(6, exam.get("qCount").getAsInt());

        submit(paper, exam);
        JsonObject answer = exam.getAsJsonArray("userExerList").get(0).getAsJsonObject();
        // Whether option 0 was right depends on the seeded question, so the expected counts follow
        // its stored answer: "1" means one right, no mistakes and 1.0 points, otherwise no right,
        // one mistake and 0.0.
        boolean right = TestApp.server().row("questions", "qid", answer.get("qid").getAsInt())
                .get("answer").getAsString().equals("1");
        assertEquals(right ? 1 : 0, exam.get("rightNum").getAsInt());
        assertEquals(right ? 0 : 1, exam.get("mistakeNum").getAsInt());
        assertEquals(right ? 1.0 : 0.0, exam.get("userScore").getAsDouble(), 0);
    }

    @Test
    public void courseWithoutRulesIsStillBeingPrepared() throws Exception {
        IndexActivity home = Paper.bank("13900130012", "初级会计职称", "经济法基础");
        clickText(home, "随机组卷");
        RandomRulesActivity rules = TestApp.next(home, RandomRulesActivity.class);
        // With no rules for this course the screen only confirms the still-being-prepared message
        // and finishes.
        TestApp.confirm("题库正在整理中");
        assertTrue(rules.isFinishing());
    }

    @Test
    public void historyListsUnfinishedAndFinishedAndReopensAPaper() throws Exception {
        IndexActivity home = Paper.bank("13900130013");
        User u = Paper.user("13900130013");
        clickText(home, "随机组卷");
        RandomRulesActivity rules = TestApp.next(home, RandomRulesActivity.class);
        ExerciseActivity paper = startPaper(rules, u);
        JsonObject exam = last(u);
        TestApp.click(paper, R.id.imageView_back);
        // Leaving through the exit answer keeps the attempt unfinished, which is how it appears
        // under the history's random-paper entry.
        clickDialog("退出");

        clickText(home, "练习历史");
        HistoryListActivity history = TestApp.next(home, HistoryListActivity.class);
        clickText(history, "随机组卷");
        ExerciseActivity again = TestApp.next(history, ExerciseActivity.class);
        // The history reopens the same attempt by its eid instead of creating one, which the exams
        // size of 1 confirms after the hand-in.
        assertEquals(exam.get("eid").getAsInt(), again.getIntent().getIntExtra("eid", 0));
        assertEquals(6, Paper.questions(again));
        submit(again, exam);
        assertEquals(1, exam.get("doCount").getAsInt());
        assertEquals(1, u.exams.size());

        clickText(history, "已完成");
        waitFor(() -> find(history.getWindow().getDecorView(), "随机组卷") != null);
        clickText(history, "未完成");
        // After the hand-in, the unfinished tab is empty and shows the no-history message.
        waitFor(() -> find(history.getWindow().getDecorView(), "亲！您还没有练习历史") != null);
    }

    @Test
    public void historyRefusesMockExamsAndPapersOverAMonthOld() throws Exception {
        IndexActivity home = Paper.bank("13900130014");
        User u = Paper.user("13900130014");
        // a mock attempt, as the server keeps one (AddExercise_Wrmk): of a contest subject
        u.newExam(0, 1031, 7, 0, "万人模考", "310201,").addProperty("emkiid", 71);
        JsonObject old = u.newExam(0, 1031, 17, 2, "随机组卷", "310201,");
        // Forty days back: 40L keeps the product in long arithmetic, since 40 × 24 × 3600 × 1000 =
        // 3,456,000,000 exceeds the int range.
        old.addProperty("insertTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)));
        clickText(home, "练习历史");
        HistoryListActivity history = TestApp.next(home, HistoryListActivity.class);
        clickText(history, "万人模考");
        TestApp.confirm("万人模考不能从练习历史做哦");
        clickText(history, "随机组卷");
        TestApp.confirm("只能做一个月内的随机组卷");
    }

    @Test
    public void smartSetIsMadeOfTheCourseQuestions() throws Exception {
        IndexActivity home = Paper.bank("13900130015");
        clickText(home, "智能练习");
        SmartExerciseActivity smart = TestApp.next(home, SmartExerciseActivity.class);
        dialog("您的试题已生成！");
        clickDialog("去做题");
        ExerciseActivity set = TestApp.next(smart, ExerciseActivity.class);
        // The smart set holds every server question of course 1031, and the attempt's qCount
        // matches the pager's count.
        assertEquals(TestApp.server().rows("questions", "courseId", 1031).size(), Paper.questions(set));
        JsonObject exam = last(Paper.user("13900130015"));
        assertEquals("智能练习", exam.get("title").getAsString());
        assertEquals(Paper.questions(set), exam.get("qCount").getAsInt());
    }

    @Test
    public void pastPapersOfTheTilesYearOpenAPapersChapters() throws Exception {
        IndexActivity home = Paper.bank("13900130016");
        clickText(home, "历年真题");
        Exercise_Old_List_Activity papers = TestApp.next(home, Exercise_Old_List_Activity.class);
        // The title shows the tile's year, and only that year's paper is listed: 2019 appears,
        // 2018 does not.
        assertEquals("2019年题库", text(papers, R.id.textView_title));
        waitFor(() -> find(papers.getWindow().getDecorView(), "2019年会计真题") != null);
        assertNull(find(papers.getWindow().getDecorView(), "2018年会计真题"));
        clickText(papers, "2019年会计真题");
        ExerciseListActivity chapters = TestApp.next(papers, ExerciseListActivity.class);
        // The chapter screen receives paper id 40 as its sid extra.
        assertEquals(40, chapters.getIntent().getIntExtra("sid", 0));
        waitFor(() -> find(chapters.getWindow().getDecorView(), "二、判断题") != null);
    }

    @Test
    public void leavingAnExerciseUploadsItsProgress() throws Exception {
        IndexActivity home = Paper.bank("13900130017");
        User u = Paper.user("13900130017");
        clickText(home, "历年真题");
        Exercise_Old_List_Activity papers = TestApp.next(home, Exercise_Old_List_Activity.class);
        clickText(papers, "2019年会计真题");
        ExerciseListActivity chapters = TestApp.next(papers, ExerciseListActivity.class);
        clickText(chapters, "一、单项选择题");
        // The exercise is built from the captured intent with an explicit controller, so its
        // lifecycle can be driven through to destroy below.
        Intent intent = TestApp.nextIntent(chapters);
        ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class, intent).setup();
        ExerciseActivity exercise = controller.get();
        assertEquals(1, Paper.questions(exercise));
        Paper.choose(exercise, 0, 2);
        waitFor(() -> last(u).getAsJsonArray("userExerList").size() == 1);
        // Advancing the main looper by five seconds is what lets useTime reach the 5 checked after
        // the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestApp.click(exercise, R.id.imageView_back);
        controller.pause().stop().destroy();

        // Leaving starts ExerciseService, which Robolectric only records, so the test builds the
        // service from that intent and runs startCommand itself.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExerciseService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(ExerciseService.class, upload).create().startCommand(0, 1);
        JsonObject exam = last(u);
        waitFor(() -> exam.get("useTime").getAsInt() >= 5 && u.studyLog.size() == 1);
        // After the upload: current question 400101, one right answer worth 1.0, and one study-log
        // row titled with the chapter and counting one question.
        assertEquals(400101, exam.get("nowQid").getAsInt());
        assertEquals(1, exam.get("rightNum").getAsInt());
        assertEquals(1.0, exam.get("userScore").getAsDouble(), 0);
        JsonObject log = u.studyLog.get(0).getAsJsonObject();
        assertEquals("一、单项选择题", log.get("title").getAsString());
        assertEquals(1, log.get("allCount").getAsInt());
    }

    @Test
    public void shareToUnlockListShowsBannerAndBuyBarForLockedSection() throws Exception {
        IndexActivity home = Paper.bank("13900130018");
        clickText(home, "高频数据");
        ExerciseList_Xbbb_Activity list = TestApp.next(home, ExerciseList_Xbbb_Activity.class);
        View bar = list.findViewById(R.id.lin_bottom);
        // The buy bar appears once the list has loaded, with the banner shown and the share bar
        // hidden.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ad_viewpager_frag2).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lin_share).getVisibility());
        clickText(list, "高频考点二 收入确认");
        // The locked section offers a purchase; going ahead opens the order screen with product id
        // 501.
        clickDialog("去购买");
        Activity order = TestApp.next(list, ConfirmOrderActivity.class);
        assertEquals(501, order.getIntent().getIntExtra("pid", 0));
    }
}
