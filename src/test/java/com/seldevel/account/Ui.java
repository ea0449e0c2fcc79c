package com.seldevel.account;

import static com.seldevel.TestApp.dialog;
import static com.seldevel.TestApp.dialogOrNull;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.server.Server;
import com.seldevel.utils.Md5Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks and look-ups of the account tests: the first run to home, logging in through the Mine tab,
 * the app's toasts (a custom view holding tv_toast), dialogs, and screens kept as controllers so a
 * test can bring one back to the front as the system would.
 */
public final class Ui {
    public static final String PASSWORD = "pass1234";

    private Ui() {
    }

    /** Screens this test started through {@link #nextC}, to be destroyed once they finish. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The app from its launcher (as {@link TestApp#launch}), for a new test. */
    public static Activity launch() throws Exception {
        started.clear();
        TestApp.downloadService();
        return TestApp.launch();
    }

    /**
     * The screen the app started next (as {@link TestApp#next}), as a controller. Screens that
     * finished are destroyed first, as the system does soon after finish(), so they leave EventBus.
     */
    public static <T extends Activity> ActivityController<T> nextC(Class<T> expected) throws Exception {
        reap();
        try {
            waitFor(() -> peekScreen() != null);
        } catch (AssertionError e) {
            throw new AssertionError("nothing started, expected " + expected.getSimpleName());
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue("started " + intent.getComponent().getClassName(),
                expected.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        started.add(c);
        TestApp.idle();
        return c;
    }

    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        return nextC(expected).get();
    }

    /**
     * The next screen the app started, not yet taken; null if none. The system's permission
     * requests (recorded as started screens) are passed over.
     */
    public static Intent peekScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.peekNextStartedActivity()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            app.getNextStartedActivity();
        }
        return intent;
    }

    /** Destroys the started screens that finished. */
    public static void reap() {
        for (ActivityController<?> c : new ArrayList<>(started)) {
            if (c.get().isFinishing()) {
                started.remove(c);
                c.pause().stop().destroy();
            }
        }
        TestApp.idle();
    }

    /** Brings a screen back to the front (the one above it finished). */
    public static <T extends Activity> T back(ActivityController<T> c) {
        reap();
        c.pause().stop().restart().start().resume();
        TestApp.idle();
        return c.get();
    }

    /** First run: guide → picker → the exam (one with shared courses) → home. */
    public static ActivityController<IndexActivity> firstRun(String exam) throws Exception {
        Activity launcher = launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = next(SelectExamActivity_Tab_Xx.class);
        TestApp.clickText(picker, exam);
        return nextC(IndexActivity.class);
    }

    /** A new account on the server (as if registered before). */
    public static void account(String phone) throws Exception {
        TestApp.server().addUser(phone, Md5Util.encode(PASSWORD));
    }

    /** From a home screen not logged in: the Mine tab's login tip → LoginActivity. */
    public static LoginActivity loginScreen(Activity home) throws Exception {
        TestApp.click(home, R.id.my_course);
        clickDialog("登录");
        return next(LoginActivity.class);
    }

    public static void logIn(LoginActivity login, String phone, String password) throws Exception {
        TestApp.type(login, R.id.editText_account, phone);
        TestApp.type(login, R.id.editText_pass, password);
        TestApp.click(login, R.id.button_login);
        waitFor(() -> peekScreen() != null || dialogOrNull("温馨提示") != null);
    }

    /** First run with 注册会计师, an account (new unless the test made it) logged in through the Mine tab: its home. */
    public static ActivityController<IndexActivity> loggedIn(String phone) throws Exception {
        if (TestApp.server().userByPhone(phone) == null) {
            account(phone);
        }
        LoginActivity login = loginScreen(firstRun("注册会计师").get());
        logIn(login, phone, PASSWORD);
        ActivityController<IndexActivity> home = nextC(IndexActivity.class);
        home.get().viewPager_index.setCurrentItem(4, false);
        TestApp.idle();
        return home;
    }

    /** Text of the latest toast: the app's toasts are a custom view holding tv_toast. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            TextView tv = t.getView().findViewById(R.id.tv_toast);
            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    /** Clicks the view with that text in a shown dialog. */
    public static void clickDialog(String text) throws Exception {
        clickDialog(text, text);
    }

    /** Clicks the view with the button's text in the shown dialog holding the other text. */
    public static void clickDialog(String text, String button) throws Exception {
        View v = TestApp.find(dialog(text).getWindow().getDecorView(), button);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        TestApp.idle();
    }

    /** Clicks a view of a shown dialog, the dialog found by a text it holds. */
    public static void clickDialog(String text, int id) throws Exception {
        assertTrue(dialog(text).findViewById(id).performClick());
        TestApp.idle();
    }

    /** Lets delayed posts of the main looper run (animations, the app's own postDelayed). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The last code the server "sent" under that prefix (SMS codes, image codes), once the app has
     * the answer too (a screen keeps what it sent the code for only then).
     */
    public static String sent(String prefix) throws Exception {
        waitFor(() -> TestApp.server().lastLogged(prefix) != null);
        TestApp.waitForAnswers();
        return TestApp.server().lastLogged(prefix);
    }

    /** Another device logs in to the account (a plain POST to the server). */
    public static void logInElsewhere(String phone) throws Exception {
        assertTrue(TestApp.post("UserLogin", "phone=" + phone + "&password=" + Md5Util.encode(PASSWORD)).contains("\"Status\":0"));
    }

    public static Server server() throws Exception {
        return TestApp.server();
    }
}
