/*
 * Shows the detail page of one store product (a course) and drives its purchase flow. initData
 * resolves the product id spid and the exam id currentEid, then getListAll loads the product
 * detail. Its success callback starts a chain of three requests (SKU types, then SKU courses, then
 * the SKUs themselves) that fills the shared fields and the SKUType and SKUCourse maps; the buy
 * flow and jumpConfirmOrder read these. When the product links a course catalogue (ncid not zero),
 * a second tab lazily loads a tree of chapters and videos, expands it through EventBus events and
 * plays videos through a link request. A Handler-driven countdown runs for flash-sale products,
 * and onDestroy stops it and unregisters from EventBus.
 */
package com.seldevel.course;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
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
import com.seldevel.ad.WebNiuPlayActivity;
import com.seldevel.adapter.NiuCourseListAdapter;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.Niu_Course_Expandable;
import com.seldevel.bean.Niu_Course_List_Bean;
import com.seldevel.bean.Niu_Video_List_Bean;
import com.seldevel.bean.RecommendBean;
import com.seldevel.bean.RecommendDetailBean;
import com.seldevel.bean.RecommendSKUBean;
import com.seldevel.bean.RecommendSKUCourseBean;
import com.seldevel.bean.RecommendSKUTypeBean;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.TabEntity;
import com.seldevel.fragment.Course_Choice_Dialog_Fragment;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.richtext.RichText;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali_Urlplay;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.ReboundScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity implements OnTabSelectListener so the catalogue tab strip built in initNiuView
 * reports tab changes straight to onTabSelect. Several fields are public, and the activity is
 * handed to the choice dialog fragment through setCourseDetailActivity.
 */
@SuppressLint("JavascriptInterface")
public class CourseDetailActivity extends BaseActivity implements OnTabSelectListener {

    public static final String TAG = "CourseDetailActivity";
    private Context mContext = this;
    private ImageView imageView_back, imageView_right,iv_show_banner;
    private TextView textView_title;
    private View rel_choice, lin_shiting,lin_zxkf,lin_miaosha;
    private RichText tv_product_detail;
    public TextView tv_choice_course_name, textview_price,tv_ms_price,tv_buy_num,tv_sell_count,tv_ms_old_price,tv_old_price,tv_product_gaiyao,
            tv_ms_hour,tv_ms_min,tv_ms_sec;
    private LoadDialog loadDialog;
    public RecommendDetailBean recommendDetailBean;
    /**
     * Product id sent as the spid parameter of every product request. It is a string because it
     * may come straight from the ads_spid intent extra.
     */
    public String spid;
    public RecommendSKUTypeBean recommendSKUTypeBean;
    public RecommendSKUCourseBean recommendSKUCourseBean;
    public RecommendSKUBean recommendSKUBean;
    /**
     * Exam id sent with every product request, with the share link and with the order. 0 means
     * unset, and initData replaces it with the user's stored exam id.
     */
    public int currentEid = 0;
    private TextView tv_yxq;
    /**
     * SKUs grouped by type id (sptid), rebuilt on each successful getSKUList. A type with no
     * matching SKU maps to an empty list, not to a missing key.
     */
    public Map<Integer, List<RecommendSKUBean.DataBean>> SKUType = new HashMap<>();
    /**
     * SKUs grouped by course id (spcid), built the same way as SKUType from the same SKU list, so
     * each SKU appears once in each map.
     */
    public Map<Integer, List<RecommendSKUBean.DataBean>> SKUCourse = new HashMap<>();

    /**
     * Current selection. jumpConfirmOrder reads choicedSKU, while the buy button checks
     * choicedClass and choicedCourse to choose between ordering at once and opening the choice
     * dialog.
     */
    public RecommendSKUBean.DataBean choicedSKU;
    public RecommendSKUTypeBean.DataBean choicedClass;
    public RecommendSKUCourseBean.DataBean choicedCourse;

    ReboundScrollView scrollView_content;
    private TextView tv_course_name;
    private View lin_gobuy;
    public View rel_bottom_price;

    /**
     * Remaining seconds shown by the flash-sale countdown. myRunable lowers it by one each second,
     * and setDjs reseeds it when it reaches 0.
     */
    long secMs;
    /**
     * Created as a field, so the handler binds to the looper of the thread that builds the
     * activity. Every message, whatever its what value, only redraws the countdown through setDjs,
     * and returning false adds no further handling.
     */
    Handler handlerDelay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            setDjs();
            return false;
        }
    });
    /**
     * Self-reposting one-second tick created in getSKUList. It is kept in a field so onDestroy can
     * remove it from handlerDelay.
     */
    Runnable myRunable;

    @Override
    public void initLayout() {
        // The EventBus registration here pairs with the unregister in onDestroy. It must be in
        // place before catalogue rows post Niu_Course_Expandable events, because EventBus delivers
        // only to subscribers already registered.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_course_detail);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        // The right header icon is reused as the share button on this screen.
        imageView_right.setImageResource(R.drawable.course_fenxiang);
        iv_show_banner = (ImageView) findViewById(R.id.iv_show_banner);
        lin_zxkf = findViewById(R.id.lin_zxkf);
        lin_miaosha = findViewById(R.id.lin_miaosha);
        textView_title = (TextView) findViewById(R.id.textView_title);
        scrollView_content = (ReboundScrollView) findViewById(R.id.scrollView_content);
        tv_choice_course_name = (TextView) findViewById(R.id.tv_choice_course_name);
        rel_choice = findViewById(R.id.rel_choice);
        lin_shiting = findViewById(R.id.lin_shiting);
        tv_product_detail = (RichText) findViewById(R.id.tv_product_detail);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        lin_gobuy = findViewById(R.id.lin_gobuy);

        textview_price = (TextView) findViewById(R.id.textview_price);
        tv_ms_price = (TextView) findViewById(R.id.tv_ms_price);
        tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
        rel_bottom_price = findViewById(R.id.rel_bottom_price);
        tv_sell_count = (TextView) findViewById(R.id.tv_sell_count);
        tv_ms_old_price = (TextView) findViewById(R.id.tv_ms_old_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_product_gaiyao = (TextView) findViewById(R.id.tv_product_gaiyao);
        tv_ms_hour = (TextView) findViewById(R.id.tv_ms_hour);
        tv_ms_min = (TextView) findViewById(R.id.tv_ms_min);
        tv_ms_sec = (TextView) findViewById(R.id.tv_ms_sec);
        tv_yxq = (TextView) findViewById(R.id.tv_yxq);

        imageView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both the direct platform share and the board, so the start,
                // success, error and cancel toasts are the same whichever path began the share.
                UMShareListener umShareListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        // At start, a missing WeChat or QQ client only produces an install hint;
                        // the share itself is not stopped here. Other platforms get a "starting"
                        // toast.
                        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            boolean weixinAvilible = Utils.isWeixinAvilible(mContext);
                            if (!weixinAvilible) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                            boolean qqClientAvailable = Utils.isQQClientAvailable(mContext);
                            if (!qqClientAvailable) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享启动中");
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Success is reported to Tencent analytics as a share_all event carrying
                        // the share type and channel. A platform outside the four listed leaves
                        // the channel empty. A tracking failure is printed, and the success toast
                        // still shows.
                        try {
                            Properties prop = new Properties();
                            prop.setProperty("share_type", "分享课程");
                            String share_channel = "";
                            //获取分享渠道
                            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                share_channel = "朋友圈";
                            } else if (platform == SHARE_MEDIA.QZONE) {
                                share_channel = "QQ空间";
                            } else if (platform == SHARE_MEDIA.WEIXIN) {
                                share_channel = "微信群或好友";
                            } else if (platform == SHARE_MEDIA.QQ) {
                                share_channel = "QQ群或好友";
                            }
                            prop.setProperty("share_channel", share_channel);
                            //统计腾讯分析分享渠道
                            StatService.trackCustomKVEvent(mContext, "share_all", prop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.Toastshow(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // Errors on WeChat or QQ toast only when the client is missing, so an
                        // error with the client installed shows nothing. Other platforms get a
                        // generic failure toast.
                        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            boolean weixinAvilible = Utils.isWeixinAvilible(mContext);
                            if (!weixinAvilible) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                            boolean qqClientAvailable = Utils.isQQClientAvailable(mContext);
                            if (!qqClientAvailable) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Utils.Toastshow(mContext, "分享取消");
                    }
                };
                // Sharing needs the loaded detail for its link, title and description. A tap
                // before getListAll succeeds therefore only shows a loading hint, and no share is
                // started.
                if (recommendDetailBean == null) {
                    Utils.Toastshow(mContext, "产品信息加载中，请稍后再试");
                    return;
                }
                // The shared link carries the product's spId and currentEid as query parameters,
                // so it points at this product for the current exam.
                UMWeb umWeb = new UMWeb("https://wap.shop.example/StoreProduct/Detail?spid=" + recommendDetailBean.getData().spId + "&eid=" + currentEid);
                // An empty shareTitle falls back to the product title. Likewise, an empty
                // shareContent below falls back to a fixed slogan.
                if (TextUtils.isEmpty(recommendDetailBean.getData().shareTitle)) {
                    umWeb.setTitle(recommendDetailBean.getData().spTitle);
                } else {
                    umWeb.setTitle(recommendDetailBean.getData().shareTitle);
                }
                UMImage image = new UMImage(mContext, R.mipmap.logo_512);//资源文件
                umWeb.setThumb(image); //缩略图
                ShareAction shareAction = new ShareAction(CourseDetailActivity.this);
                if (TextUtils.isEmpty(recommendDetailBean.getData().shareContent)) {
                    umWeb.setDescription("学会计，选好课。");
                } else {
                    umWeb.setDescription(recommendDetailBean.getData().shareContent);
                }
                // Each platform picked on the board gets a fresh ShareAction built from the same
                // umWeb and listener. For WeChat Moments the description is joined to the title
                // with a comma, and the change is made on the shared umWeb itself.
                shareAction.setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        //分享面板中点击的平台统一在此回调，在此方法中分享
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            //朋友圈只显示标题，把描述拼到标题后
                            umWeb.setTitle(umWeb.getTitle() + "," + umWeb.getDescription());
                        }
                        new ShareAction(CourseDetailActivity.this).withMedia(umWeb).setPlatform(share_media).setCallback(umShareListener).share();

                    }
                });
                // Only the four listed platforms appear on the board. open() shows the board
                // instead of sharing; the actual share happens in the board callback above.
                shareAction.withMedia(umWeb).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).open();
            }

        });
        // Opens a QQ chat through the mqqwpa scheme. The number comes from the product's
        // spServiceQQ, then from the QQ number stored in SPUtil, then from a fixed fallback, and
        // is trimmed before use. Without a QQ client only an install hint appears.
        lin_zxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean qqClientAvailable = Utils.isQQClientAvailable(mContext);
                if(qqClientAvailable){
                    //跳转QQ聊天
                    String qq = null;
                    // If the detail has not loaded yet, reading the number throws on the null
                    // bean. The exception is printed, qq stays null, and the fallbacks apply.
                    try {
                        qq = recommendDetailBean.getData().spServiceQQ;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //未填写客服QQ时使用默认号码
                    if(TextUtils.isEmpty(qq)){
                        qq =  SPUtil.getQQNumber(mContext);
                    }
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="+(TextUtils.isEmpty(qq)?"1000000001":qq).trim();//uin是发送过去的qq号码
                    CourseDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else{
                    Utils.Toastshow(mContext,"请安装QQ");
                }
            }
        });
        // Buying requires login. A logged-in user with both a class and a course chosen goes
        // straight to the order page. Otherwise the choice dialog opens, but only once both the
        // SKU type and the SKU course lists have loaded.
        lin_gobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = SPUtil.getIsLogin(mContext);
                if(!isLogin){
                    Utils.showLoginTip(CourseDetailActivity.this,false);
                }else{
                    if(choicedClass!=null&&choicedCourse!=null){
                        jumpConfirmOrder();
                    }else{
                        if(recommendSKUTypeBean!=null&&recommendSKUCourseBean!=null){
                            Course_Choice_Dialog_Fragment course_choice_dialog_fragment = new Course_Choice_Dialog_Fragment();
                            course_choice_dialog_fragment.setCourseDetailActivity(CourseDetailActivity.this);
                            course_choice_dialog_fragment.show(CourseDetailActivity.this.getFragmentManager(), "Course_Choice_Dialog_Fragment");
                        }else{//如果SKU选择没加载出来，弹窗取消
                            Utils.Toastshow(CourseDetailActivity.this,"产品信息加载中，请稍后再试");
                        }
                    }
                }
            }
        });
        // The "selected" row opens the same choice dialog under the same loaded-data condition,
        // but without the login check.
        rel_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recommendSKUTypeBean!=null&&recommendSKUCourseBean!=null) {
                    Course_Choice_Dialog_Fragment course_choice_dialog_fragment = new Course_Choice_Dialog_Fragment();
                    course_choice_dialog_fragment.setCourseDetailActivity(CourseDetailActivity.this);
                    course_choice_dialog_fragment.show(CourseDetailActivity.this.getFragmentManager(), "Course_Choice_Dialog_Fragment");
                }else{//如果SKU选择没加载出来，弹窗取消
                    Utils.Toastshow(CourseDetailActivity.this,"产品信息加载中，请稍后再试");
                }
            }
        });
    }
    /**
     * Starts order confirmation for choicedSKU, which must be non-null here. The info line joins
     * the type and course titles with a hyphen, e.g. type "Basic" and course "Tax" give
     * "Basic-Tax". ptype and myfrom are passed as fixed 2s, and isReceiv and currentEid are
     * forwarded unchanged.
     */
    public void jumpConfirmOrder(){
        String skuinfo = choicedSKU.sptTitle +"-"+ choicedSKU.spcTitle+"";
        Intent intent = new Intent(mContext,ConfirmOrderActivity.class);
        intent.putExtra("pid",choicedSKU.spiid);
        intent.putExtra("ptype",2);
        intent.putExtra("myfrom",2);
        intent.putExtra("isReceiv",choicedSKU.isReceiv);
        intent.putExtra("currentEid",currentEid);
        intent.putExtra("skuinfo",skuinfo);
        mContext.startActivity(intent);
    }
    @Override
    public void inEvent() {
        // Only the back button uses the activity itself as its listener. widgetClick finishes the
        // screen on its id, and every other listener is set directly in initView.
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The product id comes from a RecommendBean extra when one is present, and otherwise from
        // the ads_spid extra.
        RecommendBean recommendBean = (RecommendBean) getIntent().getSerializableExtra("RecommendBean");
        if(recommendBean == null){
            spid =  getIntent().getStringExtra("ads_spid");
        }else{
            spid = ""+recommendBean.spId;
        }
        textView_title.setText("课程详情");
        // Tapping the title scrolls the page content back to the top.
        textView_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    scrollView_content.scrollTo(0,0);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // An intent without currentEid, or with 0, falls back to the user's stored exam id. This
        // must happen before getListAll, which sends the value.
        currentEid = getIntent().getIntExtra("currentEid",0);
        if(currentEid==0){
            currentEid = SPUtil.getUserExamID(this);
        }
        getListAll();
    }
    /**
     * Returns the title of the locally stored course whose id matches the user's stored course id.
     * It returns an empty string when nothing matches or the table is empty. The table is created
     * first if absent. When no course id is stored yet (0), the first row's id is saved as the
     * default, so that row is then found.
     */
    private String getCourseName() {
        String name = "";
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        CourseDao.createTable(daoSession.getDatabase(), true);
        List<Course> courses = courseDao.loadAll();
        if (SPUtil.getUserCourseID(mContext) == 0 && courses.size() != 0) {
            SPUtil.setUserCourseID(mContext,courses.get(0).getCourseId());
        }
        for (Course course : courses) {
            if (course.getCourseId() == SPUtil.getUserCourseID(mContext)) {
                Log.i(TAG, course.getTitle() + course.getCourseId());
                name = course.getTitle();
                break;
            }
        }
        return name;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        // Tencent analytics page timing is paired across the lifecycle: onPause reports leaving
        // the page and onResume reports entering it, each before the superclass call.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
    /**
     * Loads the product detail for spid and currentEid behind a loading dialog that is created
     * once and reused by the catalogue requests. The SKU chain starts at the top of the success
     * callback, before the detail is parsed, and getSKUList later reads recommendDetailBean for
     * prices.
     */
    private void getListAll() {
        try {
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(this);
            }
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.RecommendDetail)
                .addParams("eid", "" + currentEid)
                .addParams("spid",spid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every failure path dismisses the dialog. A token expiry goes to the
                        // login screen through jumpLogin, and other errors toast the exception
                        // text.
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            loadDialog.dismiss();
                            //开始配置商品
                            getSKUInfoList();
                            Gson gson = new Gson();
                            Type type_maindata = new TypeToken<RecommendDetailBean>() {
                            }.getType();
                            recommendDetailBean = gson.fromJson(response, type_maindata);
                            // Status 0 is success. Any other status shows the server's ErrMsg in a
                            // tip dialog and leaves the page fields unset.
                            if (recommendDetailBean.getStatus() == 0) {
                                //牛会计
                                if(recommendDetailBean.getData().ncid!=0){
                                    initNiuView();
                                }
                                tv_product_detail.setRichText(recommendDetailBean.getData().spHtml);
                                tv_course_name.setText(recommendDetailBean.getData().spTitle);
                                // The header price starts from the collapsed range string;
                                // getSKUList writes it again for products outside a flash sale.
                                String spPriceRange = recommendDetailBean.getData().spPriceRange;
                                String formatRangePrice = getFormatRangePrice(spPriceRange);
                                textview_price.setText(formatRangePrice);
                                try {
                                    //加载banner
                                    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.video_placeholder).fallback(R.drawable.video_placeholder).error(R.drawable.video_placeholder);
                                    Glide.with(mContext.getApplicationContext()).load(recommendDetailBean.getData().spBanner).apply(requestOptions).into(iv_show_banner);
                                    // spConfig is a JSON string embedded in the detail. When it
                                    // holds a non-empty videoUrl, the trial button is shown and
                                    // plays that URL. Malformed JSON is caught by the surrounding
                                    // try, and the trial button is left untouched.
                                    final String spConfig = recommendDetailBean.getData().spConfig;
                                    //解析视频地址
                                    if(!TextUtils.isEmpty(spConfig)){
                                        Gson gson1 = new Gson();
                                        final SpConfig spConfigBean = gson1.fromJson(spConfig, SpConfig.class);
                                        if(!TextUtils.isEmpty(spConfigBean.videoUrl)){
                                            lin_shiting.setVisibility(View.VISIBLE);
                                            lin_shiting.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(mContext, VideoActivity_Ali_Urlplay.class);
                                                    intent.putExtra("title", "试听课程");
                                                    intent.putExtra("path", spConfigBean.videoUrl);
                                                    intent.putExtra("cover", "");
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", recommendDetailBean.getErrMsg()).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    //范围价变为标价
    public String getFormatRangePrice(String old){
        // Collapses a range whose two ends are equal into one price: "99-99" becomes "99", while
        // "99-199" and a plain "99" are returned unchanged. Only the first two parts are compared,
        // and null or empty input gives an empty string.
        if(TextUtils.isEmpty(old)){
            return "";
        }
        String spPriceRange = old;
        try {
            String[] split = spPriceRange.split("-");
            if(split.length>1&&split[0].equals(split[1])){
                spPriceRange = split[0];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return spPriceRange;
    }
    /**
     * First link of the SKU chain: it stores the SKU types and, on success, requests the SKU
     * courses. If this link fails, recommendSKUCourseBean stays null, so the buy and choice
     * buttons keep showing the loading hint.
     */
    private void getSKUInfoList() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.RecommendSKUInfoList)
                .addParams("spid", spid)
                .addParams("eid", "" + currentEid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Type type_maindata = new TypeToken<RecommendSKUTypeBean>() {
                            }.getType();
                            recommendSKUTypeBean = gson.fromJson(response, type_maindata);
                            if (recommendSKUTypeBean.getStatus() == 0) {
                                //下一步 获取课
                                getSKUCourseList();
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", recommendSKUTypeBean.getErrMsg()).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Second link: it stores the SKU courses and then requests the SKU list. Once both beans are
     * set, the buy and choice buttons can open the dialog even before getSKUList answers.
     */
    private void getSKUCourseList() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.RecommendSKUCourseList)
                .addParams("spid", spid)
                .addParams("eid", "" + currentEid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Type type_maindata = new TypeToken<RecommendSKUCourseBean>() {
                            }.getType();
                            recommendSKUCourseBean = gson.fromJson(response, type_maindata);
                            if (recommendSKUCourseBean.getStatus() == 0) {
                                //下一步 获取具体列表
                                getSKUList();
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", recommendSKUCourseBean.getErrMsg()).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Last link: it loads every SKU, indexes the SKUs by type and by course, and then fills the
     * price block. It reads recommendSKUTypeBean, recommendSKUCourseBean and recommendDetailBean.
     * If one of them is missing, the exception is printed and the maps and prices are left as they
     * were.
     */
    private void getSKUList() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.RecommendSKUList)
                .addParams("spid", spid)
                .addParams("eid", "" + currentEid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            Type type_maindata = new TypeToken<RecommendSKUBean>() {
                            }.getType();
                            recommendSKUBean = gson.fromJson(response, type_maindata);
                            if (recommendSKUBean.getStatus() == 0) {
                                //处理数据
                                //SKU  KEY为IDTYPE  VALUE为SKU
                                SKUType.clear();
                                // Example: types {1, 2} and SKUs a(t1,c10), b(t1,c11), c(t2,c10)
                                // give SKUType {1:[a,b], 2:[c]}. The course pass then gives
                                // SKUCourse {10:[a,c], 11:[b]}. A repeated type id simply
                                // overwrites its entry with an equal list.
                                for (RecommendSKUTypeBean.DataBean dataBean : recommendSKUTypeBean.getData()) {
                                    List<RecommendSKUBean.DataBean> mylist = new ArrayList<>();
                                    for (RecommendSKUBean.DataBean skubean : recommendSKUBean.getData()) {
                                        if (dataBean.sptid == skubean.sptId) {
                                            mylist.add(skubean);
                                        }
                                    }
                                    SKUType.put(dataBean.sptid, mylist);
                                }
                                SKUCourse.clear();
                                //SKU  KEY为IDCourse  VALUE为SKU
                                for (RecommendSKUCourseBean.DataBean dataBean : recommendSKUCourseBean.getData()) {
                                    List<RecommendSKUBean.DataBean> mylist = new ArrayList<>();
                                    for (RecommendSKUBean.DataBean skubean : recommendSKUBean.getData()) {
                                        if (dataBean.spcid == skubean.spcId) {
                                            mylist.add(skubean);
                                        }
                                    }
                                    SKUCourse.put(dataBean.spcid, mylist);
                                }
                                //处理价格显示
                                String spPriceRangeOrig = recommendDetailBean.getData().spPriceRangeOrig;
                                String spPriceRange = recommendDetailBean.getData().spPriceRange;
                                String formatRangePrice = getFormatRangePrice(spPriceRange);
                                String formatRangePriceOld = getFormatRangePrice(spPriceRangeOrig);
                                // seckill 1 switches to the flash-sale block. The normal bottom
                                // price is hidden, the sold count, sale price and struck-through
                                // original price go into the sale views, and the countdown starts.
                                if(recommendDetailBean.getData().seckill==1){
                                    //秒杀
                                    rel_bottom_price.setVisibility(View.GONE);
                                    lin_miaosha.setVisibility(View.VISIBLE);
                                    try {
                                        //购买数量
                                        tv_buy_num.setText("已售"+recommendDetailBean.getData().spBuyNum+"件");
                                        try {
                                            tv_ms_price.setText(formatRangePrice);
                                            // setFlags replaces the paint's whole flag set with
                                            // the strike-through flag, rather than adding it to
                                            // the existing flags.
                                            tv_ms_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                            tv_ms_old_price.setText("原价￥"+formatRangePriceOld);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        //初始化计时数
                                        secMs = AADate.getDateBetwSecs("yyyy-MM-dd HH:mm:ss",AADate.getDateAddDayNoHMS("yyyy-MM-dd HH:mm:ss",1),AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                                        // 初始化循环
                                        myRunable = new Runnable() {
                                            @Override
                                            public void run() {
                                                secMs = secMs-1;
                                                handlerDelay.sendEmptyMessage(0);
                                                handlerDelay.postDelayed(myRunable,1000);
                                            }
                                        };
                                        handlerDelay.postDelayed(myRunable,1000);
                                        // Draws the first value at once instead of waiting one
                                        // second for the first tick.
                                        setDjs();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Outside a flash sale, the normal price row gets the sold
                                    // count, the collapsed price and the struck-through original
                                    // price.
                                    tv_sell_count.setText("已售"+recommendDetailBean.getData().spBuyNum+"件");
                                    textview_price.setText(formatRangePrice);
                                    tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    tv_old_price.setText("原价￥"+formatRangePriceOld);
                                }
                                tv_product_gaiyao.setText(recommendDetailBean.getData().spOutLine);
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", recommendSKUBean.getErrMsg()).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                });
    }
    /**
     * Preselects a default: the first type, a course that has an SKU of that type, and that SKU.
     * It then marks the matching type and course with mystate 1 and shows them in the "selected"
     * label. The outer loop continues after a match, so choicedCourse ends as the last such course
     * in list order; courses [10, 11] both present in the first type give 11.
     */
    private void setChoiceFirst() {
        try {
            //选择默认 选择列表第一项
            choicedClass = recommendSKUTypeBean.getData().get(0);
            for (RecommendSKUCourseBean.DataBean dataBean : recommendSKUCourseBean.getData()) {
                for(RecommendSKUBean.DataBean dataBean1: SKUType.get(choicedClass.sptid)){
                    if(dataBean1.spcId == dataBean.spcid){
                        choicedCourse = dataBean;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Picks the SKU of the first type whose course id equals choicedCourse. Marking by
            // sptId and spcId also marks any other entries that carry the same ids.
            List<RecommendSKUBean.DataBean> dataBeans = SKUType.get(choicedClass.sptid);
            for (RecommendSKUBean.DataBean dataBean : dataBeans) {
                //找到 课的
                if (dataBean.spcId == choicedCourse.spcid) {
                    choicedSKU = dataBean;
                    break;
                }
            }
            for (RecommendSKUTypeBean.DataBean type : recommendSKUTypeBean.getData()) {
                if(type.sptid == choicedSKU.sptId){
                    type.mystate = 1;
                }
            }
            for (RecommendSKUCourseBean.DataBean course : recommendSKUCourseBean.getData()) {
                if (course.spcid == choicedSKU.spcId) {
                    course.mystate = 1;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The "selected" prefix is drawn in an accent colour through Html.fromHtml, followed by
        // the SKU's type title and course title separated by a space.
        tv_choice_course_name.setText(Html.fromHtml("<font color='#ff7b11'>已选：</font>" + choicedSKU.sptTitle + " " + choicedSKU.spcTitle));
    }
    /**
     * Writes the hours, minutes and seconds of secMs into the three countdown views. When secMs
     * reaches 0 it is reseeded the same way as in getSKUList, so the countdown restarts instead of
     * going below zero.
     */
    private void setDjs() {
        tv_ms_hour.setText(getTimeByType(secMs,1));
        tv_ms_min.setText(getTimeByType(secMs,2));
        tv_ms_sec.setText(getTimeByType(secMs,3));
        //倒计时归零后重新计算剩余秒数
        if(secMs == 0){
            secMs = AADate.getDateBetwSecs("yyyy-MM-dd HH:mm:ss",AADate.getDateAddDayNoHMS("yyyy-MM-dd HH:mm:ss",1),AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }
    /**
     * Formats secs as HH:MM:SS and returns one part by position: type 1 for hours, 2 for minutes,
     * 3 for seconds, and an empty string for any other type. For 3725 s the string is "01:02:05",
     * which gives "01:" (the hour slice keeps its colon), "02" and "05". The fixed offsets assume
     * a two-digit hour, that is, secs below 360000.
     */
    public static String getTimeByType(long secs,int type){
        String s = "";
        s =  String.format(Locale.getDefault(),"%02d:%02d:%02d", secs / 3600, secs % 3600 / 60, secs % 60);
        if(type==1){
            return s.substring(0,3);
        }else if(type==2){
            return s.substring(3,5);
        }
        else if(type==3){
            return s.substring(6);
        }
        return "";
    }
    //牛会计
    private CommonTabLayout tab_video;
    /**
     * The catalogue views are looked up only in initNiuView, so they stay null for products
     * without an ncid.
     */
    private LinearLayout lin_kcxq_header;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private RecyclerView recyclerView_niu_course;
    /**
     * Each full catalogue load replaces this adapter. onTabSelect treats a null adapter or empty
     * data as "not loaded yet".
     */
    private NiuCourseListAdapter niuCourseListAdapter;
    /**
     * Builds the two-tab strip (details and catalogue), hides the plain details header, and gives
     * the list a layout manager that never scrolls vertically on its own. It is called from the
     * detail callback, so tab events arrive only after the views are found.
     */
    private void initNiuView(){
        tab_video = (CommonTabLayout) findViewById(R.id.tab_video);
        lin_kcxq_header = (LinearLayout) findViewById(R.id.lin_kcxq_header);
        recyclerView_niu_course = (RecyclerView) findViewById(R.id.recyclerView_niu_course);
        recyclerView_niu_course.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tab_video.setOnTabSelectListener(this);
        // Clearing first keeps exactly two tabs if initNiuView runs more than once.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("课程详情", 0, 0));
        mTabEntities.add(new TabEntity("课程目录", 0, 0));
        tab_video.setTabData(mTabEntities);
        tab_video.setVisibility(View.VISIBLE);
        lin_kcxq_header.setVisibility(View.GONE);
    }
    @Override
    public void onTabSelect(int position) {
        //展示对应pos的东西
        if(position==0){
            recyclerView_niu_course.setVisibility(View.GONE);
            tv_product_detail.setVisibility(View.VISIBLE);
        }else{
            recyclerView_niu_course.setVisibility(View.VISIBLE);
            tv_product_detail.setVisibility(View.GONE);
            if(niuCourseListAdapter == null||niuCourseListAdapter.getData()==null||niuCourseListAdapter.getData().size()==0){
                initNiuInfo();
            }
        }
    }
    @Override
    public void onTabReselect(int position) {

    }
    /**
     * niu_Course_List holds the raw chapter tree from getNiuCourseList, and res is the top-level
     * adapter list that reduceTreeList builds from it.
     */
    List<Niu_Course_List_Bean.DataBean> niu_Course_List;
    List<MultiItemEntity> res;
    /**
     * Chooses the catalogue shape from ncType. With 2, videos are listed directly: they load at
     * once under a placeholder parent of level 0 and item type 2. Any other value loads the
     * chapter tree first, and each chapter's videos load on demand. Nothing loads when ncid is not
     * positive.
     */
    private void initNiuInfo(){
        if(recommendDetailBean.getData().ncid>0){
            //如果是视频 直接展示列表
            if(recommendDetailBean.getData().ncType==2){
                selectedexam1 = new Niu_Course_Expandable(0,2);
                getNiuVideoList();
            }else{
                getNiuCourseList();
            }
        }
    }
    /**
     * Loads the chapter tree of the linked course, sending ncid as sid and dev fixed at 2, and
     * hands the tree to reduceTreeList. A non-zero Status toasts the server's ErrMsg instead.
     */
    private void getNiuCourseList() {
        loadDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NiuaccSetMealList)
                .addParams("sid", ""+recommendDetailBean.getData().ncid)
                .addParams("dev", "2")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i("CourseDetailActivity", response);
                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        Type type_maindata = new TypeToken<Niu_Course_List_Bean>() {
                        }.getType();
                        Niu_Course_List_Bean niu_Course_List_Bean = gson.fromJson(response, type_maindata);
                        if (niu_Course_List_Bean.Status == 0) {
                            //展示列表
                            niu_Course_List = niu_Course_List_Bean.Data;
                            //本地处理课程列表一波
                            reduceTreeList();
                        } else {
                            Utils.Toastshow(mContext, niu_Course_List_Bean.ErrMsg);
                        }
                    }
                });
    }
    /**
     * Loads videos for selectedexam1, which must be set first by initNiuInfo or onLevel1Event. In
     * video-only mode the ncid parameter is "0" and the result becomes the whole list. Otherwise
     * it is the selected chapter's ncid, and the result is attached under that chapter.
     */
    private void getNiuVideoList() {
        loadDialog.show();
        String ncid = "";
        if(recommendDetailBean.getData().ncType!=2){
            ncid = selectedexam1.getInfoListBean().ncid+"";
        }else{
            ncid = "0";
        }
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NiuaccVideoList)
                .addParams("sid", ""+recommendDetailBean.getData().ncid)
                .addParams("ncid", ncid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i("CourseDetailActivity", response);
                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        Type type_maindata = new TypeToken<Niu_Video_List_Bean>() {
                        }.getType();
                        Niu_Video_List_Bean niu_video_list_bean = gson.fromJson(response, type_maindata);
                        if (niu_video_list_bean.Status == 0) {
                            // An empty result only toasts; the dialog is already dismissed and the
                            // list stays as it was.
                            if(niu_video_list_bean.Data==null||niu_video_list_bean.Data.size()==0){
                                Utils.Toastshow(mContext,"暂无视频");
                                return;
                            }
                            List<Niu_Course_Expandable> expandables = new ArrayList<>();
                            // In video-only mode, each returned video becomes a level 0, type 2
                            // item marked as a first video, with its nested videos starting at
                            // level 1.
                            if(recommendDetailBean.getData().ncType==2){//如果是视频 直接展示列表
                                //得到视频显示列表
                                try {
                                    for (int i = 0; i <  niu_video_list_bean.Data.size(); i++) {
                                        Niu_Video_List_Bean.DataBean data = niu_video_list_bean.Data.get(i);
                                        Niu_Course_Expandable niu_course_list_bean = new Niu_Course_Expandable(0, 2);
                                        niu_course_list_bean.setFirstVideo(true);
                                        niu_course_list_bean.setInfoListBeanVideo(data);
                                        setChildSubItemVideo(1, data, niu_course_list_bean);
                                        expandables.add(niu_course_list_bean);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    //最终树List
                                    List<MultiItemEntity> res = new ArrayList<>();
                                    res.addAll(expandables);
                                    // A new adapter with the footer replaces any earlier one, and
                                    // the non-scrolling layout manager is set again. A second
                                    // notifyDataSetChanged runs 200 ms after the adapter is
                                    // attached.
                                    niuCourseListAdapter = new NiuCourseListAdapter(res);
                                    View footview = getLayoutInflater().inflate(R.layout.activity_niu_course_bottom_show,null);
                                    niuCourseListAdapter.addFooterView(footview);
                                    recyclerView_niu_course.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    });
                                    recyclerView_niu_course.setAdapter(niuCourseListAdapter);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            niuCourseListAdapter.notifyDataSetChanged();
                                        }
                                    }, 200);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                //得到视频显示列表
                                try {
                                    // In chapter mode, videos sit one level below the chapter and
                                    // their children two levels below; a chapter at level 1 gets
                                    // videos at level 2 and nested videos at level 3.
                                    for (int i = 0; i <  niu_video_list_bean.Data.size(); i++) {
                                        Niu_Video_List_Bean.DataBean data = niu_video_list_bean.Data.get(i);
                                        Niu_Course_Expandable niu_course_list_bean = new Niu_Course_Expandable(selectedexam1.getLevel() + 1, 2);
                                        niu_course_list_bean.setFirstVideo(true);
                                        niu_course_list_bean.setInfoListBeanVideo(data);
                                        setChildSubItemVideo(selectedexam1.getLevel() + 2, data, niu_course_list_bean);
                                        expandables.add(niu_course_list_bean);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The videos replace the chapter's sub-items. The chapter is then
                                // written back at the adapter's currentPos, and that row is
                                // expanded. niuCourseListAdapter must already exist, which
                                // reduceTreeList ensures in chapter mode.
                                selectedexam1.setSubItems(expandables);
                                niuCourseListAdapter.setData(niuCourseListAdapter.currentPos,selectedexam1);
                                niuCourseListAdapter.notifyDataSetChanged();
                                niuCourseListAdapter.expand(niuCourseListAdapter.currentPos);
                                try {
                                    // 在200毫秒之后再执行这里面的利用Handler
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            niuCourseListAdapter.notifyDataSetChanged();
                                        }
                                    }, 200);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", niu_video_list_bean.ErrMsg).show();
                        }
                    }
                });
    }
    /**
     * Turns the chapter tree into adapter items. Each top-level chapter becomes a level 0, type 1
     * item, and setChildSubItem nests its descendants starting at level 1. If building throws, no
     * new adapter is created and the previous one stays attached.
     */
    private void reduceTreeList() {
        try {
            res = new ArrayList<>();
            for (int i = 0; i < niu_Course_List.size(); i++) {
                Niu_Course_List_Bean.DataBean data = niu_Course_List.get(i);
                Niu_Course_Expandable niu_course_list_bean = new Niu_Course_Expandable(0, 1);
                niu_course_list_bean.setInfoListBean(data);
                setChildSubItem(1, data, niu_course_list_bean);
                res.add(niu_course_list_bean);
            }
            niuCourseListAdapter = new NiuCourseListAdapter(res);
            View footview = getLayoutInflater().inflate(R.layout.activity_niu_course_bottom_show,null);
            niuCourseListAdapter.addFooterView(footview);
            recyclerView_niu_course.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView_niu_course.setAdapter(niuCourseListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Depth-first copy of a chapter's children. Each child gets the given level and recurses with
     * level + 1, so a level 0 chapter has children at 1 and grandchildren at 2. A node with a null
     * or empty list gets no sub-items, which ends that branch.
     */
    private void setChildSubItem(int level, Niu_Course_List_Bean.DataBean mydata, Niu_Course_Expandable bean) {
        if (mydata.list != null && mydata.list.size() > 0) {
            List<Niu_Course_Expandable> res = new ArrayList<>();
            for (int j = 0; j < mydata.list.size(); j++) {
                Niu_Course_List_Bean.DataBean data1 = mydata.list.get(j);
                Niu_Course_Expandable niu_course_list_bean1 = new Niu_Course_Expandable(level, 1);
                niu_course_list_bean1.setInfoListBean(data1);
                //递归获取
                setChildSubItem(level + 1, data1, niu_course_list_bean1);
                //添加
                res.add(niu_course_list_bean1);
            }
            bean.setSubItems(res);
        }
    }
    /**
     * Same recursion as setChildSubItem, but for video nodes: it creates items of type 2 and
     * stores the video beans through setInfoListBeanVideo.
     */
    private void setChildSubItemVideo(int level, Niu_Video_List_Bean.DataBean mydata, Niu_Course_Expandable bean) {
        if (mydata.list != null && mydata.list.size() > 0) {
            List<Niu_Course_Expandable> res = new ArrayList<>();
            for (int j = 0; j < mydata.list.size(); j++) {
                Niu_Video_List_Bean.DataBean data1 = mydata.list.get(j);
                Niu_Course_Expandable niu_course_list_bean1 = new Niu_Course_Expandable(level, 2);
                niu_course_list_bean1.setInfoListBeanVideo(data1);
                //递归获取
                setChildSubItemVideo(level + 1, data1, niu_course_list_bean1);
                //添加
                res.add(niu_course_list_bean1);
            }
            bean.setSubItems(res);
        }
    }
    //父点用来获取视频列表
    Niu_Course_Expandable selectedexam1;
    /**
     * Receives catalogue taps that EventBus delivers on the posting thread. A video item (type 2)
     * requests its play link. Any other item becomes selectedexam1, and its videos load only while
     * this activity is on top of the task, so an instance that is not in front does not fetch.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(Niu_Course_Expandable myitem) {
        if (myitem.getItemType() == 2) {
            //获取视频地址去播放
            getNiuPlayUrl(myitem.getInfoListBeanVideo());
        } else {
            selectedexam1 = myitem;
            if(getTopApp(mContext)){
                //获取对应的视频列表 展开数据数据数据
                getNiuVideoList();
            }
        }
    }
    /**
     * Compares the class name of the top activity in the most recent task, taken from
     * getRunningTasks(1), with this class. A null or empty task list yields false. Only the class
     * is matched, so any instance of this activity on top counts.
     */
    private boolean getTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String currTopActivity = "";
        if (taskInfo != null && !taskInfo.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfo.get(0);
            currTopActivity = runningTaskInfo.topActivity.getClassName();
        }
        if (this.getClass().getName().equals(currTopActivity)) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown loop, then unregisters from EventBus to close the registration made
        // in initLayout.
        super.onDestroy();
        try {
            handlerDelay.removeCallbacks(myRunable);
        }catch (Exception e){
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Requests a play link for one video and opens it in WebNiuPlayActivity. A vid that is empty
     * or "0" means there is no video, and the method only toasts. ncid is the course's own id in
     * video-only mode and the video's otherwise, and the user's stored phone is sent as username.
     */
    private void getNiuPlayUrl(final Niu_Video_List_Bean.DataBean dataBean) {
        if (TextUtils.isEmpty(dataBean.vid) || dataBean.vid.equals("0")) {
            Utils.Toastshow(this,"暂无视频");
            return;
        }
        loadDialog.show();
        String ncid = "";
        if(recommendDetailBean.getData().ncType==2){
            ncid = recommendDetailBean.getData().ncid+"";
        }else{
            ncid = dataBean.ncid+"";
        }
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NiuaccVedioLink)
                .addParams("ncid", ncid)
                .addParams("vid", dataBean.vid)
                .addParams("username", SPUtil.getUserPhone(mContext))
                .addParams("dev", "2")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i("CourseDetailActivity", response);

                        loadDialog.dismiss();
                        Gson gson = new Gson();
                        Type type_maindata = new TypeToken<DataBean>() {
                        }.getType();
                        DataBean data = gson.fromJson(response, type_maindata);
                        // Status 0 means Data holds the play link, which is passed to the player
                        // as myurl. Any other status shows the server's ErrMsg.
                        if (data.getStatus() == 0) {
                            Intent intent = new Intent(mContext, WebNiuPlayActivity.class);
                            // The title comes from the selected chapter. When reading it throws,
                            // for example with selectedexam1 still null, the video's own title is
                            // used instead.
                            try {
                                intent.putExtra("mytitle", selectedexam1.getInfoListBean().title);
                            }catch (Exception e){
                                intent.putExtra("mytitle", dataBean.title);
                                e.printStackTrace();
                            }
                            intent.putExtra("myurl", data.getData());
                            mContext.startActivity(intent);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", data.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Gson target for the product's spConfig JSON. It is static so Gson can build it without an
     * enclosing activity, and only videoUrl is read; Gson ignores any other keys.
     */
    public static class SpConfig {
        public String videoUrl;
    }
}
