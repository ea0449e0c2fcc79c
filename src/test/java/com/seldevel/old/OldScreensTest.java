/*
 * Drives the older screens under Robolectric on a tall 360dp-wide configuration, reading results
 * from the screens they start, toasts, dialogs and the in-process test server. Every exam tile
 * must open the web text page with its own address and title, and back pressed twice must end the
 * process; the video list is followed through paging, chapter and subject tabs and the paid-video
 * check, before and after a course is granted.
 */
package com.seldevel.old;

import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.account.Ui;
import com.seldevel.activity.MainActivity;
import com.seldevel.activity.Main_VierPager;
import com.seldevel.activity.accountant.AccountantActivity;
import com.seldevel.activity.accountant.VideoListActivity;
import com.seldevel.activity.accountant.VideoPlayerActivity;
import com.seldevel.activity.accountant.bean.VideoListBean;
import com.seldevel.ad.WebShowTxtActivity;
import com.seldevel.androidjs.JsInterface;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The older home, video list and the two screens that only show their layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OldScreensTest {

    @Test
    public void oldHomeTilesOpenTheirPagesNoUpdateBackTwiceExits() throws Exception {
        MainActivity home = Old.start(MainActivity.class, new Intent()).get();
        // Each pair is the visible tile text and the address the web page must receive; the title
        // extra must equal the same tile text.
        String[][] tiles = {{"会计从业资格", "https://cy.exam-portal.example"}, {"初级会计职称", "http://cj.exam-portal.example"},
                {"中级会计职称", "http://zj.exam-portal.example"}, {"注册会计师", "http://zk.exam-portal.example/"},
                {"证券从业资格", "http://zq.exam-portal.example"}, {"期货从业资格", "http://qh.exam-portal.example"},
                {"基金从业资格", "http://jj.exam-portal.example"}, {"银行初级", "http://yh.exam-portal.example"}};
        for (String[] tile : tiles) {
            TestApp.clickText(home, tile[0]);
            // The started intent is read before Ui.next takes that screen, so both extras are
            // checked on exactly what this click launched.
            Intent page = Ui.peekScreen();
            Ui.next(WebShowTxtActivity.class);
            assertEquals(tile[1], page.getStringExtra("murl"));
            assertEquals(tile[0], page.getStringExtra("mtitle"));
        }
        // the update service answered "no update": no dialog
        Ui.idleFor(500);
        assertNull(TestApp.dialogOrNull("发现新版本"));

        // The first back only arms the exit and shows the press-again toast, so the activity stays
        // alive; the second, with nothing in between, finishes it and kills the app's own process,
        // which ShadowProcess records.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static int shown() {
        // Returns -1 while the list has not been loaded yet, so the waits below can poll from the
        // start without a null dereference.
        return VideoListActivity.getVideoList() == null ? -1 : VideoListActivity.getVideoList().size();
    }

    @Test
    public void oldVideoListPagesChaptersTabsAndPaidVideosNeedAuthority() throws Exception {
        VideoListActivity screen = Old.start(VideoListActivity.class, new Intent().putExtra("VideoType", 0)).get();
        ListView list = screen.findViewById(R.id.listView_video);
        // The first load gives 30 videos before any scrolling.
        waitFor(() -> shown() == 30);
        assertNotNull(find(list, "第十章"));
        // scrolled to the end: the next page, then nothing more
        for (int expected : new int[]{32, 32}) {
            Old.swipe(list, true);
            waitFor(() -> shown() == expected);
        }
        waitFor(() -> "亲!没有更多了".equals(ShadowToast.getTextOfLatestToast()));

        // a paid video without the authority the server gives
        Old.swipe(list, false);
        // With no user holding the course's permission the paid row only opens the purchase
        // dialog, and cancelling it must start no screen.
        Old.clickRow(list, "初级会计实务第一章第3节");
        Ui.clickDialog("此视频为收费视频，您需要购买才能查看！", "取消");
        assertNull(Ui.peekScreen());
        // the web page hands over a user who bought the videos; a chapter checks again
        User u = TestApp.server().addUser("13900160201", Md5Util.encode(Ui.PASSWORD));
        JsonObject p = new JsonObject();
        p.addProperty("courseid", 1);
        p.addProperty("appType", 1);
        u.permissions.add(p);
        // The user's uid goes in through the same bridge the web page uses; clicking a chapter
        // then reloads the list, and a paid row now opens the player instead of the purchase
        // dialog.
        new JsInterface(screen).sendOperationID("", String.valueOf(u.uid));
        TestApp.clickText(screen, "第二章");
        waitFor(() -> shown() == 10);
        Old.clickRow(list, "初级会计实务第二章第1节");
        Intent player = Ui.peekScreen();
        Ui.next(VideoPlayerActivity.class);
        // The player receives the clicked row's bean, here video 3013, and position 0, the first
        // row of the reloaded chapter.
        assertEquals(3013, ((VideoListBean) player.getSerializableExtra("videoListBean")).vid);
        assertEquals(0, player.getIntExtra("position", -1));
        // the other subject
        TestApp.clickText(screen, "经济法基础");
        waitFor(() -> shown() == 2 && find(list, "经济法基础第一章第2节") != null);
    }

    @Test
    public void viewPagerAndAccountantScreensShowTheirLayout() throws Exception {
        Main_VierPager pager = Old.start(Main_VierPager.class, new Intent()).get();
        assertNotNull(find(pager.getWindow().getDecorView(), "首页"));
        AccountantActivity accountant = Old.start(AccountantActivity.class, new Intent()).get();
        assertNotNull(find(accountant.getWindow().getDecorView(), "会计"));
    }
}
