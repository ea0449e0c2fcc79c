/*
 * Shows the current course's chapter tree, four levels deep, and opens ExerciseActivity for the
 * chosen chapter in one of three modes picked with the top tabs. Loading is a chain:
 * getQuestionType replaces the stored question types and then calls getList, which fetches the
 * tree. When the user is logged in, getSectionCount then fetches practice progress through
 * MyTokenCallback. MyRunnable then clears the purchase flag on nodes covered by stored
 * permissions, on a worker thread, and MyHandler brings the result back to the main thread to
 * rebuild or redraw the list. beanList, sidJson, pid, mode and isShow are shared fields that these
 * steps read and overwrite in turn.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.SectionAdapter;
import com.seldevel.bean.CourseCountBean;
import com.seldevel.bean.QuestionTypeBean;
import com.seldevel.bean.Section1Bean;
import com.seldevel.bean.Section2Bean;
import com.seldevel.bean.Section3Bean;
import com.seldevel.bean.Section4Bean;
import com.seldevel.bean.SectionBean;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.enumclass.ExamModeEnum;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PermissionEvent;
import com.seldevel.event.SectionClickEvent;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.ExamModePopupWindow;
import com.seldevel.view.LoadDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择章节界面
 */
public class ExerciseListActivity extends BaseActivity implements OnTabSelectListener {
    private static final String TAG = "ExerciseListActivity";
    private Context mContext = this;
    private QuestionTypeDao dao;
    private ImageView imageView_back;
    private TextView textView_title;
    private PullToRefreshView pull_to_refresh;
    private RecyclerView recyclerView_section;
    private SectionAdapter sectionAdapter;
    /**
     * Root of the chapter tree from the last successful getList; replaced whole on each load, and
     * changed in place by the progress callback and by the permission pass on a worker thread.
     */
    private List<Section1Bean> beanList = new ArrayList<>();
    /**
     * Product id sent to the order screen; buildList sets it to the pid of the last node flagged
     * isBuy == 1 in traversal order, so it stays 0 until such a node is seen.
     */
    private int pid;
    /**
     * Parent id from the launching intent, sent as "sfid" when fetching the tree; 0 when the extra
     * is missing.
     */
    private int sid;
    /**
     * One list object reused for the adapter: buildList clears and refills it with level-one beans
     * only, and deeper levels hang off them through setSubItems.
     */
    private List<MultiItemEntity> itemBeans = new ArrayList<>();
    private LinearLayout lin_bottom;
    private Button btn_buy;
    private Button btn_contact;
    private PermissionDao permissionDao;
    /**
     * Comma-joined sids of every node in the tree, parents before children, each followed by a
     * comma, e.g. "1,2,3,"; empty until getList succeeds, which makes getSectionCount skip its
     * request.
     */
    private StringBuilder sidJson = new StringBuilder();
    private LoadDialog loadingDialog;
    private ExamModePopupWindow examModePopupWindow;
    private View noData;
    private int mode = 0;// 0为练习模式，1为模考模式，2为浏览模式
    /**
     * Sent to ExerciseActivity as "isShow"; true only in browse mode (tab 2), and forced false
     * when the launch type is 7.
     */
    private boolean isShow;
    /**
     * Holds the activity weakly so the worker-thread messages below never keep a destroyed
     * activity alive.
     */
    private MyHandler mHandler = new MyHandler(this);
    private ImageView imageView_right;
    /**
     * REFRESH_ADAPTER rebuilds the whole list from beanList; REFRESH_ITEM only redraws the current
     * rows.
     */
    private static final int REFRESH_ADAPTER = 0;
    private static final int REFRESH_ITEM = 1;
    private CommonTabLayout tab_exercise;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Set during buildList when any node at any level still has isBuy == 1, and reset to false at
     * the start of every build.
     */
    private boolean hasNoBuy = false;
    /**
     * Same permission pass as MyRunnable, but with no exception guard, and it always asks for a
     * full rebuild.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "权限验证练习");
            for (Permission permission : permissionDao.loadAll()) {
                // Permissions for other courses are skipped, so only rows stored for the course
                // saved in SPUtil can unlock nodes.
                if (permission.getCourseid() != SPUtil.getUserCourseID(mContext)) {
                    continue;
                }
                for (Section1Bean section1Bean : beanList) {
                    if (permission.getAppType() == section1Bean.getAppType()) {
                        section1Bean.setIsBuy(0);
                    }
                    for (Section2Bean section2Bean : section1Bean.getBasicList()) {
                        if (permission.getAppType() == section2Bean.getAppType()) {
                            section2Bean.setIsBuy(0);
                        }
                        for (Section3Bean section3Bean : section2Bean.getBasicList()) {
                            if (permission.getAppType() == section3Bean.getAppType()) {
                                section3Bean.setIsBuy(0);
                            }
                            for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                if (permission.getAppType() == section4Bean.getAppType()) {
                                    section4Bean.setIsBuy(0);
                                }
                            }
                        }
                    }
                }
            }
            // The tree is changed on this worker thread; the list itself is rebuilt only once the
            // handler runs on the main thread.
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
        }
    };

    @Override
    public void initLayout() {
        // Registers with the application's activity list; EventBus registration pairs with the
        // unregister in onDestroy, so events only arrive while the activity lives.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_exercise_list);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        tab_exercise=(CommonTabLayout) findViewById(R.id.tab_exercise);
        // Tab positions 0, 1 and 2 must match the mode values stored by onTabSelect, because
        // initData restores the tab with setCurrentTab(mode).
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("练习模式", 0, 0));
        mTabEntities.add(new TabEntity("模考模式", 0, 0));
        mTabEntities.add(new TabEntity("浏览模式", 0, 0));
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);

        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_contact = (Button) findViewById(R.id.btn_contact);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_right = (ImageView) findViewById(R.id.imageView_right);
        imageView_right.setVisibility(View.INVISIBLE);
        textView_title = (TextView) findViewById(R.id.textView_title);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        recyclerView_section = (RecyclerView) findViewById(R.id.recyclerView_section);
        recyclerView_section.setLayoutManager(new LinearLayoutManager(mContext));
        sectionAdapter=new SectionAdapter(itemBeans,this);
        recyclerView_section.setAdapter(sectionAdapter);
        // The empty view is inflated against the RecyclerView's parent but not attached, so the
        // adapter can show it whenever the tree is empty.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view,
                (ViewGroup) recyclerView_section.getParent(), false);
        ((TextView) noData.findViewById(R.id.textView_content)).setText("题库正在整理中~~");
        sectionAdapter.setEmptyView(noData);

        // A single dialog is shared by all three requests, so each response hides it whether or
        // not another request in the chain is still running.
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void onTabSelect(int position) {
        // Stores the mode in SPUtil so later launches open on the same tab; only browse mode sets
        // isShow, and nothing is reloaded, because the mode only affects the next intent.
        if (position == 0) {
            mode = 0;
            SPUtil.setExamMode(mContext, mode);
            isShow = false;
        } else if (position == 1) {
            mode = 1;
            SPUtil.setExamMode(mContext, mode);
            isShow = false;
        } else if (position == 2) {
            mode = 2;
            SPUtil.setExamMode(mContext, mode);
            isShow = true;
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        btn_contact.setOnClickListener(this);

        // Pull-to-refresh restarts the whole chain from question types, not just the tree.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getQuestionType();
            }
        });

        sectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's view type gives its depth, 0 for level one through 3 for level four,
                // and decides both the cast and which descendants go into sidList.
                MultiItemEntity bean = (MultiItemEntity) adapter.getItem(position);
                StringBuilder sid = new StringBuilder();
                Intent intent = new Intent(mContext, ExerciseActivity.class);
                try {
                    // Launch type 7 adds the exam flag on top of the "mode" extra; it is read the
                    // same way in initData and onSectionClickEvent.
                    int type = getIntent().getIntExtra("type", 0);
                    if (type == 7) {
                        intent.putExtra("examMode", ExerciseActivity.Mode_Exam);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("isShow", isShow);
                intent.putExtra("mode", ExamModeEnum.EXAM);
                // sidList holds the clicked node's descendants only, since its own id goes in
                // "sid". Example: level-one sid 1 with child 2, whose child is 3: sid = 1, sidList
                // = "2,3,".
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        Section1Bean section1 = (Section1Bean) bean;
                        for (Section2Bean section2Bean : section1.getBasicList()) {
                            sid.append(section2Bean.getSid() + ",");
                            for (Section3Bean section3Bean : section2Bean.getBasicList()) {
                                sid.append(section3Bean.getSid() + ",");
                                for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                    sid.append(section4Bean.getSid() + ",");
                                }
                            }
                        }
                        intent.putExtra("sid", section1.getSid());
                        intent.putExtra("sidList", sid.toString());
                        intent.putExtra("title", section1.getTitle());
                        startActivity(intent);
                        break;
                    // A level-two node sends its level-three and level-four descendants.
                    case 1:
                        Section2Bean section2 = (Section2Bean) bean;
                        for (Section3Bean section3Bean : section2.getBasicList()) {
                            sid.append(section3Bean.getSid() + ",");
                            for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                sid.append(section4Bean.getSid() + ",");
                            }
                        }
                        intent.putExtra("sid", section2.getSid());
                        intent.putExtra("sidList", sid.toString());
                        intent.putExtra("title", section2.getTitle());
                        startActivity(intent);
                        break;
                    // A level-three node sends only its direct level-four children.
                    case 2:
                        Section3Bean s3Bean = (Section3Bean) bean;
                        for (Section4Bean section4Bean : s3Bean.getBasicList()) {
                            sid.append(section4Bean.getSid() + ",");
                        }
                        intent.putExtra("sid", s3Bean.getSid());
                        intent.putExtra("sidList", sid.toString());
                        intent.putExtra("title", s3Bean.getTitle());
                        startActivity(intent);
                        break;
                    // A leaf has no descendants, so no sidList extra is sent.
                    case 3:
                        Section4Bean s4Bean = (Section4Bean) bean;
                        intent.putExtra("sid", s4Bean.getSid());
                        intent.putExtra("title", s4Bean.getTitle());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // createTable with true creates the greenDAO tables only when they don't already exist, so
        // the later loadAll and deleteAll calls don't hit a missing table.
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        PermissionDao.createTable(daoSession.getDatabase(), true);

        Intent intent = getIntent();
        sid = intent.getIntExtra("sid", 0);
        // The saved mode chooses the starting tab; a stored value outside 0 to 2 leaves isShow at
        // its default of false.
        mode = SPUtil.getExamMode(mContext);
        tab_exercise.setCurrentTab(mode);
        if (mode == 0) {
            isShow = false;
        } else if (mode == 1) {
            isShow = false;
        } else if (mode == 2) {
            isShow = true;
        }
        // Type 7 hides the tabs, so the mode can't be changed on this screen and isShow stays
        // false whatever was stored.
        try {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 7) {
                isShow = false;
                tab_exercise.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = intent.getStringExtra("title");
        textView_title.setText(title);

        dao = daoSession.getQuestionTypeDao();
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);
        // Runs last, after both DAOs and sid exist, because the chain it starts uses all of them.
        getQuestionType();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.btn_buy:
                // Uses the pid left by the last buildList; "ptype" 1 is passed unchanged.
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("ptype", 1);
                mContext.startActivity(intent);
                break;
            case R.id.btn_contact:
                // Builds a chat URL from the stored number, trimmed, and opens it with ACTION_VIEW
                // only when Utils reports the client installed; otherwise a toast asks for the
                // install.
                if (Utils.isQQClientAvailable(mContext)){
                    String qqNum = SPUtil.getQQNumber(mContext).trim();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }
                break;
        }
    }

    /**
     * Second step of the load chain, called only after question types were saved; on success it
     * records the tree and sidJson, then either fetches progress or goes straight to the
     * permission pass.
     */
    private void getList() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.SectionInfo)
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .addParams("sfid", sid + "")
                .build().execute(new TokenCallback() {
            @Override
            public void onTokenResponse(String response, int id) {
                try {
                    Log.i(TAG, response);
                    // The dialog is dismissed only while the activity is not finishing, since
                    // showing or dismissing a dialog on a finishing activity can fail.
                    if (!ExerciseListActivity.this.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    // Refreshing stops before parsing, so a response that throws in the catch
                    // below still ends the pull animation.
                    pull_to_refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    SectionBean bean = gson
                            .fromJson(response, new TypeToken<SectionBean>() {
                            }.getType());
                    if (bean.getStatus() == 0) {
                        // isUsing == 1 blocks the whole screen: the dialog shows the server's
                        // message and closes the activity when confirmed, and nothing else in the
                        // response is used.
                        if (bean.getData().getIsUsing() == 1) {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getData().getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                            return;
                        }
                        beanList = bean.getData().getBasicList();
                        // Rebuilt from scratch on each load, so ids from an earlier tree never
                        // linger; parents are appended before their children.
                        sidJson = new StringBuilder();
                        for (Section1Bean section1Bean : beanList) {
                            sidJson.append(section1Bean.getSid() + ",");
                            for (Section2Bean section2Bean : section1Bean.getBasicList()) {
                                sidJson.append(section2Bean.getSid() + ",");
                                for (Section3Bean section3Bean : section2Bean.getBasicList()) {
                                    sidJson.append(section3Bean.getSid() + ",");
                                    for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                        sidJson.append(section4Bean.getSid() + ",");
                                    }
                                }
                            }
                        }

                        // Signed-out users get no progress request, only the permission pass, with
                        // false so the list is fully rebuilt.
                        if (SPUtil.getIsLogin(mContext)) {
                            getSectionCount(false);
                        } else {
                            new Thread(new MyRunnable(false)).start();
                        }
                    } else {
                        DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both the dialog and the pull animation are cleared on a network failure, so the
                // user can pull again.
                loadingDialog.dismiss();
                pull_to_refresh.setRefreshing(false);
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                // A token rejected by the server sends the user to login and ends the chain here.
                jumpLogin();
            }

        });

    }

    /**
     * First step of every load, from initData, pull-to-refresh and pay completion; on status 0 it
     * swaps the stored question types and moves on to getList.
     */
    private void getQuestionType() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.QuestionType).build().execute(new TokenCallback() {
            @Override
            public void onTokenResponse(String response, int id) {
                try {
                    pull_to_refresh.setRefreshing(false);
                    if (!ExerciseListActivity.this.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    QuestionTypeBean bean = gson.fromJson(response, new TypeToken<QuestionTypeBean>() {
                    }.getType());
                    if (bean.getStatus() == 0) {
                        // deleteAll before saveInTx makes the table hold exactly the server's
                        // latest list, with no leftovers from earlier loads.
                        dao.deleteAll();
                        dao.saveInTx(bean.getData());
                        getList();
                    } else {
                        DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                pull_to_refresh.setRefreshing(false);
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadingDialog.dismiss();
                jumpLogin();
            }

        });
    }

    /**
     * isReStart chooses how the list is updated at the end: true, from onRestart, only redraws
     * rows, while false rebuilds the list.
     */
    private void getSectionCount(final boolean isReStart) {
        Log.i(TAG, sidJson.toString());
        // With no sids (tree not loaded yet, or empty), the request is skipped and the permission
        // pass runs on its own, so the list still gets its refresh message.
        if (TextUtils.isEmpty(sidJson.toString())) {
            new Thread(new MyRunnable(isReStart)).start();
            return;
        }
        loadingDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.CourseCount)
                .addParams("sidJson", sidJson.toString())
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build().execute(new MyTokenCallback(isReStart));
    }

    /**
     * Handler target for a full rebuild from the current beanList.
     */
    public void refreshAdapter() {
        buildList(beanList);
    }

    /**
     * Handler target after onRestart: the beans already in the adapter were changed in place, so a
     * redraw is enough.
     */
    public void refreshItem() {
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Sums question counts upward through the tree, finds unbought nodes and hands the level-one
     * beans to the adapter; a null input leaves the adapter unchanged.
     */
    private void buildList(List<Section1Bean> beanList) {
        hasNoBuy = false;
        if (itemBeans != null && beanList != null) {
            itemBeans.clear();
            for (final Section1Bean section1Bean : beanList) {
                if (section1Bean.getIsBuy()==1){
                    hasNoBuy=true;
                    pid=section1Bean.getPid();
                }
                // Example: level two A has no children and qCount 5; level two B holds leaf C with
                // qCount 3 and D with leaves of 2 and 4. Then D = 6, B = 9 and the level-one node
                // = 14.
                int s1Sum = 0;
                for (Section2Bean section2Bean : section1Bean.getBasicList()) {
                    if (section2Bean.getIsBuy()==1){
                        hasNoBuy=true;
                        pid=section2Bean.getPid();
                    }
                    // Only a childless level-two node adds its own qCount; one with children
                    // contributes only through its descendants.
                    if (section2Bean.getBasicList().size() == 0) {
                        s1Sum += section2Bean.getQCount();
                    }
                    int s2Sum = 0;
                    for (Section3Bean section3Bean : section2Bean.getBasicList()) {
                        if (section3Bean.getIsBuy()==1){
                            hasNoBuy=true;
                            pid=section3Bean.getPid();
                        }
                        // Subitems are set at every level from basicList, so the adapter can
                        // expand each node into its children.
                        section3Bean.setSubItems(section3Bean.getBasicList());
                        try {
                            // A level-three node's own count is added only when it has no
                            // children; one with children counts only through its leaves, even if
                            // their sum is 0.
                            if (section3Bean.getBasicList().size() == 0) {
                                s1Sum += section3Bean.getQCount();
                                s2Sum += section3Bean.getQCount();
                            }
                            int s3Sum = 0;
                            for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                s1Sum += section4Bean.getQCount();
                                s2Sum += section4Bean.getQCount();
                                s3Sum += section4Bean.getQCount();
                                if (section4Bean.getIsBuy() == 1) {
                                    hasNoBuy = true;
                                    pid = section4Bean.getPid();
                                }
                            }
                            // A count is replaced only when the sum is positive; when the children
                            // sum to 0 the server's own qCount stays.
                            if (s3Sum > 0) {
                                section3Bean.setQCount(s3Sum);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (s2Sum > 0) {
                        section2Bean.setQCount(s2Sum);
                    }
                    section2Bean.setSubItems(section2Bean.getBasicList());
                }
                if (s1Sum > 0) {
                    section1Bean.setQCount(s1Sum);
                }
                section1Bean.setSubItems(section1Bean.getBasicList());
                // Only level-one beans are added directly; everything below them reaches the
                // adapter through subitems.
                itemBeans.add(section1Bean);
            }
            // setNewData is handed the same reused list each time, after it has been cleared and
            // refilled.
            sectionAdapter.setNewData(itemBeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSectionClickEvent(SectionClickEvent event) {
        // Logged-out users get the login prompt, and the event is dropped.
        if (!SPUtil.getIsLogin(mContext)) {
            Utils.showLoginTip(this,true);
            return;
        }
        // Unlike getList, a blocked section only shows the message, and the screen stays open.
        if (event.getIsUsing() == 1) {
            DialogUtil.tipDialog(mContext, "温馨提示", event.getErr(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        // Built like the row-click intent, but this event carries no descendant list, so no
        // "sidList" extra is sent.
        Intent intent = new Intent(mContext, ExerciseActivity.class);
        try {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 7) {
                intent.putExtra("examMode", ExerciseActivity.Mode_Exam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("isShow", isShow);
        intent.putExtra("sid", event.getSid());
        intent.putExtra("title", event.getTitle());
        intent.putExtra("mode", ExamModeEnum.EXAM);
        startActivity(intent);
    }

    /**
     * Priority 10 makes this subscriber run before lower-priority ones on the same thread mode; a
     * finished payment reloads the whole chain so newly bought sections show as unlocked.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        getQuestionType();
    }

    /**
     * A permission change only repeats the local unlock pass and a full rebuild; nothing is
     * fetched from the server.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPermissionEvent(PermissionEvent event) {
        new Thread(new MyRunnable(false)).start();
    }

    /**
     * Background step that clears isBuy on every node, at any depth, whose appType matches a
     * stored permission for the current course, then tells the handler how to refresh.
     */
    private class MyRunnable implements Runnable {
        private boolean isReStart;

        public MyRunnable(boolean isReStart) {
            this.isReStart = isReStart;
        }

        @Override
        public void run() {
            Log.i(TAG, "权限验证练习");
            try {
                // The load and the loop sit inside one catch, so a failure part-way leaves some
                // nodes unlocked but still sends the refresh message below.
                List<Permission> list = permissionDao.loadAll();
                for (Permission permission : list) {
                    if (permission.getCourseid() != SPUtil.getUserCourseID(mContext)) {
                        continue;
                    }
                    for (Section1Bean section1Bean : beanList) {
                        // A match unlocks only the node whose own appType matches; its children
                        // are checked on their own and are not unlocked with their parent.
                        if (permission.getAppType() == section1Bean.getAppType()) {
                            section1Bean.setIsBuy(0);
                        }
                        for (Section2Bean section2Bean : section1Bean.getBasicList()) {
                            if (permission.getAppType() == section2Bean.getAppType()) {
                                section2Bean.setIsBuy(0);
                            }
                            for (Section3Bean section3Bean : section2Bean.getBasicList()) {
                                if (permission.getAppType() == section3Bean.getAppType()) {
                                    section3Bean.setIsBuy(0);
                                }
                                for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                    if (permission.getAppType() == section4Bean.getAppType()) {
                                        section4Bean.setIsBuy(0);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message is sent after the loop ends, so the main thread only touches the adapter
            // once the tree is fully updated.
            if (isReStart){
                mHandler.sendEmptyMessage(REFRESH_ITEM);
            }else {
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        }
    }

    /**
     * Handles the progress response: matches each returned sid to its node, totals the counts up
     * to the ancestors, and then starts the permission pass with the same isReStart value.
     */
    private class MyTokenCallback extends TokenCallback {
        private boolean isReStart;

        public MyTokenCallback(boolean isReStart) {
            this.isReStart = isReStart;
        }

        @Override
        public void onTokenResponse(String response, int id) {
            try {
                Log.i(TAG, response);
                if (!ExerciseListActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                CourseCountBean bean = gson.fromJson(response,new TypeToken<CourseCountBean>(){}.getType());
                // Parents accumulate their children's progress below, so every ExNum and ExQNum is cleared
                // first. Without this, a second response, for example after onRestart, would add
                // onto the totals left by the previous one.
                if (bean.getStatus() == 0) {
                    // 先置为0
                    for (Section1Bean section1Bean : beanList) {
                        section1Bean.setExNum(0);
                        section1Bean.setExQNum(0);
                        for (Section2Bean section2Bean:section1Bean.getBasicList()){
                            section2Bean.setExNum(0);
                            section2Bean.setExQNum(0);
                            for (Section3Bean section3Bean:section2Bean.getBasicList()){
                                section3Bean.setExNum(0);
                                section3Bean.setExQNum(0);
                                for (Section4Bean section4Bean:section3Bean.getBasicList()){
                                    section4Bean.setExNum(0);
                                    section4Bean.setExQNum(0);
                                }
                            }
                        }
                    }
                    // Each returned entry is matched against every node at every depth, so one
                    // entry costs a walk of the whole tree.
                    for (CourseCountBean.DataBean dataBean : bean.getData()) {
                        for (Section1Bean section1Bean : beanList) {
                            // Matching a node's own sid sets its values directly, while matches
                            // further down add to it. If a parent's own entry comes after its
                            // children's, it replaces what they added.
                            if (dataBean.getSid() == section1Bean.getSid()) {
                                section1Bean.setExNum(dataBean.getExNum());
                                section1Bean.setExQNum(dataBean.getExQNum());
                            }
                            for (Section2Bean section2Bean : section1Bean.getBasicList()) {
                                if (dataBean.getSid() == section2Bean.getSid()) {
                                    section2Bean.setExNum(dataBean.getExNum());
                                    section2Bean.setExQNum(dataBean.getExQNum());
                                    // Example: a level-four match with exNum 3 sets that leaf to 3
                                    // and adds 3 to its level-three, level-two and level-one
                                    // ancestors.
                                    section1Bean.setExNum(section1Bean.getExNum()+dataBean.getExNum());
                                    section1Bean.setExQNum(section1Bean.getExQNum()+dataBean.getExQNum());
                                }
                                for (Section3Bean section3Bean : section2Bean.getBasicList()) {
                                    if (dataBean.getSid() == section3Bean.getSid()) {
                                        section3Bean.setExNum(dataBean.getExNum());
                                        section3Bean.setExQNum(dataBean.getExQNum());
                                        section2Bean.setExNum(section2Bean.getExNum()+dataBean.getExNum());
                                        section2Bean.setExQNum(section2Bean.getExQNum()+dataBean.getExQNum());
                                        section1Bean.setExNum(section1Bean.getExNum()+dataBean.getExNum());
                                        section1Bean.setExQNum(section1Bean.getExQNum()+dataBean.getExQNum());
                                    }
                                    for (Section4Bean section4Bean : section3Bean.getBasicList()) {
                                        if (dataBean.getSid() == section4Bean.getSid()) {
                                            section4Bean.setExNum(dataBean.getExNum());
                                            section4Bean.setExQNum(dataBean.getExQNum());
                                            section3Bean.setExNum(section3Bean.getExNum()+dataBean.getExNum());
                                            section3Bean.setExQNum(section3Bean.getExQNum()+dataBean.getExQNum());
                                            section2Bean.setExNum(section2Bean.getExNum()+dataBean.getExNum());
                                            section2Bean.setExQNum(section2Bean.getExQNum()+dataBean.getExQNum());
                                            section1Bean.setExNum(section1Bean.getExNum()+dataBean.getExNum());
                                            section1Bean.setExQNum(section1Bean.getExQNum()+dataBean.getExQNum());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Counts are final before the permission pass starts, so the next refresh
                    // shows progress and unlock state together.
                    new Thread(new MyRunnable(isReStart)).start();
                } else {
                    // On an error status the permission pass does not run, so no refresh message
                    // is sent for this response.
                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike the other two callbacks, this one has no pull animation to stop.
         */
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
    }

    /**
     * Back on this screen, progress is fetched again only when logged in, and isReStart = true
     * ends in a redraw instead of a rebuild.
     */
    @Override
    protected void onRestart() {
        if (SPUtil.getIsLogin(mContext)) {
            getSectionCount(true);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (examModePopupWindow != null) {
            examModePopupWindow.dismiss();
        }
        // Clears pending refresh messages so handleMessage doesn't reach this activity's adapter
        // after it is destroyed; unregistering stops further events.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Statistics pause and resume calls are paired across onPause and onResume.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Static so it holds no implicit reference to the activity; it is the only way worker-thread
     * results reach the adapter.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ExerciseListActivity> mActivity;

        public MyHandler(ExerciseListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is ignored.
            ExerciseListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            msg.getData();
            // Message codes other than the two refresh codes are ignored.
            switch (msg.what) {
                case REFRESH_ADAPTER:
                    activity.refreshAdapter();
                    break;
                case REFRESH_ITEM:
                    Log.i(TAG,"REFRESH_ITEM");
                    activity.refreshItem();
                    break;
            }
        }
    }

}
