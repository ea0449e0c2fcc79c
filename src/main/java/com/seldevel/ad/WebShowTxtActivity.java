/*
 * Shows a web page in a WebView, with the URL and title taken from the "murl" and "mtitle" intent
 * extras, under a title bar with back and refresh buttons. initView sets up the WebView with
 * JavaScript and DOM storage, an "android" script bridge, a progress bar driven by the chrome
 * client, and a URL hook. Through openOtherHost, that hook keeps same-host links inside the
 * WebView and sends links to other hosts to an external app. initData then loads the page and
 * shows the refresh button, and the back key first steps through the WebView history. Pause and
 * resume are reported to a statistics service.
 */
package com.seldevel.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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
import com.seldevel.utils.AdsJsInterface;

@SuppressLint("JavascriptInterface")
public class WebShowTxtActivity extends BaseActivity {
    public final static String TAG = "WebAdActivity";
    /**
     * The activity itself, used for resource lookups in initView.
     */
    private Context mContext = this;

    protected WebView webView_ad;
    protected ImageView imageView_back;
    protected TextView textView_title;
    private ProgressBar progressBar_web;
    protected ImageView imageView_right;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_web_ad);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        // The refresh button stays invisible until initData requests the page.
        imageView_right.setVisibility(View.INVISIBLE);
        imageView_right.setImageDrawable(mContext.getResources().getDrawable(R.drawable.refresh));
        textView_title = (TextView) findViewById(R.id.textView_title);
        webView_ad = (WebView) findViewById(R.id.webView_ad);
        progressBar_web = (ProgressBar) findViewById(R.id.progressBar_web);
        webView_ad.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links (openOtherHost returned false) load here in this WebView, and
                // other hosts have already gone to an external activity; returning true in both
                // cases stops the WebView from loading the URL on its own.
                if (!openOtherHost(WebShowTxtActivity.this, view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This request-based overload defers to the default WebViewClient handling rather
                // than calling openOtherHost directly.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is complete and the bar is hidden; any lower value shows the bar
                // and sets its fill, e.g. 40 fills 40 of the default maximum of 100.
                if (newProgress == 100) {
                    progressBar_web.setVisibility(View.GONE);
                } else {
                    progressBar_web.setVisibility(View.VISIBLE);
                    progressBar_web.setProgress(newProgress);
                }
            }
        });
        // Page scripts reach AdsJsInterface as window.android, which works only because JavaScript
        // is enabled below.
        webView_ad.addJavascriptInterface(new AdsJsInterface(this), "android");
        WebSettings webSettings = webView_ad.getSettings();
        String ua = webSettings.getUserAgentString();
        // The server sees the WebView's normal user agent string followed directly by this app
        // token.
        webSettings.setUserAgentString(ua + "SeldeVelAndroid/6.0");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Password and form-data saving are off, so the WebView does not store what is typed into
        // the page.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // Wide viewport plus overview mode make pages laid out for wide screens zoom out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Only the shown page's own host is loaded in the WebView, where the page can call the
     * "android" interface: a link to another host opens in the browser instead (true).
     */
    public static boolean openOtherHost(Activity activity, WebView view, String url) {
        // TextUtils.equals treats two null hosts as equal, so a link to the same host as the
        // current page, or two host-less URLs, stays in the WebView (false).
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
            return false;
        }
        try {
            // If no app can handle the URL, the exception is only logged, and true is still
            // returned, so the WebView does not load it either.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void inEvent() {
        // widgetClick tells these two buttons apart by view id.
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        textView_title.setText(intent.getStringExtra("mtitle"));
        // initView must have run first, because webView_ad and its clients are assigned there.
        webView_ad.loadUrl(intent.getStringExtra("murl"));
        imageView_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                // The back button closes the activity at once, unlike the hardware back key, which
                // first walks the WebView history.
                finish();
                break;
            case R.id.imageView_right:
                // Reloads whatever page the WebView now shows, which may be a link followed after
                // the initial murl.
                webView_ad.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes one page back and consumes the event; with no
        // history the activity finishes.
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
        // Each pause and resume is reported to the statistics service with this activity as the
        // page.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

}
