package com.seldevel.paper;

import static com.seldevel.TestApp.clickDialog;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.login.LoginActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;

/** Walks of this area's tests: from the launcher to the question-bank tab, signed in; dialogs. */
final class Paper {
    private Paper() {
    }

    /**
     * From the launcher, the first run picks the exam (and the course, when the exam asks for one,
     * then skips the ad), signs the new account in through the Mine tab's login tip and opens the
     * question-bank tab.
     */
    static IndexActivity bank(String phone, String exam, String course) throws Exception {
        IndexActivity home = TestApp.firstRun(exam, course);
        TestApp.server().addUser(phone, Md5Util.encode("pass1234"));
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_course);
        clickDialog("登录");
        home = TestApp.logIn(next(home, LoginActivity.class), phone, "pass1234");
        TestApp.click(home, R.id.LinearLayout_title2);
        return home;
    }

    /** The question-bank tab of 注册会计师 (会计), signed in. */
    static IndexActivity bank(String phone) throws Exception {
        return bank(phone, "注册会计师", null);
    }

    static User user(String phone) throws Exception {
        return TestApp.server().userByPhone(phone);
    }

    /** Waits until the exercise screen shows its questions; their number. */
    static int questions(Activity exercise) throws Exception {
        ViewPager pager = exercise.findViewById(R.id.viewPager_question);
        waitFor(() -> pager.getAdapter().getCount() > 0 && pager.getVisibility() == View.VISIBLE);
        return pager.getAdapter().getCount();
    }

    /** Taps an option of the question at a pager position. */
    static void choose(Activity exercise, int position, int option) throws Exception {
        ViewPager pager = exercise.findViewById(R.id.viewPager_question);
        waitFor(() -> pager.findViewWithTag("showanswer" + position) != null);
        View page = pager.findViewWithTag("showanswer" + position);
        while (page.findViewById(R.id.recyclerView_question) == null) {
            page = (View) page.getParent();
        }
        RecyclerView options = page.findViewById(R.id.recyclerView_question);
        options.getChildAt(option).performClick();
        TestApp.idle();
    }

}
