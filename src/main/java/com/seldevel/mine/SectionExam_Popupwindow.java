/*
 * Shows a full-screen popup over Zlxz_Activity that lists the exam's courses as filters. The
 * constructor inflates the layout, then runs initView, inEvent and initData in that order, because
 * the click handler needs the adapter and initData starts the request that fills it. The response
 * is split into buckets by splitList. buildView then lays it out, placing a "全部" entry and a
 * "通用资料" entry on top and checking any row that matches currentCourseid. Tapping a course row
 * passes its id and title back through refreshSx and closes the popup.
 */
package com.seldevel.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CourseSectionAdapter;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.CourseSection;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.login.LoginActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SectionExam_Popupwindow extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = "SectionExamActivity";
    /**
     * Typed as Zlxz_Activity rather than a plain Context, because item taps call its refreshSx
     * method.
     */
    private Zlxz_Activity mContext;
    private RecyclerView recyclerView_course;
    private CourseSectionAdapter courseSectionAdapter;
    private List<CourseBean.DataBean> beanList = new ArrayList<>();
    private List<CourseBean.DataBean> usualBeanList = new ArrayList<>();
    private List<CourseBean.DataBean> publicBeanList = new ArrayList<>();
    private List<CourseBean.DataBean> professionBeanList = new ArrayList<>();

    private LoadDialog loadingDialog;

    private CourseDao courseDao;

    private List<CourseSection> courseSections = new ArrayList<>();


    private int currentCourseid;//当前选中科目id

    public void jumpLogin() {
        // Clears the application's activity list and the login flag. It then starts LoginActivity
        // with NEW_TASK and CLEAR_TASK, which wipes the back stack so Back does not return here.
        MyApplication.getInstance().clearActList();
        SPUtil.setIsLogin(mContext.getApplicationContext(), false);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    public SectionExam_Popupwindow(final Zlxz_Activity mContext, int currentCourseid) {
        super(mContext);
        this.mContext = mContext;
        this.currentCourseid = currentCourseid;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.popupwindow_section_exam, null);
        setContentView(view);
        // 设置弹出窗体宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is full screen, so the tinted background covers the host and taps below the
        // list reach the touch listener.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x88000000));

        // 点击列表下方区域时关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list's bottom edge is read at touch time, so it reflects the list as
                // currently laid out. An ACTION_UP below that edge dismisses the popup.
                int height = view.findViewById(R.id.recyclerView_course).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        initView(view);
        inEvent();
        initData();

    }


    public void initView(View view) {
        loadingDialog = DialogUtil.loadDialog(mContext);

        recyclerView_course = view.findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
        // The same courseSections instance backs the adapter, and splitList and buildView refill
        // it in place.
        courseSectionAdapter = new CourseSectionAdapter(R.layout.section_course_item_pop, R.layout.section_course_title, courseSections);
        recyclerView_course.setAdapter(courseSectionAdapter);
    }

    public void inEvent() {
        //考试科目列表选中事件处理
        courseSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                CourseSection item = (CourseSection) adapter.getItem(i);
                if (!item.isHeader) {
                    // The two extra rows are recognised by title: "全部" maps to -1 and "通用资料" maps
                    // to 0, the same ids buildView gave them. Any other row passes its own course
                    // id.
                    int courseId = item.t.getTitle().equals("全部") ? -1: item.t.getTitle().equals("通用资料") ? 0 : item.t.getCourseId();
                    mContext.refreshSx(courseId,item.t.getTitle());
                    dismiss();
                }
            }
        });
    }

    public void initData() {


        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // With true, greenDAO creates the Course table only if it is absent, so loadAll below
        // works on a first run.
        CourseDao.createTable(daoSession.getDatabase(), true);

        // Logs the saved course titles. It does not affect the list.
        List<Course> courseList = courseDao.loadAll();
        for (Course course : courseList)
            Log.i(TAG, course.getTitle());
        //加载数据
        getCouseList();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 获取科目列表
     */
    private void getCouseList() {
        loadingDialog.show();
        // Unlike SectionExamActivity, this builds the header map without an exam id argument.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.CourseList).build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void onTokenResponse(String tokenResponse, int id) {
                Log.i(TAG, tokenResponse);
                loadingDialog.dismiss();
                Gson gson = new Gson();
                CourseBean bean = gson.fromJson(tokenResponse, new TypeToken<CourseBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    beanList = bean.getData();
                    splitList();

                    buildView();
                    //数据为空时提示
                    if (beanList == null || beanList.size() == 0) {
                        DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                } else
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                // The loading dialog is dismissed before this popup's own jumpLogin sends the user
                // to LoginActivity.
                jumpLogin();
            }
        });
    }

    private void splitList() {
        // Must run before buildView, because it empties courseSections and buildView only appends
        // to it.
        courseSections.clear();
        usualBeanList.clear();
        publicBeanList.clear();
        professionBeanList.clear();
        if (beanList == null)
            return;
        int eiidChoose = SPUtil.getUserExamID(mContext);
        for (CourseBean.DataBean bean : beanList) {

            //选中科目保持不变
            List<Course> courseList = courseDao.loadAll();
            for (Course course : courseList) {
                if (course.getCourseId() == bean.getCourseId() && currentCourseid == eiidChoose)
                    bean.setChecked(true);
            }

            // A bean whose clPublic is not 0, 1 or 2 falls into no bucket and is not listed.
            switch (bean.getClPublic()) {
                //通用
                case 0:
                    usualBeanList.add(bean);
                    break;
                //公共
                case 1:
                    publicBeanList.add(bean);
                    break;
                //专业
                case 2:
                    professionBeanList.add(bean);
                    break;
            }

        }
    }

    private void buildView() {
        //添加 ‘全部’ 和 ‘通用资料’ 标签
        CourseBean.DataBean bQb = new CourseBean.DataBean();
        bQb.setTitle("全部");
        bQb.setCourseId(-1);
        CourseBean.DataBean bYy = new CourseBean.DataBean();
        bYy.setTitle("通用资料");
        bYy.setCourseId(0);
        CourseSection cQb = new CourseSection(bQb);
        if (currentCourseid == -1) {
            cQb.setChecked(true);
        }

        CourseSection cYy = new CourseSection(bYy);
        if (currentCourseid == -1) {
            cQb.setChecked(true);
        }
        if (currentCourseid == 0) {
            cYy.setChecked(true);
        }
        courseSections.add(cQb);
        courseSections.add(cYy);


        // If general courses exist, they follow the two extra rows without headers; otherwise
        // public and profession courses are listed under headers. In every branch a row is checked
        // only when its course id equals currentCourseid. Example: with currentCourseid 7, only
        // rows with id 7 are checked; with -1, only "全部" is.
        if (usualBeanList.size() > 0) {
            for (CourseBean.DataBean bean : usualBeanList) {
                CourseSection courseSection = new CourseSection(bean);
                if (bean.getCourseId() == currentCourseid)
                    courseSection.setChecked(true);

                courseSections.add(courseSection);
            }
        } else {
            courseSections.add(new CourseSection(true, "公共科目"));
            for (CourseBean.DataBean bean : publicBeanList) {
                CourseSection courseSection = new CourseSection(bean);
                if (bean.getCourseId() == currentCourseid)
                    courseSection.setChecked(true);
                courseSections.add(courseSection);
            }
            courseSections.add(new CourseSection(true, "专业科目"));
            for (CourseBean.DataBean bean : professionBeanList) {
                CourseSection courseSection = new CourseSection(bean);
                if (bean.getCourseId() == currentCourseid)
                    courseSection.setChecked(true);

                courseSections.add(courseSection);
            }
        }
        courseSectionAdapter.setNewData(courseSections);
    }

    /**
     * 获取选中状态科目总数
     */
    private long getSelectedSum() {
        // The table is cleared first, so if nothing is checked it ends empty and the method
        // returns 0. Otherwise it holds one row per checked course that has a bean, and the stored
        // course id is reset to 0.
        courseDao.deleteAll();
        for (CourseSection section : courseSectionAdapter.getData()) {
            if (section.isChecked()) {
                CourseBean.DataBean dataBean = section.t;
                if (dataBean != null) {
                    Course course = new Course();
                    course.setCourseId(dataBean.getCourseId());
                    course.setTitle(dataBean.getTitle());
                    course.setClPublic(dataBean.getClPublic());
                    course.setOrder(dataBean.getOrder());
                    courseDao.save(course);
                }
            }
        }
        SPUtil.setUserCourseID(mContext, 0);
        if (courseDao.count() > 0) {
            EventBus.getDefault().post(new ChangeCourseEvent());
        }
        return courseDao.count();
    }

}
