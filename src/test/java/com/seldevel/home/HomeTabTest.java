/*
 * Drives the home tab (tab 0) of IndexActivity under Robolectric and checks where each of its
 * entries leads by the intent it starts. Each test reaches home through Home.home, then clicks by
 * visible text or by view id and reads the result with Home.started, which waits until an activity
 * of the expected class is started and skips other intents. The study-log test adds two log
 * records to the server's user before logging in, so the continue-studying block has data to show
 * after the login.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.home.Home.clickAd;
import static com.seldevel.TestApp.clickDialog;
import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.RecommendBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.server.User;
import com.seldevel.video.VideoActivity_Ali;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab (IndexFragment1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTabTest {

    @Test
    public void recommendationOpensCourseDetail() throws Exception {
        IndexActivity home = Home.home();
        TestApp.clickIn(Home.tab(home, 0), "注册会计师全科班");
        Intent detail = started(home, CourseDetailActivity.class);
        // The detail screen gets the whole RecommendBean, here with spId 503, and the current exam
        // id 103 as an int extra.
        assertEquals(503, ((RecommendBean) detail.getSerializableExtra("RecommendBean")).spId);
        assertEquals(103, detail.getIntExtra("currentEid", 0));
    }

    @Test
    public void bannerAndForcedAdOpenTheAdPage() throws Exception {
        // This exam is chosen instead of the default because it has a forced ad, and that ad's
        // dialog must be answered before the tab can take clicks.
        IndexActivity home = Home.home("证券从业资格");
        // the forced ad of this exam shows at once
        clickDialog("查看");
        Intent page = started(home, WebAdActivity.class);
        // The forced ad's bean travels whole in the intent; its id 4 tells it apart from banner ad
        // 2, which is clicked next.
        assertEquals(4, ((AdListBean.DataBean) page.getSerializableExtra("bean")).getId());
        clickAd(Home.tab(home, 0), 2);
        // Home.screen starts the ad screen from the intent, so its title and web view are real
        // views that can be read.
        WebAdActivity ad = Home.screen(home, WebAdActivity.class);
        assertEquals("首页横幅", TestApp.text(ad, R.id.textView_title));
        // The loaded page is read from the shadow web view's last load, not from the intent: the
        // server's url plus the ad's own path.
        assertEquals(TestApp.server().url() + "/Page/ad2", org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) ad.findViewById(R.id.webView_ad)).getLastLoadedUrl());
    }

    @Test
    public void continueStudyingOpensTheLastExerciseAndLesson() throws Exception {
        IndexActivity home = Home.home();
        // logged out: the shortcuts ask for a login, consulting needs QQ
        TestApp.clickIn(Home.tab(home, 0), "资料下载");
        TestApp.dialog("亲！请登录后使用");
        TestApp.clickIn(Home.tab(home, 0), "在线咨询");
        waitForToast("请安装QQ");

        User u = Home.account("13900170001");
        // An exercise log with 3 of 12 questions done; the tab shows its title, two tabs, then
        // 3/12 as 25.0%.
        u.studyLog.add(log(1, "第一章 总论", 3, 12, "{\"sid\":71,\"courseid\":1031}"));
        // A video log: vid 81 picks the lesson and doCount 90 becomes its play position, as the
        // asserts below check.
        u.studyLog.add(log(2, "会计要素", 90, 600, "{\"vid\":81,\"vtid\":1,\"vtfid\":2,\"srid\":3,\"courseid\":1031}"));
        home = Home.login(home, u.phone);
        View tab = Home.tab(home, 0);
        // The block turns visible only once the study log has loaded, so the text is read only
        // after that.
        waitFor(() -> tab.findViewById(R.id.lin_jxtk).getVisibility() == View.VISIBLE);
        assertEquals("第一章 总论\t\t25.0%", ((TextView) tab.findViewById(R.id.tv_zuoti)).getText().toString());
        tab.findViewById(R.id.btn_jxzt).performClick();
        Intent exercise = started(home, ExerciseActivity.class);
        assertEquals(71, exercise.getIntExtra("sid", 0));
        // The exercise resumes in EXAM mode with section id 71, taken from the first log's
        // jsonInfo.
        assertEquals(ExamModeEnum.EXAM, exercise.getSerializableExtra("mode"));
        tab.findViewById(R.id.btn_jxtk).performClick();
        Intent lesson = started(home, VideoActivity_Ali.class);
        assertEquals(81, lesson.getIntExtra("vid", 0));
        assertEquals(90, lesson.getIntExtra("currentPosition", 0));
        tab.findViewById(R.id.lin_zlxz).performClick();
        started(home, Zlxz_Activity.class);
    }

    /**
     * Builds one study-log record as the server returns it: slOver fixed at 0, and jsonInfo as a
     * string that holds JSON, not as a nested object.
     */
    private static JsonObject log(int tpid, String title, int done, int all, String json) {
        JsonObject o = new JsonObject();
        o.addProperty("tpid", tpid);
        o.addProperty("title", title);
        o.addProperty("slOver", 0);
        o.addProperty("doCount", done);
        o.addProperty("allCount", all);
        o.addProperty("jsonInfo", json);
        return o;
    }
}
