/*
 * Drives the store's course screens from the home screen. It covers a recommended course's detail:
 * the countdown, the sold count, share, consult, and buying without signing in. It covers the
 * class × course choice dialog, which disables pairs that are not sold and sets the order's price.
 * It checks that the dialog is gone after the screen is rebuilt and can be opened again. It also
 * pages through the more-courses list by exam. The helper more() opens the more-courses screen
 * from home; items() counts the loaded rows for the waits.
 */
package com.seldevel.store;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.course.MoreCourseActivity_Tab;
import com.seldevel.orderpay.ConfirmOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Course detail, class × course choice, and the store's courses by exam. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CourseStoreTest {

    @Test
    public void recommendedCourseCountsDownSharesAndConsults() throws Exception {
        // Passing null signs nobody in, which is why 立即购买 ends in the login prompt.
        CourseDetailActivity detail = Store.recommended(Store.home(null), "初级会计全程班");
        assertEquals("初级会计全程班", text(detail, R.id.tv_course_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_miaosha).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tab_video).getVisibility());
        // the server's count: its data's 128, plus this product's orders paid in earlier tests
        int sold = TestApp.get("RecommendDetail?spid=" + detail.spid).getAsJsonObject("Data").get("spBuyNum").getAsInt();
        assertTrue(sold >= 128);
        assertEquals("已售" + sold + "件", text(detail, R.id.tv_buy_num));
        String left = text(detail, R.id.tv_ms_hour) + text(detail, R.id.tv_ms_min) + text(detail, R.id.tv_ms_sec);
        // Advancing the main looper by one second must change the hour, minute and second text
        // joined together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(left, text(detail, R.id.tv_ms_hour) + text(detail, R.id.tv_ms_min) + text(detail, R.id.tv_ms_sec));
        // the share stand-in's board closes without a platform; no QQ here
        TestApp.click(detail, R.id.imageView_right);
        waitForToast("分享取消");
        TestApp.click(detail, R.id.lin_zxkf);
        waitForToast("请安装QQ");
        TestApp.click(detail, R.id.lin_gobuy);
        TestApp.dialog("亲！请登录后使用");
    }

    @Test
    public void classAndCourseChoiceDisablesMissingPairsAndPricesTheOrder() throws Exception {
        MoreCourseActivity_Tab more = more(Store.home("13800016002"));
        clickText(more, "初级会计VIP班");
        CourseDetailActivity detail = next(more, CourseDetailActivity.class);
        waitFor(() -> detail.recommendSKUBean != null);
        // Before a choice the price shows the range over all pairs; choosing one pair narrows it
        // to 359.
        assertEquals("299.00-359.00", text(detail, R.id.textview_price));
        assertEquals(View.GONE, detail.findViewById(R.id.lin_shiting).getVisibility());
        TestApp.click(detail, R.id.rel_choice);
        // Buying from the dialog before a course is chosen is refused with a toast.
        TestApp.dialog("教材班").findViewById(R.id.lin_gobuy).performClick();
        waitForToast("请选择课程");
        TestApp.clickDialog("教材班");
        // 教材班 is sold for 初级会计实务 only
        assertFalse(TestApp.find(TestApp.dialog("教材班").getWindow().getDecorView(), "经济法基础").isEnabled());
        TestApp.clickDialog("经济法基础");
        assertEquals(null, detail.choicedCourse);
        TestApp.clickDialog("初级会计实务");
        assertEquals("￥359", ((android.widget.TextView) TestApp.dialog("教材班").findViewById(R.id.tv_price)).getText().toString());
        // The chosen pair's price replaces the range on the detail screen as well.
        assertEquals("359", text(detail, R.id.textview_price));
        TestApp.dialog("教材班").findViewById(R.id.lin_gobuy).performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        assertEquals(5053, confirm.getIntent().getIntExtra("pid", 0));
        assertEquals(1, confirm.getIntent().getIntExtra("isReceiv", 0));
        // The confirm screen shows the amount with one decimal, so 359 becomes ¥359.0, and only
        // after it loads.
        waitFor(() -> "¥359.0".equals(text(confirm, R.id.textView_actual)));
    }

    @Test
    public void choiceOpenWhileTheScreenIsRebuiltClosesAndOpensAgain() throws Exception {
        MoreCourseActivity_Tab more = more(Store.home("13800016003"));
        clickText(more, "初级会计VIP班");
        // The activity is built through an ActivityController so the test can call recreate(). It
        // receives the intent that the more-courses screen started.
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, TestApp.nextIntent(more)).setup();
        waitFor(() -> detail.get().recommendSKUTypeBean != null && detail.get().recommendSKUCourseBean != null);
        TestApp.click(detail.get(), R.id.rel_choice);
        TestApp.dialog("教材班");
        // a rotation rebuilds the screen with the dialog open
        detail.recreate();
        TestApp.idle();
        // After the rebuild no dialog fragment is left under its tag. The SKU beans load again
        // before the choice button can open it.
        assertNull(detail.get().getFragmentManager().findFragmentByTag("Course_Choice_Dialog_Fragment"));
        waitFor(() -> detail.get().recommendSKUTypeBean != null && detail.get().recommendSKUCourseBean != null);
        TestApp.click(detail.get(), R.id.rel_choice);
        TestApp.dialog("教材班");
    }

    @Test
    public void moreCoursesByExamLoadMoreAndOpenTheOtherExamsCourse() throws Exception {
        MoreCourseActivity_Tab more = more(Store.home(null));
        RecyclerView list = more.findViewById(R.id.recyclerView_exam_list);
        // ten a page: the load-more row at the end fetches the 11th
        waitFor(() -> items(list) >= 10);
        list.scrollToPosition(10);
        waitFor(() -> items(list) == 11);
        clickText(more, "中级会计职称");
        // Choosing another exam reloads the list, and this one holds a single course.
        waitFor(() -> items(list) == 1);
        clickText(more, "中级会计精讲班");
        CourseDetailActivity detail = next(more, CourseDetailActivity.class);
        // The detail screen takes its exam id, 102, from the exam that was chosen in the list.
        assertEquals(102, detail.currentEid);
        waitFor(() -> "中级会计精讲班".equals(text(detail, R.id.tv_course_name)));
        assertTrue(text(detail, R.id.textview_price).startsWith("299.00"));
    }

    /**
     * Taps the home screen's more-courses link and returns the screen it started.
     */
    private static MoreCourseActivity_Tab more(IndexActivity home) throws Exception {
        TestApp.click(home, R.id.tv_course_more);
        return next(home, MoreCourseActivity_Tab.class);
    }

    /** The rows the list's adapter holds (0 until the first page sets the adapter). */
    private static int items(RecyclerView list) {
        // getData holds only the loaded items, not the load-more row the adapter library adds, so
        // the count matches the fetched courses.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
