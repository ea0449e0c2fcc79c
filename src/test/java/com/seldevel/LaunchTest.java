package com.seldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.seldevel.mine.SelectExamActivity_Tab_Xx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void freshInstallShowsGuideThenExamPicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SelectExamActivity_Tab_Xx.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("isFirst", false));
        Robolectric.buildActivity(SelectExamActivity_Tab_Xx.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
