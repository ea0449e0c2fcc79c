/*
 * Robolectric tests drive the app's video screens end to end, from a freshly signed-in home screen
 * through the course list, lesson list, player, handouts, ratings, question videos and the
 * download cache. Helpers sign a new account in, open each screen from the intent the previous one
 * started, scroll lists until a row with some text is bound, and poll conditions until they hold.
 * Screens are kept as ActivityControllers so a test can send one to the background and bring it
 * back (pause/stop, then restart/resume), which makes it reload. Results are checked against the
 * test server's users, permissions and logs, read back with plain GETs, and against the app's
 * download table. Downloads run on their own threads, so the download helpers advance the main
 * looper in small steps instead of idling it once.
 */
package com.seldevel.video;

import static com.seldevel.TestApp.click;
import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.login.LoginActivity;
import com.seldevel.mock.Walk;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The 2000dp-high screen lets lists lay out more rows at once, so fewer rows need scrolling into
 * view before a test can find them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VideoCourseTest {

    /** Logs a new account in through LoginActivity and returns the home screen it opens. */
    static IndexActivity home(String phone) throws Exception {
        // The default exam and course are the ones the lesson tests look up;
        // handoutTabAndHandoutPages checks examid=101 in the handout address.
        return home(phone, 101, 1012);
    }

    /**
     * Stores the exam and subject in preferences so the launcher goes straight to home, then signs
     * in from the Mine tab: the portrait tap brings up a dialog whose 登录 button opens
     * LoginActivity.
     */
    static IndexActivity home(String phone, int exam, int course) throws Exception {
        // An account a test created beforehand, with permissions already attached
        // (boughtChapterUnlocks), is kept rather than added again.
        if (TestApp.server().userByPhone(phone) == null) {
            TestApp.server().addUser(phone, Md5Util.encode("123456"));
        }
        Context app = RuntimeEnvironment.getApplication();
        // the exam and subject as SectionExamActivity stores them (StartUpTest walks that choice)
        SPUtil.setUserExamID(app, exam);
        SPUtil.setUserCourseID(app, course);
        Activity launcher = TestApp.launch();
        IndexActivity home = next(launcher, IndexActivity.class);
        click(home, R.id.LinearLayout_title5);
        // performClick returns true only when a click listener ran, so this fails if the portrait
        // has no handler yet.
        assertTrue(home.findViewById(R.id.imageView_portrait).performClick());
        Walk.clickInDialog("登录");
        return TestApp.logIn(next(home, LoginActivity.class), phone, "123456");
    }

    /** The newest showing dialog that has a view of that id (waits for it). */
    static Dialog dialogWith(int id) throws Exception {
        // A one-element array, because the polling lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The ternary keeps the earlier match when a dialog does not qualify, so the last
                // qualifying dialog in shown order wins; with shown dialogs [A has the id, B has
                // the id], B is returned.
                found[0] = d.isShowing() && d.findViewById(id) != null ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the shown view with that text under the root, or its nearest clickable parent. */
    static void clickIn(View root, String text) throws Exception {
        // Each poll measures and lays out the root at 1080×1920 px, so a view that no window lays
        // out (such as a popup's content) binds and sizes its rows before find looks for the text.
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return find(root, text) != null;
        });
        View v = find(root, text);
        // The matched text view is usually not clickable itself; the row or button around it is,
        // so the loop climbs to the nearest clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        TestApp.idle();
    }

    /**
     * Drains every intent the screen started and fails if any names cls; intents without a
     * component are ignored. The drained intents are gone for later calls such as open.
     */
    static void assertNotStarted(Activity from, Class<?> cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()));
        }
    }

    static int uid(String phone) throws Exception {
        return TestApp.server().userByPhone(phone).uid;
    }

    /** A permission row as the server keeps it for an account. */
    static JsonObject permission(int courseid, int appType) {
        // boughtChapterUnlocks attaches permission(1012, 4) to an account before it signs in,
        // which unlocks that course's paid lessons.
        JsonObject p = new JsonObject();
        p.addProperty("courseid", courseid);
        p.addProperty("appType", appType);
        return p;
    }

    /**
     * Starts the activity the given one started last, keeping its controller to walk its lifecycle. The
     * intent goes through a Parcel as the system's would, so its extras arrive as copies.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Intents without a component are skipped, so the first intent naming a screen is the one
        // checked and started.
        while (started != null && started.getComponent() == null) {
            started = shadowOf(from).getNextStartedActivity();   // the system's own screens (permissions)
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back from position 0 gives the new screen
        // its own copies of the extras, not the objects the sender put in.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup() runs create, start, postCreate, resume and makes the screen visible, so the
        // returned controller can be paused and stopped later.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        TestApp.idle();
        return c;
    }

    /** Scrolls the lists under the root until a view with the text shows (a list binds only the rows on screen). */
    static TextView reveal(View root, String text) throws Exception {
        // The step counter grows on every poll that does not find the text, so each round scrolls
        // the lists one position further.
        int[] step = {0};
        waitFor(() -> {
            if (find(root, text) != null) {
                return true;
            }
            // Lists bind only the rows on screen, so a row that is off screen cannot be found
            // until a scroll binds it.
            scrollLists(root, step[0]++);
            return false;
        });
        return find(root, text);
    }

    /**
     * Scrolls every shown RecyclerView under v to position step mod its item count; with 5 items,
     * step 7 goes to position 2, so repeated steps wrap around. Hidden lists and empty adapters
     * are left alone, and the search does not descend into a RecyclerView's own rows.
     */
    private static void scrollLists(View v, int step) {
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView rv = (RecyclerView) v;
            int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            if (count > 0) {
                rv.scrollToPosition(step % count);
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                scrollLists(((android.view.ViewGroup) v).getChildAt(i), step);
            }
        }
    }

    /** Clicks the row (or view) showing the text, scrolling the lists to it. */
    static void tap(Activity a, String text) throws Exception {
        // reveal waits until the text is bound, then the climb reaches the clickable row holding
        // it.
        View v = reveal(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        TestApp.idle();
    }

    /** The text of a view in the list row that shows the title. */
    static String rowText(Activity a, String title, int id) throws Exception {
        // Finds the row through its title, then reads a sibling view of that row by id, such as a
        // duration line.
        return ((TextView) row(reveal(a.getWindow().getDecorView(), title)).findViewById(id)).getText().toString();
    }

    /** Home tab 3 of a new account, then the course "2025年经济法基础精讲班". */
    static ActivityController<VideoListActivity> lessons(String phone) throws Exception {
        // Tab 3 is the course list; the lesson list counts as loaded once its first chapter row,
        // 一、法律关系, is bound.
        IndexActivity home = home(phone);
        click(home, R.id.LinearLayout_title3);
        tap(home, "2025年经济法基础精讲班");
        ActivityController<VideoListActivity> list = open(home, VideoListActivity.class);
        reveal(list.get().getWindow().getDecorView(), "一、法律关系");
        return list;
    }

    /** Opens a lesson from the list (the list goes to the background) and waits until it plays. */
    static ActivityController<VideoActivity_Ali> play(ActivityController<VideoListActivity> list, String title)
            throws Exception {
        // The list is paused and stopped as the system would when the player covers it, so a later
        // restart/resume makes it reload the study record.
        tap(list.get(), title);
        list.pause().stop();
        ActivityController<VideoActivity_Ali> player = open(list.get(), VideoActivity_Ali.class);
        // The lesson counts as opened only once the player reports playing.
        waitFor(() -> player.get().mAliyunVodPlayerView.isPlaying());
        return player;
    }

    /**
     * Advances the main looper's clock by that many seconds, running every task posted for that
     * span. watch(200) in watchedMinutesShowInListAndContinueResumes gives doCount=3 and "已学习3分",
     * since 200 s holds 3 whole minutes.
     */
    static void watch(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Checks a course row's total time, filters the list by year through the popup, then resets it
     * to 全部 and taps a course that is out of use: a dialog explains why, and no lesson list
     * starts.
     */
    @Test
    public void courseListByYearAndUnusableCourse() throws Exception {
        IndexActivity home = home("13900001401");
        click(home, R.id.LinearLayout_title3);
        waitFor(() -> find(home.getWindow().getDecorView(), "2024年经济法基础习题班") != null);
        assertEquals("总学时：1小时5分钟", rowText(home, "2025年经济法基础精讲班", R.id.tv_video_time));
        // year filter
        click(home, R.id.lin_year_choice);
        // The year filter is a PopupWindow, not a dialog, so it is read from the application
        // shadow.
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickIn(years.getContentView(), "2024年视频");
        waitFor(() -> find(home.getWindow().getDecorView(), "2025年经济法基础精讲班") == null);
        assertNotNull(find(home.getWindow().getDecorView(), "2024年经济法基础习题班"));
        assertEquals("2024年视频", TestApp.text(home, R.id.tv_year_name));
        // a course out of use shows why instead of opening
        click(home, R.id.lin_year_choice);
        clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部");
        tap(home, "2025年经济法基础冲刺班");
        Walk.dialogText("冲刺班课程升级中，暂停使用");
        assertNotStarted(home, VideoListActivity.class);
    }

    /**
     * A new account holds no permissions: the flat list and subject tabs stay hidden, and chapter
     * rows show durations. A lesson still being recorded shows a dialog and opens no player, while
     * a paid lesson offers 去购买, which starts ConfirmOrderActivity for product 601 and leaves the
     * buy bar showing.
     */
    @Test
    public void chapterTreeLocksRecordingAndBuying() throws Exception {
        VideoListActivity list = lessons("13900001402").get();
        assertEquals(View.GONE, list.findViewById(R.id.listView_video).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tabLayout_subject).getVisibility());
        assertEquals("时长12分", rowText(list, "一、法律关系", R.id.textView_time));
        assertEquals("时长30分", rowText(list, "第一章 总论", R.id.textView_time));
        tap(list, "第二节 法律责任");
        Walk.dialogText("视频正在录制中");
        assertNotStarted(list, VideoActivity_Ali.class);
        tap(list, "第一节 劳动合同的订立");
        Walk.clickInDialog("去购买");
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(601, buy.getIntExtra("pid", 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.lin_buy).getVisibility());
    }

    @Test
    public void boughtChapterUnlocks() throws Exception {
        // The permission has to be on the account before it signs in, because the lesson list
        // reads it from home's own answer.
        TestApp.server().addUser("13900001403", Md5Util.encode("123456")).permissions.add(permission(1012, 4));
        VideoListActivity list = lessons("13900001403").get();
        // (the permissions come in home's own answer)
        waitFor(() -> list.findViewById(R.id.lin_buy).getVisibility() == View.GONE);
        tap(list, "第一节 劳动合同的订立");
        VideoActivity_Ali player = open(list, VideoActivity_Ali.class).get();
        waitFor(() -> player.mAliyunVodPlayerView.isPlaying());
    }

    /**
     * After 200 s of play, leaving the player saves the study record before the exit dialog; the
     * reloaded list then shows the minutes watched, and its continue bar reopens the lesson at
     * 180000 ms or later, that is 3 minutes.
     */
    @Test
    public void watchedMinutesShowInListAndContinueResumes() throws Exception {
        ActivityController<VideoListActivity> list = lessons("13900001404");
        ActivityController<VideoActivity_Ali> player = play(list, "一、法律关系");
        watch(200);
        player.get().mAliyunVodPlayerView.getmControlView().clickBack();
        // the study record is saved (AddVideoStudy, then SaveVideoLog) before the user confirms leaving
        waitFor(() -> ("uid=" + uid("13900001404") + " vid=4001 doCount=3").equals(TestApp.server().lastLogged("SaveVideoLog ")));
        Walk.clickInDialog("退出");
        assertTrue(player.get().isFinishing());
        // The player is destroyed and the list restarted so the list reloads its rows and continue
        // bar from the server.
        player.pause().stop().destroy();
        list.restart().resume();
        waitFor(() -> "时长12分·已学习3分".equals(rowText(list.get(), "一、法律关系", R.id.textView_time)));
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.continue_linearlayout).getVisibility());
        assertEquals("第一章 总论(第一节 法律基础一、法律关系)", TestApp.text(list.get(), R.id.continue_title));
        click(list.get(), R.id.continue_linearlayout);
        ActivityController<VideoActivity_Ali> again = open(list.get(), VideoActivity_Ali.class);
        waitFor(() -> again.get().mAliyunVodPlayerView.isPlaying());
        assertTrue(again.get().mAliyunVodPlayerView.getCurrentPosition() >= 180000);
    }

    /**
     * The player offers qualities LD and SD. A quality switch at 90 s and a line switch 30 s later
     * each show a toast and resume at or after the position reached (90000 ms, then 120000 ms).
     * The next-lesson button finishes this player and starts one for vid 4002.
     */
    @Test
    public void switchQualityAndLineKeepPositionThenNextLesson() throws Exception {
        ActivityController<VideoActivity_Ali> player = play(lessons("13900001405"), "一、法律关系");
        AliyunVodPlayerView view = player.get().mAliyunVodPlayerView;
        assertEquals("[LD, SD]", view.getmControlView().getMyQualities().keySet().toString());
        watch(90);
        view.selectQuality("SD");
        waitForToast("切换到高清");
        waitFor(() -> view.isPlaying() && view.getCurrentPosition() >= 90000);
        watch(30);
        view.selectLine("电信");
        waitForToast("切换到电信");
        waitFor(() -> view.isPlaying() && view.getCurrentPosition() >= 120000);
        view.clickNextVideo();
        assertTrue(player.get().isFinishing());
        VideoActivity_Ali next = open(player.get(), VideoActivity_Ali.class).get();
        assertEquals(4002, next.vid);
        waitFor(() -> next.mAliyunVodPlayerView.isPlaying());
    }

    @Test
    public void handoutTabAndHandoutPages() throws Exception {
        ActivityController<VideoListActivity> list = lessons("13900001406");
        ActivityController<VideoActivity_Ali> player = play(list, "一、法律关系");
        // the handout tab shows the page the lesson's handout names
        String url = shadowOf((WebView) player.get().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(TestApp.server().url() + "/Handout?examid=101&vhid=5001", url);
        assertTrue(get(url).contains("法律关系由主体、内容和客体三要素构成"));
        player.get().mAliyunVodPlayerView.getmControlView().clickBack();
        Walk.clickInDialog("退出");
        player.pause().stop().destroy();
        // the list's handout tab pages through the handouts of all lessons
        list.restart().resume();
        // In the list's handout tab, tapping 1. 自然人 opens HandOutActivity at that handout, shown
        // as 2/5.
        tap(list.get(), "讲义");
        tap(list.get(), "1. 自然人");
        HandOutActivity handouts = open(list.get(), HandOutActivity.class).get();
        waitFor(() -> "2/5".equals(TestApp.text(handouts, R.id.textView_right)));
        assertEquals("1. 自然人", TestApp.text(handouts, R.id.textView_title));
        // The grasp button marks the shown handout for the user; the server's grasp list for
        // lessons 4001 and 4002 then holds vid 4002.
        click(handouts, R.id.LinearLayout_grasp);
        waitFor(() -> get("GraspHandoutList?vidList=4001,4002,&uid=" + uid("13900001406")).contains("\"vid\":4002"));
        ViewPager pager = handouts.findViewById(R.id.viewPager_handout);
        // Paging to index 3 reaches a handout of a course the user has not bought: the dialog
        // shows, and confirming it finishes the screen.
        pager.setCurrentItem(3);
        TestApp.idle();
        Walk.dialogText("您还没有购买相关课程");
        TestApp.confirm("您还没有购买相关课程");
        assertTrue(handouts.isFinishing());
    }

    @Test
    public void chooseAnotherLessonInPlayer() throws Exception {
        // The player's 选课 tab lists the lessons; picking 2. 法人 finishes this player and starts one
        // for vid 4003.
        VideoActivity_Ali player = play(lessons("13900001407"), "一、法律关系").get();
        tap(player, "选课");
        tap(player, "2. 法人");
        assertTrue(player.isFinishing());
        VideoActivity_Ali other = open(player, VideoActivity_Ali.class).get();
        assertEquals(4003, other.vid);
        waitFor(() -> other.mAliyunVodPlayerView.isPlaying());
    }

    @Test
    public void rateLessonEditAndDelete() throws Exception {
        // 51 other learners rated lesson 4003 four stars
        for (int i = 1; i <= 51; i++) {
            // The zero pad gives every rater a phone of the same length: i=7 adds "07", i=51 adds
            // "51".
            String phone = "139000150" + (i < 10 ? "0" : "") + i;
            TestApp.server().addUser(phone, "");
            get("AddVideoEvaluation?vid=4003&courseid=1012&uid=" + uid(phone) + "&content=%E8%AF%84%E4%BB%B7" + i
                    + "&gradeJson=%7B%221%22:4,%222%22:4,%223%22:4%7D");
        }
        ActivityController<VideoListActivity> list = lessons("13900001408");
        VideoActivity_Ali player = play(list, "2. 法人").get();
        tap(player, "评价");
        // 51 four-star ratings show an average of 4.0; the oldest, 评价1, only binds once scrolling
        // to the list's end loads the second page.
        reveal(player.getWindow().getDecorView(), "评价51");
        reveal(player.getWindow().getDecorView(), "4.0");
        reveal(player.getWindow().getDecorView(), "评价1");   // the second page comes as the list reaches its end
        click(player, R.id.button_evaluation);
        Dialog dialog = dialogWith(R.id.button_submit);
        // Checks come in order: all-zero stars are refused first, then an empty comment.
        dialog.findViewById(R.id.button_submit).performClick();
        waitForToast("评分不能为零！");
        ((RatingBar) dialog.findViewById(R.id.ratingBar_profession)).setRating(1);
        ((RatingBar) dialog.findViewById(R.id.ratingBar_style)).setRating(1);
        ((RatingBar) dialog.findViewById(R.id.ratingBar_data)).setRating(1);
        dialog.findViewById(R.id.button_submit).performClick();
        waitForToast("评价不能为空！");
        ((EditText) dialog.findViewById(R.id.editText_evaluation)).setText("讲得太快");
        dialog.findViewById(R.id.button_submit).performClick();
        waitFor(() -> !dialog.isShowing());
        // Adding one rating of 1 in every grade moves the average to (51×4 + 1) / 52 = 205/52 ≈
        // 3.94, shown as 3.9.
        reveal(player.getWindow().getDecorView(), "3.9");
        reveal(player.getWindow().getDecorView(), "讲得太快");
        // Opening the dialog again, once the user has a rating, edits that rating instead of
        // adding one.
        click(player, R.id.button_evaluation);
        Dialog edit = dialogWith(R.id.button_submit);
        ((EditText) edit.findViewById(R.id.editText_evaluation)).setText("再听一遍就懂了");
        edit.findViewById(R.id.button_submit).performClick();
        // Deleting goes through the row's delete icon and a confirm dialog; the wait covers both
        // the server's record of the user's ratings and the screen.
        row(reveal(player.getWindow().getDecorView(), "再听一遍就懂了")).findViewById(R.id.imageView_delete).performClick();
        Walk.clickInDialog("删除");
        waitFor(() -> !get("MineVideoEvaluation?vid=4003&uid=" + uid("13900001408")).contains("再听一遍就懂了")
                && find(player.getWindow().getDecorView(), "再听一遍就懂了") == null);
    }

    @Test
    public void questionVideoGateAndComments() throws Exception {
        // Exam 103, course 1031, reached through tab 2's chapter exercises down to the questions
        // of one section.
        IndexActivity home = home("13900001409", 103, 1031);
        click(home, R.id.LinearLayout_title2);
        tap(home, "章节练习");
        ExerciseListActivity chapters = open(home, ExerciseListActivity.class).get();
        tap(chapters, "第一章 总论");
        tap(chapters, "第一节 会计概述");
        ExerciseActivity ex = open(chapters, ExerciseActivity.class).get();
        // a charged video the user has not bought
        ActivityController<VideoActivity_Ali> charged = questionVideo(ex, 3);
        Walk.dialogText("立即购买即可观看所有视频");
        click(charged.get(), R.id.button_evaluation);
        waitForToast("请先购买视频！");
        Walk.clickInDialog("去购买");
        Intent buy = shadowOf(charged.get()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(604, buy.getIntExtra("pid", 0));
        assertFalse(charged.get().mAliyunVodPlayerView.isPlaying());
        charged.pause().stop().destroy();
        // a free one: write a comment, then change it
        VideoActivity_Ali free = questionVideo(ex, 2).get();
        waitFor(() -> free.mAliyunVodPlayerView.isPlaying());
        click(free, R.id.button_evaluation);
        // The question-video comment dialog submits through textView_submit, not the lesson
        // dialog's button_submit, so dialogWith looks for that id.
        Dialog write = dialogWith(R.id.textView_submit);
        write.findViewById(R.id.textView_submit).performClick();
        waitForToast("评价不能为空！");
        ((EditText) write.findViewById(R.id.editText_evaluation)).setText("解析很清楚");
        write.findViewById(R.id.textView_submit).performClick();
        waitFor(() -> !write.isShowing());
        reveal(free.getWindow().getDecorView(), "解析很清楚");
        // the screen knows the comment is the user's own (and changes it) once all its answers are in
        TestApp.waitForAnswers();
        click(free, R.id.button_evaluation);
        Dialog change = dialogWith(R.id.textView_submit);
        ((EditText) change.findViewById(R.id.editText_evaluation)).setText("第二遍看更清楚");
        change.findViewById(R.id.textView_submit).performClick();
        reveal(free.getWindow().getDecorView(), "第二遍看更清楚");
        // The changed comment replaces the first one on screen and on the server.
        assertNull(find(free.getWindow().getDecorView(), "解析很清楚"));
        assertTrue(get("QVideoEvaluationList?qvid=9001&page=1&pagesize=50").contains("第二遍看更清楚"));
    }

    @Test
    public void freePreviewFromCourseDetail() throws Exception {
        IndexActivity home = home("13900001410");
        click(home, R.id.LinearLayout_title1);
        tap(home, "初级会计全程班");
        CourseDetailActivity detail = open(home, CourseDetailActivity.class).get();
        // The preview button counts as ready only when it is visible and has a listener, that is,
        // once the course detail has loaded.
        waitFor(() -> detail.findViewById(R.id.lin_shiting).getVisibility() == View.VISIBLE && detail.findViewById(R.id.lin_shiting).hasOnClickListeners());
        click(detail, R.id.lin_shiting);
        VideoActivity_Ali_Urlplay preview = open(detail, VideoActivity_Ali_Urlplay.class).get();
        waitFor(() -> preview.mAliyunVodPlayerView.isPlaying());
        assertEquals("试听课程", preview.mAliyunVodPlayerView.getMediaInfo().getTitle());
    }

    @Test
    public void downloadLessonsManageAndPlayOffline() throws Exception {
        TestApp.downloadService();
        IndexActivity home = home("13900001411");
        click(home, R.id.LinearLayout_title3);
        // the cache of the course, opened first, stays behind while lessons are downloaded
        click(home, R.id.imageView_right);
        ActivityController<VideoCacheIndexActivity> courses = open(home, VideoCacheIndexActivity.class);
        tap(courses.get(), "经济法基础精讲班");
        ActivityController<VideoCacheActivity> cache = open(courses.get(), VideoCacheActivity.class);
        cache.pause().stop();
        // from the list, on mobile data and with little free space: both confirmed
        tap(home, "2025年经济法基础精讲班");
        ActivityController<VideoListActivity> list = open(home, VideoListActivity.class);
        View row = row(reveal(list.get().getWindow().getDecorView(), "1. 自然人"));
        // From the list on mobile data, a download asks twice: once about mobile data, once about
        // the free space, which its dialog text reports.
        assertTrue(row.findViewById(R.id.imageView_download).performClick());
        Walk.clickInDialog("继续下载");
        Walk.dialogText("(当前可用内存0.00MB)");
        Walk.clickInDialog("继续下载");
        downloading(() -> toast("已加入下载队列！"));
        // State 1 is the stored state of a finished download in this test; queued or running is 0,
        // paused is 2.
        downloading(() -> toast("视频已下载完成！") && state("1. 自然人") == 1);
        // from the player, with room enough: only the mobile-data question
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ActivityController<VideoActivity_Ali> player = play(list, "2. 法人");
        player.get().mAliyunVodPlayerView.getDownLoadView().performClick();
        Walk.clickInDialog("继续下载");
        downloading(() -> toast("已加入下载队列！") && state("2. 法人") == 0);
        player.pause().stop().destroy();
        // the downloading tab: pause and go on, then all
        cache.restart().resume();
        tap(cache.get(), "正在下载");
        // The start button pauses a running download (state 2) and, after settle lets its
        // connection close, resumes it (state 0).
        startButton(cache.get(), "2. 法人").performClick();
        downloading(() -> state("2. 法人") == 2);
        settle();
        startButton(cache.get(), "2. 法人").performClick();
        downloading(() -> state("2. 法人") == 0);
        // (pausing reaches a download once its bytes flow again)
        long paused = download("2. 法人").getSoFarBytes();
        downloading(() -> download("2. 法人").getSoFarBytes() > paused);
        // The bottom control reads 全部暂停 while any download runs and 全部开始 once all are paused;
        // starting all lets 2. 法人 finish, and the downloading list shrinks to at most one row.
        assertEquals("全部暂停", TestApp.text(cache.get(), R.id.tv_all_control));
        click(cache.get(), R.id.tv_all_control);
        downloading(() -> state("2. 法人") == 2);
        settle();
        assertEquals("全部开始", TestApp.text(cache.get(), R.id.tv_all_control));
        click(cache.get(), R.id.tv_all_control);
        downloading(() -> state("2. 法人") == 1
                && ((RecyclerView) cache.get().findViewById(R.id.recyclerView_video_cache)).getAdapter().getItemCount() <= 1);
        // the downloaded tab plays the local file
        tap(cache.get(), "已下载");
        // The downloaded tab is a tree of chapter, section, part and lesson, each level opened by
        // a tap before the lesson row can be played.
        tap(cache.get(), "第一章 总论");
        tap(cache.get(), "第一节 法律基础");
        tap(cache.get(), "二、法律主体");
        tap(cache.get(), "1. 自然人");
        VideoActivity_Ali offline = open(cache.get(), VideoActivity_Ali.class).get();
        waitFor(() -> offline.mAliyunVodPlayerView.isPlaying());
        // The local player gets the file path and the isLocalPlay flag as extras; the file holds
        // 256 × 1024 = 262144 bytes.
        File file = new File(offline.getIntent().getStringExtra("path"));
        assertTrue(offline.getIntent().getBooleanExtra("isLocalPlay", false));
        assertEquals(256 * 1024, file.length());
        // edit: delete needs a choice
        click(cache.get(), R.id.textView_right);
        click(cache.get(), R.id.textView_delete);
        waitFor(() -> toast("请选择要删除的任务！"));
        click(cache.get(), R.id.textView_right);
        tap(cache.get(), "第一章 总论");
        tap(cache.get(), "第一节 法律基础");
        tap(cache.get(), "二、法律主体");
        tap(cache.get(), "2. 法人");
        // Deleting 2. 法人 leaves 1. 自然人 as the only finished download in the table and in the
        // reopened tree.
        click(cache.get(), R.id.textView_delete);
        assertEquals(1, rows(1).size());
        assertEquals("1. 自然人", rows(1).get(0).getVideoName());
        tap(cache.get(), "第一章 总论");
        tap(cache.get(), "第一节 法律基础");
        tap(cache.get(), "二、法律主体");
        reveal(cache.get().getWindow().getDecorView(), "1. 自然人");
        assertNull(find(cache.get().getWindow().getDecorView(), "2. 法人"));
    }

    /** The pause / go-on button of a download in the downloading tab. */
    static View startButton(Activity cache, String name) throws Exception {
        // Looks up the row by the lesson's name, then the row's own start button, since every row
        // holds one with the same id.
        return row(reveal(cache.getWindow().getDecorView(), name)).findViewById(R.id.imageView_start);
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    static View row(View v) {
        // Climbs until the parent is a RecyclerView, so v has to sit inside one.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The app's download rows in that state. */
    static List<VideoDownLoad> rows(int state) {
        // Queries the app's download table through its DAO session, filtered on the state column.
        return MyApplication.getInstance().getDaoSession().getVideoDownLoadDao().queryBuilder()
                .where(VideoDownLoadDao.Properties.State.eq(state)).list();
    }

    /** The stored state of a lesson's download (-9: no row). */
    static int state(String name) {
        VideoDownLoad d = download(name);
        // -9 stands for no row, so a condition such as state(name) == 0 stays false until the row
        // exists.
        return d == null ? -9 : d.getState();
    }

    /** The stored download row of a lesson; null if none. */
    static VideoDownLoad download(String name) {
        // Loads every row and returns the first whose video name matches.
        for (VideoDownLoad d : MyApplication.getInstance().getDaoSession().getVideoDownLoadDao().loadAll()) {
            if (name.equals(d.getVideoName())) {
                return d;
            }
        }
        return null;
    }

    /** Lets a paused download's connection close (the downloader checks between pieces of the file). */
    static void settle() throws Exception {
        // Waits 1200 ms of wall-clock time while still pumping the main looper, so the
        // downloader's news keeps reaching the screen.
        long until = System.currentTimeMillis() + 1200;
        downloading(() -> System.currentTimeMillis() > until);
    }

    /**
     * Waits (30 s at most) while downloads run: the downloader hands its news to the main thread in
     * short delayed batches, so the main looper's clock runs on a little each round.
     */
    static void downloading(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 30 s; each round advances the looper clock 20 ms, then
        // sleeps 10 ms so the download threads get to run.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Whether the latest toast shows the text (the app's toasts carry it in their own view). */
    static boolean toast(String text) {
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts hold their text in a custom view, so the text is searched in that view.
        return t != null && t.getView() != null && find(t.getView(), text) != null;
    }

    /** Goes to the question at that page of the exercise and taps its video. */
    static ActivityController<VideoActivity_Ali> questionVideo(ExerciseActivity ex, int page) throws Exception {
        ViewPager pager = ex.findViewById(R.id.viewPager_question);
        // A progress text means the questions have loaded; before that, paging would reach no
        // page.
        waitFor(() -> TestApp.text(ex, R.id.textView_progress).length() > 0);
        pager.setCurrentItem(page);
        waitFor(() -> pager.findViewWithTag("showanswer" + page) != null);
        // Every page uses the same ids, so the search climbs from the page's showanswer tag to the
        // pager's direct child and looks for the video area only inside that page.
        View v = pager.findViewWithTag("showanswer" + page);
        while (v.getParent() != pager) {
            v = (View) v.getParent();
        }
        assertTrue(v.findViewById(R.id.LinearLayout_video).performClick());
        TestApp.idle();
        return open(ex, VideoActivity_Ali.class);
    }

    /** A GET from the server stand-in (path after the host). */
    static String get(String path) throws Exception {
        // A full address passes through unchanged; a bare path gets the server's base address and
        // a slash prepended.
        String url = path.startsWith("http") ? path : TestApp.server().url() + "/" + path;
        // The stream is closed by try-with-resources, and the whole body is decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
