/**
 * Stand-in for the LeanCloud ChatKit conversation screen (LCIMConversationFragment): a plain
 * support Fragment whose view says the chat can't be reached; it keeps the conversation it is
 * given. Builds its view in code. Reaches nothing outside.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * 聊天对话页。
 */
public class LCIMConversationFragment extends Fragment {

    private AVIMConversation conversation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("聊天服务不可用");
        return textView;
    }

    public void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
    }
}
