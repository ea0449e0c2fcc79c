/*
 * Collects the first and third questions of 第一节 会计概述, takes the third back, then checks that 我的收藏
 * lists only the first and opens it in COLLECT mode with one page. The server's state is read
 * through its CollectList endpoint by the collected helper. Each tap waits until the server shows
 * its effect before the next tap is made.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollectTest {

    @Test
    public void collectUncollectAndPractiseTheCollection() throws Exception {
        IndexActivity home = Bank.home("13900120601");
        ExerciseActivity ex = Bank.chapter(Bank.chapters(home));
        ViewPager pager = ex.findViewById(R.id.viewPager_question);
        // page waits until the pager has built position 0, so the collect tap acts on a loaded
        // question.
        page(ex, 0);
        TestApp.click(ex, R.id.LinearLayout_collection);
        pager.setCurrentItem(2);
        // Waiting for page 2 makes the next collect tap apply to the third question, not the
        // first.
        page(ex, 2);
        TestApp.click(ex, R.id.LinearLayout_collection);
        // the app sends each change at once and the calls race: each reaches the server before the next
        waitFor(() -> collected("13900120601").contains(new JsonPrimitive(310203)));
        // A second tap on the same page takes the third question back, and the wait demands
        // exactly [310201], so a leftover qid or a duplicate fails it.
        TestApp.click(ex, R.id.LinearLayout_collection);
        waitFor(() -> collected("13900120601").toString().equals("[310201]"));
        // Back leaves the exercise for home, whose question-bank tiles open the collection list.
        TestApp.click(ex, R.id.imageView_back);
        // the list holds the first only: the third was collected and taken back
        Bank.tile(home, "我的收藏");
        CollectionListActivity list = next(home, CollectionListActivity.class);
        // Waiting for the kept question first proves the list has loaded, so the absence check
        // below cannot pass on an empty screen.
        waitFor(() -> TestApp.find(list.getWindow().getDecorView(), "会计的基本职能是？") != null);
        assertNull(TestApp.find(list.getWindow().getDecorView(), "会计主体一定是法律主体。"));
        TestApp.clickText(list, "会计的基本职能是？");
        ExerciseActivity collected = next(list, ExerciseActivity.class);
        assertEquals(ExamModeEnum.COLLECT, collected.getIntent().getSerializableExtra("mode"));
        waitFor(() -> TestApp.text(collected, R.id.textView_progress).length() > 0);
        // One page, because the collection holds only one question.
        assertEquals(1, ((ViewPager) collected.findViewById(R.id.viewPager_question)).getAdapter().getCount());
    }

    /** The qids of the first chapter's section the user collected, as the server lists them. */
    private static JsonArray collected(String phone) throws Exception {
        // sid 3102 is the section that ChapterTreeTest sees 第一节 会计概述 start with. The uid comes
        // from the server's user record for the phone.
        URL url = new URL(TestApp.server().url() + "/CollectList?sid=3102&uid=" + TestApp.server().userByPhone(phone).uid);
        try (InputStream in = url.openStream()) {
            // The whole response body is read as UTF-8, parsed as a JSON object, and its Data
            // array is returned, so waitFor callers can search it for qids.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("Data");
        }
    }
}
