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
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.AdListBean;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.AdsJsInterface;
import com.seldevel.utils.SPUtil;

/**
 * 广告、活动网页。
 * A "link" ad arrives as the Serializable "bean" (title from getTitle, address from
 * getOperateValue); pushes and promotions pass "mytitle" and "myurl" instead. The page can call
 * AdsJsInterface as "android" (QQ chat, coupon, course detail, close). With "jumpMain" (opened
 * from the splash ad) leaving the page goes on to the home screen, as the splash screen would.
 */
@SuppressLint("JavascriptInterface")
public class WebAdActivity extends BaseActivity {
    public final static String TAG = "WebAdActivity";
    private Context mContext = this;

    private WebView webView_ad;
    private ImageView imageView_back;
    private TextView textView_title;
    private ProgressBar progressBar_web;
    private ImageView imageView_right;
    /**
     * 从开屏广告进入时为 true，离开时进入首页
     */
    private boolean jumpMain;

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
        // 点击链接后在当前页面打开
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
        // 显示加载进度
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
        //提供给JS调用的接口类
        webView_ad.addJavascriptInterface(new AdsJsInterface(this), "android");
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
        jumpMain = intent.getBooleanExtra("jumpMain", false);
        AdListBean.DataBean bean = (AdListBean.DataBean) intent.getSerializableExtra("bean");
        if (bean != null) {
            textView_title.setText(bean.getTitle());
            webView_ad.loadUrl(bean.getOperateValue());
        } else {
            textView_title.setText(intent.getStringExtra("mytitle"));
            webView_ad.loadUrl(intent.getStringExtra("myurl"));
        }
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
    public void finish() {
        // The splash screen finished itself when it opened this page, so the home screen is
        // started here instead.
        if (jumpMain) {
            jumpMain = false;
            jumpMain();
        }
        super.finish();
    }

    /**
     * 进入首页，与开屏广告页的跳转相同
     */
    private void jumpMain() {
        if (SPUtil.getIsLogin(mContext) || SPUtil.getUserExamID(mContext) != 0) {
            if (SPUtil.getUserExamID(mContext) == 149) {
                startActivity(new Intent(mContext, NiuIndexActivity.class));
            } else {
                startActivity(new Intent(mContext, IndexActivity.class));
            }
        } else {
            Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
            intent.putExtra("isFirst", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

}
