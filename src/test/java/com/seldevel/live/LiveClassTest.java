package com.seldevel.live;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.mock.Walk.clickInDialog;
import static com.seldevel.mock.Walk.dialogText;
import static com.seldevel.mock.Walk.inRow;
import static com.seldevel.mock.Walk.rowOf;
import static com.seldevel.mock.Walk.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.mock.Walk;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.server.User;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.video.VideoActivity_Ali_Zb;
import com.seldevel.zb.LiveVideoCacheActivity;
import com.seldevel.zb.LiveVideoCacheIndexActivity;
import com.seldevel.zb.LiveVideoListActivity;
import com.seldevel.zb.Zb_Class_Activity;
import com.zalrerex.cloudlive.activity.LoginJumpActivity;
import com.zalrerex.cloudlive.activity.PlaybackNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Collections;

/** Live class jobs, each from the launcher (the last from its own intent) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveClassTest {
    private static final String CLASS = "经济法基础精讲直播班";
    /** the home screen after the login */
    private static IndexActivity home;

    @Test
    public void timetableRefreshesAndOpensTheClassAfterLogin() throws Exception {
        IndexActivity guest = TestApp.firstRun("初级会计职称", "经济法基础");
        TestApp.click(guest, R.id.LinearLayout_title_store);
        waitFor(() -> rowOf(guest, CLASS) != null && "直播中".equals(inRow(guest, CLASS, R.id.tv_live_state)));
        assertEquals("经济法基础", inRow(guest, CLASS, R.id.tv_class_title));
        // pulling the list down loads it again (the tab's own loads may still be arriving: the
        // user pulls until the spinner shows), and the answer ends the refresh
        View list = rowOf(guest, CLASS);
        while (!(list instanceof TwinklingRefreshLayout)) {
            list = (View) list.getParent();
        }
        TwinklingRefreshLayout layout = (TwinklingRefreshLayout) list;
        View content = layout.getChildAt(1);
        waitFor(() -> {
            pull(layout);
            return content.getTranslationY() > 0;
        });
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return content.getTranslationY() == 0 && rowOf(guest, CLASS) != null;
        });
        clickText(guest, CLASS);
        IndexActivity user = Walk.login(guest, "13920000001");
        TestApp.click(user, R.id.LinearLayout_title_store);
        clickText(user, CLASS);
        Intent cls = shadowOf(user).getNextStartedActivity();
        assertEquals(LiveVideoListActivity.class.getName(), cls.getComponent().getClassName());
        assertEquals("301", cls.getStringExtra("ltid"));
        assertEquals(CLASS, cls.getStringExtra("mtitle"));
    }

    @Test
    public void timetableWithoutClassesShowsTheHint() throws Exception {
        IndexActivity guest = TestApp.firstRun("初级会计职称", "初级会计实务");
        TestApp.click(guest, R.id.LinearLayout_title_store);
        // (the hint shows until the list arrives; then the empty list is hidden)
        waitFor(() -> guest.findViewById(R.id.zb_refreshLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.tv_zb_empty).getVisibility());
    }

    @Test
    public void scheduleShowsLessonStatesAndTheTeacher() throws Exception {
        LiveVideoListActivity cls = classPage("13920000002");
        assertEquals("回放", inRow(cls, "第1讲 总论", R.id.tv_chapter_state));
        assertEquals("直播中", inRow(cls, "第4讲 增值税", R.id.tv_chapter_state));
        assertEquals("即将开始", inRow(cls, "第5讲 消费税", R.id.tv_chapter_state));
        assertEquals("暂未开始", inRow(cls, "第6讲 企业所得税", R.id.tv_chapter_state));
        assertEquals(View.GONE, cls.findViewById(R.id.lin_show_teacher).getVisibility());
        clickText(cls, "老师");
        assertEquals(View.VISIBLE, cls.findViewById(R.id.lin_show_teacher).getVisibility());
        assertEquals("张明", TestApp.text(cls, R.id.tv_teacher_name));
        waitFor(() -> "注册会计师，十年经济法教学经验。".equals(TestApp.text(cls, R.id.tv_teacher_about)));
        assertTrue(rowOf(cls, "第1讲 总论") == null);
        clickText(cls, "课表");
        waitFor(() -> rowOf(cls, "第1讲 总论") != null);
        // a class row passes on as a Serializable, with its class item
        RecyclerView classes = cls.findViewById(R.id.recyclerView_exam);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(((BaseQuickAdapter<?, ?>) classes.getAdapter()).getData().get(0));
    }

    @Test
    public void buyingAClassUntilThePermissionUnlocksIt() throws Exception {
        LiveVideoListActivity cls = classPage("13920000003");
        assertEquals(View.VISIBLE, cls.findViewById(R.id.lin_buy).getVisibility());
        assertEquals(View.VISIBLE, rowOf(cls, "第7讲 个人所得税").findViewById(R.id.imageView_buy).getVisibility());
        waitFor(() -> "￥199.0".equals(TestApp.text(cls, R.id.textview_price)));
        TestApp.click(cls, R.id.textview_buy);
        assertOrder(shadowOf(cls).getNextStartedActivity());
        clickText(cls, "第7讲 个人所得税");
        clickInDialog("去购买");
        assertOrder(shadowOf(cls).getNextStartedActivity());
        // the class bought (the store's order grants it); the app started again unlocks it
        User u = user("13920000003");
        com.google.gson.JsonObject permission = new com.google.gson.JsonObject();
        permission.addProperty("courseid", 1012);
        permission.addProperty("appType", 12);
        u.permissions.add(permission);
        IndexActivity home = next(TestApp.launch(), IndexActivity.class);
        // (the permissions come in home's own answer; the class screen reads them once)
        TestApp.waitForAnswers();
        LiveVideoListActivity again = open(home);
        assertEquals(View.GONE, again.findViewById(R.id.lin_buy).getVisibility());
        assertEquals(View.GONE, rowOf(again, "第7讲 个人所得税").findViewById(R.id.imageView_buy).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.imageView_right).getVisibility());
    }

    @Test
    public void joiningLiveLessons() throws Exception {
        LiveVideoListActivity cls = classPage("13920000004");
        clickText(cls, "第6讲 企业所得税");
        TestApp.waitForToast("直播还未开始");
        // play type 2: the live room (its stand-in) gets the token and the title
        clickText(cls, "第4讲 增值税");
        LoginJumpActivity room = next(cls, LoginJumpActivity.class);
        assertEquals(36, room.getIntent().getStringExtra("token").length());
        assertEquals("第4讲 增值税", room.getIntent().getStringExtra("title"));
        assertTrue(((TextView) ((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0)).getText().toString()
                .startsWith("直播间无法连接\ntitle: 第4讲 增值税"));
        // other play types: the stream in the player, the chat through LeanCloud (its stand-in fails)
        clickText(cls, "第5讲 消费税");
        VideoActivity_Ali_Zb live = next(cls, VideoActivity_Ali_Zb.class);
        assertTrue(live.getIntent().getStringExtra("path").endsWith("/LiveFile/5.flv"));
        assertEquals("room5", live.getIntent().getStringExtra("lcRommid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the chat logs in after 2 s
        waitFor(() -> TestApp.text(live, R.id.tv_chat_status).contains("sign-up is not available"));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNotNull(dialogText("你确定要退出直播吗？"));
        clickInDialog("退出");
        assertTrue(live.isFinishing());
    }

    @Test
    public void watchingReplays() throws Exception {
        LiveVideoListActivity cls = classPage("13920000005");
        clickText(cls, "第1讲 总论");
        VideoActivity_Ali replay = next(cls, VideoActivity_Ali.class);
        String path = replay.getIntent().getStringExtra("path");
        assertTrue(path.endsWith("/LiveFile/1_SD.mp4"));
        assertEquals(0, replay.getIntent().getIntExtra("currentPosition", -1));
        // three minutes watched, then back: the replay opens again at minute 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        replay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        clickInDialog("退出");
        clickText(cls, "第1讲 总论");
        assertEquals(3, next(cls, VideoActivity_Ali.class).getIntent().getIntExtra("currentPosition", -1));
        // a replay without sources: play type 2 goes to the replay screen, others are being prepared
        clickText(cls, "第2讲 劳动合同");
        PlaybackNativeActivity playback = next(cls, PlaybackNativeActivity.class);
        assertEquals("1012", playback.getIntent().getStringExtra("id"));
        clickText(cls, "第3讲 支付结算");
        assertNotNull(dialogText("回放视频正在整理中"));
    }

    @Test
    public void downloadingReplaysAndPlayingThemOffline() throws Exception {
        downloadService();
        LiveVideoListActivity cls = classPage("13920000006");
        clickText(cls, "第1讲 总论");
        VideoActivity_Ali replay = next(cls, VideoActivity_Ali.class);
        ((AliyunVodPlayerView) replay.findViewById(R.id.video_view)).getDownLoadView().performClick();
        clickInDialog("继续下载");   // (on mobile data, as Robolectric's network is)
        // the downloader hands its news to the main thread a little later
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return "视频已下载完成！".equals(ShadowToast.getTextOfLatestToast())
                    || find(ShadowToast.getLatestToast().getView(), "视频已下载完成！") != null;
        });
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_download_live);
        LiveVideoCacheIndexActivity index = next(home, LiveVideoCacheIndexActivity.class);
        // the upcoming live lesson shows above the classes
        TestApp.waitForAnswers();
        assertEquals(View.VISIBLE, index.findViewById(R.id.rel_zhibo).getVisibility());
        clickText(index, CLASS);
        onTop(LiveVideoCacheActivity.class);
        LiveVideoCacheActivity cache = next(index, LiveVideoCacheActivity.class);
        View tree = cache.findViewById(R.id.recyclerView_exam);
        waitFor(() -> find(tree, "第1讲 总论") != null);
        clickText(cache, "正在下载");
        assertNotNull(find(cache.getWindow().getDecorView(), "亲！您还没有正在下载的视频"));
        clickText(cache, "已下载");
        // played from the file on the phone
        clickText(cache, "第1讲 总论");
        Intent offline = shadowOf(cache).getNextStartedActivity();
        assertTrue(offline.getBooleanExtra("isLiveDownloaded", false));
        File file = new File(offline.getStringExtra("path"));
        assertEquals(4096, file.length());
        // deleted: the file and the row go
        TestApp.click(cache, R.id.textView_right);
        clickText(cache, "第1讲 总论");
        TestApp.click(cache, R.id.textView_delete);
        waitFor(() -> rowOf(cache, "第1讲 总论") == null);
        assertTrue(!file.exists());
        // a replay whose file went outside the app: its stage shows the placeholder row, which a tap in edit mode leaves alone
        TestApp.waitForAnswers();
        VideoDownLoad gone = new VideoDownLoad();
        gone.setVtID(3011);
        gone.setState(1);
        gone.setVideoPath(file.getPath());
        MyApplication.getInstance().getDaoSession().getVideoDownLoadDao().insert(gone);
        clickText(cache, "基础阶段");
        TestApp.click(cache, R.id.textView_right);
        clickText(cache, "暂无数据");
        assertEquals("取消", TestApp.text(cache, R.id.textView_right));
    }

    @Test
    public void classScreenStartedWithAClassId() throws Exception {
        IndexActivity home = TestApp.firstRun("初级会计职称", "经济法基础");
        onTop(Zb_Class_Activity.class);
        Zb_Class_Activity cls = TestApp.start(Zb_Class_Activity.class,
                new Intent(home, Zb_Class_Activity.class).putExtra("ltid", "301").putExtra("mtitle", CLASS));
        assertEquals(CLASS, TestApp.text(cls, R.id.textView_title));
        waitFor(() -> rowOf(cls, "第6讲 企业所得税") != null);
        clickText(cls, "第6讲 企业所得税");
        TestApp.waitForToast("直播还未开始");
        clickText(cls, "第4讲 增值税");
        assertEquals("第4讲 增值税", next(cls, LoginJumpActivity.class).getIntent().getStringExtra("title"));
        clickText(cls, "第1讲 总论");
        assertTrue(next(cls, VideoActivity_Ali.class).getIntent().getStringExtra("path").endsWith("/LiveFile/1_SD.mp4"));
        clickText(cls, "第2讲 劳动合同");
        next(cls, PlaybackNativeActivity.class);
    }

    // ---- helpers ----

    /** Home, the live tab's class row (a login first), and the class screen with its default stage's lessons. */
    private static LiveVideoListActivity classPage(String phone) throws Exception {
        IndexActivity guest = TestApp.firstRun("初级会计职称", "经济法基础");
        TestApp.click(guest, R.id.LinearLayout_title_store);
        clickText(guest, CLASS);
        home = Walk.login(guest, phone);
        return open(home);
    }

    private static LiveVideoListActivity open(IndexActivity home) throws Exception {
        TestApp.click(home, R.id.LinearLayout_title_store);
        clickText(home, CLASS);
        // the screen loads lessons only while it is the top one, which it asks the system
        onTop(LiveVideoListActivity.class);
        LiveVideoListActivity cls = next(home, LiveVideoListActivity.class);
        waitFor(() -> rowOf(cls, "第7讲 个人所得税") != null);
        return cls;
    }

    /** The system reports this screen as the top one of the running task (Robolectric keeps no tasks). */
    private static void onTop(Class<? extends Activity> cls) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The phone has room for downloads (1 GB free), and they run in the downloader's service. */
    private static void downloadService() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        TestApp.downloadService();
    }

    private static void assertOrder(Intent order) {
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(501, order.getIntExtra("pid", 0));
        assertEquals(1, order.getIntExtra("ptype", 0));
    }

    /** The user pulls the list down and lets go. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 400, 0));
        TestApp.idle();
    }
}
