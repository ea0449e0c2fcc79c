/*
 * Drives the home tab of the main screen: it shows the current course in a title bar, builds a
 * sectioned icon grid from two server config calls, loads ads and reacts to app-wide bus events
 * for course changes, login, ad clicks, video clicks, permissions and downloads. Loading is
 * chained: getConfigData fetches the basic items, passes them to getJdzlConfigData, and initIcon
 * merges both replies into itemBeans for homePageAdapter. itemBeans is shared with the
 * VideoListAdapter in adapter. The fragment registers on the EventBus in onCreate and unregisters
 * in onDestroy, so every subscriber method can run while its view exists.
 */
package com.seldevel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.adapter.CourseAdapter;
import com.seldevel.adapter.HomePageAdapter;
import com.seldevel.adapter.IndexFragment_Grid_Adapter;
import com.seldevel.adapter.IndexFragment_Grid_Xbbb_Adapter;
import com.seldevel.adapter.VideoListAdapter;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.ConfigBean;
import com.seldevel.bean.HotspotBean;
import com.seldevel.bean.JdzlConfigBean;
import com.seldevel.bean.Video1Bean;
import com.seldevel.course.CourseDetailActivity;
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
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.impl.PermissionRunnable;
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
import com.seldevel.view.IntroductionDialog;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.AppLikesDialog;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.GridDivider;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.ReboundScrollView;
import com.seldevel.wrmk.Mkds_Activity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Implements IntroductionDialog.Parent, the click listener for its own title-bar views, and the
 * tab-select callback that switches the video adapter's display type.
 */
public class IndexFragment2 extends LazyFragment implements IntroductionDialog.Parent, View.OnClickListener, OnTabSelectListener {
    private final String TAG = "IndexFragment1";

    /**
     * Message codes for the two handlers: MyHandler acts only on REFRESH_LIST_ITEM, while
     * MyHandlerDown turns ALREADY_IN_QUEUE, STORAGE_IS_FULL, DOWNLOAD_COMPLETED and MESSAGE_FLAG
     * into toasts.
     */
    private static final int SET_VIDEO_INFO = 0;
    private static final int STORAGE_IS_FULL = 1;
    private static final int REFRESH_LIST_ITEM = 2;
    private static final int REFRESH_Video = 4;
    private static final int DOWNLOAD_COMPLETED = 4;
    private static final int ALREADY_IN_QUEUE = 2;
    private static final int MESSAGE_FLAG = 5;

    /**
     * 存放样题精选打开日期的键
     */
    private static final String Key_Spjx = "Key_Spjx";

    /**
     * 存放高频数据打开日期的键
     */
    private static final String Key_Gpsj = "Key_Gpsj";
    /**
     * 存放冲刺密卷打开日期的键
     */
    private static final String Key_Jpstj = "Key_Jpstj";

    /**
     * 存放强化练习打开日期的键
     */
    private static final String Key_Qhlx = "Key_Qhlx";

    /** 提示的天数 */
    private static final int AlertShowDays = 7;

    public static final int T_Zlxz = 11;
    public static final int T_Gpsj = 5;
    public static final int T_Spqh = 6;
    public static final int T_Spjx = 12;
    public static final int T_Jpstj = 14;


    /** ********************** 其他变量 ******************** */
    private VideoDownLoadDao videoDownLoadDao;

    /**
     * Replaced wholesale by initCourse with the rows loaded from the database, so courseAdapter
     * keeps its first list until SelectCoursePop passes it the current one through setNewData.
     */
    private List<Course> courses = new ArrayList<>();
    private CourseAdapter courseAdapter = new CourseAdapter(courses);

    /**
     * Controls whether the course popup shows its change-course entry; set from getClPublic in
     * initCourse, read when each popup is built.
     */
    private boolean isDistinguish = false;

    private PermissionDao permissionDao;

    /**
     * Sent unchanged as the place and system query parameters of the ad-list request in getAdList.
     */
    private final int PLACE = 10;
    private final int SYSTEM = 2;
    private int VTID = 1;
    private int mCount = 0;
    private int mStudy = 0;
    private boolean isFirst = true;
    /**
     * Target of the single-hotspot text; onClick opens it only when it is not empty, and
     * getHotspot clears it when that hotspot is not of the link type.
     */
    private String hotUrl = "";

    /** =========  控件  =========== */
    private SelectCoursePop coursePop;
    private ImageView imageView_arrow;
    private TextView textView_title;
    private TextBannerView textBannerView_hot;
    private TextView textView_hot;
    private View iv_contant_all2;

    private ReboundScrollView reb_view;
    private LoadDialog loadDialog;
    private AppLikesDialog appLikesDialog;
    private AdTipDialog adDialog;

    /** ===========  数据 ============== */
    List<JdzlConfigBean.DataBean> jdzl_list;
    /**
     * Scratch list that initIcon rebuilds on each reply; its contents are copied into itemBeans
     * once the whole section layout is built.
     */
    List<ConfigBean.DataBean> adapterList = new ArrayList<>();
    /**
     * Backing list shared by homePageAdapter and the VideoListAdapter in adapter, so clearing or
     * filling it changes what both adapters see.
     */
    public List<MultiItemEntity> itemBeans = new ArrayList<>();
    /**
     * Filled from the ad reply in getAdList and handed to homePageAdapter only when it ends up
     * non-empty.
     */
    private List<AdListBean.DataBean> adList = new ArrayList<>();


    //高频数据研究id
    private int gpsj_sid;
    //精品推荐id
    private int jpstj_sid;
    //强化练习id
    private int spqh_sid;

    /** ========  适配器  =========== */
    private HomePageAdapter homePageAdapter;


    /** =======  视图 ========= */
    private RecyclerView recyclerView_icon;

    /** =======  handler ======== */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Rebuilt on each download event around the current context and used only to post the toast
     * messages from that event.
     */
    private MyHandlerDown handlerDown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onActivityCreated, is what lets the LoginFinishEvent posted
        // there reach this fragment's own subscriber.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters come from whatever the
        // fragment manager attaches it to.
        View view = inflater.inflate(R.layout.main_index, null);

        ImageView imageView_left =  view.findViewById(R.id.imageView_left);
        textView_title =  view.findViewById(R.id.textView_title);
        imageView_arrow =  view.findViewById(R.id.imageView_arrow);
        textView_hot =  view.findViewById(R.id.textview_hot);
        textBannerView_hot =  view.findViewById(R.id.textBannerView_hot);
        iv_contant_all2 =  view.findViewById(R.id.iv_contant_all2);
        reb_view =  view.findViewById(R.id.reb_view);

        textView_hot.setOnClickListener(this);
        view.findViewById(R.id.LinearLayout_title).setOnClickListener(this);
        imageView_left.setOnClickListener(this);

        //初始化加载loading
        loadDialog = DialogUtil.loadDialog(getContext());

        //下载表初始化
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        // The true flag asks greenDAO to create the table only if it does not exist yet, so
        // calling this on every view creation keeps existing rows.
        VideoDownLoadDao.createTable(daoSession.getDatabase(), true);

        //课程信息初始化
        initCourse();

        // 初始化homePage
        recyclerView_icon =  view.findViewById(R.id.recyclerView_icon);
        // Built over itemBeans, which stays empty until initIcon fills it after both config
        // requests succeed.
        homePageAdapter = new HomePageAdapter(itemBeans, getActivity());
        // A 12-column grid lets the span lookup below fit three tiles per row (4 spans each) and
        // give section rows the full width.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 12);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_icon.setLayoutManager(manager);
        recyclerView_icon.setAdapter(homePageAdapter);
        recyclerView_icon.setNestedScrollingEnabled(false);


        GridDivider gridDivider = new GridDivider(getActivity(),manager.getOrientation(),3);

        // Item types 2 (grid tile) and 4 (extra tile) take 4 of 12 spans, so three share a row;
        // every other type, such as the header, dividers and the ad row, takes all 12 and sits on
        // its own row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = homePageAdapter.getItemViewType(position);
                switch (itemViewType) {
                    case 2:
                        return 4;
                    case 4:
                        return 4;

                    default:
                        return 12;
                }
            }
        });


        // Must run after iv_contant_all2 and reb_view are found above, since it attaches listeners
        // to both.
        addContactAll();
        return view;
    }

    /**
     * Wires the floating contact button to open a chat deep link and hides that button once the
     * scroll view finishes rebounding at the bottom.
     */
    private void addContactAll() {
        iv_contant_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat only when Utils reports the client installed; otherwise a toast
                // asks the user to install it.
                if (Utils.isQQClientAvailable(getContext())) {
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    if (TextUtils.isEmpty(qqNumber)) {
                        // A stored number that is empty or null is replaced by a fixed number so
                        // the deep link always has a uin value.
                        qqNumber = "123456789";
                    }
                    String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber.trim();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                } else {
                    Utils.Toastshow(getContext(), "请安装QQ");
                }


            }
        });

        // Only the bottom rebound has an effect; reaching the top leaves the button as it is.
        reb_view.setOnReboundEndListener(new ReboundScrollView.OnReboundEndListener() {
            @Override
            public void onReboundTopComplete() {

            }

            @Override
            public void onReboundBottomComplete() {
                // GONE also frees the button's layout space, and nothing shown here makes it
                // visible again.
                iv_contant_all2.setVisibility(View.GONE);


            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //权限初始化
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        // Same create-if-absent call as for the download table, done before PermissionRunnable can
        // read permissionDao.
        PermissionDao.createTable(daoSession.getDatabase(), true);


        //获取页面数据
        if (!SPUtil.getIsLogin(getContext())) {
            // This fragment subscribes to LoginFinishEvent in POSTING mode, so this post runs
            // onLoginFinishEvent at once, which loads both the config data and the ads.
            EventBus.getDefault().post(new LoginFinishEvent());
        } else {
            // A logged-in start loads only the ads here; the icon grid waits for a later login or
            // course-change event.
            getAdList();

        }
    }

    /***
     * 页面的一些点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The three cases match the three views given this fragment as their click listener in
        // onCreateView.
        switch (v.getId()) {
            case R.id.imageView_left:
                appLikesDialog = new AppLikesDialog();
                appLikesDialog.show(getFragmentManager(), "AppLike");
                break;

            case R.id.textview_hot:
                // The hotspot text opens a browser view only if getHotspot stored a link;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(hotUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(hotUrl));
                    startActivity(intent);
                }
                break;

            case R.id.LinearLayout_title:
                // Tapping the title toggles the popup: a showing popup is dismissed, otherwise a
                // new one is built with the current isDistinguish value and anchored below
                // layout_title.
                if (coursePop != null && coursePop.isShowing()) {
                    coursePop.dismiss();
                } else {
                    coursePop = new SelectCoursePop(getContext(), isDistinguish);
                    coursePop.showAsDropDown(getView().findViewById(R.id.layout_title));

                }
                break;
        }
    }

    /***
     * 跳转高频数据
     */
    public void jumpGpsj() {
        // Records today's date, as yyyy-MM-dd, under Key_Gpsj before opening the exercise list, so
        // other code can tell when this section was last opened.
        String day = AADate.getCurrentTime("yyyy-MM-dd");
        SPUtil.setKeyValue(getContext(), Key_Gpsj, day);

        Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
        intent.putExtra("title", "高频数据");
        intent.putExtra("currentType", "Share_Gpsj_Key");
        intent.putExtra("sid", gpsj_sid);
        startActivity(intent);

    }

    /***
     * 跳转精品推荐
     */
    public void jumpJpstj() {
        // Same date-then-launch pattern as jumpGpsj, using Key_Jpstj and passing jpstj_sid as the
        // sid extra.
        String day = AADate.getCurrentTime("yyyy-MM-dd");
        SPUtil.setKeyValue(getContext(), Key_Jpstj, day);

        Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
        intent.putExtra("title", "冲刺密卷");
        intent.putExtra("currentType", "Share_Jpstj_Key");
        intent.putExtra("sid", jpstj_sid);
        startActivity(intent);
    }

    /***
     * 跳转强化练习
     */
    public void jumpQhlx() {
        // Same pattern again, with Key_Qhlx and spqh_sid.
        String day = AADate.getCurrentTime("yyyy-MM-dd");
        SPUtil.setKeyValue(getContext(), Key_Qhlx, day);

        Intent intent = new Intent(getContext(), ExerciseList_Xbbb_Activity.class);
        intent.putExtra("title", "教材强化练习");
        intent.putExtra("currentType", "Share_Qhlx_Key");
        intent.putExtra("sid", spqh_sid);
        startActivity(intent);
    }

    /***
     * 样题精选
     */
    public void jumpSpjx() {
        // Stores the open date, then switches the host's pager to page 1 instead of starting an
        // activity; the cast requires the host to be an IndexActivity.
        String day = AADate.getCurrentTime("yyyy-MM-dd");
        SPUtil.setKeyValue(getContext(), Key_Spjx, day);
        ((IndexActivity) getActivity()).viewPager_index.setCurrentItem(1);
    }

    /***
     * tab切换事件
     * @param postion
     */
    @Override
    public void onTabSelect(int postion) {
        // Positions other than 0 and 1 leave the video adapter's type unchanged.
        if (postion == 0) {
            adapter.setType(0);
            adapter.notifyDataSetChanged();
        } else if (postion == 1) {
            adapter.setType(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabReselect(int postion) {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages and callbacks, including the 500 ms delayed config reload
        // posted by the course popup, keeps them from running after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    /************************ 数据接口 *******************************************/

    /**
     * 初始化所有的课程信息
     */
    private void initCourse() {
        //课程初始化
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        // Creates the course table if absent so loadAll below has a table to read from.
        CourseDao.createTable(daoSession.getDatabase(), true);
        //获取该考试下所有的课程
        courses = courseDao.loadAll();
        // A stored course id of 0 counts as no selection; the first loaded course is then saved as
        // the default, and nothing is saved when the table is empty.
        if (SPUtil.getUserCourseID(getContext()) == 0 && courses.size() != 0) {
            //如果没选择课程就默认选择第一个
            SPUtil.setUserCourseID(getContext(), courses.get(0).getCourseId());
        }

        //判断是否可切换课程
        for (Course course : courses) {
            // Sets the title from the course whose id matches the stored one; if none match, the
            // title keeps its previous text.
            if (course.getCourseId() == SPUtil.getUserCourseID(getContext())) {
                Log.i(TAG, course.getTitle() + course.getCourseId());
                textView_title.setText(course.getTitle());
            }
            //根据是否可切换课程来控制下拉是否展示
            if (course.getClPublic() == 0) {
                // Each loop pass overwrites the flag, so after the loop it holds the value taken
                // from the last course in the list (getClPublic 0 gives false, anything else
                // true).
                isDistinguish = false;
            } else {
                isDistinguish = true;
            }
        }
    }

    /**
     * 获取首页基础数据
     */
    public void getConfigData() {
        // Announces the reload to other subscribers before the request is sent.
        EventBus.getDefault().post(new ChangeVideoIndexEvent());

        try {
            // The dialog can be missing here because this method is also reached from event
            // handlers; creating it on demand lets each callback below dismiss it.
            if (loadDialog == null) loadDialog = DialogUtil.loadDialog(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests the basic home config for place 1 and the stored course id; a status-0 reply
        // starts the second request rather than building the grid directly.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.HomeConfig)
                .addParams("place", "1")
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext())).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // Every callback dismisses the loading dialog first, wrapped in try so a
                    // detached or missing dialog does not stop the rest of the callback.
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                try {
                    loadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConfigBean bean = new Gson().fromJson(response, new TypeToken<ConfigBean>() {
                }.getType());
                // Status 0 is success; any other status shows the server's error message in a tip
                // dialog and leaves the grid untouched.
                if (bean.getStatus() == 0) {
                    getJdzlConfigData(bean.getData());
                } else {
                    DialogUtil.tipDialog(getContext(), "温馨提示", bean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * 获取广告信息
     */
    public void getAdList() {
        // Fetches the ad list, shows a forced-ad dialog for each ad flagged compelShow 1, prunes
        // the ad with id 1 and hands the rest to the home adapter.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.AdListInfo)
                .addParams("place", "" + PLACE)
                .addParams("system", "" + SYSTEM).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
                AdListBean bean = new Gson().fromJson(response, new TypeToken<AdListBean>() {
                }.getType());
                if (bean.getStatus() == 0) {

                    // The reply list is used directly, so the removals below also change the list
                    // the bean returned.
                    adList = bean.getData();

                    // An explicit iterator is needed because entries are removed inside the loop;
                    // removing through the list itself would make the next call to next fail.
                    Iterator<AdListBean.DataBean> iterator = adList.iterator();
                    while (iterator.hasNext()) {
                        AdListBean.DataBean bean1 = iterator.next();
                        // Each flagged ad gets its own AdTipDialog, so several flagged ads can
                        // open several dialogs; adDialog only keeps the last one.
                        if (bean1.getCompelShow() == 1) {

                            // The ad bean is passed as a Serializable argument so the dialog can
                            // read it back from its arguments.
                            adDialog = new AdTipDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean1);
                            adDialog.setArguments(bundle);

                            try {
                                adDialog.show(getFragmentManager(), "ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The size is read on each pass, so an id-1 ad is removed only while at
                        // least one other ad remains; for example, a list of just that ad keeps
                        // it.
                        if (adList.size() > 1) {
                            if (bean1.getId() == 1) {
                                iterator.remove();
                            }
                        }
                    }
                    try {
                        // An empty result leaves the adapter's previous ad list in place rather
                        // than clearing it.
                        if (adList != null && adList.size() != 0) {
                            homePageAdapter.setAdList(adList);
                            homePageAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.tipDialog(getContext(), "温馨提示", bean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * 热点
     */
    private void getHotspot() {
        // Loads hot topics with equipment 0 and picks a display by count: none keeps the plain
        // text view, one sets its text and optional link, more than one fills the scrolling
        // banner.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.Hotspot)
                .addParams("equipment", "0").build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Log.i(TAG, response);
                HotspotBean bean = new Gson().fromJson(response, new TypeToken<HotspotBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    final List<HotspotBean.HotspotData> data = bean.getData();
                    if (data.size() == 0) {
                        try {
                            textView_hot.setVisibility(View.VISIBLE);
                            textView_hot.setSelected(true);
                            textView_hot.setSingleLine(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data.size() == 1) {
                        // Only an operate type of link sets a target; any other type clears hotUrl
                        // so a tap on the text does nothing.
                        if ("link".equals(data.get(0).getOperate_type())) {
                            hotUrl = data.get(0).getHttp_url();
                        } else {
                            hotUrl = "";
                        }
                        try {
                            textView_hot.setVisibility(View.VISIBLE);
                            textView_hot.setText(data.get(0).getTitle());
                            textView_hot.setSelected(true);
                            textView_hot.setSingleLine(true);
                            textBannerView_hot.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With two or more items the single text view is hidden and the banner
                        // takes over, with clicks routed through hotJump by position.
                        try {
                            textView_hot.setVisibility(View.GONE);
                            textBannerView_hot.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initBannerView(data);
                    }
                } else {
                    DialogUtil.tipDialog(getContext(), "温馨提示", bean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * Builds the banner from the hotspot titles in list order, so banner position n maps back to
     * data item n in hotJump.
     */
    private void initBannerView(final List<HotspotBean.HotspotData> data) {
        try {
            List<String> tips = new ArrayList<>();
            for (HotspotBean.HotspotData bean : data) {
                tips.add(bean.getTitle());
            }
            textBannerView_hot.setDatas(tips);
            textBannerView_hot.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(String text, int position) {
                    hotJump(data, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hotJump(List<HotspotBean.HotspotData> data, int position) {
        // Only link items act, opening their URL when it is non-empty; the keywords, event and
        // default cases, and any other type, do nothing.
        switch (data.get(position).getOperate_type()) {
            case "link":
                String url = data.get(position).getHttp_url();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                break;
            case "keywords":
                break;
            case "event":
                break;
            case "default":
                break;
        }
    }

    /************************ 逻辑接口 *******************************************/

    /**
     * 刷新课程视频列表数据
     */
    public void refreshListData() {
        // Redraws the video list; MyHandler calls this for each REFRESH_LIST_ITEM message,
        // including those sent during download events.
        Log.e(TAG, "refreshListData");
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载能显示的视频item
     */
    private VideoListAdapter adapter = new VideoListAdapter(itemBeans);
    /**
     * Video list passed to the player and handout screens and to PermissionRunnable.
     */
    public List<Video1Bean> beanList = new ArrayList<>();
    /**
     * Set to false by each download state that refreshes the list and assigned by MyRunnable's
     * constructor.
     */
    private boolean isNew;

    /**
     * Priority 1 with POSTING mode lets this run ahead of default-priority subscribers and cancel
     * delivery to them, which EventBus allows only in POSTING mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoClickEvent(VideoClickEvent event) {
        Log.i(TAG, event.getTitle());
        EventBus.getDefault().cancelEventDelivery(event);

        // An isUsing value of 1 blocks playback and shows the server-provided reason instead.
        if (event.getIsUsing() == 1) {
            //弹窗提示
            DialogUtil.tipDialog(getContext(), "温馨提示", event.getVtErrMsg()).show();
        } else {
            //VID为0的时候需要提示正在录制中
            if (event.getVid() == 0) {
                // A vid of 0 means the video is not available yet, so a notice replaces the
                // launch.
                DialogUtil.tipDialog(getContext(), "温馨提示", "视频正在录制中").show();
            } else {
                //播放或查看讲义
                Intent intent = new Intent();
                // Type 0 opens the video player; any other type opens the handout screen with the
                // same extras.
                if (event.getType() == 0) {
                    intent.setClass(getContext(), VideoActivity_Ali.class);
                } else {
                    intent.setClass(getContext(), HandOutActivity.class);
                }
                intent.putExtra("title", event.getTitle());
                intent.putExtra("vid", event.getVid());
                intent.putExtra("vtid", event.getVtid());
                intent.putExtra("vtfid", event.getVtfid());
                intent.putExtra("srid", event.getSrid());
                // Whole-list extras let the target screen move between videos: the full bean list,
                // plus vid and title lists built from it by Utils.
                intent.putExtra("list", (Serializable) beanList);
                intent.putExtra("currentPosition", event.getCurrentPosition());
                intent.putExtra("vidList", (Serializable) Utils.getVidList(beanList));
                intent.putExtra("titleList", (Serializable) Utils.getStringList(beanList));
                intent.putExtra("isDownloaded", event.getDownloaded() == 1);
                intent.putExtra("path", event.getLocalPath());
                intent.putExtra("vtime", event.getVtime());
                startActivity(intent);
            }
        }
    }

    /**
     * A course change rereads the stored course and title, then reloads both the icon grid and the
     * ads; the null-context check skips this while the fragment is not attached.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeCourseEvent(ChangeCourseEvent event) {
        if (getContext() == null) return;
        initCourse();
        getConfigData();
        getAdList();
    }

    /**
     * Same reload as a course change but without rereading courses from the database.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginFinishEvent(LoginFinishEvent event) {
        if (getContext() == null) return;
        getConfigData();
        getAdList();
    }

    /**
     * Routes an ad tap by operate type: keywords dispatches on the operate value, link opens
     * WebAdActivity; the outer try keeps a malformed bean from crashing the bus delivery.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        try {
            if (getContext() == null) return;
            if (event.getBean().getOperateType().equals("keywords")) {
                // Values are matched in this order; an unrecognised keywords value does nothing.
                if (event.getBean().getOperateValue().equals("ads11")) {
                    jumpHome();
                } else if (event.getBean().getOperateValue().startsWith("contactus")) {
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    try {
                        // The value is split on underscores and the second part replaces the
                        // stored number only if it has more than five characters; for example,
                        // contactus_1234567 uses 1234567, while contactus_12 keeps the stored
                        // number.
                        String qqS[] = event.getBean().getOperateValue().split("_");
                        if (qqS.length > 1) {
                            if (qqS[1].length() > 5) {
                                qqNumber = qqS[1];
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (Utils.isQQClientAvailable(getContext())) {
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber.trim();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                    } else {
                        Utils.Toastshow(getContext(), "请安装QQ");
                    }
                } else if (event.getBean().getOperateValue().equals("livevideolist")) {
                    ((IndexActivity) getActivity()).viewPager_index.setCurrentItem(3);
                } else if (event.getBean().getOperateValue().equals("gotowanrenmokao")) {

                    // A logged-out user gets the login prompt instead of the target screen.
                    if (!SPUtil.getIsLogin(getContext())) {
                        Utils.showLoginTip(getActivity(),false);
                    }else{
                        Intent intent = new Intent(getContext(), Mkds_Activity.class);
                        startActivity(intent);
                    }
                } else if (event.getBean().getOperateValue().startsWith("productdetail")) {
                    try {
                        // Needs at least three parts: productdetail_12_34 passes 12 as currentEid
                        // and 34 as ads_spid; shorter values are ignored.
                        String qqS[] = event.getBean().getOperateValue().split("_");
                        if (qqS.length > 2) {
                            Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                            intent.putExtra("currentEid", qqS[1]);
                            intent.putExtra("ads_spid", qqS[2]);
                            getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (event.getBean().getOperateType().equals("link")) {
                // The whole ad bean goes to WebAdActivity, which reads what it needs from it.
                Intent intent = new Intent(getContext(), WebAdActivity.class);
                intent.putExtra("bean", event.getBean());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a fixed promotional text to the clipboard, then opens a shop deep link in the first
     * installed store app it finds, falling back to a web page in the browser.
     */
    private void jumpHome() {
        ClipboardManager cm;
        ClipData mClipData;
        try {
            // 获取系统剪贴板
            cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            mClipData = ClipData.newPlainText("text", "【示例店铺】，復·制这段描述￥XXXXXXXXXXX￥后呞遝手机淘宝或者用浏览器呞遝http://shop.example/h.placeholder查看");
            // 把数据集设置（复制）到剪贴板
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The two package names are tried in order, so the first app wins when both are
            // installed; gotoShop swallows its own start failures.
            if (isPkgInstalled(getActivity(), "com.taobao.taobao")) {
                gotoShop(getActivity(), "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=000000000");
            } else if (isPkgInstalled(getActivity(), "com.tmall.wireless")) {
                gotoShop(getActivity(), "tmall://page.tm/shop?shopId=000000000");
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse("https://shop.example/campaign-10443-7.htm?wx_navbar_transparent=true");
                intent.setData(url);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception in the chain above, such as a missing activity, ends in the same
            // browser fallback as the last branch.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse("https://shop.example/campaign-10443-7.htm?wx_navbar_transparent=true");
            intent.setData(url);
            startActivity(intent);
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package; that is caught and leaves
     * packageInfo null, so the result is false.
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }


    /**
     * Opens any URI with a VIEW intent; a failure such as no handling activity is only logged, so
     * callers cannot tell it did not open.
     */
    public static void gotoShop(Activity activity, String uri) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(uri);
            intent.setData(url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PermissionRunnable on a new background thread with the context, beanList, permissionDao
     * and mHandler; the null-context check skips it while detached.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPermissionEvent(PermissionEvent event) {
        if (getContext() == null) return;
        Runnable runnable = new PermissionRunnable(getContext(), beanList, permissionDao, mHandler);
        new Thread(runnable).start();
    }

    /************************** 下载  ****************************************/

    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onDownloadEvent(DownloadEvent event) {
        // Priority 10 puts this ahead of default-priority subscribers, and cancelling delivery
        // keeps them from also handling the same download event.
        try {
            EventBus.getDefault().cancelEventDelivery(event);
            QueryBuilder<VideoDownLoad> qb = videoDownLoadDao.queryBuilder();
            qb.where(VideoDownLoadDao.Properties.VideoURL.eq(event.getUrl()));
            // unique() returns null when no row has this URL and throws if several do; the outer
            // catch absorbs that throw and the event is then ignored.
            VideoDownLoad videoDownLoad = qb.unique();

            Message msg = new Message();
            Bundle bundle;
            // A fresh handler per event binds toasts to the current context.
            handlerDown = new MyHandlerDown(getContext());
            switch (event.getState()) {
                // PENDING only updates a row that already exists for this URL; a missing row
                // produces the failure toast instead of an insert.
                case PENDING:
                    Log.i(TAG, "PENDING");
                    if (videoDownLoad != null) {
                        videoDownLoad.setCourseID(SPUtil.getUserCourseID(getContext()));
                        videoDownLoad.setDownloadId(event.getDownloadId());
                        videoDownLoad.setExamID(SPUtil.getUserExamID(getContext()));
                        videoDownLoad.setInsertTime(Utils.getYY_MM_DD_HH_mm_ss());
                        videoDownLoad.setSoFarBytes(event.getSoFarBytes());
                        videoDownLoad.setState(0);
                        videoDownLoad.setTotalBytes(event.getTotalBytes());
                        videoDownLoad.setVideoPath(event.getPath());
                        videoDownLoad.setVideoURL(event.getUrl());
                        // save() updates the existing row by key, storing course and exam ids,
                        // sizes, path and state 0 together with the insert time.
                        videoDownLoadDao.save(videoDownLoad);
                        msg.what = MESSAGE_FLAG;
                        bundle = new Bundle();
                        bundle.putString("msg", "已加入下载队列！");
                        msg.setData(bundle);
                        isNew = false;
                        // The list refresh goes through mHandler and the queued-notice toast
                        // through handlerDown, so both appear in their own handler pass after this
                        // event returns.
                        mHandler.sendEmptyMessage(REFRESH_LIST_ITEM);
                        handlerDown.sendMessage(msg);
                    } else {
                        Utils.Toastshow(getContext(), "下载失败");
                    }
                    break;
                case STARTED:
                    Log.i(TAG, "STARTED");
                    break;
                case PROGRESS:
                    Log.i(TAG, "PROGRESS" + ":" + event.getSoFarBytes() + " " + event.getTotalBytes());
                    break;
                // Completion shows the done toast and refreshes the list so the item can show its
                // downloaded state.
                case COMPLETED:
                    Log.i(TAG, "COMPLETED");
                    handlerDown.sendEmptyMessage(DOWNLOAD_COMPLETED);

                    try {
                        isNew = false;
                        mHandler.sendEmptyMessage(REFRESH_LIST_ITEM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A pause only refreshes the list; no toast is shown.
                case PAUSED:
                    Log.i(TAG, "PAUSED");
                    try {
                        isNew = false;
                        mHandler.sendEmptyMessage(REFRESH_LIST_ITEM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // The event's own message text is shown as the toast through MESSAGE_FLAG.
                case ERROR:
                    Log.i(TAG, "ERROR" + ":" + event.getMsg());
                    msg.what = MESSAGE_FLAG;
                    bundle = new Bundle();
                    bundle.putString("msg", event.getMsg());
                    msg.setData(bundle);
                    handlerDown.sendMessage(msg);
                    break;
                // A warning is shown as the already-queued toast.
                case WARN:
                    Log.i(TAG, "WARN");
                    handlerDown.sendEmptyMessage(ALREADY_IN_QUEUE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Full-screen dropdown that lists courses for switching, with change-exam and, only when
     * isDistinguish is true, change-course entries; it also flips the title arrow icon when shown
     * and dismissed.
     */
    private class SelectCoursePop extends BasePopupWindow implements View.OnClickListener {

        private RecyclerView recyclerView_course;

        public SelectCoursePop(Context context, boolean isDistinguish) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_course, null);

            TextView textView_change_exam = view.findViewById(R.id.textView_change_exam);
            TextView textView_change_course = view.findViewById(R.id.textView_change_course);
            if (isDistinguish) {
                textView_change_course.setVisibility(View.VISIBLE);
            } else {
                textView_change_course.setVisibility(View.GONE);
            }
            textView_change_exam.setOnClickListener(this);
            textView_change_course.setOnClickListener(this);

            recyclerView_course = view.findViewById(R.id.recyclerView_course);
            recyclerView_course.setLayoutManager(new LinearLayoutManager(context));
            recyclerView_course.setAdapter(courseAdapter);
            // Gives the shared adapter the current courses list, since initCourse may have
            // replaced the list the adapter was built with.
            courseAdapter.setNewData(courses);
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Picking a course updates the title and the stored id right away, then
                    // reloads the config after 500 ms, so getConfigData reads the new id from
                    // SPUtil.
                    Course course = (Course) adapter.getItem(position);
                    textView_title.setText(course.getTitle());
                    SPUtil.setUserCourseID(getContext(), course.getCourseId());
                    adapter.notifyDataSetChanged();
                    // The dialog is shown before the delayed reload and is dismissed by that
                    // request's callbacks.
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
            // 0x99000000 is black at roughly 60 percent opacity, dimming the screen behind the
            // list.
            setBackgroundDrawable(new ColorDrawable(0x99000000));
            // Every touch on the root is consumed; a finger lifted below the bottom edge of the
            // change-course entry closes the popup, so taps on the dimmed area act as outside
            // taps.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The bottom is read from the change-course view even when it is GONE, in
                    // which case its laid-out position decides the cutoff.
                    int height = view.findViewById(R.id.textView_change_course).getBottom();
                    int top = (int) event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (top > height) dismiss();
                            break;
                    }
                    return true;
                }
            });
        }

        @Override
        public void showAsDropDown(View anchor) {
            // The up-arrow icon is set after showing so the title reflects the open state.
            super.showAsDropDown(anchor);
            Drawable drawable = getResources().getDrawable(R.drawable.less_white);
            imageView_arrow.setImageDrawable(drawable);
        }

        @Override
        public void dismiss() {
            // Restores the down-arrow icon; overriding here covers every close path, including
            // touch-outside and item picks.
            super.dismiss();
            Drawable drawable = getResources().getDrawable(R.drawable.more_unfold_white);
            imageView_arrow.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View v) {
            // Both entries close the popup through coursePop before starting their screen; this
            // popup is the one stored there by onClick.
            switch (v.getId()) {
                case R.id.textView_change_exam:
                    coursePop.dismiss();
                    Intent intent = new Intent(getContext(), SelectExamActivity_Tab_Xx.class);
                    startActivity(intent);

                    break;
                case R.id.textView_change_course:
                    coursePop.dismiss();
                    Intent intent2 = new Intent(getContext(), SectionExamActivity.class);
                    startActivity(intent2);


                    break;
            }
        }
    }


    /**
     * 刷新列表数据用的handler，只持有fragment的弱引用
     */
    private class MyHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the fragment in memory after it is
         * destroyed.
         */
        private final WeakReference<IndexFragment2> mFragment;

        public MyHandler(IndexFragment2 fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {  // fragment已被回收时不处理
            IndexFragment2 fragment = mFragment.get();
            // Messages arriving after the fragment is collected are dropped.
            if (fragment == null) return;

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case REFRESH_LIST_ITEM:
                    fragment.refreshListData();
                    break;
            }
        }
    }

    /**
     * 下载handle
     */
    @SuppressLint("HandlerLeak")
    private class MyHandlerDown extends Handler {
        /**
         * Stores the context weakly, while the toasts below use the outer fragment's getContext.
         */
        private final WeakReference<Context> mActivity;

        public MyHandlerDown(Context activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                // Toast text comes from the message code, or for MESSAGE_FLAG from the msg string
                // in the bundle, with an empty string when that key is absent.
                switch (msg.what) {
                    case ALREADY_IN_QUEUE:
                        Utils.Toastshow(getContext(), "任务已在队列中！");
                        break;
                    case STORAGE_IS_FULL:
                        Utils.Toastshow(getContext(), "存储空间已满！");
                        break;
                    case DOWNLOAD_COMPLETED:
                        Utils.Toastshow(getContext(), "视频已下载完成！");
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
     * The constructor writes the outer isNew flag, and run posts a DOWNLOAD_COMPLETED code to
     * mHandler.
     */
    private class MyRunnable implements Runnable {
        public MyRunnable(boolean runnable) {
            isNew = runnable;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(DOWNLOAD_COMPLETED);
        }
    }

    IndexFragment_Grid_Adapter grid_adapter = new IndexFragment_Grid_Adapter(new ArrayList<ConfigBean.DataBean>());
    IndexFragment_Grid_Adapter grid_adapter_bottom = new IndexFragment_Grid_Adapter(new ArrayList<ConfigBean.DataBean>());
    IndexFragment_Grid_Xbbb_Adapter grid_xbbb_adapter = new IndexFragment_Grid_Xbbb_Adapter(new ArrayList<ConfigBean.DataBean>());

    /**
     * 获取基础的配置
     */
    private void getJdzlConfigData(final List<ConfigBean.DataBean> basicList) {
        // Second step of the config chain: it fetches the extra section items for the stored
        // course and passes them, together with the basic items from getConfigData, to initIcon.
        try {
            if (loadDialog == null) loadDialog = DialogUtil.loadDialog(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.JdzlConfig)
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext())).build().execute(new TokenCallback() {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                try {
                    loadDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConfigBean bean = new Gson().fromJson(response, new TypeToken<ConfigBean>() {
                }.getType());
                // A non-zero status is dropped silently here, unlike getConfigData, so the grid
                // keeps its old content.
                if (bean.getStatus() == 0) {
                    initIcon(basicList, bean.getData());
                }
            }
        });
    }

    /**
     * Rebuilds the home list as sections: header, basic tiles padded to full rows, gray divider,
     * type-7 divider, the optional extra-item section, a type-5 divider, the type-4 tiles and a
     * closing gray divider.
     */
    private void initIcon(List<ConfigBean.DataBean> basicList, List<ConfigBean.DataBean> jdzlList) {

        try {
            // Both lists are cleared first so a second reload does not append to the first.
            itemBeans.clear();
            adapterList.clear();


            List<ConfigBean.DataBean> kzBeans = new ArrayList<>();

            // Type 0 is the header row and always comes first; the span lookup gives it the full
            // width.
            ConfigBean.DataBean hederData = new ConfigBean.DataBean();
            hederData.setItemType(0);
            adapterList.add(hederData);
            // Type 1 heads the extra-item section and is added only when that list is not empty.
            ConfigBean.DataBean navigDivider = new ConfigBean.DataBean();
            navigDivider.setItemType(1);

            // Basic items of the SC, CTLX or LXLS kinds become type-4 tiles held back in kzBeans
            // for the last section; the rest become type-2 tiles in the first grid.
            for (ConfigBean.DataBean dataBean : basicList) {
                dataBean.setBasis(true);
                if (dataBean.getType() == IndexInitEnum.SC.getValue()) {
                    dataBean.setBasis(true);
                    dataBean.setItemType(4);
                    kzBeans.add(dataBean);
                } else if (dataBean.getType() == IndexInitEnum.CTLX.getValue()) {
                    dataBean.setBasis(true);
                    dataBean.setItemType(4);
                    kzBeans.add(dataBean);
                } else if (dataBean.getType() == IndexInitEnum.LXLS.getValue()) {
                    dataBean.setBasis(true);
                    dataBean.setItemType(4);
                    kzBeans.add(dataBean);
                } else {
                    dataBean.setBasis(true);
                    dataBean.setItemType(2);
                    adapterList.add(dataBean);
                }
            }
            // 补齐3的倍数，3是一行的Item数量
            int itemCount = adapterList.size(); // 影响补齐的 Item 数量
            // itemCount includes the header, and the -1 in the formula below cancels it, so only
            // the tiles count toward full rows.
            int spanCount = 3; // 每行的 Item数
            // With the header plus 4 tiles, itemCount is 5: (5+2)%3 is 1, extraCount is 2, and the
            // 4 tiles grow to 6, two full rows.
            int extraCount = spanCount - (itemCount + spanCount - 1) % spanCount; // 需要补齐的Item数量
            // A result equal to spanCount means the tiles already fill whole rows, so no padding
            // is added.
            if (extraCount == spanCount) {
                extraCount = 0;
            }
            // Padding tiles are type 2 with the title empty, so they take grid spaces and complete
            // the last row.
            for (int i = 0; i < extraCount; i++) {
                ConfigBean.DataBean data = new ConfigBean.DataBean();
                data.setItemType(2);
                data.setTitle("empty");
                adapterList.add(data);
            }
            //加一个灰色分割
            try {
                // Type 6 is a full-width gray divider closing the basic grid.
                ConfigBean.DataBean data = new ConfigBean.DataBean();
                data.setItemType(6);
                adapterList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }


            //加一个考栈分割
            ConfigBean.DataBean data1 = new ConfigBean.DataBean();
            // Type 7 is added whether or not the extra section follows.
            data1.setItemType(7);
            adapterList.add(data1);

            // The extra section, with its header, tiles, padding and gray divider, is skipped when
            // the second reply has no items.
            if (jdzlList.size() > 0) {
                adapterList.add(navigDivider);

                for (ConfigBean.DataBean bean : jdzlList) {
                    bean.setItemType(2);
                    adapterList.add(bean);
                }

                // 补齐3的倍数，3是一行的Item数量
                int itemCount2 = jdzlList.size(); // 影响补齐的 Item 数量
                int spanCount2 = 3; // 每行的 Item数
                // No header is counted here, so there is no -1: 4 items give (4+3)%3 = 1 and 2
                // padding tiles; 6 items give 3, which the check below turns into 0.
                int extraCount2 = spanCount2 - (itemCount2 + spanCount2) % spanCount2; // 需要补齐的Item数量
                if (extraCount2 == spanCount2) {
                    extraCount2 = 0;
                }
                for (int i = 0; i < extraCount2; i++) {
                    ConfigBean.DataBean data = new ConfigBean.DataBean();
                    data.setItemType(2);
                    data.setTitle("empty");
                    adapterList.add(data);
                }

                try {
                    ConfigBean.DataBean data = new ConfigBean.DataBean();
                    data.setItemType(6);
                    adapterList.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Type 5 heads the final section holding the type-4 tiles.
            ConfigBean.DataBean zlDivider = new ConfigBean.DataBean();
            zlDivider.setItemType(5);
            adapterList.add(zlDivider);


            // These type-4 tiles get no padding, so a last row of fewer than three leaves empty
            // space.
            adapterList.addAll(kzBeans);
            try {
                ConfigBean.DataBean data = new ConfigBean.DataBean();
                data.setItemType(6);
                adapterList.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The finished list is copied into the shared itemBeans before the adapter receives
            // it, so homePageAdapter and the video adapter read the same list.
            itemBeans.addAll(adapterList);
            homePageAdapter.setNewData(itemBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
