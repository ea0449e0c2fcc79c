/*
 * Starts screens directly by intent, with the extras their code reads, and checks that each still
 * does its job. Choosing an exam or a course stores it through SPUtil, and the screen then starts
 * the next one. Tests that need no home only call TestApp.launch. The others reach home or log in
 * first, so login checks and opened courses apply.
 */
package com.seldevel.home;

import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.mine.Exercise_Choice_Activity;
import com.seldevel.mine.Exercise_Video_Choice_Activity;
import com.seldevel.mine.OpenedExamActivity;
import com.seldevel.mine.SelectExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab;
import com.seldevel.utils.SPUtil;
import com.seldevel.video.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Screens nothing in this version starts: started by intent with the extras their code reads,
 * their jobs run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UnroutedScreensTest {

    @Test
    public void selectExamSetsTheExamAndGoesHome() throws Exception {
        TestApp.launch();
        // With isFirst set, the choice leads on to IndexActivity.
        SelectExamActivity select = TestApp.start(SelectExamActivity.class, new Intent().putExtra("isFirst", true));
        TestApp.clickText(select, "注册会计师");
        started(select, IndexActivity.class);
        // 注册会计师 is stored as exam 103, the same id the home tab tests see as currentEid.
        assertEquals(103, SPUtil.getUserExamID(select));
    }

    @Test
    public void selectExamByTabsSetsTheExamAndGoesHome() throws Exception {
        TestApp.launch();
        SelectExamActivity_Tab select = TestApp.start(SelectExamActivity_Tab.class, new Intent().putExtra("isFirst", true));
        // This screen groups exams by category, so the category tab is clicked before the exam.
        TestApp.clickText(select, "金融类");
        TestApp.clickText(select, "证券从业资格");
        started(select, IndexActivity.class);
        assertEquals(201, SPUtil.getUserExamID(select));
    }

    @Test
    public void exerciseChoiceOpensTheCoursesTiles() throws Exception {
        IndexActivity home = Home.home();
        Exercise_Choice_Activity choice = TestApp.start(Exercise_Choice_Activity.class, new Intent());
        TestApp.clickText(choice, "章节练习");
        assertEquals("章节练习", started(choice, ExerciseListActivity.class).getStringExtra("title"));
        TestApp.clickText(choice, "考前押题");
        // Home is logged out, so a tile that needs a login still raises the prompt.
        TestApp.dialog("亲！请登录后使用");
    }

    @Test
    public void videoChoiceOpensACoursesLessons() throws Exception {
        TestApp.launch();
        // the subject 经济法基础 chosen at the first start (StartUpTest)
        SPUtil.setUserExamID(RuntimeEnvironment.getApplication(), 101);
        SPUtil.setUserCourseID(RuntimeEnvironment.getApplication(), 1012);
        Exercise_Video_Choice_Activity choice = TestApp.start(Exercise_Video_Choice_Activity.class, new Intent());
        TestApp.clickText(choice, "经济法基础习题班");
        Intent lessons = started(choice, VideoListActivity.class);
        // The lesson list gets vtid 302 and a title longer than the tile text that was clicked.
        assertEquals(302, lessons.getIntExtra("vtid", 0));
        assertEquals("2024经济法基础习题班", lessons.getStringExtra("title"));
    }

    @Test
    public void openedExamSwitchesToAnOpenedCourse() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900171101");
        JsonObject opened = new JsonObject();
        opened.addProperty("courseid", 1032);
        opened.addProperty("appType", 12);
        // The opened course is added on the server before the screen starts, so the screen's first
        // load lists it.
        Home.user("13900171101").permissions.add(opened);
        OpenedExamActivity mine = TestApp.start(OpenedExamActivity.class, new Intent());
        TestApp.clickText(mine, "全程班");
        // The stored course 1032 is set by the subject chosen in the dialog, not by the course
        // tile.
        TestApp.clickDialog("审计");
        assertEquals(1032, SPUtil.getUserCourseID(mine));
        started(mine, Exercise_Choice_Activity.class);
    }
}
