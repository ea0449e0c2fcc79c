/*
 * Exercises the older video player and the cache screens reached from it, using the Old helper to
 * start activities, begin a new process, slow the network and wait on downloads. The first test
 * plays a free video after the not-on-wifi prompt and steps next and previous. It then downloads
 * once, so the player switches to the local file, and ends at a paid video that closes both player
 * and list. The second leaves a download queued on a slow network and exits the app. In a new
 * process it resumes, pauses and finishes that download from the running-cache list, then plays
 * and deletes cached files. The third deletes a queued task that has no file.
 */
package com.seldevel.old;

import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.account.Ui;
import com.seldevel.activity.LocalVideoPlay.LocalVideoListActivity;
import com.seldevel.activity.MainActivity;
import com.seldevel.activity.accountant.PimaryCacheActivity;
import com.seldevel.activity.accountant.VideoListActivity;
import com.seldevel.activity.accountant.VideoPlayerActivity;
import com.seldevel.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Closeable;
import java.lang.reflect.Field;

/** The older player and its cache screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OldVideoTest {

    /**
     * Text of the app's own prompt before buffering or downloading off wifi; every download in
     * these tests answers it with the yes button.
     */
    private static final String ON_MOBILE = "现在处于移动网络或没有网络连接环境中！是否继续缓冲？";

    /**
     * The explain text is the videoExplain string followed by the current video's title, so the
     * waits compare against that concatenation.
     */
    private static String explain(VideoPlayerActivity player) {
        return TestApp.text(player, R.id.textView_videoExplain);
    }

    @Test
    public void playerPlaysStepsThroughTheListAndDownloadsOnce() throws Exception {
        VideoListActivity list = Old.start(VideoListActivity.class, new Intent().putExtra("VideoType", 0)).get();
        ListView videos = list.findViewById(R.id.listView_video);
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tabLayout_subject).getVisibility());
        Old.clickRow(videos, "初级会计实务第一章第1节");
        VideoPlayerActivity player = Ui.next(VideoPlayerActivity.class);
        String note = player.getString(R.string.videoExplain);
        waitFor(() -> (note + "初级会计实务第一章第1节").equals(explain(player)));
        JCVideoPlayerStandard video = player.findViewById(R.id.jc_video_player);
        String url = TestApp.server().url() + "/OldVideo/cjkjsw/cjkjsw_3001_ld.mp4";
        assertEquals(url, video.url);
        // On the first video the previous control is hidden and the next control names the
        // following video.
        assertEquals(View.GONE, player.findViewById(R.id.linearLayout_before).getVisibility());
        assertEquals("初级会计实务第一章第2节", TestApp.text(player, R.id.textView_after_videoExplain));
        // play: on a mobile network the player asks first
        video.startButton.performClick();
        Ui.clickDialog(player.getString(fm.jiecao.jcvideoplayer_lib.R.string.tips_not_wifi),
                player.getString(fm.jiecao.jcvideoplayer_lib.R.string.tips_not_wifi_confirm));
        // Confirming the library's not-on-wifi dialog moves the player into the preparing state
        // instead of leaving it idle.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, video.currentState);

        // next, then previous
        TestApp.click(player, R.id.linearLayout_after);
        waitFor(() -> (note + "初级会计实务第一章第2节").equals(explain(player)));
        assertEquals(View.VISIBLE, player.findViewById(R.id.linearLayout_before).getVisibility());
        TestApp.click(player, R.id.linearLayout_before);
        waitFor(() -> (note + "初级会计实务第一章第1节").equals(explain(player)));

        // download: asked first on a mobile network; then it is cached and played from the file
        TestApp.click(player, R.id.imageView_download);
        // The yes answer lets the download go ahead; the wait runs under Old.downloading until the
        // completion toast appears.
        Ui.clickDialog(ON_MOBILE, "是");
        Old.downloading(() -> "下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        // After the download the same player points at a file URL ending in the same course folder
        // and file name that followed the server address before.
        assertTrue(video.url.startsWith("file://") && video.url.endsWith("/cjkjsw/cjkjsw_3001_ld.mp4"));
        // A second download request for a video already cached only shows the already-exists
        // toast.
        TestApp.click(player, R.id.imageView_download);
        assertEquals("视频已存在,无需缓存!", ShadowToast.getTextOfLatestToast());

        // a paid video without authority: the player offers to buy and closes, and so does the list
        TestApp.click(player, R.id.linearLayout_after);
        waitFor(() -> (note + "初级会计实务第一章第2节").equals(explain(player)));
        // Next from the second video reaches a paid one; the learn-more answer on its purchase
        // dialog finishes the player and the list behind it.
        TestApp.click(player, R.id.linearLayout_after);
        Ui.clickDialog("此视频为收费视频，您需要购买才能查看！", "了解详情");
        assertTrue(player.isFinishing());
        assertTrue(list.isFinishing());
    }

    private static int icon(View row) {
        // Returns the resource id the download button's drawable was inflated from, or 0 when it
        // has none, so waits can tell the wait and start_download icons apart.
        Drawable d = ((ImageView) row.findViewById(R.id.imageView_download)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void cacheScreensResumeAndPauseRunningDownloadsPlayAndDeleteFiles() throws Exception {
        // Old.process is called before each run of the app in this test: here, and again for the
        // start that follows the exit below.
        Old.process();
        MainActivity home = Old.open(MainActivity.class, new Intent()).get();
        VideoListActivity list = Old.open(VideoListActivity.class, new Intent().putExtra("VideoType", 0)).get();
        Old.clickRow(list.findViewById(R.id.listView_video), "初级会计实务第一章第1节");
        VideoPlayerActivity player = Ui.next(VideoPlayerActivity.class);
        waitFor(() -> explain(player).endsWith("初级会计实务第一章第1节"));
        TestApp.click(player, R.id.imageView_download);
        Ui.clickDialog(ON_MOBILE, "是");
        Old.downloading(() -> "下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        // the next video starts on a slow network, and the app is closed meanwhile (which pauses it)
        TestApp.click(player, R.id.linearLayout_after);
        waitFor(() -> explain(player).endsWith("初级会计实务第一章第2节"));
        // The slow network keeps the second download queued long enough for the app to exit; it is
        // closed only after the exit.
        Closeable slow = Old.slowNetwork();
        TestApp.click(player, R.id.imageView_download);
        Ui.clickDialog(ON_MOBILE, "是");
        Old.downloading(() -> "加入下载队列".equals(ShadowToast.getTextOfLatestToast()));
        // Two back presses on the home screen exit the app, which also finishes the player still
        // open above it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing() && player.isFinishing());
        // the exit ended the app's process, and the back key it armed for two seconds went with it
        Field armed = MainActivity.class.getDeclaredField("isExit");
        armed.setAccessible(true);
        // The field is static, so it is set with a null target; resetting it to false returns the
        // home screen's back handling to its first-press state for the rest of the test.
        armed.set(null, false);
        slow.close();

        // the next start: the list's cache screen, its running download
        Old.process();
        list = Old.open(VideoListActivity.class, new Intent().putExtra("VideoType", 0)).get();
        TestApp.click(list, R.id.imageView_cache);
        PimaryCacheActivity cache = Ui.next(PimaryCacheActivity.class);
        assertEquals(cache.getString(R.string.all_video_size_mb, "0"), TestApp.text(cache, R.id.textView_size));
        TestApp.click(cache, R.id.LinearLayout_cache);
        LocalVideoListActivity running = Ui.next(LocalVideoListActivity.class);
        assertEquals("正在缓存", TestApp.text(running, R.id.textView_title));
        RecyclerView rows = running.findViewById(R.id.recyclerView_videoList);
        waitFor(() -> TestApp.find(rows, "初级会计实务第一章") != null);
        // Exactly one row: the download left queued before the exit, not the one that completed.
        assertEquals(1, rows.getAdapter().getItemCount());
        // start it on a slow network, pause it while it waits, start it again: done, it leaves the list
        slow = Old.slowNetwork();
        rows.getChildAt(0).findViewById(R.id.imageView_download).performClick();
        Ui.clickDialog(ON_MOBILE, "是");
        // While the slow network holds the task its icon turns to wait; the next click pauses it,
        // and once the network is restored the icon shows start_download.
        Old.downloading(() -> icon(rows.getChildAt(0)) == R.drawable.wait);
        rows.getChildAt(0).findViewById(R.id.imageView_download).performClick();
        slow.close();
        Old.downloading(() -> icon(rows.getChildAt(0)) == R.drawable.start_download);
        rows.getChildAt(0).findViewById(R.id.imageView_download).performClick();
        Ui.clickDialog(ON_MOBILE, "是");
        // The restart on a normal network completes the download, and the finished task drops out
        // of the running list, leaving zero rows.
        Old.downloading(() -> rows.getAdapter().getItemCount() == 0);

        // the downloaded files of the course: one plays, one is deleted
        TestApp.click(running, R.id.imageView_back);
        TestApp.click(cache, R.id.LinearLayout_cjkjsw);
        LocalVideoListActivity files = Ui.next(LocalVideoListActivity.class);
        RecyclerView fileRows = files.findViewById(R.id.recyclerView_videoList);
        // Two files, the one downloaded first and the one just finished; waiting on both the
        // adapter and the child counts makes sure the rows are laid out before getChildAt is used.
        waitFor(() -> fileRows.getAdapter().getItemCount() == 2 && fileRows.getChildCount() == 2);
        fileRows.getChildAt(0).performClick();
        VideoPlayerActivity local = Ui.next(VideoPlayerActivity.class);
        JCVideoPlayerStandard video = local.findViewById(R.id.jc_video_player);
        assertTrue(video.url.startsWith("file://") && video.url.endsWith("/cjkjsw/cjkjsw_3001_ld.mp4"));
        assertEquals("初级会计实务第一章", TestApp.text(local, R.id.textView_title));
        // textView_right and then the second row's click prepare the delete; afterwards the
        // adapter holds one file.
        TestApp.click(files, R.id.textView_right);
        fileRows.getChildAt(1).performClick();
        TestApp.idle();
        TestApp.click(files, R.id.textView_delete);
        assertEquals("文件已删除!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> fileRows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deletingAQueuedTaskWithNothingOnDiskLeavesTheScreenResponsive() throws Exception {
        Old.process();
        // The URL is stored through SPUtils with flag false and nothing is downloaded, so the
        // running list opened with flag 0 has one row and no file behind it.
        SPUtils.setURL(RuntimeEnvironment.getApplication(), TestApp.server().url() + "/OldVideo/cjkjsw/cjkjsw_3001_ld.mp4", false);
        LocalVideoListActivity running = Old.open(LocalVideoListActivity.class, new Intent().putExtra("flag", 0)).get();
        RecyclerView rows = running.findViewById(R.id.recyclerView_videoList);
        waitFor(() -> rows.getChildCount() == 1);
        TestApp.click(running, R.id.textView_right);
        rows.getChildAt(0).performClick();
        TestApp.idle();
        // a delete that never returns holds the main thread, which no timeout interrupts: stopped after 30 s
        Thread main = Thread.currentThread();
        // If the delete click has not returned after 30000 ms, this thread stops the main thread
        // so the test fails instead of hanging; when the click returns, the interrupt ends the
        // sleep and the catch drops it.
        Thread watch = new Thread(() -> {
            try {
                Thread.sleep(30000);
                main.stop();
            } catch (InterruptedException returned) {
            }
        });
        watch.start();
        TestApp.click(running, R.id.textView_delete);
        watch.interrupt();
        // The row count after the delete returns is pinned at one.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
