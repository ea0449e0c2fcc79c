package com.seldevel.question;

import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.MistakeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MistakeTest {

    @Test
    public void wrongAnswerIsKeptUntilRemoved() throws Exception {
        IndexActivity home = Bank.home("13900120701");
        ExerciseActivity ex = Bank.chapter(Bank.chapters(home));
        TestApp.clickIn(page(ex, 0), "预测和决策");
        // each answer is saved before the next is given (the app's saves would race)
        waitFor(() -> isRight(310201) == 2);
        // answered right afterwards, the mistake stays
        TestApp.clickIn(page(ex, 0), "核算和监督");
        waitFor(() -> isRight(310201) == 1);
        TestApp.click(ex, R.id.imageView_back);
        Bank.tile(home, "错题练习");
        MistakeListActivity list = next(home, MistakeListActivity.class);
        TestApp.clickText(list, "会计的基本职能是？");
        ExerciseActivity mistakes = next(list, ExerciseActivity.class);
        assertEquals(ExamModeEnum.MISTAKE, mistakes.getIntent().getSerializableExtra("mode"));
        // 移除 shows from the start: the question it removes is there once its type shows (initList)
        waitFor(() -> TestApp.text(mistakes, R.id.textView_progress).length() > 0);
        assertEquals(android.view.View.VISIBLE, mistakes.findViewById(R.id.LinearLayout_remove).getVisibility());
        // a mistake is not collected: the tap collects it
        TestApp.click(mistakes, R.id.LinearLayout_collection);
        int uid = TestApp.server().userByPhone("13900120701").uid;
        waitFor(() -> TestApp.get("CollectList?sid=3102&uid=" + uid).getAsJsonArray("Data").contains(new JsonPrimitive(310201)));
        TestApp.click(mistakes, R.id.LinearLayout_remove);
        TestApp.clickDialog("删除");
        TestApp.dialog("亲！没有错题了");
        // gone from the server's list too
        Bank.tile(home, "错题练习");
        MistakeListActivity empty = next(home, MistakeListActivity.class);
        TestApp.waitFor(() -> TestApp.find(empty.getWindow().getDecorView(), "亲！您还没有错题") != null
                || TestApp.find(empty.getWindow().getDecorView(), "会计的基本职能是？") != null);
        assertEquals(null, TestApp.find(empty.getWindow().getDecorView(), "会计的基本职能是？"));
    }

    /** isRight of the user's saved answer to the question (-1 while none is saved). */
    private static int isRight(int qid) throws Exception {
        JsonObject exam = Bank.lastExam(TestApp.server().userByPhone("13900120701"));
        JsonObject answer = exam == null ? null : Bank.answer(exam, qid);
        return answer == null ? -1 : answer.get("isRight").getAsInt();
    }
}
