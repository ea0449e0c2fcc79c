/*
 * Shows one article in an embedded WebView and lets the user step back through in-page navigation,
 * share the article, or open a QQ chat. initView binds the views and configures the WebView.
 * initData then decodes the article passed as JSON in the launching Intent, loads its detail page
 * and posts a read record to the server; it needs the views that initView bound. Links followed
 * inside the page are pushed onto loadHistoryUrls, and both the toolbar back button and the
 * hardware back key pop that list as they step the WebView back. Sharing uses the Umeng share
 * board and reports results to Tencent MTA statistics.
 */
package com.seldevel.ksdt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebShowTxtActivity;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.ArticleListBean;
import com.seldevel.bean.DataBean;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.AdsJsInterface;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

@SuppressLint("JavascriptInterface")
public class WebKsdtActivity extends BaseActivity {
    public static final String TAG = "WebAdActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private ImageView imageView_right;
    private ImageView iv_contant_all;
    private TextView textView_title;
    private WebView webView_ad;
    private ProgressBar progressBar_web;
    private ArticleListBean.ListItem listItem;
    private String myurl;
    private AdListBean.DataBean bean;
    /**
     * URLs reached through shouldOverrideUrlLoading, newest last. The initial article URL is never
     * added, so the list holds one entry per in-page link hop and loses one on each back step.
     */
    private List<String> loadHistoryUrls = new ArrayList<>();  // 加载列表
    private final String sigkey = "YOUR_SIGN_KEY";

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_web_ksdt);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        iv_contant_all = (ImageView) findViewById(R.id.iv_contant_all);
        imageView_right.setVisibility(View.INVISIBLE);
        imageView_right.setImageDrawable(mContext.getResources().getDrawable(R.drawable.share_article));
        textView_title = (TextView) findViewById(R.id.textView_title);
        webView_ad = (WebView) findViewById(R.id.webView_ad);
        progressBar_web = (ProgressBar) findViewById(R.id.progressBar_web);
        // 设置此属性，可以使点击链接后再加载后的页面在当前WEB页面加载打开。
        webView_ad.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that WebShowTxtActivity.openOtherHost claims are handled there and are
                // never loaded here or recorded in the history.
                if (WebShowTxtActivity.openOtherHost(WebKsdtActivity.this, view, url)) {
                    return true;
                }
                // Every other link is recorded, then loaded in this same WebView; returning true
                // stops the system from also opening it elsewhere.
                loadHistoryUrls.add(url);
                view.loadUrl(url);
                return true;
            }

            // Defers to the base class, whose default forwards the request URL to the string
            // overload above, so both callback forms end in the same handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // 配置WebChromeClient 显示加载进度
        webView_ad.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at exactly 100. Any lower value, e.g. 40, shows it again
                // and sets its progress, so each new navigation brings the bar back.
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
        String useragent = webSettings.getUserAgentString();
        // The token is appended straight after the default user agent with no separating space, so
        // it ends up joined to the last default token.
        webSettings.setUserAgentString(useragent + "SeldeVelAndroid/6.0");
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        //允许访问Content Provider数据
        webSettings.setAllowContentAccess(true);
        // 开启数据库存储与localStorage
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);    //开启HTML5 App Cache功能
        // 禁止保存密码
        webSettings.setSavePassword(false);
        // 禁止保存表单数据
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true); // 解析到手机屏幕尺寸
        //设置内容缩放至手机屏幕宽度
        webSettings.setLoadWithOverviewMode(true);

        // The contact button gets its own listener here because widgetClick only handles the back
        // and share buttons.
        addContactAll();
    }

    private void addContactAll() {
        iv_contant_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ is checked first because without its client nothing is expected to handle the
                // mqqwpa scheme, and startActivity would then throw.
                if (Utils.isQQClientAvailable(mContext)) {
                    // 打开QQ对话
                    String url1 = SPUtil.getQQNumber(mContext);
                    // Falls back to a built-in number when none is stored; the number is trimmed
                    // before being put into the chat URI that ACTION_VIEW hands to the QQ client.
                    if (TextUtils.isEmpty(url1)) {
                        url1 = "123456789";  // 默认QQ号
                    }
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + url1.trim();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }
            }
        });
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String ListItem = intent.getStringExtra("ListItem");
        Gson gson = new Gson();
        // Requires the article as JSON in the ListItem extra. listItem is used just below, in
        // sharing and in the read request with no null check, so a missing extra fails here.
        listItem = gson.fromJson(ListItem, ArticleListBean.ListItem.class);
        textView_title.setText("文章详情");
        // 标题点击回到顶部
        textView_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tapping the title scrolls the page back to its top; any error is only
                    // printed.
                    webView_ad.scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The detail URL combines the host, the article id and the user's stored exam id, e.g.
        // atclid 12 and exam 3 give host + "/Article/ADetail?atclid=12&examid=3". The same URL is
        // later shared.
        myurl = Constant.getHostURL() + "/Article/ADetail?atclid=" + listItem.atclid + "&examid=" + SPUtil.getUserExamID(mContext);
        webView_ad.loadUrl(myurl);
        // Reports the article as read to the server as soon as loading starts.
        getListAllRead(listItem.atclid + "");  // 记录已读
        // The share button stays invisible from initView until here, so shareApp cannot run before
        // myurl and listItem are set.
        imageView_right.setVisibility(View.VISIBLE);
    }

    // 获取当前课程名称
    private String getCourseName() {
        String name = "";
        // 得到所需要的操作数据库的对象
        DaoSession session = MyApplication.getInstance().getDaoSession();
        // 得到想要操作的用户表
        CourseDao coursedao = session.getCourseDao();
        //创建表
        CourseDao.createTable(session.getDatabase(), true);
        // createTable with true only creates the table when it is missing, so loadAll also works
        // on a fresh database.
        List<Course> courses = coursedao.loadAll();
        // A stored course id of 0 means no course is chosen yet. The first loaded course is saved
        // as the choice, and the loop below then matches it.
        if ((SPUtil.getUserCourseID(mContext) == 0) && courses.size() != 0) {
            SPUtil.setUserCourseID(mContext, courses.get(0).getCourseId());
        }
        for (Course c : courses
                ) {
            if (c.getCourseId() == SPUtil.getUserCourseID(mContext)) {
                Log.i(TAG, c.getTitle() + c.getCourseId());
                name = c.getTitle();
                break;
            }
        }
        // Returns the empty string when the table is empty or no course matches the stored id.
        return name;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:   // 重写返回键的操作，先判断web页面是否可以返回，否则返回
                try {
                    if (webView_ad.canGoBack()) {
                        // Both branches step the WebView back and drop the newest recorded URL
                        // when the list has one, so the contains test does not change the outcome.
                        // If getOriginalUrl returns null, contains throws and the catch below
                        // closes the activity.
                        if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains(webView_ad.getOriginalUrl())) {
                            webView_ad.goBack();
                            loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                        } else {
                            webView_ad.goBack();
                            if (loadHistoryUrls.size() > 0) {
                                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                            }
                        }
                    } else {
                        // With no WebView history left, the back button closes the activity.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            case R.id.imageView_right:  // 分享
                shareApp();
                break;
        }
    }

    // 重写返回键的操作，先判断web页面是否可以返回，否则返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView_ad.canGoBack()) {
                try {
                    // Same back step as the toolbar button: go back and pop the newest recorded
                    // URL. A failure closes the activity, and true consumes the key either way.
                    if (loadHistoryUrls.size() > 0 && loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains(webView_ad.getOriginalUrl())) {
                        webView_ad.goBack();
                        loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                    } else {
                        webView_ad.goBack();
                        if (loadHistoryUrls.size() > 0) {
                            loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                return true;
            } else {
                // After finishing here, control still falls through to super.onKeyDown, which also
                // receives the back key.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pause and resume are reported to the Tencent MTA stat service so it can time visits to
        // this page; each report comes before the matching super call.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    // 友盟分享
    private void shareApp() {
        //设置分享监听器
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // onStart only warns when the chosen WeChat or QQ platform's client is missing;
                // other platforms get a generic starting message.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // 判断是否安装微信
                    if (!Utils.isWeixinAvilible(mContext)) {
                        Utils.Toastshow(mContext, "请安装微信");
                    }
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    // 判断是否安装QQ
                    if (!Utils.isQQClientAvailable(mContext)) {
                        Utils.Toastshow(mContext, "请安装QQ");
                    }
                } else {
                    Utils.Toastshow(mContext, "分享启动中");
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                try {
                    // Records a custom share_all event with a channel label for each of the four
                    // board platforms, and a blank label for any other. A failure in statistics is
                    // printed and the success toast still follows.
                    Properties properties = new Properties();
                    properties.setProperty("share_type", "我的页面分享App");
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        properties.setProperty("share_channel", "朋友圈");  // 渠道
                    } else if (platform == SHARE_MEDIA.QZONE) {
                        properties.setProperty("share_channel", "QQ空间");  // 渠道
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        properties.setProperty("share_channel", "微信群或好友");  // 渠道
                    } else if (platform == SHARE_MEDIA.QQ) {
                        properties.setProperty("share_channel", "QQ群或好友");  // 渠道
                    } else {
                        properties.setProperty("share_channel", "");  // 渠道
                    }
                    StatService.trackCustomKVEvent(mContext, "share_all", properties);  // 腾讯Mta统计
                } catch (Exception mm) {
                    mm.printStackTrace();
                }
                Utils.Toastshow(mContext, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // onError repeats the client check from onStart, so a WeChat or QQ failure shows a
                // message only when the client is missing; other platforms show a generic failure
                // message.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // 判断是否安装微信
                    if (!Utils.isWeixinAvilible(mContext)) {
                        Utils.Toastshow(mContext, "请安装微信");
                    }
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    // 判断是否安装QQ
                    if (!Utils.isQQClientAvailable(mContext)) {
                        Utils.Toastshow(mContext, "请安装QQ");
                    }
                } else {
                    Utils.Toastshow(mContext, "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Utils.Toastshow(mContext, "分享取消");
            }
        };
        // The shared card links to the same detail URL loaded in the WebView, titled with the
        // article title and described with its insert time.
        UMWeb web = new UMWeb(myurl);
        web.setTitle(listItem.title);//标题
        web.setThumb(new UMImage(mContext, R.mipmap.logo_512));  //缩略图
        web.setDescription(listItem.insertTime);//描述
        // 自定义面板
        //设置分享面板
        ShareAction shareAction = new ShareAction(this);
        // Each board click starts a new ShareAction for the chosen platform with the same card and
        // listener; both branches do the same thing.
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    new ShareAction(WebKsdtActivity.this).withMedia(web)
                            .setPlatform(share_media)//传入平台
                            .setCallback(umShareListener)//回调监听器
                            .share();
                } else {
                    new ShareAction(WebKsdtActivity.this).withMedia(web)
                            .setPlatform(share_media)//传入平台
                            .setCallback(umShareListener)//回调监听器
                            .share();
                }
            }
        });
        // Opens the board limited to WeChat Moments, WeChat, Qzone and QQ, in that order, with the
        // same listener.
        shareAction.withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open();
    }

    // 文章详情访问
    private void getListAllRead(String atclid) {
        // 访问服务器
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.ArticleRead)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("atclidList", atclid)
                .addParams("atctid", listItem.atctid + "")
                .build()
                .execute(new TokenCallback() {
                    // The read request posts the user id, the article id as atclidList and the
                    // article's atctid to the ArticleRead endpoint. Network failures only show a
                    // timeout toast with the exception text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        // When TokenCallback reports the session as logged out, jumpLogin sends
                        // the user to log in again.
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            DataBean bean = gson.fromJson(response, new TypeToken<DataBean>() {
                            }.getType());
                            // Any nonzero status is treated as an error and the server's message
                            // is shown in a dialog. Status 0 needs nothing more, and a response
                            // that fails to parse is only printed.
                            if (bean.getStatus() != 0) {
                                DialogUtil.tipDialog(WebKsdtActivity.this.mContext, "温馨提示", bean.getErrMsg()).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
