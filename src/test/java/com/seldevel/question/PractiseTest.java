/*
 * Runs the chapter practice screen through its UI and checks the exam records that the server
 * object from TestApp.server() keeps for the signed-in user. Each test signs in its own phone
 * number, opens a chapter through the Bank helpers and taps options by their visible text. Before
 * asserting, it waits until lastExam and answer show the save, because the saves finish after the
 * tap returns. The first test covers the four question kinds, the answer card and the timer. The
 * second covers reopening a chapter that was started before.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.question.Bank.answer;
import static com.seldevel.question.Bank.lastExam;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every test class here runs with a 360dp-wide, 2000dp-tall configuration, so long question pages
 * lay out at full height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PractiseTest {

    @Test
    public void practiseAnswersEachKindShowsAnswerJumpsAndTimes() throws Exception {
        // Each test uses a phone number no other test uses, so the user's exam list holds only
        // this test's records.
        ExerciseListActivity list = Bank.chapters(Bank.home("13900120201"));
        User u = TestApp.server().userByPhone("13900120201");
        ExerciseActivity ex = Bank.chapter(list);
        ViewPager pager = ex.findViewById(R.id.viewPager_question);
        JsonObject exam = lastExam(u);
        // The ids are listed in page order, each followed by a comma, so pages 0 to 3 map to
        // 310201 to 310204; the later answer() lookups rely on this.
        assertEquals("310201,310202,310203,310204,", exam.get("qidJson").getAsString());
        // single choice: saved and judged right; 查看答案 opens the analysis
        TestApp.clickIn(page(ex, 0), "核算和监督");
        // An isRight of 1 marks a right answer; the answer record exists only after the save
        // reaches the server.
        waitFor(() -> answer(exam, 310201) != null && answer(exam, 310201).get("isRight").getAsInt() == 1);
        TestApp.clickIn(page(ex, 0), "查看答案");
        // Analysis views are tagged "analysis" plus the page index, so page 0's view is
        // "analysis0".
        assertEquals(View.VISIBLE, pager.findViewWithTag("analysis0").getVisibility());
        TestApp.clickIn(page(ex, 0), "确定");
        // The move to the next page happens after a delay, so the clock is advanced before the
        // pager is checked.
        Bank.later(300);
        assertEquals(1, pager.getCurrentItem());
        // multiple choice: one option wrong, three right
        // (each choice is saved before the next: the app's saves would race)
        TestApp.clickIn(page(ex, 1), "会计主体");
        waitFor(() -> answer(exam, 310202) != null);
        TestApp.clickIn(page(ex, 1), "持续经营");
        // uAnswer joins the chosen option numbers with "|". With two of the three right options it
        // reads "1|2" and isRight is 2; adding 会计分期 makes "1|2|3" and isRight 1.
        waitFor(() -> "1|2".equals(answer(exam, 310202).get("uAnswer").getAsString()));
        assertEquals(2, answer(exam, 310202).get("isRight").getAsInt());
        TestApp.clickIn(page(ex, 1), "会计分期");
        waitFor(() -> "1|2|3".equals(answer(exam, 310202).get("uAnswer").getAsString()));
        assertEquals(1, answer(exam, 310202).get("isRight").getAsInt());
        Bank.later(300);
        // The chosen options are shown as letters: "1|2|3" displays as "ABC".
        assertEquals("ABC", ((TextView) pager.findViewWithTag("mine_answer1")).getText().toString());
        // true/false and a typed answer, saved when the user moves on
        pager.setCurrentItem(2);
        TestApp.clickIn(page(ex, 2), "错误");
        waitFor(() -> answer(exam, 310203) != null && answer(exam, 310203).get("isRight").getAsInt() == 1);
        Bank.later(300);
        // A true/false answer is shown as the option's text, both by Bank.mine and in the page's
        // textView_answer.
        assertEquals("错误", Bank.mine(ex, 2));
        assertEquals("错误", ((TextView) page(ex, 2).findViewById(R.id.textView_answer)).getText().toString());
        // The typed text is set straight on the EditText found by tag, and no save is waited for
        // until the user leaves the page.
        pager.setCurrentItem(3);
        ((EditText) pager.findViewWithTag("tv_start_answer3")).setText("可靠性、相关性等八项");
        // the answer card jumps back to the first question, which saves the typed answer (not judged)
        TestApp.click(ex, R.id.LinearLayout_card);
        View card = Bank.shown("答题卡").getRootView();
        android.support.v7.widget.RecyclerView numbers = card.findViewById(R.id.recyclerView_card);
        numbers.getChildAt(1).findViewById(R.id.textView_number).performClick();
        TestApp.idle();
        waitFor(() -> pager.getCurrentItem() == 0);
        waitFor(() -> answer(exam, 310204) != null);
        // The typed answer is stored with isRight 0, because it is saved but not judged.
        assertEquals(0, answer(exam, 310204).get("isRight").getAsInt());
        // the clock runs
        Bank.later(2500);
        // After 2.5 seconds of simulated time the timer must have left its starting text.
        assertNotEquals("00:00:00", TestApp.text(ex, R.id.textView_time));
    }

    @Test
    public void chapterDoneBeforeContinuesOrStartsAgain() throws Exception {
        ExerciseListActivity list = Bank.chapters(Bank.home("13900120202"));
        User u = TestApp.server().userByPhone("13900120202");
        ExerciseActivity ex = Bank.chapter(list);
        TestApp.clickIn(page(ex, 0), "预测和决策");
        // With one answer saved, going back leaves a started record that the next opening of the
        // chapter finds.
        waitFor(() -> answer(lastExam(u), 310201) != null);
        TestApp.click(ex, R.id.imageView_back);
        // 继续做题 keeps the record and its answers
        ex = Bank.chapter(list);
        TestApp.clickDialog("继续做题");
        // The lambda needs an effectively final variable, and ex is reassigned later.
        ExerciseActivity again = ex;
        // 预测和决策 is option B of the first question, so continuing restores "B".
        waitFor(() -> "B".equals(Bank.mine(again, 0)));
        // Continuing reuses the record instead of adding one.
        assertEquals(1, u.exams.size());
        TestApp.click(ex, R.id.imageView_back);
        // 重做 starts a new record with nothing answered
        ExerciseActivity redo = Bank.chapter(list);
        TestApp.clickDialog("重做");
        // The progress text is awaited so the page is loaded before its answer is read; 重做 has
        // added a second record by then.
        waitFor(() -> u.exams.size() == 2 && TestApp.text(redo, R.id.textView_progress).length() > 0);
        // An empty string means the first question has no answer in the new record.
        assertEquals("", Bank.mine(redo, 0));
    }
}
