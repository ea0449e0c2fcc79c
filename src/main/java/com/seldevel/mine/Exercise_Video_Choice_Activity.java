/*
 * Fetches the video courses for the user's saved course from the server and shows them in a
 * pull-to-refresh list, split into year sections when more than one year is present. initLayout
 * builds the views and adapter, then initData starts the first getListData request. A successful
 * response replaces beanList and posts SET_LIST_DATA to MyHandler, which calls setListData and
 * then initList to build the section rows. Tapping a course row opens VideoListActivity. EventBus
 * registration in initLayout is undone in onDestroy.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.VideoCourseListAdapter;
import com.seldevel.bean.VideoCourseBean;
import com.seldevel.bean.VideoCourseSection;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoCacheIndexActivity;
import com.seldevel.video.VideoListActivity;
import com.seldevel.view.LoadDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考点演练主activity
 */

public class Exercise_Video_Choice_Activity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * The activity itself serves as the context for views, dialogs, requests and intents.
     */
    private Context mContext = this;

    private TextView textView_title;

    private ImageView imageView_right;

    private PullToRefreshView pull_to_refresh;
    private RecyclerView recyclerView_course;

    private VideoCourseListAdapter adapter;

    /**
     * Replaced as a whole by each successful response rather than appended to, then read by
     * setListData and initList.
     */
    private List<VideoCourseBean.DataBean> beanList = new ArrayList<>();

    /**
     * Message codes that MyHandler switches on; any other code is ignored.
     */
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;

    /**
     * Built with the no-argument Handler constructor during field setup, so it is bound to the
     * looper of the thread that creates the activity.
     */
    private MyHandler handler = new MyHandler();

    private LoadDialog loadingDialog;

    private View noData;

    /**
     * Set to true when a list is applied and back to false when a ChangeCourseEvent arrives.
     */
    private boolean isComplete;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Paired with the unregister call in onDestroy, so this instance stops receiving
        // course-change events once it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_exercise_video_choice);

        textView_title = (TextView) findViewById(R.id.textView_title);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        recyclerView_course = (RecyclerView) findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
        loadingDialog = DialogUtil.loadDialog(mContext);


        textView_title.setText(getString(R.string.index_title2));

        imageView_right.setImageDrawable(getResources().getDrawable(R.drawable.download));

        // The adapter starts empty and the first response fills it; rows whose isHeader is true
        // use the header layout.
        adapter = new VideoCourseListAdapter(R.layout.recyclerview_video_course_item,R.layout.video_course_header,new ArrayList<VideoCourseSection>());
        recyclerView_course.setAdapter(adapter);

        // The parent is passed only for layout parameters and the view is not attached here;
        // setListData attaches it as the empty view when no courses come back.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view3, (ViewGroup) recyclerView_course.getParent(), false);

        imageView_right.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        // A pull re-runs the same request; onError and onTokenResponse both clear the refresh
        // indicator.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData();
            }
        });
    }

    private ImageView imageView_back;

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.index_title2));

        getListData();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a response that arrives late cannot rebuild the list after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageView_right:
                startActivity(new Intent(mContext, VideoCacheIndexActivity.class));
                break;
        }
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoCourseSection section = (VideoCourseSection) adapter.getItem(position);
        // Year header rows are not clickable.
        if(section.isHeader){
            return;
        }
        VideoCourseBean.DataBean dataBean = ((VideoCourseSection) adapter.getItem(position)).t;
        // When getIsUsing returns 1, a tip dialog shows the item's error message instead of
        // opening the video list.
        if(dataBean.getIsUsing() == 1){
            DialogUtil.tipDialog(mContext,"温馨提示",dataBean.getErrMsg()).show();
        }else{
            Intent intent = new Intent(mContext, VideoListActivity.class);
            intent.putExtra("vtid",dataBean.getVtfid());
            // hasMoreYear comes from the last initList call. For example, year 2019 with title "X"
            // gives the title "2019X" when several years are listed, and just "X" otherwise.
            if(hasMoreYear){
                intent.putExtra("title",dataBean.getVtYear()+dataBean.getVtTitle());
            }else{
                intent.putExtra("title",dataBean.getVtTitle());
            }
            startActivity(intent);
        }
    }

    /**
     * Moves response handling onto the handler's looper thread; as an inner class it keeps a
     * reference to the activity.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what){
                case SET_LIST_DATA:
                    setListData();
                    break;
                case MESSAGE_ERROR:
                    // Falls back to an empty string when the bundle has no message.
                    showMessage(bundle.getString("msg",""));
                    break;
            }
        }
    }

    /**
     * Written by initList and read by onItemClick to decide whether titles carry the year.
     */
    boolean hasMoreYear = false;
    /**
     * 根据传回的字符串加入list;
     */
    private void getListData() {
        // Shown for every request and dismissed in each of the three callbacks.
        loadingDialog.show();
        // Sends year "0" and the course id from SPUtil, which is rendered as a string by
        // concatenation.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .addParams("year", "0")
                .addParams("courseid",SPUtil.getUserCourseID(mContext)+"")
                .url(Constant.VideoType_Year)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        // A failed request only shows a toast with the exception text; the current
                        // list is kept.
                        Utils.Toastshow(mContext,"网络连接超时！\n"+e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        // On the logout callback the dialog is closed and the user is sent to the
                        // login screen.
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Gson gson=new Gson();
                        VideoCourseBean bean = gson.fromJson(response, new TypeToken<VideoCourseBean>() {}.getType());
                        // Status 0 means success; any other status sends the server's errMsg
                        // through MESSAGE_ERROR so it appears in a dialog.
                        if(bean.getStatus() == 0){
                            beanList = bean.getData();
                            handler.sendEmptyMessage(SET_LIST_DATA);
                        }else {
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg",bean.getErrMsg());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    public void setListData() {
        isComplete = true;
        // A null or empty result shows the noData view and clears the rows.
        if(beanList!=null&&beanList.size()!=0){
            adapter.setNewData(initList());
        }else {
            adapter.setEmptyView(noData);
            adapter.setNewData(new ArrayList<VideoCourseSection>());
        }
    }

    private List<VideoCourseSection> initList() {
        List<VideoCourseSection> sectionList = new ArrayList<>();
        // This guard keeps the get(0) call below from failing on an empty list.
        if(beanList.size()==0){
            return sectionList;
        }
        hasMoreYear = false;
        // A header is added only when an item's year differs from the previous item's. With the
        // years 2020, 2020, 2019, the list becomes A, B, a "2019年大纲视频" header, then C. Because
        // items are grouped only where adjacent years differ, the years 2020, 2019, 2020 would
        // produce a second 2020 section.
        int year = beanList.get(0).getVtYear();
        for(VideoCourseBean.DataBean dataBean:beanList){
            if(year!=dataBean.getVtYear()){
                year = dataBean.getVtYear();
                sectionList.add(new VideoCourseSection(true, year+"年大纲视频"));
                hasMoreYear = true;
            }
            VideoCourseSection item = new VideoCourseSection(dataBean);
            sectionList.add(item);
        }
        // The first year's header is added last, and only when the year changed somewhere in the
        // list. With a single year the list stays header-free.
        if(hasMoreYear){
            sectionList.add(0,new VideoCourseSection(true, beanList.get(0).getVtYear()+"年大纲视频"));
        }
        return sectionList;
    }
    /**
     * POSTING mode runs this on whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeCourseEvent(ChangeCourseEvent event) {
        isComplete = false;
    }

    public void showMessage(String msg){
        // Used for server-side error messages delivered through MESSAGE_ERROR.
        DialogUtil.tipDialog(this,"温馨提示",msg).show();
    }
}
