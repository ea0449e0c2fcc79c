package com.seldevel.question;

import static com.seldevel.TestApp.clickDialog;
import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.dialog;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.fragment.IndexFragment2;
import com.seldevel.login.LoginActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Walks of the question-bank tests: launcher → 注册会计师 → logged-in home → chapters → a chapter. */
@SuppressWarnings("unchecked")
final class Bank {
    private Bank() {
    }

    /** Home of exam 注册会计师 (course 会计 first), signed in through the Mine tab's login tip. */
    static IndexActivity home(String phone) throws Exception {
        IndexActivity home = TestApp.firstRun("注册会计师", null);
        if (TestApp.server().userByPhone(phone) == null) {
            TestApp.server().addUser(phone, Md5Util.encode("pass1234"));
        }
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_course);
        clickDialog("登录");
        return TestApp.logIn(next(home, LoginActivity.class), phone, "pass1234");
    }

    /** The question-bank tab's 章节练习 tile. */
    static ExerciseListActivity chapters(IndexActivity home) throws Exception {
        tile(home, "章节练习");
        ExerciseListActivity list = next(home, ExerciseListActivity.class);
        TestApp.waitFor(() -> TestApp.find(list.getWindow().getDecorView(), "第一章 总论") != null);
        return list;
    }

    /** Clicks a tile of the question-bank tab. */
    static void tile(IndexActivity home, String title) throws Exception {
        TestApp.click(home, R.id.LinearLayout_title2);
        View tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof IndexFragment2 ? f.getView() : tab;
        }
        TestApp.clickIn(tab, title);
    }

    /** Opens 第一章 总论 › 第一节 会计概述 and waits for its four questions (or the continue dialog). */
    static ExerciseActivity chapter(ExerciseListActivity list) throws Exception {
        return chapter(list, "第一节 会计概述");
    }

    /** Opens a section of 第一章 总论 (expanding the chapter and 第二节 as needed). */
    static ExerciseActivity chapter(ExerciseListActivity list, String title) throws Exception {
        if (TestApp.find(list.getWindow().getDecorView(), "第一节 会计概述") == null) {
            clickText(list, "第一章 总论");
        }
        if (title.equals("相关性") && TestApp.find(list.getWindow().getDecorView(), title) == null) {
            clickText(list, "第二节 会计信息质量要求");
            clickText(list, "一、可靠性与相关性");
        }
        clickText(list, title);
        ExerciseActivity ex = next(list, ExerciseActivity.class);
        // ready when the first question's type shows (initList), or when the app asks to continue
        waitFor(() -> TestApp.text(ex, R.id.textView_progress).length() > 0 || TestApp.dialogOrNull("继续做题") != null);
        return ex;
    }

    /**
     * The shown view with that text in any window (activities, dialogs, popups), topmost first;
     * null if none.
     */
    static TextView shown(String text) throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        Collections.reverse(roots);
        for (View root : roots) {
            TextView found = TestApp.find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with that text in any window, or its nearest clickable parent (waits for it). */
    static void tap(String text) throws Exception {
        waitFor(() -> shown(text) != null);
        View v = shown(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        TestApp.idle();
    }

    /** The screen the activity (or the app) started last, as an intent, without starting it. */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The pager's page of the question at that position (the page the app tags "showanswer" + position). */
    static View page(ExerciseActivity ex, int position) throws Exception {
        ViewPager pager = ex.findViewById(R.id.viewPager_question);
        waitFor(() -> pager.findViewWithTag("showanswer" + position) != null);
        View v = pager.findViewWithTag("showanswer" + position);
        while (v.getParent() != pager) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Lets the main looper's clock run on (delayed posts, the exercise timer). */
    static void later(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The user's answer to a question in an exercise record ({uAnswer, isRight, …}); null if none. */
    static JsonObject answer(JsonObject exam, int qid) {
        for (JsonElement a : exam.getAsJsonArray("userExerList")) {
            if (a.getAsJsonObject().get("qid").getAsInt() == qid) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's newest exercise record. */
    static JsonObject lastExam(User u) {
        JsonObject last = null;
        for (JsonObject e : u.exams.values()) {
            last = e;
        }
        return last;
    }

    /** The text the question at that position shows as the user's answer (empty until it shows). */
    static String mine(ExerciseActivity ex, int position) {
        TextView v = ex.findViewById(R.id.viewPager_question).findViewWithTag("mine_answer" + position);
        return v == null ? "" : v.getText().toString();
    }

}
