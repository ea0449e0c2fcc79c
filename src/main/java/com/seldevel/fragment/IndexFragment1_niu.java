/*
 * Home-screen fragment that loads the user's purchased items, a tree of recommended tags with
 * their products, and an ad carousel, each from its own HTTP request, and routes taps to other
 * screens. On creation it fetches purchases first when logged in; that response fills the top grid
 * and `buyInfoList` and then triggers the tag request, so products loaded later can be marked as
 * bought. The tag list is filtered by saved type ids into level-one rows, and a posted level-one
 * event loads that tag's products and expands them under the row. EventBus events for payment and
 * ad taps re-enter the same flow, and every request is tagged with the fragment so `onDestroy` can
 * cancel them together.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tmall.ultraviewpager.UltraViewPager;
import com.seldevel.IndexActivity;
import com.seldevel.R;
import com.seldevel.ad.WebAdActivity;
import com.seldevel.adapter.ADPagerAdapter;
import com.seldevel.adapter.CourseAdapter;
import com.seldevel.adapter.Fragment1_Adapter_Niu;
import com.seldevel.adapter.Niu_Recomment_ListAdapter;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.ArticleUnreadBean;
import com.seldevel.bean.ConfigBean;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.Niu_RecommendDetailBean;
import com.seldevel.bean.Niu_Tag;
import com.seldevel.bean.Niu_Tag_Expandable1;
import com.seldevel.bean.Niu_Tag_Expandable2;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.entity.Course;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.event.AdClickEvent;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.LoginFinishEvent;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.ksdt.WebKsdtActivity;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.niu.NiuAllTagActivity;
import com.seldevel.niu.NiuCourseListActivity;
import com.seldevel.niu.Niu_Type_Choice_Activity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.wrmk.Mkds_Activity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexFragment1_niu extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private final String TAG = "IndexFragment1";
    /**
     * Carousel view; its auto-scroll is started in `initAdPager` and `onResume` and stopped in
     * `onStop`.
     */
    private UltraViewPager ad_viewpager;
    private Fragment1_Adapter_Niu adapter;
    private RecyclerView recyclerView_index,recyclerView_recomment;
    private ImageView iv_noads,iv_sx_type,iv_more_kc,iv_close_all;
    private View lin_ygm;
    private AdTipDialog adDialog;//广告弹窗
    private SelectCoursePop coursePop;

    private LoadDialog loadDialog;
    /**
     * Backing list given to the grid adapter at construction; `getBuyList` later swaps the
     * adapter's data for other lists, so this list and the grid can hold different items.
     */
    public List<Niu_RecommendDetailBean.RecommendInfo> itemBeans = new ArrayList<>();//首页列表
    /**
     * Purchase records from the last `getBuyList` response, or null before it returns; `getZbList`
     * compares each product's `spId` against these to set the bought flag.
     */
    List<Niu_RecommendDetailBean.RecommendInfo> buyInfoList;
    /**
     * Current carousel items, replaced in full by each `getAdList` response after filtering.
     */
    private List<AdListBean.DataBean> adList = new ArrayList<>();

    /**
     * Shared by every `SelectCoursePop`, which attaches this same adapter and list each time a
     * popup is built.
     */
    private List<Course> courses = new ArrayList<>();
    private CourseAdapter courseAdapter = new CourseAdapter(courses);

    private boolean isDistinguish = false;//是否区分课程
    /**
     * Query parameter values sent with the ad request in `getAdList`.
     */
    private final int PLACE = 4;
    private final int SYSTEM = 2;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is balanced by the unregister in `onDestroy`, so the fragment receives
        // the subscribed events for its whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, wires the click handlers, then starts the purchase and ad requests;
        // `loadDialog` is created before `getBuyList` runs, which shows it.
        View view = inflater.inflate(R.layout.fragment_index1_niu, null);
        adapter = new Fragment1_Adapter_Niu(itemBeans,getActivity());
        recyclerView_index = view.findViewById(R.id.recyclerView_index);
        recyclerView_recomment = view.findViewById(R.id.recyclerView_recomment);
        iv_sx_type = view.findViewById(R.id.iv_sx_type);
        iv_more_kc = view.findViewById(R.id.iv_more_kc);
        iv_close_all = view.findViewById(R.id.iv_close_all);
        iv_noads = view.findViewById(R.id.iv_noads);
        lin_ygm = view.findViewById(R.id.lin_ygm);
        // A two-column grid that reports it cannot scroll vertically, so its rows are laid out
        // without the list scrolling on its own.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView_index.setLayoutManager(gridLayoutManager);
        adapter.setHeaderAndEmpty(true);
        recyclerView_index.setAdapter(adapter);


        // Bound to the still-empty `res` here; `reduceTreeList` later replaces both this adapter
        // and the linear layout manager once tag data arrives.
        recomment_listAdapter=new Niu_Recomment_ListAdapter(res);
        recyclerView_recomment.setAdapter(recomment_listAdapter);
        recyclerView_recomment.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getContext(), NiuCourseListActivity.class);
                intent.putExtra("sid",""+IndexFragment1_niu.this.adapter.getItem(position).ncid);
                intent.putExtra("spBanner",IndexFragment1_niu.this.adapter.getItem(position).spBanner);
                intent.putExtra("ncType",IndexFragment1_niu.this.adapter.getItem(position).ncType);
                getContext().startActivity(intent);
            }
        });

        iv_sx_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修习分类选择
                IndexFragment1_niu.this.startActivityForResult(new Intent(getContext(), Niu_Type_Choice_Activity.class),11);
            }
        });
        iv_close_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部折叠
                try {
                    // `getItemCount` is re-read on each pass because collapsing a row removes its
                    // children, so later rows shift to lower positions while the loop runs; any
                    // exception stops the loop and is only logged.
                    for (int i = 0; i < recomment_listAdapter.getItemCount(); i++) {
                        recomment_listAdapter.collapse(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_more_kc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全篇章
                IndexFragment1_niu.this.startActivity(new Intent(getContext(), NiuAllTagActivity.class));
            }
        });
        ad_viewpager = view.findViewById(R.id.ad_viewpager);
        loadDialog = DialogUtil.loadDialog(getContext());
        getBuyList();
        getAdList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getListAllRead();
        // Restarts the carousel timer stopped in onStop.
        if (ad_viewpager!=null && adList!=null && adList.size() > 1)
            ad_viewpager.setAutoScroll(3000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!SPUtil.getIsLogin(getContext())) {
            EventBus.getDefault().post(new LoginFinishEvent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with `RESULT_OK` reloads the tag tree, not only the type-choice screen
        // started with code 11.
        if (resultCode == getActivity().RESULT_OK) {
            getRecommendList();
        }
    }

    /**
     * Only redraws the grid from the adapter's current data; it starts no request.
     */
    @Override
    protected void lazyLoad() {
        if (adapter!=null&& itemBeans!=null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Routes a tapped `ConfigBean.DataBean` item to its screen. Types 2 and 3 are allowed without
     * login and every other type first needs the user logged in. Types not accepted by
     * `Utils.isHaveType` get a notice dialog, the four `IndexInitEnum` types open their own list
     * screens, and any other accepted type opens the exercise list with the item's `sid`, title
     * and type.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ConfigBean.DataBean bean = (ConfigBean.DataBean) adapter.getItem(position);

        if (bean.getType()!= 2&& bean.getType()!= 3&& !SPUtil.getIsLogin(getContext())) {
            Utils.showLoginTip(getActivity(), false);
            return;
        }

        if (Utils.isHaveType(bean.getType())) {
            if (bean.getType()== IndexInitEnum.SC.getValue()){
                Intent intent = new Intent(getContext(), CollectionListActivity.class);
                intent.putExtra("title",bean.getTitle());
                startActivity(intent);
            }else if (bean.getType()== IndexInitEnum.CTLX.getValue()){
                Intent intent = new Intent(getContext(), MistakeListActivity.class);
                intent.putExtra("title",bean.getTitle());
                startActivity(intent);
            }else if (bean.getType()== IndexInitEnum.LXLS.getValue()){
                Intent intent = new Intent(getContext(), HistoryListActivity.class);
                intent.putExtra("title",bean.getTitle());
                startActivity(intent);
            }else if (bean.getType()== IndexInitEnum.KDZNLX.getValue()){
                Intent intent = new Intent(getContext(), SmartExerciseActivity.class);
                intent.putExtra("title",bean.getTitle());
                startActivity(intent);
            }else {
                Intent intent = new Intent(getContext(), ExerciseListActivity.class);
                intent.putExtra("sid", bean.getPara().getSid());
                intent.putExtra("title",bean.getTitle());
                intent.putExtra("type",bean.getType());
                startActivity(intent);
            }
        }else{
            DialogUtil.tipDialog(getContext(),"温馨提示","敬请期待！").show();
            return;
        }
    }

    /**
     * Toggles the course popup: a tap while it shows dismisses it, and otherwise a new popup is
     * built and anchored under the title bar, so each opening starts from fresh views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_title:
                if (coursePop!=null&&coursePop.isShowing()){
                    coursePop.dismiss();
                }else{
                    coursePop = new SelectCoursePop(getContext(),isDistinguish);
                    coursePop.showAsDropDown(getView().findViewById(R.id.layout_title));
                }
                break;
        }
    }

    /**
     * Stops the carousel timer while the fragment is not visible; `onResume` restarts it when more
     * than one ad is present.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (ad_viewpager!=null)
            ad_viewpager.disableAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request in this class is built with `.tag(this)`, so this one call cancels all of
        // them and their callbacks will not run against a destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }


    //获取轮播图高度
    private void initImageSize(final List<AdListBean.DataBean> adList) {
        Glide.with(this)
                .asBitmap()
                .load(adList.get(0).getImgUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        myratio = (float) (bitmap.getWidth()) / (float) (bitmap.getHeight());
                        // Rebuilding here replaces the pager that `getAdList` already built with
                        // the default ratio, so the carousel first appears at 3.224 and is then
                        // resized to the real image.
                        initAdPager(adList);
                    }
                });
    }

    //初始化轮播图 默认第一张的ratio
    private float myratio = 3.224f ;
    /**
     * Builds the carousel from the given list. With more than one item it adds a bottom-centre dot
     * indicator, infinite looping and a 3000 ms auto-scroll. A single item gets neither looping
     * nor indicator, so it stays fixed. Indicator setup failures are logged and do not stop
     * looping or auto-scroll from being set.
     */
    private void initAdPager(List<AdListBean.DataBean> adList) {
        ADPagerAdapter adPagerAdapter = new ADPagerAdapter(adList);
        ad_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ad_viewpager.setAdapter(adPagerAdapter);
        ad_viewpager.setRatio(myratio);
        if (adList.size() > 1) {
            try {
                ad_viewpager.initIndicator();
                ad_viewpager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.grey))
                        .setNormalColor(getResources().getColor(R.color.line_color))
                        .setMargin(0, 0, 0, Utils.dip2px(getContext(), 5))
                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                4f, getResources().getDisplayMetrics()));

                ad_viewpager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ad_viewpager.getIndicator().build();
            }catch (Exception e){e.printStackTrace();}
            ad_viewpager.setInfiniteLoop(true);
            ad_viewpager.setAutoScroll(3000);
        } else{
            ad_viewpager.setInfiniteLoop(false);
        }
    }

    /**
     * Requests the ad list, opens a dialog for each ad flagged for forced display, filters the
     * list, and then either shows the carousel or the no-ads image.
     */
    public void getAdList() {
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.AdListInfo)
                .addParams("place", PLACE + "")
                .addParams("system", SYSTEM + "")
                .tag(this)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(getContext(),"网络连接超时！\n"+e.toString());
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
                    // A null data field becomes an empty list, so the loop and size checks below
                    // never see null.
                    adList = bean.getData() != null ? bean.getData() : new ArrayList<AdListBean.DataBean>();
                    for (Iterator<AdListBean.DataBean> iterator = adList.iterator(); iterator.hasNext(); ) {
                        AdListBean.DataBean data = iterator.next();
                        // Each ad with `compelShow` equal to 1 opens its own dialog; `adDialog`
                        // keeps only the last one created, and a show that fails because the
                        // fragment manager is unavailable is logged.
                        if (data.getCompelShow() == 1) {
                            adDialog = new AdTipDialog();
                            Bundle args = new Bundle();
                            args.putSerializable("bean", data);
                            adDialog.setArguments(args);
                            try {
                                adDialog.show(getFragmentManager(), "ad");
                            }catch (Exception e){e.printStackTrace();}
                        }
                        // An item with id 1 is dropped only while the list still has more than one
                        // entry. For example, with three ads where one has id 1 the carousel keeps
                        // two, but a lone ad with id 1 stays.
                        if (adList.size() > 1 && data.getId() == 1) {
                            iterator.remove();
                        }
                    }
                    try {
                        // An empty list after filtering hides the pager and shows the placeholder
                        // image; otherwise the pager is built twice, first with the current ratio
                        // and again once the first image is measured.
                        if (adList == null || adList.size() == 0) {
                            ad_viewpager.setVisibility(View.GONE);
                            iv_noads.setVisibility(View.VISIBLE);
                        } else {
                            iv_noads.setVisibility(View.GONE);
                            ad_viewpager.setVisibility(View.VISIBLE);
                            initAdPager(adList);
                            initImageSize(adList);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }else {
                    DialogUtil.tipDialog(getContext(),"温馨提示",bean.getErrMsg()).show();
                }
            }
        });
    }

    public void refreshListData() {
        Log.e("IndexFragment1","refreshListData");
        adapter.notifyDataSetChanged();
    }

    /**
     * Attaches the empty-state layout to the grid's parent and reloads `itemBeans`, so the empty
     * view appears whenever that list has no items.
     */
    public void setEmptyView(){
        adapter.setEmptyView(R.layout.recyclerview_empty_view2,(ViewGroup) recyclerView_index.getParent());
        adapter.setNewData(itemBeans);
    }

    /**
     * Full-screen dropdown that lists courses from the shared `courseAdapter` and offers links to
     * change exam and, when enabled, change course.
     */
    private class SelectCoursePop extends BasePopupWindow implements View.OnClickListener{
        private RecyclerView recyclerView_course;

        /**
         * `isContain` decides whether the change-course row is visible; `onClick` in the outer
         * class passes `isDistinguish`, which is false unless changed elsewhere.
         */
        public SelectCoursePop(final Context context, boolean isContain){
            super(context);

            final View popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_course, null);
            TextView textView_change_exam = popupView.findViewById(R.id.textView_change_exam);
            TextView textView_change_course = popupView.findViewById(R.id.textView_change_course);
            if (isContain) {
                textView_change_course.setVisibility(View.VISIBLE);
            } else {
                textView_change_course.setVisibility(View.GONE);
            }
            textView_change_exam.setOnClickListener(this);
            textView_change_course.setOnClickListener(this);

            recyclerView_course = popupView.findViewById(R.id.recyclerView_course);
            recyclerView_course.setLayoutManager(new LinearLayoutManager(context));
            recyclerView_course.setAdapter(courseAdapter);
            courseAdapter.setNewData(courses);
            // Replaces the click listener on the shared adapter every time a popup is built, so
            // only the newest popup's handler runs. A tap posts `ChangeCourseEvent`, saves the
            // course id, shows the loading dialog and closes the popup.
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EventBus.getDefault().post(new ChangeCourseEvent());
                    Course bean = (Course) adapter.getItem(position);
                    SPUtil.setUserCourseID(IndexFragment1_niu.this.getContext(), bean.getCourseId());
                    adapter.notifyDataSetChanged();
                    loadDialog.show();
                    dismiss();
                }
            });

            setContentView(popupView);
            // Matching the parent in both directions with a translucent dark background makes the
            // popup cover the screen and dim what lies behind the list.
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x99000000);
            setBackgroundDrawable(dw);
            // Consumes every touch and dismisses only when a finger lifts below the bottom edge of
            // the change-course row. That edge is read even while the row is hidden, so with the
            // row gone its bottom value decides the cutoff.
            popupView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int bottom = popupView.findViewById(R.id.textView_change_course).getBottom();
                    int y= (int) event.getY();
                    if(event.getAction()== MotionEvent.ACTION_UP){
                        if(y>bottom){
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_change_exam:
                    // Dismisses through the outer `coursePop` field, which refers to this popup
                    // when it was opened from the outer `onClick`.
                    coursePop.dismiss();
                    startActivity(new Intent(IndexFragment1_niu.this.getContext(), SelectExamActivity_Tab_Xx.class));
                    break;
                case R.id.textView_change_course:
                    coursePop.dismiss();
                    startActivity(new Intent(IndexFragment1_niu.this.getContext(), SectionExamActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finds the exam group whose info list contains the saved exam id and stores that group's id
     * and title. `break` leaves only the inner loop, so if several groups match, the last one
     * wins. With no match, 0 and an empty name are stored.
     */
    private void setLocExamType(String response){
        int examTypeID=0;
        String examTypeName="";
        Type type = new TypeToken<ExamInfoBean>() {}.getType();
        ExamInfoBean bean = new Gson().fromJson(response, type);
        for (ExamInfoBean.ExamDataBean parentBean:bean.getData()){
            for (ExamInfoBean.ExamDataBean.InfoListBean ib:parentBean.getInfoList()){
                if (ib.getEiid()== SPUtil.getUserExamID(getContext())){
                    examTypeID=parentBean.getEtId();
                    examTypeName=parentBean.getTitle();
                    break;
                }
            }
        }
        SPUtil.setUserExamTypeID(getContext(),examTypeID);
        SPUtil.setUserExamTypeName(getContext(),examTypeName);
    }

    /**
     * 获取详细题库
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
        }catch (Exception e){e.printStackTrace();}
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext(),"0")).url(Constant.ExamInfo)
                .tag(this)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(getContext(),"网络连接超时！\n"+e.toString());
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
                ExamInfoBean bean = new Gson().fromJson(response, new TypeToken<ExamInfoBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    // The raw response is saved first, and `setLocExamType` parses the same string
                    // again to derive the type id and name.
                    SPUtil.setDetailsExamInfo(getContext(), response);
                    setLocExamType(response);
                    startActivity(new Intent(getContext(), WebKsdtActivity.class));
                } else {
                    Utils.Toastshow(getContext(),bean.getErrMsg());
                }
            }
        });
    }


    /*** 获取文章未读接口 **/
    private void getListAllRead() {
        // Logged-out users make no request, so `onResume` stays silent for them.
        if (!SPUtil.getIsLogin(getContext()))
            return;
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.ArticleUnread)
                .tag(this)
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(getContext(),"网络连接超时！\n"+e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                // Parse failures are caught and logged; only a non-zero status shows the server's
                // message dialog.
                try {
                    ArticleUnreadBean bean = new Gson().fromJson(response, new TypeToken<ArticleUnreadBean>() {
                    }.getType());
                    if (bean.getStatus() == 0) {
                        if (bean.getData() != null) {
                            bean.getData().size();
                        }
                    }else {
                        DialogUtil.tipDialog(getContext(),"温馨提示",bean.getErrMsg()).show();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * Adapter for the expandable tag tree; it is swapped for a new instance each time
     * `reduceTreeList` runs, so older references no longer drive the list.
     */
    private Niu_Recomment_ListAdapter recomment_listAdapter;
    /**
     * Level-one rows shown in the tag tree, rebuilt from `TagList` by `reduceTreeList`.
     */
    List<MultiItemEntity> res = new ArrayList<>();
    /**
     * Loads all tags with an empty keyword and state 0. It is reached from `getBuyList`, from a
     * successful activity result, and directly when logged out. An empty or missing tag list
     * leaves the previous tree unchanged.
     */
    public void getRecommendList() {
        try {
            if (loadDialog == null)
                loadDialog = DialogUtil.loadDialog(getContext());
            loadDialog.show();
        }catch (Exception e){e.printStackTrace();}
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.StoreLabelGetList)
                .addParams("slTitle", "")//关键字
                .addParams("slState", "0")
                .tag(this)
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(getContext(),"网络连接超时！\n"+e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(final String response, int id) {
                Log.i(TAG, response);
                loadDialog.dismiss();
                Niu_Tag bean = new Gson().fromJson(response, new TypeToken<Niu_Tag>() {
                }.getType());
                if (bean.Status == 0) {
                    if (bean.Data != null && bean.Data.size() > 0) {

                        TagList = bean.Data;
                        reduceTreeList();
                    }
                }else {
                  Utils.Toastshow(getContext(),bean.ErrMsg);
                }
            }
        });
    }
    /**
     * Last non-empty tag list from the server, the input for `reduceTreeList`.
     */
    List<Niu_Tag.DataBean> TagList;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(Niu_Tag_Expandable1 level1Expandable) {
        //一定要加上，否则当fragment未显示返回null
        if (getContext()==null)return;
        // Stored in a field because `getZbList` reads it both when building the request and again
        // in the callback, so the products are attached to whichever row was selected last.
        selectedexam1 = level1Expandable;
        getZbList();
    }
    Niu_Tag_Expandable1 selectedexam1;
    /**
     * Loads the products under the selected tag's `slid` and turns each into a child row. The
     * final row gets the last-child flag, and a row is marked bought when its `spId` matches any
     * purchase in `buyInfoList`. The children are then stored on the level-one row, written back
     * at the adapter's `currentPos`, and expanded. An empty product list only shows a toast and
     * leaves the row unchanged.
     */
    private void getZbList() {
        loadDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.StoreLabelProductList)
                .addParams("slid", selectedexam1.getInfoListBean().slid + "")
                .tag(this)
                .build().execute(new TokenCallback() {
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
                loadDialog.dismiss();
                Niu_RecommendDetailBean bean = new Gson().fromJson(response, new TypeToken<Niu_RecommendDetailBean>() {
                }.getType());
                List<Niu_RecommendDetailBean.RecommendInfo> infolist = bean.getData();
                if (bean.getStatus() == 0) {
                    List<Niu_Tag_Expandable2> openedExamExpandable2s = new ArrayList<>();
                    if (infolist != null && infolist.size() > 0) {

                        for (int i = 0; i < infolist.size(); i++) {
                            Niu_RecommendDetailBean.RecommendInfo headInfo = infolist.get(i);
                            Niu_Tag_Expandable2 level2Expandable = new  Niu_Tag_Expandable2();
                            // For example, with three products only the one at index 2 is flagged
                            // as the last child.
                            if (i == infolist.size() - 1) {
                                level2Expandable.setLastChild(true);
                            }
                            // While purchases have not loaded, `buyInfoList` is null and no row is
                            // marked bought.
                            if (buyInfoList!=null){
                                for (Niu_RecommendDetailBean.RecommendInfo buy :buyInfoList){
                                    if (headInfo.spId==buy.spId)
                                        level2Expandable.setBuy(true);
                                }
                            }

                            level2Expandable.setZbListItemBean(headInfo);
                            openedExamExpandable2s.add(level2Expandable);
                        }
                        selectedexam1.setSubItems(openedExamExpandable2s);
                        selectedexam1.setOpenedExamExpandable2s(openedExamExpandable2s);
                        recomment_listAdapter.setData(recomment_listAdapter.currentPos, selectedexam1);
                        recomment_listAdapter.notifyDataSetChanged();
                        recomment_listAdapter.expand(recomment_listAdapter.currentPos);
                    } else {
                        Utils.Toastshow(getContext(),"暂无数据");
                    }
                } else {
                    DialogUtil.tipDialog(getContext(),"温馨提示",bean.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * Builds level-one rows from `TagList`, keeping only tags whose `slid` appears in the saved
     * type list. When no types are saved, every tag is kept. A tag is added once for each matching
     * entry, so a repeated saved id yields repeated rows. Any exception leaves `res` partially
     * filled and the old adapter in place.
     */
    private void reduceTreeList() {
        try {
            res = new ArrayList<>();
            List<Integer> SelectedList =SPUtil.getNiuType(getContext());


            for (Niu_Tag.DataBean data : TagList) {
                if ( SelectedList!=null&& SelectedList.size()>0)
                for (Integer ss : SelectedList) {
                    if (data.slid==ss) {
                        Niu_Tag_Expandable1 level1Expandable = new Niu_Tag_Expandable1();
                        level1Expandable.setInfoListBean(data);
                        // Children start as the row's stored opened-products list, which
                        // `getZbList` fills after the row is tapped.
                        level1Expandable.setSubItems(level1Expandable.getOpenedExamExpandable2s());
                        res.add(level1Expandable);
                    }
                }
                else{
                    Niu_Tag_Expandable1 level1Expandable = new Niu_Tag_Expandable1();
                    level1Expandable.setInfoListBean(data);
                    level1Expandable.setSubItems(level1Expandable.getOpenedExamExpandable2s());
                    res.add(level1Expandable);
                }
            }
            // A new adapter is needed because `res` was reassigned to a new list above, and the
            // old adapter still holds the previous list.
            recomment_listAdapter = new Niu_Recomment_ListAdapter(res);
            recyclerView_recomment.setAdapter(recomment_listAdapter);
            // Two columns that do not scroll on their own, so level-one rows can span the full
            // width while product rows sit side by side.
            final GridLayoutManager manager = new GridLayoutManager(getContext(), 2){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 2 takes one column, everything else the full row
                    return recomment_listAdapter.getItemViewType(position) == 2 ? 1 : manager.getSpanCount();
                }
            });
            recyclerView_recomment.setLayoutManager(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for reloading the page's lists. Logged-out users go straight to the tag request.
     * Otherwise the grid is cleared and the loading dialog shown, then the purchase request runs
     * and its success triggers the tag request. A non-zero status shows an error and skips the tag
     * reload.
     */
    public void getBuyList() {


        try {
            if (!SPUtil.getIsLogin(getContext())) {

                getRecommendList();
                return;
            }
            if (loadDialog == null)
                loadDialog = DialogUtil.loadDialog(getContext());
            loadDialog.show();
            // Clearing first means the grid stays empty until the purchase response arrives, and
            // remains empty if that response has no items.
            adapter.setNewData(new ArrayList<Niu_RecommendDetailBean.RecommendInfo>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.get().headers(APIUtil.getHeadMap(getContext())).url(Constant.NiuaccBuyRecords)
                .tag(this)
                .addParams("uid", SPUtil.getUserID(getContext()) + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(getContext(),"网络连接超时！\n"+e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(final String response, int id) {
                loadDialog.dismiss();
                Niu_RecommendDetailBean bean = new Gson().fromJson(response, new TypeToken<Niu_RecommendDetailBean>() {
                }.getType());
                // Assigned before the status check, so an error response still replaces the stored
                // purchases with whatever data it carried.
                buyInfoList=bean.getData();
                if (bean.getStatus() == 0) {
                    if (buyInfoList != null && buyInfoList.size() > 0) {
                        // The purchased section is shown only when at least one record exists;
                        // otherwise the header area is hidden and the grid keeps the empty list
                        // set above.
                        lin_ygm.setVisibility(View.VISIBLE);
                        adapter.setNewData(buyInfoList);
                    }
                    else{
                        lin_ygm.setVisibility(View.GONE);

                    }
                    getRecommendList();
                } else {
                    DialogUtil.tipDialog(getContext(),"温馨提示",bean.getErrMsg()).show();
                }

            }
        });
    }

    /**
     * 支付完成事件方法
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        if (getContext() == null) return;
        // Reloads purchases and then tags, so items bought just now are marked as bought the next
        // time their products load.
        getBuyList();
    }
/**
 * 点击Ad事件方法
 */
@Subscribe(threadMode = ThreadMode.POSTING)
public void onAdClickEvent(AdClickEvent event) {
    try {
        if (getContext() == null) return;
        if (event.getBean().getOperateType().equals("keywords")) {
            if (event.getBean().getOperateValue().equals("ads11")) {
                jumpHome();
            } else if (event.getBean().getOperateValue().startsWith("contactus")) {
                // The saved contact number is used unless the value carries a longer one after an
                // underscore. For example, "contactus_123456" splits into two parts, and "123456"
                // has six characters, so it replaces the saved number.
                String qq = SPUtil.getQQNumber(getContext());
                try {
                    String[] qStr = event.getBean().getOperateValue().split("_");
                    if (qStr.length > 1 && qStr[1].length() > 5)
                        qq = qStr[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the chat deep link only when a client is installed; otherwise the user
                // gets an install prompt.
                if (Utils.isQQClientAvailable(getContext())) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Utils.Toastshow(getContext(),"请安装QQ");
                }
            } else if (event.getBean().getOperateValue().equals("livevideolist")) {
                ((IndexActivity) getActivity()).viewPager_index.setCurrentItem(3);
            } else if (event.getBean().getOperateValue().equals("gotowanrenmokao")) {
                if (!SPUtil.getIsLogin(getContext())) {
                    Utils.showLoginTip(getActivity(), false);
                    return;
                }
                startActivity(new Intent(getContext(), Mkds_Activity.class));
            }else if (event.getBean().getOperateValue().startsWith("productdetail")) {
                try {
                    // Needs at least three underscore-separated parts. For example,
                    // "productdetail_12_34" gives exam id "12" and course id "34", while
                    // "productdetail_12" opens nothing.
                    String[] Ids = event.getBean().getOperateValue().split("_");
                    if (Ids.length>2) {
                        Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                        intent.putExtra("currentEid", Ids[1]);
                        intent.putExtra("ads_spid", Ids[2]);//需要跳转的课程id
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getBean().getOperateType().equals("link")) {
            Intent intent = new Intent(getContext(), WebAdActivity.class);
            intent.putExtra("bean", event.getBean());
            startActivity(intent);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

}

    /**
     * Copies a promotional text to the clipboard, then opens the shop in the first of two shop
     * apps found installed, falling back to the browser. An exception in the app branch also falls
     * back to the browser, and a clipboard failure is logged without stopping the rest.
     */
    private void jumpHome() {
        try {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("text", "【示例学堂旗舰店】，復·制这段描述￥XXXXXXXXXXX￥后咑閞手机淘宝或者用浏览器咑閞http://m.shortlink.example/h.0000000?sm=000000查看"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isPkgInstalled(getActivity(), "com.taobao.taobao")) {
                gotoShop(getActivity(), "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=000000000");
            } else if (isPkgInstalled(getActivity(), "com.tmall.wireless")) {
                gotoShop(getActivity(), "tmall://page.tm/shop?shopId=000000000");
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");//浏览器
                intent.setData(Uri.parse("https://shop.example/campaign-10443-7.htm?wx_navbar_transparent=true"));
                startActivity(intent);
            }
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");//浏览器
            intent.setData(Uri.parse("https://shop.example/campaign-10443-7.htm?wx_navbar_transparent=true"));
            startActivity(intent);
        }


    }


    /**
     * 判断当前app是否安装
     *
     * @param context
     * @param packageName 包名
     * @return
     */
    public static boolean isPkgInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return false;
        else
            return true;
    }


    /**
     * 打开淘宝店铺
     *
     * @param activity
     * @param shopurl  店铺地址
     */
    public static void gotoShop(Activity activity, String shopurl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");//浏览器
            intent.setData(Uri.parse(shopurl));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
