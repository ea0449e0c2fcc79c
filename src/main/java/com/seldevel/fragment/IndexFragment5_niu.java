/*
 * Builds the user's own page. onCreateView inflates the layout, keeps the profile views in fields
 * and sends every entry row's click to onClick, which checks the stored login flag and then opens
 * the matching screen. lazyLoad and onResume fill the header from SPUtil preferences. onResume
 * also asks the server for the extended profile and the WeChat-binding state, using OkHttpUtils
 * requests tagged with this fragment so that onDestroy can cancel them. Binding runs toBinding,
 * then Umeng's WeChat authorization, then addWeChatInfo, bindingWechat and getIsBinded. Unbinding
 * goes from a confirm dialog to unbindingWechat and then getIsBinded.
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

/**
 * 我的主页
 */
public class IndexFragment5_niu extends LazyFragment implements View.OnClickListener  {

    private static final String TAG = "IndexFragment5";
    private TextView textView_grade;
    private TextView textView_phone;
    private TextView textView_nickname;
    private ImageView imageView_sex;
    /**
     * Umeng API handle. toBinding fetches it each time and onDestroyView clears it; no other
     * member reads it.
     */
    private UMShareAPI mShareAPI =null;
    /**
     * Context captured in onCreateView. The dialog, binding and address code uses it, while most
     * other methods call getContext() at the moment they run.
     */
    private Context mContext;
    /**
     * Shows 已绑定 or 未绑定. Only getIsBinded's response writes it, alongside SPUtil's binding flag.
     */
    private  TextView textView_isBinding;
    /**
     * Loading dialog built once in onCreateView. addWeChatInfo shows it, and it stays up across
     * both WeChat posts until an error, a logout or the bind response dismisses it.
     */
    private LoadDialog pDialog;


    /**
     * 分享
     */
    private void shareApp() {

        // One listener shared by the board and by every per-platform ShareAction created in the
        // board callback, so all share outcomes report through here.
        UMShareListener umShareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                // For a WeChat or QQ target whose client is installed nothing is shown; only the
                // other platforms get the "starting" toast.
                if (platform==SHARE_MEDIA.WEIXIN||platform==SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!Utils.isWeixinAvilible(getContext())) {
                        Utils.Toastshow(getContext(), "请安装微信");
                    }
                }else if (platform==SHARE_MEDIA.QQ||platform==SHARE_MEDIA.QZONE) {
                    if (!Utils.isQQClientAvailable(getContext())) {
                        Utils.Toastshow(getContext(), "请安装QQ");
                    }
                }else {
                    Utils.Toastshow(getContext(), "分享启动中");
                }
            }
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // The analytics step is wrapped in try so that a failure building or sending the
                // event still lets the success toast below appear.
                try {
                    Properties properties = new Properties();
                    properties.setProperty("share_type", "我的页面分享App");

                    // Stays empty for any platform other than the four on the board, so
                    // share_channel is then recorded as an empty string.
                    String title="";

                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        title="朋友圈";
                    }else if (platform == SHARE_MEDIA.QZONE) {
                        title="QQ空间";
                    }else if (platform == SHARE_MEDIA.WEIXIN) {
                        title="微信群或好友";
                    }else if (platform == SHARE_MEDIA.QQ) {
                        title="QQ群或好友";
                    }

                    properties.setProperty("share_channel", title);
                    // Reports a custom key-value event named share_all to Tencent's StatService,
                    // carrying the fixed share type and the channel chosen above.
                    StatService.trackCustomKVEvent(getContext(), "share_all", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.Toastshow(getContext(),"分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Same branching as onStart: when the WeChat or QQ client is present, an error on
                // those platforms shows no toast at all.
                if (platform==SHARE_MEDIA.WEIXIN||platform==SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!Utils.isWeixinAvilible(getContext())) {
                        Utils.Toastshow(getContext(), "请安装微信");
                    }
                }else if (platform==SHARE_MEDIA.QQ||platform==SHARE_MEDIA.QZONE) {
                    if (!Utils.isQQClientAvailable(getContext())) {
                        Utils.Toastshow(getContext(), "请安装QQ");
                    }
                }else{
                    Utils.Toastshow(getContext(), "分享失败");
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Utils.Toastshow(getContext(), "分享取消");
            }
        };

        // Created anew on each shareApp call, so the moments title change below does not carry
        // over into the next time the board opens.
        final UMWeb umWeb=new UMWeb("https://www.demo-school.example/appdown");
        umWeb.setTitle("示例学堂");
        umWeb.setThumb(new UMImage(getContext(), R.mipmap.logo_512));
        umWeb.setDescription("示例学堂提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");

        // This action only opens the board; the actual sharing happens in the fresh actions that
        // the click callback creates.
        ShareAction share = new ShareAction(getActivity());
        // Replaces the board's default handling: each tap builds a new ShareAction for the chosen
        // platform with the same media and listener.
        share.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Moments get a longer title that folds in the description text; every other
                // platform shares the short title with the separate description.
                if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE) {
                    umWeb.setTitle("我正在使用示例学堂,示例学堂提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
                    new ShareAction(getActivity()).withMedia(umWeb).setPlatform(share_media).setCallback(umShareListener).share();
                }else {
                    new ShareAction(getActivity()).withMedia(umWeb).setPlatform(share_media).setCallback(umShareListener).share();
                }
            }
        });
        // Opens the board limited to moments, WeChat, Qzone and QQ, in that order.
        share.withMedia(umWeb).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ).setCallback(umShareListener).open();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so events can
        // arrive while no view exists; onReloadPortraitEvent checks for that.
        EventBus.getDefault().register(this);
        Log.e(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.index_fragment5_niu, null);
        // Must be set before DialogUtil.loadDialog below and before any binding request or dialog
        // reads mContext.
        mContext=getContext();

        pDialog= DialogUtil.loadDialog(mContext);

        LinearLayout LinearLayout_collection = (LinearLayout) view.findViewById(R.id.LinearLayout_collection);

        LinearLayout LinearLayout_mistake = (LinearLayout) view.findViewById(R.id.LinearLayout_mistake);

        LinearLayout LinearLayout_history = (LinearLayout) view.findViewById(R.id.LinearLayout_history);

        LinearLayout LinearLayout_note = (LinearLayout) view.findViewById(R.id.LinearLayout_note);


        LinearLayout my_cdker = (LinearLayout) view.findViewById(R.id.my_cdker);

        LinearLayout my_order = (LinearLayout) view.findViewById(R.id.my_order);

        LinearLayout my_wallet = (LinearLayout) view.findViewById(R.id.my_wallet);

        LinearLayout my_coupon = (LinearLayout) view.findViewById(R.id.my_coupon);

        LinearLayout my_course = (LinearLayout) view.findViewById(R.id.my_course);

        LinearLayout my_notes = (LinearLayout) view.findViewById(R.id.my_notes);

        LinearLayout my_download = (LinearLayout) view.findViewById(R.id.my_download);

        LinearLayout my_download_live = (LinearLayout) view.findViewById(R.id.my_download_live);

        LinearLayout my_contact = (LinearLayout) view.findViewById(R.id.my_contact);

        LinearLayout my_share = (LinearLayout) view.findViewById(R.id.my_share);


        LinearLayout my_data = (LinearLayout) view.findViewById(R.id.my_data);

        LinearLayout my_integral = (LinearLayout) view.findViewById(R.id.my_integral);

        LinearLayout my_binding = (LinearLayout) view.findViewById(R.id.my_binding);

        LinearLayout my_addr_manager = (LinearLayout) view.findViewById(R.id.my_addr_manager);


        ImageView my_setting = (ImageView) view.findViewById(R.id.my_setting);

        ImageView my_feedback = (ImageView) view.findViewById(R.id.my_feedback);




        // Every registered view shares this fragment as its listener; onClick tells them apart by
        // view id.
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


        textView_grade = (TextView) view.findViewById(R.id.textView_grade);
        textView_phone = (TextView) view.findViewById(R.id.textView_phone);
        textView_nickname = (TextView) view.findViewById(R.id.textView_nickname);
        // The nickname and the portrait (wired in lazyLoad) both open the member info screen.
        textView_nickname.setOnClickListener(this);
        imageView_sex=(ImageView) view.findViewById(R.id.imageView_sex);

        textView_isBinding=(TextView) view.findViewById(R.id.textview_isBinding);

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


        // lazyLoad may run while no view exists; returning early keeps the findViewById and text
        // calls below off a null view.
        View v = getView();
        if(v == null)
            return;

        // Logged-in users see their stored nickname and their phone, masked by
        // StringUtil.hidePhone and formatted through the mine_phone string. Anyone else sees the
        // login prompt.
        if(SPUtil.getIsLogin(getContext())) {
            textView_nickname.setText(SPUtil.getUserNickname(getContext()));
            textView_phone.setText(getString(R.string.mine_phone, StringUtil.hidePhone(SPUtil.getUserPhone(getContext()))));

        } else {
            textView_nickname.setText("请登录");
            textView_phone.setText("立即登录，解锁更多实用功能！");
        }



        // Clears the stored new-version flag each time this page lazily loads.
        SPUtil.setHasNewVersion(getContext(), false);


        // Loads the stored portrait URL as a circle, with user_portrait as the placeholder. The
        // portrait's click listener is attached here rather than in onCreateView.
        GlideImageLoader
                .create((ImageView) v.findViewById(R.id.imageView_portrait))
                .loadCircleImage(SPUtil.getUserPortrait(getContext()), R.drawable.user_portrait);
        v.findViewById(R.id.imageView_portrait).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Every entry needs login, share and contact included. Without it a login tip is shown and
        // nothing opens.
        if (!SPUtil.getIsLogin(getContext())){
            Utils.showLoginTip(getActivity(), false);
            return;
        }

        // Reused by the notes, collection, mistake, history and note cases, each of which sets the
        // target class and a title extra taken from string resources.
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.my_cdker:
                Intent i_cdkey=new Intent(getContext(),CDKeyActivity.class);
                startActivity(i_cdkey);
                break;
            case R.id.my_order:
                Intent i_order=new Intent(getContext(),OrderListActivity.class);
                startActivity(i_order);
                break;
            // Wallet opens nothing; it only shows a coming-soon toast.
            case R.id.my_wallet:
                Utils.Toastshow(getContext(),"敬请期待！");
                break;
            case R.id.my_coupon:
                Intent i_coupon=new Intent(getContext(),CouponListActivity.class);
                startActivity(i_coupon);
                break;
            case R.id.my_course:
                Intent i_course=new Intent(getContext(),OpenedExamActivity_Expandable.class);
                startActivity(i_course);
                break;
            case R.id.my_notes:
                intent.setClass(getContext(), NoteListActivity.class);
                intent.putExtra("title", getString(R.string.note));
                startActivity(intent);
                break;
            case R.id.my_download:
                Intent i_download=new Intent(getContext(),VideoCacheIndexActivity.class);
                startActivity(i_download);
                break;
            case R.id.my_download_live:
                Intent i_download_live=new Intent(getContext(),LiveVideoCacheIndexActivity.class);
                startActivity(i_download_live);
                break;
            case R.id.my_contact:
                // Needs the QQ client; if it is missing, a toast is shown and the case ends
                // without starting anything.
                if (!Utils.isQQClientAvailable(getContext())) {
                    Utils.Toastshow(getContext(),"请安装QQ");
                    break;
                }
                // Builds a QQ chat link from the stored QQ number, trimmed of surrounding
                // whitespace, and opens it with ACTION_VIEW.
                String url="mqqwpa://im/chat?chat_type=wpa&uin="+ SPUtil.getQQNumber(getContext()).trim();
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                break;

            case R.id.my_share:
                shareApp();
                break;

            case R.id.my_setting:
                Intent i_setting=new Intent(getContext(),SettingActivity.class);
                startActivity(i_setting);
                break;

            case R.id.my_feedback:
                Intent i_feedback=new Intent(getContext(),FeedbackListActivity.class);
                startActivity(i_feedback);
                break;

            case R.id.LinearLayout_collection:
                intent.setClass(getContext(), CollectionListActivity.class);
                intent.putExtra("title", getString(R.string.collection));
                startActivity(intent);
                break;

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

            case R.id.LinearLayout_note:
                intent.setClass(getContext(), NoteListActivity.class);
                intent.putExtra("title", getString(R.string.note));
                startActivity(intent);
                break;

            case R.id.my_data:
                Intent i_data=new Intent(getContext(),Zlxz_Activity.class);
                // Passes showmine=true as a boolean extra to the target screen.
                i_data.putExtra("showmine",true);
                startActivity(i_data);
                break;

            case R.id.my_integral:
                Intent i_jf=new Intent(getContext(),JifenTaskActivity.class);
                startActivity(i_jf);
                break;

            case R.id.my_binding:
                // toBinding decides between binding and unbinding from the stored binding flag.
                toBinding();
                break;

            // Falls through so that tapping the nickname or the portrait opens the same member
            // info screen.
            case R.id.textView_nickname:
            case R.id.imageView_portrait:
            Intent i5=new Intent(getContext(),MemberInfoActivity.class);
            startActivity(i5);
                break;

            case R.id.my_addr_manager:
                Intent i = new Intent(mContext, AddrManagerActivity.class);
                // Passes nochoice=true as a boolean extra to the address manager.
                i.putExtra("nochoice", true);
                startActivity(i);
                break;
            // Reached only for a view whose id has no case above.
            default:
                Utils.Toastshow(getContext(),"敬请期待！");
                break;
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

        // The nickname is refreshed on every resume so that edits made on other screens show. The
        // phone line is set only in lazyLoad.
        if(SPUtil.getIsLogin(getContext())) {
            textView_nickname.setText(SPUtil.getUserNickname(getContext()));
        } else {
            textView_nickname.setText("请登录");
        }



        // Both requests send the stored user id, so they run only when logged in. Their responses
        // update the sex icon and the binding label later, on callback.
        if (SPUtil.getIsLogin(getContext())){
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
        // Drops the Umeng handle along with the view; toBinding fetches it again the next time it
        // is used.
        mShareAPI=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels calls still running under this fragment's tag, which covers every request built
        // in this class.
        OkHttpUtils.getInstance().cancelTag(this);
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
    }


    /**
     * Asks the server whether the current user has WeChat bound, then copies the answer into the
     * label and SPUtil's binding flag, which toBinding reads. Network errors and logout are
     * ignored, so the previous label and flag stay as they were.
     */
    private void getIsBinded(){
        OkHttpUtils
                .get()
                .tag(this)
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.IsBinded)
                .addParams("uid",""+ SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Log.i(TAG, response);
                            DataBean_NoContent resultBean = new Gson().fromJson(response, new TypeToken<DataBean_NoContent>() {
                            }.getType());
                            // Counts as bound only when status is 0 and errMsg is exactly empty. A
                            // null errMsg throws here, the catch swallows it, and state is left
                            // unchanged.
                            if (resultBean.getStatus()==0&&resultBean.getErrMsg().equals("")){
                                textView_isBinding.setText("已绑定");
                                SPUtil.setIsBinding(mContext,true);
                            }else {
                                textView_isBinding.setText("未绑定");
                                SPUtil.setIsBinding(mContext,false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {

                    }
                });


    }


    /**
     * Fetches the extended profile and stores it in Constant.userExtendData. It also copies the
     * sex, addressee name, province, city and address into SPUtil, then sets the sex icon. A
     * non-zero status or a failed request changes nothing.
     */
    private void getUserInfo(){
        OkHttpUtils
                .get()
                .tag(this)
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.UserExtend)
                .addParams("uid",""+ SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Log.i(TAG, response);
                            UserExtendInfoBean resultBean = new Gson().fromJson(response, new TypeToken<UserExtendInfoBean>() {
                            }.getType());
                            if (resultBean.getStatus()==0){
                                Constant.userExtendData=resultBean.getData();
                                SPUtil.setSexType(IndexFragment5_niu.this.getContext(),resultBean.getData().getSexType());
                                SPUtil.setAddressee(IndexFragment5_niu.this.getContext(),resultBean.getData().getName());
                                SPUtil.setProvince(IndexFragment5_niu.this.getContext(),resultBean.getData().getProvince());
                                SPUtil.setCity(IndexFragment5_niu.this.getContext(),resultBean.getData().getCity());
                                SPUtil.setAddress(IndexFragment5_niu.this.getContext(),resultBean.getData().getAddress());
                                // Sex type 0 shows the male icon; any other value, including
                                // unknown ones, shows the female icon.
                                if (resultBean.getData().getSexType()==0)
                                    imageView_sex.setImageDrawable(IndexFragment5_niu.this.getResources().getDrawable(R.drawable.male));
                                else
                                    imageView_sex.setImageDrawable(IndexFragment5_niu.this.getResources().getDrawable(R.drawable.female));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {

                    }
                });


    }


    /**
     * Runs on the posting thread. The event's contents are not read: the portrait URL is read from
     * SPUtil again, and the image is reloaded only while both a context and a view exist.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReloadPortraitEvent(ReloadPortraitEvent event) {
        if(getContext() == null)
            return;

        View v = getView();
        if(v == null)
            return;

        GlideImageLoader
                .create((ImageView) v.findViewById(R.id.imageView_portrait))
                .loadCircleImage(SPUtil.getUserPortrait(getContext()), R.drawable.user_portrait);
    }


//    授权回调接口
    UMAuthListener authListener =new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        // Only completion acts: it passes the platform's user-info map to addWeChatInfo. The
        // start, error and cancel callbacks do nothing, so a failed or cancelled authorization
        // leaves no message.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.e("微信", "授权完成");
            addWeChatInfo(map);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };


    /**
     * Reads SPUtil's binding flag, last written by getIsBinded. When unbound it starts WeChat
     * authorization, which leads to authListener; when bound it asks for confirmation and calls
     * unbindingWechat only on 确认解绑.
     */
    public void toBinding(){
        mShareAPI =UMShareAPI.get(mContext);
        if (!SPUtil.getIsBinding(mContext)){
            mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        }else{
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "解绑后将无法使用微信登录", "取消", "确认解绑", new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog dialog) {
                    dialog.dismiss();
                }
            }, new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog dialog) {
                    dialog.dismiss();
                    unbindingWechat();
                }
            }).show();
        }
    }

    /**
     * First of the two bind posts. It uploads the WeChat profile taken from the authorization map
     * keys name, gender, province, city, country, iconurl, openid and unionid. A missing iconurl
     * is sent as an empty string; the other values are passed exactly as map.get returns them.
     */
    public void addWeChatInfo(final Map<String, String> map){
        pDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .tag(this)
                .url(Constant.AddWeChatInfo)
                .addParams("nickname", map.get("name"))
                .addParams("sex", map.get("gender"))
                .addParams("province", map.get("province"))
                .addParams("city", map.get("city"))
                .addParams("country", map.get("country"))
                .addParams("headimgurl", map.get("iconurl")==null?"":map.get("iconurl"))
                .addParams("privilege", "")
                .addParams("openid", map.get("openid"))
                .addParams("appid", Constant.WxAppID)
                .addParams("unionid", map.get("unionid"))
                .addParams("sig", Md5Util.encode(Constant.WxAppID+map.get("openid") +map.get("unionid") +"YOUR_SIGN_SECRET"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        pDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int i) {
                            // The response body is never checked. Any token response moves
                            // straight on to bindingWechat, which reports the outcome and closes
                            // pDialog.
                            bindingWechat(map);
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }
                });

    }

    /**
     * Second bind post: links the openid and unionid to the current uid. Its signature adds the
     * user id after the unionid, before the same constant suffix, so it differs from
     * addWeChatInfo's.
     */
    public void bindingWechat(Map<String, String> map){
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .tag(this)
                .url(Constant.AddWeChatBinding)
                .addParams("openid", map.get("openid"))
                .addParams("appid", Constant.WxAppID)
                .addParams("unionid", map.get("unionid"))
                .addParams("uid",""+ SPUtil.getUserID(mContext))
                .addParams("sig", Md5Util.encode(Constant.WxAppID+map.get("openid") +map.get("unionid") +SPUtil.getUserID(mContext) +"YOUR_SIGN_SECRET"))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        pDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int i) {
                        // Closes the dialog opened in addWeChatInfo before parsing, so a parse
                        // failure cannot leave it showing.
                        pDialog.dismiss();
                        DataBean_NoContent resultBean = new Gson().fromJson(response, new TypeToken<DataBean_NoContent>() {}.getType());
                        if (resultBean.getStatus() == 0) {
                            DialogUtil.successDialog(mContext, "温馨提示", "恭喜你绑定成功！", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();

                            // On success the label and flag are refreshed from the server rather
                            // than set locally, so getIsBinded stays their only writer.
                            getIsBinded();

                        }else{
                            // A non-zero status shows the server's errMsg in a tip dialog; the
                            // binding flag and the label are not touched.
                            DialogUtil.tipDialog(mContext,"温馨提示", resultBean.getErrMsg()).show();
                        }
                    }

                    @Override
                    public void logout() {
                        pDialog.dismiss();
                        jumpLogin();
                    }
                });

    }


    /**
     * Sends only the user id. It shows no loading dialog, so failures surface only as a toast or a
     * tip dialog.
     */
    public void  unbindingWechat(){
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .tag(this)
                .url(Constant.Relieve)
                .addParams("uid",""+ SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String response, int i) {
                        // Parsed as DataBean, unlike the bind and check responses, which use
                        // DataBean_NoContent; only status and errMsg are read.
                        DataBean resultBean = new Gson().fromJson(response, new TypeToken<DataBean>() {
                        }.getType());
                        if (resultBean.getStatus() == 0) {
                            DialogUtil.tipDialog(mContext,"温馨提示", "已解除微信绑定", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();

                            // After a successful unbind, getIsBinded re-reads the state so the
                            // label and the stored flag flip back together.
                            getIsBinded();


                        }else{
                            DialogUtil.tipDialog(mContext,"温馨提示",resultBean.getErrMsg()).show();
                        }


                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }
                });

    }

}
