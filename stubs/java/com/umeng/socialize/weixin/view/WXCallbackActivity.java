/**
 * Stand-in for the Umeng share SDK's WeChat callback screen (WXCallbackActivity): WeChat never
 * calls back here, so the screen has nothing to hand on and closes at once. Reaches nothing
 * outside.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页。
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
