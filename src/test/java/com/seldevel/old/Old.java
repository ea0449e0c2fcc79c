package com.seldevel.old;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.seldevel.MyApplication;
import com.seldevel.TestApp;
import com.seldevel.activity.accountant.VideoListActivity;
import com.seldevel.account.Ui;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.Closeable;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * The older screens are started by intent (nothing in this version starts them): a fresh process
 * (server running, a new EventBus, the older globals and static lists as a new process has them,
 * FileDownloader's service bound as the system binds it), then the screen.
 */
final class Old {
    private Old() {
    }

    /** A fresh process, then the screen started by the intent. */
    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) throws Exception {
        process();
        return open(cls, intent);
    }

    static void process() throws Exception {
        TestApp.server();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MyApplication.projectFlag = "";
        MyApplication.userID = "";
        MyApplication.videoType = 0;
        MyApplication.videoAuthority = false;
        Field videos = VideoListActivity.class.getDeclaredField("vieVideoList");
        videos.setAccessible(true);
        videos.set(null, null);
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        TestApp.downloadService();
    }

    /** A screen started by the intent, as the system starts it. */
    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        TestApp.idle();
        return c;
    }

    /**
     * A slow network for a while: the server stand-in, which takes one request at a time, is kept
     * busy by a request still arriving; requests made meanwhile wait. Closing it lets them through.
     */
    static Closeable slowNetwork() throws Exception {
        Socket socket = new Socket("127.0.0.1", TestApp.server().port());
        OutputStream out = socket.getOutputStream();
        out.write("GET /AppVersion HTTP/1.1\r\nHost: 127.0.0.1\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        // busy once a quick request gets no answer (that one is answered after the others)
        for (int i = 0; ; i++) {
            HttpURLConnection probe = (HttpURLConnection) new URL(TestApp.server().url() + "/AppVersion").openConnection();
            probe.setReadTimeout(300);
            try {
                probe.getInputStream().close();
            } catch (SocketTimeoutException busy) {
                break;
            } finally {
                probe.disconnect();
            }
            if (i == 20) {
                throw new AssertionError("the server stand-in stays free");
            }
        }
        return () -> {
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            socket.getInputStream().read();
            socket.close();
        };
    }

    /** Waits while a download runs: FileDownloader hands its news to the main thread at short intervals. */
    static void downloading(Callable<Boolean> condition) throws Exception {
        TestApp.waitFor(() -> {
            Ui.idleFor(20);
            return condition.call();
        });
    }

    /** The user swipes the list to its end (or back to its top) and lets go. */
    static void swipe(ListView list, boolean toEnd) throws Exception {
        for (int i = 0; i < 30 && (toEnd ? list.getLastVisiblePosition() < list.getCount() - 2 : list.getFirstVisiblePosition() > 0); i++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float from = toEnd ? list.getHeight() - 10 : 10;
            float to = toEnd ? 10 : list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int k = 1; k <= 10; k++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * k / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
            Ui.idleFor(1000);
        }
    }

    /** Clicks the row of a list view that shows that text (as a tap on it). */
    static void clickRow(ListView list, String text) throws Exception {
        TestApp.waitFor(() -> TestApp.find(list, text) != null);
        android.view.View row = TestApp.find(list, text);
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        TestApp.idle();
    }
}
