package com.seldevel.home;

import static com.seldevel.TestApp.clickDialog;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.bean.AdListBean;
import com.seldevel.login.LoginActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;
import com.tmall.ultraviewpager.UltraViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Walks of this area's tests: from the launcher to home, logged in or not; screens' and dialogs' views. */
final class Home {
    private Home() {
    }

    static IndexActivity home() throws Exception {
        return home("注册会计师");
    }

    /**
     * From the launcher, the first run picks an exam that has one course list for all (no subject
     * screen) and lands on home.
     */
    static IndexActivity home(String exam) throws Exception {
        TestApp.downloadService();
        return TestApp.firstRun(exam, null);
    }

    /** Signs in (a new account unless the test made it) through the Mine tab's login tip; the home that follows. */
    static IndexActivity login(IndexActivity home, String phone) throws Exception {
        if (user(phone) == null) {
            account(phone);
        }
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_course);
        clickDialog("登录");
        return TestApp.logIn(screen(home, LoginActivity.class), phone, "pass1234");
    }

    static User account(String phone) throws Exception {
        return TestApp.server().addUser(phone, Md5Util.encode("pass1234"));
    }

    /** The user comes back to the screen (it pauses and resumes). */
    static void back(Activity activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        TestApp.idle();
    }

    static User user(String phone) throws Exception {
        return TestApp.server().userByPhone(phone);
    }

    /** The root view of the home screen's tab (0 home … 4 Mine). */
    static View tab(IndexActivity home, int index) {
        Class<?>[] tabs = {com.seldevel.fragment.IndexFragment1.class, com.seldevel.fragment.IndexFragment2.class,
                com.seldevel.fragment.IndexFragment3.class, com.seldevel.fragment.IndexFragment4.class,
                com.seldevel.fragment.IndexFragment5.class};
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tabs[index]) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** Clicks the banner picture of the ad with that id, once the banner shows it. */
    static void clickAd(View root, int adId) throws Exception {
        // the user swipes the banner until the ad shows
        waitFor(() -> ad(root, adId) != null || swipe(root));
        ad(root, adId).performClick();
        TestApp.idle();
    }

    /** Swipes the banner that holds ads (from any ad's picture up to its pager), if one shows yet. */
    private static boolean swipe(View root) {
        View v = ad(root, -1);
        while (v != null && !(v instanceof UltraViewPager)) {
            v = (View) v.getParent();
        }
        if (v != null) {
            ((UltraViewPager) v).scrollNextPage();
        }
        return false;
    }

    private static View ad(View v, int adId) {
        Object tag = v.getTag(R.integer.ad_bean_TAG);
        if (v.getId() == R.id.imageView_ad && tag instanceof AdListBean.DataBean && (adId == -1 || ((AdListBean.DataBean) tag).getId() == adId)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = ad(((ViewGroup) v).getChildAt(i), adId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen of that class the activity (or the app) starts next (waits for it), as an intent. */
    static Intent started(Activity from, Class<?> expected) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent; found[0] == null && (intent = nextIntent(from)) != null; ) {
                if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen of that class the activity starts next (waits for it), started as the system would. */
    static <T extends Activity> T screen(Activity from, Class<T> expected) throws Exception {
        return TestApp.start(expected, started(from, expected));
    }

    /**
     * The screen of that class the activity started next, as a controller, so that the test can
     * destroy it once it finished (as the system does soon after), taking it off EventBus.
     */
    static <T extends Activity> ActivityController<T> nextC(Activity from, Class<T> expected) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(expected, started(from, expected)).setup();
        TestApp.idle();
        return c;
    }

    /** The intent with that action the activity started last; fails if none. */
    static Intent started(Activity from, String action) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(action, intent.getAction());
        return intent;
    }
}
