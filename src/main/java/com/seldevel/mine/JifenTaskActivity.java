/*
 * Shows the user's point total and a set of daily point tasks (sharing to four social platforms
 * and reviewing the app in a store), and grants points at most once per day per task. Each
 * completion is stored in preferences as a "yyyy-MM-dd" date, under the user ID plus either the
 * platform name or the appcommentshare suffix. checkNoShare compares that date with today to
 * decide whether to award points, and setShareState compares it to mark rows done. Awards go
 * through addCircleGrade, whose reply triggers getGradeNumber to refresh the total. A separate row
 * fetches a share code and opens a share panel without awarding points.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.Gold_Count;
import com.seldevel.bean.ShareCode;
import com.seldevel.exercise.Zlxz_Detail_Activity;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Properties;

import okhttp3.Call;

public class JifenTaskActivity extends BaseActivity{
    private static final String TAG = "MemberInfoActivity";
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_right;
    private TextView tv_gradenumber;
    private TextView tv_wx_circle_show;
    private TextView tv_wx_show;
    private TextView tv_qq_zone_show;
    private TextView tv_qq_show;
    private TextView tv_app_show;

    private View rel_jrq;
    private View rel_wxcircle;
    private View rel_wxgroup;
    private View rel_qq_zone;
    private View rel_qq_group;
    private View rel_appraise;


    /**
     * Captured at construction and used as the Context for preferences, dialogs, toasts and share
     * thumbnails throughout, including inside the network and share callbacks.
     */
    private Context mContext = this;
    private LoadDialog loadingDialog;
    /**
     * Request code for the store launch, letting onActivityResult tell the store's return apart
     * from results meant for the share SDK.
     */
    private final int ReqAppComment = 37;
    /**
     * Suffix added to the user ID to form the preference key that holds the date of the last
     * counted store review; both onActivityResult and setShareState build the same key.
     */
    private final String appcommentshare = "appcommentshare";
    /**
     * These constants are sent unchanged as the "source" parameter of addCircleGrade; androidTag
     * goes with the store review, and the next four go with the four single-platform shares.
     */
    public final int androidTag = 1;
    public final int wxCircleTag = 2;
    public final int wxTag = 11;
    public final int qqZone = 3;
    public final int qq = 4;
    public final int renQi = 5;
    public final int buyPro = 6;

    @Override
    public void initLayout() {
        // Registers the activity with the application object before its layout is set.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_jifen_task);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        tv_gradenumber = (TextView) findViewById(R.id.tv_gradenumber);

        tv_wx_circle_show = (TextView) findViewById(R.id.tv_wx_circle_show);
        tv_wx_show = (TextView) findViewById(R.id.tv_wx_show);
        tv_qq_zone_show = (TextView) findViewById(R.id.tv_qq_zone_show);
        tv_qq_show = (TextView) findViewById(R.id.tv_qq_show);
        tv_app_show = (TextView) findViewById(R.id.tv_app_show);

        rel_jrq = findViewById(R.id.rel_jrq);
        rel_wxcircle = findViewById(R.id.rel_wxcircle);
        rel_wxgroup = findViewById(R.id.rel_wxgroup);
        rel_qq_zone = findViewById(R.id.rel_qq_zone);
        rel_qq_group = findViewById(R.id.rel_qq_group);
        rel_appraise = findViewById(R.id.rel_appraise);

        // The dialog is shown and dismissed by getGradeNumber and getShareCode; each of their
        // callbacks dismisses it, so it closes on error, on success and on logout alike.
        loadingDialog = DialogUtil.loadDialog(mContext);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setText("明细");
    }

    @Override
    public void inEvent() {
        // Dereferences the fields assigned in initView, so it only works after initView has run;
        // otherwise each call here would throw NullPointerException.
        imageView_back.setOnClickListener(this);
        rel_jrq.setOnClickListener(this);
        rel_wxcircle.setOnClickListener(this);
        rel_wxgroup.setOnClickListener(this);
        rel_qq_zone.setOnClickListener(this);
        rel_qq_group.setOnClickListener(this);
        rel_appraise.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("积分任务");
        // setShareState only reads local preferences, so task rows are marked before the network
        // call for the point total returns.
        setShareState();
        getGradeNumber();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the total whenever the activity comes back to the front, for example after the
        // detail page, the store or a platform app, since points may have changed there.
        getGradeNumber();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                startActivity(new Intent(mContext, Zlxz_Detail_Activity.class));
                break;
            case R.id.rel_jrq:
                getShareCode();
                break;
            case R.id.rel_wxcircle:
                shareOnePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.rel_wxgroup:
                shareOnePlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rel_qq_zone:
                shareOnePlatform(SHARE_MEDIA.QZONE);
                break;
            case R.id.rel_qq_group:
                shareOnePlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.rel_appraise:
                // The market: scheme opens this package's page in whatever store app handles it;
                // when none does, the start call below throws and the catch shows a toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // The launch time is saved before starting the store so onActivityResult can
                    // measure how long the user stayed away; it is written even when the launch
                    // then fails.
                    SPUtil.setKeyValue(mContext, "rel_appraise", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                    startActivityForResult(intent, ReqAppComment);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.Toastshow(mContext, "未找到应用市场");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the store launch is timed here; every other request code is passed to the share SDK
        // in the else branch.
        if (requestCode == ReqAppComment) {
            // 停留在应用市场不足 8 秒视为未评论
            long secs = AADate.getDateBetwSecs("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), SPUtil.getKeyValue(mContext, "rel_appraise"));
            // For example, if the saved launch time is 10:00:00 and the user returns at 10:00:12,
            // secs is 12 and the review counts; returning at 10:00:05 gives 5 and only shows the
            // prompt toast.
            if (secs >= 8) {
                // Points are requested only when no review was counted today, so a second long
                // visit to the store on the same day does not award again.
                if (checkNoShare(SPUtil.getUserID(mContext) + appcommentshare)) {
                    addCircleGrade(androidTag);
                }
                // Today's date is written whether or not points were awarded, which keeps the row
                // marked done and makes checkNoShare return false for the rest of the day.
                SPUtil.setKeyValue(mContext, SPUtil.getUserID(mContext) + appcommentshare, AADate.getCurrentTime("yyyy-MM-dd"));
                getGradeNumber();
                setShareState();
            } else {
                Utils.Toastshow(mContext, "请到应用市场评论");
            }
        } else {
            // The share SDK needs these results to finish share flows that return through another
            // app's activity; without this, its listeners may never fire.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取积分
     */
    private void getGradeNumber() {

        // Fetches the user's current point total by uid and shows the server's value in
        // tv_gradenumber; called on first load, on restart, after each award and after each
        // counted task.
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserGradeNumber)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Gold_Count gold_count = gson.fromJson(response, new TypeToken<Gold_Count>() {
                        }.getType());
                        // The data field of the parsed reply is shown as-is; no number formatting
                        // or null check is done here.
                        tv_gradenumber.setText(gold_count.getData());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * 增加积分
     * source  积分来源
     */
    private void addCircleGrade(int source) {
        // Posts one award to the server, tagged with the user, exam, course and the source
        // constant; no loading dialog is shown, so it runs quietly behind the share or review
        // flow.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CircleGradeAdd)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("examid", SPUtil.getUserExamID(mContext) + "")
                .addParams("courseid", SPUtil.getUserCourseID(this) + "")
                .addParams("source", source + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        // The reply body is not inspected; any token-valid reply triggers a
                        // refresh of the total so the new points appear once the server has
                        // recorded them.
                        getGradeNumber();
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }
                });
    }

    /**
     * 获取分享码
     */
    private void getShareCode() {
        loadingDialog.show();
        // Requests a share code with shareType "1" for the user and course; the code is built into
        // the link that is shared.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.IntegralShareInfo_ShareNumber)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("shareType", "1")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        ShareCode shareCode = gson.fromJson(response, new TypeToken<ShareCode>() {
                        }.getType());
                        // A status of 0 means a share code came back; any other status shows the
                        // server's error message in a tip dialog and opens no share.
                        if (shareCode.getStatus() == 0) {
                            // The link is built from the returned share number and the user's exam
                            // ID, and the title includes the exam name, so each user shares a
                            // personal link.
                            UMWeb web = new UMWeb(Constant.getJrqUrl(shareCode.getData().getShareNum(), SPUtil.getUserExamID(mContext)));
                            web.setTitle("老铁！我要下载" + SPUtil.getUserExamName(mContext) + "备考资料，快帮帮我！");
                            web.setThumb(new UMImage(mContext, R.mipmap.logo_512));
                            web.setDescription("（点击链接）快来帮我集人气！");
                            goShare(web);
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", shareCode.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    private void goShare(UMWeb web) {
        // Opens a panel offering four platforms instead of sharing to one directly; its result
        // only logs a stats event and toasts, and awards no points.
        new ShareAction(JifenTaskActivity.this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                        // For WEIXIN or WEIXIN_CIRCLE, warns when the matching client app is
                        // missing; QQ and QZONE get the same check, and any other platform just
                        // gets a start toast.
                        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享启动中");
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        try {
                            Properties properties = new Properties();
                            properties.setProperty("share_type", "分享集人气");
                            // Stays empty for any platform outside the four handled below, and is
                            // then sent to the stats event as an empty channel.
                            String shareChannel = "";
                            if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                shareChannel = "朋友圈";
                            } else if (media == SHARE_MEDIA.QZONE) {
                                shareChannel = "QQ空间";
                            } else if (media == SHARE_MEDIA.WEIXIN) {
                                shareChannel = "微信群或好友";
                            } else if (media == SHARE_MEDIA.QQ) {
                                shareChannel = "QQ群或好友";
                            }
                            properties.setProperty("share_channel", shareChannel);
                            // The stats call sits inside the try so that a failure there is only
                            // logged and the success toast below still shows.
                            StatService.trackCustomKVEvent(mContext, "share_all", properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.Toastshow(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA snS, Throwable throwable) {
                        if (snS == SHARE_MEDIA.WEIXIN || snS == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (snS == SHARE_MEDIA.QQ || snS == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA snS) {
                        Utils.Toastshow(mContext, "分享取消");
                    }
                }).open();
    }

    /* *
     * 分享到指定平台，分享成功后按平台加积分
     * */
    private void shareOnePlatform(SHARE_MEDIA shareMedia) {
        // Shares one fixed download page with a fixed title, thumbnail and description; only the
        // title changes for WEIXIN_CIRCLE.
        UMWeb web = new UMWeb("https://www.app-vendor.example/appdown");
        web.setTitle("考试宝典");//标题
        web.setThumb(new UMImage(this, R.mipmap.logo_512));  //缩略图
        web.setDescription("考试宝典提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");//描述
        // For WEIXIN_CIRCLE the title is replaced with a longer sentence that also carries the
        // description text.
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            web.setTitle("我正在使用考试宝典,考试宝典提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
        }
        // Uses share() with a single platform, so the chosen app opens directly with no selection
        // panel; the result comes back in the listener below.
        new ShareAction(JifenTaskActivity.this)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) {
                                Utils.Toastshow(mContext, "请安装QQ");
                            }
                        } else {
                            Utils.Toastshow(mContext, "分享启动中");
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        try {
                            Properties properties = new Properties();
                            properties.setProperty("share_type", "分享集人气");
                            // 4种分享渠道
                            String shareChannel = "";
                            // The key is the user ID plus the platform name, so each platform has
                            // its own daily limit. For example, a WEIXIN share and a QQ share on
                            // the same day both award points, but a second QQ share that day does
                            // not.
                            if (checkNoShare(SPUtil.getUserID(mContext) + share_media.getName())) {
                                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                    addCircleGrade(wxCircleTag);
                                } else if (share_media == SHARE_MEDIA.QZONE) {
                                    addCircleGrade(qqZone);
                                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                    addCircleGrade(wxTag);
                                } else if (share_media == SHARE_MEDIA.QQ) {
                                    addCircleGrade(qq);
                                }
                                // Marks today's share on this platform so that checkNoShare
                                // returns false for it until the date changes, and setShareState
                                // can mark the row done at once.
                                SPUtil.setKeyValue(mContext, SPUtil.getUserID(mContext) + share_media.getName(), AADate.getCurrentTime("yyyy-MM-dd"));
                                setShareState();
                                // This refresh can run before addCircleGrade's reply arrives; the
                                // second refresh in that method's callback is what shows the
                                // awarded points.
                                getGradeNumber();
                            }

                            // Same channel labels as in goShare; the stats event is sent on every
                            // successful share, whether or not points were awarded.
                            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                shareChannel = "朋友圈";
                            } else if (share_media == SHARE_MEDIA.QZONE) {
                                shareChannel = "QQ空间";
                            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                shareChannel = "微信群或好友";
                            } else if (share_media == SHARE_MEDIA.QQ) {
                                shareChannel = "QQ群或好友";
                            }
                            properties.setProperty("share_channel", shareChannel);
                            StatService.trackCustomKVEvent(mContext, "share_all", properties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.Toastshow(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // A missing client app gets an install prompt, and other platforms get a
                        // generic failure toast. If the client is installed, a WEIXIN or QQ
                        // failure shows no message.
                        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            if (!Utils.isWeixinAvilible(mContext)) {
                                Utils.Toastshow(mContext, "请安装微信");
                            }
                        } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                            if (!Utils.isQQClientAvailable(mContext)) {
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
                })

                .share();

    }

    /**
     * 设置任务对应进度
     */
    private void setShareState() {
        // For each task, takes the number of days between today and the date stored under its key;
        // 0 means the task was done today.
        long days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), SPUtil.getKeyValue(mContext, SPUtil.getUserID(mContext) + SHARE_MEDIA.WEIXIN_CIRCLE.getName()));
        // Only writes "完成" when the task is done today and never writes the row back otherwise, so
        // the text comes from the layout until a task completes.
        if (days == 0) {
            tv_wx_circle_show.setText("完成");
        }

         days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), SPUtil.getKeyValue(mContext, SPUtil.getUserID(mContext) + SHARE_MEDIA.WEIXIN.getName()));
        if (days == 0) {
            tv_wx_show.setText("完成");
        }
         days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), SPUtil.getKeyValue(mContext, SPUtil.getUserID(mContext) + SHARE_MEDIA.QQ.getName()));
        if (days == 0) {
            tv_qq_show.setText("完成");
        }
         days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), SPUtil.getKeyValue(mContext, SPUtil.getUserID(mContext) + SHARE_MEDIA.QZONE.getName()));
        if (days == 0) {
            tv_qq_zone_show.setText("完成");
        }
         days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), SPUtil.getKeyValue(mContext, SPUtil.getUserID(mContext) + appcommentshare));
        if (days == 0) {
            tv_app_show.setText("完成");
        }
    }


    // 今天尚未完成该分享任务时返回 true
    private boolean checkNoShare(String shareName) {
        // The same per-user key scheme as the writers. For example, a stored date equal to today
        // gives days 0 and returns false, so no points are requested; a date from an earlier day
        // returns true.
        long days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), SPUtil.getKeyValue(mContext, shareName));
        return days != 0;
    }
}
