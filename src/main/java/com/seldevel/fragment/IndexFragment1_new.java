/*
 * Runs a home-screen fragment. It loads the selected course from the local database, then fetches
 * icon configuration, feature tiles, ads and hot headlines over HTTP and binds them to two icon
 * grids, a tile grid, an auto-scrolling ad pager and a text banner. onLoginFinishEvent and
 * onChangeCourseEvent start the loads by calling getConfigData and getAdList, and a successful
 * config response chains into getJdzlConfigData and getHotspot. A second chain (getVideoStudy,
 * getVideoType, getVideoList) fetches study records and the four-level video tree, and buildList
 * merges them into per-node study times, download states and progress totals on the handler thread
 * through MyHandler messages. Video-click and download events are handled here and cancelled so
 * lower-priority subscribers do not receive them, and SelectCoursePop lets the user switch course,
 * which reloads the configuration.
 */
package com.seldevel.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.adapter.ADPagerAdapter;
import com.seldevel.adapter.CourseAdapter;
import com.seldevel.adapter.IndexFragment_Grid_Adapter;
import com.seldevel.adapter.IndexFragment_Grid_Xbbb_Adapter;
import com.seldevel.adapter.VideoListAdapter;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.ConfigBean;
import com.seldevel.bean.HomeVideoBean;
import com.seldevel.bean.HotspotBean;
import com.seldevel.bean.IntroductionBean;
import com.seldevel.bean.JdzlConfigBean;
import com.seldevel.bean.Video1Bean;
import com.seldevel.bean.Video2Bean;
import com.seldevel.bean.Video3Bean;
import com.seldevel.bean.Video4Bean;
import com.seldevel.bean.VideoListBean;
import com.seldevel.bean.VideoStudyListBean;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.event.AdClickEvent;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.ChangeVideoIndexEvent;
import com.seldevel.event.DownloadEvent;
import com.seldevel.event.LoginFinishEvent;
import com.seldevel.event.PermissionEvent;
import com.seldevel.event.VideoClickEvent;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.exercise.Exercise_Old_List_Activity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.impl.PermissionRunnable;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.HandOutActivity;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.AppLikesDialog;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.IntroductionDialog;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.MyRingProgressBar;
import com.seldevel.wrmk.Mkds_Activity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Fragment that is the click listener for both icon grids, the header controls and the course
 * tabs, and also acts as the IntroductionDialog parent. View fields are bound in onCreateView,
 * while HTTP callbacks, EventBus handlers and MyHandler messages write to them later, so any new
 * loader must run only after onCreateView has bound those views.
 */
public class IndexFragment1_new extends LazyFragment implements IntroductionDialog.Parent, BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener, OnTabSelectListener {

    private final String TAG = "IndexFragment1";

    /**
     * Flat list of top-level video nodes. The adapter below is built over this same instance, so
     * buildList clears and refills it in place and then notifies, rather than handing the adapter
     * a new list.
     */
    public List<MultiItemEntity> itemBeans = new ArrayList<>();

    /**
     * Raw study records from the server. It may hold several records for one vid, and buildList
     * keeps only the newest of them before summing times.
     */
    public List<VideoStudyListBean.DataBean> studyList = new ArrayList<>();
    /**
     * Root of the four-level video tree (Video1Bean down to Video4Bean). getVideoList replaces it
     * as a whole, and it is passed to video screens, Utils list helpers and PermissionRunnable.
     */
    public List<Video1Bean> beanList = new ArrayList<>();
    /**
     * Expandable list adapter over itemBeans. Its type 0 or 1 is switched by the tab layout or the
     * two radio buttons to show course rows or handout rows.
     */
    private VideoListAdapter adapter = new VideoListAdapter(itemBeans);
    private TextView textView_study_time;
    private TextView textView_count_time;
    private RadioButton radioButton_course;
    private RadioButton radioButton_handout;
    private AdTipDialog adDialog;

    /**
     * Decides whether SelectCoursePop shows the change-course entry. initCourse sets it from the
     * clPublic flag of the loaded courses.
     */
    private boolean isDistinguish = false;//区分课程

    private RecyclerView recyclerView_xbbb, recyclerView_index, recyclerView_bottom;

    private final int PLACE = 4;

    private final int SYSTEM = 2;
    /**
     * Video-type id sent as the vtfid parameter by getVideoList. It starts at 1 and is overwritten
     * by the getVideoType response just before the list is requested.
     */
    private int VTID = 1;

    private TextView textView_title;
    private ImageView imageView_arrow;
    private MyRingProgressBar mRingProgressBar;
    /**
     * Read when a REFRESH_Video message is handled. When true, buildList rebuilds itemBeans from
     * the tree. When false, it only redraws the existing rows. MyRunnable and onDownloadEvent set
     * it before posting that message.
     */
    private boolean isNew;

    private VideoDownLoadDao videoDownLoadDao;
    private PermissionDao permissionDao;

    /**
     * Totals recomputed by buildList: mCount sums the top-level vtime values and mStudy sums the
     * top-level study times. setRecord_Time shows each one split by 60 into hours and minutes.
     */
    private int mCount = 0;
    private int mStudy = 0;
    /**
     * Stays true until getVideoList succeeds once. While it is true, an empty tree does not switch
     * the list to the empty view.
     */
    private boolean isFirst = true;
    private UltraViewPager ad_viewpager;
    /**
     * Ads currently shown in the pager. onResume uses its size to decide whether auto-scroll
     * should restart.
     */
    private List<AdListBean.DataBean> adList = new ArrayList<>();

    /**
     * Target of the single-headline text view. An empty value makes onClick ignore the tap.
     */
    private String hotUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned root becomes the fragment view that getView
        // later returns to onClick.
        View view = inflater.inflate(R.layout.main_index, null);

        ImageView mImageView_left = (ImageView) view.findViewById(R.id.imageView_left);
        textView_title = (TextView) view.findViewById(R.id.textView_title);
        imageView_arrow = (ImageView) view.findViewById(R.id.imageView_arrow);
        textView_hot = (TextView) view.findViewById(R.id.textview_hot);
        textBannerView_hot = (TextBannerView) view.findViewById(R.id.textBannerView_hot);

        iv_noads = (ImageView) view.findViewById(R.id.iv_noads);

        lin_zlxz = (LinearLayout) view.findViewById(R.id.lin_zlxz);
        tv_zlxz = (TextView) view.findViewById(R.id.tv_zlxz);
        iv_zlxz = (ImageView) view.findViewById(R.id.iv_zlxz);

        lin_gpsj = (LinearLayout) view.findViewById(R.id.lin_gpsj);
        tv_gpsj = (TextView) view.findViewById(R.id.tv_gpsj);
        iv_gpsj = (ImageView) view.findViewById(R.id.iv_gpsj);

        lin_jpstj = (LinearLayout) view.findViewById(R.id.lin_jpstj);
        tv_jpstj = (TextView) view.findViewById(R.id.tv_jpstj);
        iv_jpstj = (ImageView) view.findViewById(R.id.iv_jpstj);

        lin_spqh = (LinearLayout) view.findViewById(R.id.lin_spqh);
        tv_spqh = (TextView) view.findViewById(R.id.tv_spqh);
        iv_spqh = (ImageView) view.findViewById(R.id.iv_spqh);

        lin_spjx = (LinearLayout) view.findViewById(R.id.lin_spjx);
        tv_spjx = (TextView) view.findViewById(R.id.tv_spjx);
        iv_spjx = (ImageView) view.findViewById(R.id.iv_spjx);

        lin_zlxz.setOnClickListener(this);
        lin_gpsj.setOnClickListener(this);
        lin_jpstj.setOnClickListener(this);
        lin_spqh.setOnClickListener(this);
        lin_spjx.setOnClickListener(this);

        textView_hot.setOnClickListener(this);

        recyclerView_index = (RecyclerView) view.findViewById(R.id.recyclerView_index);
        recyclerView_bottom = (RecyclerView) view.findViewById(R.id.recyclerView_bottom);
        recyclerView_xbbb = (RecyclerView) view.findViewById(R.id.recyclerView_xbbb);
        lin_xbbb = view.findViewById(R.id.lin_xbbb);
        view_xbbb = view.findViewById(R.id.view_xbbb);

        ad_viewpager = (UltraViewPager) view.findViewById(R.id.ad_viewpager);

        view.findViewById(R.id.LinearLayout_title).setOnClickListener(this);
        mImageView_left.setOnClickListener(this);

        // Loading dialog shared by the config requests and the course pop-up. The loaders recreate
        // it lazily if it is null.
        loadDialog = DialogUtil.loadDialog(getContext());


        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        // createTable with ifNotExists set to true creates the download table only when it is
        // missing. This gives initDownloadVideo and onDownloadEvent a table to query even on a
        // fresh install.
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);
        // Runs after the view lookups because initCourse writes the course title into
        // textView_title.
        initCourse();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the permission table before anything can hand permissionDao to a
        // PermissionRunnable, using the same if-not-exists rule as the download table.
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        PermissionDao.createTable(daoSession.getDatabase(), true);
        // Calling with an empty list attaches both grid adapters, their click listeners and their
        // layout managers before any config arrives. The later call from getConfigData then only
        // swaps in the data.
        initIconPager(new ArrayList<ConfigBean.DataBean>());

        // EventBus delivers this POSTING-mode event synchronously to this fragment's own
        // onLoginFinishEvent, registered in onCreate. A logged-out user therefore still gets the
        // config, tiles, headlines and ads loaded.
        if (!SPUtil.getIsLogin(getContext())) {
            EventBus.getDefault().post(new LoginFinishEvent());
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 首区域图标点击跳转
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Handles taps in both icon grids; the item comes from whichever adapter fired. Types 2
        // and 3 open without a login, and any other type shows the login tip and stops when no
        // user is logged in.
        ConfigBean.DataBean bean = (ConfigBean.DataBean) adapter.getItem(i);

        if (bean.getType() != 2 && bean.getType() != 3) {
            if (!SPUtil.getIsLogin(getContext())) {
                Utils.showLoginTip(getActivity(), false);
                return;
            }
        }

        // Utils.isHaveType decides whether the type is supported. Unsupported types get a
        // coming-soon style tip dialog instead of a screen.
        if (Utils.isHaveType(bean.getType())) {
            if (bean.getType() == IndexInitEnum.SC.getValue()) {
                Intent intent = new Intent(getContext(), CollectionListActivity.class);
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            } else if (bean.getType() == IndexInitEnum.CTLX.getValue()) {
                Intent intent = new Intent(getContext(), MistakeListActivity.class);
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            } else if (bean.getType() == IndexInitEnum.LXLS.getValue()) {
                Intent intent = new Intent(getContext(), HistoryListActivity.class);
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            } else if (bean.getType() == IndexInitEnum.KDZNLX.getValue()) {
                Intent intent = new Intent(getContext(), SmartExerciseActivity.class);
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            } else if (bean.getType() == IndexInitEnum.OLD.getValue()) {
                Intent intent = new Intent(getContext(), Exercise_Old_List_Activity.class);
                // The past-papers entry passes the year from the item's para object rather than a
                // title.
                intent.putExtra("year", bean.getPara().getYear());
                startActivity(intent);
            } else if (bean.getType() == IndexInitEnum.MKDS.getValue()) {
                startActivity(new Intent(getContext(), Mkds_Activity.class));
            } else if (bean.getType() == IndexInitEnum.ZhiBo.getValue()) {
                ((IndexActivity) getActivity()).LinearLayout_title3.performClick();
            } else {
                // Fallback for every other supported type: opens the generic exercise list with
                // the section id, title and type from the config item.
                Intent intent = new Intent(getContext(), ExerciseListActivity.class);
                intent.putExtra("sid", bean.getPara().getSid());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("type", bean.getType());
                startActivity(intent);
            }
        } else {
            DialogUtil.tipDialog(getContext(), "温馨提示", "敬请期待！").show();
        }
    }


    private LinearLayout lin_zlxz;
    private LinearLayout lin_gpsj;
    private LinearLayout lin_jpstj;
    private LinearLayout lin_spqh;
    private LinearLayout lin_spjx;

    private TextView tv_zlxz;
    private TextView tv_gpsj;
    private TextView tv_jpstj;
    private TextView tv_spqh;
    private TextView tv_spjx;
    private TextView textView_hot;
    private TextBannerView textBannerView_hot;

    private ImageView iv_noads;
    private ImageView iv_zlxz;
    private ImageView iv_gpsj;
    private ImageView iv_jpstj;
    private ImageView iv_spqh;
    private ImageView iv_spjx;

    /**
     * Shared-preference keys that hold the yyyy-MM-dd date when each feature was last opened from
     * this screen. AlertShowDays is the day gap after which that feature's introduction dialog
     * shows again instead of opening it directly.
     */
    private static final String Key_Gpsj = "Key_Gpsj";
    private static final String Key_Jpstj = "Key_Jpstj";
    private static final String Key_Qhlx = "Key_Qhlx";
    private static final String Key_Spjx = "Key_Spjx";
    private static final int AlertShowDays = 7;//x天显示一次提示

    private AppLikesDialog appLikesDialog;

    /**
     * Type codes matched against JdzlConfigBean items in initJdzl to decide which fixed tile each
     * item fills. Jpstj uses 14 and only supplies a section id.
     */
    public static final int T_Zlxz = 11;
    public static final int T_Gpsj = 5;
    public static final int T_Spqh = 6;
    public static final int T_Jpstj = 14;
    public static final int T_Spjx = 12;

    /**
     * Divider and container of the tile grid. getJdzlConfigData shows them only when the tile list
     * is non-empty.
     */
    private View view_xbbb;
    private View lin_xbbb;

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the header, the five fixed tiles, the radio buttons and the
        // headline. Each tile first requires a login, then checks its stored date to choose
        // between the introduction dialog and the feature itself.
        switch (v.getId()) {
            case R.id.LinearLayout_title:
                // Toggles the course drop-down. A new pop-up is built on each open, so it always
                // shows the current course list and isDistinguish value.
                if (coursePop != null && coursePop.isShowing()) {
                    coursePop.dismiss();
                } else {
                    coursePop = new SelectCoursePop(getContext(), isDistinguish);
                    coursePop.showAsDropDown(getView().findViewById(R.id.layout_title));
                }
                break;
            case R.id.imageView_left:
                appLikesDialog = new AppLikesDialog();
                appLikesDialog.show(getFragmentManager(), "AppLike");
                break;
            case R.id.lin_zlxz:
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                // This tile stores its date under the activity class name instead of a Key_
                // constant. An empty value, or a gap above AlertShowDays (for example 8 days,
                // since 8 > 7), shows the introduction. A 3-day gap opens the download screen
                // directly.
                String zlxzShow = SPUtil.getKeyValue(getContext(), Zlxz_Activity.class.getName());
                if (TextUtils.isEmpty(zlxzShow) || AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), zlxzShow) > AlertShowDays) {
                    showDialog(new IntroductionBean("资料下载", getString(R.string.dialog_zlxz), R.drawable.dialog_zlxz, R.color.dialog_zlxz));
                } else {
                    startActivity(new Intent(getContext(), Zlxz_Activity.class));
                }
                break;
            case R.id.lin_gpsj:
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                String gpsjShow = SPUtil.getKeyValue(getContext(), Key_Gpsj);
                // No stored date, or more than seven days since jumpGpsj last stored one, means
                // the introduction dialog is shown. Otherwise the high-frequency exercise list
                // opens at once.
                if (TextUtils.isEmpty(gpsjShow) || AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), gpsjShow) > AlertShowDays) {
                    showDialog(new IntroductionBean("高频数据", getString(R.string.dialog_gpsj), R.drawable.dialog_gpsj, R.color.dialog_gpsj));
                } else {
                    jumpGpsj();
                }
                break;
            case R.id.lin_jpstj:
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                String jpstjShow = SPUtil.getKeyValue(getContext(), Key_Jpstj);
                // The dialog title comes from a string resource here, while the other tiles use
                // literal titles. The date rule is the same seven-day gap on Key_Jpstj.
                if (TextUtils.isEmpty(jpstjShow) || AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), jpstjShow) > AlertShowDays) {
                    showDialog(new IntroductionBean(getResources().getString(R.string.jpstj_str), getString(R.string.dialog_jpstj), R.drawable.dialog_jpstj, R.color.dialog_jpstj));
                } else {
                    jumpJpstj();
                }
                break;
            case R.id.lin_spqh:
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                String qhlxShow = SPUtil.getKeyValue(getContext(), Key_Qhlx);
                // Same seven-day rule on Key_Qhlx. The tile is bound to the spqh views and
                // spqh_sid.
                if (TextUtils.isEmpty(qhlxShow) || AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), qhlxShow) > AlertShowDays) {
                    showDialog(new IntroductionBean("教材强化练习", getString(R.string.dialog_qhlx), R.drawable.dialog_qhlx, R.color.dialog_qhlx));
                } else {
                    jumpQhlx();
                }
                break;
            case R.id.lin_spjx:
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                String spjxShow = SPUtil.getKeyValue(getContext(), Key_Spjx);
                // Same seven-day rule on Key_Spjx. The direct path only switches the host pager
                // page.
                if (TextUtils.isEmpty(spjxShow) || AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), spjxShow) > AlertShowDays) {
                    showDialog(new IntroductionBean("专业老师视频解析", getString(R.string.dialog_spjx), R.drawable.dialog_spjx, R.color.dialog_spjx));
                } else {
                    jumpSpjx();
                }
                break;
            case R.id.radioButton_course:
                // Switching the adapter type changes how the same rows render, so a full notify is
                // needed to redraw every visible row.
                adapter.setType(0);
                adapter.notifyDataSetChanged();
                break;
            case R.id.radioButton_handout:
                adapter.setType(1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.textview_hot:
                // hotUrl is empty unless getHotspot saw a single link headline, so taps on other
                // headlines do nothing.
                if (TextUtils.isEmpty(hotUrl)) {
                    return;
                }

                // A generic ACTION_VIEW intent lets the system pick whichever app handles the URL
                // scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(hotUrl));
                startActivity(intent);
                break;
        }
    }

    /**
     * Stores today's date under Key_Gpsj, which restarts the seven-day interval before the
     * introduction reappears. It then opens the exercise list with the tile's current title and
     * gpsj_sid; the sid is 0 when the last tile config had no type 5 item.
     */
    public void jumpGpsj() {
        SPUtil.setKeyValue(getContext(), Key_Gpsj, AADate.getCurrentTime("yyyy-MM-dd"));
        Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
        intent.putExtra("title", tv_gpsj.getText().toString());
        intent.putExtra("currentType", "Share_Gpsj_Key");
        intent.putExtra("sid", gpsj_sid);
        startActivity(intent);
    }

    /**
     * Stores today's date under Key_Jpstj and opens the exercise list with jpstj_sid. The title is
     * read from tv_jpstj, which initJdzl never rewrites, so it keeps its layout text.
     */
    public void jumpJpstj() {
        SPUtil.setKeyValue(getContext(), Key_Jpstj, AADate.getCurrentTime("yyyy-MM-dd"));
        Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
        intent.putExtra("title", tv_jpstj.getText().toString());
        intent.putExtra("currentType", "Share_Jpstj_Key");
        intent.putExtra("sid", jpstj_sid);
        startActivity(intent);
    }

    /**
     * Stores today's date under Key_Qhlx and opens the exercise list with the spqh tile's title
     * and spqh_sid.
     */
    public void jumpQhlx() {
        SPUtil.setKeyValue(getContext(), Key_Qhlx, AADate.getCurrentTime("yyyy-MM-dd"));
        Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
        intent.putExtra("title", tv_spqh.getText().toString());
        intent.putExtra("currentType", "Share_Qhlx_Key");
        intent.putExtra("sid", spqh_sid);
        startActivity(intent);
    }

    public void jumpSpjx() {
        // After recording the date, moves the host activity's pager to page 1 instead of starting
        // an activity. The host must be an IndexActivity.
        SPUtil.setKeyValue(getContext(), Key_Spjx, AADate.getCurrentTime("yyyy-MM-dd"));
        ((IndexActivity) getActivity()).viewPager_index.setCurrentItem(1);
    }

    private void showDialog(IntroductionBean bean) {
        // Builds an IntroductionDialog that receives the bean as a serializable argument.
        // setParent runs after show, which only commits a fragment transaction, so the parent is
        // attached before the dialog's views are created.
        IntroductionDialog introductionDialog = new IntroductionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        introductionDialog.setArguments(bundle);
        introductionDialog.show(getFragmentManager(), "IntroductionDialog");
        introductionDialog.setParent(this);
    }


    @Override
    public void onTabSelect(int position) {
        // Mirrors the two radio buttons: position 0 shows course rows, position 1 shows handout
        // rows, and any other position is ignored.
        if (position == 0) {
            adapter.setType(0);
            adapter.notifyDataSetChanged();

        } else if (position == 1) {
            adapter.setType(1);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops auto-scroll while the fragment is not visible; onResume restarts it.
        if (ad_viewpager != null) {
            ad_viewpager.disableAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // The headline banner animation starts on every resume and is stopped only in onDestroy.
        textBannerView_hot.startViewAnimator();
        // Auto-scroll resumes only with more than one ad, the same condition initAdPager uses to
        // enable looping.
        if (ad_viewpager != null && adList.size() > 1) {
            ad_viewpager.setAutoScroll(3000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending MyHandler messages, including the delayed getConfigData posted by
        // SelectCoursePop, so none of them run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        textBannerView_hot.stopViewAnimator();
        // Cancels HTTP requests tagged with this fragment; in this class only getVideoStudyAsync
        // sets that tag.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Message codes handled by MyHandler. Their values overlap with the MyHandlerDown codes below,
     * which is fine because each handler switches only on its own messages.
     */
    private static final int SET_VIDEO_INFO = 0;


    private static final int STORAGE_IS_FULL = 1;
    private static final int REFRESH_LIST_FLAG = 0;
    private static final int EMPTY_FLAG = 1;
    private static final int REFRESH_LIST_ITEM = 2;
    private static final int REFRESH_Mcount = 3;
    private static final int REFRESH_Video = 4;


    /**
     * Redraws all rows after buildList changed download states or times in place; reached through
     * REFRESH_LIST_ITEM.
     */
    public void refreshListData() {
        Log.e(TAG, "refreshListData");
        adapter.notifyDataSetChanged();
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it delivers
     * messages on the looper of the thread that constructs the fragment.
     */
    private MyHandler mHandler = new MyHandler(this);

    public void refreshList() {
    }

    private static final int ALREADY_IN_QUEUE = 2;
    private static final int DOWNLOAD_COMPLETED = 4;
    private static final int MESSAGE_FLAG = 5;


    /**
     * Shows the empty state: hides the count bar, zeroes both totals, redraws the time labels and
     * installs the empty layout in recyclerView_index's parent before handing itemBeans back to
     * the adapter.
     */
    public void setEmptyView() {
        LinearLayout_count.setVisibility(View.GONE);
        mStudy = 0;
        mCount = 0;
        setRecord_Time();
        adapter.setEmptyView(R.layout.recyclerview_empty_view2, (ViewGroup) recyclerView_index.getParent());
        adapter.setNewData(itemBeans);
    }


    /**
     * Copies the download state and local path from each saved VideoDownLoad row of the current
     * exam onto every node, at any of the four levels, whose vid matches. Rows of other exams are
     * skipped, and a vid that appears at several levels updates each of those nodes.
     */
    private void initDownloadVideo() {

        if (videoDownLoadDao == null) {
            return;
        }
        QueryBuilder<VideoDownLoad> queryBuilder = videoDownLoadDao.queryBuilder();
        List<VideoDownLoad> downLoads = queryBuilder.list();
        for (VideoDownLoad downLoad : downLoads) {
            if (downLoad.getExamID() != SPUtil.getUserExamID(getContext())) {
                continue;
            }
            for (Video1Bean video1Bean : beanList) {

                if (video1Bean.getVid() == downLoad.getVid()) {
                    video1Bean.setDownloaded(downLoad.getState());
                    video1Bean.setPath(downLoad.getVideoPath());
                }

                for (Video2Bean video2Bean : video1Bean.getInfoList()) {
                    if (video2Bean.getVid() == downLoad.getVid()) {
                        video2Bean.setDownloaded(downLoad.getState());
                        video2Bean.setPath(downLoad.getVideoPath());
                    }

                    for (Video3Bean video3Bean : video2Bean.getInfoList()) {

                        if (video3Bean.getVid() == downLoad.getVid()) {
                            video3Bean.setDownloaded(downLoad.getState());
                            video3Bean.setPath(downLoad.getVideoPath());
                        }

                        for (Video4Bean video4Bean : video3Bean.getInfoList()) {
                            if (video4Bean.getVid() == downLoad.getVid()) {
                                video4Bean.setDownloaded(downLoad.getState());
                                video4Bean.setPath(downLoad.getVideoPath());
                            }
                        }
                    }
                }
            }
        }

        // Runs only when the download table has no rows at all. It then marks every node at all
        // four levels with state -1.
        if (queryBuilder.list().size() == 0) {
            for (Video1Bean video1Bean : beanList) {
                video1Bean.setDownloaded(-1);
                for (Video2Bean video2Bean : video1Bean.getInfoList()) {
                    video2Bean.setDownloaded(-1);
                    for (Video3Bean video3Bean : video2Bean.getInfoList()) {
                        video3Bean.setDownloaded(-1);
                        for (Video4Bean video4Bean : video3Bean.getInfoList()) {
                            video4Bean.setDownloaded(-1);
                        }
                    }
                }
            }
        }
    }


    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoClickEvent(VideoClickEvent videoClickEvent) {
        Log.i(TAG, videoClickEvent.getTitle());
        EventBus.getDefault().cancelEventDelivery(videoClickEvent);
        // An isUsing value of 1 shows the server-supplied message from the event instead of
        // opening anything.
        if (videoClickEvent.getIsUsing() == 1) {
            DialogUtil.tipDialog(getContext(), "温馨提示", videoClickEvent.getVtErrMsg()).show();
            return;
        }
        // A vid of 0 gets a still-being-recorded notice rather than a player.
        if (videoClickEvent.getVid() == 0) {
            DialogUtil.tipDialog(getContext(), "温馨提示", "视频正在录制中").show();
            return;
        }
        Intent intent = new Intent();
        // Type 0 opens the video player; any other type opens the handout screen with the same
        // extras.
        if (videoClickEvent.getType() == 0) {
            intent.setClass(getContext(), VideoActivity_Ali.class);
        } else {
            intent.setClass(getContext(), HandOutActivity.class);
        }
        intent.putExtra("title", videoClickEvent.getTitle());
        intent.putExtra("vid", videoClickEvent.getVid());
        intent.putExtra("vtid", videoClickEvent.getVtid());
        intent.putExtra("vtfid", videoClickEvent.getVtfid());
        intent.putExtra("srid", videoClickEvent.getSrid());
        // The whole tree travels with the intent, so the list must be Serializable. Gson builds
        // List fields as ArrayList, which is.
        intent.putExtra("list", (Serializable) beanList);
        intent.putExtra("currentPosition", videoClickEvent.getCurrentPosition());

        // Parallel vid and title lists derived from the tree by Utils, alongside the click
        // position.
        intent.putExtra("vidList", (Serializable) Utils.getVidList(beanList));
        intent.putExtra("titleList", (Serializable) Utils.getStringList(beanList));
        // Only a downloaded value of exactly 1 makes the player treat the video as local.
        intent.putExtra("isDownloaded", videoClickEvent.getDownloaded() == 1 ? true : false);
        intent.putExtra("path", videoClickEvent.getLocalPath());
        intent.putExtra("vtime", videoClickEvent.getVtime());
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeCourseEvent(ChangeCourseEvent changeCourseEvent) {
        initCourse();

        getConfigData();
        getAdList();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginFinishEvent(LoginFinishEvent loginFinishEvent) {
        // Reloads the course config, its chained tiles and headlines, and the ads. This handler is
        // also reached from onActivityCreated for logged-out users.
        Log.i(TAG, "onLoginFinishEvent");
        getConfigData();
        getAdList();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        // The whole body sits in one try, so a bean with a null operate type or value is printed
        // and ignored instead of crashing the event dispatch.
        try {
            if (event.getBean().getOperateType().equals("keywords")) {
                // Keyword ads are matched by exact value. The value ads11 runs jumpHome, and
                // unknown keywords do nothing.
                if (event.getBean().getOperateValue().equals("ads11")) {
                    jumpHome();
                } else if (event.getBean().getOperateValue().startsWith("contactus")) {

                    // Uses the stored contact number unless the value carries one after an
                    // underscore that is longer than five characters. For example,
                    // contactus_1234567 uses 1234567, while contactus_123 keeps the stored number.
                    String qqString = SPUtil.getQQNumber(getContext());

                    try {
                        String[] arr = event.getBean().getOperateValue().split("_");

                        if (arr.length > 1 && arr[1].length() > 5) {
                            qqString = arr[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The chat deep link needs the client checked by Utils.isQQClientAvailable.
                    // Without it, only a toast asking to install it is shown.
                    if (Utils.isQQClientAvailable(getContext())) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqString;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {

                        Utils.Toastshow(getContext(), "请安装QQ");
                    }
                } else if (event.getBean().getOperateValue().equals("livevideolist")) {
                    ((IndexActivity) getActivity()).LinearLayout_title3.performClick();
                } else if (event.getBean().getOperateValue().equals("gotowanrenmokao")) {
                    // The mock-exam keyword requires a login, like the icon grid entries.
                    if (!SPUtil.getIsLogin(getContext())) {
                        Utils.showLoginTip(getActivity(), false);
                        return;
                    }
                    startActivity(new Intent(getContext(), Mkds_Activity.class));

                }
            } else if (event.getBean().getOperateType().equals("link")) {
                // Link ads open the in-app web screen and pass the whole ad bean.
                Intent intent = new Intent(getContext(), WebAdActivity.class);
                intent.putExtra("bean", event.getBean());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpHome() {
        // Copies a fixed promotional text to the clipboard first, so the text is already copied
        // when the shop page opens. A failure here is printed and does not stop the navigation
        // below.
        try {

            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", "【示例旗舰店】，復·制这段描述￥SHARE_TOKEN￥后咑閞手机淘宝或者用浏览器咑閞http://m.shop.example/h.SHARE_CODE查看");
            cmb.setPrimaryClip(clipData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Tries two shop app packages in order and opens the first one installed through its
            // custom scheme. If neither is installed, the campaign page opens in a browser.
            if (isPkgInstalled(getActivity(), "com.taobao.taobao")) {
                gotoShop(getActivity(), "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=SHOP_ID");
            } else if (isPkgInstalled(getActivity(), "com.tmall.wireless")) {
                gotoShop(getActivity(), "tmall://page.tm/shop?shopId=SHOP_ID");
            } else {


                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://shop.example/campaign-10443-7.htm?wx_navbar_transparent=true");
                intent.setData(content_url);
                startActivity(intent);
            }
        } catch (Exception e) {

            // Any exception from the package checks or the browser start falls back to the same
            // campaign page. Failures inside gotoShop are caught there and do not reach this
            // point.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://shop.example/campaign-10443-7.htm?wx_navbar_transparent=true");
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName ：应用包名
     */
    public static boolean isPkgInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, which is caught and
        // mapped to false. Any found package info gives true.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }

    /**
     * 打开店铺页面
     */
    public static void gotoShop(Activity context, String url) {
        // Opens the URL with a VIEW intent from the given activity. Any failure, such as no app
        // handling the scheme, is printed and swallowed, so the caller cannot tell whether the
        // page opened.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPermissionEvent(PermissionEvent event) {
        PermissionRunnable runnable = new PermissionRunnable(getContext(), beanList, permissionDao, mHandler);
        new Thread(runnable).start();
    }


    /**
     * Replaced by a fresh instance on every download event; it only turns status codes into
     * toasts.
     */
    private MyHandlerDown handlerDown;

    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onDownloadEvent(DownloadEvent downloadEvent) {
        try {
            EventBus.getDefault().cancelEventDelivery(downloadEvent);
            QueryBuilder<VideoDownLoad> downLoadQueryBuilder = videoDownLoadDao.queryBuilder();
            downLoadQueryBuilder.where(VideoDownLoadDao.Properties.VideoURL.eq(downloadEvent.getUrl()));
            // unique() returns null when no row has this URL. If several rows share the URL,
            // greenDAO throws, and the outer catch absorbs it.
            VideoDownLoad quaryDownLoad = downLoadQueryBuilder.unique();
            // One message and one bundle are built up front and filled only by the branches that
            // send text.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            handlerDown = new MyHandlerDown(getContext());
            switch (downloadEvent.getState()) {
                case PENDING:
                    Log.i(TAG, "PENDING");
                    // PENDING needs an existing row for the URL. Without one, it shows a
                    // download-failed toast and stops before anything is saved.
                    if (quaryDownLoad == null) {
                        Utils.Toastshow(getContext(), "下载失败");
                        return;
                    }
                    // Stamps the row with the current course, exam, download id, byte counts, path
                    // and insert time, and sets state 0. save then updates the existing row in the
                    // table.
                    quaryDownLoad.setCourseID(SPUtil.getUserCourseID(getContext()));
                    quaryDownLoad.setDownloadId(downloadEvent.getDownloadId());
                    quaryDownLoad.setExamID(SPUtil.getUserExamID(getContext()));
                    quaryDownLoad.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                    quaryDownLoad.setSoFarBytes(downloadEvent.getSoFarBytes());
                    quaryDownLoad.setState(0);
                    quaryDownLoad.setTotalBytes(downloadEvent.getTotalBytes());
                    quaryDownLoad.setVideoPath(downloadEvent.getPath());
                    quaryDownLoad.setVideoURL(downloadEvent.getUrl());

                    videoDownLoadDao.save(quaryDownLoad);

                    msg.what = MESSAGE_FLAG;
                    bundle.putString("msg", "已加入下载队列！");
                    msg.setData(bundle);
                    // Setting isNew to false before REFRESH_Video makes buildList re-read the
                    // download table and only redraw the rows, instead of rebuilding itemBeans.
                    isNew = false;
                    mHandler.sendEmptyMessage(REFRESH_Video);
                    handlerDown.sendMessage(msg);
                    break;
                case STARTED:
                    Log.i(TAG, "STARTED");
                    break;
                case PROGRESS:
                    Log.i(TAG, "PROGRESS:" + downloadEvent.getSoFarBytes() + " " + downloadEvent.getTotalBytes());

                    break;
                case COMPLETED:
                    Log.i(TAG, "COMPLETED");
                    // Shows a completion toast and refreshes download states the same way as
                    // PENDING.
                    handlerDown.sendEmptyMessage(DOWNLOAD_COMPLETED);
                    try {
                        isNew = false;
                        mHandler.sendEmptyMessage(REFRESH_Video);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PAUSED:
                    Log.i(TAG, "PAUSED");
                    try {
                        // A pause only refreshes the states shown on the rows, without a toast.
                        isNew = false;
                        mHandler.sendEmptyMessage(REFRESH_Video);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ERROR:
                    Log.i(TAG, "ERROR:" + downloadEvent.getMsg());
                    // The error text from the event is shown as a toast through the generic
                    // MESSAGE_FLAG path.
                    msg.what = MESSAGE_FLAG;
                    bundle.putString("msg", downloadEvent.getMsg());
                    msg.setData(bundle);
                    handlerDown.sendMessage(msg);
                    break;
                case WARN:
                    Log.i(TAG, "WARN");
                    // WARN shows the already-queued toast.
                    handlerDown.sendEmptyMessage(ALREADY_IN_QUEUE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns download status codes into toasts on the handler's looper. MESSAGE_FLAG carries its
     * text under the msg bundle key, which defaults to empty, and every failure is printed rather
     * than thrown.
     */
    private class MyHandlerDown extends Handler {

        private final WeakReference<Context> mActivity;

        public MyHandlerDown(Context activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case DOWNLOAD_COMPLETED:
                        Utils.Toastshow(getContext(), "视频已下载完成！");
                        break;
                    case STORAGE_IS_FULL:
                        Utils.Toastshow(getContext(), "存储空间已满！");
                        break;
                    case ALREADY_IN_QUEUE:
                        Utils.Toastshow(getContext(), "任务已在队列中！");
                        break;
                    case MESSAGE_FLAG:
                        Utils.Toastshow(getContext(), bundle.getString("msg", ""));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits each total by 60 and omits the hours part when it is zero. For example, mStudy 135
     * gives 2 and 15 (two hours, fifteen minutes), while 45 gives 0 and 45 and shows minutes only.
     */
    private void setRecord_Time() {
        int temp = mStudy / 60;
        int temp2 = mStudy % 60;
        textView_study_time.setText("已学\n" + ((temp == 0) ? "" : (temp + "时")) + temp2 + "分钟");

        int temp3 = mCount / 60;
        int temp4 = mCount % 60;
        textView_count_time.setText("总学时\n" + ((temp3 == 0) ? "" : (temp3 + "时")) + temp4 + "分钟");
    }

    /**
     * Recomputes per-node study times, progress and download states for the given tree, then
     * refreshes the list, either rebuilt (isNew) or redrawn. MyHandler calls it for REFRESH_Video,
     * so it runs on the handler's thread.
     */
    private void buildList(List<Video1Bean> beans, boolean isNew) {

        if (itemBeans == null) {
            return;
        }
        // A null or empty tree clears the shown rows and sends REFRESH_LIST_FLAG. The totals and
        // progress keep their previous values.
        if (beans == null || beans.size() == 0) {

            itemBeans.clear();

            mHandler.sendEmptyMessage(REFRESH_LIST_FLAG);
            return;
        }

        // Zeroes the totals and every node's study time before summing. Without this, each rebuild
        // would add the records again on top of the earlier totals.
        mStudy = 0;
        mCount = 0;
        for (Video1Bean video1Bean : beans) {

            video1Bean.setSrTime(0);
            for (Video2Bean video2Bean : video1Bean.getInfoList()) {

                video2Bean.setSrTime(0);
                for (Video3Bean video3Bean : video2Bean.getInfoList()) {

                    video3Bean.setSrTime(0);
                    for (Video4Bean video4Bean : video3Bean.getInfoList()) {
                        video4Bean.setSrTime(0);
                    }
                }
            }
        }

        try {
            /**
             * 将多条相同数据的记录去重
             */
            Map<Integer, VideoStudyListBean.DataBean> listBeanMap = new HashMap<>();

            // Keeps one record per vid, replacing a stored record only when Utils.newerThen says
            // the new insert time is newer. For example, two records for vid 7 inserted at 10:00
            // and 11:00 leave only the 11:00 record.
            for (VideoStudyListBean.DataBean dataBean : studyList) {

                if (listBeanMap.containsKey(dataBean.getVid())) {
                    //如果以前包含这个记录
                    if (Utils.newerThen(dataBean.getInsertTime(), listBeanMap.get(dataBean.getVid()).getInsertTime())) {
                        //如果 dataBean 比已存放的记录新 则替换存放的数据
                        listBeanMap.put(dataBean.getVid(), dataBean);
                    }
                } else {
                    listBeanMap.put(dataBean.getVid(), dataBean);
                }
            }

            /**
             * 计算 已学、总学
             */
            for (VideoStudyListBean.DataBean dataBean : listBeanMap.values()) {
                //四层 for 循环
                for (Video1Bean video1Bean : beans) {

                    // A node matching the record gets its srid. A leaf takes the record's time
                    // directly, while a node with children adds it, because its children's matches
                    // add into it as well.
                    if (video1Bean.getVid() == dataBean.getVid()) {
                        video1Bean.setSrid(dataBean.getSrid());
                        if (video1Bean.getInfoList().size() == 0) {
                            video1Bean.setSrTime(dataBean.getSrTime());
                        } else {
                            video1Bean.setSrTime(video1Bean.getSrTime() + dataBean.getSrTime());
                        }

                    }

                    // A match at level two also adds the time to the level-one parent. For
                    // example, a level-two leaf with a record of 10 ends at 10, and its parent
                    // rises by 10.
                    for (Video2Bean video2Bean : video1Bean.getInfoList()) {
                        if (video2Bean.getVid() == dataBean.getVid()) {
                            video2Bean.setSrid(dataBean.getSrid());
                            if (video2Bean.getInfoList().size() == 0) {
                                video2Bean.setSrTime(dataBean.getSrTime());
                            } else {
                                video2Bean.setSrTime(video2Bean.getSrTime() + dataBean.getSrTime());
                            }

                            video1Bean.setSrTime(video1Bean.getSrTime() + dataBean.getSrTime());

                        }

                        for (Video3Bean video3Bean : video2Bean.getInfoList()) {
                            // A level-three match adds its time to both ancestors, so each
                            // ancestor holds the sum of its own record and all its descendants'
                            // records.
                            if (video3Bean.getVid() == dataBean.getVid()) {
                                video3Bean.setSrid(dataBean.getSrid());
                                if (video3Bean.getInfoList().size() == 0) {
                                    video3Bean.setSrTime(dataBean.getSrTime());
                                } else {
                                    video3Bean.setSrTime(video3Bean.getSrTime() + dataBean.getSrTime());
                                }

                                video2Bean.setSrTime(video2Bean.getSrTime() + dataBean.getSrTime());
                                video1Bean.setSrTime(video1Bean.getSrTime() + dataBean.getSrTime());

                            }

                            for (Video4Bean video4Bean : video3Bean.getInfoList()) {
                                // Level four has no children, so it always takes the record's time
                                // and pushes the same amount into all three ancestors.
                                if (video4Bean.getVid() == dataBean.getVid()) {

                                    video4Bean.setSrid(dataBean.getSrid());
                                    video4Bean.setSrTime(dataBean.getSrTime());

                                    video3Bean.setSrTime(video3Bean.getSrTime() + dataBean.getSrTime());
                                    video2Bean.setSrTime(video2Bean.getSrTime() + dataBean.getSrTime());
                                    video1Bean.setSrTime(video1Bean.getSrTime() + dataBean.getSrTime());
                                }
                            }
                        }
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Totals are summed at the top level only, because each top node's study time already
        // includes its descendants.
        for (Video1Bean video1Bean : beans) {
            mCount = mCount + video1Bean.getVtime();
            mStudy = mStudy + video1Bean.getSrTime();
        }

        try {
            // Progress is a percentage rounded half-up to two decimals. For example, mStudy 30 of
            // mCount 120 gives 25.00, and 1 of 3 gives 33.33. A zero mCount shows 0 and avoids
            // dividing by zero.
            if (mCount > 0) {
                BigDecimal bigDecimal = new BigDecimal((double) mStudy * 100 / mCount);
                mRingProgressBar.setProgress(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                mRingProgressBar.setProgress(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The time labels are redrawn through the handler instead of directly.
        mHandler.sendEmptyMessage(REFRESH_Mcount);

        // Download states are applied after the times so both are present before the list refresh
        // below.
        initDownloadVideo();
        if (isNew) {


            // Each level's info list becomes its sub-items so the multi-level adapter can expand
            // it; only the top-level nodes go into itemBeans.
            itemBeans.clear();
            for (Video1Bean video1Bean : beans) {
                for (Video2Bean video2Bean : video1Bean.getInfoList()) {

                    for (Video3Bean video3Bean : video2Bean.getInfoList()) {
                        video3Bean.setSubItems(video3Bean.getInfoList());
                    }
                    video2Bean.setSubItems(video2Bean.getInfoList());
                }
                video1Bean.setSubItems(video1Bean.getInfoList());
                itemBeans.add(video1Bean);
            }
            if (itemBeans == null || itemBeans.size() == 0) {
                // An empty result shows the empty view only after getVideoList has succeeded once;
                // during the first load it stays silent.
                if (!isFirst) {
                    mHandler.sendEmptyMessage(EMPTY_FLAG);
                }

            } else {
                mHandler.sendEmptyMessage(REFRESH_LIST_FLAG);
            }

        } else {
            // The in-place path only notifies the adapter, relying on itemBeans already holding
            // the same node objects.
            mHandler.sendEmptyMessage(REFRESH_LIST_ITEM);
        }

    }

    /**
     * Main-thread message loop for the list. It holds the fragment weakly and forwards each code
     * to the matching refresh method.
     */
    private class MyHandler extends Handler {

        private final WeakReference<IndexFragment1_new> mFragment;

        public MyHandler(IndexFragment1_new fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            IndexFragment1_new fragment = mFragment.get();
            if (mFragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {

                case REFRESH_LIST_FLAG:

                    fragment.refreshList();
                    break;
                case EMPTY_FLAG:

                    fragment.setEmptyView();
                    break;
                case REFRESH_LIST_ITEM:

                    fragment.refreshListData();
                    break;

                case REFRESH_Mcount:

                    // REFRESH_Mcount redraws the study and total labels from the current mCount
                    // and mStudy.
                    setRecord_Time();
                    break;
                case REFRESH_Video:
                    // Always uses the fragment's current tree and isNew flag, not values captured
                    // when the message was sent.
                    fragment.buildList(fragment.beanList, fragment.isNew);
                    break;
            }
        }
    }


    /**
     * Aspect ratio used for the ad pager until initImageSize measures the first ad image and
     * replaces it.
     */
    private float myratio = 3.224f;

    /**
     * Loads the feature tiles for the current course, fills the five fixed tiles through initJdzl,
     * and binds the tile grid. The loading dialog is shown again even though getConfigData just
     * dismissed it.
     */
    private void getJdzlConfigData() {

        try {
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(getContext());
            }
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.JdzlConfig)
                .addParams("courseid", SPUtil.getUserCourseID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        try {
                            // Dismissed inside a try because the dialog may no longer be attached
                            // when the response arrives.
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {

                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // On logout, clears the login flag, exits through MyApplication and opens
                        // the login screen. The other TokenCallback loaders in this class do the
                        // same.
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {

                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                        JdzlConfigBean jdzlConfigBean = new Gson().fromJson(response, new TypeToken<JdzlConfigBean>() {
                        }.getType());
                        // Status 0 means success. Any other status is ignored here with no
                        // message, unlike the other loaders.
                        if (jdzlConfigBean.getStatus() == 0) {
                            jdzl_list = jdzlConfigBean.getData();
                            // initJdzl runs before the adapter gets the list so the fixed tiles
                            // and their section ids are ready first.
                            initJdzl();
                            try {
                                // Hides the tile section when the course has no tiles and shows it
                                // again otherwise, so switching courses restores it.
                                if (jdzl_list.size() == 0) {
                                    view_xbbb.setVisibility(View.GONE);
                                    lin_xbbb.setVisibility(View.GONE);
                                } else {
                                    view_xbbb.setVisibility(View.VISIBLE);
                                    lin_xbbb.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                grid_xbbb_adapter.setNewData(jdzl_list);

                                grid_xbbb_adapter.setVer(Utils.getIconVer(getContext()));
                                // The listener is installed again on every response, replacing the
                                // previous one, and reads jdzl_list, the same list just given to
                                // the adapter.
                                grid_xbbb_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        try {
                                            if (!SPUtil.getIsLogin(getContext())) {
                                                Utils.showLoginTip(getActivity(), false);
                                                return;
                                            }
                                            JdzlConfigBean.DataBean dataBean = jdzl_list.get(position);
                                            Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
                                            intent.putExtra("title", dataBean.getTitle());
                                            String currentType;
                                            // A downloads tile is recognised by type or by its
                                            // exact title. A video-analysis tile switches the
                                            // pager like jumpSpjx. Neither path checks the
                                            // seven-day introduction rule.
                                            if (dataBean.getType() == IndexInitEnum.ZLXZ.getValue() || dataBean.getTitle().equals("资料下载")) {
                                                startActivity(new Intent(getContext(), Zlxz_Activity.class));
                                            } else if (dataBean.getType() == IndexInitEnum.SPJX.getValue()) {
                                                jumpSpjx();
                                            } else {
                                                // Maps the tile type to the share key the exercise
                                                // list expects. Any unmapped type falls back to the
                                                // high-frequency key.
                                                if (dataBean.getType() == IndexInitEnum.GPSJ.getValue()) {
                                                    currentType = "Share_Gpsj_Key";
                                                } else if (dataBean.getType() == IndexInitEnum.JCQHLX.getValue()) {
                                                    currentType = "Share_Qhlx_Key";
                                                } else if (dataBean.getType() == IndexInitEnum.CCMQ.getValue()) {
                                                    currentType = "Share_Jpstj_Key";
                                                } else {
                                                    currentType = "Share_Gpsj_Key";
                                                }
                                                intent.putExtra("currentType", currentType);
                                                intent.putExtra("sid", dataBean.getPara().getSid());
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            /**
                             * 设置 Manager
                             */
                            try {
                                // The tile grid uses four vertical columns, like the top icon
                                // grid.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                                recyclerView_xbbb.setLayoutManager(gridLayoutManager);
                                recyclerView_xbbb.setAdapter(grid_xbbb_adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Copies icons, titles and section ids from the tile list onto the fixed tiles by type code.
     * If several items share a type, the last one wins.
     */
    private void initJdzl() {
        // Resets the section ids first so a type missing from the new course's list leaves 0
        // instead of the previous course's id.
        gpsj_sid = 0;
        jpstj_sid = 0;
        spqh_sid = 0;
        try {
            for (JdzlConfigBean.DataBean dataBean : jdzl_list) {
                if (dataBean.getType() == T_Zlxz) {//资料下载
                    // Glide loads each icon asynchronously into the tile's image view; a failure
                    // is handled inside Glide and does not reach the catch below.
                    Glide.with(getContext()).load(dataBean.getImgUrl()).into(iv_zlxz);
                    tv_zlxz.setText(dataBean.getTitle());
                }
                if (dataBean.getType() == T_Gpsj) {
                    Glide.with(getContext()).load(dataBean.getImgUrl()).into(iv_gpsj);
                    tv_gpsj.setText(dataBean.getTitle());
                    gpsj_sid = dataBean.getPara().getSid();
                }

                // The Jpstj type only supplies a section id; its tile icon and title are left as
                // laid out.
                if (dataBean.getType() == T_Jpstj) {//筹措命题 精品试题推荐
                    jpstj_sid = dataBean.getPara().getSid();
                }

                if (dataBean.getType() == T_Spqh) {
                    Glide.with(getContext()).load(dataBean.getImgUrl()).into(iv_spqh);
                    tv_spqh.setText(dataBean.getTitle());
                    spqh_sid = dataBean.getPara().getSid();
                }

                if (dataBean.getType() == T_Spjx) {
                    Glide.with(getContext()).load(dataBean.getImgUrl()).into(iv_spjx);
                    tv_spjx.setText(dataBean.getTitle());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Section ids filled by initJdzl and sent as the sid extra by the jump methods.
     */
    private int gpsj_sid;
    private int jpstj_sid;
    private int spqh_sid;

    /**
     * Reloads the icon grids for the current course from place 1 of the home config. On success,
     * it chains into the tile and headline loaders.
     */
    public void getConfigData() {

        // Posted before the request so other subscribers can react to the course change while the
        // config is loading.
        EventBus.getDefault().post(new ChangeVideoIndexEvent());
        try {
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(getContext());
            }
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.HomeConfig)
                .addParams("place", "1")
                .addParams("courseid", SPUtil.getUserCourseID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {

                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {

                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        ConfigBean configBean = new Gson().fromJson(response, new TypeToken<ConfigBean>() {
                        }.getType());
                        // Success rebuilds both icon grids, then starts the tile and headline
                        // requests. These run independently, and neither waits for the other.
                        if (configBean.getStatus() == 0) {
                            initIconPager(configBean.getData());
                            getJdzlConfigData();
                            getHotspot();
                        } else {
                            // A non-zero status shows the server's error message in a tip dialog.
                            DialogUtil.tipDialog(getContext(), "温馨提示", configBean.getErrMsg()).show();
                        }

                    }
                });

    }

    /**
     * Shared loading dialog. The course pop-up shows it before its delayed getConfigData call, and
     * the config callbacks dismiss it.
     */
    private LoadDialog loadDialog;

    /**
     * Requests the video tree for type VTID and the current course. It is reached from
     * getVideoType after the study records are stored, so buildList finds them in studyList.
     */
    private void getVideoList() {

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.VideoList_Year)
                .addParams("vtfid", VTID + "")
                .addParams("courseid", SPUtil.getUserCourseID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, "****" + response);

                        VideoListBean videoListBean = new Gson().fromJson(response, new TypeToken<VideoListBean>() {
                        }.getType());
                        if (videoListBean.getStatus() == 0) {
                            // Replaces the tree, ends the first-load state and asks for a full
                            // rebuild through MyRunnable. It also starts a permission pass over
                            // the new tree on a separate thread.
                            beanList = videoListBean.getData().getInfoList();
                            isFirst = false;
                            new Thread(new MyRunnable(true)).start();

                            PermissionRunnable runnable_permission = new PermissionRunnable(getContext(), beanList, permissionDao, mHandler);
                            new Thread(runnable_permission).start();
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", videoListBean.getErrMsg()).show();
                        }

                    }
                });
    }

    /**
     * Sets isNew on the calling thread before its thread starts, then posts REFRESH_Video, so
     * buildList itself runs on MyHandler's thread rather than the worker.
     */
    private class MyRunnable implements Runnable {

        public MyRunnable(boolean isNew) {
            IndexFragment1_new.this.isNew = isNew;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(REFRESH_Video);
        }
    }

    /**
     * First step of the video chain: stores the user's study records for the course, then asks
     * getVideoType for the type id. Failures stop the chain with a toast or dialog.
     */
    private void getVideoStudy() {

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.VideoStudyRecord)
                .addParams("courseid", SPUtil.getUserCourseID(getContext()) + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);

                        VideoStudyListBean dataBean = new Gson().fromJson(response, new TypeToken<VideoStudyListBean>() {
                        }.getType());
                        if (dataBean.getStatus() == 0) {
                            studyList = dataBean.getData();

                            getVideoType();
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", dataBean.getErrMsg()).show();
                        }

                    }
                });
    }

    /**
     * Refreshes study records without the loading chain. It is tagged so onDestroy can cancel it,
     * and it uses a plain StringCallback, so errors are only logged and a logout response is not
     * handled.
     */
    private void getVideoStudyAsync() {

        OkHttpUtils.get()
                .tag(this)
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.VideoStudyRecord)
                .addParams("courseid", SPUtil.getUserCourseID(getContext()) + "")
                .addParams("uid", SPUtil.getUserID(getContext()) + "")

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);

                        VideoStudyListBean dataBean = new Gson().fromJson(response, new TypeToken<VideoStudyListBean>() {
                        }.getType());
                        if (dataBean.getStatus() == 0) {
                            studyList = dataBean.getData();

                            // isNew is false, so the existing rows keep their nodes and are only
                            // redrawn with the new times.
                            new Thread(new MyRunnable(false)).start();
                        }

                    }
                });
    }

    /**
     * Fetches the home video type for the course. On success, it stores it in VTID and then
     * requests the video list.
     */
    private void getVideoType() {

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.HomeVideoConfig)
                .addParams("courseid", SPUtil.getUserCourseID(getContext()) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);

                        HomeVideoBean homeVideoBean = new Gson().fromJson(response, new TypeToken<HomeVideoBean>() {
                        }.getType());
                        if (homeVideoBean.getStatus() == 0) {
                            VTID = homeVideoBean.getData().getVtid();
                            getVideoList();
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", homeVideoBean.getErrMsg()).show();
                        }

                    }
                });
    }

    /**
     * Loads the ads for place 4 and system 2, shows an AdTipDialog for each ad flagged compelShow,
     * then fills the pager or shows the no-ads image.
     */
    public void getAdList() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.AdListInfo)
                .addParams("place", "4")
                .addParams("system", SYSTEM + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);

                        AdListBean configBean = new Gson().fromJson(response, new TypeToken<AdListBean>() {
                        }.getType());
                        if (configBean.getStatus() == 0) {
                            adList = configBean.getData();

                            // The size check is re-evaluated after each removal, so id 1 is
                            // dropped only while more than one ad remains. For example, two ads
                            // both with id 1 end as one.
                            Iterator<AdListBean.DataBean> iterator = adList.iterator();
                            while (iterator.hasNext()) {
                                AdListBean.DataBean dataBean = iterator.next();
                                if (dataBean.getCompelShow() == 1) {
                                    // Each forced ad gets its own dialog under the same tag; the
                                    // adDialog field keeps only the last one.
                                    adDialog = new AdTipDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", dataBean);
                                    adDialog.setArguments(bundle);
                                    try {
                                        adDialog.show(getFragmentManager(), "ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (adList.size() > 1 && dataBean.getId() == 1) {
                                    iterator.remove();
                                }
                            }

                            try {
                                if (adList == null || adList.size() == 0) {
                                    ad_viewpager.setVisibility(View.GONE);
                                    iv_noads.setVisibility(View.VISIBLE);
                                } else {
                                    iv_noads.setVisibility(View.GONE);
                                    ad_viewpager.setVisibility(View.VISIBLE);

                                    // The pager is built once with the current ratio, then rebuilt
                                    // by initImageSize when the first image's real ratio is known.
                                    initAdPager(adList);

                                    initImageSize(adList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", configBean.getErrMsg()).show();
                        }

                    }
                });
    }

    /**
     * Loads the headlines for equipment 0. No items keeps the text view with its current text, one
     * item shows it in the text view, and several items rotate in the banner.
     */
    private void getHotspot() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.Hotspot)
                .addParams("equipment", "0")

                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        SPUtil.setIsLogin(getContext(), false);
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);

                        HotspotBean configBean = new Gson().fromJson(response, new TypeToken<HotspotBean>() {
                        }.getType());
                        if (configBean.getStatus() == 0) {

                            List<HotspotBean.HotspotData> dataList = configBean.getData();


                            if (dataList.size() == 0) {//没有数据
                                try {
                                    // Marking the text view selected and single-line is what lets
                                    // a marquee ellipsis scroll on a TextView.
                                    textView_hot.setVisibility(View.VISIBLE);
                                    textView_hot.setSelected(true);
                                    textView_hot.setSingleLine(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (dataList.size() == 1) {//一条数据 textview显示
                                // hotUrl is set only when operate_type is "link". Otherwise it is
                                // cleared, so a tap does nothing.
                                if ("link".equals(dataList.get(0).getOperate_type())) {
                                    hotUrl = dataList.get(0).getHttp_url();
                                } else {
                                    hotUrl = "";
                                }
                                // Hides the banner so only the single headline is visible.
                                try {
                                    textView_hot.setVisibility(View.VISIBLE);
                                    textView_hot.setText(dataList.get(0).getTitle());
                                    textView_hot.setSelected(true);
                                    textView_hot.setSingleLine(true);
                                    textBannerView_hot.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {//多条数据 轮播
                                try {
                                    // With several items the text view is hidden, and taps are
                                    // handled per item by the banner listener in initBannerView.
                                    textView_hot.setVisibility(View.GONE);
                                    textBannerView_hot.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                initBannerView(dataList);
                            }

                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", configBean.getErrMsg()).show();
                        }

                    }
                });
    }

    /**
     * Feeds the headline titles to the banner in order, so a clicked position indexes the same
     * item in dataList, which the listener captures.
     */
    private void initBannerView(List<HotspotBean.HotspotData> dataList) {

        try {
            List<String> list_indicator = new ArrayList<>();
            for (HotspotBean.HotspotData dataBean : dataList) {
                list_indicator.add(dataBean.getTitle());
            }

            textBannerView_hot.setDatas(list_indicator);
            textBannerView_hot.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(String item, int position) {
                    hotJump(dataList, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only link headlines navigate, and an empty URL is ignored. Other operate types fall through
     * with no action.
     */
    private void hotJump(List<HotspotBean.HotspotData> dataList, int position) {
        switch (dataList.get(position).getOperate_type()) {
            case "link":
                String tempUrl = dataList.get(position).getHttp_url();
                if (TextUtils.isEmpty(tempUrl)) {
                    return;
                }

                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(tempUrl));

                startActivity(intent);
                break;
        }
    }

    /**
     * Tile list from the last successful getJdzlConfigData response; it stays null until then.
     */
    List<JdzlConfigBean.DataBean> jdzl_list;

    /**
     * Splits config items into two grids: collection, mistakes and history items go to the bottom
     * three-column grid, and everything else goes to the top four-column grid. Both grids report
     * clicks to onItemClick.
     */
    private void initIconPager(List<ConfigBean.DataBean> indexs) {

        List<ConfigBean.DataBean> indexList = new ArrayList<>();//要显示的图标
        List<ConfigBean.DataBean> indexList_bottom = new ArrayList<>();//往下放的
        try {
            for (ConfigBean.DataBean bean : indexs) {
                if (bean.getType() == IndexInitEnum.SC.getValue()) {
                    indexList_bottom.add(bean);
                } else if (bean.getType() == IndexInitEnum.CTLX.getValue()) {
                    indexList_bottom.add(bean);
                } else if (bean.getType() == IndexInitEnum.LXLS.getValue()) {//练习记录
                    indexList_bottom.add(bean);
                } else {
                    indexList.add(bean);
                }
            }

            // setNewData swaps the adapter's list, so the earlier empty-list call from
            // onActivityCreated is replaced here.
            grid_adapter.setNewData(indexList);
            grid_adapter.setVer(Utils.getIconVer(getContext()));
            grid_adapter.setOnItemClickListener(this);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView_index.setLayoutManager(gridLayoutManager);
            recyclerView_index.setAdapter(grid_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            grid_adapter_bottom.setNewData(indexList_bottom);
            grid_adapter_bottom.setVer(Utils.getIconVer(getContext()));
            grid_adapter_bottom.setOnItemClickListener(this);

            GridLayoutManager gridLayoutManager_bottom = new GridLayoutManager(getContext(), 3);
            gridLayoutManager_bottom.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView_bottom.setLayoutManager(gridLayoutManager_bottom);
            recyclerView_bottom.setAdapter(grid_adapter_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the first ad as a bitmap to measure it, stores width divided by height as the pager
     * ratio, then rebuilds the pager. For example, a 900 by 300 image gives 3.0.
     */
    private void initImageSize(List<AdListBean.DataBean> dataList2) {

        Glide.with(this)
                .asBitmap()
                .load(dataList2.get(0).getImgUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        myratio = (float) resource.getWidth() / (float) resource.getHeight();


                        initAdPager(dataList2);
                    }
                });
    }

    /**
     * Builds a new pager adapter on every call and applies the current ratio. More than one ad
     * gets a bottom-centred indicator, an infinite loop and a three-second auto-scroll; a single
     * ad turns looping off.
     */
    private void initAdPager(List<AdListBean.DataBean> dataList2) {

        ADPagerAdapter adapter = new ADPagerAdapter(dataList2);
        ad_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ad_viewpager.setAdapter(adapter);
        ad_viewpager.setRatio(myratio);
        if (dataList2.size() > 1) {

            try {
                ad_viewpager.initIndicator();
                ad_viewpager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.grey))
                        .setNormalColor(getResources().getColor(R.color.line_color))
                        .setMargin(0, 0, 0, Utils.dip2px(getContext(), 5))
                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

                ad_viewpager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ad_viewpager.getIndicator().build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ad_viewpager.setInfiniteLoop(true);
            ad_viewpager.setAutoScroll(3000);
        } else {
            ad_viewpager.setInfiniteLoop(false);
        }


    }

    /**
     * @param str1 新时间
     * @param str2 旧时间
     */
    private boolean newerThen(String str1, String str2) { //newer then
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//24 小时制
        try {
            Date date1 = sdf.parse(str1);
            Date date2 = sdf.parse(str2);
            if (date1.before(date2)) {

                return false;
            } else {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private SelectCoursePop coursePop;
    private CommonTabLayout frag1_tab_course;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private LinearLayout LinearLayout_count;

    /**
     * Loads all courses from the local table. If no course is selected yet (id 0), it selects the
     * first one, then shows the title of the selected course.
     */
    private void initCourse() {

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        CourseDao.createTable(daoSession.getDatabase(), true);
        courses = courseDao.loadAll();
        // With no stored courses, the id stays 0 and the title is left unchanged.
        if (SPUtil.getUserCourseID(getContext()) == 0) {
            if (courses.size() != 0) {
                SPUtil.setUserCourseID(getContext(), courses.get(0).getCourseId());
            }
        }

        for (Course course : courses) {
            if (course.getCourseId() == SPUtil.getUserCourseID(getContext())) {
                Log.i(TAG, course.getTitle() + course.getCourseId());
                textView_title.setText(course.getTitle());
            }
            // Overwritten on every loop pass, so the flag ends up taken from the last course in
            // the list.
            if (course.getClPublic() == 0) {
                isDistinguish = false;
            } else {
                isDistinguish = true;
            }
        }
    }

    /**
     * Adapters for the top icons, the bottom icons and the tile grid. Each starts empty and is
     * filled by initIconPager or getJdzlConfigData.
     */
    IndexFragment_Grid_Adapter grid_adapter = new IndexFragment_Grid_Adapter(new ArrayList<ConfigBean.DataBean>());
    IndexFragment_Grid_Adapter grid_adapter_bottom = new IndexFragment_Grid_Adapter(new ArrayList<ConfigBean.DataBean>());
    IndexFragment_Grid_Xbbb_Adapter grid_xbbb_adapter = new IndexFragment_Grid_Xbbb_Adapter(new ArrayList<JdzlConfigBean.DataBean>());

    /**
     * Full-screen drop-down listing the stored courses, plus links to change exam or course.
     * Selecting a course saves it and reloads the config after a short delay.
     */
    private class SelectCoursePop extends BasePopupWindow implements View.OnClickListener {

        private RecyclerView recyclerView_course;

        public SelectCoursePop(Context context, boolean isDistinguish) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_course, null);
            TextView textView_change_exam = (TextView) view.findViewById(R.id.textView_change_exam);
            TextView textView_change_course = (TextView) view.findViewById(R.id.textView_change_course);
            // The change-course link appears only when isDistinguish is true.
            if (isDistinguish) {
                textView_change_course.setVisibility(View.VISIBLE);
            } else {
                textView_change_course.setVisibility(View.GONE);
            }
            textView_change_exam.setOnClickListener(this);
            textView_change_course.setOnClickListener(this);
            recyclerView_course = (RecyclerView) view.findViewById(R.id.recyclerView_course);
            recyclerView_course.setLayoutManager(new LinearLayoutManager(context));
            recyclerView_course.setAdapter(courseAdapter);
            // Passing the current courses list matters because initCourse replaces that list,
            // while courseAdapter was built over the original one.
            courseAdapter.setNewData(courses);
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Saves the chosen course id right away so the delayed getConfigData reads the
                    // new course. The 500 ms delay is posted on mHandler, so onDestroy can drop
                    // it.
                    Course clickedMDatas = (Course) adapter.getItem(position);

                    textView_title.setText(clickedMDatas.getTitle());
                    SPUtil.setUserCourseID(getContext(), clickedMDatas.getCourseId());
                    adapter.notifyDataSetChanged();
                    loadDialog.show();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getConfigData();
                        }
                    }, 500);
                    dismiss();
                }
            });

            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            // A translucent dark background dims the screen behind the drop-down.
            setBackgroundDrawable(new ColorDrawable(0x99000000));

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // On finger lift, a touch below the bottom of the change-course link closes
                    // the pop-up. Returning true consumes every touch on the content view.
                    int height = view.findViewById(R.id.textView_change_course).getBottom();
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

        @Override
        public void showAsDropDown(View anchor) {
            // Swaps the header arrow to its open state; dismiss swaps it back.
            super.showAsDropDown(anchor);
            Drawable drawable = getResources().getDrawable(R.drawable.less_white);
            imageView_arrow.setImageDrawable(drawable);

        }

        @Override
        public void dismiss() {
            // Restores the closed arrow, whichever path dismissed the pop-up.
            super.dismiss();
            Drawable drawable = getResources().getDrawable(R.drawable.more_unfold_white);
            imageView_arrow.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_change_exam:
                    coursePop.dismiss();
                    startActivity(new Intent(getContext(), SelectExamActivity_Tab_Xx.class));
                    break;
                case R.id.textView_change_course:
                    coursePop.dismiss();
                    startActivity(new Intent(getContext(), SectionExamActivity.class));
                    break;
            }
        }
    }

    /**
     * Course rows shown by courseAdapter. initCourse reloads them from the database, and field
     * order makes this list exist before courseAdapter is created.
     */
    private List<Course> courses = new ArrayList<>();
    private CourseAdapter courseAdapter = new CourseAdapter(courses);

}
