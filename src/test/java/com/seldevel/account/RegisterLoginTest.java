/*
 * Covers registration, login, the session checks and the forgotten-password reset against the test
 * server. The image and SMS codes are not read from the screen but from what the server records as
 * sent, through sent(...). The image code is keyed by Constant.KeyCode and the SMS code by phone
 * number. Each test uses its own phone number, and the server record is created either through the
 * register screen or beforehand with Ui.account.
 */
package com.seldevel.account;

import static com.seldevel.TestApp.click;
import static com.seldevel.TestApp.type;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.account.Ui.PASSWORD;
import static com.seldevel.account.Ui.clickDialog;
import static com.seldevel.TestApp.dialog;
import static com.seldevel.account.Ui.firstRun;
import static com.seldevel.account.Ui.logIn;
import static com.seldevel.account.Ui.loginScreen;
import static com.seldevel.account.Ui.next;
import static com.seldevel.account.Ui.sent;
import static com.seldevel.account.Ui.server;
import static com.seldevel.account.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.entity.CacheInfo;
import com.seldevel.entity.DaoSession;
import com.seldevel.login.ForgetPassActivity;
import com.seldevel.login.LoginActivity;
import com.seldevel.login.RegisterActivity;
import com.seldevel.login.ResetPassActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.mine.SettingActivity;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Constant;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    /**
     * Reads the code issued for the current Constant.KeyCode. The key changes when the image is
     * refreshed, so this must be called after any refresh.
     */
    private static String imageCode() throws Exception {
        return sent("ImageCode " + Constant.KeyCode + ": ");
    }

    private static RegisterActivity registerScreen() throws Exception {
        LoginActivity login = loginScreen(firstRun("注册会计师").get());
        click(login, R.id.textView_register);
        return next(RegisterActivity.class);
    }

    @Test
    public void registerWithImageAndSmsCodesThenLogIn() throws Exception {
        String phone = "13700110001";
        LoginActivity login = loginScreen(firstRun("注册会计师").get());
        click(login, R.id.textView_register);
        RegisterActivity reg = next(RegisterActivity.class);
        // The current key is saved so the test can show that tapping the image asks for a new code
        // under a new key.
        String key = Constant.KeyCode;
        imageCode();
        ImageView image = reg.findViewById(R.id.imageView_code);
        waitFor(() -> image.getDrawable() != null);
        click(reg, R.id.imageView_code);
        assertNotEquals(key, Constant.KeyCode);
        type(reg, R.id.editText_account, phone);
        // imageCode() runs after the refresh, so it reads the code for the new key.
        type(reg, R.id.editText_code_img, imageCode());
        type(reg, R.id.editText_pass, PASSWORD);
        click(reg, R.id.textView_code);
        String sms = sent("SMS " + phone + ": ");
        // After the SMS is sent the button is disabled and counts down from 59 seconds. Idling 61
        // seconds runs past the end of the countdown, and the button's text returns.
        waitFor(() -> !reg.findViewById(R.id.textView_code).isEnabled());
        assertEquals("59秒后重新获取", TestApp.text(reg, R.id.textView_code));
        Ui.idleFor(61000);
        assertEquals("获取验证码", TestApp.text(reg, R.id.textView_code));
        type(reg, R.id.editText_code, sms);
        click(reg, R.id.button_register);
        clickDialog("恭喜你注册成功！", R.id.confirm_button);
        assertTrue(reg.isFinishing());
        assertEquals(Md5Util.encode(PASSWORD), server().userByPhone(phone).password);
        // The same login screen, still under the finished register screen, now takes the new
        // account.
        logIn(login, phone, PASSWORD);
        next(IndexActivity.class);
    }

    @Test
    public void registerMistakesAreToldByTheAppAndTheServer() throws Exception {
        String phone = "13700110002";
        RegisterActivity reg = registerScreen();
        imageCode();
        // Ten digits, one short of a phone number, gives the length toast before the image code is
        // checked.
        type(reg, R.id.editText_account, "1370011000");
        click(reg, R.id.textView_code);
        waitForToast("手机号长度有误！");
        type(reg, R.id.editText_account, phone);
        click(reg, R.id.textView_code);
        waitForToast("请输入图片验证码！");
        type(reg, R.id.editText_code_img, imageCode());
        type(reg, R.id.editText_pass, "12345");
        click(reg, R.id.textView_code);
        waitForToast("密码最少为6位！");
        type(reg, R.id.editText_pass, PASSWORD);
        click(reg, R.id.textView_code);
        String sms = sent("SMS " + phone + ": ");
        // The typed code always differs from the one sent: "111111" if the sent code was "000000",
        // otherwise "000000".
        type(reg, R.id.editText_code, sms.equals("000000") ? "111111" : "000000");
        click(reg, R.id.button_register);
        assertTrue(dialog("短信验证码错误").isShowing());
        // A wrong SMS code leaves no user on the server.
        assertNull(server().userByPhone(phone));
    }

    @Test
    public void logInFromNiuHomeStoresTheAccountAndAWrongPasswordIsTold() throws Exception {
        String phone = "13700110003";
        Ui.account(phone);
        Activity launcher = Ui.launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        // The guide is passed by tapping its image's parent, and this category leads to the Niu
        // home, whose login is tested here.
        TestApp.clickText(next(SelectExamActivity_Tab_Xx.class), "职业技能课堂");
        LoginActivity login = loginScreen(next(NiuIndexActivity.class));
        logIn(login, phone, "wrong-pass");
        assertTrue(dialog("账号或密码错误").isShowing());
        dialog("账号或密码错误").dismiss();
        logIn(login, phone, PASSWORD);
        NiuIndexActivity niu = next(NiuIndexActivity.class);
        User u = server().userByPhone(phone);
        // A successful login stores the login flag, uid, token, nickname and account.
        assertTrue(SPUtil.getIsLogin(niu));
        assertEquals(u.uid, SPUtil.getUserID(niu));
        assertEquals(u.token, SPUtil.getToken(niu));
        assertEquals(u.nickName, SPUtil.getUserNickname(niu));
        assertEquals(phone, SPUtil.getUserAccount(niu));
    }

    @Test
    public void homeChecksTheSessionAndALoginElsewhereEndsIt() throws Exception {
        String phone = "13700110004";
        Ui.account(phone);
        JsonObject perm = new JsonObject();
        perm.addProperty("courseid", 1031);
        perm.addProperty("appType", 1);
        // The permission is added on the server before login, so the home screen's sync must bring
        // it into the local database.
        server().userByPhone(phone).permissions.add(perm);
        IndexActivity home = Ui.loggedIn(phone).get();
        DaoSession db = MyApplication.getInstance().getDaoSession();
        // The home screen fills the local tables asynchronously, so the test waits for two cached
        // rows and one permission before reading them.
        waitFor(() -> db.getCacheInfoDao().count() == 2 && db.getPermissionDao().count() == 1);
        CacheInfo cache = db.getCacheInfoDao().loadAll().get(0);
        assertEquals(103, cache.getExamID());
        assertEquals("icover", cache.getBufferKey());
        assertEquals(1031, db.getPermissionDao().loadAll().get(0).getCourseid());

        // Logging in elsewhere leaves the app's token behind the server's. Opening settings runs
        // the session check, which must show the dialog and clear the login flag.
        Ui.logInElsewhere(phone);
        click(home, R.id.my_setting);
        SettingActivity settings = next(SettingActivity.class);
        clickDialog("您的账号已在别处登录", "重新登录");
        LoginActivity login = next(LoginActivity.class);
        assertFalse(SPUtil.getIsLogin(settings));

        // a uid the server doesn't hold (as after it restarts): its answer 99 ends the session
        logIn(login, phone, PASSWORD);
        IndexActivity again = next(IndexActivity.class);
        // The login's requests must finish first, or a late answer could write the uid back over
        // the one set next.
        TestApp.waitForAnswers();
        SPUtil.setUserID(again, 999999);
        // No dialog is tapped this time: opening settings goes straight on to the login screen.
        click(again, R.id.my_setting);
        next(SettingActivity.class);
        next(LoginActivity.class);
        assertFalse(SPUtil.getIsLogin(again));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = "13700110005";
        Ui.account(phone);
        LoginActivity login = loginScreen(firstRun("注册会计师").get());
        click(login, R.id.textView_forget);
        ForgetPassActivity forget = next(ForgetPassActivity.class);
        type(forget, R.id.editText_account, phone);
        type(forget, R.id.editText_code_img, imageCode());
        click(forget, R.id.textView_code);
        type(forget, R.id.editText_code, sent("SMS " + phone + ": "));
        // Waiting for the disabled button shows the SMS request went through before moving on.
        waitFor(() -> !forget.textView_code.isEnabled());
        click(forget, R.id.button_next);
        ResetPassActivity reset = next(ResetPassActivity.class);
        type(reset, R.id.editText_new_pass, "newpass1");
        type(reset, R.id.editText_repeat_pass, "newpass2");
        click(reset, R.id.button_reset);
        // The mismatch check comes first, then the six-character length check.
        waitForToast("两次输入密码不同！");
        type(reset, R.id.editText_new_pass, "12345");
        type(reset, R.id.editText_repeat_pass, "12345");
        click(reset, R.id.button_reset);
        waitForToast("密码长度需大于等于6位！");
        type(reset, R.id.editText_new_pass, "newpass1");
        type(reset, R.id.editText_repeat_pass, "newpass1");
        click(reset, R.id.button_reset);
        clickDialog("恭喜你密码重置成功！", R.id.confirm_button);
        // A confirmed reset opens a new login screen, where the new password must work.
        LoginActivity again = next(LoginActivity.class);
        logIn(again, phone, "newpass1");
        next(IndexActivity.class);
    }

    @Test
    public void weChatLoginEndsWithTheStandInsAnswerOfNoWeChat() throws Exception {
        LoginActivity login = loginScreen(firstRun("注册会计师").get());
        // Counts the dialogs shown so far. After the tap and a second of idling, no screen may
        // have started, no dialog may have appeared and the login screen must stay open.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(login, R.id.weixin_login);
        Ui.idleFor(1000);
        assertNull(Ui.peekScreen());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(login.isFinishing());
    }
}
