/*
 * Lets the user pick an exam: initData fetches the exam catalogue over HTTP, and initTabData shows
 * its groups in the left RecyclerView and the selected group's exams in the right one. Tapping an
 * exam row posts that exam on EventBus, and onLevel2Event on this same activity stores it in
 * selectedexam and then either opens SectionExamActivity or calls setExam. setExam saves the exam
 * name and id through SPUtil. For an exam that has courses, it first reloads the local course
 * table through getCouseList and only then finishes. The back key and both title-bar buttons go
 * through selectedexam, and without a choice they close the screen only when a stored exam id
 * other than 0 already exists.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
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

/*
考试选择界面
 */
public class SelectExamActivity_Tab extends BaseActivity {
    private static final String TAG = "SelectExamActivity";
    /**
     * Captured at construction and used as the Context for dialogs, toasts, Glide and intents in
     * the anonymous callbacks below.
     */
    private Context mContext = this;

    private ImageView imageView_back;
    private RecyclerView recyclerView_exam_tab;
    private RecyclerView recyclerView_exam_list;

    private TextView textView_title;
    private TextView textView_right;

    private CourseDao courseDao;
    /**
     * Shown only while the exam catalogue request runs; the course list request uses loadingDialog
     * instead.
     */
    private LoadDialog loadinDialog;
    private LoadDialog loadingDialog;
    private List<ExamInfoBean.ExamDataBean> examDataBeanList = new ArrayList<>();
    /**
     * Stays null until a row in the exam list is tapped. From then on, every exit path calls
     * setExam with it instead of just finishing.
     */
    ExamInfoBean.ExamDataBean.InfoListBean selectedexam;
    ListAdapter listAdapter;

    /**
     * Read from the launching intent in initData. When true, a successful selection also starts
     * the app's index screen, because nothing is assumed to be behind this activity.
     */
    private boolean isFirst = false;

    @Override
    public void initLayout() {
        // Pairs with the unregister in onDestroy. Without it, neither the exam posted by a list
        // row nor SectionSelectedEvent would reach this activity.
        EventBus.getDefault().register(this);//注册事件监听
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_exam_tab);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.INVISIBLE);//用不到隐藏
        loadinDialog = DialogUtil.loadDialog(mContext);

        recyclerView_exam_tab = (RecyclerView) findViewById(R.id.recyclerView_exam_tab);
        recyclerView_exam_list = (RecyclerView) findViewById(R.id.recyclerView_exam_list);
        recyclerView_exam_tab.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_exam_list.setLayoutManager(new LinearLayoutManager(mContext));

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

//取课程数据
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // The true flag creates the table only if it is missing, so getCouseList's deleteAll and
        // save always have a table to work on.
        CourseDao.createTable(daoSession.getDatabase(), true);

//如果为第一次登录
        isFirst = getIntent().getBooleanExtra("isFirst", false);

        getExamInfo();//获取考试信息
    }

    @Override
    public void widgetClick(View v) {
        // Both buttons share the same rule. With no pick and a stored exam id of 0, the user is
        // kept here with a toast. With no pick but an earlier exam stored, the screen just closes.
        // With a pick, setExam stores it and decides how to leave.
        switch (v.getId()) {
            case R.id.imageView_back:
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
            case R.id.textView_right:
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
        // Each of the three callbacks dismisses the dialog itself, since none of them runs code
        // common to all outcomes.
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
                        ExamInfoBean examinfobean = gson.fromJson(response, new TypeToken<ExamInfoBean>() {
                        }.getType());
                        // Status 0 is taken as success. Any other status only shows the server's
                        // error message, leaves the lists empty and keeps the screen open.
                        if (examinfobean.getStatus() == 0) {
                            // The raw JSON is kept through SPUtil before the exam list field is
                            // replaced and the adapters are built.
                            SPUtil.setDetailsExamInfo(mContext, response);
                            examDataBeanList = examinfobean.getData();
                            //创建考试列表
                            initTabData();
                            // The empty-data dialog is skipped once the activity is finishing,
                            // because a dialog cannot be shown on a closing window. Its button
                            // finishes the activity, so an empty catalogue always leads out of
                            // this screen.
                            if (!isFinishing()) {
                                if (examDataBeanList == null || examDataBeanList.size() == 0) {
                                    DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                                }
                            }
                        } else {
                            Utils.Toastshow(mContext, examinfobean.getErrMsg());
                        }
                    }

                });
    }

    /**
     * Returns with no adapters for a null or empty catalogue, so both RecyclerViews stay blank and
     * the caller shows its "no data" dialog.
     */
    private void initTabData() {
        if (examDataBeanList == null || examDataBeanList.isEmpty()) {
            return;
        }

        tabAdapter = new TabAdapter(R.layout.recyclerview_exam_tree1_item_tab, examDataBeanList);
        // The right-hand list starts with the first group's exams, which matches
        // TabAdapter.selectedpos starting at 0 so that the first tab is highlighted.
        listAdapter = new ListAdapter(R.layout.recyclerview_exam_tree2_item_tab, examDataBeanList.get(0).getInfoList());
        recyclerView_exam_tab.setAdapter(tabAdapter);
        recyclerView_exam_list.setAdapter(listAdapter);
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped position and redraws every tab, so the old highlight turns
                // grey and the new one turns white. setNewData then swaps the right-hand list to
                // that group's exams.
                tabAdapter.setSelectedpos(position);
                tabAdapter.notifyDataSetChanged();
                listAdapter.setNewData(tabAdapter.getItem(position).getInfoList());
            }
        });
    }

    TabAdapter tabAdapter;

    public class TabAdapter extends BaseQuickAdapter<ExamInfoBean.ExamDataBean, BaseViewHolder> {

        /**
         * Index of the highlighted group. It is compared with each row's layout position in
         * convert and is changed only by the tab click listener.
         */
        private int selectedpos = 0;
        /**
         * Eight colours picked by row position modulo 8. For example, row 9 gives 9 % 8 = 1 and
         * takes the second colour, so the colours repeat after eight groups.
         */
        public final Integer[] line_colors = new Integer[]{
                Color.rgb(0x3c, 0x91, 0xf9), Color.rgb(0xff, 0x66, 0x66),
                Color.rgb(0x00, 0xcc, 0x99), Color.rgb(0xf9, 0x94, 0x3d),
                Color.rgb(0xe0, 0x76, 0xfb), Color.rgb(0x3c, 0x91, 0xf9),
                Color.rgb(0x6c, 0xd1, 0x23), Color.rgb(0x6c, 0xd1, 0x23),};

        public void setSelectedpos(int selectedpos) {
            this.selectedpos = selectedpos;
        }

        public TabAdapter(int layoutResId, List<ExamInfoBean.ExamDataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExamInfoBean.ExamDataBean item) {
            helper.setText(R.id.textView_name, item.getTitle());

            // The strip color is taken from the row position, so a recycled row gets its own
            // color.
            int colorPos = helper.getLayoutPosition();
            // getLayoutPosition can return a negative value when the holder is not attached to a
            // position. The guard keeps the modulo from producing a negative array index.
            if (colorPos >= 0) {
                helper.getView(R.id.view_line).setBackgroundColor(line_colors[colorPos % line_colors.length]);
            }

            // Each bind sets both branches explicitly, so a recycled row that was once selected is
            // repainted with the unselected colour.
            if (helper.getLayoutPosition() == selectedpos) {
                helper.setBackgroundColor(R.id.lin_root, getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundColor(R.id.lin_root, getResources().getColor(R.color.tab_exam_choice_bg));
            }
        }
    }

    public class ListAdapter extends BaseQuickAdapter<ExamInfoBean.ExamDataBean.InfoListBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, List<ExamInfoBean.ExamDataBean.InfoListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ExamInfoBean.ExamDataBean.InfoListBean item) {

            helper.setText(R.id.textView_name, item.getTitle());
            // The icon is loaded by URL from the exam's EiIco value into the row's top image.
            Glide.with(mContext).load(item.getEiIco()).into((ImageView) helper.getView(R.id.iv_top_icon));

            helper.itemView.setBackgroundColor(Color.WHITE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the exam bean itself as the event. With POSTING mode, onLevel2Event
                    // runs right away on the click thread before this call returns.
                    EventBus.getDefault().post(item);
                }
            });

        }
    }


    /**
     * 获取课程列表
     */
    private void getCouseList() {
        // Reached only from setExam for an exam whose isCentCourse is not 0. The exam id and name
        // are already stored before this request starts.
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
                        jumpLogin();//退出登录
                    }


                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        CourseBean courseBean = gson.fromJson(response, new TypeToken<CourseBean>() {
                        }.getType());
                        if (courseBean.getStatus() == 0) {
                            // The old course rows are cleared before the new list is written, so
                            // the table holds only the courses returned for the newly chosen exam.
                            courseDao.deleteAll();
                            //存入信息
                            for (CourseBean.DataBean courseinfo : courseBean.getData()) {
                                Course mycourse = new Course();
                                mycourse.setCourseId(courseinfo.getCourseId());
                                mycourse.setTitle(courseinfo.getTitle());
                                mycourse.setClPublic(courseinfo.getClPublic());
                                mycourse.setOrder(courseinfo.getOrder());//排序
                                courseDao.save(mycourse);
                            }

                            // Resets the stored course selection to 0 so that listeners of
                            // ChangeCourseEvent do not keep a course from the previous exam.
                            SPUtil.setUserCourseID(mContext, 0);
                            //通知活动切换课程
                            EventBus.getDefault().post(new ChangeCourseEvent());
                            // Mirrors setExam: on a first run, a stored exam id of 149 opens
                            // NiuIndexActivity and any other id opens IndexActivity.
                            if (isFirst) {
                                if (SPUtil.getUserExamID(mContext) == 149) {
                                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                                } else {
                                    startActivity(new Intent(mContext, IndexActivity.class));
                                }
                            }
                            // SetExamEvent is posted and the activity finishes only after a
                            // successful course load. On a non-zero status a tip dialog is shown
                            // and the user stays here.
                            EventBus.getDefault().post(new SetExamEvent());
                            finish();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", courseBean.getErrMsg()).show();
                        }
                    }

                });
    }


    /**
     * 树列表整理
     */
    private void reduceTreeList() {
        // Flattens the catalogue into a single list: one header section holding each group's
        // title, followed by one section for each exam in that group, in catalogue order.
        ArrayList<ExamSection> levelItems = new ArrayList<>();

        SPUtil.getUserExamID(mContext);

        for (ExamInfoBean.ExamDataBean course : examDataBeanList) {
            //创建一级数据。
            levelItems.add(new ExamSection(true, course.getTitle()));
            for (ExamInfoBean.ExamDataBean.InfoListBean cpt : course.getInfoList()) {
                ExamSection level1 = new ExamSection(cpt);
                levelItems.add(level1);
            }

        }
    }

    private void initList() {

    }

    private void setExam(ExamInfoBean.ExamDataBean.InfoListBean clickItem) {
        // A null exam or one with no title stores nothing, and this screen stays open.
        if (clickItem == null || clickItem.getTitle() == null) {
            return;
        }
        SPUtil.setUserExamName(mContext, clickItem.getTitle());

        SPUtil.setUserExamID(mContext, clickItem.getEiid());

        // An exam whose isCentCourse is 0 has no courses, so it can finish at once. Any other
        // value waits for getCouseList, which finishes in its success callback.
        if (clickItem.getIsCentCourse() == 0) {//当前考试没有课程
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
     * 选择考试第二级，点击 后的响应
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(ExamInfoBean.ExamDataBean.InfoListBean clickItem) {

        // Recorded before any branch, so even when only SectionExamActivity opens, later back
        // presses or SectionSelectedEvent will apply this exam through setExam.
        this.selectedexam = clickItem;

        // Exams without courses are not applied here. The stored name and id are updated and
        // SectionExamActivity is opened, and this activity stays underneath it.
        if (clickItem.getIsCentCourse() == 0) {//当前考试没有课程，则跳转进模考估分
            if (clickItem.getTitle() == null) {
                return;
            }
            // The "eiid" extra is read from SPUtil before setUserExamID runs on the next lines.
            Intent intent = new Intent(mContext, SectionExamActivity.class);
            intent.putExtra("eiid", SPUtil.getUserExamID(mContext));
            SPUtil.setUserExamName(mContext, clickItem.getTitle());
            SPUtil.setUserExamID(mContext, clickItem.getEiid());

            startActivity(intent);
        } else {
            // Exams with courses are applied straight away through setExam, which also loads their
            // course list.
            setExam(selectedexam);
        }
    }

    /**
     * Back follows the same three-way rule as the title-bar buttons in widgetClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        return false;
    }

    /**
     * 选中节监听
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSectionSelectedEvent(SectionSelectedEvent event) {
        // Ignored until an exam has been tapped. After that, the event applies the remembered exam
        // exactly as a back press would.
        if (selectedexam != null) {
            setExam(selectedexam);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes both subscriber methods, so events posted later
        // do not reach a destroyed activity.
        EventBus.getDefault().unregister(this);//解除注册
    }

    @Override
    protected void onPause() {
        // The page statistics hooks are called before the superclass lifecycle methods, both here
        // and in onResume.
        StatService.onPause(this); // 监控页面退出
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this); // 监控页面进入
        super.onResume();
    }

}
