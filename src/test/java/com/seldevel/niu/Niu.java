package com.seldevel.niu;

import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.account.Ui;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.server.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Walks of the exam-149 tests: the first run to the Niu home, logging in through its Mine tab, the tabs' views. */
final class Niu {
    private Niu() {
    }

    /** First run: guide → picker → 职业技能课堂 → the Niu home. */
    static ActivityController<NiuIndexActivity> firstRun() throws Exception {
        Activity launcher = Ui.launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = Ui.next(SelectExamActivity_Tab_Xx.class);
        TestApp.clickText(picker, "职业技能课堂");
        return Ui.nextC(NiuIndexActivity.class);
    }

    /** First run, then a new account that bought the products of these appTypes logs in through the Mine tab's tip. */
    static ActivityController<NiuIndexActivity> loggedIn(String phone, int... bought) throws Exception {
        Ui.account(phone);
        User u = TestApp.server().userByPhone(phone);
        for (int appType : bought) {
            JsonObject p = new JsonObject();
            p.addProperty("courseid", 1491);
            p.addProperty("appType", appType);
            u.permissions.add(p);
        }
        NiuIndexActivity home = firstRun().get();
        TestApp.click(home, R.id.my_course);
        Ui.clickDialog("登录");
        LoginActivity login = Ui.next(LoginActivity.class);
        Ui.logIn(login, phone, Ui.PASSWORD);
        return Ui.nextC(NiuIndexActivity.class);
    }

    /** The root view of the home's tab (0 courses, 1 Mine). */
    static View tab(NiuIndexActivity home, int index) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == (index == 0 ? com.seldevel.fragment.IndexFragment1_niu.class
                    : com.seldevel.fragment.IndexFragment5_niu.class)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** The screen the app started next, taken from the queue but not started; fails if it is another. */
    static Intent started(Class<?> expected) throws Exception {
        waitFor(() -> Ui.peekScreen() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The shown row of a list (its root under the list) holding that text, or null. */
    static View row(RecyclerView list, String text) {
        View v = TestApp.find(list, text);
        while (v != null && v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The banner's picture of an ad (once the banner shows one), or null. */
    static View ad(View v) {
        if (v.getId() == R.id.imageView_ad && v.getTag(R.integer.ad_bean_TAG) != null) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = ad(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The system's task list: the activity is on top (what NiuCourseListActivity asks before loading videos). */
    static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
