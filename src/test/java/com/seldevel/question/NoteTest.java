package com.seldevel.question;

import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.bean.NoteBean;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.NoteListActivity;
import com.seldevel.exercise.NotePagerActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NoteTest {

    /** Another user writes a note on a question, as the app does (AddNote). */
    private static void noteOf(User other, int qid, String content) throws Exception {
        JsonObject answer = JsonParser.parseString(TestApp.post("AddNote",
                "uid=" + other.uid + "&qid=" + qid + "&courseid=1031&content=" + java.net.URLEncoder.encode(content, "UTF-8"))).getAsJsonObject();
        assertEquals(0, answer.get("Status").getAsInt());
    }

    /** The user's note on the first question, as the server keeps it (nid 0: none). */
    private static JsonObject note(User u) throws Exception {
        return TestApp.get("UserNote?uid=" + u.uid + "&qid=310201").getAsJsonObject("Data");
    }

    /**
     * The row of the note with that text on the first question's page, once the notes list holds
     * it: a reload empties the list's data before its answer comes, while the old rows still show
     * (and a click on them does nothing).
     */
    private static View noteRow(ExerciseActivity ex, String text) throws Exception {
        waitFor(() -> listed(page(ex, 0), text) != null);
        return listed(page(ex, 0), text);
    }

    private static View listed(View page, String text) {
        View row = TestApp.find(page, text);
        if (row == null) {
            return null;
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        BaseQuickAdapter<?, ?> notes = (BaseQuickAdapter<?, ?>) list.getAdapter();
        Object note = notes.getItem(list.getChildAdapterPosition(row) - notes.getHeaderLayoutCount());
        return note instanceof NoteBean && text.equals(((NoteBean) note).getContent()) ? row : null;
    }

    @Test
    public void notesAddSeeOthersLikeEditDelete() throws Exception {
        User other = TestApp.server().addUser("13900120802", Md5Util.encode("pass1234"));
        noteOf(other, 310201, "抓住核算与监督两个词");
        IndexActivity home = Bank.home("13900120801");
        User u = TestApp.server().userByPhone("13900120801");
        ExerciseActivity ex = Bank.chapter(Bank.chapters(home));
        // 发表笔记: an empty note is refused, then saved
        TestApp.clickIn(page(ex, 0), "发表笔记");
        Bank.tap("增加");
        waitForToast("输入笔记为空!");
        ((EditText) Bank.shown("增加").getRootView().findViewById(R.id.editText_note)).setText("核算是基础");
        Bank.tap("增加");
        waitFor(() -> note(u).get("nid").getAsInt() != 0);
        // 我的笔记 lists the own note first, then others'; a like reaches the server
        TestApp.clickIn(page(ex, 0), "我的笔记");
        noteRow(ex, "抓住核算与监督两个词").findViewById(R.id.imageView_zan).performClick();
        TestApp.idle();
        waitFor(() -> TestApp.get("PraiseList?uid=" + u.uid).getAsJsonArray("Data").size() == 1);
        // editing the own note
        noteRow(ex, "核算是基础");
        TestApp.clickIn(page(ex, 0), "核算是基础");
        ((EditText) Bank.shown("修改").getRootView().findViewById(R.id.editText_note)).setText("核算是基础，监督是保障");
        Bank.tap("修改");
        waitFor(() -> "核算是基础，监督是保障".equals(note(u).get("content").getAsString()));
        // deleting it
        noteRow(ex, "核算是基础，监督是保障").findViewById(R.id.imageView_delete).performClick();
        TestApp.idle();
        TestApp.clickDialog("删除");
        waitFor(() -> note(u).get("nid").getAsInt() == 0);
    }

    @Test
    public void noteListAndPagerShowEditAndDelete() throws Exception {
        User u = TestApp.server().addUser("13900120803", Md5Util.encode("pass1234"));
        noteOf(u, 310201, "第一条笔记");
        IndexActivity home = Bank.home("13900120803");
        TestApp.click(home, R.id.LinearLayout_title5);
        TestApp.click(home, R.id.my_notes);
        NoteListActivity list = next(home, NoteListActivity.class);
        TestApp.clickText(list, "第一条笔记");
        NotePagerActivity pager = next(list, NotePagerActivity.class);
        // 查看 opens the question in note mode
        TestApp.click(pager, R.id.LinearLayout_look);
        ExerciseActivity question = next(pager, ExerciseActivity.class);
        waitFor(() -> TestApp.text(question, R.id.textView_progress).length() > 0);
        // 编辑
        TestApp.click(pager, R.id.LinearLayout_edit);
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.editText_note)).setText("改过的笔记");
        TestApp.clickIn(edit, "保存");
        waitFor(() -> "改过的笔记".equals(note(u).get("content").getAsString()));
        // 删除
        TestApp.click(pager, R.id.LinearLayout_delete);
        TestApp.clickDialog("删除");
        waitFor(() -> note(u).get("nid").getAsInt() == 0);
        // the last note gone, so is the bar of its buttons
        waitFor(() -> pager.findViewById(R.id.LinearLayout_bottom).getVisibility() == View.GONE);
    }
}
