/*
 * Checks every entry of the Mine tab twice. Logged out, each click must raise the login prompt;
 * logged in, each must start its own screen. ENTRIES and SCREENS are parallel arrays, so the entry
 * at index i has to open the activity at the same index, and the two arrays must keep the same
 * length. A few entries are checked further through the extras they pass. The last clicks cover
 * entries that start no screen and end in a toast.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.NoteListActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.mine.CDKeyActivity;
import com.seldevel.mine.CouponListActivity;
import com.seldevel.mine.FeedbackListActivity;
import com.seldevel.mine.JifenTaskActivity;
import com.seldevel.mine.MemberInfoActivity;
import com.seldevel.mine.OpenedExamActivity_Expandable;
import com.seldevel.mine.OrderListActivity;
import com.seldevel.mine.SettingActivity;
import com.seldevel.orderpay.AddrManagerActivity;
import com.seldevel.video.VideoCacheIndexActivity;
import com.seldevel.zb.LiveVideoCacheIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Mine tab (IndexFragment5): what each entry opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MineTabTest {
    /**
     * View ids in the same order as SCREENS. LinearLayout_note and my_notes both map to
     * NoteListActivity, so that screen appears twice in the arrays.
     */
    private static final int[] ENTRIES = {R.id.LinearLayout_collection, R.id.LinearLayout_mistake,
            R.id.LinearLayout_history, R.id.LinearLayout_note, R.id.my_cdker, R.id.my_order, R.id.my_coupon,
            R.id.my_course, R.id.my_notes, R.id.my_download, R.id.my_download_live, R.id.my_setting,
            R.id.my_feedback, R.id.my_data, R.id.textView_nickname, R.id.my_integral, R.id.my_addr_manager};
    private static final Class<?>[] SCREENS = {CollectionListActivity.class, MistakeListActivity.class,
            HistoryListActivity.class, NoteListActivity.class, CDKeyActivity.class, OrderListActivity.class,
            CouponListActivity.class, OpenedExamActivity_Expandable.class, NoteListActivity.class,
            VideoCacheIndexActivity.class, LiveVideoCacheIndexActivity.class, SettingActivity.class,
            FeedbackListActivity.class, Zlxz_Activity.class, MemberInfoActivity.class, JifenTaskActivity.class,
            AddrManagerActivity.class};

    @Test
    public void entriesAskForALoginThenOpenTheirScreens() throws Exception {
        IndexActivity home = Home.home();
        TestApp.click(home, R.id.LinearLayout_title5);
        for (int id : ENTRIES) {
            TestApp.click(home, id);
            // Each prompt is dismissed so that the next click reaches the tab and not the open
            // dialog.
            TestApp.dialog("亲！请登录后使用").dismiss();
        }

        // Login returns a new IndexActivity, so the tab is selected again and its root is looked
        // up from that instance.
        home = Home.login(home, "13900171001");
        TestApp.click(home, R.id.LinearLayout_title5);
        View mine = Home.tab(home, 4);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Clicks go through the tab root found by Home.tab, and TestApp.idle lets the click's
            // work run before the intent is looked for.
            mine.findViewById(ENTRIES[i]).performClick();
            TestApp.idle();
            // started consumes intents until one matches the class, so a screen that is not the
            // expected one fails only by timing out.
            Intent screen = started(home, SCREENS[i]);
            // Three entries pass a flag or a title that the target screen reads; the rest are
            // checked by class only.
            if (ENTRIES[i] == R.id.my_data) {
                assertTrue(screen.getBooleanExtra("showmine", false));
            } else if (ENTRIES[i] == R.id.my_addr_manager) {
                assertTrue(screen.getBooleanExtra("nochoice", false));
            } else if (ENTRIES[i] == R.id.LinearLayout_mistake) {
                assertEquals("我的错题", screen.getStringExtra("title"));
            }
        }
        TestApp.click(home, R.id.my_contact);
        waitForToast("请安装QQ");
        TestApp.click(home, R.id.my_wallet);
        waitForToast("敬请期待！");
        // sharing the app: the share board is closed without a choice
        TestApp.click(home, R.id.my_share);
        waitForToast("分享取消");
    }
}
