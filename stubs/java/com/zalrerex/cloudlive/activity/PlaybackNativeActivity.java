/**
 * Stand-in for the live-class service's replay screen (PlaybackNativeActivity): the live-class
 * service can't be had, so this plain screen (built in code, no resources) shows what it was
 * handed (id; only the length of the access token) and says the replay can't be reached; Back
 * closes it. Reaches nothing outside.
 */
package com.zalrerex.cloudlive.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 直播回放。
 */
public class PlaybackNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra("token");
        StringBuilder text = new StringBuilder();
        text.append("直播回放无法连接").append('\n');
        text.append("id: ").append(getIntent().getStringExtra("id")).append('\n');
        text.append("token: ").append(token == null ? "null" : token.length() + " chars");
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }
}
