/*
 * Robolectric test that starts the app from its launcher and taps past the guide to the exam
 * picker. It waits until the picker lists an exam filled in from the in-process server's data.
 * Then it draws the picker's window into a bitmap and saves that bitmap as screen.png. The fixed
 * screen qualifiers and native graphics mode give the drawing a set size and real pixels.
 */
package com.seldevel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seldevel.mine.SelectExamActivity_Tab_Xx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: the server stand-in and the app from its launcher; the first run
 * leads to the exam picker, filled from the server's data, saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshotTest {
    @Test
    public void startsAppAndSavesScreenshot() throws Exception {
        Activity launcher = TestApp.launch();
        ((View) launcher.findViewById(R.id.imageView_guide).getParent()).performClick();
        SelectExamActivity_Tab_Xx picker = TestApp.next(launcher, SelectExamActivity_Tab_Xx.class);
        // The exam list arrives over the network, so drawing any earlier would capture an empty
        // picker.
        TestApp.waitFor(() -> TestApp.find(picker.getWindow().getDecorView(), "初级会计职称") != null);
        View root = picker.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property sets the output directory, which defaults to target.
        File out = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        assertNotNull(TestApp.find(root, "初级会计职称"));
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
