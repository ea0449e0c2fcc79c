package com.seldevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tmall.ultraviewpager.UltraViewPager;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ADPagerAdapter;
import com.seldevel.adapter.CourseAdapter;
import com.seldevel.adapter.Fragment1_Adapter;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.ArticleUnreadBean;
import com.seldevel.bean.ConfigBean;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.HomeRecommendBean;
import com.seldevel.bean.QiandaoBean;
import com.seldevel.bean.RecommendBean;
import com.seldevel.bean.StudyLogBean;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.course.MoreCourseActivity_Tab;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.LoginFinishEvent;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.ksdt.Article_List_Activity;
import com.seldevel.ksdt.WebKsdtActivity;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.RecyclerViewNoBugLinearLayoutManager;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.Main_Daka_Dialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Home tab: a header with ads, shortcuts, study progress and sign-in, then a list of recommended
 * courses. Network results are fed into views that onCreateView sets up.
 */
public class IndexFragment1 extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private final String TAG = "IndexFragment1";
    private RecyclerView recyclerView_index;
    /**
     * This list is handed to the adapter, but setNewData swaps in other lists, so after a load it
     * is not the list on screen; setEmptyView puts it back.
     */
    public List<RecommendBean> itemBeans = new ArrayList<>();
    private Fragment1_Adapter adapter;
    private UltraViewPager ad_viewpager;
    private LinearLayout lin_ksdt;
    private LinearLayout lin_zlxz;
    private LinearLayout lin_zxzx;
    private PullToRefreshView pull_to_refresh;
    private Button btn_jxtk;//继续听课
    private Button btn_jxzt;//进入题库
    private TextView tv_zuoti;
    private TextView tv_tingke;
    private LinearLayout lin_jxzt;
    private LinearLayout lin_jxtk;
    private LinearLayout lin_xxjl;
    public View view_point_daka;
    private View view_point;
    private View fra_zuoti;
    private View fra_tk;

    private SelectCoursePop coursePop;
    private List<AdListBean.DataBean> adList = new ArrayList<>();
    private LoadDialog loadDialog;
    private AdTipDialog adDialog;
    private ImageView iv_noads;
    private ImageView iv_contant_all;
    private List<Course> courses = new ArrayList<>();
    private CourseAdapter courseAdapter = new CourseAdapter(courses);
    /**
     * Decides whether the course popup shows the change-course option. initCourse sets it from the
     * last course loaded.
     */
    private boolean isDistinguish = false;
    private boolean isFirst = false;


    // 展示广告位置
    private final int PLACE = 4;
    /**
     * Sent as the "system" parameter of the ad request, next to PLACE.
     */
    private final int SYSTEM = 2;
    /**
     * Width-to-height ratio for the ad pager, used until the first ad image has loaded and been
     * measured.
     */
    private float myratio = 3.224f;
    private View rel_recommend;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the header below is added to the adapter, not to this layout.
        View view = inflater.inflate(R.layout.fragment_index1, null);
        View headView = LayoutInflater.from(container.getContext()).inflate(R.layout.recyclerview_header_index, null);
        adapter = new Fragment1_Adapter(itemBeans, getActivity());
        recyclerView_index = view.findViewById(R.id.recyclerView_index);
        pull_to_refresh = view.findViewById(R.id.pull_to_refresh);
        rel_recommend = headView.findViewById(R.id.rel_recommend);
        view_point = headView.findViewById(R.id.view_point);
        view_point_daka = headView.findViewById(R.id.view_point_daka);
        iv_noads = headView.findViewById(R.id.iv_noads);
        iv_contant_all = view.findViewById(R.id.iv_contant_all);
        recyclerView_index.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        headView.findViewById(R.id.lin_daka).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkQiandao(true);
            }
        });
        headView.findViewById(R.id.fra_zuoti).setOnClickListener(new View.OnClickListener() {
            // Assumes the host is IndexActivity and switches its pager to page 1; any other host
            // fails the cast.
            @Override
            public void onClick(View v) {
                ((IndexActivity) getActivity()).viewPager_index.setCurrentItem(1);
            }
        });
        // Same as above, but to page 2.
        headView.findViewById(R.id.fra_tk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IndexActivity) getActivity()).viewPager_index.setCurrentItem(2);
            }
        });
        headView.findViewById(R.id.tv_course_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IndexActivity) getActivity()).startActivity(new Intent(getContext(), MoreCourseActivity_Tab.class));
            }
        });

        addContactAll();
        // The header holds every shortcut view, so it must stay visible with an empty list.
        // setHeaderAndEmpty keeps it shown next to the empty view.
        adapter.addHeaderView(headView);
        adapter.setHeaderAndEmpty(true);
        recyclerView_index.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                // The item goes into the Intent as Serializable, so RecommendBean must implement
                // it or the cast throws.
                intent.putExtra("RecommendBean", (Serializable) IndexFragment1.this.adapter.getItem(position));
                intent.putExtra("currentEid", IndexFragment1.this.adapter.getItem(position).spExamid);
                getContext().startActivity(intent);
            }
        });
        ad_viewpager = headView.findViewById(R.id.ad_viewpager);
        lin_ksdt = headView.findViewById(R.id.lin_ksdt);
        lin_zlxz = headView.findViewById(R.id.lin_zlxz);
        lin_zxzx = headView.findViewById(R.id.lin_zxzx);
        lin_xxjl = headView.findViewById(R.id.lin_xxjl);
        lin_jxzt = headView.findViewById(R.id.lin_jxzt);
        lin_jxtk = headView.findViewById(R.id.lin_jxtk);
        btn_jxtk = headView.findViewById(R.id.btn_jxtk);
        btn_jxzt = headView.findViewById(R.id.btn_jxzt);
        tv_tingke = headView.findViewById(R.id.tv_tingke);
        tv_zuoti = headView.findViewById(R.id.tv_zuoti);

        loadDialog = DialogUtil.loadDialog(getContext());
        lin_ksdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpKsdt();
            }
        });
        lin_zlxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                getContext().startActivity(new Intent(getContext(), Zlxz_Activity.class));
            }
        });
        lin_zxzx.setOnClickListener(new View.OnClickListener() {
            //在线咨询
            @Override
            public void onClick(View v) {
                // With no stored QQ number the fixed fallback is used; the number is trimmed
                // before it goes into the uin parameter.
                if (Utils.isQQClientAvailable(getContext())) {
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    if (TextUtils.isEmpty(qqNumber)) {
                        qqNumber = "100000001";
                    }
                    String URL = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber.trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                    startActivity(intent);
                } else {
                    Utils.Toastshow(getContext(), "请安装QQ");
                }
            }
        });

        // Local courses are read before any request so the popup and isDistinguish are ready.
        initCourse();
        getRecommendList();
        getAdList();
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecommendList();
            }
        });

        return view;
    }

    /**
     * Wires the floating consult button. It hides once the list settles at its last item after a
     * downward scroll, and nothing here shows it again.
     */
    private void addContactAll() {

        iv_contant_all.setOnClickListener(new View.OnClickListener() {
            //在线咨询
            @Override
            public void onClick(View v) {
                if (Utils.isQQClientAvailable(getContext())) {
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    if (TextUtils.isEmpty(qqNumber)) {
                        qqNumber = "100000001";
                    }
                    String URL = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber.trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                    startActivity(intent);
                } else {
                    Utils.Toastshow(getContext(), "请安装QQ");
                }
            }
        });

        recyclerView_index.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //用来标记是否正在向最后一个滑动，既是否向下滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当滚动停止时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Needs a LinearLayoutManager; the cast above fails for any other layout
                    // manager.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //隐藏在线咨询按钮
                        iv_contant_all.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest scroll step counts, so a final upward nudge before the list
                // stops keeps the button.
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

    }

    @Override
    public void onResume() {
        // Runs on every resume so progress, unread and sign-in badges match what the user just did
        // elsewhere.
        super.onResume();
        getStudyLog();
        getListAllRead();
        checkQiandao(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a login, a LoginFinishEvent is posted instead of doing more setup.
        if (!SPUtil.getIsLogin(getContext())) {
            EventBus.getDefault().post(new LoginFinishEvent());
            return;
        }
    }

    @Override
    protected void lazyLoad() {
        // Only redraws; it fetches nothing.
        if (adapter != null && itemBeans != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ConfigBean.DataBean dataBean = ((ConfigBean.DataBean) adapter.getItem(position));
        //类型不为 2、3 时都需要登录
        if (dataBean.getType() != 2 && dataBean.getType() != 3 && !SPUtil.getIsLogin(getContext())) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }
        // Types Utils.isHaveType rejects get a "coming soon" dialog instead of a screen.
        if (Utils.isHaveType(dataBean.getType())) {
            if (dataBean.getType() == IndexInitEnum.SC.getValue()) {
                Intent intent = new Intent(getContext(), CollectionListActivity.class);
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            } else if (dataBean.getType() == IndexInitEnum.CTLX.getValue()) {
                Intent intent = new Intent(getContext(), MistakeListActivity.class);
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            } else if (dataBean.getType() == IndexInitEnum.LXLS.getValue()) {
                Intent intent = new Intent(getContext(), HistoryListActivity.class);
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            } else if (dataBean.getType() == IndexInitEnum.KDZNLX.getValue()) {
                Intent intent = new Intent(getContext(), SmartExerciseActivity.class);
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), ExerciseListActivity.class);
                intent.putExtra("sid", dataBean.getPara().getSid());
                intent.putExtra("title", dataBean.getTitle());
                intent.putExtra("type", dataBean.getType());
                startActivity(intent);
            }
        } else {
            DialogUtil.tipDialog(getContext(), "温馨提示", "敬请期待！").show();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_title) {
            // The title tap toggles the popup, and a new popup is built each time it opens.
            if (coursePop != null && coursePop.isShowing()) {
                coursePop.dismiss();
            } else {
                coursePop = new SelectCoursePop(getContext(), isDistinguish);
                coursePop.showAsDropDown(getView().findViewById(R.id.layout_title));
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (ad_viewpager != null && adList != null && adList.size() > 1) {
            ad_viewpager.setAutoScroll(3000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ad_viewpager != null) {
            // Auto-scroll is turned back on in onStart, or when initAdPager runs again after a
            // new ad load.
            ad_viewpager.disableAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending OkHttpUtils requests tagged with this fragment, so their callbacks do
        // not touch its views.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    private void initCourse() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        // The true flag creates the table only if it is missing, so loadAll also works on a fresh
        // database.
        CourseDao.createTable(daoSession.getDatabase(),true);
        // This replaces the list courseAdapter was built with; the popup calls setNewData(courses)
        // to show the loaded one.
        courses = courseDao.loadAll();
        // With no course chosen yet (ID 0), the first local course becomes current; an empty table
        // leaves the ID at 0.
        if (SPUtil.getUserCourseID(getContext()) == 0 && courses.size() != 0) {
            SPUtil.setUserCourseID(getContext(), courses.get(0).getCourseId());
        }
        for (Course course : courses) {
            if (course.getCourseId() == SPUtil.getUserCourseID(getContext())) {
                Log.i("IndexFragment1", course.getTitle() + course.getCourseId());
            }

            // Overwritten on each pass, so the last course decides; an empty table leaves false.
            if (course.getClPublic() == 0) {
                isDistinguish = false;
            } else {
                isDistinguish = true;
            }
        }
    }

    /**
     * Measures only the first ad image, so the list must not be empty. Once loaded, the pager is
     * rebuilt with the measured ratio.
     */
    private void initImageSize(final List<AdListBean.DataBean> data) {
        Glide.with(this).asBitmap()
                .load(data.get(0).getImgUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Width over height, e.g. a 750×250 image gives 3.0.
                        myratio = ((float) resource.getWidth()) / ((float) resource.getHeight());
                        initAdPager(data);
                    }
                });
    }

    private void initAdPager(List<AdListBean.DataBean> data) {
        ADPagerAdapter adPagerAdapter = new ADPagerAdapter(data);
        ad_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ad_viewpager.setAdapter(adPagerAdapter);
        ad_viewpager.setRatio(myratio);
        // The indicator, infinite loop and auto-scroll are only set up for two or more ads; one ad
        // stays static.
        if (data.size() > 1) {
            try {
                // Indicator Config
                ad_viewpager.initIndicator();
                ad_viewpager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.grey))
                        .setNormalColor(getResources().getColor(R.color.line_color))
                        .setMargin(0, 0, 0, Utils.dip2px(getContext(), 5))
                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                ad_viewpager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                // Don't forget to call this
                ad_viewpager.getIndicator().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Auto scroll
            ad_viewpager.setInfiniteLoop(true);
            // Moves to the next page every 3000 ms.
            ad_viewpager.setAutoScroll(3000);
        } else {
            ad_viewpager.setInfiniteLoop(false);
        }
    }

    public void getAdList() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.AdListInfo)
                .tag(this)
                .addParams("place", "" + PLACE)
                .addParams("system", "" + SYSTEM)
                .build()
                .execute(new TokenCallback() {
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
                        AdListBean adListBean = new Gson().fromJson(response, new TypeToken<AdListBean>() {
                        }.getType());
                        // Status 0 means success; any other status shows the server's errMsg.
                        if (adListBean.getStatus() == 0) {
                            adList = adListBean.getData();
                            if (adList == null) {
                                adList = new ArrayList<>();
                            }
                            Iterator<AdListBean.DataBean> iterator = adList.iterator();
                            while (iterator.hasNext()) {
                                AdListBean.DataBean dataBean = iterator.next();
                                // Every ad flagged compelShow 1 opens its own dialog, all under
                                // the tag "ad". A failure in show is only logged, so the loop goes
                                // on.
                                if (dataBean.getCompelShow() == 1) {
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
                                // 如果多于一条，就去掉 id 为 1 的广告位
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
                                    // The pager is built at once with the current ratio, then
                                    // rebuilt when initImageSize has measured the first image.
                                    initAdPager(adList);
                                    initImageSize(adList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", adListBean.getErrMsg()).show();
                        }
                    }
                });
    }

    public void refreshListData() {
        Log.e(TAG, "refreshListData");
        adapter.notifyDataSetChanged();
    }

    public void setEmptyView() {
        // Attaches the empty view and puts itemBeans back as the adapter's data.
        adapter.setEmptyView(R.layout.recyclerview_empty_view2, (ViewGroup) recyclerView_index.getParent());
        adapter.setNewData(itemBeans);
    }

    /**
     * True means the user tapped sign-in: login tip, loading dialog and result dialog. False is
     * the silent check from onResume that only sets the red dot.
     */
    public void checkQiandao(final boolean notShowPoint) {
        if (!SPUtil.getIsLogin(getContext())) {
            if (notShowPoint) {
                Utils.showLoginTip(getActivity(), false);
            }
            return;
        }
        // The loading dialog is made on demand in case it does not exist yet.
        if (notShowPoint) {
            try {
                if (loadDialog == null) {
                    loadDialog = DialogUtil.loadDialog(getContext());
                }
                loadDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.IsSign)
                .tag(this)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The silent check stays quiet on failure; only a user tap gets a toast.
                        if (notShowPoint) {
                            try {
                                loadDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                        }
                    }

                    @Override
                    public void logout() {
                        try {
                            if (notShowPoint) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            if (notShowPoint) {
                                loadDialog.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        QiandaoBean qiandaoBean = new Gson().fromJson(response, new TypeToken<QiandaoBean>() {
                        }.getType());
                        if (qiandaoBean.getStatus() == 0) {
                            if (notShowPoint) {
                                Main_Daka_Dialog mainDakaDialog = new Main_Daka_Dialog();
                                mainDakaDialog.setQiandaoBean(qiandaoBean);
                                // The dialog gets a reference to this fragment, e.g. to reach
                                // view_point_daka.
                                mainDakaDialog.setParent(IndexFragment1.this);
                                mainDakaDialog.show(getFragmentManager(), "Main_Daka_Dialog");
                            } else {
                                // sign 1 hides the dot; any other value shows it.
                                if (qiandaoBean.getData().sign == 1) {
                                    view_point_daka.setVisibility(View.GONE);
                                } else {
                                    view_point_daka.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A non-zero status is shown only for a user tap.
                            if (notShowPoint) {
                                DialogUtil.tipDialog(getContext(), "温馨提示", qiandaoBean.getErrMsg()).show();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the "continue studying" rows. All three are hidden before the request so stale rows
     * vanish, and each returned entry reveals the section again.
     */
    public void getStudyLog() {
        if (!SPUtil.getIsLogin(getContext())) {
            return;
        }
        lin_xxjl.setVisibility(View.GONE);
        lin_jxtk.setVisibility(View.GONE);
        lin_jxzt.setVisibility(View.GONE);


        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.StudyLog)
                .tag(this)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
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
                        StudyLogBean studyLogBean = new Gson().fromJson(response, new TypeToken<StudyLogBean>() {
                        }.getType());
                        if (studyLogBean.getStatus() == 0) {
                            // Rows appear only for unfinished entries (slOver 0): tpid 1 is
                            // exercises, tpid 2 is lectures. A later entry of the same tpid
                            // replaces the text and click target of an earlier one.
                            for (final StudyLogBean.MyData mydata : studyLogBean.getData()) {
                                lin_xxjl.setVisibility(View.VISIBLE);
                                if (mydata.tpid == 1 && mydata.slOver == 0) {//历史做题
                                    lin_jxzt.setVisibility(View.VISIBLE);
                                    String qdlv = "";
                                    try {
                                        // doCount 0 gives "0.0%" with no division. Otherwise e.g.
                                        // 3 of 12 gives 3 * 100.0 / 12 = 25.0 before formatting.
                                        qdlv = mydata.doCount == 0 ? "0.0%" : Utils.doubleTowBit(mydata.doCount * 100.0 / mydata.allCount) + "%";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tv_zuoti.setText(mydata.title + "\t\t" + qdlv);
                                    btn_jxzt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // jsonInfo is parsed only on click, so a bad value
                                            // fails when the button is pressed, not while the row
                                            // is drawn.
                                            StudyLogBean.MyJsonInfo myJsonInfo = new Gson().fromJson(mydata.jsonInfo, StudyLogBean.MyJsonInfo.class);
                                            Intent intent = new Intent(getContext(), ExerciseActivity.class);
                                            // Answers are shown when the stored exam mode is 2.
                                            intent.putExtra("isShow", SPUtil.getExamMode(IndexFragment1.this.getActivity()) == 2);
                                            intent.putExtra("sid", myJsonInfo.sid);
                                            intent.putExtra("title", mydata.title);
                                            intent.putExtra("mode", ExamModeEnum.EXAM);
                                            intent.putExtra("currentCourseId", myJsonInfo.courseid);
                                            startActivity(intent);

                                        }
                                    });

                                } else if (mydata.tpid == 2 && mydata.slOver == 0) {//历史听课
                                    lin_jxtk.setVisibility(View.VISIBLE);
                                    // Parsed right away because the click listener below captures
                                    // it.
                                    final StudyLogBean.MyJsonInfo myJsonInfo = new Gson().fromJson(mydata.jsonInfo, StudyLogBean.MyJsonInfo.class);
                                    String tklv = "";
                                    try {
                                        tklv = mydata.doCount == 0 ? "0.0%" : Utils.doubleTowBit(mydata.doCount * 100.0 / mydata.allCount) + "%";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tv_tingke.setText(mydata.title + "\t\t" + tklv);
                                    btn_jxtk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getContext(), VideoActivity_Ali.class);
                                            intent.putExtra("title", mydata.title);
                                            intent.putExtra("vid", myJsonInfo.vid);
                                            intent.putExtra("vtid", myJsonInfo.vtid);
                                            intent.putExtra("vtfid", myJsonInfo.vtfid);
                                            intent.putExtra("srid", myJsonInfo.srid);
                                            intent.putExtra("currentCourseId", myJsonInfo.courseid);
                                            // For lectures, doCount goes to the player as the
                                            // resume position.
                                            intent.putExtra("currentPosition", mydata.doCount);
                                            intent.putExtra("isVideoList", false);
                                            startActivity(intent);
                                        }
                                    });

                                }
                            }
                        } else {
                            DialogUtil.tipDialog(getContext(), "温馨提示", studyLogBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * The exam-news list needs a login.
     */
    private void jumpKsdt() {
        if (!SPUtil.getIsLogin(getContext())) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }
        Intent intent = new Intent(getContext(), Article_List_Activity.class);
        startActivity(intent);
    }

    /**
     * Stores the type of the exam group holding the user's stored exam ID. If none matches, type
     * ID 0 and an empty name are stored.
     */
    private void setLocExamType(String response) {
        String lastTypeName = "";
        int lastTypeId = 0;
        Type type = new TypeToken<ExamInfoBean>() {
        }.getType();
        ExamInfoBean examInfoBean = new Gson().fromJson(response, type);
        for (ExamInfoBean.ExamDataBean examDataBean : examInfoBean.getData()) {
            for (ExamInfoBean.ExamDataBean.InfoListBean infoListBean : examDataBean.getInfoList()) {
                if (infoListBean.getEiid() == SPUtil.getUserExamID(getContext())) {
                    lastTypeName = examDataBean.getTitle();
                    lastTypeId = examDataBean.getEtId();
                    // Ends only the inner loop; a later group with the same eiid still overwrites
                    // the result.
                    break;
                }
            }
        }
        SPUtil.setUserExamTypeID(getContext(), lastTypeId);
        SPUtil.setUserExamTypeName(getContext(), lastTypeName);
    }


    /**
     * Needs a login. Loads exam info with the "0" header variant, then stores it and the matching
     * exam type before opening the news page.
     */
    private void getExamInfo() {
        if (!SPUtil.getIsLogin(getContext())) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }
        try {
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(getContext());
            }
            loadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext(), "0"))
                .url(Constant.ExamInfo)
                .tag(this)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadDialog.dismiss();
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();

                        ExamInfoBean examInfoBean = new Gson().fromJson(response, new TypeToken<ExamInfoBean>() {
                        }.getType());
                        if (examInfoBean.getStatus() == 0) {
                            // The raw response is stored first, so the page opened next can read
                            // it.
                            SPUtil.setDetailsExamInfo(getContext(), response);
                            setLocExamType(response);
                            Intent intent = new Intent(getContext(), WebKsdtActivity.class);
                            startActivity(intent);
                        } else {
                            Utils.Toastshow(getContext(), examInfoBean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Silent without a login; the dot shows only when the server lists at least one unread
     * article.
     */
    private void getListAllRead() {
        if (!SPUtil.getIsLogin(getContext())) {
            return;
        }

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.ArticleUnread)
                .tag(this)
                .addParams("uid", "" + SPUtil.getUserID(getContext()))
                .build()
                .execute(new TokenCallback() {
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
                        try {
                            ArticleUnreadBean articleUnreadBean = new Gson().fromJson(response, new TypeToken<ArticleUnreadBean>() {
                            }.getType());
                            if (articleUnreadBean.getStatus() == 0) {
                                if (articleUnreadBean.getData() != null && articleUnreadBean.getData().size() > 0) {
                                    view_point.setVisibility(View.VISIBLE);
                                } else {
                                    view_point.setVisibility(View.GONE);
                                }
                            } else {
                                DialogUtil.tipDialog(getContext(), "温馨提示", articleUnreadBean.getErrMsg()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Clears the list and hides the recommend header before the request, so a failed or error
     * reply leaves both empty.
     */
    public void getRecommendList() {
        try {
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadDialog(getContext());
            }
            loadDialog.show();
            rel_recommend.setVisibility(View.GONE);
            adapter.setNewData(new ArrayList<RecommendBean>());
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.RecommendList)
                .tag(this)
                .addParams("type", "0")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // The refresh spinner is stopped in all three callbacks, so a pull
                            // always ends.
                            pull_to_refresh.setRefreshing(false);
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadDialog.dismiss();
                        try {
                            pull_to_refresh.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadDialog.dismiss();
                        try {
                            pull_to_refresh.setRefreshing(false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        HomeRecommendBean homeRecommendBean = new Gson().fromJson(response, new TypeToken<HomeRecommendBean>() {
                        }.getType());
                        if (homeRecommendBean.getStatus() == 0) {
                            // A null or empty data list keeps the header hidden.
                            if (homeRecommendBean.getData() != null && homeRecommendBean.getData().size() > 0) {
                                rel_recommend.setVisibility(View.VISIBLE);
                                adapter.setNewData(homeRecommendBean.getData());
                            } else {
                                rel_recommend.setVisibility(View.GONE);
                                adapter.setNewData(new ArrayList<RecommendBean>());
                            }
                        } else {
                            Utils.Toastshow(getContext(), homeRecommendBean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Full-screen popup with a dimmed background listing local courses, plus change-exam and, when
     * isDistinguish, change-course actions.
     */
    private class SelectCoursePop extends BasePopupWindow implements View.OnClickListener {
        private RecyclerView recyclerView_course;

        public SelectCoursePop(Context context, boolean isDistinguish) {
            super(context);
            final View popView = LayoutInflater.from(context).inflate(R.layout.popupwindow_course, null);
            TextView change_exam = popView.findViewById(R.id.textView_change_exam);
            TextView change_course = popView.findViewById(R.id.textView_change_course);
            if (isDistinguish) {
                change_course.setVisibility(View.VISIBLE);
            } else {
                change_course.setVisibility(View.GONE);
            }

            change_exam.setOnClickListener(this);
            change_course.setOnClickListener(this);

            recyclerView_course = popView.findViewById(R.id.recyclerView_course);
            recyclerView_course.setLayoutManager(new LinearLayoutManager(context));
            recyclerView_course.setAdapter(courseAdapter);
            // Points the shared adapter at the current course list, which initCourse may have
            // replaced.
            courseAdapter.setNewData(courses);
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The event is posted before the new course ID is stored; with same-thread
                    // delivery, a subscriber reading SPUtil still sees the old ID.
                    EventBus.getDefault().post(new ChangeCourseEvent());
                    Course course = (Course) adapter.getItem(position);
                    SPUtil.setUserCourseID(IndexFragment1.this.getContext(), course.getCourseId());
                    adapter.notifyDataSetChanged();
                    loadDialog.show();
                    dismiss();
                }
            });


            setContentView(popView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x99000000));
            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Read at touch time because the layout is only final after it is shown. A
                    // release below the change-course text closes the popup.
                    int height = popView.findViewById(R.id.textView_change_course).getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y > height) {
                            dismiss();
                        }
                    }
                    // Every touch is consumed, so nothing under the popup gets it.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textView_change_exam:
                    //选择考试类型 && 考试类型
                    coursePop.dismiss();
                    startActivity(new Intent(IndexFragment1.this.getContext(), SelectExamActivity_Tab_Xx.class));
                    break;
                case R.id.textView_change_course:
                    //在售&&不在售课程 选择
                    coursePop.dismiss();
                    startActivity(new Intent(IndexFragment1.this.getContext(), SectionExamActivity.class));
                    break;
            }
        }
    }

}
