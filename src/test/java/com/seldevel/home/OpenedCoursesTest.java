/*
 * Follows the Mine tab's opened-courses entry from an account with none to one with two, and
 * checks that choosing a subject switches the app to that exam. The first visit is built with
 * Home.nextC, so the screen that finishes itself after its dialog can be destroyed by the test.
 * Opened courses are added straight onto the server's user as permission records before the second
 * visit, which then lists both exams.
 */
package com.seldevel.home;

import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.entity.Course;
import com.seldevel.mine.OpenedExamActivity_Expandable;
import com.seldevel.server.User;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/** My opened courses (Mine → OpenedExamActivity_Expandable). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OpenedCoursesTest {

    @Test
    public void switchingToAnOpenedCourseGoesToItsExamsHome() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900170901");
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_course);
        // The controller is kept so that this screen, which finishes itself after the OK, can be
        // torn down below.
        ActivityController<OpenedExamActivity_Expandable> none = Home.nextC(home, OpenedExamActivity_Expandable.class);
        TestApp.dialog("您还未开通课程");
        TestApp.clickDialog("OK");
        assertTrue(none.get().isFinishing());
        // Runs the rest of its lifecycle so it no longer receives events while the later screens
        // run.
        none.pause().stop().destroy();

        // a course opened (bought or activated in the store)
        User u = Home.user("13900170901");
        JsonObject opened = new JsonObject();
        opened.addProperty("courseid", 2011);
        opened.addProperty("appType", 12);
        u.permissions.add(opened);
        // The second record copies the first, keeping appType 12 and changing only the course id
        // to 1031.
        JsonObject cpa = opened.deepCopy();
        cpa.addProperty("courseid", 1031);
        u.permissions.add(cpa);
        TestApp.click(home, R.id.my_course);
        OpenedExamActivity_Expandable mine = Home.screen(home, OpenedExamActivity_Expandable.class);
        TestApp.clickText(mine, "证券从业资格");
        TestApp.waitForAnswers();
        // another exam expanded before the first one's subject is chosen
        TestApp.clickText(mine, "注册会计师");
        TestApp.waitForAnswers();
        TestApp.clickText(mine, "金融市场基础知识");
        // Advances the main looper by two seconds, so work posted with a delay after the choice
        // runs before the intent is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent index = started(mine, IndexActivity.class);
        // Home starts as a fresh task that clears the screens beneath it, and exactly these two
        // flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, index.getFlags());
        // Exam 201 and course 2011 come from the subject clicked under 证券从业资格, not from 注册会计师,
        // which was expanded last.
        assertEquals(201, SPUtil.getUserExamID(mine));
        assertEquals(2011, SPUtil.getUserCourseID(mine));
        assertEquals("证券从业资格", SPUtil.getUserExamName(mine));
        // the chosen exam's courses are stored, not those of the exam expanded last
        assertEquals(List.of(2011), MyApplication.getInstance().getDaoSession().getCourseDao().loadAll()
                .stream().map(Course::getCourseId).collect(Collectors.toList()));
    }
}
