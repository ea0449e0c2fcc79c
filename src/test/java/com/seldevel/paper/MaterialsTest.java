/*
 * Tests the materials download screen against the test server, each time from the home tile of a
 * fresh account set up by Paper.bank. The first test sorts the list, is refused a 50-point
 * material, and buys a 10-point one. It then checks the my-materials tab and the points and
 * download records screen. The second seeds eleven free download records directly through the
 * server and pages through them.
 */
package com.seldevel.paper;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.clickDialog;
import static com.seldevel.TestApp.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.exercise.Zlxz_Detail_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MaterialsTest {

    /** The title of the first material row of the list ("" while it has none). */
    private static String first(Zlxz_Activity screen) {
        // Child 0 is never read; the first material row is at index 1, and fewer than two children
        // means no rows yet.
        RecyclerView list = screen.findViewById(R.id.recyclerView_video);
        View row = list.getChildCount() > 1 ? list.getChildAt(1) : null;
        TextView title = row == null ? null : row.findViewById(R.id.tv_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void buyMaterialWithPointsOpenItAndSeeRecords() throws Exception {
        IndexActivity home = Paper.bank("13900130001");
        // The balance is set on the server's user row before the screen loads, so the screen must
        // show 30 points.
        Paper.user("13900130001").sum = 30;
        clickText(home, "资料下载");
        Zlxz_Activity screen = TestApp.next(home, Zlxz_Activity.class);
        TextView balance = screen.findViewById(R.id.tv_xzb);
        waitFor(() -> find(screen.getWindow().getDecorView(), "2018会计真题.txt") != null
                && balance.getText().toString().equals("积分：30"));
        assertEquals("会计考点速记.txt", first(screen));

        // sorted by downloads
        TestApp.click(screen, R.id.lin_order);
        // Sorting is chosen in a popup window, so the radio button is looked up in the latest
        // popup's content view rather than in the activity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.radioButton_xzl).performClick();
        // By download count the real-exam file comes first, ahead of the notes that led the
        // default order.
        waitFor(() -> first(screen).equals("2018会计真题.txt"));

        // 50 points are too many
        clickDownload(screen, "2018会计真题.txt");
        // The cost is confirmed first; with 30 points the 50-point material is refused, and cancel
        // leaves the balance untouched.
        clickDialog("继续下载");
        dialog("您的积分不足，请去分享邀请好友集人气，获取积分");
        clickDialog("取消");

        // 10 points buy the notes; the file is downloaded and offered for reading
        clickDownload(screen, "会计考点速记.txt");
        clickDialog("继续下载");
        // 30 minus the material's 10 points leaves 20, on screen and on the server row alike.
        waitFor(() -> balance.getText().toString().equals("积分：20"));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Zlxz_Read_Dialog") != null);
        assertEquals(20, (int) Paper.user("13900130001").sum);

        // my materials
        clickText(screen, "我的资料");
        waitFor(() -> find(screen.getWindow().getDecorView(), "我的资料(1)") != null);
        assertNotNull(find(screen.getWindow().getDecorView(), "会计考点速记.txt"));
        assertNull(find(screen.getWindow().getDecorView(), "2018会计真题.txt"));

        // points and download records, and the rules
        TestApp.click(screen, R.id.textView_right);
        Zlxz_Detail_Activity detail = TestApp.next(screen, Zlxz_Detail_Activity.class);
        waitFor(() -> find(detail.getWindow().getDecorView(), "下载资料：会计考点速记.txt") != null);
        assertNotNull(find(detail.getWindow().getDecorView(), "-10"));
        clickText(detail, "下载记录");
        // the count comes with the record, the row with the material's own answer after it
        waitFor(() -> find(detail.getWindow().getDecorView(), "下载记录(1)") != null
                && find(detail.getWindow().getDecorView(), "会计考点速记.txt") != null);
        TestApp.click(detail, R.id.textView_right);
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("HdgzDialog"));
    }

    @Test
    public void downloadRecordsPageOnFromTheFooter() throws Exception {
        IndexActivity home = Paper.bank("13900130002");
        int uid = Paper.user("13900130002").uid;
        // eleven free materials of another exam, each bought and downloaded once
        for (int did = 901; did <= 911; did++) {
            // Rows already present are reused, so each did is added once; the copies of material
            // 301 get exam 999 and cost 0, which keeps them out of the first test's exam and free
            // to buy.
            if (TestApp.server().row("materials", "did", did) == null) {
                JsonObject m = TestApp.server().row("materials", "did", 301).deepCopy();
                m.addProperty("did", did);
                m.addProperty("examid", 999);
                m.addProperty("goldNumber", 0);
                m.addProperty("fileTitle", "材料" + did + ".txt");
                TestApp.server().table("materials").add(m);
            }
            // Each did is paid with payType 0 and then fetched over HTTP, giving one record per
            // material, eleven in all.
            TestApp.post("UserDownGoldPay", "uid=" + uid + "&did=" + did + "&examid=999&payType=0");
            try (InputStream in = new URL(TestApp.server().url() + "/ZlxzFile/" + did + "?uid=" + uid).openStream()) {
                in.readAllBytes();
            }
        }
        clickText(home, "资料下载");
        Zlxz_Activity screen = TestApp.next(home, Zlxz_Activity.class);
        TestApp.click(screen, R.id.textView_right);
        Zlxz_Detail_Activity detail = TestApp.next(screen, Zlxz_Detail_Activity.class);
        clickText(detail, "下载记录");
        waitFor(() -> find(detail.getWindow().getDecorView(), "下载记录(11)") != null
                && find(detail.getWindow().getDecorView(), "材料902.txt") != null);
        // the first download is on the second page
        assertNull(find(detail.getWindow().getDecorView(), "材料901.txt"));
        TestApp.click(detail, R.id.LinearLayout_footer);
        waitFor(() -> find(detail.getWindow().getDecorView(), "材料901.txt") != null);
    }

    private static void clickDownload(Zlxz_Activity screen, String title) throws Exception {
        // Climbs from the title's view up to the nearest ancestor that holds a download button,
        // since the title and the button sit at different depths of the row.
        TextView row = find(screen.getWindow().getDecorView(), title);
        View item = (View) row.getParent();
        while (item.findViewById(R.id.btn_download) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.btn_download).performClick();
        TestApp.idle();
    }
}
