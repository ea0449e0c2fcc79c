/*
 * Tests order confirmation, the cashier and the user's orders through the UI and the server
 * object. The pay SDK's result is set through PayTask.setTestResult; a payment counts only after
 * the test itself posts the payment service's notice to the server. cashier() buys a recommended
 * course that needs no delivery, and untilDialog() advances simulated time until the cashier's
 * delayed status check shows its dialog. Other tests reach orders through Store.buy with the 教材班
 * goods pair, which needs an address.
 */
package com.seldevel.store;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.text;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.bean.AddrItemBean;
import com.seldevel.entity.Permission;
import com.seldevel.mine.OrderActivity;
import com.seldevel.mine.OrderListActivity;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.orderpay.PayActivity;
import com.seldevel.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Confirming an order, paying it (never paid unless the test answers so), and the user's orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderPayTest {

    @Test
    public void goodsNeedAnAddressAndACouponLowersTheBudget() throws Exception {
        ConfirmOrderActivity confirm = Store.buy(Store.product(Store.home("13800016004"), "初级会计VIP班"), "教材班", "初级会计实务");
        Store.dictionary(confirm);
        // 359.0 is the 教材班 × 初级会计实务 price before any coupon.
        assertEquals("¥359.0", text(confirm, R.id.textView_actual));
        TestApp.click(confirm, R.id.button_submit);
        // Goods cannot be submitted without an address.
        waitForToast("请添加收货地址");
        TestApp.click(confirm, R.id.button_exchange);
        waitForToast("输入的优惠券码为空！");
        Store.useCoupon(confirm, "YH50", "50元代金券");
        assertEquals("-¥50.0", text(confirm, R.id.textView_discount));
        // The YH50 coupon takes off 50: 359.0 − 50.0 = 309.0.
        assertEquals("¥309.0", text(confirm, R.id.textView_actual));
        Store.addAddress(confirm, "张三");
        assertEquals("张三", text(confirm, R.id.tv_name));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(confirm, R.id.tv_addr_detail));
        TestApp.click(confirm, R.id.button_submit);
        PayActivity pay = next(confirm, PayActivity.class);
        // The cashier receives the discounted amount and the address as intent extras.
        assertEquals(309.0, pay.getIntent().getDoubleExtra("actual", 0), 0);
        assertEquals("张三", ((AddrItemBean) pay.getIntent().getSerializableExtra("addrInfo")).receiver);
        assertEquals("支付宝支付 ¥309.0", text(pay, R.id.textView_pay));
    }

    @Test
    public void payLeftUnpaidIsCancelledAndListedAsFailed() throws Exception {
        String phone = "13800016005";
        PayActivity pay = cashier(Store.home(phone));
        TestApp.click(pay, R.id.imageView_back);
        // cancel_button on the leave prompt keeps the cashier open.
        TestApp.dialog("您要离开收银台吗？").findViewById(R.id.cancel_button).performClick();
        clickText(pay, "微信");
        TestApp.click(pay, R.id.textView_pay);
        waitForToast("请安装最新版本的微信");
        clickText(pay, "支付宝");
        Store.payUnpaid(pay);
        OrderListActivity orders = next(pay, OrderListActivity.class);
        waitFor(() -> TestApp.find(orders.getWindow().getDecorView(), "支付失败") != null);
        // An unpaid order grants no permissions.
        assertEquals(0, TestApp.server().userByPhone(phone).permissions.size());
    }

    @Test
    public void leavingByTheBackIconCancelsTheOrderWithoutDialogs() throws Exception {
        String phone = "13800016021";
        PayActivity pay = cashier(Store.home(phone));
        TestApp.click(pay, R.id.textView_pay);
        // The failure dialog appears only after the delayed status check, so time is advanced
        // until it shows.
        untilDialog("亲！支付失败");
        // cancel() closes the dialog without pressing any of its buttons.
        TestApp.dialog("亲！支付失败").cancel();
        TestApp.click(pay, R.id.imageView_back);
        TestApp.confirm("您要离开收银台吗？");
        // Confirming the leave prompt finishes the cashier.
        assertTrue(pay.isFinishing());
        // the order is cancelled; the closed screen shows nothing more
        TestApp.waitForAnswers();
        // After the pending answers arrive, the order is found in the state=3 list.
        assertTrue(TestApp.post("UserOrderList", "uid=" + TestApp.server().userByPhone(phone).uid + "&state=3&page=1&pagesize=10").contains("\"oid\""));
        // The closed cashier shows no later failure dialog.
        assertNull(TestApp.dialogOrNull("亲！支付失败"));
    }

    @Test
    public void paidOnlyWhenTheServerHasThePaymentServicesNoticeThenUnlocked() throws Exception {
        // The finally block clears the result, so later tests see the default again.
        PayTask.setTestResult("9000");
        try {
            PayActivity pay = cashier(Store.home("13800016006"));
            // the client's "paid" alone is no payment: the server's order state decides
            TestApp.click(pay, R.id.textView_pay);
            untilDialog("亲！支付失败");
            TestApp.clickDialog("查看订单");
            OrderListActivity orders = next(pay, OrderListActivity.class);
            clickText(orders, "支付失败");
            OrderActivity order = next(orders, OrderActivity.class);
            waitFor(() -> order.findViewById(R.id.button_submit).getVisibility() == View.VISIBLE);
            TestApp.click(order, R.id.button_submit);
            PayActivity again = next(order, PayActivity.class);
            Server server = TestApp.server();
            // the client's own "paid" state is refused: the order stays unpaid
            String mine = "oid=" + again.getIntent().getIntExtra("oid", 0) + "&uid=" + server.userByPhone("13800016006").uid;
            // The server answers Status 1 to the client's state change, yet OrderInfo does not
            // report that state.
            assertTrue(TestApp.post("UpdateOrderState", mine + "&state=8").contains("\"Status\":1"));
            assertFalse(TestApp.post("OrderInfo", mine).contains("\"state\":8"));
            // Only log entries after this point are searched, so an earlier signature request
            // cannot satisfy the wait.
            int logged = server.log.size();
            TestApp.click(again, R.id.textView_pay);
            waitFor(() -> {
                // The log is read while holding the server's lock, because a subList view fails if
                // the list changes while toString walks it.
                synchronized (server) {
                    return server.log.subList(logged, server.log.size()).toString().contains("AliPaySignature ");
                }
            });
            // the payment service's notice, which only this test sends
            assertEquals("success", TestApp.post("AliPayNotify", "out_trade_no=" + server.lastLogged("AliPaySignature ") + "&trade_status=TRADE_SUCCESS"));
            untilDialog("恭喜您！支付成功！");
            TestApp.confirm("恭喜您！支付成功！");
            waitFor(() -> "订单状态：支付成功".equals(text(order, R.id.textView_tip)));
            // Once paid, the order's pay button is hidden.
            assertEquals(View.GONE, order.findViewById(R.id.button_submit).getVisibility());
            waitFor(() -> {
                // The granted course shows up in the local Permission table, read through the DAO
                // session.
                for (Permission p : MyApplication.getInstance().getDaoSession().getPermissionDao().loadAll()) {
                    if (p.getCourseid() == 1012 && p.getAppType() == 12) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            PayTask.setTestResult(null);
        }
    }

    @Test
    public void ordersShowCouponAndAddressAndAnUnpaidOneIsPaidAgain() throws Exception {
        IndexActivity home = Store.home("13800016007");
        OrderListActivity empty = Store.mine(home, R.id.my_order, OrderListActivity.class);
        waitFor(() -> TestApp.find(empty.getWindow().getDecorView(), "亲！您还没有订单") != null);
        empty.finish();
        ConfirmOrderActivity confirm = Store.buy(Store.product(home, "初级会计VIP班"), "教材班", "初级会计实务");
        Store.dictionary(confirm);
        Store.useCoupon(confirm, "YH50", "50元代金券");
        Store.addAddress(confirm, "李四");
        TestApp.click(confirm, R.id.button_submit);
        PayActivity pay = next(confirm, PayActivity.class);
        Store.payUnpaid(pay);
        OrderListActivity orders = next(pay, OrderListActivity.class);
        clickText(orders, "支付失败");
        OrderActivity order = next(orders, OrderActivity.class);
        waitFor(() -> "李四".equals(text(order, R.id.tv_name)) && "50元代金券".equals(text(order, R.id.textView_coupon)));
        assertEquals("订单状态：支付失败", text(order, R.id.textView_tip));
        // The order screen keeps the coupon and address of the confirm step, with the amount
        // 309.0.
        assertEquals("实付金额 ¥309.0", text(order, R.id.textView_actual));
        TestApp.click(order, R.id.button_submit);
        PayActivity again = next(order, PayActivity.class);
        Store.payUnpaid(again);
        // Paying again from the order screen finishes the cashier.
        assertTrue(again.isFinishing());
        // from the order itself no second order list opens
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    /** 初级会计全程班 (a home recommendation), 全程班 × 经济法基础, confirmed: the cashier. */
    private static PayActivity cashier(IndexActivity home) throws Exception {
        // 全程班 × 经济法基础 costs 199.0 and needs no delivery, so both address rows are gone.
        ConfirmOrderActivity confirm = Store.buy(Store.recommended(home, "初级会计全程班"), "全程班", "经济法基础");
        assertEquals("¥199.0", text(confirm, R.id.textView_actual));
        assertEquals(View.GONE, confirm.findViewById(R.id.lin_add_addr).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.rel_choice_addr).getVisibility());
        TestApp.click(confirm, R.id.button_submit);
        return next(confirm, PayActivity.class);
    }

    /** The cashier asks for the order's state two seconds after the client's answer: lets the time pass. */
    private static void untilDialog(String text) throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms until a dialog with the given text is
            // shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TestApp.dialogOrNull(text) != null;
        });
    }

}
