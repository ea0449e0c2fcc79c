/*
 * Drives the member-profile screens end to end against the test server reached through server().
 * Each test logs in its own phone number and opens the member screen from the Mine tab with
 * memberScreen. It then makes one edit and checks the UI, the server's User record and, where
 * relevant, the values kept in SPUtil. Results come back asynchronously, so they are awaited with
 * waitFor and waitForToast rather than asserted at once. The gallery and the cropper never run.
 * Their steps are played by reading the intent the app started, taking it off the started-activity
 * queue and feeding a result back through receiveResult.
 */
package com.seldevel.account;

import static com.seldevel.TestApp.click;
import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.type;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.account.Ui.PASSWORD;
import static com.seldevel.account.Ui.back;
import static com.seldevel.TestApp.dialog;
import static com.seldevel.account.Ui.loggedIn;
import static com.seldevel.account.Ui.next;
import static com.seldevel.account.Ui.nextC;
import static com.seldevel.account.Ui.server;
import static com.seldevel.account.Ui.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.mine.CitysActivity;
import com.seldevel.mine.MemberInfoActivity;
import com.seldevel.mine.UpdateAddressActivity;
import com.seldevel.mine.UpdateNickNameActivity;
import com.seldevel.mine.UpdatePassActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A phone-sized screen, so the member screen's rows all show; addresses parsed as on a device (see
 * {@link DeviceAddresses}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp", shadows = DeviceAddresses.class)
public class ProfileTest {

    /** Logged in, the Mine tab's nickname opens the member screen. */
    private static ActivityController<MemberInfoActivity> memberScreen(ActivityController<IndexActivity> home)
            throws Exception {
        // The nickname on the Mine tab is the entry point, so the user must already be logged in
        // on the given home controller.
        click(home.get(), R.id.textView_nickname);
        ActivityController<MemberInfoActivity> member = nextC(MemberInfoActivity.class);
        // Returns only once the address row's label is in the member screen's view tree, so
        // callers can tap any row straight away.
        waitFor(() -> TestApp.find(member.get().getWindow().getDecorView(), "收货地址") != null);
        return member;
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() throws Exception {
        String phone = "13700120001";
        MemberInfoActivity member = memberScreen(loggedIn(phone)).get();
        clickText(member, "修改密码");
        UpdatePassActivity pass = next(UpdatePassActivity.class);
        // The first submit has all three fields blank, which must give the empty-input toast
        // before any length or match check.
        click(pass, R.id.textView_right);
        waitForToast("输入不能为空！");
        // The old password is correct, but the new password has five characters, one short of the
        // six the toast asks for.
        type(pass, R.id.editText_old_pass, PASSWORD);
        type(pass, R.id.editText_new_pass, "12345");
        type(pass, R.id.editText_new_pass_repeat, "12345");
        click(pass, R.id.textView_right);
        waitForToast("新密码长度不足6位！");
        // Both new passwords are long enough but differ, which reaches the mismatch check.
        type(pass, R.id.editText_new_pass, "newpass1");
        type(pass, R.id.editText_new_pass_repeat, "newpass2");
        click(pass, R.id.textView_right);
        waitForToast("两次密码不一致！");
        // The new passwords now match, so only the wrong old password is left to fail. That answer
        // comes as a dialog, not a toast, so it is checked through dialog(...).
        type(pass, R.id.editText_old_pass, "wrong-old");
        type(pass, R.id.editText_new_pass_repeat, "newpass1");
        click(pass, R.id.textView_right);
        assertTrue(dialog("原密码错误").isShowing());
        dialog("原密码错误").dismiss();
        // The new fields still hold "newpass1" from the steps above, so restoring the old password
        // is enough for the change to go through.
        type(pass, R.id.editText_old_pass, PASSWORD);
        click(pass, R.id.textView_right);
        waitForToast("修改成功！");
        assertTrue(pass.isFinishing());
        // The server keeps the MD5 of the new password, while the app's preferences keep the plain
        // text.
        assertEquals(Md5Util.encode("newpass1"), server().userByPhone(phone).password);
        assertEquals("newpass1", SPUtil.getUserPassword(pass));
    }

    @Test
    public void nicknameChangeShowsOnTheMineTab() throws Exception {
        // The home controller is kept so the Mine tab can be checked after returning.
        ActivityController<IndexActivity> home = loggedIn("13700120002");
        ActivityController<MemberInfoActivity> member = memberScreen(home);
        clickText(member.get(), "昵称");
        UpdateNickNameActivity nick = next(UpdateNickNameActivity.class);
        type(nick, R.id.editText_nick_name, "备考小明");
        click(nick, R.id.textView_right);
        waitForToast("修改成功！");
        assertTrue(nick.isFinishing());
        assertEquals("备考小明", server().userByPhone("13700120002").nickName);
        // back(member) is the member screen again after the nickname screen finished, and it must
        // already show the new name.
        assertNotNull(TestApp.find(back(member).getWindow().getDecorView(), "备考小明"));
        click(member.get(), R.id.imageView_back);
        // Leaving the member screen must also refresh the Mine tab's nickname.
        assertEquals("备考小明", text(back(home), R.id.textView_nickname));
    }

    @Test
    public void memberScreenShowsTheProfileAndSetsSex() throws Exception {
        String phone = "13700120003";
        // The account is created before login so its server record exists and its wealth value can
        // be set first.
        Ui.account(phone);
        // A sum of 12 must show on the member screen as "12.0" in the wealth row checked below.
        server().userByPhone(phone).sum = 12;
        ActivityController<IndexActivity> home = loggedIn(phone);
        MemberInfoActivity member = memberScreen(home).get();
        View root = member.getWindow().getDecorView();
        for (String row : new String[]{"头像", "昵称", "性别", "学霸等级", "修改密码", "收货地址", "财富值 12.0"}) {
            assertNotNull(row, TestApp.find(root, row));
        }
        // A fresh account starts with the male button checked.
        assertTrue(((android.widget.RadioButton) member.findViewById(R.id.radioButton_male)).isChecked());
        member.findViewById(R.id.radioButton_female).performClick();
        User u = server().userByPhone(phone);
        // Tapping female sends the change to the server, so the test waits for the record's
        // sexType to become 1.
        waitFor(() -> u.sexType == 1);
        click(member, R.id.imageView_back);
        // The stored sex type is updated as well, checked on the home screen after leaving.
        waitFor(() -> SPUtil.getSexType(back(home)) == 1);
    }

    /**
     * Builds a 40×40 JPEG of one colour. Two different colours make the picked and the cropped
     * images differ byte for byte, so the final check shows which one was uploaded.
     */
    private static byte[] jpeg(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The gallery and uCrop are screens of other apps / the library that can't run here: the test
     * hands back what they would (the picked image; the cropped file at uCrop's output).
     */
    @Test
    public void portraitFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        String phone = "13700120004";
        MemberInfoActivity member = memberScreen(loggedIn(phone)).get();
        clickText(member, "头像");
        Ui.clickDialog("从相册选择");
        // The pick intent is read, then taken off the started-activity queue, so the next peek
        // shows the crop request and not this one.
        Intent pick = Ui.peekScreen();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(member.getCacheDir(), "picked.jpg");
        // The "gallery's" choice is a file in the app's cache, returned as a file URI in the
        // result's data.
        Files.write(picked.toPath(), jpeg(0x3366CC));
        shadowOf(member).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = Ui.peekScreen();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop intent names where uCrop would write its output, and the test writes the
        // cropped image there itself.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = jpeg(0xCC6633);
        Files.write(new File(out.getPath()).toPath(), cropped);
        shadowOf(member).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        waitForToast("上传成功！");
        User u = server().userByPhone(phone);
        // The uploaded portrait's URL is the server base, then /upload/portrait/, the user's uid
        // and a file part that is not checked.
        String prefix = server().url() + "/upload/portrait/" + u.uid + "/";
        waitFor(() -> SPUtil.getUserPortrait(member).startsWith(prefix));
        assertEquals(SPUtil.getUserPortrait(member), u.portrait);
        // the Mine tab and the member screen load the new portrait from the server
        String key = u.portrait.substring((server().url() + "/").length());
        waitFor(() -> server().lastLogged("GET " + key) != null);
        // The bytes served must be the cropped image's, not the picked one's.
        assertArrayEquals(cropped, new URL(u.portrait).openStream().readAllBytes());
    }

    @Test
    public void galleryPickAfterTheScreenWasRecreatedGoesToCrop() throws Exception {
        ActivityController<MemberInfoActivity> member = memberScreen(loggedIn("13700120006"));
        clickText(member.get(), "头像");
        Ui.clickDialog("从相册选择");
        Intent pick = Ui.peekScreen();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the system recreates the screen while the gallery is open
        member.recreate();
        File picked = new File(member.get().getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg(0x3366CC));
        shadowOf(member.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(UCropActivity.class.getName(), Ui.peekScreen().getComponent().getClassName());
    }

    /** Taps the row of that name in one of the area picker's lists, scrolling down to it as the user would. */
    private static void pick(CitysActivity citys, int list, String name) throws Exception {
        RecyclerView rows = citys.findViewById(list);
        // Scrolls first, since a RecyclerView only lays out the rows near the screen and the row
        // may not exist until then.
        TestApp.scrollTo(rows, name);
        TestApp.clickIn(rows, name);
    }

    @Test
    public void mailingAddressTakesProvinceAndCityFromTheList() throws Exception {
        String phone = "13700120005";
        ActivityController<MemberInfoActivity> member = memberScreen(loggedIn(phone));
        clickText(member.get(), "收货地址");
        UpdateAddressActivity addr = next(UpdateAddressActivity.class);
        click(addr, R.id.LinearLayout_area);
        CitysActivity citys = next(CitysActivity.class);
        pick(citys, R.id.recyclerView_province, "新疆维吾尔自治区");
        // Picking a city closes the picker and fills the area field with province and city joined
        // by a space.
        pick(citys, R.id.recyclerView_city, "喀什地区");
        assertTrue(citys.isFinishing());
        assertEquals("新疆维吾尔自治区 喀什地区", text(addr, R.id.textView_area));
        type(addr, R.id.editText_addressee, "张三");
        type(addr, R.id.editText_address, "南山区科技园1号");
        click(addr, R.id.textView_right);
        waitForToast("修改成功！");
        User u = server().userByPhone(phone);
        // All four fields are compared as one list, so a failure shows every value at once.
        assertEquals(java.util.List.of("张三", "新疆维吾尔自治区", "喀什地区", "南山区科技园1号"),
                java.util.List.of(u.name, u.province, u.city, u.address));
        // The member screen's address row joins area and street address with spaces.
        assertNotNull(TestApp.find(back(member).getWindow().getDecorView(), "新疆维吾尔自治区 喀什地区 南山区科技园1号"));
    }
}
