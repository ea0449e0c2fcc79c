/*
 * Shows the exams the user has opened, grouped under catalogue headers in a grid, then lets the
 * user pick one of that exam's courses and opens a follow-up screen. Loading is a chain of
 * callbacks: initData calls getExamInfo for the catalogue, which calls getUserAllList for the
 * user's opened entries, which calls getExamConfigList for their configs, which calls
 * reduceTreeList to build the sections. The three lists must be filled in that order, because
 * reduceTreeList reads all of them. A tapped item arrives through EventBus at onLevel2Event, which
 * stores it in selectedexam and starts getCouseList. The course dialog's listener then shares
 * courses and selectedexam with that request.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.seldevel.adapter.OpenExamTreeAdapter;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.ExamConfigBean;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.ExamInfoUserOpenedBean;
import com.seldevel.bean.ExamOpenedItemBean;
import com.seldevel.bean.OpenedExamSection;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.enumclass.IndexInitEnum;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.SetExamEvent;
import com.seldevel.exercise.CollectionListActivity;
import com.seldevel.exercise.ExerciseListActivity;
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
import com.seldevel.video.VideoListActivity;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.SelectOpenedCourseDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 我已开通的考试界面
 */
public class OpenedExamActivity extends BaseActivity {

    private static final String TAG = "SelectExamActivity";
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_right;
    private RecyclerView recyclerView_exam;
    private CourseDao courseDao;

    /**
     * Assigned while the object is constructed, so it is already set when the lifecycle callbacks
     * use it for dialogs, toasts and preferences.
     */
    private Context mContext = this;
    private List<ExamInfoBean.ExamDataBean> examDataBeanList = new ArrayList<>();
    /**
     * loadinDialog covers the three chained list requests and loadingDialog covers the course
     * request, so the two flows do not share one dialog.
     */
    private LoadDialog loadinDialog, loadingDialog;
    /**
     * Filled by getUserAllList and left null until then; reduceTreeList iterates it and also
     * attaches a matching config to each entry.
     */
    private List<ExamInfoUserOpenedBean.ExamUserDataBean> examUserDataList;
    private OpenExamTreeAdapter examTreeAdapter;
    /**
     * Read from the "isFirst" intent extra; when true, an index screen is opened as soon as the
     * course dialog appears.
     */
    private boolean isFirst = false;
    /**
     * Set by getExamConfigList; reduceTreeList loops over it with no null check, so it must be set
     * before the tree is built.
     */
    List<ExamConfigBean.ExamConfig> examConfigs;

    @Override
    public void initLayout() {
        // Registering here lets onLevel2Event receive item taps; onDestroy unregisters to balance
        // it.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_exam);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.INVISIBLE);
        loadinDialog = DialogUtil.loadDialog(mContext);
        recyclerView_exam = (RecyclerView) findViewById(R.id.recyclerView_exam);
        // A placeholder layout; reduceTreeList replaces it with a four-column grid once the data
        // has arrived.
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
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // The true flag means "if not exists", so opening this screen again does not fail on an
        // existing table.
        CourseDao.createTable(daoSession.getDatabase(), true);
        // Read before the request chain starts, because getCouseList reads it at the end of that
        // chain.
        isFirst = getIntent().getBooleanExtra("isFirst", false);

        getExamInfo();
    }

    @Override
    public void widgetClick(View v) {
        // Only the back arrow has a case; any other clicked view falls through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.imageView_back://返回
                finish();
                break;
        }
    }

    /**
     * 获取考试信息
     */
    private void getExamInfo() {
        // Each callback below dismisses this dialog first, so it closes on success, on error and
        // on logout alike.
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

                        ExamInfoBean infoBean = new Gson().fromJson(response, new TypeToken<ExamInfoBean>() {
                        }.getType());
                        // A status of 0 means success; the raw response is then cached in
                        // preferences before it is used.
                        if (infoBean.getStatus() == 0) {
                            SPUtil.setDetailsExamInfo(mContext, response);
                            // A null data field becomes an empty list, so the loop in
                            // reduceTreeList never meets null.
                            examDataBeanList = infoBean.getData() != null ? infoBean.getData() : new ArrayList<ExamInfoBean.ExamDataBean>();
                            // The isFinishing check keeps the dialog from being shown on a closing
                            // screen. The chain still goes on to getUserAllList with the empty
                            // list, and the dialog button closes the screen.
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
                            // A nonzero status shows the server message and ends the chain, so no
                            // later request is sent.
                            Utils.Toastshow(mContext, infoBean.getErrMsg());
                            return;
                        }
                        getUserAllList();
                    }
                });

    }

    /**
     * Expects a comma-joined id string such as "3,7" and sends it as the examidList form field. On
     * success it stores the configs and builds the tree.
     */
    private void getExamConfigList(String examIds) {
        loadinDialog.show();

        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ExamConfigList)
                .addParams("examidList", examIds)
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

                        ExamConfigBean configBean = new Gson().fromJson(response, new TypeToken<ExamConfigBean>() {
                        }.getType());
                        if (configBean.getStatus() == 0) {
                            // Must be set before reduceTreeList runs, because that method matches
                            // each user entry against these configs.
                            examConfigs = configBean.getData();
                            reduceTreeList();
                        } else {
                            Utils.Toastshow(mContext, configBean.getErrMsg());
                        }
                    }
                });
    }

    /**
     * 获取已开通的考试
     */
    private void getUserAllList() {
        // Reuses loadinDialog, which the previous callback has just dismissed; the uid from
        // preferences is turned into a string by concatenation.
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
                        ExamInfoUserOpenedBean openedBean = new Gson().fromJson(response, new TypeToken<ExamInfoUserOpenedBean>() {
                        }.getType());
                        if (openedBean.getStatus() == 0) {
                            examUserDataList = openedBean.getData();
                            // The tip dialog is shown only while the screen is alive. The return
                            // below happens in either case, so the config request is never sent
                            // for an empty list.
                            if (!isFinishing() && (examUserDataList == null || examUserDataList.size() == 0)) {
                                DialogUtil.tipDialog(mContext, "温馨提示", "您还未开通课程", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                }).show();
                            }
                            if (examUserDataList == null || examUserDataList.size() == 0) {
                                return;
                            }
                            // Builds a leading-comma string and drops the first character: ids 3
                            // and 7 give ",3,7", then "3,7". The list is known to be non-empty
                            // here, so substring(1) is always in range. Duplicate ids are kept.
                            StringBuffer examIds = new StringBuffer();
                            for (ExamInfoUserOpenedBean.ExamUserDataBean examUserDataBean : examUserDataList) {
                                examIds.append("," + examUserDataBean.getExamid());
                            }
                            getExamConfigList(examIds.substring(1));
                        } else {
                            Utils.Toastshow(mContext, openedBean.getErrMsg());
                        }

                    }
                });
    }

    /**
     * 当前选中的考试
     */
    ExamOpenedItemBean selectedexam;

    /**
     * Depends on selectedexam, which onLevel2Event sets with a non-null title; its exam id goes
     * into the request headers, so the server returns that exam's courses.
     */
    private void getCouseList() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext, selectedexam.getExamid() + ""))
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
                        CourseBean courseBean = new Gson().fromJson(response, new TypeToken<CourseBean>() {
                        }.getType());
                        if (courseBean.getStatus() == 0) {
                            // Cleared first so a second tap does not append to the previous exam's
                            // courses.
                            courses.clear();
                            // Kept parallel to courses, with one config per added course in the
                            // same order. The dialog position of a tapped course is therefore also
                            // its index here.
                            final List<ExamConfigBean.ExamConfig> courseConfigs = new ArrayList<>();
                            // The outer loop over the user's entries sets the order. Entries for
                            // courses 5 then 2, against a server list of [2, 5, 9], give courses
                            // [5, 2] and configs [entry 5's, entry 2's]. Course 9 is left out
                            // because the user has not opened it.
                            for (ExamInfoUserOpenedBean.ExamUserDataBean bean : selectedexam.getExamUserDataBeanList()) {
                                for (CourseBean.DataBean dataBean : courseBean.getData()) {
                                    if (dataBean.getCourseId() == bean.getCourseid()) {
                                        Course course = new Course();
                                        course.setCourseId(dataBean.getCourseId());
                                        course.setTitle(dataBean.getTitle());
                                        course.setClPublic(dataBean.getClPublic());
                                        course.setOrder(dataBean.getOrder());
                                        courses.add(course);
                                        courseConfigs.add(bean.getExamConfig());
                                    }
                                }
                            }

                            final SelectOpenedCourseDialog courseDialog = new SelectOpenedCourseDialog();
                            Bundle bundle = new Bundle();
                            // The dialog receives the course list as JSON in its arguments, in the
                            // same order as courses.
                            bundle.putString("courses", new Gson().toJson(courses));
                            courseDialog.setArguments(bundle);
                            courseDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // With a non-empty list, when hasKey reports false for the
                                    // first course, the stored course table is emptied and
                                    // refilled with the current list in one transaction.
                                    if (OpenedExamActivity.this.courses.size() > 0 && !courseDao.hasKey(OpenedExamActivity.this.courses.get(0))) {
                                        courseDao.deleteAll();
                                        courseDao.saveInTx(OpenedExamActivity.this.courses);
                                    }
                                    // The exam and course are saved to preferences before the two
                                    // events are posted, so handlers that read preferences on
                                    // delivery see the new choice.
                                    SPUtil.setUserExamName(mContext, selectedexam.getTitle());
                                    SPUtil.setUserExamID(mContext, selectedexam.getExamid());
                                    SPUtil.setUserCourseID(mContext, ((Course) adapter.getItem(position)).getCourseId());

                                    EventBus.getDefault().post(new ChangeCourseEvent());
                                    EventBus.getDefault().post(new SetExamEvent());
                                    courseDialog.dismiss();
                                    // The config comes from the user entry that produced the
                                    // tapped course in the dialog.
                                    ExamConfigBean.ExamConfig config = courseConfigs.get(position);
                                    // A null config means reduceTreeList found no config with this
                                    // entry's exam id and app type. The dialog is already
                                    // dismissed, so the user simply stays on this screen.
                                    if (config == null) {
                                        return;
                                    }
                                    // A show type of 1 sends the user to the exercise screens; any
                                    // other value sends them to the video screens.
                                    if (config.getShowType() == 1) {
                                        // An empty explanation leads to the general exercise
                                        // choice screen.
                                        if (TextUtils.isEmpty(config.getHandleExplain())) {
                                            startActivity(new Intent(mContext, Exercise_Choice_Activity.class));
                                        } else {
                                            String handleExplain = config.getHandleExplain();
                                            try {
                                                if (handleExplain.contains("type")) {
                                                    // Parses only the text from the first "{" to the
                                                    // first "}", so
                                                    // "<p>{"sid":12,"title":"A","type":3}</p>" yields
                                                    // sid 12, title A, type 3. A missing brace gives a
                                                    // bad index, which the catch below turns into the
                                                    // general screen.
                                                    ChapterChoice chapterChoice = new Gson().fromJson(handleExplain.substring(handleExplain.indexOf("{"), handleExplain.indexOf("}") + 1), ChapterChoice.class);
                                                    // Only types 1 to 10 open a screen; any other type,
                                                    // or text without "type", leaves the user on this
                                                    // screen.
                                                    if (chapterChoice.type > 0 && chapterChoice.type < 11) {
                                                        // Four types are matched against IndexInitEnum
                                                        // values and open dedicated lists with the title.
                                                        // Every other type in range opens the exercise list
                                                        // with both sid and title.
                                                        if (chapterChoice.getType() == IndexInitEnum.SC.getValue()) {
                                                            Intent intent = new Intent(mContext, CollectionListActivity.class);
                                                            intent.putExtra("title", chapterChoice.getTitle());
                                                            startActivity(intent);
                                                        } else if (chapterChoice.getType() == IndexInitEnum.CTLX.getValue()) {
                                                            Intent intent = new Intent(mContext, MistakeListActivity.class);
                                                            intent.putExtra("title", chapterChoice.getTitle());
                                                            startActivity(intent);
                                                        } else if (chapterChoice.getType() == IndexInitEnum.LXLS.getValue()) {
                                                            Intent intent = new Intent(mContext, HistoryListActivity.class);
                                                            intent.putExtra("title", chapterChoice.getTitle());
                                                            startActivity(intent);
                                                        } else if (chapterChoice.getType() == IndexInitEnum.KDZNLX.getValue()) {
                                                            Intent intent = new Intent(mContext, SmartExerciseActivity.class);
                                                            intent.putExtra("title", chapterChoice.getTitle());
                                                            startActivity(intent);
                                                        } else {
                                                            Intent intent = new Intent(mContext, ExerciseListActivity.class);
                                                            intent.putExtra("sid", chapterChoice.getSid());
                                                            intent.putExtra("title", chapterChoice.getTitle());
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Any parse or index failure falls back to the
                                                // general exercise choice screen, the same one used
                                                // when the explanation is empty.
                                                startActivity(new Intent(mContext, Exercise_Choice_Activity.class));
                                                e.printStackTrace();
                                            }

                                        }
                                    } else {
                                        if (TextUtils.isEmpty(config.getHandleExplain())) {
                                            startActivity(new Intent(mContext, Exercise_Video_Choice_Activity.class));
                                        } else {
                                            try {
                                                String handleExplain = config.getHandleExplain();
                                                if (handleExplain.contains("vtid")) {
                                                    // Takes the digits between "vtid=" and the first
                                                    // "</": "…vtid=42</a>" gives 42, with the +5
                                                    // skipping the five characters of "vtid=". A
                                                    // non-numeric value or a bad index throws and is
                                                    // caught below.
                                                    int vtid = Integer.parseInt(handleExplain.substring(handleExplain.indexOf("vtid=") + 5, handleExplain.indexOf("</")));

                                                    Intent intent = new Intent(mContext, VideoListActivity.class);
                                                    intent.putExtra("vtid", vtid);
                                                    // The title comes from the config's type name, not
                                                    // from the tapped course.
                                                    intent.putExtra("title", config.getTypeName());
                                                    startActivity(intent);
                                                }
                                            } catch (Exception e) {
                                                // The fallback matches the empty-explanation case,
                                                // so any badly formed video link still opens the
                                                // video choice screen.
                                                startActivity(new Intent(mContext, Exercise_Video_Choice_Activity.class));
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                            });
                            // Shown only after the listener is set, so no tap can happen before
                            // the listener exists.
                            courseDialog.show(getSupportFragmentManager(), "SelectOpenedCourseDialog");
                            // This runs right after the dialog is shown, not after a pick, so the
                            // exam id read here is the one saved before this selection. A stored
                            // id of 149 opens NiuIndexActivity; any other value opens
                            // IndexActivity.
                            if (isFirst) {
                                if (SPUtil.getUserExamID(mContext) == 149) {
                                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                                } else {
                                    startActivity(new Intent(mContext, IndexActivity.class));
                                }

                            }

                        } else {
                            // A nonzero status shows the server message in a tip dialog, and no
                            // course dialog opens.
                            DialogUtil.tipDialog(mContext, "温馨提示", courseBean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Shared between getCouseList, which refills it, and the dialog listener, which reads it when
     * the user taps.
     */
    List<Course> courses = new ArrayList<>();

    /**
     * Flattens the catalogue into sections: one header per catalogue entry, followed by one tile
     * for each distinct pair of exam id and app type the user has opened under it. Headers with no
     * matching user entry are removed. For example, entries (10, type 1, course 5), (10, type 1,
     * course 7) and (10, type 2) under catalogue id 10 give one header and two tiles, the first
     * tile holding two entries.
     */
    private void reduceTreeList() {
        List<OpenedExamSection> mData = new ArrayList<>();
        SPUtil.getUserExamID(mContext);

        List<ExamOpenedItemBean> levelOneList = new ArrayList<>();
        for (int i = 0; i < examDataBeanList.size(); i++) {
            List<ExamInfoBean.ExamDataBean.InfoListBean> infoList = examDataBeanList.get(i).getInfoList();
            for (ExamInfoBean.ExamDataBean.InfoListBean infoListBean : infoList) {
                // The header is added before its matches are known and removed at the end if none
                // is found.
                OpenedExamSection examLevelOne = new OpenedExamSection(true, infoListBean.getTitle());
                mData.add(examLevelOne);
                boolean isLevelOne = false;
                for (ExamInfoUserOpenedBean.ExamUserDataBean userDataBean : examUserDataList) {
                    // A user entry belongs under this header when its exam id equals the catalogue
                    // entry's eiid.
                    if (userDataBean.getExamid() == infoListBean.getEiid()) {
                        isLevelOne = true;
                        ExamOpenedItemBean examLevelTwo = new ExamOpenedItemBean();
                        examLevelTwo.setTitle(infoListBean.getTitle());
                        examLevelTwo.setAppType(userDataBean.getAppType());
                        examLevelTwo.setExamid(userDataBean.getExamid());
                        examLevelTwo.setTypeName(userDataBean.getTypeName());
                        // Records the index of the outer catalogue group the tile was built from.
                        examLevelTwo.setTpos(i);
                        // The user entry takes the config with the same exam id and the same app
                        // type, compared as strings. If several match, the last one wins; if none
                        // match, the entry's config is left unchanged.
                        for (ExamConfigBean.ExamConfig config : examConfigs) {
                            if (userDataBean.getExamid() == config.getExamid() && String.valueOf(userDataBean.getAppType()).equals(config.getAppType())) {
                                userDataBean.setExamConfig(config);
                            }
                        }
                        boolean isLevelTwo = false;
                        // Searches every item already in the list, not only those under the
                        // current header. An entry whose exam id and app type match an existing
                        // tile joins that tile instead of creating a new one.
                        for (int j = 0; j < mData.size(); j++) {
                            OpenedExamSection section = mData.get(j);
                            ExamOpenedItemBean item = section.t;
                            if (!section.isHeader) {
                                if (item.getExamid() == userDataBean.getExamid() && item.getAppType() == userDataBean.getAppType()) {
                                    item.getExamUserDataBeanList().add(userDataBean);
                                    isLevelTwo = true;
                                    break;
                                }
                            }
                        }
                        // No existing tile matched, so a new tile is created with this entry as
                        // its first member and appended after the current header.
                        if (!isLevelTwo) {
                            examLevelTwo.getExamUserDataBeanList().add(userDataBean);
                            mData.add(new OpenedExamSection(examLevelTwo));
                            levelOneList.add(examLevelTwo);
                        }

                    }
                }
                if (!isLevelOne) {
                    // Drops the header added above when no user entry matched it, so no empty
                    // header is shown.
                    mData.remove(examLevelOne);
                }
            }
        }


        // Four columns replace the placeholder linear layout now that the sections exist.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView_exam.setLayoutManager(gridLayoutManager);
        System.out.println("分类后数据----" + new Gson().toJson(mData));
        // The adapter is given two row layouts along with the section list, which holds both
        // headers and tiles.
        examTreeAdapter = new OpenExamTreeAdapter(R.layout.recyclerview_exam_tree2_item, R.layout.recyclerview_exam_tree1_item, mData);
        recyclerView_exam.setAdapter(examTreeAdapter);
    }

    /**
     * POSTING delivers the event on the thread that posted it. Beans that are null or have no
     * title are ignored, so getCouseList always has a usable selectedexam.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(ExamOpenedItemBean level2Entity) {
        selectedexam = level2Entity;
        if (selectedexam == null || selectedexam.getTitle() == null) {
            return;
        }
        getCouseList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initLayout so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Paired with the call in onResume, so the stat service sees each visible period of this
        // screen.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Gson target for the JSON found inside a config's handle explanation: sid and title are
     * passed to the opened screen, and type chooses which screen opens.
     */
    public class ChapterChoice {
        private int sid;
        private String title;
        private int type;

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
}
