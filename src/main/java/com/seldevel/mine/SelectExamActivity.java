/*
 * Lets the user pick an exam from a server-provided list and saves that choice in SPUtil
 * preferences. initData fetches the exam groups, caches the raw JSON, and flattens the groups into
 * header and item sections shown in a 4-column grid. A tapped entry arrives as an InfoListBean on
 * EventBus. Entries with isCentCourse 0 first open SectionExamActivity, and setExam runs when a
 * SectionSelectedEvent comes back. Other entries go to setExam directly, which first reloads the
 * course table from the server. Each path ends by posting SetExamEvent and finishing, opening a
 * home screen first when launched with isFirst.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ExamTreeAdapter;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.ExamSection;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.SectionSelectedEvent;
import com.seldevel.event.SetExamEvent;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectExamActivity extends BaseActivity {
    private static final String TAG = "SelectExamActivity";

    /**
     * The activity itself; it is also the object registered and unregistered as the EventBus
     * subscriber.
     */
    private Context mContext = SelectExamActivity.this;
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_right;
    private LoadDialog loadingDialog;

    /**
     * Shown only around the exam-info request, while loadingDialog covers the course-list request.
     */
    private LoadDialog loadinDialog;
    private RecyclerView recyclerView_exam;
    private ExamTreeAdapter examTreeAdapter;
    /**
     * Replaced wholesale by each exam-info response, so it can become null when the response
     * carries no data.
     */
    private List<ExamInfoBean.ExamDataBean> examDataBeanList = new ArrayList<>();
    private CourseDao courseDao;

    /**
     * Read from the "isFirst" intent extra, defaulting to false; when true, finishing a selection
     * also starts NiuIndexActivity or IndexActivity.
     */
    private boolean isFirst = false;

    @Override
    public void initLayout() {
        // Registration here pairs with unregister in onDestroy, so the @Subscribe handlers receive
        // events only while the activity exists.
        EventBus.getDefault().register(mContext);
        MyApplication.getInstance().addActivity(SelectExamActivity.this);
        setContentView(R.layout.activity_select_exam);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.INVISIBLE);
        //提示消息框
        loadinDialog = DialogUtil.loadDialog(mContext);
        recyclerView_exam = (RecyclerView) findViewById(R.id.recyclerView_exam);
        // Temporary; reduceTreeList swaps this for a 4-column GridLayoutManager once exam data
        // arrives.
        recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));

        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.member_modify_exam_title));
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // greenDAO's ifNotExists flag set to true makes this a no-op when the table already
        // exists, so the later deleteAll and save calls always have a table.
        CourseDao.createTable(daoSession.getDatabase(), true);

        isFirst = getIntent().getBooleanExtra("isFirst", false);

        getExamInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
            case R.id.textView_right:
                // Same decision as the hardware back key: with no pick in this screen, leaving is
                // blocked only while the stored exam ID is still 0; with a pick, it is committed
                // instead.
                if (selectedexam == null) {
                    if (SPUtil.getUserExamID(mContext) == 0) {
                        Utils.Toastshow(mContext, "请选择考试！");
                    } else {
                        finish();
                    }
                } else {
                    setExam(selectedexam);
                }
                break;
        }
    }

    /**
     * 获取考试信息
     */
    private void getExamInfo() {
        loadinDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext, "0"))
                .url(Constant.ExamInfo)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadinDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        loadinDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadinDialog.dismiss();
                        Gson gson = new Gson();
                        ExamInfoBean bean = gson.fromJson(response, new TypeToken<ExamInfoBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            // The raw response is cached only for status 0, before the list is
                            // rebuilt.
                            SPUtil.setDetailsExamInfo(mContext, response);
                            examDataBeanList = bean.getData();
                            // Runs even for an empty or null list, leaving an empty adapter behind
                            // the tip dialog.
                            reduceTreeList();

                            // The isFinishing check avoids showing a dialog for an activity that
                            // is already closing; confirming the dialog then closes the screen.
                            if (!isFinishing() && (examDataBeanList == null || examDataBeanList.size() == 0)) {
                                DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                }).show();
                            }
                        } else {
                            Utils.Toastshow(mContext, bean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * 获取科目列表
     */
    private void getCouseList() {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CourseList)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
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
                        Gson gson = new Gson();
                        CourseBean bean = gson.fromJson(response, new TypeToken<CourseBean>() {}.getType());
                        if (bean.getStatus() == 0) {
                            // The rows are fully replaced: every old Course is deleted, then one
                            // row is saved per returned entry, keeping the server's id, title,
                            // public flag and order.
                            courseDao.deleteAll();
                            for (CourseBean.DataBean data : bean.getData()) {
                                Course course = new Course();
                                course.setCourseId(data.getCourseId());
                                course.setTitle(data.getTitle());
                                course.setClPublic(data.getClPublic());
                                course.setOrder(data.getOrder());
                                courseDao.save(course);
                            }
                            //设置当前科目
                            SPUtil.setUserCourseID(mContext, 0);
                            EventBus.getDefault().post(new ChangeCourseEvent());

                            if (isFirst) {
                                // An exam ID of 149 routes to NiuIndexActivity and any other ID to
                                // IndexActivity, mirroring setExam.
                                if (SPUtil.getUserExamID(mContext) == 149) {
                                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                                } else {
                                    startActivity(new Intent(mContext, IndexActivity.class));
                                }
                            }
                            EventBus.getDefault().post(new SetExamEvent());
                            finish();
                        } else {
                            // On a nonzero status nothing is deleted or posted and the activity
                            // stays open.
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    private void reduceTreeList() {
        // Builds a flat list with one header section per group followed by its entries, e.g.
        // groups holding 2 and 3 entries yield 7 items: header, 2 items, header, 3 items.
        ArrayList<ExamSection> lv0List = new ArrayList<>();
        SPUtil.getUserExamID(mContext);
        if (examDataBeanList != null) {
            for (ExamInfoBean.ExamDataBean examDataBean : examDataBeanList) {
                ExamSection lv0 = new ExamSection(true, examDataBean.getTitle());
                lv0List.add(lv0);
                for (ExamInfoBean.ExamDataBean.InfoListBean infoListBean : examDataBean.getInfoList()) {
                    lv0List.add(new ExamSection(infoListBean));
                }
            }
        }

        // A new manager and adapter are created on every call, so a repeated fetch fully replaces
        // the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(SelectExamActivity.this, 4);
        recyclerView_exam.setLayoutManager(layoutManager);
        examTreeAdapter = new ExamTreeAdapter(R.layout.recyclerview_exam_tree2_item, R.layout.recyclerview_exam_tree1_item, lv0List);
        recyclerView_exam.setAdapter(examTreeAdapter);
    }

    private void setExam(ExamInfoBean.ExamDataBean.InfoListBean bean) {
        // An entry without a title is ignored, and the activity stays open.
        if (bean == null || bean.getTitle() == null) {
            return;
        }
        // Name and ID are stored before branching, so the course-list path and the 149 check both
        // see the new exam.
        SPUtil.setUserExamName(mContext, bean.getTitle());
        SPUtil.setUserExamID(mContext, bean.getEiid());
        // With isCentCourse 0 the selection finishes here at once; otherwise finishing waits for
        // the course-list callback, and nothing closes if that request fails.
        if (bean.getIsCentCourse() == 0) {
            if (isFirst) {
                if (SPUtil.getUserExamID(mContext) == 149) {
                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                } else {
                    startActivity(new Intent(mContext, IndexActivity.class));
                }
            }
            EventBus.getDefault().post(new SetExamEvent());
            finish();
        } else {
            getCouseList();
        }
    }

    /**
     * Null until onLevel2Event fires; once set, the back key, the title-bar buttons and
     * SectionSelectedEvent all commit it through setExam.
     */
    ExamInfoBean.ExamDataBean.InfoListBean selectedexam;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(ExamInfoBean.ExamDataBean.InfoListBean infoListBean) {
        selectedexam = infoListBean;
        if (infoListBean.getIsCentCourse() == 0) {//进入章节选择
            if (infoListBean.getTitle() == null) return;
            Intent intent = new Intent(mContext, SectionExamActivity.class);
            intent.putExtra("eiid", SPUtil.getUserExamID(mContext));
            // For the section path the name and ID are saved immediately, though SetExamEvent is
            // not posted until setExam runs.
            SPUtil.setUserExamName(mContext, infoListBean.getTitle());
            SPUtil.setUserExamID(mContext, infoListBean.getEiid());
            startActivity(intent);
        } else {//直接设置考试
            setExam(selectedexam);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same rules as widgetClick to the hardware back key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (selectedexam == null) {
                if (SPUtil.getUserExamID(mContext) == 0) {
                    Utils.Toastshow(mContext, "请选择考试！");
                } else {
                    finish();
                }
            } else {
                setExam(selectedexam);
            }
        }
        // False is returned for every key, including back, so the key event is reported as not
        // handled here.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSectionSelectedEvent(SectionSelectedEvent sectionSelectedEvent) {
        if (selectedexam != null) {
            setExam(selectedexam);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mContext);
    }

    @Override
    protected void onPause() {
        // Tencent stat pause and resume calls are paired across the lifecycle so session tracking
        // brackets the visible period.
        StatService.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(mContext);
        super.onResume();
    }
}
