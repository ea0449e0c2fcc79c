/*
 * Tests the exam news list and article screens. Opening an article marks it read right away and
 * loads the server's detail page in a WebView. Back inside a followed link goes back within the
 * page, and sharing ends cancelled. A new visit to the list reads the read state from the server,
 * and marking all read clears the unread dot on the home tab.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.ksdt.Article_List_Activity;
import com.seldevel.ksdt.WebKsdtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Exam news (Article_List_Activity) and reading an article (WebKsdtActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ExamNewsTest {

    @Test
    public void readAnArticleThenMarkAllRead() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900170401");
        View tab = Home.tab(home, 0);
        waitFor(() -> tab.findViewById(R.id.view_point).getVisibility() == View.VISIBLE);
        TestApp.clickIn(tab, "考试动态");
        // Home.screen takes the screen started from home, so the list is built from the app's own
        // intent.
        Article_List_Activity list = Home.screen(home, Article_List_Activity.class);
        // pinned first, then newest, only this exam's and every exam's news
        TestApp.clickIn(list.findViewById(R.id.rec_article), "注会备考：审计科目复习建议");
        // Tapping the article adds its id, 3, to the list's readList before the article screen
        // opens.
        assertEquals(3, list.readList.get(0).intValue());
        WebKsdtActivity article = Home.screen(list, WebKsdtActivity.class);
        WebView web = article.findViewById(R.id.webView_ad);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The WebView loads the server's ADetail page with the article id 3 and exam id 103 in the
        // query.
        assertEquals(TestApp.server().url() + "/Article/ADetail?atclid=3&examid=103", url);
        // The same URL is fetched directly to check that the server's page holds the article text.
        String page = new String(readAll(new URL(url)), StandardCharsets.UTF_8);
        assertEquals(true, page.contains("先通读教材"));
        // a link followed in the article: back returns to the article
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TestApp.server().url() + "/Page/hot1");
        Shadows.shadowOf(web).setCanGoBack(true);
        TestApp.click(article, R.id.imageView_back);
        assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
        // sharing: the share board is closed without a choice
        TestApp.click(article, R.id.imageView_right);
        waitForToast("分享取消");
        // the server keeps it read: a new visit of the list knows it
        TestApp.clickIn(tab, "考试动态");
        Article_List_Activity again = Home.screen(home, Article_List_Activity.class);
        // The fresh list learns from the server that article 3 was read, and readList holds only
        // that one entry.
        waitFor(() -> again.readList.contains(3));
        assertEquals(1, again.readList.size());

        TestApp.click(again, R.id.textView_right);
        waitForToast("标记成功");
        // Returning home refreshes the tab, and the unread dot then disappears.
        Home.back(home);
        waitFor(() -> tab.findViewById(R.id.view_point).getVisibility() == View.GONE);
    }

    /**
     * Reads the whole response body and closes the stream.
     */
    private static byte[] readAll(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }
}
