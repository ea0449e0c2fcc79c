/*
 * Shows the question-bank sections for the year passed in the launching intent, grouped under year
 * headers, and opens a section's exercise list when a row is tapped. initData starts getListData.
 * Its HTTP callback stores the parsed sections in beanList and posts a message to MyHandler, and
 * the handler calls setListData, which turns beanList into header and item rows through initList
 * and hands them to the adapter. Pull-to-refresh repeats the same request, and a server error
 * reaches showMessage as a tip dialog. EventBus registration in initLayout is paired with
 * unregistration in onDestroy, where pending handler messages are also removed.
 */
package com.seldevel.exercise;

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
import com.seldevel.adapter.Exercise_Old_ListAdapter;
import com.seldevel.bean.Exercise_Old_Section;
import com.seldevel.bean.OldSectionBean;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 真题列表
 */

public class Exercise_Old_List_Activity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private Context mContext = this;

    private ImageView imageView_back;
    private TextView textView_title;
    private PullToRefreshView pull_to_refresh;
    private RecyclerView recyclerView_course;
    /**
     * Holds the latest sections from the server. It is replaced on each successful response and
     * sorted in place by initList.
     */
    private List<OldSectionBean.DataBean> beanList = new ArrayList<>();
    /**
     * Built once with an empty section list, using one layout for item rows and one for year
     * headers; setListData replaces its data on every response.
     */
    private Exercise_Old_ListAdapter adapter = new Exercise_Old_ListAdapter(R.layout.recyclerview_exercise_old_list_item, R.layout.video_course_header, new ArrayList<Exercise_Old_Section>());
    private View noData;
    private LoadDialog loadingDialog;
    private static final int SET_LIST_DATA = 0; //设置列表数据
    private static final int MESSAGE_ERROR = 1; //请求错误
    /**
     * Created while the activity is constructed on the main thread, so the Handler binds to that
     * thread's Looper and setListData and showMessage run there.
     */
    private MyHandler handler = new MyHandler();

    /**
     * Set true whenever setListData applies a list, and set false by onChangeCourseEvent.
     */
    private boolean isComplete;

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        // Registration lets onChangeCourseEvent receive ChangeCourseEvent posts; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_exercise_old_list);
        textView_title = (TextView) findViewById(R.id.textView_title);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        recyclerView_course = (RecyclerView) findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
        loadingDialog = DialogUtil.loadDialog(mContext);

        // A missing or zero year extra gives the generic title, while year 2018 gives "2018年题库".
        // The same extra, 0 when absent, is sent as the request's year parameter.
        if (getIntent().getIntExtra("year",0) == 0){
            textView_title.setText("题库");
        }else {
            textView_title.setText(getIntent().getIntExtra("year",0) + "年题库");
        }

        recyclerView_course.setAdapter(adapter);

        // Inflated with the RecyclerView's parent for layout parameters but not attached; it is
        // only installed as the adapter's empty view when a response has no sections.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view3,
                (ViewGroup) recyclerView_course.getParent(), false);
        adapter.setOnItemClickListener(this);

        // Pulling down re-runs the same request; onError and onTokenResponse stop the refresh
        // spinner afterwards.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData();
            }
        });

    }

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
        // Drops queued SET_LIST_DATA or MESSAGE_ERROR messages so neither is handled after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Year header rows carry no section bean, so taps on them are ignored.
        if (((Exercise_Old_Section) adapter.getItem(position)).isHeader) {
            return;
        }
        final OldSectionBean.DataBean bean = ((Exercise_Old_Section) adapter.getItem(position)).t;
        // ExerciseListActivity receives the section's sfid under the key "sid", plus its title and
        // sType under "title" and "type".
        Intent intent = new Intent(mContext, ExerciseListActivity.class);
        intent.putExtra("sid", bean.getSfid());
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("type", bean.getsType());
        startActivity(intent);
    }

    private void getListData() {
        loadingDialog.show();
        // The loading dialog shown here is dismissed in each of the three callbacks below.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.OldSection)
                .addParams("year", (getIntent().getIntExtra("year",0) + "")).build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        // When the token callback reports a logged-out session, the dialog is
                        // closed and jumpLogin is called instead of touching the list.
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Gson gson = new Gson();
                        OldSectionBean bean = gson.fromJson(response, new TypeToken<OldSectionBean>() {
                        }.getType());
                        // Status 0 means success. beanList is replaced before the message is
                        // posted, so setListData reads the new data. Any other status sends the
                        // server's errMsg in a Bundle under "msg".
                        if (bean.getStatus() == 0) {
                            beanList = bean.getData();
                            handler.sendEmptyMessage(SET_LIST_DATA);
                        } else {
                            Message message = Message.obtain();
                            message.what = MESSAGE_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", bean.getErrMsg());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    public void setListData() {
        isComplete = true;
        // With no sections the empty view is set first, then an empty row list is applied so that
        // view shows.
        if (beanList == null || beanList.size() == 0) {
            adapter.setEmptyView(noData);
            adapter.setNewData(initList());
        } else {
            adapter.setNewData(initList());
        }
    }

    /**
     * Builds adapter rows from beanList after sorting it. A header row is added each time the year
     * changes, and after the loop a header for the first year is inserted at the top only if more
     * than one year was seen; a single year yields plain item rows with no header. Example: years
     * 2019, 2019, 2018 give item, item, header 2018, item, then header 2019 is put at index 0.
     */
    private List<Exercise_Old_Section> initList() {
        List<Exercise_Old_Section> list = new ArrayList<>();
        if (beanList == null || beanList.size() == 0) {
            return list;
        }
        Collections.sort(beanList, new CollectionSort());
        int section = beanList.get(0).getsYear();
        for (OldSectionBean.DataBean bean : beanList) {
            if (section != bean.getsYear()) {
                section = bean.getsYear();
                list.add(new Exercise_Old_Section(true, section + "年题库"));
            }
            list.add(new Exercise_Old_Section(bean));
        }
        // section now holds the last year seen; it differs from the first year only when the list
        // spans several years.
        if (section != beanList.get(0).getsYear()) {
            list.add(0, new Exercise_Old_Section(true, beanList.get(0).getsYear() + "年题库"));
        }
        return list;
    }

    /**
     * 切换课程时重置isComplete
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChangeCourseEvent(ChangeCourseEvent event) {
        isComplete = false;
    }

    /**
     * Orders sections by sYear descending, then order ascending, then sfid ascending, casting the
     * raw Objects to OldSectionBean.DataBean. Example: (2019, order 2) sorts before (2018, order
     * 1), and two 2019 entries with orders 1 and 2 keep that order.
     */
    class CollectionSort implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            OldSectionBean.DataBean c1 = (OldSectionBean.DataBean) o1;
            OldSectionBean.DataBean c2 = (OldSectionBean.DataBean) o2;
            int ret = c2.getsYear() - c1.getsYear();
            if (ret == 0) {
                ret = c1.getOrder() - c2.getOrder();
                if (ret == 0) {
                    ret = c1.getSfid() - c2.getSfid();
                }
            }
            return ret;
        }
    }

    /**
     * Reached only through MESSAGE_ERROR, carrying the server's error text.
     */
    public void showMessage(String message){
        DialogUtil.tipDialog(this,"温馨提示",message).show();
    }

    /**
     * Non-static inner handler that dispatches the two message codes posted from the request
     * callback; the "msg" value defaults to an empty string when absent.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case SET_LIST_DATA:
                    setListData();
                    break;
                case MESSAGE_ERROR:
                    showMessage(bundle.getString("msg", ""));
                    break;
                default:
                    break;
            }
        }
    }
}
