/*
 * One test switches the chapter list's mode tabs and opens the same section in each mode. In 模考模式,
 * a single-choice answer moves the pager on by itself and the server stores one answer. In 浏览模式,
 * the submit bar is hidden and the analysis shows. A choice there saves nothing, and the
 * start-answer control only brings a toast. lastExam(u) is read again in each check, so it
 * reflects what the server stored by then.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.question.Bank.lastExam;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ModesTest {

    @Test
    public void examModeMovesOnAndBrowseModeRefusesAnswers() throws Exception {
        ExerciseListActivity list = Bank.chapters(Bank.home("13900120401"));
        User u = TestApp.server().userByPhone("13900120401");
        // 模考模式: a single choice moves on by itself
        clickText(list, "模考模式");
        ExerciseActivity ex = Bank.chapter(list);
        ViewPager pager = ex.findViewById(R.id.viewPager_question);
        TestApp.clickIn(page(ex, 0), "预测和决策");
        // Advances the main looper's clock 300 ms so the app's delayed move to the next page runs;
        // without it the pager would still show position 0.
        Bank.later(300);
        assertEquals(1, pager.getCurrentItem());
        // Waits until the server holds exactly one answer, so the count checked at the end starts
        // from 1.
        waitFor(() -> lastExam(u).getAsJsonArray("userExerList").size() == 1);
        TestApp.click(ex, R.id.imageView_back);
        // 浏览模式: analyses show, choices are ignored, typing is refused
        clickText(list, "浏览模式");
        ExerciseActivity browse = Bank.chapter(list);
        ViewPager pager2 = browse.findViewById(R.id.viewPager_question);
        assertEquals(View.GONE, browse.findViewById(R.id.LinearLayout_submit).getVisibility());
        assertEquals(View.VISIBLE, pager2.findViewWithTag("analysis0").getVisibility());
        pager2.setCurrentItem(1);
        TestApp.clickIn(page(browse, 1), "会计主体");
        pager2.setCurrentItem(3);
        // Clicks the start-answer view of question 3 by its tag, which the app answers with a
        // refusal toast.
        page(browse, 3).findViewWithTag("tv_start_answer3").performClick();
        waitForToast("浏览模式中，不能答题");
        // The count is still 1, so neither the browse-mode choice on question 1 nor the refused
        // answer reached the server.
        assertEquals(1, lastExam(u).getAsJsonArray("userExerList").size());
    }
}
