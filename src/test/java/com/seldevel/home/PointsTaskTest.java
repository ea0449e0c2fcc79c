/*
 * Drives the points-task screen for a logged-in user. Shares with no app to share to give no
 * points. A store review counts only when the user comes back at least eight seconds after
 * leaving. Earned points show on the server and on the details screen. The review timing rests on
 * a time string the screen keeps under rel_appraise in SPUtil, which the test rewrites to nine
 * seconds ago instead of waiting. Results from the store are handed back with receiveResult.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.Zlxz_Detail_Activity;
import com.seldevel.mine.JifenTaskActivity;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Points tasks (JifenTaskActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PointsTaskTest {

    @Test
    public void storeReviewCountsAfterEightSecondsSharesNeedTheirApps() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900170701");
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_integral);
        JifenTaskActivity tasks = Home.screen(home, JifenTaskActivity.class);
        // The score must first load as 0, so every later value is made up only of the tasks'
        // points.
        waitFor(() -> "0".equals(TestApp.text(tasks, R.id.tv_gradenumber)));

        // a share that did not happen gives nothing
        TestApp.click(tasks, R.id.rel_wxcircle);
        waitForToast("请安装微信");
        TestApp.click(tasks, R.id.rel_qq_group);
        waitForToast("请安装QQ");

        // back from the store at once: not reviewed
        TestApp.click(tasks, R.id.rel_appraise);
        // The store is opened by a view intent, so started matches it by action and reads only the
        // next started activity.
        Intent store = started(tasks, Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + tasks.getPackageName(), store.getDataString());
        // Both returns report RESULT_CANCELED, so only the stored start time decides whether the
        // review counts.
        shadowOf(tasks).receiveResult(store, Activity.RESULT_CANCELED, null);
        waitForToast("请到应用市场评论");
        // back after 8 seconds or more: the task's points
        TestApp.click(tasks, R.id.rel_appraise);
        store = started(tasks, Intent.ACTION_VIEW);
        // Sets the moment of leaving to 9000 ms ago, in the format the screen stores, which is
        // past eight seconds without a real wait.
        SPUtil.setKeyValue(tasks, "rel_appraise",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 9000)));
        shadowOf(tasks).receiveResult(store, Activity.RESULT_CANCELED, null);
        waitFor(() -> "20".equals(TestApp.text(tasks, R.id.tv_gradenumber)));
        // The server's sum proves that the 20 points were sent to the server and not just shown on
        // screen.
        assertEquals(20, (int) Home.user("13900170701").sum);

        // 集人气: the link to share is the server's page for this user
        TestApp.click(tasks, R.id.rel_jrq);
        waitForToast("分享取消");
        // The right-hand title button opens the details of the points earned.
        TestApp.click(tasks, R.id.textView_right);
        // the points earned, in its 积分明细
        Zlxz_Detail_Activity detail = Home.screen(tasks, Zlxz_Detail_Activity.class);
        waitFor(() -> TestApp.find(detail.getWindow().getDecorView(), "应用市场评论") != null);
        assertNotNull(TestApp.find(detail.getWindow().getDecorView(), "+20"));
    }
}
