/*
 * Tests the Niu home's start-up and its Mine tab for accounts logged in through Niu.loggedIn. The
 * first test follows one run from start to exit. It covers the permission request, the session
 * data stored from the server, and the double back press that exits and kills the process. It then
 * relaunches straight into the Niu home and changes exam, handing over to the main IndexActivity.
 * The second test makes the account log in elsewhere and checks the forced re-login. The third
 * clicks each Mine entry and checks which screen it queues, plus the entries that only toast or
 * open nothing.
 */
package com.seldevel.niu;

import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Process;
import android.view.KeyEvent;

import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.account.Ui;
import com.seldevel.entity.Permission;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.NoteListActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.CDKeyActivity;
import com.seldevel.mine.CouponListActivity;
import com.seldevel.mine.FeedbackListActivity;
import com.seldevel.mine.JifenTaskActivity;
import com.seldevel.mine.MemberInfoActivity;
import com.seldevel.mine.OpenedExamActivity_Expandable;
import com.seldevel.mine.OrderListActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.mine.SettingActivity;
import com.seldevel.orderpay.AddrManagerActivity;
import com.seldevel.utils.SPUtil;
import com.seldevel.video.VideoCacheIndexActivity;
import com.seldevel.zb.LiveVideoCacheIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/** The Niu home's start and its Mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NiuHomeTest {

    @Test
    public void startChecksSessionAndAsksPermissionsBackTwiceExitsChangeExamLeaves() throws Exception {
        NiuIndexActivity home = Niu.loggedIn("13900149101", 1521).get();
        // On start the home asks for storage and camera permissions, in this order.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // the session is the server's: its permissions are stored, its config read, no newer version
        waitFor(() -> {
            // Permissions come from the server asynchronously and are stored in the local
            // permission table. The wait ends once the bought appType 1521 is there.
            for (Permission p : MyApplication.getInstance().getDaoSession().getPermissionDao().loadAll()) {
                if (p.getAppType() == 1521) {
                    return true;
                }
            }
            return false;
        });
        // (the config and the version come in their own answers)
        TestApp.waitForAnswers();
        // Once all pending answers are in, the QQ number from the config is stored. No update
        // fragment was added, as the server reports no newer version.
        assertEquals("200000", SPUtil.getQQNumber(home));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update"));
        assertEquals("职业技能课堂", TestApp.text(home, R.id.tv_exam_name));

        // The first back press only shows a toast and keeps the home; a second press finishes it
        // and kills the process.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.waitForToast("再按一次退出程序");
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the next start goes straight to the Niu home; another exam leaves it for the main home
        Ui.launch();
        // The picker opened from the Niu home carries the fromNiu extra. Choosing 注册会计师 then opens
        // IndexActivity, finishes the Niu home and stores the exam id 103.
        NiuIndexActivity again = Ui.next(NiuIndexActivity.class);
        TestApp.click(again, R.id.iv_choice_exam);
        SelectExamActivity_Tab_Xx picker = Ui.next(SelectExamActivity_Tab_Xx.class);
        assertTrue(picker.getIntent().getBooleanExtra("fromNiu", false));
        TestApp.clickText(picker, "注册会计师");
        Ui.next(IndexActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(103, SPUtil.getUserExamID(picker));
    }

    @Test
    public void loginOnAnotherDeviceAsksToLogInAgain() throws Exception {
        // Only the login's effect on this device is needed, so the controller is not used.
        Niu.loggedIn("13900149102");
        // After a login on another device, the next launch shows the 别处登录 dialog. Its 重新登录 button
        // opens the login screen and clears the stored login flag.
        Ui.logInElsewhere("13900149102");
        Ui.launch();
        Ui.next(NiuIndexActivity.class);
        Ui.clickDialog("您的账号已在别处登录", "重新登录");
        Ui.next(LoginActivity.class);
        assertFalse(SPUtil.getIsLogin(MyApplication.getInstance()));
    }

    @Test
    public void mineTabShowsProfileAndOpensTheMainMineScreens() throws Exception {
        NiuIndexActivity home = Niu.loggedIn("13900149103").get();
        // LinearLayout_title2 switches to the Mine tab. For phone 13900149103 the profile shows
        // 用户9103 from the last four digits, and 139****9103 with the middle masked.
        TestApp.click(home, R.id.LinearLayout_title2);
        assertEquals("用户9103", TestApp.text(home, R.id.textView_nickname));
        assertEquals("手机号：139****9103", TestApp.text(home, R.id.textView_phone));
        // The binding state arrives later than the profile, hence the wait.
        waitFor(() -> "未绑定".equals(TestApp.text(home, R.id.textview_isBinding)));
        // ids and screens are parallel arrays, and each id's click must queue the screen at the
        // same index. my_notes and LinearLayout_note both lead to NoteListActivity.
        int[] ids = {R.id.my_cdker, R.id.my_order, R.id.my_coupon, R.id.my_course, R.id.my_notes, R.id.my_download,
                R.id.my_download_live, R.id.my_setting, R.id.my_feedback, R.id.LinearLayout_collection,
                R.id.LinearLayout_mistake, R.id.LinearLayout_history, R.id.LinearLayout_note, R.id.my_data,
                R.id.my_integral, R.id.textView_nickname, R.id.my_addr_manager};
        Class<?>[] screens = {CDKeyActivity.class, OrderListActivity.class, CouponListActivity.class,
                OpenedExamActivity_Expandable.class, NoteListActivity.class, VideoCacheIndexActivity.class,
                LiveVideoCacheIndexActivity.class, SettingActivity.class, FeedbackListActivity.class,
                CollectionListActivity.class, MistakeListActivity.class, HistoryListActivity.class,
                NoteListActivity.class, Zlxz_Activity.class, JifenTaskActivity.class, MemberInfoActivity.class,
                AddrManagerActivity.class};
        for (int i = 0; i < ids.length; i++) {
            TestApp.click(home, ids[i]);
            // Niu.started removes the intent it reads, so each loop pass checks the intent from
            // its own click.
            Niu.started(screens[i]);
        }
        // The wallet entry only shows 敬请期待！, and the contact entry asks to install QQ, which the
        // test device lacks.
        TestApp.click(home, R.id.my_wallet);
        Ui.waitForToast("敬请期待！");
        TestApp.click(home, R.id.my_contact);
        Ui.waitForToast("请安装QQ");
        // share and WeChat binding go through the stand-ins: the board closes, no WeChat here
        TestApp.click(home, R.id.my_share);
        Ui.waitForToast("分享取消");
        TestApp.click(home, R.id.my_binding);
        // Binding needs WeChat, which is absent here. Half a second later no screen has started
        // and no success dialog is shown.
        Ui.idleFor(500);
        assertNull(Ui.peekScreen());
        assertNull(TestApp.dialogOrNull("恭喜你绑定成功！"));
    }
}
