/*
 * Lets the user pick an exam from groups fetched from the server and saves that choice. initData
 * calls getExamInfo, and reduceTreeList turns the response into a two-level expandable list shown
 * in a three-column grid. A picked exam arrives as an InfoListBean posted on EventBus, as
 * ListAdapter does on a row click. onLevel2Event either opens SectionExamActivity or calls setExam
 * right away. setExam stores the exam name and ID, then either finishes (loading ads on a first
 * run) or calls getCouseList, which rebuilds the local course table and picks the next screen. The
 * shared field selectedexam decides whether leaving the screen commits a choice or only closes it.
 */
package com.seldevel.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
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
import com.seldevel.AdsActivity;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ExamTreeAdapter_Expandable_Xx;
import com.seldevel.bean.AdListBean;
import com.seldevel.bean.CourseBean;
import com.seldevel.bean.ExamExpandable1_Xx;
import com.seldevel.bean.ExamExpandable2_Xx;
import com.seldevel.bean.ExamInfoBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectExamActivity_Tab_Xx extends BaseActivity {
    /**
     * Used by getCouseList and getAdList; getExamInfo uses loadinDialog instead.
     */
    private LoadDialog loadingDialog;
    private LoadDialog loadinDialog;
    private static final String TAG = "SelectExamActivity";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private RecyclerView recyclerView_exam;
    private CourseDao courseDao;
    /**
     * Last exam delivered to onLevel2Event; it stays null until the first pick. Back, the right
     * text and the back key all commit it through setExam when it is set.
     */
    ExamInfoBean.ExamDataBean.InfoListBean selectedexam;
    /**
     * Read from the "isFirst" intent extra. When true, the back button cannot leave without an
     * exam, setExam also fetches ads, and getCouseList opens IndexActivity.
     */
    private boolean isFirst = false;
    /**
     * Replaced with the server list in getExamInfo; reduceTreeList reads it and treats null as
     * empty.
     */
    private List<ExamInfoBean.ExamDataBean> examDataBeanList = new ArrayList<>();
    private ExamTreeAdapter_Expandable_Xx examTreeAdapter;
    private List<AdListBean.DataBean> adList = new ArrayList<>();

    @Override
    public void initLayout() {
        // Registered before any view can post an item, so clicks reach onLevel2Event; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_exam_tab_xx);
    }


    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.INVISIBLE);
        loadinDialog = DialogUtil.loadDialog(mContext);
        recyclerView_exam = (RecyclerView) findViewById(R.id.recyclerView_exam);
        // Temporary; reduceTreeList swaps in a GridLayoutManager once data arrives.
        recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        // Both views take the activity as listener, and widgetClick switches on their ids.
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.member_modify_exam_title));
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // With ifNotExists set to true this only creates the course table when it is absent, so
        // the deleteAll and save calls in getCouseList have a table to work on.
        CourseDao.createTable(daoSession.getDatabase(), true);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        getExamInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                if (isFirst) {
                    if (selectedexam == null) {
                        if (SPUtil.getUserExamID(mContext) == 0) {
                            Utils.Toastshow(mContext, "请选择考试！");
                        } else {
                            finish();
                        }
                    } else {
                        setExam(selectedexam);
                    }
                } else {
                    SelectExamActivity_Tab_Xx.this.finish();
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
            default:
                break;
        }
    }

    private void getExamInfo() {
        // Shown here and dismissed in each of the three callbacks, so no path leaves it on screen.
        loadinDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.ExamInfo).build().execute(new TokenCallback(this) {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadinDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                //退出登陆
                loadinDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int i) {
                Log.i(TAG, response);
                loadinDialog.dismiss();
                Gson gson = new Gson();
                ExamInfoBean examInfoBean = gson.fromJson(response, new TypeToken<ExamInfoBean>() {
                }.getType());
                if (examInfoBean.getStatus() == 0) {
                    // The raw JSON is cached only when the status is 0, before the list is
                    // rebuilt.
                    SPUtil.setDetailsExamInfo(mContext, response);
                    examDataBeanList = examInfoBean.getData();
                    // Runs even when the data is null; the loop guard then yields an empty
                    // adapter.
                    reduceTreeList();
                    // Skips the dialog once the activity is closing, since the answer can arrive
                    // after the user left.
                    if (!isFinishing()) {
                        if (examDataBeanList == null || examDataBeanList.size() == 0) {
                            // An empty result offers nothing to pick, so confirming the tip closes
                            // the screen.
                            DialogUtil.tipDialog(mContext, "温馨提示", "暂无考试数据", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    SelectExamActivity_Tab_Xx.this.finish();
                                }
                            }).show();
                        }
                    }
                } else {
                    // A non-zero status leaves the previous list and adapter untouched.
                    Utils.Toastshow(mContext, examInfoBean.getErrMsg());
                }
            }
        });
    }

    private void reduceTreeList() {
        // Each server group becomes one header item whose children wrap its exams.
        List<ExamExpandable1_Xx> examExpandable1List = new ArrayList<>();
        SPUtil.getUserExamID(mContext);
        for (int index = 0; examDataBeanList != null && index < examDataBeanList.size(); index++) {
            ExamInfoBean.ExamDataBean examDataBean = examDataBeanList.get(index);
            ExamExpandable1_Xx expandable1 = new ExamExpandable1_Xx();
            expandable1.setTitle(examDataBean.getTitle());
            boolean needShow = false;
            for (ExamInfoBean.ExamDataBean.InfoListBean infoListBean : examDataBean.getInfoList()) {
                ExamExpandable2_Xx expandable2 = new ExamExpandable2_Xx();
                expandable2.setInfoListBean(infoListBean);
                expandable1.getOpenedExamExpandable2s().add(expandable2);
                // Set once any exam exists in the group, so a group with zero exams is dropped.
                // For groups A (2 exams) and B (0 exams), only A's header with two children is
                // added.
                needShow = true;
            }
            // only groups that contain at least one exam are shown
            if (needShow) {
                expandable1.setSubItems(expandable1.getOpenedExamExpandable2s());
                examExpandable1List.add(expandable1);
            }
        }
        // Three columns. Items whose view type is 2 take one column and all others take the full
        // row. A group of seven such items shows a header row, then rows of 3, 3 and 1.
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // examTreeAdapter is read when layout runs. It is assigned below before
                // setAdapter, so it is set by the time the lookup is called.
                int type = examTreeAdapter.getItemViewType(position);
                return type == 2 ? 1 : manager.getSpanCount();
            }
        });
        System.out.println("分类后数据----" + new Gson().toJson(examExpandable1List));
        examTreeAdapter = new ExamTreeAdapter_Expandable_Xx((List) examExpandable1List);
        recyclerView_exam.setAdapter(examTreeAdapter);
        recyclerView_exam.setLayoutManager(manager);
        // Every group opens at once, so all exams are visible without tapping the headers.
        examTreeAdapter.expandAll();
    }

    private void getCouseList() {
        // Called from setExam after the exam ID is saved. Its navigation below depends on that
        // stored ID.
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.CourseList).build().execute(new TokenCallback(this) {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadingDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                //退出登陆
                loadingDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int i) {
                Log.i(TAG, response);
                loadingDialog.dismiss();
                Gson gson = new Gson();
                CourseBean courseBean = gson.fromJson(response, new TypeToken<CourseBean>() {
                }.getType());
                if (courseBean.getStatus() == 0) {
                    // Clearing before saving makes the table match this response exactly; a course
                    // missing from it is gone afterwards.
                    courseDao.deleteAll();
                    for (CourseBean.DataBean data : courseBean.getData()) {
                        Course course = new Course();
                        course.setCourseId(data.getCourseId());
                        course.setTitle(data.getTitle());
                        course.setClPublic(data.getClPublic());
                        course.setOrder(data.getOrder());
                        courseDao.save(course);
                    }
                    // The course selection resets to 0 after the table is rebuilt, and
                    // ChangeCourseEvent then tells subscribers the courses changed.
                    SPUtil.setUserCourseID(mContext, 0);
                    EventBus.getDefault().post(new ChangeCourseEvent());
                    // Stored ID 149 leads to NiuIndexActivity unless the screen was opened with
                    // "fromNiu", in which case it only closes. Any other ID leads to
                    // IndexActivity.
                    if (SPUtil.getUserExamID(mContext) == 149) {
                        if (getIntent().getBooleanExtra("fromNiu", false)) {
                            finish();
                        } else {
                            // IndexActivity is closed first, so only NiuIndexActivity remains as
                            // the main screen; both isFirst branches start it the same way.
                            MyApplication.getInstance().killActivity(IndexActivity.class);
                            if (isFirst) {
                                startActivity(new Intent(mContext, NiuIndexActivity.class));
                            } else {
                                startActivity(new Intent(mContext, NiuIndexActivity.class));
                            }
                            finish();
                        }
                    } else {
                        if (getIntent().getBooleanExtra("fromNiu", false)) {
                            // Opened from NiuIndexActivity with another exam, so that screen is
                            // closed and IndexActivity started in its place.
                            MyApplication.getInstance().killActivity(NiuIndexActivity.class);
                            startActivity(new Intent(mContext, IndexActivity.class));
                        } else {
                            if (isFirst) {
                                startActivity(new Intent(mContext, IndexActivity.class));
                            }
                            // Only this branch posts SetExamEvent; the branches above rely on
                            // ChangeCourseEvent and the new screen.
                            EventBus.getDefault().post(new SetExamEvent());
                            finish();
                        }
                    }
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", courseBean.getErrMsg()).show();
                }
            }
        });
    }

    private void setExam(ExamInfoBean.ExamDataBean.InfoListBean examDataBean) {
        // A null exam or one with no title returns before anything is stored, so the stored exam
        // stays as it was.
        if (examDataBean == null || examDataBean.getTitle() == null) {
            return;
        }
        SPUtil.setUserExamName(mContext, examDataBean.getTitle());
        SPUtil.setUserExamID(mContext, examDataBean.getEiid());
        /**
         * 考试不使用统一课程时直接设置考试，否则先重新加载课程列表
         */
        if (examDataBean.getIsCentCourse() == 0) {
            // finish() below runs at once; the ad request answers later and then opens AdsActivity
            // or IndexActivity.
            if (isFirst) {
                getAdList();
            }
            EventBus.getDefault().post(new SetExamEvent());
            finish();
        } else {
            // Exams whose isCentCourse is non-zero reload the course list, and that callback
            // finishes the screen.
            getCouseList();
        }

    }


    /**
     * POSTING delivers on the poster's thread, which is the UI thread for a row click. Any
     * InfoListBean posted on the bus lands here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(ExamInfoBean.ExamDataBean.InfoListBean item) {
        // The pick is stored before the title check, so even a titled-less item becomes
        // selectedexam.
        selectedexam = item;
        if (selectedexam.getIsCentCourse() == 0) {
            if (item.getTitle() == null) {
                return;
            }
            Intent intent = new Intent(mContext, SectionExamActivity.class);
            // "eiid" carries the ID stored before this pick, because setExam has not run yet;
            // "examEiid" carries the new exam's ID.
            intent.putExtra("eiid", SPUtil.getUserExamID(mContext));
            intent.putExtra("examTitle", item.getTitle());
            intent.putExtra("examEiid", item.getEiid());
            intent.putExtra("isFirst", isFirst);
            startActivity(intent);
        } else {
            // These exams skip section choice and are committed at once.
            setExam(selectedexam);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the right-text rule whatever isFirst is; with a pick pending it
        // commits through setExam.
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
        // False is returned for every key, including the back key.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSectionSelectedEvent(SectionSelectedEvent event) {
        if (selectedexam != null) {
            setExam(selectedexam);
        }
    }

    /**
     * Row adapter for single exams, each with a title and an icon loaded by Glide from getEiIco.
     */
    public class ListAdapter extends BaseQuickAdapter<ExamInfoBean.ExamDataBean.InfoListBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExamInfoBean.ExamDataBean.InfoListBean item) {
            helper.setText(R.id.textView_name, item.getTitle());
            Glide.with(mContext).load(item.getEiIco()).into((ImageView) helper.getView(R.id.iv_top_icon));
            helper.itemView.setBackgroundColor(Color.WHITE);
            // A click posts the bound item itself on EventBus, so onLevel2Event receives exactly
            // this exam.
            helper.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(item);
                        }
                    });
        }

    }

    /**
     * Strip colors follow row positions.
     */
    public class TabAdapter extends BaseQuickAdapter<ExamInfoBean.ExamDataBean, BaseViewHolder> {

        /**
         * Row drawn white; every other row gets tab_exam_choice_bg. Changing it affects only rows
         * bound afterwards.
         */
        private int selectedpos = 0;

        public TabAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }


        public void setSelectedpos(int selectedpos) {
            this.selectedpos = selectedpos;
        }

        /**
         * Eight colors, cycled by row position.
         */
        public final Integer[] line_colors = new Integer[]{
                Color.rgb(0x3c, 0x91, 0xf9),
                Color.rgb(0xff, 0x66, 0x66),
                Color.rgb(0x00, 0xcc, 0x99),
                Color.rgb(0xf9, 0x94, 0x3d),
                Color.rgb(0xe0, 0x76, 0xfb),
                Color.rgb(0x3c, 0x91, 0xf9),
                Color.rgb(0x6c,0xd1,0x23),
                Color.rgb(0x6c,0xd1,0x23)
        };

        @Override
        protected void convert(BaseViewHolder helper, ExamInfoBean.ExamDataBean item) {
            helper.setText(R.id.textView_name, item.getTitle());
            // The strip color is taken from the row position, so a recycled view gets its own color.
            int colorPos = helper.getLayoutPosition();
            // The layout position can be negative for a holder not yet placed, and the guard keeps
            // that out of the array index. At position 9 the color is line_colors[9 % 8], the
            // second entry.
            if (colorPos >= 0) {
                helper.getView(R.id.view_line).setBackgroundColor(line_colors[colorPos % line_colors.length]);
            }
            if (helper.getLayoutPosition() == selectedpos) {
                helper.setBackgroundColor(R.id.lin_root, getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundColor(R.id.lin_root, getResources().getColor(R.color.tab_exam_choice_bg));
            }
        }

    }

    private void initList() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initLayout, so the bus no longer delivers events to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Reports the pause to StatService before the base class runs; onResume makes the matching
        // call.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Fetches the ads with fixed place and system parameters. The first remaining ad opens
     * AdsActivity, and an empty list, a non-zero status or an error opens IndexActivity.
     */
    public void getAdList() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AdListInfo)
                .addParams("place", "11")
                .addParams("system", "2")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                        startActivity(new Intent(mContext, IndexActivity.class));
                    }

                    @Override
                    public void logout() {
                        //退出登陆
                        loadingDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            AdListBean adListBean = gson.fromJson(response, new TypeToken<AdListBean>() {
                            }.getType());
                            if (adListBean.getStatus() == 0) {
                                adList = adListBean.getData();
                                // A null data list becomes empty, so the loop below and the size
                                // check are safe and lead to IndexActivity.
                                if (adList == null) adList = new ArrayList<>();
                                Iterator<AdListBean.DataBean> iterator = adList.iterator();
                                // An ad with id 1 is removed only while at least one other ad
                                // remains. For [1, 5], the first is dropped (size 2) and [5] is
                                // left. A lone [1] stays, since its size is 1.
                                while (iterator.hasNext()) {
                                    AdListBean.DataBean adDataBean = iterator.next();
                                    adDataBean.getCompelShow();
                                    if (adList.size() > 1) {
                                        if (adDataBean.getId() == 1) {
                                            iterator.remove();
                                        }
                                    }

                                }
                                try {
                                    // Only the first remaining ad is passed on, serialized as an
                                    // intent extra, to AdsActivity.
                                    if (adList != null && adList.size() > 0) {
                                        Intent intent = new Intent(mContext, AdsActivity.class);
                                        intent.putExtra("AdListBean", (Serializable) adList.get(0));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        startActivity(new Intent(mContext, IndexActivity.class));
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                startActivity(new Intent(mContext, IndexActivity.class));
                            }
                        } catch (Exception e) {
                            // A parse failure or any other throw in the answer still leads to
                            // IndexActivity, so a first run never stays on this screen.
                            startActivity(new Intent(mContext, IndexActivity.class));
                            finish();
                            e.printStackTrace();
                        }


                    }

                });
    }

}
