package com.seldevel.store;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.dialog;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.course.MoreCourseActivity_Tab;
import com.seldevel.login.LoginActivity;
import com.seldevel.orderpay.AddrEditActivity;
import com.seldevel.orderpay.AddrIntentService;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.orderpay.PayActivity;
import com.seldevel.utils.Md5Util;
import com.seldevel.view.LoadDialog;
import com.smarttop.library.db.manager.AddressDictManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Walks of the store tests: home for exam 初级会计职称 / 经济法基础, signed in, and the way to an order. */
final class Store {
    private Store() {
    }

    /** From the launcher's first run to home (as StartUpTest); with a phone, signed in through Mine's login tip. */
    static IndexActivity home(String phone) throws Exception {
        IndexActivity home = TestApp.firstRun("初级会计职称", "经济法基础");
        if (phone == null) {
            return home;
        }
        TestApp.server().addUser(phone, Md5Util.encode("pass1234"));
        home.viewPager_index.setCurrentItem(4, false);
        TestApp.click(home, R.id.my_order);
        TestApp.confirm("亲！请登录后使用");
        return TestApp.logIn(next(home, LoginActivity.class), phone, "pass1234");
    }

    /** A Mine entry of home (the Mine tab shown first). */
    static <T extends Activity> T mine(IndexActivity home, int id, Class<T> screen) throws Exception {
        home.viewPager_index.setCurrentItem(4, false);
        TestApp.click(home, id);
        return next(home, screen);
    }

    /** The course detail of a product in the store's list of the exam (home → 更多). */
    static CourseDetailActivity product(IndexActivity home, String title) throws Exception {
        TestApp.click(home, R.id.tv_course_more);
        MoreCourseActivity_Tab more = next(home, MoreCourseActivity_Tab.class);
        clickText(more, title);
        CourseDetailActivity detail = next(more, CourseDetailActivity.class);
        waitFor(() -> detail.recommendSKUBean != null);
        return detail;
    }

    /** The course detail of a home recommendation, loaded. */
    static CourseDetailActivity recommended(IndexActivity home, String title) throws Exception {
        clickText(home, title);
        CourseDetailActivity detail = next(home, CourseDetailActivity.class);
        waitFor(() -> detail.recommendSKUBean != null);
        return detail;
    }

    /** 立即购买 on a course detail: the class × course dialog, both chosen, then 立即购买 in it. */
    static ConfirmOrderActivity buy(CourseDetailActivity detail, String cls, String course) throws Exception {
        TestApp.click(detail, R.id.lin_gobuy);
        TestApp.clickDialog(cls);
        TestApp.clickDialog(course);
        View buy = dialog(cls).findViewById(R.id.lin_gobuy);
        buy.performClick();
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        waitFor(() -> TestApp.text(confirm, R.id.textView_actual).startsWith("¥"));
        return confirm;
    }

    /** Runs the address-dictionary service the screen started (as the system would) until the dictionary is built. */
    static void dictionary(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedService();
        assertEquals(AddrIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(AddrIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> new AddressDictManager(from).getProvinceList().size() > 0);
    }

    /** Fills the address form; the area is picked in the province / city / county picker. */
    static void fillAddress(AddrEditActivity edit, String receiver, String province, String city, String county) throws Exception {
        TestApp.type(edit, R.id.et_shr, receiver);
        TestApp.type(edit, R.id.et_phone, "13912345678");
        TestApp.type(edit, R.id.et_addr_detail, "科技园1号");
        pick(edit, province, city, county);
    }

    /** Opens the area picker and picks a province, a city and a county in it. */
    static void pick(AddrEditActivity edit, String... names) throws Exception {
        TestApp.click(edit, R.id.tv_choice_area);
        ListView list = listIn(dialog("所在地区").getWindow().getDecorView());
        for (String name : names) {
            TextView row = TestApp.scrollTo(list, name);
            list.performItemClick(row, list.getPositionForView(row), 0);
            TestApp.idle();
        }
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The list row of a screen that shows that text, or null. */
    static View row(Activity screen, String text) {
        View v = TestApp.find(screen.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** Waits until no loading dialog shows: the screen's requests have all been answered. */
    static void settled() throws Exception {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Adds an address from the confirm-order screen (its "add address" row) and returns there. */
    static void addAddress(ConfirmOrderActivity confirm, String receiver) throws Exception {
        TestApp.click(confirm, R.id.lin_add_addr);
        AddrEditActivity edit = next(confirm, AddrEditActivity.class);
        fillAddress(edit, receiver, "广东省", "深圳市", "南山区");
        TestApp.click(edit, R.id.btn_save);
        TestApp.confirm("地址添加成功");
        result(confirm, edit);
    }

    /** Redeems a coupon code on the confirm-order screen and picks that coupon for the order. */
    static void useCoupon(ConfirmOrderActivity confirm, String code, String name) throws Exception {
        TestApp.type(confirm, R.id.editText_key, code);
        TestApp.click(confirm, R.id.button_exchange);
        TestApp.confirm("优惠券绑定成功！");
        TestApp.click(confirm, R.id.tr_choice_coupon);
        TestApp.clickDialog(name);
        waitFor(() -> name.equals(TestApp.text(confirm, R.id.textView_coupon)));
    }

    /** On the cashier: pays with the selected way; the billing stand-in answers not paid. */
    static void payUnpaid(PayActivity pay) throws Exception {
        TestApp.click(pay, R.id.textView_pay);
        TestApp.clickDialog("查看订单");
    }

    /** The shown dialog holding that text, or null. */
    /** Hands a finished screen's result to the one that started it for a result, as the system does. */
    static void result(Activity from, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        shadowOf(from).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        TestApp.idle();
    }
}
