/*
 * One test of the correction dialog on the first question. Submitting text with no type chosen
 * brings a toast. After 答案有误 is picked, the submission goes through, and the server's log shows
 * the type and the question sent.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.waitForToast;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ErrorReportTest {

    @Test
    public void reportAnErrorNeedsItsType() throws Exception {
        ExerciseActivity ex = Bank.chapter(Bank.chapters(Bank.home("13900120901")));
        TestApp.clickIn(page(ex, 0), "纠错");
        // The dialog is found in any window by its 错误类型 label, and getRootView gives its whole
        // tree for the field and the buttons.
        View dialog = Bank.shown("错误类型").getRootView();
        ((EditText) dialog.findViewById(R.id.editText_feedback)).setText("选项B的表述有误");
        TestApp.clickIn(dialog, "提交");
        waitForToast("请选择反馈类型！");
        TestApp.clickIn(dialog, "答案有误");
        TestApp.clickIn(dialog, "提交");
        waitForToast("反馈已提交！");
        // Parses the server's latest entry logged under the "feedback " prefix as the JSON the app
        // sent.
        JsonObject sent = JsonParser.parseString(TestApp.server().lastLogged("feedback ")).getAsJsonObject();
        // The app sends 2 for the 答案有误 choice. The qid is that of the first question.
        assertEquals(2, sent.get("fType").getAsInt());
        assertEquals(310201, sent.get("qid").getAsInt());
    }
}
