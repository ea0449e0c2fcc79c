/*
 * Shows the course types for the user's current course, filtered by year, along with an ad
 * carousel and chat shortcuts that live in IndexActivity's views. Each refresh runs a chain of GET
 * requests: the year list, then per-type totals, then the user's own counts, which are fetched
 * only when logged in. initListData joins the three results by vtfid and marks items as bought
 * using locally stored permissions. MyHandler then hands the list to setListData, which also
 * starts the ad request. beanList, videoCourseBean, the two time-info objects and currentOrder are
 * shared across these steps, and each refresh overwrites them.
 */
package com.seldevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.seldevel.adapter.VideoCourseAdapter;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.VideoCourseBean;
import com.seldevel.bean.VideoType_Time_Info;
import com.seldevel.bean.VideoType_UserTime_Info;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.event.ChangeVideoIndexEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoListActivity;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.ChooseYearPopupWindow;
import com.seldevel.view.LoadDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：首页fragment
 */
public class IndexFragment3 extends LazyFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener{

    private final static String TAG = "IndexFragment3";

    private TextView textView_title;   //title
    private View noData;

    private PullToRefreshView pull_to_refresh;  //下拉刷新
    private RecyclerView recyclerView_course;  //课程列表
    private ImageView imageView_right_consulting;    //在线咨询
    /**
     * Each successful load in initListData replaces this with the response's list. getYears and
     * initList read this field, so after the first load it no longer matches the adapter's
     * original backing list.
     */
    private List<VideoCourseBean.DataBean> beanList = new ArrayList<VideoCourseBean.DataBean>();  //课程类型列表
    private VideoCourseAdapter adapter = new VideoCourseAdapter(beanList);
    private ImageView imageView_right;  //切换当前科目
    /**
     * Results from the network chain reach setListData and showMessage as messages through this
     * handler; onDestroy clears any that are still queued.
     */
    private MyHandler handler = new MyHandler(IndexFragment3.this);
    private LoadDialog loadingDialog;  //加载Dialog
    private ImageView iv_contant_all3;

    IndexActivity indexActivity;

    /**
     * setListData sets this to true whenever the list is non-empty, and ChangeVideoIndexEvent
     * clears it. While true, onItemClick prefixes the title passed to the video list with the
     * year.
     */
    boolean hasMoreYear = false;
    private ChooseYearPopupWindow chooseYearPopupWindow;
    /**
     * 0 means all years; any other value is a vtYear chosen in the year popup, which initList uses
     * to filter beanList.
     */
    private int currentOrder = 0;//当前是全部 还是其他年份的课程
    private AdTipDialog adDialog;    //广告
    /**
     * Sent when the year-list response has a non-zero status; the bundle's "msg" carries the
     * server error text.
     */
    private final static int MESSAGE_ERROR = 1;
    /**
     * Sent by initListData once merging is finished, successful or not.
     */
    private final static int SET_LIST_DATA = 0;
    /**
     * Assigned in onCreateView, so initListData depends on the view having been created first.
     */
    private PermissionDao permissionDao;

    public IndexFragment3() {
        super();
    }

    /**
     * lazyLoad fetches only while this is false. setListData sets it, and ChangeVideoIndexEvent
     * clears it so the next lazy load fetches again.
     */
    private boolean isComplete;//数据是否已经加载完成
    /**
     * Keeps the last year-list response so initListData can read its data after the follow-up
     * requests have finished.
     */
    VideoCourseBean videoCourseBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onChangeVideoIndexEvent can arrive for
        // the whole life of the fragment, even while its view is destroyed.
        EventBus.getDefault().register(this);
        Log.e(TAG, "onCreate");
    }

    /**
     * 获取年份
     * @return
     */
    private List<Integer> getYears(){
        // 0 always comes first and stands for "all"; distinct years follow in list order. For
        // example, items from 2019, 2020 and 2019 give [0, 2019, 2020]. An item whose year is 0
        // merges into the "all" entry.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        if (beanList != null){
            for (VideoCourseBean.DataBean bean: beanList){
                if (!list.contains(bean.getVtYear())){
                    list.add(bean.getVtYear());
                }
            }
        }
        return list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View view=inflater.inflate(R.layout.fragment_index2,null);

        // The host must be an IndexActivity, because the year chooser, the year label and the ad
        // pager belong to its layout, not to this fragment's view.
        indexActivity = (IndexActivity) getActivity();


        imageView_right_consulting = (ImageView) view.findViewById(R.id.imageView_right_consulting);
        textView_title =(TextView) view.findViewById(R.id.textView_title);
        imageView_right = (ImageView) view.findViewById(R.id.imageView_right);
        pull_to_refresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView_course = (RecyclerView) view.findViewById(R.id.recyclerView_course);
        iv_contant_all3 = view.findViewById(R.id.iv_contant_all3);
        
        // The year row belongs to the activity, so the listener is set again each time this view
        // is created.
        indexActivity.lin_year_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> years = getYears();

                // A size above 1 means at least one real year besides the "all" entry; otherwise
                // the user sees a toast instead of the popup.
                if(years.size() > 1){
                    showOrderPop(indexActivity.lin_year_choice,years);
                }else{
                    Utils.Toastshow(getActivity(),"暂无年份分类");
                }

            }
        });

        //***************在首页隐藏title********************//
        RelativeLayout relativeLayout_title = (RelativeLayout) view.findViewById(R.id.relativeLayout_title);
        relativeLayout_title.setVisibility(View.GONE);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(getContext()));
        loadingDialog = DialogUtil.loadDialog(getContext());

        textView_title.setText(getString(R.string.index_title2));//当前是哪个科目精讲
        imageView_right.setVisibility(View.GONE);
        imageView_right_consulting.setVisibility(View.VISIBLE);
        imageView_right_consulting.setOnClickListener(this);
        recyclerView_course.setAdapter(adapter);
        // Inflated against the list's parent only for its layout params and not attached;
        // setListData installs it as the adapter's empty view when no items come back.
        noData = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_empty_view3,
                (ViewGroup) recyclerView_course.getParent(), false);
        imageView_right.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        // Pulling down reruns the whole request chain. Each callback that ends the chain, or
        // fails, resets the refresh spinner.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData();
            }
        });

        //**********GreenDao**************//
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        // The second argument lets greenDAO skip the table if it already exists, so this can run
        // every time the view is created.
        PermissionDao.createTable(daoSession.getDatabase(), true);
        //**********GreenDao**************//


        addContactAll();

        return view;
    }


    /**
     * Besides the one-tap chat button, this installs the scroll listener that hides that button at
     * the end of the list.
     */
    private void addContactAll(){
        //一键咨询
        iv_contant_all3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same chat launch as onClick. If no number is stored in preferences, a
                // built-in fallback number is used, trimmed, and put into a chat deep link opened
                // with ACTION_VIEW.
                if(Utils.isQQClientAvailable(getContext())){
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    if(TextUtils.isEmpty(qqNumber)){
                        qqNumber = "123456789";
                    }
                    qqNumber = qqNumber.trim();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else{
                    Utils.Toastshow(getContext(),"请安装QQ");
                }

            }
        });

        recyclerView_course.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the most recent scroll step moved the content forward, so the idle
            // check only reacts to scrolling toward the end.
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(dy > 0){
                    // 大于0表示正在向上滑动
                    isSlidingToLast = true;
                }else{
                    isSlidingToLast = false;
                    // 小于等于0表示停止或向下滑动
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Checked only when scrolling stops. For example, with 10 items, last fully
                // visible position 9, and a last step with dy > 0, the chat button is hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的itemPosition
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (itemCount - 1) && isSlidingToLast) {
                        iv_contant_all3.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, whatever isComplete says. lazyLoad can start a second load when
        // the fragment becomes visible before the first one has finished.
        getListData();
        Log.e(TAG, "onResume");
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
    }

    @Override
    public void onDestroy() {
        // Pending list or error messages are dropped before unregistering, so no queued message
        // runs setListData after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
        // Skips loading when a completed list is already shown, until a ChangeVideoIndexEvent
        // resets the flag.
        if(!isComplete) {
            Log.e(TAG, "getListData");
            getListData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Behaves the same as the floating button set up in addContactAll.
            case R.id.imageView_right_consulting:    //在线咨询
                if(Utils.isQQClientAvailable(getContext())){
                    String qqNumber = SPUtil.getQQNumber(getContext());
                    if(TextUtils.isEmpty(qqNumber)){
                        qqNumber = "123456789";
                    }
                    qqNumber = qqNumber.trim();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else{
                    Utils.Toastshow(getContext(),"请安装QQ");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoCourseBean.DataBean itemBean = (VideoCourseBean.DataBean) adapter.getItem(position);
        // An isUsing value of 1 blocks the item and shows the server's error message; any other
        // value opens VideoListActivity with price, id, image and title.
        if (itemBean.getIsUsing() == 1){
            DialogUtil.tipDialog(getContext(), "温馨提示", itemBean.getErrMsg()).show();
        }else{
            Intent intent = new Intent(getContext(), VideoListActivity.class);
            intent.putExtra("vtPrice",itemBean.getVtPrice());
            intent.putExtra("vtid",itemBean.getVtfid());
            intent.putExtra("imageUrl",itemBean.getVtImageUrl());
            // For example, year 2020 and title "Math" give "2020Math". setListData sets
            // hasMoreYear whenever items exist, so the plain title is used only after a change
            // event and before the next load.
            if(hasMoreYear){
                intent.putExtra("title",itemBean.getVtYear()+itemBean.getVtTitle());
            }else{
                intent.putExtra("title",itemBean.getVtTitle());
            }
            startActivity(intent);
        }
    }

    /**
     * 获取课程类型列表
     */
    public void getListData(){
        // The year parameter is always "0", so the server returns every year; year filtering
        // happens locally in initList. The dialog shown here is dismissed in every callback path.
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .addParams("year", "0")
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext()))
                .url(Constant.VideoType_Year)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoCourseBean>() {}.getType();
                        videoCourseBean = gson.fromJson(response, type);
                        // With items, the chain goes on to the totals request. With an empty list,
                        // initListData runs at once against whatever time info the previous load
                        // left behind.
                        if(videoCourseBean.getStatus() == 0){
                            if(videoCourseBean.getData().size() > 0){
                                getVideoTimeData();
                            }
                            else {
                                initListData();
                            }

                        }else{
                            // A non-zero status ends the chain; the server message is shown
                            // through the handler, and setListData is not called.
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", videoCourseBean.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }

                    }
                });
    }
    /**
     * Start out empty and are replaced by the totals and user-count responses.
     * getVideoUserTimeData resets the user object whenever the user is logged out.
     */
    VideoType_Time_Info videoType_time_info = new VideoType_Time_Info();
    VideoType_UserTime_Info videoType_userTime_info = new VideoType_UserTime_Info();
    /**
     * Joins each course item with its totals and user counts, then applies local permissions, and
     * always ends by posting SET_LIST_DATA.
     */
    private void initListData() {
        // 对数据进行筛选操作：先筛选全部数据，再筛选权限。
        try {
            List<VideoType_Time_Info.VideoTimeItem> videoTimeItems = videoType_time_info.getData();
            List<VideoType_UserTime_Info.VideoUserTimeItem> videoUserTimeItems = videoType_userTime_info.getData();
            // Takes the new response's list as beanList before merging, so partial merges still
            // change the list that gets shown.
            beanList = videoCourseBean.getData();
            for (VideoCourseBean.DataBean item : beanList) {
                for (VideoType_Time_Info.VideoTimeItem timeItem : videoTimeItems) {
                    // 对齐应该使用的数据
                    if (item.getVtfid() == timeItem.vtfid) {
                        item.setVideoTimeItem(timeItem);
                    }
                }
                for (VideoType_UserTime_Info.VideoUserTimeItem videoUserTimeItem : videoUserTimeItems) {
                    // 对齐用于计算的数据
                    if (item.getVtfid() == videoUserTimeItem.vtfid) {
                        item.setVideoUserTimeItem(videoUserTimeItem);
                    }
                }

                // 权限判断
                List<Permission> permissions = permissionDao.loadAll();
                for(Permission permission : permissions) {
                    // An item is marked bought (isBuy 0) when any stored permission matches the
                    // current course id and the appType of the item's totals entry. Items without
                    // a totals entry are left as they are.
                    if (permission.getCourseid() == SPUtil.getUserCourseID(getContext())) {
                        if (item.getVideoTimeItem()!=null){
                            if (permission.getAppType() == item.getVideoTimeItem().appType) {
                                item.setIsBuy(0);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        handler.sendEmptyMessage(SET_LIST_DATA);
    }

    public void setListData(){
        isComplete = true;
        // A null or empty list installs the empty view and leaves hasMoreYear unchanged.
        if(beanList == null || beanList.size() == 0){
            Log.e(TAG, "beanList.size() == 0");
            adapter.setEmptyView(noData);
            adapter.setNewData(beanList);
        }else{
            hasMoreYear = true;
            // Applies the current year filter before handing data to the adapter.
            adapter.setNewData(initList());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeVideoIndexEvent(ChangeVideoIndexEvent event){
        // Runs on whichever thread posted the event. Only the flags are reset; the list itself is
        // reloaded later by lazyLoad or onResume.
        isComplete = false;
        hasMoreYear = false;
    }

    /**
     * 用于接收ListData的计算结果信息
     */
    private class MyHandler extends Handler {

        /**
         * A weak reference lets queued messages be ignored once the fragment has been collected.
         */
        private final WeakReference<IndexFragment3> mFragment;

        public MyHandler(IndexFragment3 fragment){
            mFragment = new WeakReference<IndexFragment3>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            IndexFragment3 fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what){
                case MESSAGE_ERROR:
                    fragment.showMessage(bundle.getString("msg", ""));
                    break;
                case SET_LIST_DATA:
                    fragment.setListData();
                    // Every completed list load also refreshes the ads, so ads are refetched on
                    // each resume and pull-to-refresh.
                    getAdList();
                    break;
                default:
                    break;
            }
        }
    }

    public void showMessage(String msg){
        DialogUtil.tipDialog(getContext(), "温馨提示", msg).show();
    }

    /**
     * 年份
     * @param mVPopContent
     * @param years
     */
    private void showOrderPop(View mVPopContent, List<Integer> years) {
        // The popup marks currentOrder as selected. Choosing a year stores it, refetches the full
        // list so initList can filter it, and updates the activity's label, where 0 reads "all".
        chooseYearPopupWindow = new ChooseYearPopupWindow(getContext(), years, currentOrder, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentOrder = (int) adapter.getItem(position);
                getListData();

                if (currentOrder == 0){
                    indexActivity.tv_year_name.setText("全部");
                }else{
                    indexActivity.tv_year_name.setText(currentOrder+"年视频");
                }

                chooseYearPopupWindow.dismiss();
            }
        });
        // Showing the popup switches the arrow and label to the open style; the dismiss listener
        // below switches them back.
        chooseYearPopupWindow.showAsDropDown(mVPopContent);
        indexActivity.iv_year_down.setImageResource(R.drawable.chooseyear_open);
        indexActivity.tv_year_name.setTextColor(getResources().getColor(R.color.colorPrimary));
        chooseYearPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                indexActivity.iv_year_down.setImageResource(R.drawable.chooseyear_close);
                indexActivity.tv_year_name.setTextColor(getResources().getColor(R.color.zlxz_top_choice));
            }
        });
    }

    /**
     * With currentOrder 0 this returns beanList itself, not a copy. Otherwise it returns a new
     * list of items whose vtYear equals currentOrder; for example, 2020 keeps only the 2020 items.
     */
    private List<VideoCourseBean.DataBean> initList() {
        List<VideoCourseBean.DataBean> list = new ArrayList<>();

        if (currentOrder == 0){
            return beanList;
        }

        for (VideoCourseBean.DataBean bean: beanList){
            if (bean.getVtYear() == currentOrder){
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Sent as the "place" and "system" query parameters of the ad request.
     */
    private final int PLACE = 9;
    private final int SYSTEM = 2;

    //获取广告列表
    private List<AdListBean.DataBean> adList = new ArrayList<>();

    /**
     * Width-to-height ratio of the ad pager. It stays 3.5 until the first ad image has been
     * measured, then keeps the last measured value.
     */
    private float myratio = 3.5f;
    public void getAdList() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.AdListInfo)
                .addParams("place", PLACE+"")
                .addParams("system",SYSTEM+"")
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
                        Gson gson = new Gson();
                        Type type = new com.google.gson.reflect.TypeToken<AdListBean>() {}.getType();
                        AdListBean adinfo = gson.fromJson(response, type);
                        if (adinfo.getStatus() == 0) {

                            adList = adinfo.getData();

                            Iterator<AdListBean.DataBean> iterator = adList.iterator();
                            while (iterator.hasNext()){
                                AdListBean.DataBean bean = iterator.next();
                                // The popup is shown before the removal check below, so an ad
                                // marked to pop up is still shown even if it is then dropped from
                                // the carousel.
                                if(bean.getCompelShow() == 1){//表示是要弹出的广告
                                    adDialog = new AdTipDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean",bean);
                                    adDialog.setArguments(bundle);
                                    try {
                                        adDialog.show(getFragmentManager(),"ad");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }


                                // Size is checked against the current list on each step. For ids
                                // [1, 2], id 1 is removed, leaving [2]. For ids [2, 1], the size
                                // is still 2 at the second step, so id 1 is removed as well.
                                if(adList.size() > 1) {//多于一个广告时去掉id为1的广告
                                    if (bean.getId() == 1) {
                                        iterator.remove();
                                    }
                                }
                            }

                            try {

                                // With no ads left, the pager is hidden and the placeholder image
                                // is shown in its place.
                                if(adList == null || adList.size() == 0){
                                    indexActivity.ad_viewpager_frag34.setVisibility(View.GONE);
                                    indexActivity.iv_noads.setVisibility(View.VISIBLE);
                                }else{
                                    indexActivity.ad_viewpager_frag34.setVisibility(View.VISIBLE);
                                    indexActivity.iv_noads.setVisibility(View.GONE);
                                    // The pager is built at once with the current ratio, then
                                    // rebuilt by initImageSize once the first image's real
                                    // proportions are known.
                                    initAdPager(adList);
                                    initImageSize(adList);//设置图片大小
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else{
                            DialogUtil.tipDialog(getContext(),"温馨提示",adinfo.getErrMsg()).show();
                        }
                    }
                });
    }

    private void initImageSize(final List<AdListBean.DataBean> list) {

        // Only the first ad's image sets the ratio. Glide.with(this) ties the load to this
        // fragment's lifecycle.
        Glide.with(this).asBitmap().load(list.get(0).getImgUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // For example, a 1050×300 image gives 3.5; the pager is then rebuilt with that
                // ratio.
                myratio = (float)resource.getWidth()/(float)resource.getHeight();

                initAdPager(list);
            }
        });

    }

    private void initAdPager(List<AdListBean.DataBean> list) {

        // A new adapter is created on every call, replacing the pager's previous one.
        ADPagerAdapter adPagerAdapter = new ADPagerAdapter(list);
        indexActivity.ad_viewpager_frag34.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        indexActivity.ad_viewpager_frag34.setAdapter(adPagerAdapter);
        indexActivity.ad_viewpager_frag34.setRatio(myratio);
        // The indicator, infinite looping and auto-scroll are used only with two or more ads; a
        // single ad turns looping off.
        if(list.size() > 1){
            try {

                indexActivity.ad_viewpager_frag34.initIndicator();
                indexActivity.ad_viewpager_frag34.getIndicator()
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.grey))
                        .setNormalColor(getResources().getColor(R.color.line_color))
                        .setMargin(0,0,0, Utils.dip2px(getContext(),5))
                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                indexActivity.ad_viewpager_frag34.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                indexActivity.ad_viewpager_frag34.getIndicator().build();

            }catch (Exception e){
                e.printStackTrace();
            }
            indexActivity.ad_viewpager_frag34.setInfiniteLoop(true);
            // Pages advance every 4000 ms.
            indexActivity.ad_viewpager_frag34.setAutoScroll(4000);
        }else{
            indexActivity.ad_viewpager_frag34.setInfiniteLoop(false);
        }

    }

    /**
     * Requests per-type totals for the current course. A non-zero status ends the chain without a
     * message, and the list is not updated.
     */
    public void getVideoTimeData() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext()))
                .url(Constant.VideoType_First_GetTotal)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoType_Time_Info>() {}.getType();
                        videoType_time_info = gson.fromJson(response, type);
                        if(videoType_time_info.getStatus() == 0){
                            getVideoUserTimeData();
                        }

                    }
                });
    }

    public void getVideoUserTimeData() {
        // When logged out, no request is made: an empty user-count object stands in for the
        // response, and merging goes ahead with the totals alone.
        if (!SPUtil.getIsLogin(getContext())) {
            videoType_userTime_info = new VideoType_UserTime_Info();
            initListData();
        }
        else{
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext()))
                .addParams("uid","" + SPUtil.getUserID(getContext()))
                .url(Constant.VideoType_FirstCount)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Utils.Toastshow(getContext(), "网络连接超时！\n" + e.toString());
                    }
                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoType_UserTime_Info>() {}.getType();
                        videoType_userTime_info = gson.fromJson(response, type);
                        // A non-zero status ends the chain silently, so the list keeps its
                        // previous contents.
                        if(videoType_userTime_info.getStatus() == 0){
                            initListData();
                        }

                    }
                });
    }
    }
}
