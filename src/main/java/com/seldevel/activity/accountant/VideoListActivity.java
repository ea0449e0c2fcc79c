/*
 * Shows a paged list of course videos, with course tabs, a chapter grid in a list header,
 * pull-to-refresh and load-more. Every refresh path resets page and sectid, builds
 * refreshRequestCall with initRefresh, then calls checkAuthority. That sends a verification
 * request, stores the result in MyApplication.videoAuthority and only then runs the refresh.
 * Load-more appends further pages to the static video list until its size equals the row count
 * from the last refresh. Item clicks open the player for free videos or when authority was
 * granted; otherwise a dialog offers purchase through a VideoBuyEvent.
 */
package com.seldevel.activity.accountant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.R;
import com.seldevel.activity.accountant.adapter.SectionAdapter;
import com.seldevel.activity.accountant.adapter.VideoListAdapter;
import com.seldevel.activity.accountant.bean.CourseBean;
import com.seldevel.activity.accountant.bean.SectionBean;
import com.seldevel.activity.accountant.bean.VideoListBean;
import com.seldevel.activity.bean.AuthorityBean;
import com.seldevel.activity.bean.BaseVideoBean;
import com.seldevel.MyApplication;
import com.seldevel.BaseActivity;
import com.seldevel.event_bus_inter.LoadIndexEvent;
import com.seldevel.event_bus_inter.VideoBuyEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadMoreListView;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initData uses views found in initView (gridView, headerView, listView_video), so initView has to
 * run before it.
 */
public class VideoListActivity extends BaseActivity{

    private Context mContext=this;

    private VideoListAdapter videoListAdapter;
    private SectionAdapter sectionAdapter;

    /**
     * Total row count reported by the last refresh; load-more treats the list as complete once its
     * size equals this value.
     */
    private int  rowCount=0;
    /**
     * One-based page number of the last requested page. Every refresh path sets it back to 1, and
     * a load-more failure that was not a cancellation decrements it, so the next scroll asks for
     * the same page again.
     */
    private int page = 1;
    private final int pagesize=30;

    private TabLayout tabLayout_subject;
    private GridView gridView;
    private LoadMoreListView listView_video;
    private ImageView imageView_back;
    private ImageView imageView_cache;
    private TextView textView_title;
    private TextView textView_tips;

    private PullToRefreshView mPullToRefreshView;
    private View headerView;

    private List<SectionBean> sectionBeanList;

    /**
     * courseid follows the selected tab (1 or 2). sectid -1 selects the whole course, matching the
     * first entry of each course JSON.
     */
    private int courseid = 1;
    private int sectid = -1;

    /**
     * videoType comes from the launching intent in initData, and appkey is derived from it there
     * before being sent to the verification request.
     */
    private int videoType = 2;
    private int appkey = 0;

    private AlertDialog alertDialog;

    private RequestCall refreshRequestCall;
    private RequestCall loadMoreRequestCall;

    private CourseBean cjCourseBean;
    private CourseBean lawCourseBean;

    /**
     * Static, so getVideoList can hand it to other classes. A refresh replaces it with the
     * response list and load-more appends to that same list.
     */
    private static List<VideoListBean> vieVideoList;

    /**
     * Parsed into cjCourseBean in initData. The first entry has sectid -1, then chapters 1 to 10
     * follow in order, so each chapter's index in courseitem equals its sectid, which
     * onClickListener relies on.
     */
    private String cjJson = "{\"courseid\": 1,\"course\": \"初级会计实务\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" }," +
            "{\"sectid\": 1, \"section\": \"第一章\" }," +
            "{ \"sectid\":2,\"section\": \"第二章\" }," +
            "{ \"sectid\": 3, \"section\": \"第三章\" }," +
            "{ \"sectid\": 4, \"section\": \"第四章\" }," +
            "{ \"sectid\": 5, \"section\":\"第五章\" }," +
            "{ \"sectid\": 6, \"section\": \"第六章\" }," +
            "{ \"sectid\": 7, \"section\": \"第七章\" }," +
            "{ \"sectid\":8,\"section\": \"第八章\" }," +
            "{ \"sectid\": 9, \"section\": \"第九章\" }," +
            "{ \"sectid\": 10, \"section\": \"第十章\" }]}";

    /**
     * Same shape as cjJson, for courseid 2 with seven chapters. Its eight entries need two rows of
     * grid header.
     */
    private String lawJson = "{\"courseid\": 2,\"course\": \"经济法基础\",\"courseitem\": [{\"sectid\": -1, \"section\": \"全部\" }," +
            "{\"sectid\": 1, \"section\": \"第一章\" }," +
            "{ \"sectid\":2,\"section\": \"第二章\" }," +
            "{ \"sectid\": 3, \"section\": \"第三章\" }," +
            "{ \"sectid\": 4, \"section\": \"第四章\" }," +
            "{ \"sectid\": 5, \"section\":\"第五章\" }," +
            "{ \"sectid\": 6, \"section\": \"第六章\" }," +
            "{ \"sectid\": 7, \"section\": \"第七章\" }]}";

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each chapter cell's tag holds its SectionBean. Clicking the already selected chapter
            // does nothing, so no duplicate request is sent.
            SectionBean sb= (SectionBean) v.getTag();
            if (sectid!=sb.sectid)
            {
                sectid = sb.sectid;
                // The whole-course entry sits at grid index 0. A chapter with sectid 3 sits at
                // index 3, so its sectid doubles as the highlight position.
                if(sectid==-1)
                {
                    sectionAdapter.setPosition(0);
                }
                else {
                    sectionAdapter.setPosition(sectid);
                }
                mPullToRefreshView.setRefreshing(true);
                page=1;
                // The request must be rebuilt with the new sectid before checkAuthority, because
                // checkAuthority executes refreshRequestCall once verification answers.
                initRefresh();
                checkAuthority();
            }
        }
    };

    private StringCallback refreshCallback=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            mPullToRefreshView.setRefreshing(false);
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // A missing body or missing Data shows the empty tip and leaves the current list and
            // rowCount untouched.
            mPullToRefreshView.setRefreshing(false);
            Gson gson=new Gson();
            Type type=new TypeToken<BaseVideoBean>(){}.getType();
            BaseVideoBean bb=gson.fromJson(response,type);
            if(bb==null||bb.Data==null)
            {
                textView_tips.setVisibility(View.VISIBLE);
                return;
            }
            // Replaces the shared list with the first page. Load-more later appends to this same
            // object.
            vieVideoList =bb.Data.List;
            if(vieVideoList==null||vieVideoList.size()==0)
            {
                textView_tips.setVisibility(View.VISIBLE);
            }
            else {
                textView_tips.setVisibility(View.GONE);
            }
            videoListAdapter.setList(vieVideoList);
            // Scrolls back to the top so the new first page is visible rather than the old scroll
            // offset.
            listView_video.setSelection(0);
            rowCount =bb.Data.RowCount;
        }
    };

    private StringCallback loadMoreCallback=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            listView_video.onLoadComplete();
            // A cancelled call comes from checkAuthority starting a new refresh, which already
            // resets page to 1, so page is not decremented here.
            if(call.isCanceled())
            {
                return;
            }
            page--;
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            listView_video.onLoadComplete();
            Gson gson=new Gson();
            Type type=new TypeToken<BaseVideoBean>(){}.getType();
            BaseVideoBean bb=gson.fromJson(response,type);
            // A missing body leaves page advanced, and the list gains nothing from this response.
            if(bb==null||bb.Data==null)
            {
                return;
            }
            // Appends in place, so vieVideoList keeps growing toward rowCount.
            vieVideoList.addAll(bb.Data.List);
            videoListAdapter.setList(vieVideoList);
        }
    };

    /**
     * Builds the first-page request for the current course, section and video type without
     * executing it. The page parameter is always "1".
     */
    private void initRefresh()
    {
        refreshRequestCall = OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.getHostURL(MyApplication.projectFlag) + Constant.CataLogList)
                .addParams("page", "1")
                .addParams("videotype", "" + videoType)
                .addParams("pagesize", "30")
                .addParams("courseid", "" + courseid)
                .addParams("sectid", "" + sectid)
                .build();
    }

    /**
     * Same request as initRefresh but with the current page, built only after loadMore has
     * incremented page.
     */
    private void initLoadMore()
    {
        loadMoreRequestCall = OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.getHostURL(MyApplication.projectFlag) + Constant.CataLogList)
                .addParams("page", ""+page)
                .addParams("videotype", "" + videoType)
                .addParams("pagesize", "30")
                .addParams("courseid", ""+courseid)
                .addParams("sectid",""+sectid)
                .build();
    }

    private void checkAuthority()
    {
        // Cancels a load-more still in flight so that a page for the old course or section is not
        // appended to the list the coming refresh replaces.
        if(loadMoreRequestCall!=null)
        {
            loadMoreRequestCall.cancel();
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.getHostURL(MyApplication.projectFlag) + Constant.Verification)
                .addParams("operid", MyApplication.userID)
                .addParams("appkey", "" + appkey)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mPullToRefreshView.setRefreshing(false);
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<AuthorityBean>() {
                        }.getType();
                        AuthorityBean ab = gson.fromJson(response, type);
                        // An ErrCode of 0 grants access to charged videos. Any other code revokes
                        // it, and the item click handler checks this flag.
                        if (ab.ErrCode == 0)
                        {
                            MyApplication.videoAuthority = true;
                        } else
                        {
                            MyApplication.videoAuthority = false;
                        }

                        // The refresh runs only after a successful verification response. On a
                        // verification error the spinner is stopped and the list is left as it
                        // was.
                        refreshRequestCall.execute(refreshCallback);
                    }
                });
    }

    /**
     * Sizes the chapter header to fit its grid rows. When videoType is not 0, the header is
     * removed from the list entirely instead.
     */
    private void setHeaderViewHeight(int size)
    {
        AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(mContext,getHeaderHeight(size)));
        headerView.setLayoutParams(lp);
        if (videoType!=0)
        {
            listView_video.removeHeaderView(headerView);
        }
    }

    /**
     * Four cells per row at 50 dp each, rounding up a partial row. For example, 11 sections give
     * 11/4 = 2 with remainder 3, so 3 rows and 150 dp. Eight sections give exactly 2 rows and 100
     * dp.
     */
    private int getHeaderHeight(int size)
    {
        int loop=size%4;
        if (loop==0)
        {
            return (size/4)*50;
        }
        else
        {
            return ((size/4)+1)*50;
        }
    }

    public static List<VideoListBean> getVideoList()
    {
        return vieVideoList;
    }

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onVideoBuyEvent receives purchases
        // posted while this screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_video_list);
    }

    @Override
    public void initView() {

        // Inflated without a parent and attached as a list header at the next step. Header
        // positions therefore shift item positions by one while it stays attached.
        headerView= ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_list_header,null);
        gridView= (GridView)headerView.findViewById(R.id.gridView);
        textView_title=(TextView)findViewById(R.id.textView_title);
        textView_tips=(TextView)findViewById(R.id.textView_tips);
        imageView_back=(ImageView)findViewById(R.id.imageView_back);
        imageView_cache=(ImageView)findViewById(R.id.imageView_cache);
        imageView_cache.setVisibility(View.VISIBLE);
        listView_video=(LoadMoreListView)findViewById(R.id.listView_video);
        listView_video.setVisibility(View.VISIBLE);
        listView_video.setFooterDividersEnabled(false);
        listView_video.addHeaderView(headerView);
        mPullToRefreshView=(PullToRefreshView)findViewById(R.id.pull_to_refresh);

        tabLayout_subject=(TabLayout)findViewById(R.id.tabLayout_subject);
        tabLayout_subject.setVisibility(View.VISIBLE);

        tabLayout_subject.setTabMode(TabLayout.MODE_FIXED);
        tabLayout_subject.addTab(tabLayout_subject.newTab().setText("初级会计实务"),true);
        tabLayout_subject.addTab(tabLayout_subject.newTab().setText("经济法基础"));
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_cache.setOnClickListener(this);
        // Switching course swaps the chapter grid and resets the section to the whole course and
        // the page to 1 before refreshing.
        tabLayout_subject.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition())
                {
                    case 0:
                        sectionBeanList=cjCourseBean.courseitem;
                        break;
                    case 1:
                        sectionBeanList=lawCourseBean.courseitem;
                        break;
                }
                sectionAdapter=new SectionAdapter(sectionBeanList,mContext,onClickListener);
                gridView.setAdapter(sectionAdapter);
                sectionAdapter.setPosition(0);
                // Tab 0 has 11 entries and tab 1 has 8, so the header height changes between 150
                // dp and 100 dp.
                setHeaderViewHeight(sectionBeanList.size());
                // 自动刷新
                mPullToRefreshView.setRefreshing(true);
                page=1;
                sectid=-1;
                // Tab 0 maps to courseid 1 and tab 1 to courseid 2, matching the courseid values
                // in cjJson and lawJson.
                courseid=tab.getPosition()+1;
                initRefresh();
                checkAuthority();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listView_video.setSelection(0);
            }
        });

        // 下拉刷新 加载更多
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the last built refreshRequestCall, so a pull refresh keeps the current
                // course and section.
                page = 1;
                checkAuthority();
            }
        });

        listView_video.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // Nothing is loaded before the first refresh fills the list. When the list already
                // holds rowCount items, the footer is closed with a notice instead of requesting
                // another page.
                if (vieVideoList != null) {
                    if (vieVideoList.size() == rowCount) {
                        listView_video.onLoadComplete();
                        Toast.makeText(mContext, "亲!没有更多了", Toast.LENGTH_SHORT).show();
                    } else {
                        page++;
                        initLoadMore();
                        loadMoreRequestCall.execute(loadMoreCallback);
                    }
                }
            }
        });

        listView_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter resolves the position across the header, so the bean
                // matches the tapped row whether or not the header is attached.
                VideoListBean videoListBean=(VideoListBean)parent.getAdapter().getItem(position);
                // A video is playable when isCharge is 0 or when the last verification granted
                // authority.
                if(videoListBean.isCharge==0||MyApplication.videoAuthority){
                    Intent intent=new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoListBean",videoListBean);
                    intent.putExtra("position", position);
                    // The header stays attached only when videoType is 0, so the list index is one
                    // less than the position. For example, the first video at position 1 becomes
                    // index 0.
                    if (videoType==0)
                    {
                        intent.putExtra("position", position-1);
                    }
                    intent.putExtra("vieVideoList", (Serializable) vieVideoList);
                    startActivity(intent);
                }else{
                    alertDialog = Utils.createAlertDialogBuilder(mContext, R.drawable.info, "温馨提示", "此视频为收费视频，您需要购买才能查看！", "了解详情", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Posts the current videoType. This activity's own onVideoBuyEvent
                            // then finishes it.
                            EventBus.getDefault().post(new VideoBuyEvent(videoType));
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, true).create();
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public void initData() {

        // A missing extra gives 0, which keeps the chapter grid header. Any other type hides the
        // grid, and setHeaderViewHeight removes the header.
        videoType =getIntent().getIntExtra("VideoType", 0);
        if(videoType!=0)
        {
            gridView.setVisibility(View.GONE);
        }

        MyApplication.videoType=videoType;
        // videoType 0 sends appkey 1 and videoType 2 sends appkey 3. Any other type leaves appkey
        // at 0.
        if (videoType==0)
          appkey=1;
        if (videoType==2)
          appkey=3;

        Gson gson=new Gson();
        cjCourseBean=gson.fromJson(cjJson,CourseBean.class);
        lawCourseBean=gson.fromJson(lawJson,CourseBean.class);
        sectionBeanList=cjCourseBean.courseitem;
        setHeaderViewHeight(sectionBeanList.size());
        // Built before checkAuthority below, which executes this call after verification.
        initRefresh();

        textView_title.setText("视频列表");
        // The static list may still be null or hold a list from an earlier screen until the first
        // refresh replaces it.
        videoListAdapter=new VideoListAdapter(vieVideoList,mContext);
        listView_video.setAdapter(videoListAdapter);
        sectionAdapter=new SectionAdapter(sectionBeanList,mContext,onClickListener);
        sectionAdapter.setPosition(0);
        gridView.setAdapter(sectionAdapter);

        mPullToRefreshView.setRefreshing(true);
        checkAuthority();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId())
        {
            case R.id.imageView_back:
                // Both the back arrow and the system back button post LoadIndexEvent before
                // leaving.
                EventBus.getDefault().post(new LoadIndexEvent());
                finish();
                break;
            case R.id.imageView_cache:
                startActivity(new Intent(mContext,PimaryCacheActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending calls so their callbacks do not touch views of a destroyed activity.
        if(refreshRequestCall!=null)
        {
            refreshRequestCall.cancel();
        }
        if(loadMoreRequestCall!=null)
        {
            loadMoreRequestCall.cancel();
        }
        if(alertDialog!=null)
        {
            alertDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new LoadIndexEvent());
        super.onBackPressed();
    }

    /**
     * Runs on the posting thread with priority 1, so it finishes this activity as soon as a
     * purchase event is posted.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    public void onVideoBuyEvent(VideoBuyEvent event)
    {
        finish();
    }
}
