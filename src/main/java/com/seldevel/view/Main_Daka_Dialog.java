/*
 * Shows a non-cancelable dialog for the daily check-in and sharing. It fills in a daily maxim and
 * a count of check-in days from a QiandaoBean supplied beforehand. It fetches two study-rate
 * percentages, and a button posts the check-in, then updates the days, the maxim and a points
 * animation. Two share buttons build a WeChat web link from the rate text views, the exam name,
 * the days and the maxim index `rad`. The network calls share `loadDialog` and report back through
 * TokenCallback handlers. Before the dialog is created, `setQiandaoBean` must be called, and
 * `setParent` should be too.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.seldevel.R;
import com.seldevel.bean.QiandaoBean;
import com.seldevel.bean.StudyRateBean;
import com.seldevel.fragment.IndexFragment1;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Random;

import okhttp3.Call;

/**
 * 签到分享页面
 */
public class Main_Daka_Dialog extends DialogFragment {
    /**
     * Created lazily in qiandao and shown during the check-in request; the studyRate callbacks
     * also dismiss it, so it may still be null there.
     */
    private LoadDialog loadDialog;//加载框
    TextView tv_gold_show;//积分动画
    TextView tv_q_studyrate;
    TextView tv_v_studyrate;
    LinearLayout lin_v_rate;
    LinearLayout lin_wxhy;//分享微信好友
    LinearLayout lin_pyq;//分享朋友圈
    Context mContext;
    private AnimationSet set;//动画
    /**
     * Read without a null check in onCreateDialog and in both share handlers, so it must be set
     * before the dialog is built.
     */
    private QiandaoBean qiandaoBean;//签到实体类
    TextView tv_geyan;//格言
    View view_close;
    View view_line;
    /**
     * Used only after a successful check-in, to hide the parent's `view_point_daka` badge.
     */
    IndexFragment1 fragment1;
    TextView tv_daka_days;
    Button btn_lqjl;
    /**
     * Index into the maxim list chosen or recovered by initGeyan; sent as the `index` query
     * parameter of the share links.
     */
    int rad;

    /**
     * Supplies the initial check-in state (days and sign flag) that onCreateDialog renders.
     */
    public void setQiandaoBean(QiandaoBean qiandaoBean) {
        this.qiandaoBean = qiandaoBean;
    }

    /**
     * Gives the dialog the fragment whose check-in badge it hides after signing in.
     */
    public void setParent(IndexFragment1 parent) {
        this.fragment1 = parent;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.BottomDialog);
        //设置无标题
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(R.layout.main_dialog_daka);
        //点击外部不消失
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        // With both flags false, back presses and outside touches do nothing, so only the close
        // icon or a dismiss() call closes the dialog.
        mBottomSheetDialog.setCancelable(false);

        mContext = getContext();

        view_line = mBottomSheetDialog.findViewById(R.id.view_line);
        lin_v_rate = mBottomSheetDialog.findViewById(R.id.lin_v_rate);
        lin_wxhy = mBottomSheetDialog.findViewById(R.id.lin_wxhy);
        lin_pyq = mBottomSheetDialog.findViewById(R.id.lin_pyq);
        tv_q_studyrate = mBottomSheetDialog.findViewById(R.id.tv_q_studyrate);
        tv_v_studyrate = mBottomSheetDialog.findViewById(R.id.tv_v_studyrate);
        tv_gold_show = mBottomSheetDialog.findViewById(R.id.tv_gold_show);
        tv_geyan = mBottomSheetDialog.findViewById(R.id.tv_geyan);
        tv_daka_days = mBottomSheetDialog.findViewById(R.id.tv_daka_days);
        // Passing true reuses today's stored maxim if one exists, so reopening the dialog on the
        // same day shows the same text and the same `rad`.
        tv_geyan.setText("\t\t" + initGeyan(true));
        // The HTML font tag colours only the day count inside the sentence.
        tv_daka_days.setText(Html.fromHtml("已在学习助手打卡<font color='#fc7918'>" + qiandaoBean.getData().days + "</font>天"));

        // Builds `set` here because the check-in success handler plays it and does not create it
        // itself.
        initAni();

        // Asynchronous; until its response arrives, the two rate text views hold whatever the
        // layout gives them, and the share links read those texts directly.
        studyRate();
        //关闭
        mBottomSheetDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //签到领取
        btn_lqjl = mBottomSheetDialog.findViewById(R.id.btn_lqjl);
        // A sign value of 1 means today's reward was already taken, so the button starts in its
        // disabled "已领取" state.
        if (qiandaoBean.getData().sign == 1) {
            setBtnDisabled();
        }
        //签到
        btn_lqjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The application context keeps the player from holding a reference to this
                    // dialog's context while the sound plays.
                    Context context = getContext().getApplicationContext();
                    MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.my_gold);
                    if (mPlayer != null) {
                        // MediaPlayer.create returns a prepared player; stop followed by prepare
                        // returns it to the prepared state so start can play from the beginning.
                        mPlayer.stop();
                    }
                    mPlayer.prepare();
                    mPlayer.start();
                    // Releasing on completion frees the player's native resources once the sound
                    // finishes, since no field keeps the player.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the sound played, because any exception above is caught and
                // only printed.
                qiandao();
            }
        });

        // One listener serves both share buttons; onStart and onError check whether the matching
        // client app is installed before showing a generic message.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // For WeChat and QQ targets, a toast appears only when the client is missing; any
                // other platform gets a "starting" toast.
                if (share_media == SHARE_MEDIA.WEIXIN ||
                        share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    boolean installed = Utils.isWeixinAvilible(mContext);
                    if (!installed) {
                        Utils.Toastshow(mContext, "请安装微信");
                    }
                } else if (share_media == SHARE_MEDIA.QQ ||
                        share_media == SHARE_MEDIA.QZONE) {
                    boolean installed = Utils.isQQClientAvailable(mContext);
                    if (!installed) {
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
                    properties.setProperty("share_type", "考朋友");
                    // Stays empty for any platform other than the four listed, and is still
                    // reported as the channel value.
                    String channel = "";
                    if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        channel = "朋友圈";
                    } else if (share_media == SHARE_MEDIA.QZONE) {
                        channel = "QQ空间";
                    } else if (share_media == SHARE_MEDIA.WEIXIN) {
                        channel = "微信群或好友";
                    } else if (share_media == SHARE_MEDIA.QQ) {
                        channel = "QQ群或好友";
                    }
                    properties.setProperty("share_channel", channel);
                    // The statistics call sits in a try block, so a tracking failure never stops
                    // the success toast below.
                    StatService.trackCustomKVEvent(mContext, "share_all", properties);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Utils.Toastshow(mContext, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Generic failure text is shown only for platforms outside the WeChat and QQ
                // groups; for those groups a toast appears only when the client is missing.
                if (share_media == SHARE_MEDIA.WEIXIN ||
                        share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    boolean installed = Utils.isWeixinAvilible(mContext);
                    if (!installed) {
                        Utils.Toastshow(mContext, "请安装微信");
                    }
                } else if (share_media == SHARE_MEDIA.QQ ||
                        share_media == SHARE_MEDIA.QZONE) {
                    boolean installed = Utils.isQQClientAvailable(mContext);
                    if (!installed) {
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
        lin_wxhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the WeChat client first, so no share action is started when it is absent.
                boolean installed = Utils.isWeixinAvilible(getContext());
                if (!installed) {
                    Utils.Toastshow(getContext(), "请安装微信");
                } else {
                    // The query values are built from the rate views' current display text, the
                    // stored exam name, the day count from the initial bean and `rad`, all
                    // concatenated without URL encoding.
                    UMWeb web = new UMWeb("https://wap.share.example/WeChat/SharedView?tk=" + tv_q_studyrate.getText().toString() + ""
                            + "&sp=" + tv_v_studyrate.getText().toString() + "&ts=" + SPUtil.getUserExamName(getContext()) + "&tm=" + qiandaoBean.getData().days + "&index=" + rad);
                    web.setTitle("我在《学习助手》学习" + SPUtil.getUserExamName(getContext()) + "，已打卡" + qiandaoBean.getData().days + "天");
                    UMImage image = new UMImage(getContext(), R.mipmap.logo_512);
                    web.setDescription("学习助手提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
                    web.setThumb(image);
                    new ShareAction(getActivity()).withMedia(web).
                            setPlatform(SHARE_MEDIA.WEIXIN).
                            setCallback(umShareListener).share();
                }
            }
        });
        // Same link and content as the friend share above; only the target platform differs
        // (WEIXIN_CIRCLE).
        lin_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean installed = Utils.isWeixinAvilible(getContext());
                if (!installed) {
                    Utils.Toastshow(getContext(), "请安装微信");
                } else {
                    UMWeb web = new UMWeb("https://wap.share.example/WeChat/SharedView?tk=" + tv_q_studyrate.getText().toString() + ""
                            + "&sp=" + tv_v_studyrate.getText().toString() + "&ts=" + SPUtil.getUserExamName(getContext()) + "&tm=" + qiandaoBean.getData().days + "&index=" + rad);
                    web.setTitle("我在《学习助手》学习" + SPUtil.getUserExamName(getContext()) + "，已打卡" + qiandaoBean.getData().days + "天");
                    web.setDescription("学习助手提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
                    UMImage image = new UMImage(getContext(), R.mipmap.logo_512);
                    web.setThumb(image);
                    new ShareAction(getActivity()).withMedia(web).
                            setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                            setCallback(umShareListener).share();
                }
            }
        });

        Window window = mBottomSheetDialog.getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centers the dialog at full width and content height, and applies the AnimBottom window
        // animations.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.AnimBottom;
        window.setAttributes(lp);

        return mBottomSheetDialog;
    }

    //已点击状态
    private void setBtnDisabled() {
        // Switches the button to its disabled look; also called after a successful check-in so it
        // cannot be sent twice.
        btn_lqjl.setText("已领取");
        btn_lqjl.setBackgroundResource(R.drawable.indexfragment1_daka_btn_bg_disabled);
        btn_lqjl.setEnabled(false);
    }

    //初始化动画效果
    private void initAni() {
        // Reads the view's current left and top positions, taken when initAni runs during
        // onCreateDialog.
        int toX = tv_gold_show.getLeft();
        int toY = tv_gold_show.getTop();

        // X stays fixed while Y ends 100 pixels above its start, so the text floats straight up
        // over 1500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(toX, toX, toY, toY - 100);
        translateAnimation.setDuration(1500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1500);
        // Keeps the fully transparent end state after the animation finishes instead of snapping
        // back to opaque.
        alphaAnimation.setFillAfter(true);
        // false makes each child animation use its own interpolator rather than a shared one.
        set = new AnimationSet(false);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
    }

    //初始化格言
    private String initGeyan(boolean bFirst) {
        try {
            // Loads the whole asset, then splits it into entries on the '|' character.
            InputStream stream = getActivity().getAssets().open("geyan.txt");
            String data = getString(stream);
            stream.close();
            // The pipe is escaped because split takes a regex. The line breaks getString adds stay
            // inside the entries.
            String[] geyans = data.split("\\|");

            if (bFirst) {
                // The stored value is the date in yyyy-MM-dd form followed directly by the maxim
                // text.
                String spString = SPUtil.getKeyValue(getContext(), "RandomGeyan");
                // A value stored on an earlier day fails this prefix test and falls through to a
                // new random pick.
                if (!TextUtils.isEmpty(spString) && spString.startsWith(AADate.getCurrentTime("yyyy-MM-dd"))) {
                    try {
                        for (int i = 0; i < geyans.length; i++) {
                            // Recovers the index by suffix match; if no entry matches, `rad` keeps
                            // its previous value while the stored text is still returned.
                            if (spString.endsWith(geyans[i])) {
                                rad = i;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The yyyy-MM-dd prefix is always 10 characters, so substring(10) leaves just
                    // the maxim; for a stored value of a 10-character date followed by "abc", this
                    // returns "abc".
                    return spString.substring(10);
                }
            }
            Random random = new Random();
            // nextInt(length) gives 0 to length-1. split always returns at least one element, so
            // an empty file yields a single empty entry rather than an error.
            rad = random.nextInt(geyans.length);
            String newData = geyans[rad];
            // Overwrites the stored value, so a call with false (after check-in) also replaces the
            // maxim shown on later reopenings the same day.
            SPUtil.setKeyValue(getContext(), "RandomGeyan", AADate.getCurrentTime("yyyy-MM-dd") + newData);
            return newData;
        } catch (Exception e) {
            // Any failure, such as a missing asset, leaves the maxim empty rather than breaking
            // dialog creation.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the stream as UTF-8 line by line and rejoins the lines, appending "\n" after each one
     * including the last; the caller closes the stream.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // UTF-8 is always supported on Java, so this catch is not expected to run.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    //签到
    private void qiandao() {
        // Not-logged-in users get the login prompt and no request is sent.
        boolean bIsLogin = SPUtil.getIsLogin(getContext());
        if (!bIsLogin) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }
        try {
            // Created once and reused on later taps; failures while showing it are caught so the
            // request still goes out.
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(getContext());
            }
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the user id with the common header map; TokenCallback routes the reply to
        // onTokenResponse, onError or logout.
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.Signin)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    // Hides the loader and shows a timeout toast that includes the exception text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Status 0 is success; any other status shows the server's error message
                        // in a tip dialog.
                        QiandaoBean bean = new Gson().fromJson(response, new TypeToken<QiandaoBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // On success with sign 1, the day count from the new response replaces
                            // the one from the initial bean, and a fresh maxim is drawn.
                            if (bean.getData().sign == 1) {
                                setBtnDisabled();
                                Utils.Toastshow(getContext(), "领取成功");
                                tv_daka_days.setText(Html.fromHtml("已在学习助手打卡<font color='#fc7918'>" + bean.getData().days + "</font>天"));
                                tv_geyan.setText("\t\t" + initGeyan(false));
                                tv_gold_show.setText("积分+5");
                                // Starts the float-and-fade set built by initAni on the "+5"
                                // points text.
                                tv_gold_show.startAnimation(set);
                                tv_gold_show.setVisibility(View.GONE);

                                try {
                                    // fragment1 is set only through setParent; the catch stops the
                                    // success path from failing when it was never set.
                                    fragment1.view_point_daka.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Fetches two completion ratios for the user and shows them as percentages; these texts also
     * feed the share link's tk and sp values.
     */
    private void studyRate() {
        boolean bIsLogin = SPUtil.getIsLogin(getContext());
        if (!bIsLogin) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.StudyRate)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // `loadDialog` is created only in qiandao, so the dismiss is wrapped
                            // to let the handler continue when it does not exist yet.
                            loadDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        StudyRateBean bean = new Gson().fromJson(response, new TypeToken<StudyRateBean>() {
                        }.getType());
                        if (bean.getStatus() == 0) {
                            // A zero total hides the whole v-rate row and its divider, and shows
                            // "0.0%" rather than dividing by zero.
                            if (bean.getData().vCount == 0) {
                                lin_v_rate.setVisibility(View.GONE);
                                view_line.setVisibility(View.GONE);
                                tv_v_studyrate.setText("0.0%");
                            } else {
                                // Multiplying by 100.0 forces floating-point division; for
                                // example, vUser 3 and vCount 8 give 300.0 / 8 = 37.5 before
                                // formatting.
                                double v_per = (bean.getData().vUser * 100.0) / bean.getData().vCount;
                                tv_v_studyrate.setText(Utils.doubleTowBit(v_per) + "%");
                            }
                            // Unlike the v-rate row, the q-rate row stays visible when its total
                            // is zero; only the "0.0%" text is set.
                            if (bean.getData().qCount == 0) {
                                tv_q_studyrate.setText("0.0%");
                            } else {
                                double q_per = (bean.getData().qUser * 100.0) / bean.getData().qCount;
                                tv_q_studyrate.setText(Utils.doubleTowBit(q_per) + "%");
                            }
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }
}
