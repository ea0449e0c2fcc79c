package com.seldevel;

import static com.seldevel.TestApp.clickText;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstRunChoosesExamAndSubjectsThenAdThenHome() throws Exception {
        Activity launcher = TestApp.launch();
        ((android.view.View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = next(launcher, SelectExamActivity_Tab_Xx.class);
        clickText(picker, "初级会计职称");
        SectionExamActivity subjects = next(picker, SectionExamActivity.class);
        clickText(subjects, "经济法基础");
        TestApp.click(subjects, R.id.textView_right);
        waitFor(() -> SPUtil.getUserExamID(picker) == 101);
        AdsActivity ads = next(picker, AdsActivity.class);
        TestApp.click(ads, R.id.tv_tiaoguo);
        IndexActivity home = next(ads, IndexActivity.class);
        assertTrue(home != null);
    }
}
