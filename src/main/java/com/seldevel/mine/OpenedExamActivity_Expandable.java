/*
 * Shows the exams the signed-in user has opened as a two-level expandable grid and switches the
 * app to the exam and course the user taps. Startup runs a fixed chain of requests: getExamInfo
 * loads every exam, getUserAllList loads the user's opened records, getExamConfigList loads their
 * configs, and reduceTreeList joins the three into level-1 exam nodes and level-2 course cells.
 * Taps reach the activity as EventBus events. A level-1 event fetches course titles into courses
 * and coursesByExam. A level-2 event waits two seconds and then runs jumpMain, which rewrites the
 * local course table and stored selection and restarts the task on the home screen.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.OpenExamTreeAdapter_Expandable;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.ExamConfigBean;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.ExamInfoUserOpenedBean;
import com.seldevel.bean.OpenedExamExpandable1;
import com.seldevel.bean.OpenedExamExpandable2;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.SetExamEvent;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;
import com.seldevel.exercise.HistoryListActivity;
import com.seldevel.exercise.MistakeListActivity;
import com.seldevel.exercise.SmartExerciseActivity;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.SelectOpenedExamTypeDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenedExamActivity_Expandable extends BaseActivity {
    private static final String TAG = "SelectExamActivity";
    /**
     * Set at construction, so every request callback and dialog uses this activity as its context.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private RecyclerView recyclerView_exam;

    /**
     * Filled by getExamInfo and read by reduceTreeList; the index of each group in this list
     * becomes the tpos of its level-2 cells.
     */
    private List<ExamInfoBean.ExamDataBean> examDataBeanList = new ArrayList<>();
    private OpenExamTreeAdapter_Expandable examTreeAdapter;//二级列表适配器
    /**
     * Read from the launching intent in initData; when true, each successful course-list load also
     * opens the home screen on top of this one.
     */
    private boolean isFirst = false;
    /**
     * Working list rebuilt by every course-list load, so it only ever holds the courses of the
     * most recently opened level-1 node.
     */
    List<Course> courses = new ArrayList<>();
    /**
     * Keyed by the level-1 eiid as a string; jumpMain finds a level-2 cell's courses here through
     * its examid, which reduceTreeList copies from that same eiid.
     */
    private Map<String, List<Course>> coursesByExam = new HashMap<>();
    /**
     * Shown and dismissed by the three startup requests; each callback dismisses it before the
     * next request shows it again.
     */
    private LoadDialog loadinDialog;
    /**
     * Used only by getCouseList, so a course load does not share its show/dismiss cycle with the
     * startup chain.
     */
    private LoadDialog loadingDialog;
    /**
     * Set by getExamConfigList just before reduceTreeList runs, which loops over it without a null
     * check, so the tree must not be built before this arrives.
     */
    List<ExamConfigBean.ExamConfig> examConfigs;
    /**
     * Opened-exam records of the user; reduceTreeList attaches configs to these objects in place
     * and groups them under level-2 cells.
     */
    private List<ExamInfoUserOpenedBean.ExamUserDataBean> examUserDataList;

    @Override
    public void initLayout() {
        // Registration here is paired with the unregister in onDestroy; while registered, every
        // posted OpenedExamExpandable1 or OpenedExamExpandable2 reaches the subscriber methods
        // below.
        EventBus.getDefault().register(this);
        // Registered with the application so that clearActList in jumpMain can close it along with
        // the other tracked screens.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_exam);
    }


    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_right = findViewById(R.id.textView_right);
        // The right-hand title action is hidden, and widgetClick has no case for it, so taps on it
        // do nothing.
        textView_right.setVisibility(View.INVISIBLE);
        loadinDialog = DialogUtil.loadDialog(mContext);

        recyclerView_exam = findViewById(R.id.recyclerView_exam);
        // Placeholder layout; reduceTreeList later swaps in a three-column grid once the tree data
        // exists.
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
        textView_title.setText(getString(R.string.member_opened_exam_title));
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        // Starts the request chain; nothing is drawn in the list until all three startup responses
        // succeed.
        getExamInfo();
    }

    @Override
    public void widgetClick(View v) {
        // Only the back arrow is handled; every other clicked view falls through without effect.
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    /**
     * First link of the chain: fetches all exam groups, caches the raw JSON through SPUtil, and
     * then asks for the user's opened records. A failure or a non-zero status stops the chain with
     * a toast.
     */
    private void getExamInfo() {
        loadinDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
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
                        com.seldevel.bean.ExamInfoBean baseBean = new Gson().fromJson(response, new TypeToken<ExamInfoBean>() {
                        }.getType());

                        if (baseBean.getStatus() == 0) {
                            SPUtil.setDetailsExamInfo(mContext, response);

                            examDataBeanList = baseBean.getData();
                            // The isFinishing guard only protects the dialog; the next request
                            // below still runs when the list is empty, and reduceTreeList then
                            // produces an empty tree.
                            if (!isFinishing())
                                if (examDataBeanList == null || examDataBeanList.size() == 0) {
                                    DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                                }
                            // Called even when no exam data came back, so the "not opened" check
                            // in getUserAllList can still show its own dialog.
                            getUserAllList();
                        } else {
                            Utils.Toastshow(mContext, baseBean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * Third link: posts the comma-joined exam ids and, on status 0, stores the configs and builds
     * the tree; on error the list stays empty.
     */
    private void getExamConfigList(String examIdlist) {
        loadinDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ExamConfigList)
                .addParams("examidList", examIdlist)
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
                        com.seldevel.bean.ExamConfigBean baseBean = new Gson().fromJson(response, new TypeToken<ExamConfigBean>() {
                        }.getType());

                        if (baseBean.getStatus() == 0) {
                            examConfigs = baseBean.getData();
                            reduceTreeList();
                        } else {
                            Utils.Toastshow(mContext, baseBean.getErrMsg());
                        }
                    }
                });
    }


    /**
     * Second link: loads the user's opened records by uid. When there are none it shows a dialog
     * that closes the screen and stops the chain.
     */
    private void getUserAllList() {
        loadinDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserAllList)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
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
                        ExamInfoUserOpenedBean baseBean = new Gson().fromJson(response, new TypeToken<ExamInfoUserOpenedBean>() {
                        }.getType());

                        if (baseBean.getStatus() == 0) {
                            examUserDataList = baseBean.getData();
                            if (!isFinishing())
                                if (examUserDataList == null || examUserDataList.size() == 0) {
                                    DialogUtil.tipDialog(mContext, "温馨提示", "您还未开通课程", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                                }
                            // Repeated outside the isFinishing guard so the chain stops on an
                            // empty result even when no dialog was shown.
                            if (examUserDataList == null || examUserDataList.size() == 0) {
                                return;
                            }
                            // Each id is written with a leading comma and the first character is
                            // then cut; records with exam ids 5, 5 and 9 give "5,5,9", with
                            // duplicates kept.
                            StringBuffer buffer = new StringBuffer();
                            for (ExamInfoUserOpenedBean.ExamUserDataBean examUserDataBean : examUserDataList) {
                                buffer.append("," + examUserDataBean.getExamid());
                            }
                            getExamConfigList(buffer.substring(1));
                        } else {
                            Utils.Toastshow(mContext, baseBean.getErrMsg());
                        }
                    }
                });
    }


    /**
     * Loads course titles for the level-1 node in selectedexam1, whose eiid is passed through the
     * request headers; it must only run after onLevel1Event has set that field.
     */
    private void getCouseList() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext, selectedexam1.getInfoListBean().getEiid() + ""))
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
                        CourseBean baseBean = new Gson().fromJson(response, new TypeToken<CourseBean>() {
                        }.getType());

                        if (baseBean.getStatus() == 0) {
                            // courses is rebuilt for the current selection only, so the type
                            // dialog stores the courses of the last opened level-1 node; jumpMain
                            // reads the copy kept for each exam.
                            courses.clear();
                            examTreeAdapter.getData().get(examTreeAdapter.currentPos);
                            // Matches every level-2 cell against every returned course by
                            // courseId, fills in the cell's course name, and adds one Course per
                            // match; a courseId that appears twice in the response is added twice.
                            for (OpenedExamExpandable2 treeBeanData : selectedexam1.getOpenedExamExpandable2s()) {
                                for (CourseBean.DataBean data : baseBean.getData()) {
                                    if (data.getCourseId() == treeBeanData.getCourseid()) {
                                        Course course = new Course();
                                        course.setCourseId(data.getCourseId());
                                        course.setTitle(data.getTitle());
                                        course.setClPublic(data.getClPublic());
                                        course.setOrder(data.getOrder());
                                        courses.add(course);

                                        treeBeanData.setCoursename(data.getTitle());
                                    }
                                }
                            }
                            // A copy is stored because courses is cleared on the next level-1
                            // load, which would otherwise empty this entry.
                            coursesByExam.put(selectedexam1.getInfoListBean().getEiid() + "", new ArrayList<>(courses));
                            // Writes the node, now holding course names, back into the adapter at
                            // the position it recorded, then redraws and expands that node.
                            examTreeAdapter.setData(examTreeAdapter.currentPos, selectedexam1);
                            examTreeAdapter.notifyDataSetChanged();
                            examTreeAdapter.expand(examTreeAdapter.currentPos);
                            // The stored exam id checked here is the one saved by an earlier
                            // selection, not this node's, because jumpMain has not yet run.
                            if (isFirst) {
                                if (SPUtil.getUserExamID(mContext) == 149) {
                                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                                } else {
                                    startActivity(new Intent(mContext, IndexActivity.class));
                                }
                            }
                        } else {
                            // An error status leaves courses empty and coursesByExam unchanged for
                            // this exam.
                            DialogUtil.tipDialog(mContext, "温馨提示", baseBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 列表分类
     */
    private void reduceTreeList() {
        // Holds only level-1 nodes; their level-2 cells are attached through setSubItems, which
        // the adapter uses for expanding.
        List levelData = new ArrayList<>();
        OpenedExamExpandable1 levelBean;
        OpenedExamExpandable2 itemBean;
        SPUtil.getUserExamID(mContext);
        for (int i = 0; examDataBeanList != null && i < examDataBeanList.size(); i++) {
            // Each info entry of each exam group becomes a candidate level-1 node that is kept
            // only if at least one opened record matches its eiid.
            for (ExamInfoBean.ExamDataBean.InfoListBean info : examDataBeanList.get(i).getInfoList()) {
                boolean isExit = false;
                levelBean = new OpenedExamExpandable1();
                levelBean.setTitle(info.getTitle());
                levelBean.setInfoListBean(info);
                for (ExamInfoUserOpenedBean.ExamUserDataBean examUserDataBean : examUserDataList) {//开通
                    if (examUserDataBean.getExamid() == info.getEiid()) {//判断开通的考试
                        isExit = true;

                        itemBean = new OpenedExamExpandable2();
                        itemBean.setTitle(info.getTitle());
                        itemBean.setExamid(examUserDataBean.getExamid());
                        itemBean.setCourseid(examUserDataBean.getCourseid());
                        itemBean.setTpos(i);
                        // A config matches when its exam id is equal and the record's numeric
                        // appType, turned into text, equals the config's appType; appType 2
                        // matches "2". If several configs match, the last one wins.
                        for (ExamConfigBean.ExamConfig examConfig : examConfigs) {
                            if (examUserDataBean.getExamid() == examConfig.getExamid() && ((examUserDataBean.getAppType() + "").equals(examConfig.getAppType()))) {
                                examUserDataBean.setExamConfig(examConfig);
                            }
                        }
                        // Records are grouped by courseid inside one level-1 node: records (exam
                        // 5, course 10), (exam 5, course 10) and (exam 5, course 11) give two
                        // cells, with two records under course 10 and one under course 11.
                        boolean isInsideExit = false;
                        for (OpenedExamExpandable2 userDataBean : levelBean.getOpenedExamExpandable2s()) {
                            if (userDataBean.getCourseid()==examUserDataBean.getCourseid()){
                                isInsideExit=true;
                                userDataBean.getExamUserDataBeanList().add(examUserDataBean);
                                break;
                            }
                        }
                        // A new cell is added only for a courseid not seen yet in this node;
                        // otherwise the itemBean built above is dropped.
                        if (!isInsideExit) {
                            itemBean.getExamUserDataBeanList().add(examUserDataBean);
                            levelBean.getOpenedExamExpandable2s().add(itemBean);
                        }
                    }
                }
                // Nodes with no matching record are left out, so the tree lists only exams the
                // user has opened.
                if (isExit) {
                    levelBean.setSubItems(levelBean.getOpenedExamExpandable2s());
                    levelData.add(levelBean);
                }
            }
        }
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Level-2 cells, view type 2, take one of the three columns, so they lay out three
                // per row; every other type takes the whole row.
                return examTreeAdapter.getItemViewType(position) == 2 ? 1 : manager.getSpanCount();   //按条目类型设置缩放区变为1
            }
        });
        System.out.println("分类后数据" + "----" + new Gson().toJson(levelData));
        examTreeAdapter = new OpenExamTreeAdapter_Expandable(levelData);
        recyclerView_exam.setAdapter(examTreeAdapter);
        // The adapter is created before the grid is attached, because getSpanSize reads
        // examTreeAdapter as soon as layout starts.
        recyclerView_exam.setLayoutManager(manager);
    }

    /**
     * The last tapped nodes, set by the event handlers and read by getCouseList, jumpMain and
     * showTypeChoice.
     */
    OpenedExamExpandable1 selectedexam1;
    OpenedExamExpandable2 selectedexam2;

    /**
     * Runs on the posting thread. A node that is null or has no title is ignored; otherwise its
     * courses are fetched.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(OpenedExamExpandable1 event) {
        this.selectedexam1 = event;
        if (this.selectedexam1 == null || this.selectedexam1.getTitle() == null) {
            return;
        }
        getCouseList();
    }

    /**
     * Shows a waiting dialog, remembers the tapped cell, and schedules jumpMain two seconds later
     * through jumpHandlerTimer.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(OpenedExamExpandable2 event) {
        // Dialog errors are caught so a failed dialog still lets the switch go ahead.
        try {
            jumploadingDialog = DialogUtil.loadDialog(mContext);
            jumploadingDialog.setShowalert("正在切换科目\n请耐心等待");
            jumploadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.selectedexam2 = event;
        // The delayed runnable sends message 0, and handleMessage closes the dialog and calls
        // jumpMain.
        jumpHandlerTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpHandlerTimer.sendEmptyMessage(0);
            }
        }, 2000);
    }

    /**
     * Created afresh on each level-2 tap, so only the latest dialog is referenced and dismissed by
     * the handler.
     */
    private LoadDialog jumploadingDialog;

    /**
     * Applies the cell in selectedexam2: it may replace the local course table, saves name, exam
     * id and course id, closes the tracked screens, and starts the home screen chosen by the saved
     * exam id. Any exception is printed and the switch stops where it failed.
     */
    private void jumpMain() {
        if (selectedexam2 == null || selectedexam2.getTitle() == null) {
            return;
        }
        try {
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            CourseDao courseDao = daoSession.getCourseDao();
            CourseDao.createTable(daoSession.getDatabase(), true);
            // The stored course table is replaced only when courses were loaded for the selected
            // exam and hasKey is false for the first one. deleteAll runs first so the table holds
            // just this list.
            List<Course> examCourseList = coursesByExam.get(selectedexam2.getExamid() + "");
            // Courses for this exam exist only if its level-1 node was opened earlier in this
            // screen; otherwise the table is left as it was.
            if (examCourseList != null && examCourseList.size() > 0 && !courseDao.hasKey(examCourseList.get(0))) {
                courseDao.deleteAll();
                courseDao.saveInTx(examCourseList);
            }
            // The ids are saved before the exam-id check below, so that check sees the newly
            // chosen exam.
            SPUtil.setUserExamName(mContext, selectedexam2.getTitle());
            SPUtil.setUserExamID(mContext, selectedexam2.getExamid());
            SPUtil.setUserCourseID(mContext, selectedexam2.getCourseid());

            // Closes the screens registered with the application, this one included, before the
            // home screen starts.
            MyApplication.getInstance().clearActList();
            Intent intent;
            if (SPUtil.getUserExamID(mContext) == 149) {
                intent = new Intent(mContext, NiuIndexActivity.class);
            } else {
                intent = new Intent(mContext, IndexActivity.class);
            }
            // These flags start the home screen as the root of a fresh task, so back does not
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Built when the activity is created, so it is tied to the thread that created the activity;
     * it closes the switch dialog and runs jumpMain.
     */
    Handler jumpHandlerTimer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (jumploadingDialog != null) {
                    jumploadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jumpMain();
            // Returning false leaves the message unconsumed; the Handler then also calls its own
            // handleMessage, which does nothing here.
            return false;
        }
    });

    /**
     * Offers the selected cell's opened records as choices. A pick saves the selection, notifies
     * other screens, and may open an exercise screen based on that record's config.
     */
    private void showTypeChoice() {
        final SelectOpenedExamTypeDialog openedCourseDialog = new SelectOpenedExamTypeDialog();
        Bundle bundle = new Bundle();
        // The dialog receives the records of selectedexam2 as JSON under the key "courses".
        bundle.putString("courses", new Gson().toJson(selectedexam2.getExamUserDataBeanList()));
        openedCourseDialog.setArguments(bundle);
        openedCourseDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                CourseDao courseDao = daoSession.getCourseDao();
                CourseDao.createTable(daoSession.getDatabase(), true);
                // Uses courses, the list from the most recent level-1 load, not the per-exam copy
                // that jumpMain uses.
                if (courses.size() > 0 && !courseDao.hasKey(courses.get(0))) {
                    courseDao.deleteAll();
                    courseDao.saveInTx(courses);
                }
                SPUtil.setUserExamName(mContext, selectedexam2.getTitle());
                SPUtil.setUserExamID(mContext, selectedexam2.getExamid());
                SPUtil.setUserCourseID(mContext, selectedexam2.getCourseid());
                // Both events are posted after the stored ids change, so subscribers read the new
                // selection.
                EventBus.getDefault().post(new ChangeCourseEvent());
                EventBus.getDefault().post(new SetExamEvent());
                openedCourseDialog.dismiss();

                // The clicked position indexes the records of the selected cell, in the same order
                // as the list sent to the dialog.
                ExamConfigBean.ExamConfig type = selectedexam2.getExamUserDataBeanList().get(i).getExamConfig();
                // Only showType 1 opens a screen; for other values the dialog simply closes.
                if (type.getShowType() == 1) {
                    if (TextUtils.isEmpty(type.getHandleExplain())) {
                        startActivity(new Intent(mContext, Exercise_Choice_Activity.class));
                    } else {
                        String str = type.getHandleExplain();
                        try {
                            int chapterid = 0;
                            String titles = "";
                            int handleType = 0;
                            // Text starting with "{" is parsed whole as key, value and title;
                            // otherwise text that contains "type" is searched for an embedded
                            // object.
                            if (str.startsWith("{")) {
                                ChapterChoiceKey2 chapterChoice = new Gson().fromJson(str, ChapterChoiceKey2.class);
                                handleType = chapterChoice.getKey();
                                titles = chapterChoice.getTitle();
                                chapterid = chapterChoice.getValue();
                            } else if (str.contains("type")) {
                                // Takes from the first "{" to the first "}" inclusive, so "see
                                // {"type":3,"sid":7,"title":"A"} end" yields the object in braces;
                                // nested braces would cut it early.
                                String json = str.substring(str.indexOf("{"), str.indexOf("}") + 1);//获取json字符串
                                ChapterChoice chapterChoice = new Gson().fromJson(json, ChapterChoice.class);
                                handleType = chapterChoice.getType();
                                titles = chapterChoice.getTitle();
                                chapterid = chapterChoice.getSid();
                            }
                            //把试题类型传过去
                            if (handleType > 0) {
                                if (handleType == IndexInitEnum.SC.getValue()) {//收藏
                                    Intent intent = new Intent(mContext, CollectionListActivity.class);
                                    intent.putExtra("title", titles);
                                    startActivity(intent);
                                } else if (handleType == IndexInitEnum.CTLX.getValue()) {//错题
                                    Intent intent = new Intent(mContext, MistakeListActivity.class);
                                    intent.putExtra("title", titles);
                                    startActivity(intent);
                                } else if (handleType == IndexInitEnum.LXLS.getValue()) {//历史
                                    Intent intent = new Intent(mContext, HistoryListActivity.class);
                                    intent.putExtra("title", titles);
                                    startActivity(intent);
                                } else if (handleType == IndexInitEnum.KDZNLX.getValue()) {//KEY键点智能练习
                                    Intent intent = new Intent(mContext, SmartExerciseActivity.class);
                                    intent.putExtra("title", titles);
                                    startActivity(intent);
                                } else if (handleType == IndexInitEnum.GPSJ.getValue()) {//公排设计
                                    Intent intent = new Intent(mContext, ExerciseList_Xbbb_Activity.class);
                                    intent.putExtra("title", titles);
                                    intent.putExtra("currentType", "Share_Gpsj_Key");
                                    intent.putExtra("sid", chapterid);
                                    startActivity(intent);
                                } else if (handleType == IndexInitEnum.JCQHLX.getValue()) {//JCQH练习KEY
                                    Intent intent = new Intent(mContext, ExerciseList_Xbbb_Activity.class);
                                    intent.putExtra("title", titles);
                                    intent.putExtra("currentType", "Share_Qhlx_Key");
                                    intent.putExtra("sid", chapterid);
                                    startActivity(intent);
                                } else if (handleType == IndexInitEnum.CCMQ.getValue()) {
                                    Intent intent = new Intent(mContext, ExerciseList_Xbbb_Activity.class);
                                    intent.putExtra("title", titles);
                                    intent.putExtra("currentType", "Share_Jpstj_Key");
                                    intent.putExtra("sid", chapterid);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, ExerciseListActivity.class);
                                    intent.putExtra("sid", chapterid);
                                    intent.putExtra("title", titles);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            startActivity(new Intent(mContext, Exercise_Choice_Activity.class));
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        openedCourseDialog.show(getSupportFragmentManager(), "SelectOpenedExamTypeDialog");
    }

    /**
     * Gson target for the embedded object form; its fields are filled from the JSON keys type, sid
     * and title.
     */
    public class ChapterChoice {
        private int type;
        private int sid;
        private String title;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Gson target for text that starts with "{"; key is used as the handle type and value as the
     * chapter id.
     */
    public class ChapterChoiceKey2 {
        private int key;
        private int value;
        private String title;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initLayout so no events reach the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Each statistics pause and resume call is made around the matching lifecycle callback.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
