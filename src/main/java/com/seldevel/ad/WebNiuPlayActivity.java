package com.seldevel.ad;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

/**
 * 课程播放网页：打开服务器返回的播放地址。
 * Callers pass "mytitle" and "myurl". The page is WebShowTxtActivity's, without its "android"
 * interface (and so without its limit on the hosts a link may load); it is paused with the
 * screen, so its video stops when the user leaves, and the WebView is destroyed with the screen.
 */
public class WebNiuPlayActivity extends WebShowTxtActivity {
    public final static String TAG = "WebNiuPlayActivity";

    @Override
    public void initView() {
        super.initView();
        webView_ad.removeJavascriptInterface("android");
        // Without the interface every link loads in place, whatever its host.
        webView_ad.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        textView_title.setText(intent.getStringExtra("mytitle"));
        webView_ad.loadUrl(intent.getStringExtra("myurl"));
        imageView_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        webView_ad.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView_ad.onResume();
    }

    @Override
    protected void onDestroy() {
        webView_ad.destroy();
        super.onDestroy();
    }
}
