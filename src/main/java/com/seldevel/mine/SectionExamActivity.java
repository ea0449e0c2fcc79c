/*
 * Lets the user choose which courses of an exam to keep, then stores that choice. initData reads
 * the exam ids and name from the intent, falling back to SPUtil, and requests the course list.
 * splitList sorts the response into buckets, and buildView lays them out in courseSections, which
 * the adapter shows. Tapping a row flips its checked flag. The save button runs getSelectedSum,
 * which rewrites the local Course table from the checked rows, then stores the exam name and id
 * and posts SectionSelectedEvent before closing.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.seldevel.adapter.CourseSectionAdapter;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.CourseSection;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.enumclass.CourseType;
import com.seldevel.event.ChangeCourseEvent;
import com.seldevel.event.SectionSelectedEvent;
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

public class SectionExamActivity extends BaseActivity {
    private static final String TAG = "SectionExamActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private TextView textView_right;
    private RecyclerView recyclerView_course;
    private CourseSectionAdapter courseSectionAdapter;
    /**
     * Raw course list from the last successful response. It is replaced, not merged, on each load,
     * and it may be null when the response carries no data.
     */
    private List<CourseBean.DataBean> beanList = new ArrayList<>();
    /**
     * These three buckets are filled by splitList from clPublic values 0, 1 and 2. A bean with any
     * other clPublic value lands in none of them and is never shown.
     */
    private List<CourseBean.DataBean> usualBeanList = new ArrayList<>();
    private List<CourseBean.DataBean> publicBeanList = new ArrayList<>();
    private List<CourseBean.DataBean> professionBeanList = new ArrayList<>();

    private LoadDialog loadingDialog;

    private CourseDao courseDao;

    /**
     * Rows backing the adapter: header rows plus course rows. The same list instance goes to the
     * adapter and to setNewData, so it is cleared and refilled in place.
     */
    private List<CourseSection> courseSections = new ArrayList<>();

    /**
     * 当前考试id
     */
    private int eiid;

    /**
     * 保存后用户选择考试id
     */
    private int eiidChoose = 0;

    /**
     * 保存后用户选择考试名称
     */
    private String nameChoose = "";
    /**
     * 是否第一次打开考试列表
     */
    private boolean isFirst = false;

    @Override
    public void initLayout() {
        // Registers this screen in MyApplication's activity list before the layout is set.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_section_exam);
    }

    @Override
    public void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        loadingDialog = DialogUtil.loadDialog(mContext);

        recyclerView_course = findViewById(R.id.recyclerView_course);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
        courseSectionAdapter = new CourseSectionAdapter(R.layout.section_course_item, R.layout.section_course_title, courseSections);
        // inEvent attaches its item listener to this adapter, so initView must run before inEvent.
        recyclerView_course.setAdapter(courseSectionAdapter);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);

        //考试科目列表选中事件处理
        courseSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // item.t is read only for non-header rows. Only rows whose type equals
                // CourseType.PROFESSION or USUAL can be toggled; any other row keeps the state
                // that buildView gave it.
                CourseSection item = (CourseSection) adapter.getItem(i);
                if (!item.isHeader) {
                    if ((item.t.getClPublic() == CourseType.PROFESSION.getValue()
                            || item.t.getClPublic() == CourseType.USUAL.getValue())) {
                        if (item.isChecked())
                            item.setChecked(false);
                        else
                            item.setChecked(true);
                        // Only the tapped row is rebound. The checked flag lives on the
                        // CourseSection, and getSelectedSum later reads it back from the adapter's
                        // data.
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Both ids default to the stored user exam id. eiidChoose is the id that gets saved and
        // sent as a request header. When it differs from eiid, splitList pre-checks nothing.
        eiid = intent.getIntExtra("eiid", SPUtil.getUserExamID(mContext));
        eiidChoose = intent.getIntExtra("examEiid", SPUtil.getUserExamID(mContext));
        // An absent or empty title falls back to the stored exam name.
        nameChoose = intent.getStringExtra("examTitle");
        if (nameChoose == null || nameChoose.equals(""))
            nameChoose = SPUtil.getUserExamName(mContext);
        isFirst = intent.getBooleanExtra("isFirst", false);


        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // With true, greenDAO creates the Course table only if it does not exist yet, so loadAll
        // below also works on a first run.
        CourseDao.createTable(daoSession.getDatabase(), true);

        //页头设置
        textView_title.setText(getString(R.string.member_modify_exam_section_title));

        // Logs the titles of courses saved by an earlier selection. It does not affect the list.
        List<Course> courseList = courseDao.loadAll();
        for (Course course : courseList)
            Log.i(TAG, course.getTitle());
        //加载数据
        getCouseList();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {//点击事件
            case R.id.imageView_back://顶部返回
                finish();
                break;
            case R.id.textView_right:
                // getSelectedSum is not a plain count. When any course is checked it deletes and
                // rewrites the Course table, resets the user course id to 0 and posts
                // ChangeCourseEvent, so it runs before the saves below.
                if (getSelectedSum() == 0)
                    Utils.Toastshow(mContext, "请选择科目！");
                else {
                    Intent intent = null;
                    // IndexActivity is opened after saving only for this exam id. For any other id
                    // the screen just closes.
                    if (eiid == 149)
                        intent = new Intent(mContext, IndexActivity.class);
                    // When the table is non-empty, getSelectedSum has already written these same
                    // two values, so these writes repeat them.
                    SPUtil.setUserExamName(mContext, nameChoose);
                    SPUtil.setUserExamID(mContext, eiidChoose);
                    Utils.Toastshow(mContext, "保存成功！");
                    //科目选择后通知相关界面数据变更
                    EventBus.getDefault().post(new SectionSelectedEvent());
                    if (intent != null) {
                        startActivity(intent);
                        // The new IndexActivity is started first, and then
                        // MyApplication.killActivity is asked to close NiuIndexActivity.
                        MyApplication.getInstance().killActivity(NiuIndexActivity.class);
                    }
                    finish();
                }
                break;
        }

    }

    /**
     * 获取科目列表
     */
    private void getCouseList() {
        // The dialog is shown before the request and dismissed in each of the three callbacks:
        // error, response and logout.
        loadingDialog.show();
        // The header map is built with eiidChoose, not eiid, so the request carries the chosen
        // exam id.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext, String.valueOf(eiidChoose))).url(Constant.CourseList).build().execute(new TokenCallback() {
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
                // Parses the whole body into CourseBean. Status 0 means success; any other status
                // shows the server's errMsg and leaves the list as it was.
                CourseBean bean = gson.fromJson(tokenResponse, new TypeToken<CourseBean>() {
                }.getType());
                if (bean.getStatus() == 0) {
                    beanList = bean.getData();
                    splitList();

                    buildView();
                    //数据为空时提示
                    if (!isFinishing() && (beanList == null || beanList.size() == 0)) {
                        DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        }).show();
                    }
                } else
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                // The loading dialog is dismissed first so it does not stay on screen after
                // leaving for login.
                jumpLogin();
            }
        });
    }

    private void splitList() {
        // courseSections is cleared here and not in buildView, so splitList must run before
        // buildView or rows would be appended twice.
        courseSections.clear();
        usualBeanList.clear();
        publicBeanList.clear();
        professionBeanList.clear();
        if (beanList == null)
            return;
        for (CourseBean.DataBean bean : beanList) {

            //选中科目保持不变
            List<Course> courseList = courseDao.loadAll();
            for (Course course : courseList) {
                if (course.getCourseId() == bean.getCourseId() && eiid == eiidChoose)
                    bean.setChecked(true);
            }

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
        // If any general courses exist, only they are listed, without headers. The public and
        // profession buckets are then ignored even if they are not empty.
        if (usualBeanList.size() > 0) {
            for (CourseBean.DataBean bean : usualBeanList) {
                CourseSection courseSection = new CourseSection(bean);
                courseSection.setChecked(bean.isChecked());
                courseSections.add(courseSection);
            }
        } else {
            // Otherwise two header rows split the list. Every public course starts checked
            // whatever its saved state, while profession courses keep the flag set by splitList.
            courseSections.add(new CourseSection(true, "公共科目"));
            for (CourseBean.DataBean bean : publicBeanList) {
                CourseSection courseSection = new CourseSection(bean);
                courseSection.setChecked(true);
                courseSections.add(courseSection);
            }
            courseSections.add(new CourseSection(true, "专业科目"));
            for (CourseBean.DataBean bean : professionBeanList) {
                CourseSection courseSection = new CourseSection(bean);
                courseSection.setChecked(bean.isChecked());
                courseSections.add(courseSection);
            }
        }
        // Hands over the same list the adapter already holds, which refreshes the whole view.
        courseSectionAdapter.setNewData(courseSections);
    }

    /**
     * 获取选中状态科目总数
     */
    private long getSelectedSum() {
        // Checked rows are first copied into new Course objects, so the table stays untouched when
        // nothing is checked. Rows without a bean are skipped.
        List<Course> chosen = new ArrayList<>();
        for (CourseSection section : courseSectionAdapter.getData()) {
            if (section.isChecked()) {
                CourseBean.DataBean dataBean = section.t;
                if (dataBean != null) {
                    Course course = new Course();
                    course.setCourseId(dataBean.getCourseId());
                    course.setTitle(dataBean.getTitle());
                    course.setClPublic(dataBean.getClPublic());
                    course.setOrder(dataBean.getOrder());
                    chosen.add(course);
                }
            }
        }
        // With zero checked rows it returns before deleteAll, so the previous selection stays on
        // disk.
        if (chosen.size() == 0)
            return 0;
        // The table is replaced, not merged: all old rows are deleted, then one row is saved per
        // checked course. Example: old rows {5, 7} and checked {5, 9} leave rows {5, 9}, and the
        // method returns 2.
        courseDao.deleteAll();
        for (Course course : chosen)
            courseDao.save(course);
        // Reset whenever the table is rewritten.
        SPUtil.setUserCourseID(mContext, 0);
        // The count is read after saving, so the exam is stored and ChangeCourseEvent posted only
        // when the rewrite left rows in the table.
        if (courseDao.count() > 0) {
            SPUtil.setUserExamName(mContext, nameChoose);
            SPUtil.setUserExamID(mContext, eiidChoose);
            EventBus.getDefault().post(new ChangeCourseEvent());
        }
        return courseDao.count();
    }


    @Override
    protected void onPause() {
        // Paired with the StatService.onResume call below, so the analytics service sees when this
        // screen is visible.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
