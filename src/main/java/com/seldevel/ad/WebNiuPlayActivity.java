package com.seldevel.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;

/**
 * 课程播放网页：打开服务器返回的播放地址。
 * Callers pass "mytitle" and "myurl". The page is paused with the screen, so its video stops
 * when the user leaves, and the WebView is destroyed with the screen.
 */
@SuppressLint("JavascriptInterface")
public class WebNiuPlayActivity extends BaseActivity {
    public final static String TAG = "WebNiuPlayActivity";
    private Context mContext = this;

    private WebView webView_ad;
    private ImageView imageView_back;
    private TextView textView_title;
    private ProgressBar progressBar_web;
    private ImageView imageView_right;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_web_ad);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        imageView_right.setVisibility(View.INVISIBLE);
        imageView_right.setImageDrawable(mContext.getResources().getDrawable(R.drawable.refresh));
        textView_title = (TextView) findViewById(R.id.textView_title);
        webView_ad = (WebView) findViewById(R.id.webView_ad);
        progressBar_web = (ProgressBar) findViewById(R.id.progressBar_web);
        webView_ad.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar_web.setVisibility(View.GONE);
                } else {
                    progressBar_web.setVisibility(View.VISIBLE);
                    progressBar_web.setProgress(newProgress);
                }
            }
        });
        WebSettings webSettings = webView_ad.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + "SeldeVelAndroid/6.0");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        textView_title.setText(intent.getStringExtra("mytitle"));
        webView_ad.loadUrl(intent.getStringExtra("myurl"));
        imageView_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_right:
                webView_ad.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView_ad.canGoBack()) {
                webView_ad.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        webView_ad.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        webView_ad.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        webView_ad.destroy();
        super.onDestroy();
    }

}
