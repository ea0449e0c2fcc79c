/*
 * Sends the push service's feedback broadcast as a tapped notification would and checks what
 * IndexActivity does with it. Custom content of type 1 opens a web page with its title and url,
 * and type 2 opens the course detail with the exam and product ids. When logged out, a tap only
 * raises the login prompt. The custom content is a JSON string whose values are all strings, eid
 * and spid included.
 */
package com.seldevel.home;

import static com.seldevel.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldevel.IndexActivity;
import com.seldevel.TestApp;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.course.CourseDetailActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tapped push notification (push.MessageReceiver → NotiClickEvent → IndexActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PushTest {

    @Test
    public void tapOpensThePageOrTheCourseAfterALogin() throws Exception {
        IndexActivity home = Home.home();
        tap("{\"type\":\"1\",\"title\":\"报名提醒\",\"url\":\"" + TestApp.server().url() + "/Page/hot1\"}");
        TestApp.dialog("亲！请登录后使用");

        home = Home.login(home, "13900170601");
        // a notification swiped away opens nothing (each home on EventBus opens the tapped one)
        tap("{\"type\":\"1\",\"title\":\"考试提醒\",\"url\":\"" + TestApp.server().url() + "/Page/hot1\"}",
                XGPushClickedResult.NOTIFACTION_DELETED_TYPE);
        tap("{\"type\":\"1\",\"title\":\"报名提醒\",\"url\":\"" + TestApp.server().url() + "/Page/hot1\"}");
        // The page takes its title from the custom content, not from EXTRA_TITLE, which is 示例课堂.
        Intent page = started(home, WebAdActivity.class);
        assertEquals("报名提醒", page.getStringExtra("mytitle"));
        assertEquals(TestApp.server().url() + "/Page/hot1", page.getStringExtra("myurl"));
        // Drains every other intent this home started, to show that the swiped-away notification
        // opened no page.
        for (Intent other; (other = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals("考试提醒", other.getStringExtra("mytitle"));
        }

        tap("{\"type\":\"2\",\"eid\":\"103\",\"spid\":\"503\"}");
        Intent course = started(home, CourseDetailActivity.class);
        // The eid string arrives as an int extra, while spid stays a string under ads_spid.
        assertEquals(103, course.getIntExtra("currentEid", 0));
        assertEquals("503", course.getStringExtra("ads_spid"));
    }

    private static void tap(String customContent) {
        tap(customContent, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
    }

    /** The push service's broadcast for a tapped (or swiped away) notification, as the system delivers it. */
    private static void tap(String customContent, long actionType) {
        // The intent is addressed to the app's package, with the feedback action and the clicked
        // feedback type; actionType is what tells a tap from a dismissal.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "示例课堂")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Lets the receiver's work run before the test looks for started intents.
        TestApp.idle();
    }
}
