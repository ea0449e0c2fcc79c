/*
 * Walks one exercise screen through its reading and settings controls in a fixed order. It checks
 * read-aloud with no speech component, the font size bounds, and speech speed and voice stored
 * through SPUtil. It then opens the calculator and switches the night theme. The font checks
 * depend on the order of the taps: the first tap must find the size at its minimum.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;

import com.iflytek.cloud.ErrorCode;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ReadingSettingsTest {

    @Test
    public void fontThemeVoiceReadAloudAndCalculator() throws Exception {
        ExerciseActivity ex = Bank.chapter(Bank.chapters(Bank.home("13900121101")));
        // read aloud: the speech engine is not there, the app says so
        waitForToast("初始化失败,错误码：" + ErrorCode.ERROR_COMPONENT_NOT_INSTALLED);
        TestApp.click(ex, R.id.tv_read);
        // The button keeps its 语音播报 label after the tap.
        assertEquals("语音播报", TestApp.text(ex, R.id.tv_read));
        // font size within its limits
        TestApp.click(ex, R.id.LinearLayout_setting);
        View popup = Bank.shown("字号").getRootView();
        // Reducing at the start gives the minimum toast, so the font flag begins at its lowest
        // value.
        popup.findViewById(R.id.imageView_reduce).performClick();
        waitForToast("字体已是最小！");
        popup.findViewById(R.id.imageView_add).performClick();
        popup.findViewById(R.id.imageView_add).performClick();
        // Two adds from the minimum give flag 3, so the flag runs 1, 2, 3. A third add hits the
        // maximum and only shows the toast.
        assertEquals(3, SPUtil.getFontFlag(ex));
        popup.findViewById(R.id.imageView_add).performClick();
        waitForToast("字体已是最大！");
        // speed and voice are kept
        ((SeekBar) popup.findViewById(R.id.voicer_speed)).setProgress(70);
        assertEquals(70, SPUtil.getVoicerspeed(ex));
        // Progress 70 is stored as the speed and labelled 快速.
        assertEquals("70(快速)", ((android.widget.TextView) popup.findViewById(R.id.tv_current_speed)).getText().toString());
        popup.findViewById(R.id.btn_person_select).performClick();
        AlertDialog voices = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(voices).clickOnItem(1);
        String[] values = ex.getResources().getStringArray(R.array.voicer_cloud_values);
        // The voice list's item index picks the entry of voicer_cloud_values, so item 1 stores
        // values[1].
        assertEquals(values[1], SPUtil.getVoicer(ex));
        // the calculator
        popup.findViewById(R.id.btn_calculator).performClick();
        Bank.started(ex, com.sf.DarkCalculator.MainActivity.class);
        // night theme: the screen is made again, on the same record without asking
        popup.findViewById(R.id.lin_night).performClick();
        assertTrue(SPUtil.getKeyValueBool(ex, "shownight"));
        Bank.later(500);
        // Switching the theme rebuilds the screen without asking to continue or redo, and the exam
        // count stays 1, so the same record is kept.
        assertNull(TestApp.dialogOrNull("继续做题"));
        assertEquals(1, TestApp.server().userByPhone("13900121101").exams.size());
    }
}
