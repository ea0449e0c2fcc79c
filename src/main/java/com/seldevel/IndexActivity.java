/*
 * Hosts the app's main screen: five fragment pages in a ViewPager driven by a hand-built bottom
 * bar, with pages 2 and 3 also switchable through an inner two-tab strip. Startup opens the local
 * tables, builds the pages, then fires independent HTTP requests whose Gson-parsed replies land in
 * SharedPreferences or DAO tables and are announced to other screens through EventBus. EventBus
 * events flowing back in drive download progress, exam or course changes, payment refreshes and
 * notification clicks. A finished download leads into an APK install that may first detour through
 * the unknown-sources settings screen and come back through onActivityResult.
 */
package com.seldevel;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.dialog.AlertDialogFactory;
import com.zalrerex.cloudlive.dialog.AlertDialogFragment;
import com.tencent.stat.StatAccount;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tmall.ultraviewpager.UltraViewPager;
import com.umeng.socialize.UMShareAPI;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.adapter.CourseAdapter;
import com.seldevel.adapter.IndexFragmentAdapter;
import com.seldevel.bean.AppConfigBean;
import com.seldevel.bean.AppVersionBean;
import com.seldevel.bean.CacheInfoBean;
import com.seldevel.bean.LiveConfigBean;
import com.seldevel.bean.PermissionBean;
import com.seldevel.bean.QuestionTypeBean;
import com.seldevel.bean.UserLoginBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.entity.CacheInfo;
import com.seldevel.entity.CacheInfoDao;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.LoginFinishEvent;
import com.seldevel.event.NotiClickEvent;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PermissionEvent;
import com.seldevel.event.ProgressEvent;
import com.seldevel.event.SetExamEvent;
import com.seldevel.fragment.IndexFragment1;
import com.seldevel.fragment.IndexFragment2;
import com.seldevel.fragment.IndexFragment3;
import com.seldevel.fragment.IndexFragment4;
import com.seldevel.fragment.IndexFragment5;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoCacheIndexActivity;
import com.seldevel.view.AppLikesDialog;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.seldevel.view.UpdateDialog;
import com.seldevel.view.UpdateProgressDialog;
import com.seldevel.zb.LiveVideoCacheIndexActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initView must run before inEvent and initData, since both dereference the views it looks up; the
 * activity registers with EventBus in initLayout and only onDestroy unregisters it.
 */
public class IndexActivity extends BaseActivity implements OnTabSelectListener{
    private final static String TAG = "IndexActivity";
    /**
     * Captured at construction and used for dialogs, toasts, preference access and request headers
     * throughout the class.
     */
    private Context mContext = IndexActivity.this;
    private AlertDialog alertDialog;
    private AppLikesDialog appLikesDialog;
    private UpdateDialog updateDialog;

    //当前底部导航选中的页面
    private int mFragment = 0;

    /**
     * Kept so event handlers can call into specific pages; the list built in initData puts
     * indexFragment1 at page index 0 through indexFragment5 at index 4.
     */
    IndexFragment1 indexFragment1;
    IndexFragment2 indexFragment2;
    IndexFragment3 indexFragment3;
    IndexFragment4 indexFragment4;
    IndexFragment5 indexFragment5;
    public UltraViewPager ad_viewpager_frag34;
    public ImageView iv_noads;
    //viewPager视图切换
    public ViewPager viewPager_index;
    /**
     * Three headers: the common title bar, the page-0 header and the video header for pages 2 and
     * 3; setBottomView shows at most two of them at once.
     */
    private View layout_title,layout_title_frag1,layout_video_header;
    /**
     * The current update progress dialog, replaced on each show; null until the first
     * ProgressEvent of type 1 has been handled.
     */
    private UpdateProgressDialog updateProgressDialog;
    /**
     * Message codes for MyHandler: show the update progress dialog, dismiss it, or set its
     * progress; each corresponds to one ProgressEvent type.
     */
    private static final int DIALOG_SHOW_FLAG = 0;
    private static final int DIALOG_DISMISS_FLAG = 1;
    private static final int DIALOG_PROGRESS_FLAG = 2;
    private LoadDialog loadDialog;
    private ImageView imageView_title1, imageView_title2, imageView_title_store, imageView_title3, imageView_title5;
    private TextView textView_title1, textView_title2, textView_title_store, textView_title3, textView_title5;
    private ImageView imageView_arrow;
    private TextView textView_title;

    /**
     * The open course drop-down, if any; a new instance replaces it each time the title is tapped
     * while none is showing, and the popup's own click handler reads it to dismiss itself.
     */
    private SelectCoursePop coursePop;

    private TextView tv_exam_name;
    private LinearLayout LinearLayout_title1,LinearLayout_title2,LinearLayout_title_store,LinearLayout_title5;
    public LinearLayout LinearLayout_title3;

    private CommonTabLayout tab_video;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ImageView imageView_right;

    public LinearLayout lin_year_choice;
    public TextView tv_year_name;
    public ImageView iv_year_down;

    /**
     * Assigned in initData right after their tables are created; the getQuestionType and
     * initCacheInfo callbacks use them, so those requests must start after that setup.
     */
    private PermissionDao permissionDao;
    private CacheInfoDao cacheInfoDao;
    private QuestionTypeDao typeDao;
    /**
     * Controls whether the popup offers the change-course entry; initCourse sets it from the
     * clPublic flag of the last course in the stored list, so with an empty list it keeps its
     * previous value, false at start.
     */
    private boolean isDistinguish = false;

    //用于反射查找持有mFragments的父类
    private String[] activityClassName = {"Activity", "FragmentActivity"};
    /**
     * Cache of the reflective lookup in invokeFragmentManagerNoteStateNotSaved, so later saves
     * skip the class walk once both the manager and the method have been found.
     */
    private Object fragmentMgr;
    private Method noteStateNotSavedMethod;

    /**
     * Backing list for the shared course adapter; initCourse replaces the reference with a fresh
     * DAO load, which is why SelectCoursePop hands the current list to the adapter with
     * setNewData.
     */
    private List<Course> courses = new ArrayList<>();
    private CourseAdapter courseAdapter = new CourseAdapter(courses);

    //自定义Handler，处理更新进度弹窗
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the activity weakly so queued messages don't keep a destroyed activity reachable; once
     * it is collected, messages are dropped. Created as an activity field, it is bound to the
     * thread that constructs the activity, so ProgressEvent handlers on any thread reach the
     * dialogs there.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<IndexActivity> mActivity;
        public MyHandler(IndexActivity activity){
            mActivity = new WeakReference<IndexActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            IndexActivity activity = mActivity.get();
            if(activity==null){
                return;
            }
            // Arguments travel in the message Bundle; missing keys fall back to 0, so a show
            // message without isCoerce opens a dialog that dismissDialog is allowed to close.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case DIALOG_SHOW_FLAG:
                    activity.showProgressDialog(bundle.getInt("isCoerce",0));
                    break;
                case DIALOG_DISMISS_FLAG:
                    activity.dismissDialog();
                    break;
                case DIALOG_PROGRESS_FLAG:
                    activity.progressDialog(bundle.getInt("progress", 0));
                    break;
            }
        }
    }

    @Override
    public void initLayout() {
        // Registration with EventBus happens before the layout is set; every @Subscribe method
        // below depends on it, and onDestroy undoes it.
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_index);

        //通知栏权限判断，如果关闭需要展示提示
        if(!isNotiPermissionOpen()){
            DialogUtil.tipWarnDialog(mContext,"温馨提示","为保证您能及时收到我们的考试消息推送，请允许示例课堂获取通知权限。","去设置","以后再说"
                    , new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            openNotiPermissionSetting();
                        }
                    }, new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                        }
                    }).show();
        }
    }


    /**
     * Only looks up views and creates the loading dialog; the title bar's left icon and title area
     * are wired to the shared click handler here, the bottom tabs in inEvent.
     */
    @Override
    public void initView() {
        tab_video = findViewById(R.id.tab_video);
        ad_viewpager_frag34 = (UltraViewPager) findViewById(R.id.ad_viewpager_frag34);
        iv_noads = (ImageView) findViewById(R.id.iv_noads);
        layout_title = (View) findViewById(R.id.layout_title);
        layout_title_frag1 = (View) findViewById(R.id.layout_title_frag1);
        layout_video_header = (View) findViewById(R.id.layout_video_header);
        lin_year_choice = findViewById(R.id.lin_year_choice);
        tv_year_name = findViewById(R.id.tv_year_name);
        iv_year_down = findViewById(R.id.iv_year_down);
        viewPager_index = (ViewPager) findViewById(R.id.viewPager_index);

        LinearLayout_title1 = (LinearLayout) findViewById(R.id.LinearLayout_title1);
        LinearLayout_title2 = (LinearLayout) findViewById(R.id.LinearLayout_title2);
        LinearLayout_title_store = (LinearLayout) findViewById(R.id.LinearLayout_title_store);
        LinearLayout_title3 = (LinearLayout) findViewById(R.id.LinearLayout_title3);
        LinearLayout_title5 = (LinearLayout) findViewById(R.id.LinearLayout_title5);
        imageView_title1 = (ImageView) findViewById(R.id.imageView_title1);
        imageView_title2 = (ImageView) findViewById(R.id.imageView_title2);
        imageView_title_store = (ImageView) findViewById(R.id.imageView_title_store);
        imageView_title3 = (ImageView) findViewById(R.id.imageView_title3);
        imageView_title5 = (ImageView) findViewById(R.id.imageView_title5);
        textView_title1 = (TextView) findViewById(R.id.textView_title1);
        textView_title2 = (TextView) findViewById(R.id.textView_title2);
        textView_title_store = (TextView) findViewById(R.id.textView_title_store);
        textView_title3 = (TextView) findViewById(R.id.textView_title3);
        textView_title5 = (TextView) findViewById(R.id.textView_title5);
        // loadDialog is shown by userLogin and closed by its callbacks and by initCacheInfo's
        // success path, which runs after a login.
        loadDialog = DialogUtil.loadDialog(mContext);

        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(this);
        findViewById(R.id.LinearLayout_title).setOnClickListener(this);
        textView_title = (TextView) findViewById(R.id.textView_title);
        tv_exam_name = findViewById(R.id.tv_exam_name);
        imageView_arrow = (ImageView) findViewById(R.id.imageView_arrow);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
    }

    /**
     * Every bottom tab shares widgetClick; the page-change listener keeps the bar in step when the
     * pager moves by swipe or by setCurrentItem.
     */
    @Override
    public void inEvent() {
        LinearLayout_title_store.setOnClickListener(this);
        LinearLayout_title1.setOnClickListener(this);
        LinearLayout_title2.setOnClickListener(this);
        LinearLayout_title3.setOnClickListener(this);
        LinearLayout_title5.setOnClickListener(this);
        findViewById(R.id.iv_choice_exam).setOnClickListener(this);
        imageView_right.setOnClickListener(this);

        viewPager_index.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Clearing all tabs first is required because setBottomView only highlights the chosen
            // tab and never un-highlights the others.
            @Override
            public void onPageSelected(int position) {
                //重置底部导航状态
                resetBottomView();

                //选择部分变亮
                setBottomView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    @Override
    public void initData() {

        // Clearing first keeps the two entries from doubling if initData runs again on the same
        // instance.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("录播课程", 0, 0));
        mTabEntities.add(new TabEntity("直播课程", 0, 0));
        tab_video.setTabData(mTabEntities);
        // Strip tabs 0 and 1 correspond to pager pages 2 and 3; onTabSelect adds 2 to translate.
        tab_video.setOnTabSelectListener(this);

        //创建本地数据库
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        // createTable with true only creates a missing table, so running it on each start is
        // harmless and guarantees the tables exist before the DAOs are used.
        PermissionDao.createTable(daoSession.getDatabase(), true);
        cacheInfoDao = daoSession.getCacheInfoDao();
        CacheInfoDao.createTable(daoSession.getDatabase(), true);
        typeDao = daoSession.getQuestionTypeDao();
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);

        //配置viewpage
        indexFragment1 = new IndexFragment1();
        indexFragment2 = new IndexFragment2();
        indexFragment3 = new IndexFragment3();
        indexFragment4 = new IndexFragment4();
        indexFragment5 = new IndexFragment5();
        // List order fixes page indices 0 to 4, which setBottomView and onTabSelect rely on, and
        // which the numeric tags on the bottom tabs are expected to match.
        List<Fragment> views = new ArrayList<>();
        views.add(indexFragment1);
        views.add(indexFragment2);
        views.add(indexFragment3);
        views.add(indexFragment4);
        views.add(indexFragment5);

        IndexFragmentAdapter mAdapter = new IndexFragmentAdapter(getSupportFragmentManager(), views);
        // With five pages, this limit keeps every page's view alive once created, so switching
        // tabs never recreates a page.
        viewPager_index.setOffscreenPageLimit(5);//设置预加载,加载跟随着不会出现空白的界面.那么5代表着左右各加载多少个
        viewPager_index.setAdapter(mAdapter);

        //底部导航初始设置
        setBottomView(0);

        // The token check runs only for a saved login and chains cache-info, permission and push
        // setup on success. The requests after it run regardless of login and in parallel, with no
        // ordering between their replies.
        if (SPUtil.getIsLogin(mContext)) {
            checkUserToken();
        }
        getAppVersion();
        getQuestionType();
        getAppConfig();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        },1000);
        // Results come back through onRequestPermissionsResult; a denial ends in
        // requestPermissionsFailed.
        RequestPermissions();
        initCourse();
        getLiveConfig();

        // A notification tapped before this screen existed is recorded in preferences; replaying
        // its content here routes the user as if the click had arrived live.
        if(SPUtil.getKeyValueBool(mContext,"NotiClickEventShow")){
            String content= SPUtil.getString(mContext,"NotiClickEventContent");
            goNotiAction(content);
        }

    }

    /**
     * Bottom tabs read their page index from the view tag, so each tab's tag must be a numeric
     * string or parseInt throws.
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            // Tapping the title toggles the drop-down; a fresh popup is built on each open so it
            // reflects the current isDistinguish value.
            case R.id.LinearLayout_title:
                if (coursePop != null && coursePop.isShowing()) {
                    coursePop.dismiss();
                } else {
                    coursePop = new SelectCoursePop(mContext, isDistinguish);
                    coursePop.showAsDropDown(findViewById(R.id.layout_title));
                }
                break;
            case R.id.imageView_right:
                // The right icon is visible only on pages 2 and 3; page 3 is the live list, so it
                // opens the live cache screen and page 2 the recorded one.
                if(mFragment==3){
                    startActivity(new Intent(mContext, LiveVideoCacheIndexActivity.class));
                }else{
                    startActivity(new Intent(mContext, VideoCacheIndexActivity.class));
                }
                break;

            case R.id.iv_choice_exam:
                startActivity(new Intent(mContext, SelectExamActivity_Tab_Xx.class));
                break;

            case R.id.LinearLayout_title1:
                resetBottomView();
                setBottomView(Integer.parseInt(view.getTag().toString()));
                // false skips the scroll animation; onPageSelected still fires for an actual page
                // change and repeats the reset and highlight, which gives the same result.
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()),false);

                break;
            case R.id.LinearLayout_title2:
                resetBottomView();
                setBottomView(Integer.parseInt(view.getTag().toString()));
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()),false);

                break;
            case R.id.LinearLayout_title_store:
                resetBottomView();
                setBottomView(Integer.parseInt(view.getTag().toString()));
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()),false);

                break;
            case R.id.LinearLayout_title3:
                resetBottomView();
                setBottomView(Integer.parseInt(view.getTag().toString()));
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()),false);

                break;
            case R.id.LinearLayout_title5:
                resetBottomView();
                setBottomView(Integer.parseInt(view.getTag().toString()));
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()),false);
                break;

        }
    }

    /**
     * Returns every tab icon and label to the unselected look; callers then highlight one tab
     * through setBottomView.
     */
    private void resetBottomView() {
        imageView_title1.setImageDrawable(getResources().getDrawable(R.drawable.course));
        imageView_title2.setImageDrawable(getResources().getDrawable(R.drawable.home));
        imageView_title_store.setImageDrawable(getResources().getDrawable(R.drawable.mb11_3));
        imageView_title3.setImageDrawable(getResources().getDrawable(R.drawable.circle));
        imageView_title5.setImageDrawable(getResources().getDrawable(R.drawable.mine));

        textView_title1.setTextColor(getResources().getColor(R.color.lightblack));
        textView_title2.setTextColor(getResources().getColor(R.color.lightblack));
        textView_title_store.setTextColor(getResources().getColor(R.color.lightblack));
        textView_title3.setTextColor(getResources().getColor(R.color.lightblack));
        textView_title5.setTextColor(getResources().getColor(R.color.lightblack));
    }

    /**
     * Besides highlighting a tab, records mFragment and swaps the visible header: page 0 uses its
     * own header, pages 1 to 3 the common title bar, page 4 hides all headers. An index outside 0
     * to 4 only updates mFragment.
     */
    private void setBottomView(int position) {
        mFragment = position;
        switch (position) {
            case 0:
                imageView_right.setVisibility(View.GONE);
                imageView_title1.setImageDrawable(getResources().getDrawable(R.drawable.course_s));
                textView_title1.setTextColor(getResources().getColor(R.color.colorPrimary));

                layout_title.setVisibility(View.GONE);
                layout_title_frag1.setVisibility(View.VISIBLE);
                layout_video_header.setVisibility(View.GONE);

                break;
            case 1:
                imageView_title2.setImageDrawable(getResources().getDrawable(R.drawable.home_s));
                textView_title2.setTextColor(getResources().getColor(R.color.colorPrimary));

                layout_title.setVisibility(View.VISIBLE);
                layout_title_frag1.setVisibility(View.GONE);
                layout_video_header.setVisibility(View.GONE);
                imageView_right.setVisibility(View.GONE);

                break;
            case 2:
            case 3:
                // Pages 2 and 3 share one bottom tab, so the inner strip picks between them:
                // position 2 selects strip tab 0, position 3 strip tab 1.
                tab_video.setCurrentTab(position-2);
                if(position==2){
                    lin_year_choice.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the year selector's space reserved, so the
                    // header keeps the same layout on both pages.
                    lin_year_choice.setVisibility(View.INVISIBLE);
                }

                imageView_title3.setImageDrawable(getResources().getDrawable(R.drawable.circle_s));
                textView_title3.setTextColor(getResources().getColor(R.color.colorPrimary));

                layout_video_header.setVisibility(View.VISIBLE);
                layout_title.setVisibility(View.VISIBLE);
                layout_title_frag1.setVisibility(View.GONE);
                imageView_right.setVisibility(View.VISIBLE);

                break;
            case 4:
                imageView_title5.setImageDrawable(getResources().getDrawable(R.drawable.mine_s));
                textView_title5.setTextColor(getResources().getColor(R.color.colorPrimary));

                layout_title.setVisibility(View.GONE);
                layout_title_frag1.setVisibility(View.GONE);
                layout_video_header.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }


    /**
     * 获取试题题型列表
     *
     */
    private void getQuestionType() {
        // Replaces the whole local question-type table with the server list: deleteAll then
        // saveInTx, so types the server drops disappear locally. A non-zero status leaves the
        // table untouched and shows the server's error text.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestionType)
                .build()
                .execute(new TokenCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        try {
                            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<QuestionTypeBean>() {
                        }.getType();
                        QuestionTypeBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            Log.i(TAG, response);
                            typeDao.deleteAll();
                            typeDao.saveInTx(bean.getData());
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }

                    }
                });
    }

    /**
     * Asks for the latest build, sending the installed version code; the update dialog opens only
     * when the returned appVer is strictly greater, e.g. server 12 against installed 11 shows it,
     * 11 against 11 does not. The logout callback does nothing here, unlike the other requests.
     */
    private void getAppVersion() {

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AppVersion)
                .addParams("appkey", "1")
                .addParams("appVer", "" + Utils.getVersionCode(mContext))  //当前程序版本
                .addParams("systype", "2")
                .build()
                .execute(new TokenCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i(TAG, e.toString());
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AppVersionBean>() {
                        }.getType();
                        AppVersionBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0 && bean.getData().getAppVer() > Utils.getVersionCode(mContext)) {
                            try {
                                updateDialog = new UpdateDialog();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", bean.getData());
                                updateDialog.setArguments(bundle);
                                // Shown through an explicit transaction first; if that throws, the
                                // show(FragmentManager, tag) overload is tried, and failures of
                                // both are only logged.
                                updateDialog.show(getSupportFragmentManager().beginTransaction(), "update");

                            } catch (Exception e) {
                                try {
                                   updateDialog.show(getSupportFragmentManager(), "update");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Logs in again with the stored phone and the MD5 of the stored password, then refreshes the
     * profile fields in preferences. Success runs the same setup as a valid token: cache info,
     * permissions, then push binding. Both a timeout and an error status offer retry, which calls
     * this method again, or exit.
     */
    private void userLogin() {
        loadDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserLogin)
                .addParams("phone", SPUtil.getUserAccount(mContext))
                .addParams("password", Md5Util.encode(SPUtil.getUserPassword(mContext)))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接超时！", "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {

                                    //重新登录
                                    userLogin();
                                    tipsDialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {
                                    tipsDialog.dismiss();
                                    // Exit clears only the login flag before returning to the
                                    // login screen; this code leaves the stored account and
                                    // password in place.
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserLoginBean>() {
                        }.getType();
                        UserLoginBean bean = gson.fromJson(response, type);
                        // Closed before branching; initCacheInfo, started on success, also
                        // dismisses it on its own success path.
                        loadDialog.dismiss();
                        if (bean.getStatus() == 0) {

                            SPUtil.setUserPhone(mContext, bean.getData().getPhone());
                            SPUtil.setUserNickname(mContext, bean.getData().getNickName());
                            SPUtil.setUserPortrait(mContext, bean.getData().getPortrait());

                            //查询缓冲地址
                            initCacheInfo();
                            //获取用户权限
                            getUserPermissions();
                            //绑定推送
                            Utils.bindingPush(mContext);
                        } else {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", bean.getErrMsg(), "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {

                                    //重新登录
                                    userLogin();
                                    tipsDialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {
                                    tipsDialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
    }

    /**
     * Merges the server's buffer-version list into the local table for the user's current exam. A
     * matching row (same exam and same bufferKey) takes the server version and is flagged isNew
     * only when that version is higher; unmatched entries with a key are inserted unflagged. Ends
     * by posting LoginFinishEvent. The error paths retry through userLogin, not through this
     * method.
     */
    private void initCacheInfo() {

        //获取缓冲信息
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.BufferInfo)
                .build()
                .execute(new TokenCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        try {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接超时！", "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {

                                    //重新登录
                                    userLogin();
                                    tipsDialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {
                                    tipsDialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<CacheInfoBean>() {
                        }.getType();
                        CacheInfoBean bean = gson.fromJson(response, type);
                        try {
                            loadDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean.getStatus() == 0) {
                            // Example: local key A at version 3 with server A at version 4 gives
                            // isNew true and version 4; server A at version 2 lowers the row to 2
                            // without a flag; server key B with no local row is inserted for the
                            // current exam with isNew false.
                            for (CacheInfo data : bean.getData()) {
                                boolean found = false;
                                // loadAll runs again for each server entry, so rows inserted for
                                // earlier entries are seen and a key repeated in the response
                                // updates that row instead of inserting a second one. Rows
                                // belonging to other exams never match.
                                for (CacheInfo local : cacheInfoDao.loadAll()
                                        ) {
                                    Log.i(TAG, "kay:" + local.getBufferKey() + " ver:" + local.getVersions());
                                    if (local.getExamID() == SPUtil.getUserExamID(mContext) && data.getBufferKey() != null && data.getBufferKey().equals(local.getBufferKey())) {
                                        if (data.getVersions() > local.getVersions()) {
                                            local.setIsNew(true);
                                            local.setVersions(data.getVersions());
                                        } else {
                                            local.setVersions(data.getVersions());
                                        }
                                        cacheInfoDao.save(local);
                                        found = true;
                                    }
                                }
                                // Entries with a null bufferKey are not inserted here, since the
                                // match test above can never pair them with a row.
                                if (!found && data.getBufferKey() != null) {
                                    data.setExamID(SPUtil.getUserExamID(mContext));
                                    data.setIsNew(false);
                                    cacheInfoDao.save(data);
                                }
                            }
                            // After the loop the table can only be empty if it held no rows at all
                            // and every server entry had a null key; then all entries are stored,
                            // null keys included.
                            if (cacheInfoDao.loadAll().size() == 0) {
                                for (CacheInfo data : bean.getData()) {
                                    data.setExamID(SPUtil.getUserExamID(mContext));
                                    data.setIsNew(false);
                                    cacheInfoDao.save(data);
                                }
                            }
                            // Posted only after the merge completes, so subscribers see the
                            // updated table; an error status never posts it.
                            EventBus.getDefault().post(new LoginFinishEvent());
                        } else {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", bean.getErrMsg(), "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {

                                    //重新登录
                                    userLogin();
                                    tipsDialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {
                                    tipsDialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
    }

    /**
     * Fetches the app configuration and passes it to Utils.appConfig; malformed JSON is caught and
     * skipped, and network errors and the logout callback are ignored.
     */
    private void getAppConfig() {

        //获取应用配置
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MainConfig)
                .build()
                .execute(new TokenCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void logout() {
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AppConfigBean>() {
                        }.getType();
                        AppConfigBean bean = null;
                        try {
                            bean = gson.fromJson(response, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (bean != null) {
                            Utils.appConfig(mContext, bean);
                        }
                    }
                });
    }

    /**
     * Replaces the stored permission rows with the server list for the current user ID and
     * announces the change with PermissionEvent. Runs after login or token validation, on payment
     * completion and on exam change. Network failures and non-zero statuses leave the previous
     * rows in place.
     */
    private void getUserPermissions() {

        //获取用户权限
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserPermissions)
                .addParams("uid", SPUtil.getUserID(mContext) + "")//用户id
                .build()
                .execute(new TokenCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i(TAG, e.toString());
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<PermissionBean>() {
                        }.getType();
                        PermissionBean bean = gson.fromJson(response, type);

                        if (bean.getStatus() == 0) {
                            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                            permissionDao = daoSession.getPermissionDao();
                            PermissionDao.createTable(daoSession.getDatabase(), true);
                            // Delete first so rows no longer returned by the server disappear
                            // locally; the insert runs in one transaction.
                            permissionDao.deleteAll();
                            permissionDao.insertInTx(bean.getData());
                            EventBus.getDefault().post(new PermissionEvent());
                        }
                    }
                });
    }

    /**
     * Creates a new progress dialog on each call and keeps it for progressDialog and
     * dismissDialog; isCoerce travels in its arguments and later decides whether dismissDialog
     * closes it.
     */
    public void showProgressDialog(int isCoerce) {
        updateProgressDialog = new UpdateProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("isCoerce", isCoerce);
        updateProgressDialog.setArguments(bundle);
        try{
            updateProgressDialog.show(getSupportFragmentManager().beginTransaction(), "progress");
        }catch (Exception e){
            updateProgressDialog.show(getSupportFragmentManager(), "progress");
            e.printStackTrace();
        }

    }

    /**
     * Closes the progress dialog only when the dialog reports isCoerce 0; otherwise it stays up.
     * dismissAllowingStateLoss is tried first so a dismiss after onSaveInstanceState doesn't
     * throw, and the outer catch also covers a dialog that was never created.
     */
    public void dismissDialog() {
        try {
            if (updateProgressDialog.getIsCoerce() == 0) {
                try {
                    updateProgressDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    updateProgressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the value to the open dialog; before one exists the call fails and is only logged.
     */
    public void progressDialog(int progress) {
        try {
            updateProgressDialog.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches permissions after a payment so the stored rows reflect it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(final PayCompleteEvent event) {
        getUserPermissions();
    }

    /**
     * POSTING runs this on the sender's thread, so dialog work goes through mHandler to the main
     * thread. Type 1 shows the dialog with its isCoerce, 2 sets progress, 3 dismisses it and
     * starts the install from the event's APK path, 4 dismisses it and reports the failure; other
     * types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onProgressEvent(final ProgressEvent event) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        if (event.getType() == 1) {
            message.what = DIALOG_SHOW_FLAG;
            bundle.putInt("isCoerce", event.getIsCoerce());
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if (event.getType() == 2) {
            message.what = DIALOG_PROGRESS_FLAG;
            bundle.putInt("progress", event.getProgress());
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else if(event.getType()==3){
            mHandler.sendEmptyMessage(DIALOG_DISMISS_FLAG);
            // Kept in a field because the install may be retried after the unknown-sources
            // settings screen or after a cancelled installer.
            mApkUri=event.getApkPath();
            openAPKFile();
        } else if (event.getType() == 4) {
            mHandler.sendEmptyMessage(DIALOG_DISMISS_FLAG);
            Utils.Toastshow(mContext, "更新下载失败，请稍后重试");
        }
    }

    /**
     * After an exam change, jumps to page 0, then reloads permissions, the visible pages and
     * question types; the page switch sits in its own try so a failure there doesn't stop the
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSetExamEvent(final SetExamEvent event) {
        try {
            viewPager_index.setCurrentItem(0,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getUserPermissions();
        refreshCourseData();
        getQuestionType();
    }


    /**
     * Unregistering stops events reaching a finished activity; clearing the handler drops queued
     * dialog messages and the delayed course refresh posted by the popup.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, so the first-press state is shared across instances for the process lifetime; a
     * Timer thread resets it 2000 ms after it is set.
     */
    private static Boolean exit = false;

    //再按一次退出程序
    private void exitBy2Click() {
        // First press arms the flag and shows the hint; a second press within 2 seconds calls
        // MyApplication.exit. The timer cancels itself after its single run.
        if (!exit) {
            exit = true;
            Utils.Toastshow(mContext, "再按一次退出程序");
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    exit = false; // 两秒内没按下返回键，则重置状态量
                    tExit.cancel();
                }
            }, 2000);
        } else {
            MyApplication.getInstance().exit();
        }
    }

    /**
     * super is never called and false is returned for every key, so here the back key is handled
     * only through exitBy2Click.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Paired with StatService.onResume in onResume; the statistics session for this screen runs
     * between the two calls.
     */
    @Override
    protected void onPause() {
        StatService.onPause(this); // 放在onPause()中 统计Activity的运行时间。
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }


    /**
     * Validates the session by comparing the token the server holds for this user ID with the one
     * stored locally. An empty server token shows the login prompt; an equal token loads cache
     * info, permissions, push binding and reports the account to statistics; a different one means
     * the account is in use elsewhere and offers re-login or close. Timeouts offer a retry of this
     * check.
     */
    private void checkUserToken() {

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.UserToken)
                .addParams("uid", SPUtil.getUserID(this) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接超时！", "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {

                                    //重新校验登录状态
                                    checkUserToken();
                                    tipsDialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog tipsDialog) {
                                    tipsDialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<TokenRes>() {
                        }.getType();
                        TokenRes bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            // An empty token from the server shows the login prompt instead of
                            // loading any user data.
                            if (TextUtils.isEmpty(bean.Data)) {
                                Utils.showLoginTip(IndexActivity.this, true);
                            } else if (bean.Data.equals(SPUtil.getToken(IndexActivity.this))) {
                                //查询缓冲地址
                                initCacheInfo();
                                //获取用户权限
                                getUserPermissions();
                                //绑定推送
                                Utils.bindingPush(mContext);

                                //腾讯统计
                                try{
                                    // Statistics reporting errors are caught so they can't
                                    // interrupt the rest of the success path.
                                    StatConfig.setCustomUserId(mContext, SPUtil.getUserAccount(mContext));
                                    StatAccount statAccount = new StatAccount(SPUtil.getUserAccount(mContext), 5);
                                    StatService.reportAccount(mContext, statAccount);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    DialogUtil.tipWarnDialog(IndexActivity.this, "温馨提示", "您的账号已在别处登录", "重新登录", "取消", new TipsDialog.OnTipsClickListener() {
                                        @Override
                                        public void onClick(TipsDialog tipsDialog) {
                                            tipsDialog.dismiss();
                                            jumpLogin();
                                        }
                                    }, new TipsDialog.OnTipsClickListener() {
                                        @Override
                                        public void onClick(TipsDialog tipsDialog) {
                                            tipsDialog.dismiss();
                                            // Cancel finishes this screen without logging out; the
                                            // stored token and login flag are left as they are.
                                            finish();
                                        }
                                    }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            DialogUtil.tipDialog(IndexActivity.this, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    /**
     * Gson target for the token reply; Gson maps JSON keys to these field names exactly, so the
     * reply is expected to use capitalised keys. Data carries the server-side token that
     * onTokenResponse compares with the stored one.
     */
    public class TokenRes {
        private int Status;
        private String Ver;
        private String ErrMsg;
        private String Data;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getVer() {
            return Ver;
        }

        public void setVer(String ver) {
            Ver = ver;
        }

        public String getErrMsg() {
            return ErrMsg;
        }

        public void setErrMsg(String errMsg) {
            ErrMsg = errMsg;
        }

        public String getData() {
            return Data;
        }

        public void setData(String data) {
            Data = data;
        }
    }


    /**
     * Full-screen drop-down under the title bar listing the stored courses plus entries for
     * changing exam or course. Picking a course stores its ID, updates the title and schedules a
     * page refresh; a touch released below the change-course row closes it.
     */
    private class SelectCoursePop extends BasePopupWindow implements View.OnClickListener {

        private TextView textView_change_exam, textView_change_course;
        private RecyclerView recyclerView_course;

        public SelectCoursePop(Context context, boolean isDistinguish) {
            super(context);
            View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_course, null);
            textView_change_exam = (TextView) popupView.findViewById(R.id.textView_change_exam);
            textView_change_course = (TextView) popupView.findViewById(R.id.textView_change_course);
            // The change-course entry appears only when isDistinguish, as computed by initCourse,
            // is set.
            if (isDistinguish) {
                textView_change_course.setVisibility(View.VISIBLE);
            } else {
                textView_change_course.setVisibility(View.GONE);

            }
            textView_change_exam.setOnClickListener(this);
            textView_change_course.setOnClickListener(this);

            recyclerView_course = popupView.findViewById(R.id.recyclerView_course);
            recyclerView_course.setLayoutManager(new LinearLayoutManager(context));
            // One adapter instance is shared across popups, so each new popup re-binds it to the
            // current list and replaces its item listener.
            recyclerView_course.setAdapter(courseAdapter);
            courseAdapter.setNewData(courses);

            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Course course = (Course) adapter.getItem(position);
                    textView_title.setText(course.getTitle());
                    SPUtil.setUserCourseID(mContext,course.getCourseId());

                    // Redraws the rows after the selection has changed.
                    adapter.notifyDataSetChanged();

                    // The 100 ms delay runs the refresh through the handler after this click
                    // returns; onDestroy's removeCallbacksAndMessages cancels it if the screen
                    // goes away first.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshCourseData();
                        }
                    },100);

                    dismiss();
                }
            });

            setContentView(popupView);       //设置弹出窗体的布局
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗体的宽
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗体的高

            setFocusable(true);//设置弹出窗体可点击
            // Alpha 0x99 over black gives a translucent dim of about 60% opacity (153 of 255).
            setBackgroundDrawable(new ColorDrawable(0x99000000));
            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch released below the bottom edge of the change-course row counts as
                    // outside the menu and closes it; every touch is consumed by returning true.
                    int height = popupView.findViewById(R.id.textView_change_course).getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y > height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * The arrow icon follows the popup state, one drawable while shown and another after
         * dismiss, so every dismiss path, including item clicks and outside taps, restores it.
         */
        @Override
        public void showAsDropDown(View view) {
            super.showAsDropDown(view);
            Drawable drawable = getResources().getDrawable(R.drawable.less_white);
            imageView_arrow.setImageDrawable(drawable);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            Drawable drawable = getResources().getDrawable(R.drawable.more_unfold_white);
            imageView_arrow.setImageDrawable(drawable);
        }

        /**
         * Dismisses through the outer coursePop, which widgetClick set to this instance when it
         * was shown.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_change_exam:
                    coursePop.dismiss();
                    startActivity(new Intent(mContext, SelectExamActivity_Tab_Xx.class));
                    break;
                case R.id.textView_change_course:
                    coursePop.dismiss();
                    startActivity(new Intent(mContext, SectionExamActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * 通过反射调用FragmentManager的noteStateNotSaved
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Once both the manager and the method have been found they are reused on every later
            // save, skipping the reflection walk.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }

            // Walks up from this class to the first superclass whose simple name is Activity or
            // FragmentActivity; if neither is found, getSuperclass reaches null, the walk throws,
            // and the empty catch absorbs it.
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!(activityClassName[0].equals(cls.getSimpleName()) || activityClassName[1].equals(cls.getSimpleName())));

            // Reads the object stored in the mFragments field of that class and looks up
            // noteStateNotSaved on that object's class hierarchy.
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the named field made accessible so its private value can be read; a missing field
     * surfaces as NoSuchFieldException, which the caller's catch swallows.
     */
    private Field prepareField(Class<?> topObtainerType, String fieldName) throws NoSuchFieldException {
        while (topObtainerType != null) {
            try {
                Field f = topObtainerType.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f;
            } finally {
                topObtainerType = topObtainerType.getSuperclass();
            }
        }
        throw new NoSuchFieldException();
    }

    /**
     * Searches the object's class and its superclasses, stopping before Object, for a declared
     * method with this name and parameter types; returns the first match or null, ignoring
     * per-class lookup failures so the search moves up.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            for (Class<?> cls = object.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
                try {
                    method = cls.getDeclaredMethod(methodName, parameterTypes);
                    return method;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reloads only the pages currently visible; hidden pages keep their data. An exception from
     * one page's reload is logged and skips the reloads after it.
     */
    private void refreshCourseData() {

        try {
            if (indexFragment2 != null && indexFragment2.isVisible()) {
                indexFragment2.getConfigData();
            }
            if (indexFragment3 != null && indexFragment3.isVisible()) {
                indexFragment3.getListData();
            }

            if (indexFragment4 != null && indexFragment4.isVisible()) {
                indexFragment4.getClassAllList();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored courses, defaults the selection to the first course when none is set, shows
     * the selected course's title and fills in the exam name. With no courses and no selection the
     * title is left unchanged.
     */
    private void initCourse() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        // Creating the table if missing lets loadAll return an empty list on a fresh install
        // instead of failing.
        CourseDao.createTable(daoSession.getDatabase(), true);
        courses = courseDao.loadAll();
        // A stored course ID of 0 means nothing is selected yet.
        if (SPUtil.getUserCourseID(mContext) == 0) {
            if (courses.size() != 0) {
                SPUtil.setUserCourseID(mContext, courses.get(0).getCourseId());
            }
        }
        // isDistinguish is overwritten on every pass, so it ends with the clPublic value of the
        // last course: 0 gives false, anything else true.
        for (Course course : courses) {
            if (course.getCourseId() == SPUtil.getUserCourseID(mContext)) {
                Log.i(TAG, course.getTitle() + course.getCourseId());
                textView_title.setText(course.getTitle());
            }
            if (course.getClPublic() == 0) {
                isDistinguish = false;
            } else {
                isDistinguish = true;
            }
        }

        tv_exam_name.setText(SPUtil.getUserExamName(mContext));
    }

    /**
     * Re-reads the course list and title, then reloads page 0's ads, recommendations and study log
     * and page 1's configuration whether or not they are visible.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeCourseEvent(final ChangeCourseEvent event) {
        initCourse();
        if (indexFragment1 != null) {
            indexFragment1.getAdList();
            indexFragment1.getRecommendList();
            indexFragment1.getStudyLog();
        }
        if (indexFragment2 != null) {
            indexFragment2.getConfigData();
        }
    }

    /**
     * URI string of the downloaded APK, set by ProgressEvent type 3 and read by openAPKFile on
     * each install attempt.
     */
    String mApkUri = null;

    /**
     * Launches the system installer for the downloaded APK; an empty mApkUri does nothing. On
     * Android 7 and later the file goes through the FileProvider authority package name plus
     * .file_provider with a read grant, since file URIs can't be handed to other apps there; on 8
     * and later, a missing install permission sends the user to settings first, and the result
     * handler calls this again.
     */
    private void openAPKFile() {
        File apkFile = null;
        if (!TextUtils.isEmpty(mApkUri)) {
            Uri uri = Uri.parse(mApkUri);
            apkFile = new File(uri.getPath());
        }
        if (apkFile == null) {
            return;
        }

        // 通过Intent安装APK文件
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(mContext, getPackageName() + ".file_provider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        //开启安装未知来源权限设置
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }

            // Starts only when some activity can handle the intent, so a device without an
            // installer gets neither a crash nor a message.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                // Started for a result so a cancelled install comes back to onActivityResult under
                // ReqInstallActivity.
                startActivityForResult(intent, ReqInstallActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the unknown-sources screen for this package; the outcome returns under
     * ReqInstallPermissionSetting.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, ReqInstallPermissionSetting);
    }

    /**
     * Request codes that tell the settings round trip from the installer round trip in
     * onActivityResult.
     */
    public static final int ReqInstallPermissionSetting = 55;
    public static final int ReqInstallActivity = 66;

    /**
     * Every result goes to UMShareAPI first. RESULT_OK from settings retries the install. Any
     * other result from settings re-checks the permission on Android 8 and later and prompts again
     * if it is still missing; any non-OK result from the installer asks whether to try again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ReqInstallPermissionSetting:
                    openAPKFile();
                    break;
            }
        } else {
            switch (requestCode) {
                case ReqInstallPermissionSetting:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                        if (!hasInstallPermission) {
                            showUnKnowResourceDialog();
                        }
                    }
                    break;
                case ReqInstallActivity:
                    showApkInstallDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 系统安装弹窗被取消
     */
    private void showApkInstallDialog() {
        // Install again re-runs openAPKFile with the stored APK path; cancel closes this screen.
        DialogUtil.tipWarnDialog(IndexActivity.this,"温馨提示","请开启安装未知来源应用权限后安装","立即安装","取消", new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                openAPKFile();
            }
        }, new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * 未开启安装未知来源应用权限时的提示
     */
    private void showUnKnowResourceDialog(){
        // The go-to-settings button re-checks the permission before reopening settings, so a grant
        // made meanwhile skips that screen; cancel closes this screen.
        DialogUtil.tipWarnDialog(IndexActivity.this,"温馨提示","请开启安装未知来源应用权限后安装","去开启","取消", new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        startInstallPermissionSettingActivity();
                    }

                }
            }
        }, new TipsDialog.OnTipsClickListener() {
            @Override
            public void onClick(TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                finish();
            }
        }).show();
    }





    //------------------------------------权限设置-------------------------------
    private static final int PERMISSION_ALL = 1;

    /**
     * Requests storage read and write plus camera under code 1; the permission proxy maps a denial
     * with that code to requestPermissionsFailed.
     */
    private void RequestPermissions() {
        MPermissions.requestPermissions(this, PERMISSION_ALL, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * MPermissions dispatches the result to the annotated handlers before the platform default
     * runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //权限被拒绝
    @PermissionDenied(PERMISSION_ALL)
    public void requestPermissionsFailed() {
        // Explains why the permissions are needed and, on confirm, opens this app's details page
        // in system settings where they can be granted; no new request is made here.
        AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getResources().getString(R.string.permission_rationale),
                new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent mIntent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", IndexActivity.this.getPackageName(), null));
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent);
                    }
                });
    }

    //-------------------------------------------------------------------------

    /**
     * 获取直播配置信息
     */
    private void getLiveConfig() {

        // Fetches the live-video chat app ID and key at most once per two-day window, stores both
        // in preferences and initialises the chat kit with them.
        try{
            // 关闭推送自动唤醒和即时通讯自动打开
            PushService.setAutoWakeUp(false);
            AVIMClient.setAutoOpen(false);
        }catch (Exception e){
            e.printStackTrace();
        }


        //已有配置且距上次获取不足2天时不再请求
        boolean isExecute=false;
        // A request is made when no app ID or no fetch date is stored; otherwise the stored date
        // is compared with now and a request is made once the difference reaches 2, e.g. 1 skips
        // and 2 requests. An exception during the check leaves isExecute false, so nothing is
        // fetched.
        try {
            if(TextUtils.isEmpty(SPUtil.getKeyValue(this,"lcAppId"))){
                isExecute=true;
            }else{
                String lastDate= SPUtil.getKeyValue(mContext,"liveVideoConfigDate");
                if(TextUtils.isEmpty(lastDate)){
                    isExecute=true;
                }else{
                    int intdatBetwDays=AADate.getDateBetwDays("yyyy-MM-dd HH:mm:ss",AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"),lastDate);
                    if(intdatBetwDays<2){
                        isExecute=false;
                    }else{
                        isExecute=true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!isExecute){return;}

        try{
            OkHttpUtils.get()
                    .headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.liveVideoConfigEnum)
                    .build()
                    .execute(new TokenCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void logout() {
                        }

                        @Override
                        public void onTokenResponse(String response, int id) {

                            try{
                                // The fetch date is stored on any response before parsing, so even
                                // a non-zero status or a bad body suppresses fetching for the next
                                // window as long as an app ID is already stored.
                                SPUtil.setKeyValue(mContext,"liveVideoConfigDate",AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try{
                                LiveConfigBean bean=new Gson().fromJson(response,new TypeToken<LiveConfigBean>(){}.getType());
                                if(bean.getStatus()==0){
                                    SPUtil.setKeyValue(mContext,"lcAppId",bean.getData().getLcAppid());
                                    SPUtil.setKeyValue(mContext,"lcAppKey",bean.getData().getLcAppkey());

                                    // Init uses the application context, so the chat kit isn't
                                    // tied to this activity's lifetime.
                                    try{
                                        //leancloud即时消息初始化
                                        LCChatKit.getInstance().init(getApplicationContext(), bean.getData().getLcAppid(), bean.getData().getLcAppkey());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            // Auto wake-up and auto-open are switched off again after the chat kit
                            // init, in addition to the same call made before the request.
                            try{
                                // 关闭推送自动唤醒和即时通讯自动打开
                                PushService.setAutoWakeUp(false);
                                AVIMClient.setAutoOpen(false);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 切换录播/直播课程页
     */
    @Override
    public void onTabSelect(int tab) {
        // Strip tab 0 or 1 maps to pager page 2 or 3 with a smooth scroll; the page listener then
        // updates the bottom bar.
        viewPager_index.setCurrentItem(tab+2);
    }

    @Override
    public void onTabReselect(int tab) {

    }

    /**
     * 接收到推送的消息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNotiClickEvent(NotiClickEvent event){
        // BACKGROUND delivery means this can run off the main thread; goNotiAction moves the work
        // to the UI thread itself.
        String content=event.mycontent;
        goNotiAction(content);
    }

    /**
     * 通知栏点击相应的动作
     */
    private void goNotiAction(final String content) {
        // The logged-out check runs first, so payloads are dropped until login. The payload is
        // parsed as JSON: type 1 opens the web page with its title and URL, type 2 opens the
        // course detail with eid parsed as an int and spid; other types do nothing. A bad payload
        // or a non-numeric eid is caught and logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    //未登录时先提示登录
                    if(!SPUtil.getIsLogin(mContext)){
                        Utils.showLoginTip(IndexActivity.this,true);
                        return;
                    }

                    NotiClickEvent.NotiData notiData=new Gson().fromJson(content, NotiClickEvent.NotiData.class);
                    if(notiData.type.equals("1")){
                        Intent intent=new Intent(mContext,WebAdActivity.class);
                        intent.putExtra("mytitle", notiData.title);
                        intent.putExtra("myurl", notiData.url);
                        mContext.startActivity(intent);
                    }else if(notiData.type.equals("2")){
                        Intent intent=new Intent(IndexActivity.this,CourseDetailActivity.class);
                        intent.putExtra("currentEid",Integer.parseInt(notiData.eid));
                        intent.putExtra("ads_spid",notiData.spid);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通知权限是否开启
     */
    public boolean isNotiPermissionOpen() {
        // On Android 8 and later the app counts as blocked only when importance is
        // IMPORTANCE_NONE; earlier versions use areNotificationsEnabled. Any exception leaves the
        // result true, so no prompt is shown.
        boolean isOpen=true;
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerCompat notification = NotificationManagerCompat.from(this);
                int importance = notification.getImportance();
                if (importance == NotificationManager.IMPORTANCE_NONE) {
                    isOpen = false;
                } else {
                    isOpen = true;
                }
            } else {
                isOpen =NotificationManagerCompat.from(this).areNotificationsEnabled();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isOpen;
    }


    /**
     * 前往设置界面
     */
    public void openNotiPermissionSetting(){
        // Chooses the settings intent by platform level: 8 and later open app notification
        // settings with the package extra, 5 to 7.1 use the same action with package and uid
        // extras, 4.4 and the rest from 2.3 open the app details page. If starting fails, it falls
        // back to the app details page.
        Intent intent=new Intent();
        try{
            // NEW_TASK is added before the branches, so the fallback in the catch keeps it too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE",getPackageName());
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

        }catch (Exception e){
            try{
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }



}
