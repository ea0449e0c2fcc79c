/*
 * Opens a chapter, moves to the third question, which has a video, and taps its video row. It
 * checks the extras of the intent the exercise screen started, then starts the player activity
 * with that intent. Finally it searches the player's view tree for the player view and waits for
 * the media info to load.
 */
package com.seldevel.question;

import static com.seldevel.TestApp.waitFor;
import static com.seldevel.question.Bank.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.seldevel.R;
import com.seldevel.TestApp;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.video.VideoActivity_Ali;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionVideoTest {

    @Test
    public void questionVideoOpensThePlayerInQuestionMode() throws Exception {
        ExerciseActivity ex = Bank.chapter(Bank.chapters(Bank.home("13900121001")));
        ((ViewPager) ex.findViewById(R.id.viewPager_question)).setCurrentItem(2);
        View video = page(ex, 2).findViewById(R.id.LinearLayout_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent play = Bank.started(ex, VideoActivity_Ali.class);
        // 310203 is the id of the third question, the one on page 2.
        assertEquals(310203, play.getIntExtra("qid", 0));
        assertEquals(9001, play.getIntExtra("qvid", 0));
        assertTrue(play.getBooleanExtra("QuestionFrom", false));
        // the player gets the free video of the question (QuestionVideo) as its source
        VideoActivity_Ali player = TestApp.start(VideoActivity_Ali.class, play);
        AliyunVodPlayerView view = find(player.getWindow().getDecorView());
        // The media info is set after the activity starts, so the title is read only once it is
        // present.
        waitFor(() -> view.getMediaInfo() != null);
        assertEquals("视频解析", view.getMediaInfo().getTitle());
    }

    /**
     * Depth-first search of a view tree that returns the first AliyunVodPlayerView in child order,
     * or null. The loop condition checks instanceof ViewGroup before each cast, so a leaf view
     * skips the loop and yields null.
     */
    private static AliyunVodPlayerView find(View v) {
        if (v instanceof AliyunVodPlayerView) {
            return (AliyunVodPlayerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AliyunVodPlayerView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
