/*
 * Drives the app in Robolectric to screens that show web pages hosted on the test server, and
 * checks what those pages load and what the activity page's JavaScript bridge does. Each test
 * moves through the app with the TestApp and Home helpers. page() then checks the screen's title,
 * checks that the WebView's last loaded URL lies on the test server, and fetches that URL over
 * HTTP so the served HTML can be inspected. The second test also calls the bridge registered as
 * "android" directly, as the page's links would, and checks the dialogs, toasts, intents and
 * server-side user state that follow.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.ad.WebShowTxtActivity;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.login.LoginActivity;
import com.seldevel.login.RegisterActivity;
import com.seldevel.mine.AboutActivity;
import com.seldevel.mine.SettingActivity;
import com.seldevel.utils.AdsJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web pages the server serves (agreement, privacy, activity pages) and the activity pages' JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WebPagesTest {

    @Test
    public void agreementAndPrivacyPagesComeFromTheServer() throws Exception {
        IndexActivity home = Home.home();
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_course);
        // As a guest, the course entry raises a dialog whose login button leads to the login
        // screen; its register link then leads to the agreement link.
        TestApp.clickDialog("登录");
        LoginActivity login = Home.screen(home, LoginActivity.class);
        TestApp.click(login, R.id.textView_register);
        RegisterActivity register = Home.screen(login, RegisterActivity.class);
        TestApp.click(register, R.id.textView_agreement);
        // The agreement and the privacy page are both checked by a phrase from the fetched HTML,
        // not by what the WebView shows.
        assertTrue(page(Home.screen(register, WebShowTxtActivity.class), "用户协议").contains("注册即表示您同意"));

        home = Home.login(home, "13900170501");
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_setting);
        SettingActivity settings = Home.screen(home, SettingActivity.class);
        TestApp.clickText(settings, "关于我们");
        AboutActivity about = Home.screen(settings, AboutActivity.class);
        TestApp.click(about, R.id.textView_yinshi);
        assertTrue(page(Home.screen(about, WebShowTxtActivity.class), "隐私政策").contains("不会向第三方出售"));
    }

    @Test
    public void activityPageClaimsACouponOpensAProductAndGoesBack() throws Exception {
        IndexActivity home = Home.home("证券从业资格");
        TestApp.clickDialog("取消");
        home = Home.login(home, "13900170502");
        TestApp.click(home, R.id.LinearLayout_title2);
        Home.clickAd(Home.tab(home, 1), 7);
        WebAdActivity ad = Home.screen(home, WebAdActivity.class);
        String html = page(ad, "领券中心");
        // The served HTML must wire a link to GetCoupon with code YH50; the test then invokes that
        // method itself on the bridge object.
        assertTrue(html.contains("android.GetCoupon('YH50')"));
        // what the page's links call
        AdsJsInterface js = (AdsJsInterface) Shadows.shadowOf((WebView) ad.findViewById(R.id.webView_ad))
                .getJavascriptInterface("android");
        js.GetCoupon("YH50");
        TestApp.dialog("恭喜你，优惠券领取成功,赶快去下单吧！");
        // The first claim adds exactly one coupon to this user on the server, and claiming the
        // same code again produces the toast below.
        assertEquals(1, Home.user("13900170502").coupons.size());
        js.GetCoupon("YH50");
        waitForToast("您已领取过该优惠券");
        // The second argument arrives as the int extra currentEid (103), and the first is passed
        // on unchanged as ads_spid.
        js.GotoDetail("503", "103");
        Intent detail = started(ad, CourseDetailActivity.class);
        assertEquals(103, detail.getIntExtra("currentEid", 0));
        assertEquals("503", detail.getStringExtra("ads_spid"));
        // a link to another host opens in the browser, away from the page's bridge
        WebView web = ad.findViewById(R.id.webView_ad);
        String shown = Shadows.shadowOf(web).getLastLoadedUrl();
        // The client's override is called by hand; the URL must go out in an intent while the
        // WebView keeps the page it showed.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://other.example/page", Shadows.shadowOf(ad).getNextStartedActivity().getDataString());
        assertEquals(shown, Shadows.shadowOf(web).getLastLoadedUrl());
        js.goback();
        assertTrue(ad.isFinishing());
    }

    /** The page the screen's WebView loads, under that title, as the server serves it. */
    private static String page(Activity screen, String title) throws Exception {
        // The title is checked first, so a wrong screen fails on a clear mismatch before any URL
        // is read.
        assertEquals(title, TestApp.text(screen, R.id.textView_title));
        String url = Shadows.shadowOf((WebView) screen.findViewById(R.id.webView_ad)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestApp.server().url()));
        // The body is decoded as UTF-8, and try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
