package com.seldevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.seldevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** TEMPORARY: creates every screen of the manifest and records what fails. */
@RunWith(RobolectricTestRunner.class)
public class BulkScreensTmpTest {

    private final List<String> failures = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();

    private static String describe(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        StringBuilder sb = new StringBuilder();
        sb.append(t.getClass().getName()).append(": ").append(t.getMessage()).append('\n');
        sb.append("  ROOT ").append(root.getClass().getName()).append(": ").append(root.getMessage()).append('\n');
        int n = 0;
        for (StackTraceElement e : root.getStackTrace()) {
            String c = e.getClassName();
            if (c.startsWith("com.seldevel") || c.startsWith("com.zalrerex") || c.startsWith("com.lcodecore")
                    || c.startsWith("com.chad") || c.startsWith("com.sf.") || c.startsWith("com.yanzhenjie")
                    || c.startsWith("com.smarttop") || c.startsWith("com.andexert") || c.startsWith("com.superluo")) {
                sb.append("    at ").append(e).append('\n');
                if (++n >= 8) break;
            }
        }
        if (n == 0) {
            for (int i = 0; i < Math.min(6, root.getStackTrace().length); i++) sb.append("    at ").append(root.getStackTrace()[i]).append('\n');
        }
        return sb.toString();
    }

    private void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void record(String what, Throwable t) {
        String d = "=== " + what + "\n" + describe(t);
        failures.add(d);
        log.append(d);
    }

    @SuppressWarnings("unchecked")
    private void startScreen(String className, Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
            intent.setClassName(RuntimeEnvironment.getApplication(), className);
            Robolectric.buildActivity(cls, intent).setup();
            idle();
            log.append("OK ").append(className).append('\n');
        } catch (Throwable t) {
            record(className, t);
        }
    }

    private Map<String, Intent> intents() {
        Map<String, Intent> m = new LinkedHashMap<>();
        return m;
    }

    @Test
    public void everyScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtil.setIsLogin(ctx, true);
        SPUtil.setUserID(ctx, 1);
        SPUtil.setUserExamID(ctx, 1);
        SPUtil.setUserCourseID(ctx, 1);
        SPUtil.setToken(ctx, "t");

        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher mt = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        Map<String, Intent> given = intents();
        String only = System.getProperty("h10.only");
        while (mt.find()) {
            String name = mt.group(1);
            if (only != null && !name.contains(only)) continue;
            Intent in = given.containsKey(name) ? given.get(name) : new Intent();
            startScreen(name, in);
        }

        System.out.println(log);
        System.out.println("FAILURES: " + failures.size());
        Files.write(Paths.get("/tmp/h10-result.txt"), (log + "\nFAILURES: " + failures.size() + "\n").getBytes("UTF-8"));
    }
}
