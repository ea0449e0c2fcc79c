/*
 * Shows the live-class timetable for the user's course in a pull-to-refresh list, with an
 * empty-state text when nothing is loaded. Loading is a chain of two requests. getClassAllList
 * fetches all classes and, on success, passes its result to getClassAllRecentLiveList. That second
 * request fetches recent live sessions, attaches each one to the class with the same ltid, and
 * rebuilds the shared courseSections list that the adapter displays. The chain runs from
 * onActivityCreated, each time the fragment becomes visible, and on pull-to-refresh. Completions
 * switch between the list and the empty text depending on whether courseSections is empty.
 * QYgetNextZb separately fills the upcoming-live banner held in rel_zhibo.
 */
package com.seldevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.R;
import com.seldevel.adapter.ZbClassSectionAdapter_New;
import com.seldevel.bean.ClassRecentLiveBean;
import com.seldevel.bean.ZbClassAllBean;
import com.seldevel.bean.ZbClassSection;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.zb.LiveVideoListActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

//课程表
public class IndexFragment4 extends LazyFragment {

    private static final String TAG = "IndexFragment4";

    private TextView tv_zbyg_time,tv_zbyg_title;

    private RecyclerView recyclerView_class;
    /**
     * The adapter holds this very list, so it is only cleared and refilled in place and followed
     * by notifyDataSetChanged, never reassigned.
     */
    private List<ZbClassSection> courseSections = new ArrayList<>();
    private ZbClassSectionAdapter_New zbClassSectionAdapter;

    private TwinklingRefreshLayout zb_refreshLayout;
    private TextView tv_zb_empty;

    private View rel_zhibo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index3 , null);

        tv_zbyg_time = (TextView) view.findViewById(R.id.tv_zbyg_time);
        tv_zbyg_title = (TextView) view.findViewById(R.id.tv_zbyg_title);

        recyclerView_class = (RecyclerView) view.findViewById(R.id.recyclerView_class);

        tv_zb_empty = (TextView) view.findViewById(R.id.tv_zb_empty);
        rel_zhibo = view.findViewById(R.id.rel_zhibo);
        zb_refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.zb_refreshLayout);
        // Only pull-down refresh is offered; there is no paging.
        zb_refreshLayout.setEnableLoadmore(false);
        recyclerView_class.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets an item layout, a header layout and the shared list.
        zbClassSectionAdapter = new ZbClassSectionAdapter_New(R.layout.zb_class_section_item_new, R.layout.zb_class_section_item_title, courseSections);
        recyclerView_class.setAdapter(zbClassSectionAdapter);

        zbClassSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZbClassSection section = (ZbClassSection) adapter.getItem(position);
                // Header rows do nothing when tapped; class rows need a logged-in user, and
                // otherwise a login prompt is shown.
                if (!section.isHeader){
                    if (SPUtil.getIsLogin(getContext())){
                        Intent intent = new Intent(getActivity(),LiveVideoListActivity.class);
                        intent.putExtra("ltid", ""+section.t.ltid);
                        intent.putExtra("mtitle", section.t.ltTitle);
                        // The start time is reparsed from "yyyy-MM-dd HH:mm:ss" and reformatted as
                        // "M-d H:m" without zero padding, so hour 09 minute 05 shows as "9:5".
                        Date date = AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss",section.t.ltStartTime);
                        String startTime = AADate.getFormatTime("M-d H:m",date);
                        intent.putExtra("ltStartTime", startTime);
                        startActivity(intent);
                    }else{
                        Utils.showLoginTip(getActivity(),false);
                    }
                }
            }
        });

        zb_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh reruns the whole chain; the callbacks stop the spinner.
                getClassAllList();
            }
        });

        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG,"onActivityCreated");
        // First load; setUserVisibleHint below also reloads, so the chain can run more than once.
        getClassAllList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the fragment becomes visible to the user.
        if (isVisibleToUser){
            getClassAllList();
        }
    }

    //获取课表全部直播回调
    public class ClassAllResult {
        private int Status;
        private String Ver;
        private String ErrMsg;
        private List<ZbClassAllBean> Data;
    }

    /**
     * Same envelope, but Data is a single upcoming-live object.
     */
    public class NextZbResult{
        private int Status;
        private String Ver;
        private String ErrMsg;
        private ZbNextBean Data;
    }

    /**
     * QYgetNextZb reads lvTitle and lvStart from this bean; lvStart must be in "yyyy-MM-dd
     * HH:mm:ss".
     */
    public class ZbNextBean{
        public int lid;
        public int pid;
        public int lvLookNum;
        public int lvLiveNum;
        public String lvTitle;
        public String lvStart;
        public String lvEnd;
        public int lvState;
        public int lvOrder;
        public String lvTeacher;
        public String lvTips;
        public int appType;
        public int isBuy;
        public int courseid;

    }

    //获取全部直播列表
    public void getClassAllList() {
        // First request of the chain: the headers come from APIUtil and the course ID comes from
        // SPUtil.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.ClassAllList)
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the list is emptied, so the empty text shows;
                        // finishRefreshing sits in its own try so the spinner stops even if the
                        // view updates throw.
                        try {
                            courseSections.clear();
                            zbClassSectionAdapter.notifyDataSetChanged();
                            if (courseSections.size() == 0){
                                zb_refreshLayout.setVisibility(View.GONE);
                                tv_zb_empty.setVisibility(View.VISIBLE);
                            }else{
                                zb_refreshLayout.setVisibility(View.VISIBLE);
                                tv_zb_empty.setVisibility(View.GONE);
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        try {
                            zb_refreshLayout.finishRefreshing();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try{
                            Gson gson = new Gson();
                            ClassAllResult basicListResult = gson.fromJson(response,new TypeToken<ClassAllResult>(){}.getType());
                            // On success the list is cleared and the second request starts with
                            // this result; the spinner keeps running until that request's onAfter.
                            if (basicListResult.Status == 0){
                                courseSections.clear();
                                getClassAllRecentLiveList(basicListResult);
                            }else{
                                // A non-zero status empties the list and stops the spinner here,
                                // since no second request follows.
                                courseSections.clear();
                                zbClassSectionAdapter.notifyDataSetChanged();
                                zb_refreshLayout.finishRefreshing();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // A parse failure stops the spinner but leaves the list as it was.
                            zb_refreshLayout.finishRefreshing();
                        }

                        // After a successful first step the list was just cleared, so the empty
                        // text shows until the second request refills it.
                        if (courseSections.size() == 0){
                            zb_refreshLayout.setVisibility(View.GONE);
                            tv_zb_empty.setVisibility(View.VISIBLE);
                        }else{
                            zb_refreshLayout.setVisibility(View.VISIBLE);
                            tv_zb_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void logout(){

                    }

                });
    }

    //预约直播
    public void QYgetNextZb() {
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.NextBasicInfo)
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext()))
                .addParams("ltid", "0")
                .addParams("ltfid", "0")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            rel_zhibo.setVisibility(View.GONE);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try{
                            // Hidden first so a previous banner does not stay visible when the
                            // reply is empty or malformed.
                            rel_zhibo.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            NextZbResult nextZbResult = gson.fromJson(response,new TypeToken<NextZbResult>(){}.getType());
                            if (nextZbResult.Status == 0){
                                ZbNextBean nextBean = nextZbResult.Data;
                                if (nextBean != null && nextBean.lvTitle != null){//预约直播不为空
                                    try{
                                        rel_zhibo.setVisibility(View.VISIBLE);
                                        // Trailing tabs add a gap after the title; the selected
                                        // state and single line are what a marquee-ellipsized
                                        // TextView needs to scroll.
                                        tv_zbyg_title.setText(nextBean.lvTitle+"\t\t\t\t");
                                        tv_zbyg_title.setSelected(true);
                                        tv_zbyg_title.setSingleLine(true);
                                        // Reformats lvStart to a zero-padded "MM-dd HH:mm"; a
                                        // parse failure is caught just below, leaving the banner
                                        // visible.
                                        tv_zbyg_time.setText(AADate.getFormatTime("MM-dd HH:mm",AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss",nextBean.lvStart)));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                rel_zhibo.setVisibility(View.GONE);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void logout(){

                    }

                });
    }

    //获取最近直播
    public void getClassAllRecentLiveList(final ClassAllResult allResult) {
        // Second request of the chain: allResult carries the class groups from getClassAllList,
        // and this reply supplies the recent live sessions merged into them.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(getContext()))
                .url(Constant.ClassAllBasicLatelyList)
                .addParams("courseid", "" + SPUtil.getUserCourseID(getContext()))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            courseSections.clear();
                            zbClassSectionAdapter.notifyDataSetChanged();
                            if (courseSections.size() == 0){
                                zb_refreshLayout.setVisibility(View.GONE);
                                tv_zb_empty.setVisibility(View.VISIBLE);
                            }else{
                                zb_refreshLayout.setVisibility(View.VISIBLE);
                                tv_zb_empty.setVisibility(View.GONE);
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        try {
                            zb_refreshLayout.finishRefreshing();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try{
                            Gson gson = new Gson();
                            ClassRecentLiveBean basicListResult = gson.fromJson(response,new TypeToken<ClassRecentLiveBean>(){}.getType());
                            if (basicListResult.getStatus() == 0){
                                // Rebuild: each item in each group gets its group's title, is
                                // wrapped in a section and receives the recent live entry with the
                                // same ltid.
                                courseSections.clear();

                                //加入课表全部列表
                                List<ZbClassAllBean> alllist = allResult.Data;
                                for (int i = 0; i < alllist.size(); i++) {
                                    ZbClassAllBean zbClassAllBean = alllist.get(i);
                                    List<ZbClassAllBean.ZbClassItem> classAllBeanDatalist = zbClassAllBean.typeList;

                                    for (int j = 0; j < classAllBeanDatalist.size(); j++) {
                                        final ZbClassAllBean.ZbClassItem zbClassItem = classAllBeanDatalist.get(j);
                                        zbClassItem.ltClassTitle = zbClassAllBean.ltTitle;
                                        ZbClassSection zbClassSection = new ZbClassSection(zbClassItem);
                                        // Only the final item of each group is flagged; a group of
                                        // 3 items flags index 2.
                                        if(j == (classAllBeanDatalist.size()-1)){
                                            zbClassSection.setLastChild(true);
                                        }
                                        //最近直播列表
                                        for (ClassRecentLiveBean.LiveBean recentLiveBean:basicListResult.getData()) {
                                            // When several recent entries share an ltid, the last
                                            // one wins; items with no match keep whatever liveBean
                                            // they already had.
                                            if (recentLiveBean.ltid == zbClassItem.ltid){
                                                zbClassItem.liveBean = recentLiveBean;
                                            }
                                        }
                                        courseSections.add(zbClassSection);
                                    }
                                }
                                // The adapter is notified once, after the whole list is rebuilt.
                                zbClassSectionAdapter.notifyDataSetChanged();

                            }else{
                                // A non-zero status empties the list, so the empty text shows.
                                courseSections.clear();
                                zbClassSectionAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The empty text or the list is shown depending on whether the rebuild
                        // produced any rows.
                        if (courseSections.size() == 0){
                            zb_refreshLayout.setVisibility(View.GONE);
                            tv_zb_empty.setVisibility(View.VISIBLE);
                        }else{
                            zb_refreshLayout.setVisibility(View.VISIBLE);
                            tv_zb_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        try {
                            zb_refreshLayout.finishRefreshing();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout(){

                    }

                });


    }







}
