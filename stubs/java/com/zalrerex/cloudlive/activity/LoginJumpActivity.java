/**
 * Stand-in for the live-class service's room entry screen (LoginJumpActivity): the live-class
 * service can't be had, so this plain screen (built in code, no resources) shows what it was
 * handed (title, type, id, logo; only the length of the access token) and says the live room
 * can't be reached; Back closes it. Reaches nothing outside.
 */
package com.zalrerex.cloudlive.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 进入直播间。
 */
public class LoginJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        String token = extras.getString("token");
        StringBuilder text = new StringBuilder();
        text.append("直播间无法连接").append('\n');
        text.append("title: ").append(extras.getString("title")).append('\n');
        text.append("type: ").append(extras.getInt("type")).append('\n');
        text.append("id: ").append(extras.getString("id")).append('\n');
        text.append("logo: ").append(extras.getString("logo")).append('\n');
        text.append("token: ").append(token == null ? "null" : token.length() + " chars");
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }
}
