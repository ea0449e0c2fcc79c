/*
 * Two tests answer part of a chapter, submit it, and then check both the server's scored record
 * and the report's review choices. The first submits with one question unanswered and reviews only
 * the wrong ones. The second uses a chapter answered fully and right, where the wrong-only review
 * has nothing to show.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.question.Bank.answer;
import static com.seldevel.question.Bank.lastExam;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SubmitTest {

    @Test
    public void submitScoresThenReviewsOnlyTheWrong() throws Exception {
        ExerciseActivity ex = Bank.chapter(Bank.chapters(Bank.home("13900120301")));
        User u = TestApp.server().userByPhone("13900120301");
        JsonObject exam = lastExam(u);
        ViewPager pager = ex.findViewById(R.id.viewPager_question);
        TestApp.clickIn(page(ex, 0), "核算和监督");
        pager.setCurrentItem(1);
        TestApp.clickIn(page(ex, 1), "会计主体");
        pager.setCurrentItem(2);
        TestApp.clickIn(page(ex, 2), "错误");
        // Submitting waits for all three saves, so the server scores the full set of answers.
        waitFor(() -> exam.getAsJsonArray("userExerList").size() == 3);
        TestApp.click(ex, R.id.LinearLayout_submit);
        // Three of the four questions are answered, so the prompt counts 1 left.
        TestApp.dialog("您还有1道题未做，确定要交卷吗？");
        TestApp.clickDialog("交卷");
        // the server's record follows from the answers; the report shows the score (1 + 0 + 1)
        waitFor(() -> exam.get("status").getAsInt() == 1);
        // The single choice and the true/false question are right, so rightNum is 2. The multiple
        // choice with one of three options is the only mistake; the unanswered question is not
        // counted.
        assertEquals(2, exam.get("rightNum").getAsInt());
        assertEquals(1, exam.get("mistakeNum").getAsInt());
        // Each right answer scores one point: 1 + 0 + 1 gives 2.0.
        assertEquals(2.0, exam.get("userScore").getAsDouble(), 0);
        // the report opens when the app has the server's answer
        waitFor(() -> Bank.shown("测试报告") != null);
        assertNotNull(Bank.shown("2.0"));
        // only the wrong (and unanswered) questions remain, with their analyses
        Bank.tap("错题解析");
        // The wrong-only review keeps 2 pages: the wrong multiple choice and the unanswered
        // question.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, page(ex, 0).findViewWithTag("analysis0").getVisibility());
        assertEquals(310202, answer(exam, 310202).get("qid").getAsInt());
    }

    @Test
    public void allRightHasNoWrongToReviewButShowsAll() throws Exception {
        // The second argument picks the chapter by its name, and 310601 is its first question.
        ExerciseActivity ex = Bank.chapter(Bank.chapters(Bank.home("13900120302")), "相关性");
        TestApp.clickIn(page(ex, 0), "经济决策需要");
        waitFor(() -> answer(lastExam(TestApp.server().userByPhone("13900120302")), 310601) != null);
        TestApp.click(ex, R.id.LinearLayout_submit);
        TestApp.clickDialog("交卷");
        Bank.tap("错题解析");
        // With every answer right, 错题解析 only shows a toast, while 全部解析 still opens the pages with
        // their analyses.
        waitForToast("没有错题！");
        Bank.tap("全部解析");
        waitFor(() -> page(ex, 0).findViewWithTag("analysis0").getVisibility() == View.VISIBLE);
    }
}
