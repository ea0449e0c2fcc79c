/*
 * Shows the cached-live-course screen: a pull-to-refresh list of course groups and a block
 * previewing the next live session. Startup and every pull-down both fire two separate GET
 * requests, one for the grouped course list and one for the preview, and each fills its own views
 * when its response arrives. The course response is flattened into the courseSections list that
 * the adapter shares, which is then redrawn. Tapping a course opens the cache page for that
 * course, but only for logged-in users.
 */
package com.seldevel.zb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ZbClassSectionAdapter;
import com.seldevel.bean.ZbClassAllBean;
import com.seldevel.bean.ZbClassSection;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//直播下载
public class LiveVideoCacheIndexActivity extends BaseActivity {
    /**
     * Request code passed with the permission request below, so the result can be matched to it.
     */
    private static final int PERMISSION_ALL=0x01;
    private static final String TAG="LiveVideoCacheIndex";
    /**
     * Held as a field so the anonymous listeners and callbacks can use the activity as their
     * Context.
     */
    private Context mContext=this;
    private ImageView imageView_back;
    private TextView textView_title;
    /**
     * Owned here and handed to the adapter by reference, so every update clears and refills this
     * same list and then calls notifyDataSetChanged rather than swapping in a new list.
     */
    private List<ZbClassSection> courseSections=new ArrayList<>();
    private RecyclerView recyclerView_class;
    private ZbClassSectionAdapter zbClassSectionAdapter;
    private TextView tv_zbyg_time;
    private TextView tv_zbyg_title;
    private View rel_zhibo;
    private TwinklingRefreshLayout zb_refreshLayout;
    private TextView tv_zb_empty;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_live_video_cache_index);
    }

    @Override
    public void initView() {
        imageView_back=(ImageView)findViewById(R.id.imageView_back);
        textView_title=(TextView)findViewById(R.id.textView_title);
        tv_zbyg_time=(TextView)findViewById(R.id.tv_zbyg_time);
        tv_zbyg_title=(TextView)findViewById(R.id.tv_zbyg_title);
        recyclerView_class=(RecyclerView)findViewById(R.id.recyclerView_class);
        tv_zb_empty=(TextView)findViewById(R.id.tv_zb_empty);
        rel_zhibo=findViewById(R.id.rel_zhibo);
        zb_refreshLayout=(TwinklingRefreshLayout)findViewById(R.id.zb_refreshLayout);
        // Only pull-down refresh is used, since the course list is loaded in one request with no
        // paging.
        zb_refreshLayout.setEnableLoadmore(false);

        recyclerView_class.setLayoutManager(new LinearLayoutManager(mContext));
        // Two layouts are given, one for course rows and one for group title rows, and the adapter
        // picks one per section by its header flag.
        zbClassSectionAdapter=new ZbClassSectionAdapter(R.layout.zb_class_section_item,R.layout.zb_class_section_item_title, courseSections);
        recyclerView_class.setAdapter(zbClassSectionAdapter);
        zbClassSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ZbClassSection temp=(ZbClassSection)adapter.getItem(i);
                // Group title rows ignore taps; only course rows open the cache page.
                if (!temp.isHeader){
                    // Without a login the user sees the login prompt, and the cache page is not
                    // opened.
                    if (!SPUtil.getIsLogin(mContext)){
                        Utils.showLoginTip(LiveVideoCacheIndexActivity.this,false);
                        return;
                    }
                    Intent intent=new Intent(mContext,LiveVideoCacheActivity.class);
                    // The id is sent as a String extra, so the page that reads it must read "ltid"
                    // as a String, not an int.
                    intent.putExtra("ltid",""+temp.t.ltid);
                    intent.putExtra("mtitle",temp.t.ltTitle);
                    startActivity(intent);
                }
            }
        });
        // A pull-down reloads both the list and the preview, but the spinner is stopped only by
        // the course-list request's onAfter.
        zb_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getClassAllList();
                getNextZb();
            }
        });
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("直播缓存");
        // The two requests run independently and may finish in either order, because each one
        // writes only its own views.
        getClassAllList();
        getNextZb();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId()==R.id.imageView_back){
            this.finish();
        }
    }

    //获取所有课程
    public void getClassAllList(){
        // Both requests carry the shared header map and the user's stored course id, so the list
        // matches the user's selected course.
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ClassAllList)
                .addParams("courseid",""+SPUtil.getUserCourseID(mContext))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            Log.i(TAG,response);
                            ClassAllResult recordResult=new Gson().fromJson(response,new TypeToken<ClassAllResult>(){}.getType());
                            // A Status of 0 is treated as success. Any other status empties the
                            // list, and that shows the empty message below.
                            if (recordResult.Status==0){
                                courseSections.clear();
                                // Flattens groups into rows. For example, group A with three
                                // courses and group B with one becomes: header A, A1, A2,
                                // A3(last), header B, B1(last).
                                for (ZbClassAllBean temp:recordResult.Data){
                                    courseSections.add(new ZbClassSection(true,temp.ltTitle));
                                    for (int i=0;i<temp.typeList.size();i++){
                                        ZbClassAllBean.ZbClassItem classItem=temp.typeList.get(i);
                                        ZbClassSection  courseSection=new ZbClassSection(classItem);
                                        //给每一个小标题最后一个课程设置为显示最后一个的背景
                                        if (i==(temp.typeList.size()-1)){
                                            courseSection.setLastChild(true);
                                        }
                                        courseSections.add(courseSection);
                                    }

                                }
                                zbClassSectionAdapter.notifyDataSetChanged();
                            }else {
                                courseSections.clear();
                                zbClassSectionAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Runs after the try block whatever happened there, so the visible view,
                        // list or empty message, always follows the list's current size.
                        if (courseSections.size()==0){
                            zb_refreshLayout.setVisibility(View.GONE);
                            tv_zb_empty.setVisibility(View.VISIBLE);
                        }else {
                            zb_refreshLayout.setVisibility(View.VISIBLE);
                            tv_zb_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // A network failure drops any earlier list, so stale courses are never
                            // shown after an error.
                            courseSections.clear();
                            zbClassSectionAdapter.notifyDataSetChanged();
                            if (courseSections.size()==0){
                                zb_refreshLayout.setVisibility(View.GONE);
                                tv_zb_empty.setVisibility(View.VISIBLE);
                            }else {
                                zb_refreshLayout.setVisibility(View.VISIBLE);
                                tv_zb_empty.setVisibility(View.GONE);
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onAfter(int id) {
                        // Stops the pull-to-refresh indicator once this request completes, so a
                        // failed reload does not leave the spinner running.
                        super.onAfter(id);
                        try {
                            zb_refreshLayout.finishRefreshing();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    //获取直播预告
    public void getNextZb(){
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.NextBasicInfo)
                .addParams("courseid",""+SPUtil.getUserCourseID(mContext))
                .addParams("ltid","0")//专辑课表ID
                .addParams("ltfid","0")//专辑课表频道
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            // Hidden first, so the preview appears only when the code reaches the
                            // end of the success branch. A parse failure, missing data or a bad
                            // start time all leave it hidden.
                            rel_zhibo.setVisibility(View.GONE);
                            NextZbResult recordResult=new Gson().fromJson(response,new TypeToken<NextZbResult>(){}.getType());
                            if (recordResult.Status==0){
                                // Both Data and the title must be present. A null lvStart or a
                                // start time in an unexpected format throws during parsing, and
                                // the catch keeps the block hidden.
                                if (recordResult.Data!=null&&recordResult.Data.lvTitle!=null){
                                    tv_zbyg_title.setText(recordResult.Data.lvTitle);
                                    // Changes the server time from year-month-day with seconds
                                    // into a shorter month-day hour:minute form for display.
                                    String zbygTime= AADate.getFormatTime("MM-dd HH:mm" ,AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss",recordResult.Data.lvStart));
                                    tv_zbyg_time.setText(zbygTime);
                                    rel_zhibo.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // A non-zero status here keeps the preview block hidden and
                                // leaves the course list untouched.
                                rel_zhibo.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // On a failed request the preview is hidden and the course list is
                            // left untouched. This callback has no onAfter, so it does not affect
                            // the refresh spinner.
                            rel_zhibo.setVisibility(View.GONE);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {

                    }
                });
    }
    /**
     * Asks for storage read/write and camera permissions in a single request tagged with
     * PERMISSION_ALL.
     */
    private void RequestPermissions() {
        MPermissions.requestPermissions(this, PERMISSION_ALL,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

    }
    /**
     * Gson fills these private fields by reflection, so the field names must match the JSON keys
     * exactly. The enclosing activity can read them directly because they are nested members.
     */
    public class NextZbResult{
        private int Status;
        private String ErrMsg;
        private String Ver;
        private ZbNextBean Data;
    }
    /**
     * The same envelope as the preview response, but Data holds the list of course groups that is
     * flattened into courseSections.
     */
    public class ClassAllResult{
        private int Status;
        private String ErrMsg;
        private String Ver;
        private List<ZbClassAllBean> Data;
    }
    /**
     * Describes one upcoming live session. The screen reads only lvTitle and lvStart. lvStart must
     * match yyyy-MM-dd HH:mm:ss for the time to be formatted.
     */
    public class ZbNextBean{
        public int lvOrder;//排序
        public int pid;//节
        public int lid;
        public String lvStart;//直播时间
        public String lvEnd;//直播结束时间
        public int lvLiveNum;//直播码
        public int lvLookNum;//观看码
        public String lvTitle;//标题
        public String lvTips;//提示语
        public String lvTeacher;//直播老师
        public int lvState;//直播状态
        public int courseid;
        public int isBuy;
        public int appType;
    }
}
