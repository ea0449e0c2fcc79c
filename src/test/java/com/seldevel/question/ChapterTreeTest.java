/*
 * Robolectric tests of the chapter list behind the question-bank tab's 章节练习 tile. Each test signs
 * a user in through Bank.home, opens the list with Bank.chapters, then clicks sections and checks
 * the dialogs or the intents they start. The first test's user has no permissions, so 第二章 offers a
 * purchase. The second test gives its user a permission row for course 1031 before signing in, and
 * the same click starts an exercise instead.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.TestApp;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChapterTreeTest {

    @Test
    public void chapterTreeCountsLocksAndModes() throws Exception {
        // Bank.home creates this phone's user on the test server only if it is missing, and signs
        // it in.
        ExerciseListActivity list = Bank.chapters(Bank.home("13900120101"));
        // counts roll up from the leaves: 第一章 holds 4 + 2 + 1 questions
        assertTrue(TestApp.find(list.getWindow().getDecorView(), "已做0/7题") != null);
        // a section sold by a product offers buying it
        clickText(list, "第二章 存货");
        TestApp.clickDialog("去购买");
        // Bank.started reads the intent from Robolectric's record of started activities without
        // launching the screen, so the chapter list stays in front for the clicks that follow.
        Intent order = Bank.started(list, ConfirmOrderActivity.class);
        // A default of 0 makes a missing extra fail the check rather than pass it.
        assertEquals(501, order.getIntExtra("pid", 0));
        assertEquals(1, order.getIntExtra("ptype", 0));
        // a closed section shows its message
        clickText(list, "第三章 固定资产");
        TestApp.dialog("本章试题正在更新，暂停练习");
        // the mode tab is kept and handed on: browse mode shows answers (isShow)
        clickText(list, "浏览模式");
        // The chosen tab is saved through SPUtil before any section opens, and the value read back
        // is 2.
        assertEquals(2, SPUtil.getExamMode(list));
        clickText(list, "第一章 总论");
        clickText(list, "第一节 会计概述");
        Intent ex = Bank.started(list, ExerciseActivity.class);
        assertEquals(3102, ex.getIntExtra("sid", 0));
        assertTrue(ex.getBooleanExtra("isShow", false));
        // The mode extra stays EXAM even though the browse tab was chosen: browsing travels only
        // in the isShow flag.
        assertEquals(ExamModeEnum.EXAM, ex.getSerializableExtra("mode"));
    }

    @Test
    public void boughtSectionOpensThroughThePermissionTable() throws Exception {
        // The user and its permission are added on the server before Bank.home runs, so home finds
        // the user and does not create it again.
        TestApp.server().addUser("13900120102", Md5Util.encode("pass1234"));
        JsonObject p = new JsonObject();
        p.addProperty("courseid", 1031);
        p.addProperty("appType", 12);
        TestApp.server().userByPhone("13900120102").permissions.add(p);
        IndexActivity home = Bank.home("13900120102");
        // (the permissions come in home's own answer)
        TestApp.waitForAnswers();
        ExerciseListActivity list = Bank.chapters(home);
        clickText(list, "第二章 存货");
        // With the permission, the click starts the exercise directly and no 去购买 dialog appears.
        assertEquals(3110, Bank.started(list, ExerciseActivity.class).getIntExtra("sid", 0));
    }
}
