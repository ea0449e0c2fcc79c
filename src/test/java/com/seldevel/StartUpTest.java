/*
 * Robolectric tests of the start-up flows, driving the real screens against the in-process server.
 * They cover the first run through exam, subjects and ad to home, and a later start. They also
 * cover the start-up work home does, switching subject, subjects and exam, a link ad, and the
 * toasts for mistakes. Results are checked against what the app stored, through SPUtil and the DAO
 * session, as well as what it shows.
 */
package com.seldevel;

import static com.seldevel.TestApp.click;
import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.dialog;
import static com.seldevel.account.Ui.firstRun;
import static com.seldevel.account.Ui.toast;
import static com.seldevel.account.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.seldevel.account.Ui;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.entity.Course;
import com.seldevel.entity.QuestionType;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Walks the first run step by step instead of through firstRun, so the stored exam ID can be
     * checked before the ads screen is opened.
     */
    @Test
    public void firstRunChoosesExamAndSubjectsThenAdThenHome() throws Exception {
        Activity launcher = TestApp.launch();
        ((android.view.View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = next(launcher, SelectExamActivity_Tab_Xx.class);
        clickText(picker, "初级会计职称");
        SectionExamActivity subjects = next(picker, SectionExamActivity.class);
        clickText(subjects, "经济法基础");
        TestApp.click(subjects, R.id.textView_right);
        // the exam is stored at once, the ad opens when the ad list arrives
        waitFor(() -> Ui.peekScreen() != null);
        assertEquals(101, SPUtil.getUserExamID(picker));
        AdsActivity ads = next(picker, AdsActivity.class);
        TestApp.click(ads, R.id.tv_tiaoguo);
        IndexActivity home = next(ads, IndexActivity.class);
        assertTrue(home != null);
    }

    /**
     * Titles of all course rows in the app's database, in the DAO's load order; the tests compare
     * them with the subjects that should remain.
     */
    private static List<String> courses() {
        List<String> titles = new ArrayList<>();
        for (Course c : MyApplication.getInstance().getDaoSession().getCourseDao().loadAll()) {
            titles.add(c.getTitle());
        }
        return titles;
    }

    /**
     * For this exam the stored courses must match its list in order, 会计 then 审计, and home must
     * show the exam's name.
     */
    @Test
    public void firstRunWithSharedCoursesTakesTheExamsCourseList() throws Exception {
        IndexActivity home = firstRun("注册会计师").get();
        assertEquals(103, SPUtil.getUserExamID(home));
        assertEquals(List.of("会计", "审计"), courses());
        assertEquals("注册会计师", text(home, R.id.tv_exam_name));
        // the five tabs load without an error toast
        for (int tab = 0; tab < 5; tab++) {
            home.viewPager_index.setCurrentItem(tab, false);
            Ui.idleFor(1000);
        }
        assertNull(toast());
    }

    /**
     * After a first run, a new launch must lead straight to IndexActivity, with the stored exam,
     * its two courses and the first course, 会计, as the shown subject.
     */
    @Test
    public void nextStartGoesStraightHomeWithExamAndSubjectsKept() throws Exception {
        firstRun("注册会计师");
        Activity launcher = Ui.launch();
        IndexActivity home = Ui.next(IndexActivity.class);
        assertEquals("注册会计师", text(home, R.id.tv_exam_name));
        assertEquals("会计", text(home, R.id.textView_title));
        assertEquals(List.of("会计", "审计"), courses());
    }

    /**
     * Picking 职业技能课堂 must open NiuIndexActivity directly, with no subject screen, and store exam
     * ID 149 with the single course 职业技能.
     */
    @Test
    public void exam149OpensNiuHome() throws Exception {
        Activity launcher = Ui.launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = Ui.next(SelectExamActivity_Tab_Xx.class);
        clickText(picker, "职业技能课堂");
        NiuIndexActivity niu = Ui.next(NiuIndexActivity.class);
        assertEquals(149, SPUtil.getUserExamID(niu));
        assertEquals(List.of("职业技能"), courses());
        Ui.idleFor(1000);
        assertNull(toast());
    }

    /**
     * Makes three changes in order on one home screen, each starting from the state the last one
     * left: the current subject through the title popup, then the set of subjects, then the exam
     * itself.
     */
    @Test
    public void homeSwitchesSubjectChangesSubjectsAndExam() throws Exception {
        ActivityController<IndexActivity> c = firstRun("证券从业资格");
        IndexActivity home = c.get();
        // switch subject in the title popup
        click(home, R.id.LinearLayout_title2);
        click(home, R.id.LinearLayout_title);
        // The popup lives in its own window, outside the activity's views, so it is taken from the
        // application's shadow as the latest popup created.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View popView = pop.getContentView();
        View row = TestApp.find(popView, "证券市场基本法律法规");
        // The match is the text inside the row; climbing to the first clickable ancestor reaches
        // the row's click handler.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Ui.idleFor(200);
        // Choosing a row closes the popup and makes that subject current, with its ID, 2012,
        // saved.
        assertFalse(pop.isShowing());
        assertEquals("证券市场基本法律法规", text(home, R.id.textView_title));
        assertEquals(2012, SPUtil.getUserCourseID(home));
        // change subjects: the public one stays, the other is unticked
        click(home, R.id.LinearLayout_title);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textView_change_course).performClick();
        SectionExamActivity subjects = Ui.next(SectionExamActivity.class);
        // Clicking the current subject unticks it; after confirming, one stored course is left and
        // home shows it as the title.
        clickText(subjects, "证券市场基本法律法规");
        click(subjects, R.id.textView_right);
        assertEquals(List.of("金融市场基础知识"), courses());
        assertEquals("金融市场基础知识", text(home, R.id.textView_title));
        // change exam
        click(home, R.id.LinearLayout_title1);
        click(home, R.id.iv_choice_exam);
        SelectExamActivity_Tab_Xx picker = Ui.next(SelectExamActivity_Tab_Xx.class);
        clickText(picker, "中级会计职称");
        subjects = Ui.next(SectionExamActivity.class);
        clickText(subjects, "财务管理");
        click(subjects, R.id.textView_right);
        // Confirming subjects for the new exam also finishes the picker, leaving home with exam ID
        // 102 and its single course.
        assertTrue(picker.isFinishing());
        assertEquals(102, SPUtil.getUserExamID(home));
        assertEquals(List.of("财务管理"), courses());
        assertEquals("中级会计职称", text(home, R.id.tv_exam_name));
        assertEquals("财务管理", text(home, R.id.textView_title));
    }

    /**
     * The three permissions home requests, in the order it requests them; the tests use this array
     * to compare the request and to answer it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Checks home's start-up work after a first run: the permission request, four question types
     * stored, the contact number and group from the config answer, and no update offered.
     */
    @Test
    public void homeStartAsksPermissionsStoresTypesAndConfigAndFindsNoNewerVersion() throws Exception {
        IndexActivity home = firstRun("注册会计师").get();
        assertEquals(List.of(PERMISSIONS), List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // 0 is PackageManager.PERMISSION_GRANTED, so all three permissions are answered as
        // granted.
        home.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0});
        TestApp.idle();
        // AlertDialogFactory shows its dialogs under this tag, so null means no prompt followed
        // the granted permissions.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"));
        // Question types are stored after a network answer, so the count is polled until all four
        // are there.
        waitFor(() -> MyApplication.getInstance().getDaoSession().getQuestionTypeDao().count() == 4);
        List<String> types = new ArrayList<>();
        for (QuestionType t : MyApplication.getInstance().getDaoSession().getQuestionTypeDao().loadAll()) {
            types.add(t.getTitle());
        }
        assertEquals(List.of("单选题", "多选题", "判断题", "简答题"), types);
        // (the config and the version come in their own answers)
        TestApp.waitForAnswers();
        assertEquals("200000", SPUtil.getQQNumber(home));
        assertEquals("100000", SPUtil.getQQGroup(home));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update"));
    }

    /**
     * Raises the server's appVersion to 2, named 2.0, so home offers an update. Then it denies
     * every permission and follows the rationale dialog to the system's settings page for the app.
     */
    @Test
    public void homeStartOffersUpdateAndDeniedPermissionsLeadToAppSettings() throws Exception {
        JsonObject version = TestApp.server().data.getAsJsonObject("appVersion");
        version.addProperty("appVer", 2);
        version.addProperty("appVerName", "2.0");
        try {
            IndexActivity home = firstRun("注册会计师").get();
            assertNotNull(dialog("发现新版本：2.0"));
            int denied = PackageManager.PERMISSION_DENIED;
            // Denying all three leads to the rationale dialog; its 确定 must start the details
            // settings for this package.
            home.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, denied, denied});
            TestApp.idle();
            Ui.clickDialog(home.getString(R.string.permission_rationale), "确定");
            Intent settings = shadowOf(home).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.seldevel", settings.getData().toString());
        } finally {
            version.addProperty("appVer", 1);
            version.addProperty("appVerName", "1.0");
        }
    }

    /**
     * The ad's touch area must open WebAdActivity on the server's /Page/ad1, titled 开屏活动, and
     * going back from it must reach home.
     */
    @Test
    public void linkAdOpensItsPageThenHome() throws Exception {
        Activity launcher = Ui.launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = Ui.next(SelectExamActivity_Tab_Xx.class);
        clickText(picker, "初级会计职称");
        SectionExamActivity subjects = Ui.next(SectionExamActivity.class);
        clickText(subjects, "初级会计实务");
        click(subjects, R.id.textView_right);
        // The ads screen starts only after a network answer, so the test polls the application's
        // queue of started activities first.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AdsActivity ads = Ui.next(AdsActivity.class);
        click(ads, R.id.view_touch);
        WebAdActivity web = Ui.next(WebAdActivity.class);
        String url = TestApp.server().url() + "/Page/ad1";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView_ad)).getLastLoadedUrl());
        assertEquals("开屏活动", text(web, R.id.textView_title));
        // The shadow WebView only records the URL, so the page's content is fetched straight from
        // the server over HTTP.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("新学员专享"));
        click(web, R.id.imageView_back);
        Ui.next(IndexActivity.class);
    }

    /**
     * On the picker, back with no exam chosen and confirm with no subject chosen each show a toast
     * and store nothing, so the exam ID stays 0. On home, one back press warns, and a second one
     * finishes the screen and kills the process.
     */
    @Test
    public void harmlessMistakesAreToldAndBackTwiceCloses() throws Exception {
        Activity launcher = Ui.launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = Ui.next(SelectExamActivity_Tab_Xx.class);
        click(picker, R.id.imageView_back);
        waitForToast("请选择考试！");
        assertFalse(picker.isFinishing());
        clickText(picker, "初级会计职称");
        SectionExamActivity subjects = Ui.next(SectionExamActivity.class);
        // Waits for the subject list to be shown, so the confirm below meets a loaded list with
        // nothing ticked.
        waitFor(() -> TestApp.find(subjects.getWindow().getDecorView(), "经济法基础") != null);
        click(subjects, R.id.textView_right);
        waitForToast("请选择科目！");
        assertEquals(0, SPUtil.getUserExamID(picker));

        IndexActivity home = firstRun("注册会计师").get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出程序");
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        // ShadowProcess records the kill, so the test can see that the second back press ends the
        // app's process as well.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
