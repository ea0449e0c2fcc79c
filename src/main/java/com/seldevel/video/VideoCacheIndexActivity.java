/*
 * Lists the locally cached video courses grouped by year and opens a course's cache screen when a
 * row is tapped. initData sets the title and calls getListData, which fetches the course list over
 * HTTP with a loading dialog showing. On success the callback stores the parsed list in beanList
 * and posts a message to MyHandler, which rebuilds the adapter sections through setListData and
 * initList. On a non-zero status it shows the server's error text instead. initList also sets
 * hasMoreYear, which onItemClick reads to decide whether a title gets the year as a prefix.
 */
package com.seldevel.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoCacheIndexActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "VideoCacheIndexActivity";
    private Context mContext = VideoCacheIndexActivity.this;

    //组件
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_course;
    private VideoCourseListAdapter adapter;
    private LoadDialog loadingDialog;

    //handler
    private static final int SET_LIST_DATA = 0;
    private static final int MESSAGE_ERROR = 1;
    /**
     * Holds this activity only weakly; onDestroy clears its pending messages.
     */
    private MyHandler handler = new MyHandler(this);

    //Data
    private List<VideoCourseBean.DataBean> beanList = new ArrayList<>();
    /**
     * Only initList sets this, and only to true when the list spans more than one year, so once
     * set it stays true for this activity instance.
     */
    boolean hasMoreYear=false;


    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_video_cache_index);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        recyclerView_course = (RecyclerView) findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts empty and takes an item layout and a header layout; setNewData later
        // replaces its contents.
        adapter = new VideoCourseListAdapter(R.layout.recyclerview_video_course_item, R.layout.video_course_header, new ArrayList<>());
        recyclerView_course.setAdapter(adapter);
        // Shown in getListData and dismissed in every callback path.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("本地缓存");
        getListData();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //点击跳转章节列表界面
        if (((VideoCourseSection) adapter.getItem(position)).isHeader) {
            return;
        }
        VideoCourseBean.DataBean item = ((VideoCourseSection) adapter.getItem(position)).t;

        // An isUsing value of 1 marks the course as unavailable, so its errMsg is shown in a
        // dialog and the cache screen is not opened.
        if (item.getIsUsing() == 1) {
            //使用标识（0-使用中； 1-不可用状态）
            DialogUtil.tipDialog(mContext, "温馨提示", item.getErrMsg()).show();
            return;
        }
        Intent intent = new Intent(mContext, VideoCacheActivity.class);
        // The extra key is "vtid", but it carries the vtfid value.
        intent.putExtra("vtid", item.getVtfid());
        // The year and title are joined with no separator, so year Y and title T give the title
        // "YT".
        if (hasMoreYear) {
            intent.putExtra("title", item.getVtYear() + item.getVtTitle());
        } else {
            intent.putExtra("title", item.getVtTitle());
        }
        startActivity(intent);
    }


    //展示列表
    public void setListData() {
        // Rebuilds the sections from the current beanList and replaces everything the adapter
        // shows.
        adapter.setNewData(initList());
    }

    /**
     * Walks beanList in server order and inserts a header each time the year differs from the
     * previous item. This assumes items arrive grouped by year; interleaved years would give one
     * year several headers. For years [A, A, B, B], a B header goes before the third item, then an
     * A header goes to index 0, giving [hA, A, A, hB, B, B]. An empty list returns an empty result
     * and leaves hasMoreYear unchanged.
     */
    private List<VideoCourseSection> initList() {
        List<VideoCourseSection> dataList = new ArrayList<>();
        if (beanList.size() == 0) {
            return dataList;
        }
        // Seeding oldYear with the first item's year keeps the loop from adding a header before
        // the first item.
        int oldYear = beanList.get(0).getVtYear();
        boolean yearChanged = false;
        for (VideoCourseBean.DataBean bean : beanList) {
            if (oldYear != bean.getVtYear()) {
                oldYear = bean.getVtYear();
                dataList.add(new VideoCourseSection(true, oldYear + "年大纲视频"));
                yearChanged = true;
                hasMoreYear=true;
            }
            dataList.add(new VideoCourseSection(bean));
        }
        // The header for the first run is added at index 0 only when the year changed somewhere
        // in the list, so a single-year list shows no headers at all.
        if (yearChanged) {
            dataList.add(0, new VideoCourseSection(true, beanList.get(0).getVtYear() + "年大纲视频"));
        }
        return dataList;
    }


    /**
     * Called by MyHandler with the server's error message.
     */
    public void showMessage(String msg) {
        DialogUtil.tipDialog(mContext, "温馨提示", msg).show();
    }

    /*
    *网络请求部分
    */
    //获取视频课程列表
    private void getListData() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .addParams("year", "0")
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .url(Constant.VideoType_Year)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                        // The toast appends the exception's text to the timeout message.
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        // Parses the whole response as a VideoCourseBean; a status of 0 means
                        // success.
                        Type type = new TypeToken<VideoCourseBean>() {
                        }.getType();
                        VideoCourseBean bean = new Gson().fromJson(s, type);
                        if (bean.getStatus() == 0) {
                            // beanList is replaced here, but the sections are rebuilt only when
                            // MyHandler handles SET_LIST_DATA.
                            beanList = bean.getData();
                            handler.sendEmptyMessage(SET_LIST_DATA);
                        } else {
                            // The error text travels in the Bundle under "msg", and handleMessage
                            // reads it back with "" as the default.
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle b = new Bundle();
                            b.putString("msg", bean.getErrMsg());
                            message.setData(b);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so no list update or error dialog runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<VideoCacheIndexActivity> mFragment;

        public MyHandler(VideoCacheIndexActivity fragment) {
            mFragment = new WeakReference<VideoCacheIndexActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity was collected, so the message is dropped.
            VideoCacheIndexActivity theFragment = mFragment.get();
            if (theFragment == null) {
                return;
            }
            Bundle b = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    theFragment.setListData();
                    break;
                case MESSAGE_ERROR:
                    theFragment.showMessage(b.getString("msg", ""));
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // Page pause and resume are reported to StatService in pairs.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
