/*
 * Chooses the first screen from two values read through SPUtil, the login flag and the stored exam
 * ID, and either forwards to a home screen or shows the guide fragment.
 */
package com.seldevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seldevel.fragment.Guide4Fragment;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.SPUtil;

/**
 * 启动页：已登录或已选考试的用户直接进入首页（考试149进入NiuIndexActivity），
 * 否则显示引导页，点击后进入考试选择（isFirst）。
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SPUtil.getIsLogin(this) || SPUtil.getUserExamID(this) != 0) {
            // Exam 149 opens NiuIndexActivity. Any other case that gets here opens IndexActivity,
            // including a logged-in user whose exam ID is 0.
            startActivity(new Intent(this, SPUtil.getUserExamID(this) == 149 ? NiuIndexActivity.class : IndexActivity.class));
            // Finishing keeps this screen out of the back stack, so Back from the home screen
            // leaves the app instead of coming back here.
            finish();
        } else if (savedInstanceState == null) {
            // Only on a fresh start: after a restore, the fragment manager already holds the guide
            // fragment, and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Guide4Fragment()).commit();
        }
    }
}
