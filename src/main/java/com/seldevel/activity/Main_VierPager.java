/*
 * Activity that registers itself with MyApplication and shows the activity_main__vier_pager layout
 * in onCreate. Every BaseActivity hook is empty, so it wires no views, data or clicks.
 */
package com.seldevel.activity;

import android.os.Bundle;
import android.view.View;

import com.seldevel.R;
import com.seldevel.MyApplication;
import com.seldevel.BaseActivity;

public class Main_VierPager extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main__vier_pager);
    }

    @Override
    public void initLayout() {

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
