/*
 * Tests the daily check-in dialog opened from the first home tab. A logged-in user sees the
 * check-in dot, and the dialog shows a day count, a saying from the assets file and a study rate.
 * Claiming adds 5 points on the server, plays a sound and disables the button, and a second visit
 * on the same day finds the reward already claimed. Sharing is refused because WeChat is missing.
 */
package com.seldevel.home;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Daily check-in (Main_Daka_Dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CheckInTest {

    @Test
    public void checkInGivesFivePointsOnceADayWithASayingAndASound() throws Exception {
        IndexActivity home = Home.login(Home.home(), "13900170301");
        View tab = Home.tab(home, 0);
        waitFor(() -> tab.findViewById(R.id.view_point_daka).getVisibility() == View.VISIBLE);
        // Any media source gets a default MediaInfo so the shadow player accepts it, and the
        // create listener keeps the player the dialog makes so its state can be checked after
        // claiming.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MediaPlayer[] sound = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);

        TestApp.clickIn(tab, "每日打卡");
        Dialog daka = TestApp.dialog("签到领取");
        assertEquals("已在学习助手打卡0天", text(daka, R.id.tv_daka_days));
        // The file's entries are split on '|', and the shown saying is trimmed before it is looked
        // up among them.
        List<String> sayings = Arrays.asList(new String(Files.readAllBytes(Paths.get("src/main/assets/geyan.txt")),
                StandardCharsets.UTF_8).split("\\|"));
        assertTrue(sayings.contains(text(daka, R.id.tv_geyan).trim()));
        // The study rate is filled in later than the rest of the dialog, so the test waits until
        // it ends in a percent sign.
        waitFor(() -> text(daka, R.id.tv_q_studyrate).endsWith("%"));

        daka.findViewById(R.id.btn_lqjl).performClick();
        waitForToast("领取成功");
        assertEquals("已在学习助手打卡1天", text(daka, R.id.tv_daka_days));
        assertEquals("积分+5", text(daka, R.id.tv_gold_show));
        assertFalse(daka.findViewById(R.id.btn_lqjl).isEnabled());
        // The server's user sum is read back to show the 5 points were stored there, not only
        // displayed.
        assertEquals(5, (int) Home.user("13900170301").sum);
        assertEquals(View.GONE, tab.findViewById(R.id.view_point_daka).getVisibility());
        // the coin sound played (and was released once it ended)
        assertTrue(java.util.EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED,
                ShadowMediaPlayer.State.END)
                .contains(org.robolectric.Shadows.shadowOf(sound[0]).getState()));
        // sharing needs WeChat, which this device doesn't have
        daka.findViewById(R.id.lin_wxhy).performClick();
        waitForToast("请安装微信");

        // a second visit the same day: already claimed
        daka.findViewById(R.id.iv_close).performClick();
        // Reopening the dialog on the same day shows the claimed state, and the sum stays at 5.
        TestApp.clickIn(tab, "每日打卡");
        waitFor(() -> TestApp.dialog("已领取") != null);
        assertEquals(5, (int) Home.user("13900170301").sum);
    }

    /**
     * This casts the view found by id to TextView to read its text.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
