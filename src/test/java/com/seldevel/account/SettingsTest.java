/*
 * Robolectric tests of the flows reached from the Mine tab and its settings: changing the phone
 * number, logging out, clearing downloaded videos, the about screen's update check and download,
 * changing exam, sending feedback, and WeChat binding. Each test starts the app from launch
 * through Ui.loggedIn or Ui.firstRun, which log in against the test server. Screens are then
 * followed through Ui.next and Ui.nextC, which take the next started intent and build that
 * activity. The tests both change and check the server's state directly: its users, its appVersion
 * data and the requests it logged. Tests that raise the server's version restore it in a finally
 * block.
 */
package com.seldevel.account;

import static com.seldevel.TestApp.click;
import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.type;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForAnswers;
import static com.seldevel.account.Ui.PASSWORD;
import static com.seldevel.account.Ui.back;
import static com.seldevel.account.Ui.clickDialog;
import static com.seldevel.TestApp.dialog;
import static com.seldevel.account.Ui.logIn;
import static com.seldevel.account.Ui.loggedIn;
import static com.seldevel.account.Ui.next;
import static com.seldevel.account.Ui.nextC;
import static com.seldevel.account.Ui.peekScreen;
import static com.seldevel.account.Ui.sent;
import static com.seldevel.account.Ui.server;
import static com.seldevel.account.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.fragment.IndexFragment2;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.AboutActivity;
import com.seldevel.mine.ModifyPhoneResetActivity;
import com.seldevel.mine.ModifyPhoneVerifyActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.mine.SettingActivity;
import com.seldevel.tease.TeaseActivity;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/**
 * Each test logs in with a different phone number, so an account that one test moves or unbinds is
 * not the one another test starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Ui.sent waits for the server's log entry and then for the app's answers, so the screen has
     * stored the image code it asked for before the test types it.
     */
    private static String imageCode() throws Exception {
        return sent("ImageCode " + Constant.KeyCode + ": ");
    }

    /**
     * The SettingActivity is returned as a controller kept in Ui's started list, so Ui.reap can
     * destroy it once it finishes.
     */
    private static ActivityController<SettingActivity> settings(ActivityController<IndexActivity> home) throws Exception {
        click(home.get(), R.id.my_setting);
        return nextC(SettingActivity.class);
    }

    /**
     * This waits, because the app may start the screen only after an answer arrives; it then
     * removes that intent from the started queue, so the next peekScreen or nextC sees the screen
     * after it.
     */
    private static Intent takeScreen() throws Exception {
        waitFor(() -> peekScreen() != null);
        Intent intent = peekScreen();
        // peekScreen has already dropped any permission requests ahead of it, so this removes
        // exactly the intent being returned.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }

    @Test
    public void phoneChangeVerifiesBothPhonesThenTheNewOneLogsIn() throws Exception {
        String phone = "13700130001";
        String newPhone = "13700130091";
        SettingActivity settings = settings(loggedIn(phone)).get();
        clickText(settings, "修改手机号");
        ModifyPhoneVerifyActivity verify = next(ModifyPhoneVerifyActivity.class);
        // The image code is filled in before textView_code is tapped to request the SMS, and the
        // SMS log entry is looked up by the old phone number.
        type(verify, R.id.editText_code_img, imageCode());
        click(verify, R.id.textView_code);
        type(verify, R.id.editText_code, sent("SMS " + phone + ": "));
        click(verify, R.id.button_next);
        ModifyPhoneResetActivity reset = next(ModifyPhoneResetActivity.class);
        type(reset, R.id.editText_account, newPhone);
        type(reset, R.id.editText_code_img, imageCode());
        click(reset, R.id.textView_code);
        // This time the SMS code is the one logged for the new phone.
        type(reset, R.id.editText_code, sent("SMS " + newPhone + ": "));
        click(reset, R.id.button_submit);
        clickDialog("恭喜您！手机号修改成功", R.id.confirm_button);
        SettingActivity again = next(SettingActivity.class);
        // The app stores the new phone as its account, and the server no longer finds a user under
        // the old one, so the account was moved rather than copied.
        assertEquals(newPhone, SPUtil.getUserAccount(again));
        assertNull(server().userByPhone(phone));
        clickText(again, "退出登录");
        LoginActivity login = next(LoginActivity.class);
        // After logging out, the login screen is filled in with the new phone, and the unchanged
        // password logs in under it.
        assertEquals(newPhone, text(login, R.id.editText_account));
        logIn(login, newPhone, PASSWORD);
        next(IndexActivity.class);
    }

    @Test
    public void logOutLeadsToLoginAndHomeThenAsksToLogIn() throws Exception {
        SettingActivity settings = settings(loggedIn("13700130002")).get();
        clickText(settings, "退出登录");
        next(LoginActivity.class);
        // The settings screen has finished, but its preferences are still readable and show the
        // login flag cleared.
        assertFalse(SPUtil.getIsLogin(settings));
        // A fresh launch clears Ui's started list; because no one is logged in, tapping my_course
        // on home shows the login prompt dialog.
        Ui.launch();
        IndexActivity home = next(IndexActivity.class);
        click(home, R.id.my_course);
        assertTrue(dialog("亲！请登录后使用").isShowing());
    }

    @Test
    public void settingsClearCacheOpenAboutAndChangeExam() throws Exception {
        SettingActivity settings = settings(loggedIn("13700130003")).get();
        VideoDownLoadDao downloads = MyApplication.getInstance().getDaoSession().getVideoDownLoadDao();
        // This makes sure the download table exists before a row is inserted into it.
        VideoDownLoadDao.createTable(MyApplication.getInstance().getDaoSession().getDatabase(), true);
        // A fake download, made of a three-byte file in the video dir and a row pointing at it,
        // lets the test see clearing the cache remove both.
        File video = new File(StringUtil.getVideoDir(settings), "1.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        VideoDownLoad row = new VideoDownLoad();
        row.setVid(1);
        row.setVideoPath(video.getPath());
        row.setDownloadId(1);
        row.setState(1);
        downloads.insert(row);
        clickText(settings, "清除缓存");
        clickDialog("删除");
        assertEquals(0, downloads.count());
        assertFalse(video.exists());

        clickText(settings, "关于我们");
        AboutActivity about = next(AboutActivity.class);
        // The name line is the app name, two spaces, and the version name 1.0.
        assertEquals(about.getString(R.string.app_name) + "  1.0", text(about, R.id.textView_name));
        // Going back from about leaves the same settings instance in front for the next tap.
        click(about, R.id.imageView_back);

        clickText(settings, "考试科目");
        clickText(next(SelectExamActivity_Tab_Xx.class), "证券从业资格");
        // Choosing an exam finishes the settings screen and saves that exam's id, which the test
        // expects to be 201.
        waitFor(() -> settings.isFinishing());
        assertEquals(201, SPUtil.getUserExamID(settings));
    }

    @Test
    public void aboutFindsNoNewerVersionThenDownloadsTheNewOneToInstall() throws Exception {
        SettingActivity settings = settings(loggedIn("13700130004")).get();
        clickText(settings, "关于我们");
        AboutActivity about = next(AboutActivity.class);
        click(about, R.id.textView_check_ver);
        // At this point the server's version entry holds 1, so the check toasts that the app is up
        // to date.
        waitForToast("现在是最新版本！");
        // The server's appVersion object is changed in place, so the next check sees version 2
        // named 2.0.
        JsonObject version = server().data.getAsJsonObject("appVersion");
        version.addProperty("appVer", 2);
        version.addProperty("appVerName", "2.0");
        try {
            click(about, R.id.textView_check_ver);
            clickDialog("发现新版本：2.0", R.id.button_confirm);
            // Before installing, the app opens the system screen for allowing unknown sources, and
            // takeScreen consumes it so the install intent comes next.
            Intent allow = takeScreen();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
            File apk = new File(StringUtil.getApkDir(about), "seldevel.apk");
            // The file is opened as a zip, and its version.txt starting with 2.0 shows the
            // downloaded package is the new one.
            try (ZipFile zip = new ZipFile(apk)) {
                assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(),
                        StandardCharsets.UTF_8).startsWith("2.0"));
            }
            // the user allows installs from this app; the system's installer takes the package
            shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
            // The expected URI is built through the same FileProvider authority the install intent
            // uses, so the two can be compared.
            Uri uri = FileProvider.getUriForFile(about, "com.seldevel.file_provider", apk);
            // An installer activity registered for VIEW on this URI and APK type lets that intent
            // resolve in the shadow package manager.
            ResolveInfo installer = new ResolveInfo();
            installer.activityInfo = new ActivityInfo();
            installer.activityInfo.packageName = "com.android.packageinstaller";
            installer.activityInfo.name = "InstallStart";
            shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive"), installer);
            // Answering the permission screen with RESULT_OK, now that installs are allowed, lets
            // the app go on to the install intent.
            shadowOf(about).receiveResult(allow, Activity.RESULT_OK, null);
            Intent install = takeScreen();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(uri, install.getData());
        } finally {
            // These values are restored even if an assertion fails, so later readers of the server
            // data see version 1.0 again.
            version.addProperty("appVer", 1);
            version.addProperty("appVerName", "1.0");
        }
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgress() throws Exception {
        SettingActivity settings = settings(loggedIn("13700130005")).get();
        clickText(settings, "关于我们");
        AboutActivity about = next(AboutActivity.class);
        JsonObject version = server().data.getAsJsonObject("appVersion");
        version.addProperty("appVer", 2);
        version.addProperty("appVerName", "2.0");
        // downUrl points at a path with no file, so the download fails after the user confirms it.
        version.addProperty("downUrl", "{host}/NoSuchFile/app.apk");
        try {
            click(about, R.id.textView_check_ver);
            clickDialog("发现新版本：2.0", R.id.button_confirm);
            waitForToast("更新下载失败，请稍后重试");
            // After the failure toast, the fragment tagged progress has been removed.
            assertNull(about.getSupportFragmentManager().findFragmentByTag("progress"));
        } finally {
            version.addProperty("appVer", 1);
            version.addProperty("appVerName", "1.0");
            // downUrl goes back to its usual path along with the version values.
            version.addProperty("downUrl", "{host}/Files/app.apk");
        }
    }

    @Test
    public void feedbackFromTheHomeTabIsSent() throws Exception {
        // Home is reached through the first run without logging in.
        IndexActivity home = Ui.firstRun("注册会计师").get();
        // (the QQ group the feedback screen shows comes in home's config answer)
        waitForAnswers();
        click(home, R.id.LinearLayout_title2);
        // The icon is tapped through the view of each attached IndexFragment2.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment2) {
                f.getView().findViewById(R.id.imageView_left).performClick();
            }
        }
        // idle lets the dialog fragment's transaction run, so findFragmentByTag can find AppLike.
        com.seldevel.TestApp.idle();
        DialogFragment likes = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AppLike");
        likes.getDialog().findViewById(R.id.textView_tucao).performClick();
        TeaseActivity tease = next(TeaseActivity.class);
        assertEquals("QQ交流群：100000", text(tease, R.id.textView_qq_group));
        // Submitting with no content only toasts a request for input; the request is sent on the
        // second submit.
        click(tease, R.id.textView_right);
        waitForToast("请输入您的宝贵意见！！");
        type(tease, R.id.editText_content, "希望增加夜间模式");
        click(tease, R.id.textView_right);
        clickDialog("提交成功！", R.id.confirm_button);
        assertTrue(tease.isFinishing());
        // No grade was picked in the test, so the gradeTitle checked is the one the feedback
        // screen starts with.
        String sent = server().lastLogged("AppFeedback ");
        assertTrue(sent, sent.contains("\"content\":\"希望增加夜间模式\"") && sent.contains("\"gradeTitle\":\"很满意\""));
    }

    @Test
    public void weChatBindAndShareMeetNoWeChatAndUnbindGoesThroughTheServer() throws Exception {
        String phone = "13700130006";
        ActivityController<IndexActivity> home = loggedIn(phone);
        // The label waits for home's user answer before the test reads it.
        waitFor(() -> "未绑定".equals(text(home.get(), R.id.textview_isBinding)));
        // Counting shown dialogs before the tap lets the test check that binding opens neither a
        // screen nor a dialog on this device.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(home.get(), R.id.my_binding);
        // Running a second of delayed posts gives any late screen or dialog the chance to appear.
        Ui.idleFor(1000);
        assertNull(peekScreen());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        click(home.get(), R.id.my_share);
        waitForToast("分享取消");

        // Setting unionid directly on the server's user makes the account bound without WeChat
        // being involved.
        server().userByPhone(phone).unionid = "wx-" + phone;
        // Restarting and resuming home makes it fetch the user again and relabel the binding as
        // bound.
        back(home);
        waitFor(() -> "已绑定".equals(text(home.get(), R.id.textview_isBinding)));
        click(home.get(), R.id.my_binding);
        assertNotNull(dialog("取消"));
        // Confirming the unbind goes through the server, which clears unionid, and home then shows
        // the account as unbound.
        clickDialog("解绑后将无法使用微信登录", "确认解绑");
        assertTrue(dialog("已解除微信绑定").isShowing());
        waitFor(() -> "未绑定".equals(text(home.get(), R.id.textview_isBinding)));
        assertNull(server().userByPhone(phone).unionid);
    }
}
