/*
 * Drives the Niu home's category filter and the all-categories screen under Robolectric. Each test
 * starts from Niu.firstRun, so no account is logged in. The first test works the choice screen's
 * select-all and clear-all buttons and its refusal of an empty choice. It then checks what the
 * screen stores through SPUtil and how the home's label list filters once the result is handed
 * back. The second test opens the all-categories screen from a category's 更多 and switches its
 * tabs. It then empties the server's niuLabels data to reach the no-data dialog, restoring the
 * data afterwards.
 */
package com.seldevel.niu;

import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.account.Ui;
import com.seldevel.server.Server;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Choosing the home's categories, and the screen of all categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NiuCategoriesTest {

    /**
     * Gives the visibility of the check mark in the row for that name. Niu.row returns null when
     * no shown row holds the text, so callers wait for the list before asking.
     */
    private static int checked(RecyclerView tags, String name) {
        return Niu.row(tags, name).findViewById(R.id.iv_checked).getVisibility();
    }

    @Test
    public void chosenCategoriesAreStoredAndFilterTheHome() throws Exception {
        NiuIndexActivity home = Niu.firstRun().get();
        TestApp.click(home, R.id.iv_sx_type);
        Niu_Type_Choice_Activity choice = Ui.next(Niu_Type_Choice_Activity.class);
        RecyclerView tags = choice.findViewById(R.id.recyclerView_tag);
        // The tags load asynchronously; waiting for one name first keeps Niu.row from returning
        // null below.
        waitFor(() -> find(tags, "财税实务") != null);
        // nothing chosen before: all are checked
        assertEquals(View.VISIBLE, checked(tags, "办公软件"));
        TestApp.clickText(choice, "取消全选");
        assertEquals(View.INVISIBLE, checked(tags, "职场技能"));
        TestApp.click(choice, R.id.btn_ok);
        // An empty choice is refused with a toast, and the screen stays open.
        Ui.waitForToast("请至少选择一个类目");
        assertFalse(choice.isFinishing());
        TestApp.clickText(choice, "全选");
        assertEquals(View.VISIBLE, checked(tags, "财税实务"));
        // Everything is checked at this point, so these two taps uncheck 办公软件 and 财税实务. That
        // leaves 职场技能 as the only checked row, and the stored list holds the single value 2.
        TestApp.clickIn(tags, "办公软件");
        TestApp.clickIn(tags, "财税实务");
        assertEquals(View.INVISIBLE, checked(tags, "办公软件"));
        TestApp.click(choice, R.id.btn_ok);
        assertTrue(choice.isFinishing());
        assertEquals(List.of(2), SPUtil.getNiuType(choice));
        // the home gets the screen's result and lists only the chosen category
        shadowOf(home).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), null);
        // With the finished screen's result delivered to the home by the line above, the course
        // tab's label list is read again.
        RecyclerView labels = Niu.tab(home, 0).findViewById(R.id.recyclerView_recomment);
        // Waits until the filter has applied, with 职场技能 present and 办公软件 gone; 财税实务 must then be
        // gone as well.
        waitFor(() -> find(labels, "职场技能") != null && find(labels, "办公软件") == null);
        assertNull(find(labels, "财税实务"));
    }

    @Test
    public void allCategoriesShowEachOnesProductsAndNoneSaysNoData() throws Exception {
        NiuIndexActivity home = Niu.firstRun().get();
        RecyclerView labels = Niu.tab(home, 0).findViewById(R.id.recyclerView_recomment);
        waitFor(() -> find(labels, "财税实务") != null);
        // 更多 in the 财税实务 row opens the all-categories screen for that category.
        Niu.row(labels, "财税实务").findViewById(R.id.tv_more).performClick();
        NiuAllTagActivity all = Ui.next(NiuAllTagActivity.class);
        RecyclerView products = all.findViewById(R.id.recyclerView_exam_list);
        waitFor(() -> find(products, "个税申报实操") != null);
        // The server's test data gives three category tabs.
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.recyclerView_exam_tab)).getAdapter().getItemCount());
        TestApp.clickIn(all.findViewById(R.id.recyclerView_exam_tab), "办公软件");
        waitFor(() -> find(products, "PPT设计实战") != null && find(products, "Excel高效办公") != null);
        assertEquals("￥69.00", ((TextView) Niu.row(products, "PPT设计实战").findViewById(R.id.textview_price)).getText().toString());
        // not logged in: a product asks to log in first
        TestApp.clickIn(products, "Excel高效办公");
        // Without a login, tapping a product shows the login tip instead of starting a screen, so
        // the start queue stays empty.
        TestApp.dialog("亲！请登录后使用");
        assertNull(Ui.peekScreen());

        Server server = TestApp.server();
        JsonElement kept = server.data.get("niuLabels");
        // Empty label data makes the screen opened by iv_more_kc show 暂无数据, and confirming that
        // dialog finishes the screen. The finally block puts the data back even if an assertion
        // fails.
        server.data.add("niuLabels", new JsonArray());
        try {
            TestApp.click(home, R.id.iv_more_kc);
            Activity none = Ui.next(NiuAllTagActivity.class);
            Ui.clickDialog("暂无数据", R.id.confirm_button);
            assertTrue(none.isFinishing());
        } finally {
            server.data.add("niuLabels", kept);
        }
    }
}
