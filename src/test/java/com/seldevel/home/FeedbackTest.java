/*
 * Tests feedback threads reached from the Mine tab. Reports and teacher replies are posted
 * straight to the server, and fid finds a report's id through the same list API the app uses. The
 * app then lists the thread and opens the chat screen. The open thread shows the reply, opens the
 * question's video, takes a new reply and accepts one rating. The closed thread refuses both
 * replies and ratings with toasts.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.mine.FeedbackChatActivity;
import com.seldevel.mine.FeedbackListActivity;
import com.seldevel.server.User;
import com.seldevel.video.VideoActivity_Ali;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Question feedback threads (Mine → FeedbackListActivity → FeedbackChatActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedbackTest {

    @Test
    public void threadShowsTheQuestionTakesRepliesAndOneRating() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900170801");
        User u = Home.user("13900170801");
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_feedback);
        FeedbackListActivity empty = Home.screen(home, FeedbackListActivity.class);
        // The first visit shows the empty-list text, because nothing has been reported yet.
        waitFor(() -> TestApp.find(empty.getWindow().getDecorView(), "亲！您还没有反馈") != null);

        // an error report sent from the exercise screen, and a teacher's answer to it
        TestApp.post("AddFeedback", "uid=" + u.uid + "&courseid=1031&sid=3102&qid=310203&fType=2&content=答案应为A");
        TestApp.post("FeedbackReply", "fid=" + fid(u, 310203) + "&userName=王老师&content=已核实，答案已更正");
        // Opening the list again makes it fetch the new report.
        TestApp.click(home, R.id.my_feedback);
        FeedbackListActivity list = Home.screen(home, FeedbackListActivity.class);
        TestApp.clickIn(list.getWindow().getDecorView(), "答案应为A");
        FeedbackChatActivity chat = Home.screen(list, FeedbackChatActivity.class);
        View page = chat.getWindow().getDecorView();
        // The test waits for both the reply text and the rating click listener, which is set only
        // once the thread has loaded.
        waitFor(() -> TestApp.find(page, "已核实，答案已更正") != null
                && chat.findViewById(R.id.LinearLayout_rating).hasOnClickListeners());
        // The counts are zero because this user never answered the question in the app.
        assertEquals("本人作答0次，做错0次", TestApp.text(chat, R.id.textView_mine_count));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.LinearLayout_video).getVisibility());
        // the question's video opens as on the exercise screen
        TestApp.click(chat, R.id.LinearLayout_video);
        // Home.started takes the intent the chat screen started, and its qid must be the reported
        // question's.
        assertEquals(310203, Home.started(chat, VideoActivity_Ali.class).getIntExtra("qid", 0));

        TestApp.type(chat, R.id.editText_comment, "谢谢老师");
        TestApp.click(chat, R.id.button_send);
        waitFor(() -> TestApp.find(page, "谢谢老师") != null);

        TestApp.click(chat, R.id.LinearLayout_rating);
        Dialog rating = TestApp.dialog("提交");
        ((RatingBar) rating.findViewById(R.id.ratingBar_evaluation)).setRating(5);
        ((EditText) rating.findViewById(R.id.editText_evaluation)).setText("解答及时");
        rating.findViewById(R.id.textView_submit).performClick();
        // The dialog closes after submitting, and a second tap on rating only toasts that a rating
        // was already given.
        waitFor(() -> !rating.isShowing());
        TestApp.click(chat, R.id.LinearLayout_rating);
        waitForToast("您已评分！");
    }

    @Test
    public void closedThreadTakesNoReplyNorRating() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900170802");
        User u = Home.user("13900170802");
        TestApp.post("AddFeedback", "uid=" + u.uid + "&courseid=1031&sid=3102&qid=310201&fType=4&content=题目重复");
        // close=1 closes the thread without a reply text, and the list then labels it as closed.
        TestApp.post("FeedbackReply", "fid=" + fid(u, 310201) + "&close=1");
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_feedback);
        FeedbackListActivity list = Home.screen(home, FeedbackListActivity.class);
        TestApp.clickIn(list.getWindow().getDecorView(), "已关闭");
        FeedbackChatActivity chat = Home.screen(list, FeedbackChatActivity.class);
        // the question's header is shown
        waitFor(() -> chat.findViewById(R.id.LinearLayout_rating) != null
                && chat.findViewById(R.id.LinearLayout_rating).hasOnClickListeners());
        TestApp.type(chat, R.id.editText_comment, "还是不对");
        TestApp.click(chat, R.id.button_send);
        waitForToast("反馈已关闭！不能回复");
        TestApp.click(chat, R.id.LinearLayout_rating);
        waitForToast("反馈已关闭！");
    }

    /** The report's id, as the feedback list shows it. */
    private static int fid(User u, int qid) throws Exception {
        // Only the first page of ten reports for course 1031 is searched; a report not on it ends
        // in an AssertionError.
        com.google.gson.JsonObject o = TestApp.get("FeedbackList?page=1&pagesize=10&sid=0&courseid=1031&uid=" + u.uid);
        for (com.google.gson.JsonElement e : o.getAsJsonObject("Data").getAsJsonArray("List")) {
            if (e.getAsJsonObject().get("qid").getAsInt() == qid) {
                return e.getAsJsonObject().get("fid").getAsInt();
            }
        }
        throw new AssertionError("no report");
    }
}
