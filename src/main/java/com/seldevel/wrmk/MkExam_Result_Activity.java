/*
 * Shows a user's mock-exam score rows for one exam, with an ad carousel in the list header, and
 * lets the user share a score or open answer analysis. initData builds the RecyclerView adapter
 * around the inflated header, then sends two independent GET requests: getMkList fills the adapter
 * with score rows, and getAdList fills the header's UltraViewPager and may pop forced ad dialogs.
 * shareApp and jumpQbjx both pick a row by matching the intent's emkiId extra against each row's
 * emkiid, starting from the first row when that extra is 0. showAdsDialog and jumpQbjx gate on the
 * same release time: 10:00 on the day after the stored exam start time.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.tmall.ultraviewpager.UltraViewPager;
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
import com.seldevel.adapter.ADPagerAdapter;
import com.seldevel.adapter.MkExam_Result_Adapter;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.MkdsExerciseBundle_Bean;
import com.seldevel.bean.Mkds_Score_List_Bean;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoListActivity;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.WrmkResultAdsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

public class MkExam_Result_Activity extends BaseActivity {
    private Context mContext = this;

    private UltraViewPager ad_viewpager;

    private LoadDialog loadDialog;
    RecyclerView rec_exam;
    MkExam_Result_Adapter adapter;

    View headerView;

    TextView textView_right;

    TextView textView_title;

    /**
     * Row chosen for analysis. showAdsDialog sets it before opening its dialog, and jumpQbjx
     * resolves it if still null. goVideo reads its course id, so it must be set before goVideo
     * runs.
     */
    Mkds_Score_List_Bean.DataBean currentItem;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mkexam_result);
    }

    @Override
    public void initView() {
        rec_exam = findViewById(R.id.rec_exam);
        textView_right = findViewById(R.id.textView_right);
        // Inflated with a null parent, so it is not attached here. initData adds it to the adapter
        // as the list header, which is where ad_viewpager lives.
        headerView = LayoutInflater.from(this).inflate(R.layout.indexfragment2_header, null);
        ad_viewpager = headerView.findViewById(R.id.ad_viewpager_frag2);
        textView_right.setVisibility(View.VISIBLE);
        textView_right.setText("分享");

        textView_title = findViewById(R.id.textView_title);
        textView_title.setText("答题成绩");

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void inEvent() {
        textView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
    }

    @Override
    public void initData() {
        // getMkList shows loadDialog, so this must be assigned before that call. Every callback in
        // getMkList dismisses it again.
        loadDialog = DialogUtil.loadDialog(mContext);
        rec_exam.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty list, and rows arrive only through setNewData in
        // getMkList. The header must be added before setAdapter so it shows while the list is
        // still empty.
        adapter = new MkExam_Result_Adapter(R.layout.activity_mkexam_result_item, new ArrayList<>(), this);
        adapter.setMytitle(getIntent().getStringExtra("mytitle"));
        adapter.addHeaderView(headerView);
        rec_exam.setAdapter(adapter);

        getMkList();
        getAdList();


    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

        }
    }

    private void getMkList() {
        loadDialog.show();
        // Sends the stored user id and the intent's emkid extra as strings, with emkid defaulting
        // to 0 when the extra is absent.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.GetUserScore)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("emkid", getIntent().getIntExtra("emkid", 0) + "")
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
                        loadDialog.dismiss();
                        Mkds_Score_List_Bean bean = new Gson().fromJson(response, Mkds_Score_List_Bean.class);
                        // Replaces all adapter rows with the parsed Data list, so each call
                        // overwrites rather than appends.
                        adapter.setNewData(bean.Data);
                    }
                });
    }

    /**
     * 分享
     */
    String shareScore = "";
    /**
     * Both values start empty and keep their previous content when no row matches, because the
     * lookup in shareApp swallows its exceptions. They go straight into the share description and
     * the moments title.
     */
    String shareCourseName = "";

    /**
     * Resolves the score and course title to share, then opens a share board with four targets.
     * Each pick starts a new ShareAction with the same web page and listener.
     */
    private void shareApp() {
        try {
            int emkiId = getIntent().getIntExtra("emkiId", 0);
            // An emkiId of 0 means the first row. The loop below can still override that if a row
            // has emkiid 0. With emkiId 42 and rows whose emkiid are 7 and 42, the second row's
            // score is shared.
            if (emkiId == 0) {
                shareScore = adapter.getData().get(0).score;
                shareCourseName = adapter.getData().get(0).courserTitle;
            }

            for (Mkds_Score_List_Bean.DataBean dataBean : adapter.getData()) {
                if (emkiId == dataBean.emkiid) {
                    shareScore = dataBean.score;
                    shareCourseName = dataBean.courserTitle;
                    break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        final UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // For the WEIXIN and QQ families this only warns when the client app is missing.
                // Any other platform gets a "starting share" toast instead.
                if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信分享

                    if (!Utils.isWeixinAvilible(MkExam_Result_Activity.this)) {
                        Utils.Toastshow(MkExam_Result_Activity.this, "请安装微信");
                    }
                } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {//QQ分享

                    if (!Utils.isQQClientAvailable(MkExam_Result_Activity.this)) {
                        Utils.Toastshow(MkExam_Result_Activity.this, "请安装QQ");
                    }
                } else {
                    Utils.Toastshow(MkExam_Result_Activity.this, "分享启动中");
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                try {

                    // Records a custom key-value event through Tencent's StatService. share_type
                    // is fixed, and share_channel maps from the platform. Any platform outside the
                    // four listed gives an empty channel.
                    Properties p = new Properties();
                    p.setProperty("share_type", "我的页面分享App");
                    String from = "";
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        from = "朋友圈";
                    } else if (platform == SHARE_MEDIA.QZONE) {
                        from = "QQ空间";
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        from = "微信群或好友";
                    } else if (platform == SHARE_MEDIA.QQ) {
                        from = "QQ群或好友";
                    }
                    p.setProperty("share_channel", from);
                    StatService.trackCustomKVEvent(MkExam_Result_Activity.this, "share_all", p);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.Toastshow(MkExam_Result_Activity.this, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Mirrors onStart. For the WEIXIN and QQ families it only toasts when the client
                // is missing, so an error with the client installed shows nothing. Other platforms
                // show a failure toast.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信分享

                    if (!Utils.isWeixinAvilible(MkExam_Result_Activity.this)) {
                        Utils.Toastshow(MkExam_Result_Activity.this, "请安装微信");
                    }
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {//QQ分享

                    if (!Utils.isQQClientAvailable(MkExam_Result_Activity.this)) {
                        Utils.Toastshow(MkExam_Result_Activity.this, "请安装QQ");
                    }
                } else {
                    Utils.Toastshow(MkExam_Result_Activity.this, "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Utils.Toastshow(MkExam_Result_Activity.this, "分享取消");
            }
        };
        final UMWeb web = new UMWeb("https://www.app-download.example/appdown");
        web.setTitle("示例学堂");//标题
        web.setThumb(new UMImage(this, R.mipmap.logo_512));  //缩略图
        // The description is built once, from the values resolved above, at the moment the board
        // opens.
        web.setDescription("我参加示例学堂万人模考,《"+shareCourseName+"》考试获得了"+shareScore+"分，敢不敢来挑战");//描述

        new ShareAction(this)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Only the moments target gets its title rewritten to include the course
                        // name. The title is set on the shared web object before sharing; the
                        // other targets keep the plain title.
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            web.setTitle("我参加示例学堂" + shareCourseName + "万人模考,《"+shareCourseName+"》考试获得了"+shareScore+"分，敢不敢来挑战");
                            new ShareAction(MkExam_Result_Activity.this)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .share();
                        } else {
                            new ShareAction(MkExam_Result_Activity.this)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .share();
                        }

                    }
                })
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * 获取轮播广告
     */
    private final int PLACE = 7;
    /**
     * Sent with PLACE as the place and system query parameters of the ad request.
     */
    private final int SYSTEM = 2;
    /**
     * Replaced wholesale by getAdList. initAdPager and initImageSize receive it as a parameter
     * rather than reading the field.
     */
    private List<AdListBean.DataBean> adList = new ArrayList<>();
    /**
     * Width divided by height for the carousel. The default applies until the first ad image has
     * loaded; for example, a 1080×400 image gives 2.7.
     */
    private float myratio = 2.7f;

    public void getAdList() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.AdListInfo)
                .addParams("place", PLACE + "")
                .addParams("system", SYSTEM + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(MkExam_Result_Activity.this, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        AdListBean adListBean = (new Gson()).fromJson(response, new TypeToken<AdListBean>() {
                        }.getType());
                        // Status 0 means success. Any other status shows the server's ErrMsg in a
                        // tip dialog and leaves the carousel untouched.
                        if (adListBean.getStatus() == 0) {
                            adList = adListBean.getData();
                            if (adList == null) adList = new ArrayList<>();
                            Iterator<AdListBean.DataBean> iterator = adList.iterator();
                            while (iterator.hasNext()) {
                                AdListBean.DataBean bean = iterator.next();
                                // Every ad flagged compelShow 1 gets its own AdTipDialog, with the
                                // bean passed as a Serializable argument. adDialog keeps only the
                                // last one created. Show failures are caught so the loop
                                // continues.
                                if (bean.getCompelShow() == 1) {
                                    adDialog = new AdTipDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", bean);
                                    adDialog.setArguments(bundle);
                                    try {
                                        adDialog.show(getSupportFragmentManager(), "ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Ads with id 1 are dropped only while more than one ad remains,
                                // and the size is re-checked on every step. So [id 1, id 5]
                                // becomes [id 5], and [id 5, id 1] also becomes [id 5], but a lone
                                // id 1 ad is kept.
                                if (adList.size() > 1)
                                    if (bean.getId() == 1) {
                                        iterator.remove();
                                    }
                            }
                            try {
                                // An empty list hides the carousel. Otherwise the pager is built
                                // twice: once now with the current ratio, and again from
                                // initImageSize once the first image's real size is known.
                                if (adList == null || adList.size() == 0) {
                                    ad_viewpager.setVisibility(View.GONE);
                                } else {
                                    ad_viewpager.setVisibility(View.VISIBLE);
                                    initAdPager(adList);
                                    initImageSize(adList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            DialogUtil.tipDialog(MkExam_Result_Activity.this, "温馨提示", adListBean.getErrMsg()).show();
                        }
                    }
                });
    }



    /**
     * Loads the first ad's image through Glide as a bitmap to measure it. It then sets myratio and
     * rebuilds the pager with a fresh adapter so the new ratio takes effect. The caller guarantees
     * the list is not empty.
     */
    private void initImageSize(final List<AdListBean.DataBean> adList) {
        Glide.with(this)
                .asBitmap()
                .load(adList.get(0).getImgUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        myratio = width / height;
                        initAdPager(adList);
                    }
                });
    }

    /**
     * Each call creates a new ADPagerAdapter and reapplies the ratio. The indicator dots, infinite
     * looping and a 4000 ms auto-scroll are set up only for more than one ad. A single ad gets no
     * loop.
     */
    private void initAdPager(List<AdListBean.DataBean> adList) {
        ADPagerAdapter pagerAdapter = new ADPagerAdapter(adList);
        ad_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ad_viewpager.setAdapter(pagerAdapter);
        ad_viewpager.setRatio(myratio);
        if (adList.size() > 1) {
            try {
                ad_viewpager.initIndicator();
                ad_viewpager.getIndicator()
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.grey))
                        .setNormalColor(getResources().getColor(R.color.line_color))
                        .setMargin(0, 0, 0, Utils.dip2px(mContext, 5))
                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

                ad_viewpager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ad_viewpager.getIndicator().build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ad_viewpager.setInfiniteLoop(true);
            ad_viewpager.setAutoScroll(4000);
        } else {
            ad_viewpager.setInfiniteLoop(false);
        }


    }

    /**
     * Computes the release time as the stored exam start time moved to the next day at 10:00:00.
     * For example, a start at 20:30 on one day gives 10:00 the following morning.
     */
    public void showAdsDialog(Mkds_Score_List_Bean.DataBean item) {

        String normalTime = SPUtil.getWrmk_stime(mContext);//yyyy-MM-dd HH:mm:ss
        Date date = AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", normalTime);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(date);
        calendarNow.add(Calendar.DAY_OF_MONTH, 1);
        calendarNow.set(Calendar.HOUR_OF_DAY, 10);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);
        Date dateNow = new Date();
        // After release time, this remembers the row and opens the result-ads dialog, setting this
        // activity as its parent after show. Before release, it shows the formatted release time
        // instead.
        if (dateNow.after(calendarNow.getTime())) {//超过明天早晨10点
            currentItem = item;
            WrmkResultAdsDialog wrmkResultAdsDialog = new WrmkResultAdsDialog();
            wrmkResultAdsDialog.show(getSupportFragmentManager(), "WrmkResultAdsDialog");
            wrmkResultAdsDialog.setParent(this);
        } else {
            DialogUtil.tipDialog(mContext, "温馨提示", "答案公布时间：\n" + AADate.getStrFroDate("yyyy年MM月dd日 HH:mm", calendarNow.getTimeInMillis()) + "\n请在答案公布后查看解析").show();
        }

    }

    private AdTipDialog adDialog;

    /**
     * Opens the video list with fixed vtid, title and hindimg extras, plus the course id of
     * currentItem. It therefore depends on currentItem having been set first.
     */
    public void goVideo() {
        Intent intent = new Intent(this, VideoListActivity.class);
        intent.putExtra("vtid", 11);
        intent.putExtra("title", "名师模考解析");
        intent.putExtra("hindimg", true);

        intent.putExtra("currentCourseId", currentItem.courserId);
        startActivity(intent);
    }

    public void jumpQbjx() {
        // If no row was chosen yet, this resolves one the same way as shareApp: the first row when
        // emkiId is 0, then any row whose emkiid matches. Unlike shareApp, this lookup has no try
        // block around it.
        if (currentItem == null) {
            int emkiId = getIntent().getIntExtra("emkiId", 0);
            if (emkiId == 0) {
                currentItem = adapter.getData().get(0);
            }

            for (Mkds_Score_List_Bean.DataBean dataBean : adapter.getData()) {
                if (emkiId == dataBean.emkiid) {
                    currentItem = dataBean;
                    break;
                }
            }
        }


        // Applies the same release-time rule as showAdsDialog, so analysis opens only after 10:00
        // on the day after the start time.
        String normalTime = SPUtil.getWrmk_stime(mContext);//yyyy-MM-dd HH:mm:ss
        Date date = AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", normalTime);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(date);
        calendarNow.add(Calendar.DAY_OF_MONTH, 1);
        calendarNow.set(Calendar.HOUR_OF_DAY, 10);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);
        Date dateNow = new Date();
        if (dateNow.after(calendarNow.getTime())) {//超过明天早晨10点

            // Opens the exercise screen in exam mode with answers and analysis shown. The row's
            // five ids are serialized into a JSON bundle, and the title comes from the intent's
            // mytitle extra.
            Intent intent = new Intent(mContext, ExerciseActivity_Wrmk.class);
            intent.putExtra("examMode", ExerciseActivity_Wrmk.Mode_Exam); //考试模式
            intent.putExtra("isShow", true);
            intent.putExtra("showAnalysis", true);
            MkdsExerciseBundle_Bean bundle_bean = new MkdsExerciseBundle_Bean();
            bundle_bean.emkiId = currentItem.emkiid;//模拟考试明细ID
            bundle_bean.courserId = currentItem.courserId;//课程id
            bundle_bean.sid = currentItem.sid;//科目id
            bundle_bean.emkid = currentItem.emkid;//模拟考试ID
            bundle_bean.eid = currentItem.eid;//考试id
            String json = new Gson().toJson(bundle_bean);
            intent.putExtra("MkdsExerciseBundle_Bean", json);
            intent.putExtra("title", getIntent().getStringExtra("mytitle"));
            intent.putExtra("mode", ExamModeEnum.EXAM);
            mContext.startActivity(intent);


        } else {
            DialogUtil.tipDialog(mContext, "温馨提示", "答案公布时间：\n" + AADate.getStrFroDate("yyyy年MM月dd日 HH:mm", calendarNow.getTimeInMillis()) + "\n请在答案公布后查看解析").show();
        }


    }
}
