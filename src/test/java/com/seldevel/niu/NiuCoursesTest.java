/*
 * Tests the Niu home's course tab with accounts from Niu.loggedIn, whose bought appTypes decide
 * which courses the tab lists as bought. A click is checked in one of two ways. Either Niu.started
 * reads the intent queued for the next screen without starting it, or Ui.next actually opens that
 * screen. The tests cover reloading bought courses after a PayCompleteEvent, the products' bought
 * marks and prices, and the 更多 and banner links. They also walk the catalog tree from chapters
 * down to playing a video in a web view.
 */
package com.seldevel.niu;

import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.account.Ui;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.ad.WebNiuPlayActivity;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.event.PayCompleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Niu home's course tab: bought courses, categories and their products, catalogs and play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NiuCoursesTest {

    @Test
    public void boughtCoursesOpenTheirCatalogAndReloadAfterAPayment() throws Exception {
        // Buying appType 1521 puts exactly one course, Excel高效办公, under the bought section once
        // lin_ygm becomes visible.
        NiuIndexActivity home = Niu.loggedIn("13900149201", 1521).get();
        View tab = Niu.tab(home, 0);
        RecyclerView bought = tab.findViewById(R.id.recyclerView_index);
        waitFor(() -> tab.findViewById(R.id.lin_ygm).getVisibility() == View.VISIBLE);
        assertEquals(1, bought.getAdapter().getItemCount());
        TestApp.clickIn(bought, "Excel高效办公");
        // The catalog intent is taken from the queue without being started, so its sid and ncType
        // extras are checked directly.
        Intent catalog = Niu.started(NiuCourseListActivity.class);
        assertEquals("21", catalog.getStringExtra("sid"));
        assertEquals(1, catalog.getIntExtra("ncType", 0));
        // a payment (the cashier posts this once the server says paid) adds the new course
        JsonObject paid = new JsonObject();
        paid.addProperty("courseid", 1491);
        paid.addProperty("appType", 1523);
        TestApp.server().userByPhone("13900149201").permissions.add(paid);
        // The permission added on the server above shows up only after this event makes the tab
        // fetch bought courses again, raising the count from 1 to 2.
        EventBus.getDefault().post(new PayCompleteEvent());
        waitFor(() -> find(bought, "个税申报实操") != null);
        assertEquals(2, bought.getAdapter().getItemCount());
    }

    @Test
    public void categoriesListProductsBoughtOneOpensCatalogOtherItsDetail() throws Exception {
        NiuIndexActivity home = Niu.loggedIn("13900149202", 1521).get();
        View tab = Niu.tab(home, 0);
        RecyclerView labels = tab.findViewById(R.id.recyclerView_recomment);
        waitFor(() -> find(labels, "财税实务") != null);
        // Tapping the category 办公软件 loads its products into the same label list.
        TestApp.clickIn(labels, "办公软件");
        waitFor(() -> find(labels, "PPT设计实战") != null);
        // tv_buy_state shows on the product bought through appType 1521. It is gone on the
        // unbought one, which shows its price instead.
        assertEquals(View.VISIBLE, Niu.row(labels, "Excel高效办公").findViewById(R.id.tv_buy_state).getVisibility());
        View ppt = Niu.row(labels, "PPT设计实战");
        assertEquals(View.GONE, ppt.findViewById(R.id.tv_buy_state).getVisibility());
        assertEquals("￥69.00", ((TextView) ppt.findViewById(R.id.tv_price)).getText().toString());
        TestApp.clickIn(labels, "Excel高效办公");
        // A bought product opens its catalog with a sid, while an unbought one opens
        // CourseDetailActivity with its ads_spid.
        assertEquals("21", Niu.started(NiuCourseListActivity.class).getStringExtra("sid"));
        TestApp.clickIn(labels, "PPT设计实战");
        assertEquals("522", Niu.started(CourseDetailActivity.class).getStringExtra("ads_spid"));
        // 更多 of a category, and of all
        Niu.row(labels, "办公软件").findViewById(R.id.tv_more).performClick();
        // A category's 更多 passes its slid, 1 here; the header's iv_more_kc passes 0.
        assertEquals(1, Niu.started(NiuAllTagActivity.class).getIntExtra("slid", 0));
        TestApp.click(home, R.id.iv_more_kc);
        assertEquals(0, Niu.started(NiuAllTagActivity.class).getIntExtra("slid", 0));
        // the banner's link ad opens its page (the banner comes in its own answer)
        waitFor(() -> Niu.ad(tab) != null);
        Niu.ad(tab).performClick();
        WebAdActivity page = Ui.next(WebAdActivity.class);
        // The link ad's page loads the server's /Page/ad2 URL into its web view.
        assertEquals(TestApp.server().url() + "/Page/ad2", shadowOf((WebView) page.findViewById(R.id.webView_ad)).getLastLoadedUrl());
    }

    @Test
    public void catalogTreeLoadsVideosAndPlaysTheirLink() throws Exception {
        // Buying both appTypes puts Excel高效办公 and PPT设计实战 in the bought list; both are used below.
        NiuIndexActivity home = Niu.loggedIn("13900149203", 1521, 1522).get();
        RecyclerView bought = Niu.tab(home, 0).findViewById(R.id.recyclerView_index);
        TestApp.clickIn(bought, "Excel高效办公");
        NiuCourseListActivity catalog = Ui.next(NiuCourseListActivity.class);
        RecyclerView tree = catalog.findViewById(R.id.recyclerView_niu_course);
        waitFor(() -> find(tree, "Excel进阶") != null);
        TestApp.clickIn(tree, "Excel基础");
        // NiuCourseListActivity checks the running task list before loading videos, so the catalog
        // is placed on top before the lesson is opened.
        Niu.onTop(catalog);
        TestApp.clickIn(tree, "函数入门");
        waitFor(() -> find(tree, "第2讲 函数嵌套") != null);
        TestApp.clickIn(tree, "第2讲 函数嵌套");
        // A lecture with no video only shows the 暂无视频 toast and starts no screen.
        Ui.waitForToast("暂无视频");
        assertNull(Ui.peekScreen());
        TestApp.clickIn(tree, "第1讲 常用函数");
        // The play screen takes the lesson name as its title and loads the video's play URL.
        WebNiuPlayActivity play = Ui.next(WebNiuPlayActivity.class);
        assertEquals("函数入门", TestApp.text(play, R.id.textView_title));
        assertEquals(TestApp.server().url() + "/NiuPlay/v2111a", shadowOf((WebView) play.findViewById(R.id.webView_ad)).getLastLoadedUrl());

        // back home; a course of videos only (ncType 2): its videos show at once, titled by themselves
        TestApp.click(play, R.id.imageView_back);
        // Two back taps return to the home, where the bought list read earlier is still shown.
        TestApp.click(catalog, R.id.imageView_back);
        TestApp.clickIn(bought, "PPT设计实战");
        // PPT设计实战 opens a video-only catalog whose chapter expands by itself, so its videos can be
        // tapped without opening the chapter.
        NiuCourseListActivity videos = Ui.next(NiuCourseListActivity.class);
        // a chapter opens by itself, all its videos shown
        waitFor(() -> find(videos.findViewById(R.id.recyclerView_niu_course), "1.2 配色") != null);
        TestApp.clickIn(videos.findViewById(R.id.recyclerView_niu_course), "课程导读");
        WebNiuPlayActivity intro = Ui.next(WebNiuPlayActivity.class);
        // Here the title is the video's own name rather than a lesson's.
        assertEquals("课程导读", TestApp.text(intro, R.id.textView_title));
        assertEquals(TestApp.server().url() + "/NiuPlay/v22i", shadowOf((WebView) intro.findViewById(R.id.webView_ad)).getLastLoadedUrl());
    }
}
