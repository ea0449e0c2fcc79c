package com.seldevel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.server.Server;
import com.seldevel.utils.DownloadManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Test helpers: one server stand-in per test JVM (Constant reads its address once), the app started
 * from its launcher, and waiting on the paused main looper.
 */
public final class TestApp {
    private static Server server;

    private TestApp() {
    }

    /** The in-process server stand-in, started on a free port before the app's Constant loads. */
    public static synchronized Server server() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server = new Server(port).start();
            System.setProperty("seldevel.server", server.url());
        }
        return server;
    }

    /** Starts the manifest's launcher activity as the home screen would; the server runs first. */
    public static Activity launch() throws Exception {
        server();
        resetEventBus();
        resetFileProvider();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the activity that the given one started last (as the system would), once it did (it
     * may start after a network answer); fails if none.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = nextIntent(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertTrue("started " + intent.getComponent().getClassName(),
                expected.getName().equals(intent.getComponent().getClassName()));
        return start(expected, intent);
    }

    /** The intent of the screen the activity started next, once it did, without starting it; null if none. */
    public static Intent nextIntent(Activity from) throws Exception {
        try {
            waitFor(() -> {
                // permission requests share the queue of started intents: pass over them
                while (shadowOf(from).peekNextStartedActivity() != null
                        && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
                    shadowOf(from).getNextStartedActivity();
                }
                return shadowOf(from).peekNextStartedActivity() != null;
            });
        } catch (AssertionError nothing) {
            // the caller tells
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** From the launcher, the first run picks the exam and subject (null: the exam has none) and lands on home. */
    public static IndexActivity firstRun(String exam, String subject) throws Exception {
        Activity launcher = launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = next(launcher, SelectExamActivity_Tab_Xx.class);
        clickText(picker, exam);
        if (subject == null) {
            return next(picker, IndexActivity.class);
        }
        SectionExamActivity subjects = next(picker, SectionExamActivity.class);
        clickText(subjects, subject);
        click(subjects, R.id.textView_right);
        AdsActivity ads = next(picker, AdsActivity.class);
        click(ads, R.id.tv_tiaoguo);
        return next(ads, IndexActivity.class);
    }

    /** Signs in on the login screen; the home screen it opens. */
    public static IndexActivity logIn(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.editText_account, phone);
        type(login, R.id.editText_pass, password);
        click(login, R.id.button_login);
        return next(login, IndexActivity.class);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers arrive there); 20 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until no request is in flight and every answer has reached the screens (a user's pause). */
    public static void waitForAnswers() throws Exception {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // (an answer is posted to the main thread before its call counts as finished)
        waitFor(() -> {
            if (calls.runningCallsCount() > 0) {
                return false;
            }
            idle();
            return calls.runningCallsCount() == 0;
        });
    }

    /** Waits until the latest toast is the given text. */
    public static void waitForToast(final String text) throws Exception {
        // the app's own toasts (Utils.Toastshow) carry their text in a custom view
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) || (ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && find(ShadowToast.getLatestToast().getView(), text) != null));
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        idle();
    }

    /** Clicks the shown view with that text, or its nearest clickable parent (a list row). */
    public static void clickText(Activity activity, String text) throws Exception {
        clickIn(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view with that text inside root, or its nearest clickable parent (waits for it). */
    public static void clickIn(View root, String text) throws Exception {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // (a check box or radio button toggles without a click listener)
        assertTrue(view.performClick() || view instanceof CompoundButton);
        idle();
    }

    /** The shown TextView with that text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialog holding that text (waits for it). */
    public static Dialog dialog(String text) throws Exception {
        waitFor(() -> dialogOrNull(text) != null);
        return dialogOrNull(text);
    }

    public static Dialog dialogOrNull(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** Confirms the shown message dialog (SweetAlert) holding that text. */
    public static void confirm(String text) throws Exception {
        dialog(text).findViewById(R.id.confirm_button).performClick();
        idle();
    }

    /**
     * Clicks the view with that text in a shown dialog, or its nearest parent that listens for
     * clicks (a dialog's title may say what its button says).
     */
    public static void clickDialog(String text) throws Exception {
        View v = listening(dialog(text).getWindow().getDecorView(), text);
        assertNotNull("no button " + text, v);
        assertTrue(v.performClick());
        idle();
    }

    private static View listening(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = listening(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown row with that text in a list, scrolled down to as the user would (waits for it). */
    public static TextView scrollTo(ViewGroup list, String text) throws Exception {
        waitFor(() -> {
            if (find(list, text) == null) {
                // a row below the ones shown: the user scrolls down to it
                if (list instanceof AbsListView) {
                    ((AbsListView) list).scrollListBy(list.getHeight() / 2);
                } else {
                    list.scrollBy(0, list.getHeight() / 2);
                }
            }
            return find(list, text) != null;
        });
        return find(list, text);
    }

    /**
     * A form posted to the server stand-in from outside the app (another device, the payment
     * service, the teachers' side, a plain client); its answer.
     */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server().url() + "/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The server stand-in's answer to a GET of that path (with its query). */
    public static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server().url() + "/" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Binds the download service when the app asks for it, as the system would (Robolectric hands a
     * null binder to a service it was not given). The service runs in the test's process here, where
     * it shares the downloader's message flow with the app: the app's side keeps receiving it, as it
     * would in its own process. The downloader and DownloadManager are process-wide singletons that
     * may still hold an earlier test's service and database: the old service is reported gone, as
     * the system reports a dead service process, and DownloadManager gets this application's
     * database, as a fresh process would give it.
     */
    public static void downloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        if (FileDownloader.getImpl().isServiceConnected()) {
            Field guard = FileDownloadServiceProxy.class.getDeclaredField("handler");
            guard.setAccessible(true);
            ((ServiceConnection) guard.get(FileDownloadServiceProxy.getImpl())).onServiceDisconnected(intent.getComponent());
        }
        Field dao = DownloadManager.class.getDeclaredField("videoDownLoadDao");
        dao.setAccessible(true);
        dao.set(DownloadManager.getImpl(), MyApplication.getInstance().getDaoSession().getVideoDownLoadDao());
    }

    /**
     * After each test (TestMyApplication), before Robolectric sets up the next one: requests the
     * test left running would answer into the next test's main looper, while the next application
     * is not there yet (a screen's answer showing a dialog). They are cancelled, so their answers
     * do nothing (RequestCall), and waited for, so none still runs.
     */
    static void dropEarlierCalls() throws Exception {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        long deadline = System.currentTimeMillis() + 20000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    /**
     * FileProvider keeps the paths it read per authority in a static cache: a test would get the
     * files directories of the first test that shared a file. Each test reads them anew.
     */
    static void resetFileProvider() throws Exception {
        Field field = FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        ((java.util.Map<?, ?>) field.get(null)).clear();
    }

    /** Screens of an earlier test stay registered on the default EventBus: start each test with a new one. */
    static void resetEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
