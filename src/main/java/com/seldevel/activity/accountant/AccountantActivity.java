/*
 * Screen that registers itself with the application's activity list and shows a fixed layout; its
 * view, data, event and click hooks do nothing.
 */
package com.seldevel.activity.accountant;

import android.view.View;

import com.seldevel.R;
import com.seldevel.MyApplication;
import com.seldevel.BaseActivity;

public class AccountantActivity extends BaseActivity {
    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_accountant);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void inEvent() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
