/*
 * Builds the "mine" tab: a fragment that shows the logged-in user's nickname, masked phone,
 * portrait and sex icon, and sends taps on its menu rows to other activities, a share sheet or
 * WeChat binding. Profile text comes from SPUtil preferences in lazyLoad and onResume. onResume
 * also fetches extended user info and binding status from the server, through OkHttpUtils requests
 * tagged with this fragment so onDestroy can cancel them. Binding is a chain: toBinding asks Umeng
 * for WeChat user info, authListener passes it to addWeChatInfo, that success starts
 * bindingWechat, and bindingWechat ends by calling getIsBinded. An EventBus subscription reloads
 * the portrait when a ReloadPortraitEvent is posted.
 */
package com.seldevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.tencent.stat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.seldevel.R;
import com.seldevel.bean.DataBean;
import com.seldevel.bean.DataBean_NoContent;
import com.seldevel.bean.UserExtendInfoBean;
import com.seldevel.event.ReloadPortraitEvent;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.NoteListActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.mine.CDKeyActivity;
import com.seldevel.mine.CouponListActivity;
import com.seldevel.mine.FeedbackListActivity;
import com.seldevel.mine.JifenTaskActivity;
import com.seldevel.mine.MemberInfoActivity;
import com.seldevel.mine.OpenedExamActivity_Expandable;
import com.seldevel.mine.OrderListActivity;
import com.seldevel.mine.SettingActivity;
import com.seldevel.orderpay.AddrManagerActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoCacheIndexActivity;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.seldevel.zb.LiveVideoCacheIndexActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFragment5 extends LazyFragment implements View.OnClickListener {
    /**
     * Profile views assigned in onCreateView and written later by lazyLoad, onResume and the
     * network callbacks, so those writers rely on onCreateView having already run.
     */
    private TextView textView_grade, textView_phone, textView_nickname;
    private ImageView imageView_sex;
    private TextView textView_isBinding;

    private static final String TAG = "IndexFragment5";
    private Context mContext;
    /**
     * Loading dialog shown by addWeChatInfo and dismissed only in the callbacks of addWeChatInfo
     * and bindingWechat, so it stays visible across both requests of the binding chain.
     */
    private LoadDialog pDialog;
    /**
     * Set in toBinding on each bind or unbind tap and cleared in onDestroyView; nothing else in
     * this class reads it.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while the fragment
        // has no view; onReloadPortraitEvent guards for that.
        EventBus.getDefault().register(this);
        Log.e(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_index4, null);
        // Captured once here; the binding requests and their dialogs use this context rather than
        // calling getContext() again.
        mContext = getContext();
        pDialog = DialogUtil.loadDialog(mContext);
        LinearLayout LinearLayout_collection = view.findViewById(R.id.LinearLayout_collection);
        LinearLayout LinearLayout_mistake = view.findViewById(R.id.LinearLayout_mistake);
        LinearLayout LinearLayout_history = view.findViewById(R.id.LinearLayout_history);
        LinearLayout LinearLayout_note = view.findViewById(R.id.LinearLayout_note);
        LinearLayout my_cdker = view.findViewById(R.id.my_cdker);
        LinearLayout my_order = view.findViewById(R.id.my_order);
        LinearLayout my_wallet = view.findViewById(R.id.my_wallet);
        LinearLayout my_coupon = view.findViewById(R.id.my_coupon);
        LinearLayout my_course = view.findViewById(R.id.my_course);
        LinearLayout my_notes = view.findViewById(R.id.my_notes);
        LinearLayout my_download = view.findViewById(R.id.my_download);
        LinearLayout my_download_live = view.findViewById(R.id.my_download_live);
        LinearLayout my_contact = view.findViewById(R.id.my_contact);
        LinearLayout my_share = view.findViewById(R.id.my_share);
        LinearLayout my_data = view.findViewById(R.id.my_data);
        LinearLayout my_integral = view.findViewById(R.id.my_integral);
        LinearLayout my_binding = view.findViewById(R.id.my_binding);
        LinearLayout my_addr_manager = view.findViewById(R.id.my_addr_manager);

        ImageView my_setting = view.findViewById(R.id.my_setting);
        ImageView my_feedback = view.findViewById(R.id.my_feedback);

        // Every menu row, including the two image buttons, routes to this fragment's onClick,
        // which dispatches on the view id.
        my_cdker.setOnClickListener(this);
        my_order.setOnClickListener(this);
        my_wallet.setOnClickListener(this);
        my_wallet.setOnClickListener(this);
        my_coupon.setOnClickListener(this);
        my_course.setOnClickListener(this);
        my_notes.setOnClickListener(this);
        my_download.setOnClickListener(this);
        my_download_live.setOnClickListener(this);
        my_share.setOnClickListener(this);
        my_contact.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        my_feedback.setOnClickListener(this);
        my_data.setOnClickListener(this);
        my_integral.setOnClickListener(this);
        my_binding.setOnClickListener(this);

        LinearLayout_collection.setOnClickListener(this);
        LinearLayout_mistake.setOnClickListener(this);
        LinearLayout_history.setOnClickListener(this);
        LinearLayout_note.setOnClickListener(this);

        my_addr_manager.setOnClickListener(this);

        textView_grade = view.findViewById(R.id.textView_grade);
        textView_phone = view.findViewById(R.id.textView_phone);
        textView_nickname = view.findViewById(R.id.textView_nickname);
        // The nickname is clickable as well; onClick sends it to the same member-info screen as
        // the portrait, whose listener is attached in lazyLoad.
        textView_nickname.setOnClickListener(this);
        imageView_sex = view.findViewById(R.id.imageView_sex);
        textView_isBinding = view.findViewById(R.id.textview_isBinding);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");
    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
        View view = getView();
        if (view != null) {
            if (SPUtil.getIsLogin(getContext())) {
                textView_nickname.setText(SPUtil.getUserNickname(getContext()));
                // StringUtil.hidePhone masks the stored number before it is formatted into the
                // R.string.mine_phone template.
                textView_phone.setText(getString(R.string.mine_phone, StringUtil.hidePhone(SPUtil.getUserPhone(getContext()))));
            } else {
                textView_nickname.setText("请登录");
                textView_phone.setText("立即登录，解锁更多实用功能！");
            }
            SPUtil.setHasNewVersion(getContext(), false);
            GlideImageLoader.create(view.findViewById(R.id.imageView_portrait))
                    .loadCircleImage(SPUtil.getUserPortrait(getContext()), R.drawable.user_portrait);
            // The portrait click listener is attached here rather than in onCreateView, so the
            // portrait becomes clickable only after the first lazy load.
            view.findViewById(R.id.imageView_portrait).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // Login gate for every item, including share and contact: without a login only a login tip
        // is shown and no case below runs.
        if (!SPUtil.getIsLogin(getContext())) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }
        // Shared intent for the cases that set a class and a title extra; the other cases build
        // their own intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.LinearLayout_mistake:
                intent.setClass(getContext(), MistakeListActivity.class);
                intent.putExtra("title", getString(R.string.wrong_question));
                startActivity(intent);
                break;
            case R.id.LinearLayout_history:
                intent.setClass(getContext(), HistoryListActivity.class);
                intent.putExtra("title", getString(R.string.history));
                startActivity(intent);
                break;
            case R.id.LinearLayout_collection:
                intent.setClass(getContext(), CollectionListActivity.class);
                intent.putExtra("title", getString(R.string.collection));
                startActivity(intent);
                break;
            case R.id.LinearLayout_note:
                intent.setClass(getContext(), NoteListActivity.class);
                intent.putExtra("title", getString(R.string.note));
                startActivity(intent);
                break;
            case R.id.my_cdker:
                startActivity(new Intent(getContext(), CDKeyActivity.class));
                break;
            case R.id.my_contact:
                // The chat link is attempted only when a QQ client is installed; otherwise the
                // user is asked to install one.
                if (Utils.isQQClientAvailable(getContext())) {
                    String qq = SPUtil.getQQNumber(getContext()).trim();
                    // The preference-stored QQ number is trimmed so stray whitespace does not end
                    // up inside the uin parameter of the link.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    Utils.Toastshow(getContext(), "请安装QQ");
                }
                break;
            case R.id.my_feedback:
                startActivity(new Intent(getContext(), FeedbackListActivity.class));
                break;
            // The wallet row only shows a coming-soon toast, the same message as the default
            // branch.
            case R.id.my_wallet:
                Utils.Toastshow(getContext(), "敬请期待！");
                break;
            case R.id.my_order:
                startActivity(new Intent(getContext(), OrderListActivity.class));
                break;
            case R.id.my_coupon:
                startActivity(new Intent(getContext(), CouponListActivity.class));
                break;
            case R.id.my_course:
                startActivity(new Intent(getContext(), OpenedExamActivity_Expandable.class));
                break;
            // Leads to the same note list with the same title as the LinearLayout_note row.
            case R.id.my_notes:
                intent.setClass(getContext(), NoteListActivity.class);
                intent.putExtra("title", getString(R.string.note));
                startActivity(intent);
                break;
            case R.id.my_download:
                startActivity(new Intent(getContext(), VideoCacheIndexActivity.class));
                break;
            case R.id.my_download_live:
                startActivity(new Intent(getContext(), LiveVideoCacheIndexActivity.class));
                break;
            case R.id.my_share:
                shareApp();
                break;
            case R.id.my_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.my_data:
                intent = new Intent(getContext(), Zlxz_Activity.class);
                intent.putExtra("showmine", true);
                startActivity(intent);
                break;
            // Nickname and portrait share one destination.
            case R.id.textView_nickname:
            case R.id.imageView_portrait:
                startActivity(new Intent(getContext(), MemberInfoActivity.class));
                break;
            case R.id.my_integral:
                startActivity(new Intent(getContext(), JifenTaskActivity.class));
                break;
            case R.id.my_binding:
                toBinding();
                break;
            case R.id.my_addr_manager:
                Intent intent1 = new Intent(mContext, AddrManagerActivity.class);
                intent1.putExtra("nochoice", true);
                startActivity(intent1);
                break;
            // Catches ids that have a listener but no case above.
            default:
                Utils.Toastshow(getContext(), "敬请期待！");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Re-reads the nickname on every resume, so the label matches the current preference value
        // after returning from other screens.
        if (SPUtil.getIsLogin(getContext())) {
            textView_nickname.setText(SPUtil.getUserNickname(getContext()));
        } else {
            textView_nickname.setText("请登录");
        }

        // Both requests update the UI asynchronously: getUserInfo sets the sex icon and
        // getIsBinded sets the binding label and stored flag.
        if (SPUtil.getIsLogin(getContext())) {
            getUserInfo();
            getIsBinded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
        // Only the reference is dropped here; toBinding obtains the instance again whenever it is
        // needed.
        mShareAPI = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Cancels every request this fragment started with tag(this), including the binding and
        // status requests.
        OkHttpUtils.getInstance().cancelTag(this);
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
    }

    /**
     * Builds a web link card (title, thumbnail, description) and opens Umeng's share board limited
     * to four targets: WeChat moments, WeChat, QZone and QQ. The board callback replaces the
     * default share: for each tapped target it starts a new ShareAction with the same web object
     * and listener. Choosing moments overwrites the card title with a longer sentence. Because web
     * is created fresh on each call, that longer title lasts only for this share session, but it
     * also carries over to any later pick made from the same board.
     */
    private void shareApp() {
        UMShareListener umShareListener = new UMShareListener() {
            // For the WeChat and QQ families a toast appears only when the matching client is
            // missing; any other platform gets a generic starting toast.
            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!Utils.isWeixinAvilible(getContext())) {
                        Utils.Toastshow(getContext(), "请安装微信");
                    }
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    if (!Utils.isQQClientAvailable(getContext())) {
                        Utils.Toastshow(getContext(), "请安装QQ");
                    }
                } else {
                    Utils.Toastshow(getContext(), "分享启动中");
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Reports a custom key-value event to the Tencent stats service: a fixed share
                // type, plus a channel label chosen per platform. A platform outside the four
                // gives an empty channel. Any exception is printed, and the success toast below
                // still shows.
                try {
                    Properties properties = new Properties();
                    properties.setProperty("share_type", "我的页面分享App");
                    String way = "";
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        way = "朋友圈";
                    } else if (platform == SHARE_MEDIA.QZONE) {
                        way = "QQ空间";
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        way = "微信群或好友";
                    } else if (platform == SHARE_MEDIA.QQ) {
                        way = "QQ群或好友";
                    }
                    properties.setProperty("share_channel", way);
                    StatService.trackCustomKVEvent(getContext(), "share_all", properties); // 函数+添加属性字符串的名字和内容。属性的内容必须是字符串
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.Toastshow(getContext(), "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable error) {
                // Mirrors onStart. For WeChat or QQ targets only a missing-client message is
                // shown, so an error with the client installed shows nothing. The generic failure
                // toast appears only for other platforms.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!Utils.isWeixinAvilible(getContext())) {
                        Utils.Toastshow(getContext(), "请安装微信");
                    }
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    if (!Utils.isQQClientAvailable(getContext())) {
                        Utils.Toastshow(getContext(), "请安装QQ");
                    }
                } else {
                    Utils.Toastshow(getContext(), "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Utils.Toastshow(getContext(), "分享取消");
            }
        };
        UMWeb web = new UMWeb("https://download.example/appdown");
        web.setTitle("示例学堂");
        web.setThumb(new UMImage(getContext(), R.mipmap.logo_512));
        web.setDescription("示例学堂提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");


        ShareAction shareAction = new ShareAction(getActivity());
        // This callback performs the real share, so the board's own withMedia and setCallback
        // below act only as the board setup.
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                // Both branches share identically; the moments branch differs only by first
                // replacing the title on the shared web object.
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    web.setTitle("我正在使用示例学堂,示例学堂提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(umShareListener).share();
                } else {
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(umShareListener).share();
                }
            }
        });
        // The display list fixes the board to these four targets, which matches the branches
        // handled in the listener callbacks above.
        shareAction.withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Asks the server whether the current uid has WeChat bound. The answer counts as bound only
     * when status is 0 and errMsg is empty. The result goes to the label and to SPUtil's binding
     * flag, which toBinding reads to choose between binding and unbinding. Errors and logout are
     * ignored, leaving the previous label and flag.
     */
    private void getIsBinded() {
        OkHttpUtils.get().tag(this).headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.IsBinded)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void logout() {
                    }

                    @Override
                    public void onTokenResponse(String resp, int id) {
                        try {
                            Log.i(TAG, resp);
                            DataBean_NoContent dataBean_noContent = new Gson().fromJson(resp, new TypeToken<DataBean_NoContent>() {
                            }.getType());
                            // If errMsg comes back null, equals throws; the catch below then
                            // leaves both the label and the stored flag as they were.
                            if (dataBean_noContent.getStatus() == 0 && dataBean_noContent.getErrMsg().equals("")) {
                                textView_isBinding.setText("已绑定");
                                SPUtil.setIsBinding(mContext, true);
                            } else {
                                textView_isBinding.setText("未绑定");
                                SPUtil.setIsBinding(mContext, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches extended profile data for the current uid. On status 0 it stores the data
     * statically, copies sex, name, province, city and address into preferences, and sets the sex
     * icon. A non-zero status, a network error or a parse failure leaves everything untouched.
     */
    private void getUserInfo() {
        OkHttpUtils.get().tag(this).headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.UserExtend)
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String resp, int id) {
                        try {
                            Log.i(TAG, resp);
                            UserExtendInfoBean userExtendInfo = new Gson().fromJson(resp, new TypeToken<UserExtendInfoBean>() {
                            }.getType());
                            if (userExtendInfo.getStatus() == 0) {
                                // Stored in a static field of Constant, so the data outlives this
                                // fragment and stays readable from other classes.
                                Constant.userExtendData = userExtendInfo.getData();
                                SPUtil.setSexType(getContext(), userExtendInfo.getData().getSexType());
                                SPUtil.setAddressee(getContext(), userExtendInfo.getData().getName());
                                SPUtil.setProvince(getContext(), userExtendInfo.getData().getProvince());
                                SPUtil.setCity(getContext(), userExtendInfo.getData().getCity());
                                SPUtil.setAddress(getContext(), userExtendInfo.getData().getAddress());
                                // Only sexType 0 selects the male icon; every other value,
                                // including unexpected ones, selects the female icon.
                                if (userExtendInfo.getData().getSexType() == 0) {
                                    imageView_sex.setImageDrawable(getResources().getDrawable(R.drawable.male));
                                } else {
                                    imageView_sex.setImageDrawable(getResources().getDrawable(R.drawable.female));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * POSTING mode runs this handler on whichever thread posted the event. The handler returns
     * early when the fragment is detached or has no view, then reloads the portrait from the
     * stored path.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReloadPortraitEvent(ReloadPortraitEvent event) {
        if (getContext() == null) return;
        View view = getView();
        if (view != null) {
            GlideImageLoader.create(view.findViewById(R.id.imageView_portrait))
                    .loadCircleImage(SPUtil.getUserPortrait(getContext()), R.drawable.user_portrait);
        }
    }

    /**
     * Only onComplete acts: it forwards the WeChat user map to addWeChatInfo. On error or cancel
     * nothing happens, and no loading dialog is open at that point because addWeChatInfo is what
     * shows it.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.e("微信", data.keySet().toString());
            addWeChatInfo(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Branches on the binding flag last written by getIsBinded. When not bound, it requests WeChat
     * user info through Umeng and the result arrives in authListener. When bound, it shows a
     * warning dialog: cancel only dismisses it, while confirm dismisses it and then calls
     * unbindingWechat.
     */
    public void toBinding() {
        mShareAPI = UMShareAPI.get(mContext);
        if (!SPUtil.getIsBinding(mContext)) {
            mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        } else {
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "解绑后将无法使用微信登录", "取消", "确认解绑", new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                }
            }, new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    unbindingWechat();
                }
            }).show();
        }
    }

    /**
     * First step of binding: uploads the WeChat profile fields from the auth map. Only iconurl is
     * defaulted to empty when absent. The sig is the MD5 of the app id, openid, unionid and a
     * fixed salt joined as one string, so a missing openid or unionid is concatenated as "null".
     * Any token response, whatever its status, moves on to bindingWechat with the loading dialog
     * still open. Error and logout dismiss the dialog.
     */
    public void addWeChatInfo(final Map<String, String> data) {
        pDialog.show();
        OkHttpUtils.post().tag(this).headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddWeChatInfo)
                .addParams("nickname", data.get("name"))
                .addParams("sex", data.get("gender"))
                .addParams("province", data.get("province"))
                .addParams("city", data.get("city"))
                .addParams("country", data.get("country"))
                .addParams("headimgurl", data.get("iconurl") == null ? "" : data.get("iconurl"))
                .addParams("privilege", "")
                .addParams("openid", data.get("openid"))
                .addParams("appid", Constant.WxAppID)
                .addParams("unionid", data.get("unionid"))
                .addParams("sig",
                        Md5Util.encode
                                ("" + Constant.WxAppID +
                                        data.get("openid") +
                                        data.get("unionid") +
                                        "YOUR_SIGN_SALT"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        //绑定
                        bindingWechat(data);
                    }
                });
    }

    /**
     * Second step: links openid and unionid to the current uid. Its sig adds the uid between
     * unionid and the salt, in the same order as the parameters. Every outcome dismisses the
     * loading dialog opened in addWeChatInfo. On status 0 a success dialog is shown and
     * getIsBinded refreshes the label and flag; otherwise the server's errMsg is shown in a tip
     * dialog.
     */
    public void bindingWechat(final Map<String, String> data) {
        OkHttpUtils.post().tag(this).headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AddWeChatBinding)
                .addParams("openid", data.get("openid"))
                .addParams("appid", Constant.WxAppID)
                .addParams("unionid", data.get("unionid"))
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("sig",
                        Md5Util.encode
                                ("" + Constant.WxAppID +
                                        data.get("openid") +
                                        data.get("unionid") +
                                        SPUtil.getUserID(mContext) +
                                        "YOUR_SIGN_SALT"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        pDialog.dismiss();
                        DataBean_NoContent dataBean_noContent = new Gson().fromJson(response, new TypeToken<DataBean_NoContent>() {
                        }.getType());
                        // Refreshing through getIsBinded, rather than setting the flag directly,
                        // keeps the label and the stored flag tied to the server's answer.
                        if (dataBean_noContent.getStatus() == 0) {
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜你绑定成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                            getIsBinded();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dataBean_noContent.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Removes the WeChat binding for the current uid. It sends only the uid, with no signature and
     * no loading dialog. On status 0 it shows a notice and refreshes through getIsBinded;
     * otherwise it shows the server's errMsg. Logout sends the user to the login screen.
     */
    public void unbindingWechat() {
        OkHttpUtils.post().tag(this).headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Relieve)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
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
                        // Parses into DataBean rather than the DataBean_NoContent used by the
                        // other status checks; only status and errMsg are read.
                        DataBean dataBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (dataBean.getStatus() == 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", "已解除微信绑定", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                            getIsBinded();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dataBean.getErrMsg()).show();
                        }
                    }
                });
    }

}
