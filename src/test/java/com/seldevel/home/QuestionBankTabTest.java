/*
 * Checks the question-bank tab (tab 1): which tiles open without a login, which ask for one, and
 * the extras each tile passes. A second test checks that banner ads act by their kind, opening a
 * page, needing QQ or opening a course. Ads are reached through Home.clickAd, which swipes the
 * banner until the picture tagged with the wanted ad id is present.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.home.Home.clickAd;
import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.bean.AdListBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.exercise.Exercise_Old_List_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The question-bank tab (IndexFragment2): tiles by type, and the banner's ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionBankTabTest {

    @Test
    public void tilesOpenTheirScreensAskingLoginWhereNeeded() throws Exception {
        IndexActivity home = Home.home();
        // The tab's title is clicked so its fragment is shown before Home.tab reads index 1.
        TestApp.click(home, R.id.LinearLayout_title2);
        View tab = Home.tab(home, 1);
        // basic tiles of type 2 and 4 open without a login
        TestApp.clickIn(tab, "章节练习");
        Intent list = started(home, ExerciseListActivity.class);
        assertEquals(2, list.getIntExtra("type", 0));
        TestApp.clickIn(tab, "历年真题");
        TestApp.dialog("亲！请登录后使用").dismiss();

        // After login home is a new activity, so the tab is selected again and its view is looked
        // up again.
        home = Home.login(home, "13900170101");
        TestApp.click(home, R.id.LinearLayout_title2);
        tab = Home.tab(home, 1);
        TestApp.clickIn(tab, "历年真题");
        // Past papers open on the 2019 list, passed as an int year.
        assertEquals(2019, started(home, Exercise_Old_List_Activity.class).getIntExtra("year", 0));
        TestApp.clickIn(tab, "考前押题");
        TestApp.dialog("敬请期待！");
        TestApp.clickIn(tab, "我的收藏");
        assertEquals("我的收藏", started(home, CollectionListActivity.class).getStringExtra("title"));
        // the second grid (JdzlConfig)
        TestApp.clickIn(tab, "高频数据");
        Intent xbbb = started(home, ExerciseList_Xbbb_Activity.class);
        // A tile of the second grid passes its share key and section id 31 to the list screen.
        assertEquals("Share_Gpsj_Key", xbbb.getStringExtra("currentType"));
        assertEquals(31, xbbb.getIntExtra("sid", 0));
    }

    @Test
    public void bannerAdsActByTheirKind() throws Exception {
        IndexActivity home = Home.home();
        TestApp.click(home, R.id.LinearLayout_title2);
        View tab = Home.tab(home, 1);
        // Ad 3 opens the web page with its own bean, ad 5 needs QQ, and ad 6 links to a course.
        clickAd(tab, 3);
        assertEquals(3, ((AdListBean.DataBean) started(home, WebAdActivity.class).getSerializableExtra("bean")).getId());
        clickAd(tab, 5);
        waitForToast("请安装QQ");
        clickAd(tab, 6);
        Intent detail = started(home, CourseDetailActivity.class);
        // Unlike the home tab's recommendation, currentEid travels here as the string 103,
        // alongside ads_spid 503.
        assertEquals("103", detail.getStringExtra("currentEid"));
        assertEquals("503", detail.getStringExtra("ads_spid"));
    }
}
