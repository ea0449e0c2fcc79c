/*
 * Covers the Mine tab's store entries against the server object. For addresses it checks field
 * checks in order, default switching, edits, and choosing and deleting an address from an order's
 * confirm screen. It also checks an address without a district that is added straight on the
 * server, takes an order and is then edited. Coupon codes are redeemed once, and expired ones show
 * only under 不可用. Activation codes are bound, used and shown with what they grant. After each
 * child screen closes, Store.result is called before the parent's list is checked.
 */
package com.seldevel.store;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.mine.CDKeyActivity;
import com.seldevel.mine.CouponListActivity;
import com.seldevel.orderpay.AddrEditActivity;
import com.seldevel.orderpay.AddrManagerActivity;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.orderpay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** Mine's store entries: delivery addresses, coupons and activation codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MineStoreTest {

    @Test
    public void addressesAreCheckedEditedMadeDefaultChosenForAnOrderAndDeleted() throws Exception {
        IndexActivity home = Store.home("13800016008");
        AddrManagerActivity manager = Store.mine(home, R.id.my_addr_manager, AddrManagerActivity.class);
        Store.dictionary(manager);
        // A new user starts with no addresses, so the empty-list text shows.
        waitFor(() -> TestApp.find(manager.getWindow().getDecorView(), "您还没添加地址哦~~") != null);
        TestApp.click(manager, R.id.btn_add_addr);
        AddrEditActivity edit = next(manager, AddrEditActivity.class);
        // Saving checks the fields one at a time: receiver, phone, area, then detail. Each empty
        // field gives its toast, and filling it moves the check on to the next field.
        TestApp.click(edit, R.id.btn_save);
        waitForToast("请填写收货人");
        TestApp.type(edit, R.id.et_shr, "王五");
        TestApp.click(edit, R.id.btn_save);
        waitForToast("请填写手机号码");
        TestApp.type(edit, R.id.et_phone, "13912345678");
        TestApp.click(edit, R.id.btn_save);
        waitForToast("请选择所在地区");
        Store.pick(edit, "新疆维吾尔自治区", "喀什地区", "莎车县");
        TestApp.click(edit, R.id.btn_save);
        waitForToast("请填写详细地址");
        TestApp.type(edit, R.id.et_addr_detail, "平江路1号");
        TestApp.click(edit, R.id.btn_save);
        TestApp.confirm("地址添加成功");
        Store.result(manager, edit);
        // A row shows province, city, district and the detail joined by single spaces.
        waitFor(() -> TestApp.find(manager.getWindow().getDecorView(), "新疆维吾尔自治区 喀什地区 莎车县 平江路1号") != null);
        AddrEditActivity second = add(manager);
        Store.fillAddress(second, "赵六", "北京市", "北京市", "海淀区");
        // Checking cb_addr before saving makes the second address the default, and the first loses
        // its default mark.
        second.findViewById(R.id.cb_addr).performClick();
        TestApp.click(second, R.id.btn_save);
        TestApp.confirm("地址添加成功");
        Store.result(manager, second);
        waitFor(() -> isDefault(manager, "赵六") && !isDefault(manager, "王五"));
        // Tapping a row's cb_default moves the default back, so exactly one row shows the mark
        // after each change.
        Store.row(manager, "王五").findViewById(R.id.cb_default).performClick();
        waitFor(() -> isDefault(manager, "王五") && !isDefault(manager, "赵六"));
        Store.row(manager, "赵六").findViewById(R.id.iv_edit).performClick();
        AddrEditActivity change = next(manager, AddrEditActivity.class);
        // The edit screen fills the area from the saved address, so changing only the detail keeps
        // it.
        assertEquals("北京市 北京市 海淀区", text(change, R.id.tv_choice_area));
        TestApp.type(change, R.id.et_addr_detail, "中关村2号");
        TestApp.click(change, R.id.btn_save);
        TestApp.confirm("地址修改成功");
        Store.result(manager, change);
        waitFor(() -> TestApp.find(manager.getWindow().getDecorView(), "北京市 北京市 海淀区 中关村2号") != null);
        manager.finish();

        // an order of goods starts with the default address; another is chosen, then deleted there
        ConfirmOrderActivity confirm = Store.buy(Store.product(home, "初级会计VIP班"), "教材班", "初级会计实务");
        waitFor(() -> "王五".equals(text(confirm, R.id.tv_name)));
        TestApp.click(confirm, R.id.rel_choice_addr);
        AddrManagerActivity choose = next(confirm, AddrManagerActivity.class);
        // Choosing a row in a manager opened from the confirm screen hands that address back to
        // the order.
        clickText(choose, "赵六");
        Store.result(confirm, choose);
        assertEquals("赵六", text(confirm, R.id.tv_name));
        TestApp.click(confirm, R.id.rel_choice_addr);
        AddrManagerActivity delete = next(confirm, AddrManagerActivity.class);
        waitFor(() -> Store.row(delete, "赵六") != null);
        Store.row(delete, "赵六").findViewById(R.id.lin_delete).performClick();
        TestApp.confirm("您确定要删除此地址吗");
        waitFor(() -> Store.row(delete, "赵六") == null);
        TestApp.click(delete, R.id.imageView_back);
        Store.result(confirm, delete);
        // After the chosen address is deleted, the confirm screen shows the add-address row
        // instead of falling back to the other address.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.lin_add_addr).getVisibility());
    }

    @Test
    public void anAddressWithoutAnAreaTakesAnOrderAndIsSavedAfterAnEdit() throws Exception {
        IndexActivity home = Store.home("13800016020");
        // entered on another device, in a city without districts
        TestApp.post("AddAddress", "uid=" + TestApp.server().userByPhone("13800016020").uid + "&receiver="
                + URLEncoder.encode("孙七", "UTF-8") + "&phone=13912345670&province=" + URLEncoder.encode("广东省", "UTF-8")
                + "&city=" + URLEncoder.encode("东莞市", "UTF-8") + "&addressInfo=1&isdefault=1");
        ConfirmOrderActivity confirm = Store.buy(Store.product(home, "初级会计VIP班"), "教材班", "初级会计实务");
        waitFor(() -> "孙七".equals(text(confirm, R.id.tv_name)));
        TestApp.click(confirm, R.id.button_submit);
        // Store.payUnpaid closes the cashier without paying, so the order goes in with this
        // address.
        Store.payUnpaid(next(confirm, PayActivity.class));
        AddrManagerActivity manager = Store.mine(home, R.id.my_addr_manager, AddrManagerActivity.class);
        Store.dictionary(manager);
        waitFor(() -> Store.row(manager, "孙七") != null);
        Store.row(manager, "孙七").findViewById(R.id.iv_edit).performClick();
        AddrEditActivity change = next(manager, AddrEditActivity.class);
        TestApp.type(change, R.id.et_addr_detail, "南城2号");
        TestApp.click(change, R.id.btn_save);
        // An edit is saved even though the area has no district.
        TestApp.confirm("地址修改成功");
    }

    @Test
    public void couponCodesAreRedeemedOnceAndExpiredOnesAreListedAsUnusable() throws Exception {
        CouponListActivity coupons = Store.mine(Store.home("13800016009"), R.id.my_coupon, CouponListActivity.class);
        Store.settled();
        TestApp.click(coupons, R.id.button_exchange);
        // An empty code is refused before any request, with a toast.
        waitForToast("输入的优惠券码为空！");
        redeem(coupons, "NOPE");
        TestApp.confirm("优惠券码不存在");
        redeem(coupons, "YH20OFF");
        TestApp.confirm("优惠券绑定成功！");
        waitFor(() -> Store.row(coupons, "满100减20") != null);
        // The bound coupon is listed as usable, with its condition label.
        assertEquals("（满减券）", ((android.widget.TextView) Store.row(coupons, "满100减20").findViewById(R.id.textView_condition)).getText().toString());
        redeem(coupons, "YH20OFF");
        // Redeeming the same code a second time is refused.
        TestApp.confirm("您已绑定过该优惠券");
        redeem(coupons, "YH2019");
        TestApp.confirm("优惠券绑定成功！");
        Store.settled();
        // The second code binds, but its coupon is missing from the usable list.
        assertEquals(null, Store.row(coupons, "双11优惠券"));
        clickText(coupons, "不可用");
        // Under 不可用 the expired coupon appears and the usable one does not.
        waitFor(() -> Store.row(coupons, "双11优惠券") != null && Store.row(coupons, "满100减20") == null);
        assertEquals("（已过期）", ((android.widget.TextView) Store.row(coupons, "双11优惠券").findViewById(R.id.textView_condition)).getText().toString());
    }

    @Test
    public void activationCodesAreBoundUsedAndTellWhatTheyUnlock() throws Exception {
        String phone = "13800016010";
        IndexActivity home = Store.home(phone);
        CDKeyActivity keys = Store.mine(home, R.id.my_cdker, CDKeyActivity.class);
        TestApp.click(keys, R.id.button_binding);
        waitForToast("输入的激活码为空！");
        // a code of another exam is bound but not used: the user's exam has no code to use
        TestApp.type(keys, R.id.editText_key, "JH1021A");
        TestApp.click(keys, R.id.button_binding);
        Store.settled();
        keys.finish();
        CDKeyActivity listed = Store.mine(home, R.id.my_cdker, CDKeyActivity.class);
        waitFor(() -> Store.row(listed, "激活码：JH1021A") != null);
        Store.row(listed, "激活码：JH1021A").findViewById(R.id.button_use).performClick();
        TestApp.confirm("您确定要使用激活码吗？");
        TestApp.confirm("激活码使用成功！");
        // A used code's button reads 已使用 and is disabled.
        waitFor(() -> "已使用".equals(use(listed, "JH1021A").getText().toString()) && !use(listed, "JH1021A").isEnabled());
        // a code of the user's exam is used as soon as it is bound
        TestApp.type(listed, R.id.editText_key, "JH1011A");
        TestApp.click(listed, R.id.button_binding);
        TestApp.confirm("激活码使用成功！");
        // A code of the user's exam is used as soon as it is bound, with no confirm step.
        waitFor(() -> Store.row(listed, "激活码：JH1011A") != null && "已使用".equals(use(listed, "JH1011A").getText().toString()));
        JsonArray granted = TestApp.server().userByPhone(phone).permissions;
        // After both codes the user holds three permission entries, one of them course 1012 with
        // appType 12.
        assertEquals(3, granted.size());
        assertTrue(granted.toString().contains("{\"courseid\":1012,\"appType\":12}"));
        Store.row(listed, "激活码：JH1011A").findViewById(R.id.LinearLayout_detail).performClick();
        // The code's detail shows where it applies as an exam -> package -> course path.
        waitFor(() -> TestApp.find(listed.getWindow().getDecorView(), "适用范围：初级会计职称->初级会计单科套餐->经济法基础") != null);
    }

    private static AddrEditActivity add(AddrManagerActivity manager) throws Exception {
        TestApp.click(manager, R.id.btn_add_addr);
        return next(manager, AddrEditActivity.class);
    }

    private static boolean isDefault(AddrManagerActivity manager, String receiver) {
        View row = Store.row(manager, receiver);
        // A missing row counts as not default, so the waits can start before the list reloads.
        return row != null && row.findViewById(R.id.tv_isdefault).getVisibility() == View.VISIBLE;
    }

    private static void redeem(CouponListActivity coupons, String code) {
        TestApp.type(coupons, R.id.editText_key, code);
        TestApp.click(coupons, R.id.button_exchange);
    }

    private static Button use(CDKeyActivity keys, String code) {
        // The row must already be present: the callers wait for it first, since findViewById is
        // called on the row directly.
        return Store.row(keys, "激活码：" + code).findViewById(R.id.button_use);
    }
}
