/*
 * Shows one live class as an expandable list of class groups and lessons, and starts live or
 * playback viewing for a chosen lesson. initData requests the class info for the intent's ltid,
 * and reduceTreeList turns its groups into level-1 entries under a header that holds two tabs, the
 * intro and the teacher panel. Taps arrive as EventBus events. A level-1 event makes getZbList
 * load that group's lessons, recompute bought state, price and teacher, and expand the entry. A
 * level-2 event either offers purchase or picks one of four URL requests, each of which starts a
 * player activity. selectedexam1, selectedexam2, pid and res are shared across these callbacks,
 * and events act only while this activity is on top of its task.
 */
package com.seldevel.zb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.activity.LoginJumpActivity;
import com.zalrerex.cloudlive.activity.PlaybackNativeActivity;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.zalrerex.cloudlive.util.ActivityUtil;
import com.zalrerex.cloudlive.util.SharedPreferencesUtil;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.LiveCacheListAdapter;
import com.seldevel.bean.BudgetOrderBean;
import com.seldevel.bean.TeacherInfoBean;
import com.seldevel.bean.VideoSourceItem;
import com.seldevel.bean.ZbListItemBean;
import com.seldevel.bean.ZbMyClassBean;
import com.seldevel.bean.Zb_Class_Expandable1;
import com.seldevel.bean.Zb_Class_Expandable2;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.Permission;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.TabEntity;
import com.seldevel.entity.VideoDownLoad;
import com.seldevel.entity.VideoDownLoadDao;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.niu.NiuIndexActivity;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.video.VideoActivity_Ali_Zb;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Clicks reach widgetClick through the listener passed to setOnClickListener, and tab changes
 * reach onTabSelect. inEvent and initData both use views looked up in initView, so initView must
 * run before them.
 */
public class LiveVideoListActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Tag for the Log.i calls that print or measure response bodies.
     */
    private static final String TAG = "SelectExamActivity";
    /**
     * The activity itself, used as the context for dialogs, intents, DAO-free preference reads and
     * image loading.
     */
    private Context mContext = this;

    /**
     * Created only in reduceTreeList, once the class-info response has been parsed; onTabSelect
     * and getZbList use it after that point.
     */
    private LiveCacheListAdapter examTreeAdapter;
    private ImageView imageView_back, imageView_consulting, imageView_right;
    private TextView textView_price, textView_title;
    private LinearLayout linearLayout_buy;
    /**
     * Inflated once with no parent, so it is not on screen until reduceTreeList sets it as the
     * adapter's header. It carries the tabs, intro and teacher views.
     */
    View headerView;
    ImageView iv_teacher_avatar;
    View lin_show_teacher;
    TextView tv_class_name,tv_class_teacher_time,tv_teacher_about, tv_jianjie,tv_teacher_name;
    private CommonTabLayout tab_exercise;
    /**
     * Loading dialog for the class-info request in getMyClassAllInfo.
     */
    private LoadDialog loadinDialog;
    /**
     * Read from the intent in initData. When true, each successful lesson-list load also starts an
     * index screen.
     */
    private boolean isFirst = false;
    /**
     * Loading dialog for the lesson-list request and the four play-URL requests.
     */
    private LoadDialog loadingDialog;
    private RecyclerView recyclerView_exam;
    /**
     * Level-1 entries, rebuilt on every class-info response and handed back to the adapter when
     * tab 0 is selected.
     */
    List<MultiItemEntity> res;
    /**
     * Current level-1 entry. It is set from isDefault or the first entry in reduceTreeList, or
     * from a posted event, and its ltid keys both the lesson request and the download lookup.
     */
    Zb_Class_Expandable1 selectedexam1;
    /**
     * Raw group list taken from the class-info Data.typeList.
     */
    List<ZbMyClassBean.ZbMyClassItem> zbMyClassBeanList ;
    private VideoDownLoadDao videoDownLoadDao;
    private PermissionDao permissionDao;
    /**
     * Rows from the latest download query; overwritten by each playback lookup.
     */
    private List<VideoDownLoad> list = new ArrayList<>();
    /**
     * Tab titles for the header tabs, rebuilt in initView.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Product id for purchase. It is 0 until a lesson with pid > 0 arrives. getBudgetOrder does
     * nothing below 1, and the buy paths pass the value as it stands.
     */
    private int pid=0;

    @Override
    public void initLayout() {
        // Registration here is paired with unregister in onDestroy; the three @Subscribe methods
        // only receive events in between.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_live_video_list);
    }

    @Override
    public void initView() {
        // A null parent means layout params come from the header layout's root alone; the view
        // joins the list only through setHeaderView.
        headerView=LayoutInflater.from(mContext).inflate(R.layout.activity_live_video_header,null);
        tab_exercise =  headerView.findViewById(R.id.tab_exercise);
        tv_jianjie=headerView.findViewById(R.id.tv_jianjie);
        tv_teacher_name = headerView.findViewById(R.id.tv_teacher_name);
        tv_teacher_about = headerView.findViewById(R.id.tv_teacher_about);
        iv_teacher_avatar=headerView.findViewById(R.id.iv_teacher_avatar);
        lin_show_teacher=headerView.findViewById(R.id.lin_show_teacher);
        textView_price = findViewById(R.id.textview_price);
        linearLayout_buy = findViewById(R.id.lin_buy);
        // Cleared first so a repeated initView does not append a second pair of tabs.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("课表", 0, 0));
        mTabEntities.add(new TabEntity("老师", 0, 0));
        // Tab data must be set before the listener and setCurrentTab, since the tab views are
        // built from it.
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);
        tab_exercise.setCurrentTab(0);
        imageView_back = findViewById(R.id.imageView_back);
        textView_title = findViewById(R.id.textView_title);
        imageView_consulting = findViewById(R.id.imageView_right_contact);
        imageView_right = findViewById(R.id.imageView_right);
        // Shown by default; setPermissionData later hides it when any lesson is still unbought.
        imageView_right.setVisibility(View.VISIBLE);
        loadinDialog = DialogUtil.loadDialog(mContext);
        recyclerView_exam = findViewById(R.id.recyclerView_exam);
        recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));
        loadingDialog = DialogUtil.loadDialog(mContext);
        tv_class_name=headerView.findViewById(R.id.tv_class_name);
        tv_class_teacher_time=headerView.findViewById(R.id.tv_class_teacher_time);
        // Class title and start time come straight from the intent extras mtitle and ltStartTime.
        tv_class_name.setText(getIntent().getStringExtra("mtitle"));
        tv_class_teacher_time.setText(getIntent().getStringExtra("ltStartTime"));
        TextView textView_buy = findViewById(R.id.textview_buy);
        // The buy button lives in the activity layout, not the header, and is routed to
        // widgetClick like the other icons.
        textView_buy.setOnClickListener(this);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
        imageView_consulting.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        textView_title.setText("我的直播");
        isFirst = intent.getBooleanExtra("isFirst",false);
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        videoDownLoadDao = daoSession.getVideoDownLoadDao();
        // Passing true makes the generated createTable add the table only if it is absent, so
        // calling it on every start keeps existing download and permission rows.
        VideoDownLoadDao.createTable(daoSession.getDatabase(),true);
        permissionDao = daoSession.getPermissionDao();
        PermissionDao.createTable(daoSession.getDatabase(),true);
        // Starts the only automatic load; lesson lists are fetched later, when a level-1 event
        // arrives.
        getMyClassAllInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textview_buy:
                // Opens the order screen with the collected pid (0 if no lesson carried one) and
                // ptype 1.
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("ptype", 1);
                mContext.startActivity(intent);
                break;
            case R.id.imageView_right:
                // The empty-string prefix turns a missing extra into the text "null" instead of a
                // null extra.
                intent = new Intent(mContext, LiveVideoCacheActivity.class);
                intent.putExtra("ltid",""+getIntent().getStringExtra("ltid"));
                intent.putExtra("mtitle",""+getIntent().getStringExtra("mtitle"));
                startActivity(intent);
                break;
            case R.id.imageView_right_contact:
                // The chat URI gets the trimmed contact number from SPUtil; without the client
                // installed only a toast is shown.
                if (Utils.isQQClientAvailable(mContext)) {
                    String qqStr = "mqqwpa://im/chat?chat_type=wpa&uin=" + SPUtil.getQQNumber(mContext).trim();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqStr)));
                } else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        if (position==0) {
            examTreeAdapter.setNewData(res);
            tv_jianjie.setVisibility(View.GONE);
            lin_show_teacher.setVisibility(View.GONE);
        } else if (position==1){
            lin_show_teacher.setVisibility(View.VISIBLE);
            tv_jianjie.setVisibility(View.GONE);
            examTreeAdapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * GET request with the intent's ltid. On Status 0 it fills the intro, avatar and teacher name,
     * then builds the tree. Network errors show a toast with the exception text, and logout sends
     * the user to login. It runs from initData and again after a payment event.
     */
    private void getMyClassAllInfo() {
        loadinDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.MyClassAllInfo)
                .addParams("ltid",getIntent().getStringExtra("ltid"))
                .build().execute(new TokenCallback() {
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
                // Gson fills the private fields of the nested MyClassResult by reflection; the
                // outer class reads them directly.
                Type type = new TypeToken<MyClassResult>() {
                }.getType();
                MyClassResult result = gson.fromJson(response, type);
                // Status 0 is success; any other value only shows ErrMsg, and the list is left
                // unchanged.
                if (result.Status == 0) {
                    // An exception while filling the header is printed and swallowed, so the list
                    // build below still runs.
                    try{
                        if (TextUtils.isEmpty(result.Data.ltAbout)) {
                            tv_jianjie.setText("暂无简介");
                        }
                        else {
                            tv_jianjie.setText(result.Data.ltAbout);
                        }
                        GlideImageLoader.create(iv_teacher_avatar).loadCircleImage(result.Data.ltTUrl, R.mipmap.head);
                        tv_teacher_name.setText(result.Data.ltTeacher);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The tree is rebuilt from this list on every successful response, including
                    // the reload after payment.
                    zbMyClassBeanList=result.Data.typeList;
                    reduceTreeList();
                }else{
                    Utils.Toastshow(mContext,  result.ErrMsg);
                }
            }
        });
    }

    /**
     * Loads the lessons of selectedexam1 and wraps each one as a level-2 entry under it. It also
     * refreshes bought state, price and teacher info, then swaps the updated entry into the
     * adapter and expands it.
     */
    private void getZbList() {
        loadingDialog.show();
            OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.LiveVideoBaseList)
                   .addParams("ltid",""+selectedexam1.getInfoListBean().ltid)
                    .build().execute(new TokenCallback() {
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
                    try {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<MyZbResult>() {
                        }.getType();
                        MyZbResult result = gson.fromJson(response, type);
                        List<ZbListItemBean> zbListItemBeans = result.Data;
                        // Bought state and the buy bar are refreshed before the Status check, so
                        // they update whenever Data is present.
                        if (zbListItemBeans != null) {
                            setPermissionData(zbListItemBeans);
                        }
                        if (result.Status == 0) {
                            List<Zb_Class_Expandable2> level2 = new ArrayList<>();
                            // An empty lesson list gets a single placeholder whose bean is null;
                            // onLevel2Event ignores taps on it.
                            if (zbListItemBeans.size() < 1) {
                                Zb_Class_Expandable2 zb_class_expandable2 = new Zb_Class_Expandable2();
                                zb_class_expandable2.setZbListItemBean(null);
                                level2.add(zb_class_expandable2);
                            } else {
                                for (int i = 0; i < zbListItemBeans.size(); i++) {
                                    ZbListItemBean item = zbListItemBeans.get(i);
                                    Zb_Class_Expandable2 zb_class_expandable2 = new Zb_Class_Expandable2();
                                    // Only the final index is flagged as last child; with 4
                                    // lessons, index 3 gets it.
                                    if (i == zbListItemBeans.size()-1) {
                                        zb_class_expandable2.setLastChild(true);
                                    }
                                    zb_class_expandable2.setZbListItemBean(item);
                                    level2.add(zb_class_expandable2);
                                    // Each later lesson with pid > 0 overwrites the earlier one.
                                    // Lesson pids 0, 12, 0, 15 leave pid at 15.
                                    if(item.pid>0){
                                        pid=item.pid;
                                    }
                                }
                                // Price and teacher are requested only for a non-empty list, after
                                // pid is known. The teacher comes from the first lesson's tid.
                                getBudgetOrder();
                                getTeacherInfo(""+zbListItemBeans.get(0).tid);
                            }
                            // The same level-2 list serves as both the visible children and the
                            // opened list of the entry.
                            selectedexam1.setSubItems(level2);
                            selectedexam1.setOpenedExamExpandable2s(level2);
                            try {
                                // The entry is written at data index currentPos - 1, but
                                // currentPos itself is expanded, which matches the one header view
                                // that sits ahead of the data. For example, adapter position 3
                                // maps to data index 2. Failures here are printed only.
                                examTreeAdapter.setData(examTreeAdapter.currentPos - 1, selectedexam1);
                                examTreeAdapter.notifyDataSetChanged();
                                examTreeAdapter.expand(examTreeAdapter.currentPos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // When started with isFirst, each successful load opens an index
                            // screen: NiuIndexActivity if the stored exam id is 149, IndexActivity
                            // otherwise.
                            if (isFirst) {
                                if (SPUtil.getUserExamID(mContext) == 149) {
                                    startActivity(new Intent(mContext, NiuIndexActivity.class));
                                } else {
                                    startActivity(new Intent(mContext, IndexActivity.class));
                                }
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", result.ErrMsg).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
    }


    /**
     * Local Permission rows for the current course id clear isBuy on every lesson whose appType
     * matches. After that, a single lesson still unbought shows the buy bar and contact icon and
     * hides the cache icon; otherwise the reverse. Example: two lessons with appType 1 and 2, both
     * with isBuy 1, and one permission row for appType 1 end as isBuy 0 and 1, so the buy bar is
     * shown.
     */
    private void setPermissionData(List<ZbListItemBean> list){
        List<Permission> permissions = permissionDao.loadAll();
        for(Permission permission:permissions){
            if(permission.getCourseid()==SPUtil.getUserCourseID(mContext)){
                for (int i=0;i<list.size();i++){
                    ZbListItemBean zbListItemBean=list.get(i);
                    if(permission.getAppType()==zbListItemBean.appType){
                        zbListItemBean.isBuy=0;
                        list.set(i,zbListItemBean);
                    }
                }
            }
        }
        // True as soon as any lesson still has isBuy other than 0.
        boolean isBuyd=false;
        for(int i=0;i<list.size();i++){
            if(list.get(i).isBuy!=0){
                isBuyd=true;
            }
        }
        if(isBuyd){
            linearLayout_buy.setVisibility(View.VISIBLE);
            imageView_right.setVisibility(View.GONE);
            imageView_consulting.setVisibility(View.VISIBLE);
        }else{
            linearLayout_buy.setVisibility(View.GONE);
            imageView_right.setVisibility(View.VISIBLE);
            imageView_consulting.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one level-1 entry per group and picks the selected one. It creates the adapter with
     * the header. Any exception is printed; if typeList is null, the loop throws and no adapter is
     * set.
     */
    private void reduceTreeList() {
        try {
            res = new ArrayList<>();
            for (ZbMyClassBean.ZbMyClassItem item : zbMyClassBeanList) {
                Zb_Class_Expandable1 mapInfo = new Zb_Class_Expandable1();
                mapInfo.setInfoListBean(item);
                // Each entry starts with its own opened list as children; getZbList fills that
                // list later.
                mapInfo.setSubItems(mapInfo.getOpenedExamExpandable2s());
                res.add(mapInfo);
                // With several isDefault entries, the last one wins.
                if (item.isDefault == 1) {
                    selectedexam1 = mapInfo;
                }
            }
            // No default entry, or exactly one entry, selects the first. With three entries and
            // none marked default, index 0 is chosen; with one entry, it is chosen whatever its
            // flag.
            if ((selectedexam1 == null) || (res.size() == 1)) {
                if (res.size() > 0) {
                    selectedexam1 = (Zb_Class_Expandable1) res.get(0);
                }
            }
            // Only the first entry whose ltid equals the selected one is marked selected; an empty
            // res skips the loop entirely.
            for (int i = 0; i < res.size(); i++) {
                if (selectedexam1.getInfoListBean().ltid == ((Zb_Class_Expandable1) res.get(i)).getInfoListBean().ltid) {
                    ((Zb_Class_Expandable1) res.get(i)).setSelected(true);
                    break;
                }
            }
            examTreeAdapter = new LiveCacheListAdapter(res);
            recyclerView_exam.setAdapter(examTreeAdapter);
            recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));
            // The header is attached after setAdapter, so it appears at adapter position 0 ahead
            // of the entries.
            examTreeAdapter.setHeaderView(headerView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(Zb_Class_Expandable1 zb_class_expandable1) {
        selectedexam1 = zb_class_expandable1;
        if (getTopApp(mContext)) {
            getZbList();
        }
    }

    /**
     * The lesson last tapped; the four play-URL callbacks read it when their responses arrive.
     */
    Zb_Class_Expandable2 selectedexam2;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(Zb_Class_Expandable2 zb_class_expandable2) {
        if (getTopApp(mContext)) {
            selectedexam2 = zb_class_expandable2;
            ZbListItemBean ZbListItemBean = zb_class_expandable2.getZbListItemBean();
            if (ZbListItemBean != null) {
                if (ZbListItemBean.isBuy != 0) {
                    // Confirming opens the order screen with the current pid and ptype 1, the same
                    // extras as the buy button.
                    DialogUtil.tipWarnDialog(mContext, "温馨提示", "立即购买即可观看所有视频", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                            intent.putExtra("pid", pid);
                            intent.putExtra("ptype", 1);
                            mContext.startActivity(intent);
                        }
                    }, new TipsDialog.OnTipsClickListener() {
                        @Override
                        public void onClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // lvState 1 short-circuits the date check. lvStart and lvEnd are parsed with
                    // the same pattern as the current time, so they must be strings in yyyy-MM-dd
                    // HH:mm:ss form.
                    if (ZbListItemBean.lvState == 1 || AADate.compareDate("yyyy-MM-dd HH:mm:ss",AADate.getCurrentTime( "yyyy-MM-dd HH:mm:ss"), ZbListItemBean.lvEnd)) {
                        if (ZbListItemBean.lvPlayType==2){
                            getLocalPlayUrl();
                        }else{
                           getLocalPlayUrl_Ali();
                        }
                    } else if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), ZbListItemBean.lvStart)) {
                        if (ZbListItemBean.lvPlayType==2){
                            getLivePlayUrl();
                        }else{
                            getLivePlayUrl_Ali();
                        }
                    } else {
                        // The gap comes from lvStart and the current time. A result of 3 opens
                        // live, and 20 shows the not-started toast.
                        long beginningtimes = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", ZbListItemBean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        if (beginningtimes <= 5) {
                            if (ZbListItemBean.lvPlayType==2){
                            getLivePlayUrl();
                        }else{
                            getLivePlayUrl_Ali();
                        }
                        }
                        else {
                            Utils.Toastshow(mContext, "直播还未开始");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops event delivery once the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gson target for the class-info response. Status, ErrMsg and Data are read here; Ver is
     * parsed but not read.
     */
    public class MyClassResult {
        private int Status;
        private String ErrMsg;
        private String Ver;
        private ZbMyClassBean Data;

    }

    /**
     * Plain holder of a type, sid and title with accessors.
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
     * Gson envelope for the live token response; same Status/ErrMsg/Ver/Data shape as the other
     * results.
     */
    public class LiveUrlResult {
        private int Status;
        private String ErrMsg;
        private String Ver;
        private LiveUrlBean Data;
    }

    /**
     * Only access_token is passed on, as the token extra for the live screen.
     */
    public class LiveUrlBean {
        private String access_token;//视频token
        private int liveLookLogId;//直播观看记录ID
    }

    /**
     * Gson envelope for the _Ali live response.
     */
    public class LiveUrlResult_Ali {
        private int Status;
        private String ErrMsg;
        private String Ver;
        private LiveUrlBean_Ali Data;
    }

    /**
     * All four fields are copied into the VideoActivity_Ali_Zb extras, with rtmp sent as the path.
     */
    public class LiveUrlBean_Ali {
        private String lcAppId;
        private String lcAppKey;
        private String lcRommid;
        private String rtmp;
    }

    /**
     * Gson envelope whose Data is the lesson list for one group.
     */
    public class MyZbResult {
        private int Status;
        private String ErrMsg;
        private String Ver;
        private List<ZbListItemBean> Data;
    }

    /**
     * Gson envelope shared by both playback requests.
     */
    public class ZbLocalUrlResult {
        private int Status;
        private String ErrMsg;
        private String Ver;
        private ZbLocalUrlBean Data;
    }

    /**
     * An empty sourceJson selects the no-source branch. Otherwise the first sourceList item's URL
     * is streamed and the whole list is passed on as JSON.
     */
    public class ZbLocalUrlBean {
        private String access_token;
        private String playbackUrl;
        private String sourceJson;
        private List<VideoSourceItem> sourceList;
    }

    /**
     * GET with the lesson id, the user id and an empty wxappid. On success it hands the token,
     * portrait, lesson title, type 4 and course id to LoginJumpActivity. An exception while
     * building the jump shows ErrMsg, or a default message when ErrMsg is empty.
     */
    private void getLivePlayUrl() {
        loadingDialog.show();
            OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.LivePlayUrl)
                    .addParams("lid", "" + selectedexam2.getZbListItemBean().lid)
                    .addParams("uid", SPUtil.getUserID(mContext) + "")
                    .addParams("wxappid", "")
                    .build().execute(new TokenCallback() {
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
                    // The response carries an access token, so only its size is logged
                    Log.i(TAG, "response length: " + response.length());
                    loadingDialog.dismiss();
                    Gson gson = new Gson();
                    Type type = new TypeToken<LiveUrlResult>() {
                    }.getType();
                    LiveUrlResult result = gson.fromJson(response, type);
                    if (result.Status == 0) {
                        try {
                            String token = result.Data.access_token;

                            String logo = SPUtil.getUserPortrait(mContext);
                            String userName = selectedexam2.getZbListItemBean().lvTitle;
                            // The portrait is also saved under the login-logo preference key
                            // before the jump, besides being put in the bundle.
                            SharedPreferencesUtil.saveString(mContext, SharedPreferencesUtil.SP_LOGIN_LOGO_URL, logo);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", token);
                            bundle.putString("logo", logo);
                            // The title in the bundle is the lesson's lvTitle.
                            bundle.putString("title", userName);
                            bundle.putInt("type", 4);
                            bundle.putString("id", SPUtil.getUserCourseID(mContext) + "");
                            ActivityUtil.jump(mContext, LoginJumpActivity.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (TextUtils.isEmpty(result.ErrMsg)) {
                                Toast.makeText(mContext, "进入直播失败", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, result.ErrMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        DialogUtil.tipDialog(mContext, "温馨提示", result.ErrMsg).show();
                    }
                }
            });
    }

    /**
     * Same request parameters as getLivePlayUrl but a different endpoint. The live player gets the
     * rtmp path, an empty cover and the app id, key and room from the response.
     */
    private void getLivePlayUrl_Ali(){
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.LivePlayByAly)
                .addParams("lid", "" + selectedexam2.getZbListItemBean().lid)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("wxappid", "")
                .build().execute(new TokenCallback() {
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
                // The response carries an app key, so only its size is logged
                Log.i(TAG, "response length: " + response.length());
                loadingDialog.dismiss();
                Gson gson = new Gson();
                Type type = new TypeToken<LiveUrlResult_Ali>() {
                }.getType();
                LiveUrlResult_Ali result = gson.fromJson(response, type);
                if (result.Status == 0) {
                    try{
                    // Any failure while building or starting the intent, such as a missing Data,
                    // falls to the catch and a toast.
                    Intent intent = new Intent(mContext, VideoActivity_Ali_Zb.class);
                    intent.putExtra("title", selectedexam2.zbListItemBean.lvTitle);
                    intent.putExtra("path",result.Data.rtmp);
                    intent.putExtra("cover", "");
                    intent.putExtra("lcAppId", result.Data.lcAppId);
                    intent.putExtra("lcAppKey", result.Data.lcAppKey);
                    intent.putExtra("lcRommid", result.Data.lcRommid);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    if (TextUtils.isEmpty(result.ErrMsg)) {
                        Toast.makeText(mContext, "进入直播失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, result.ErrMsg, Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                DialogUtil.tipDialog(mContext, "温馨提示", result.ErrMsg).show();
            }
        }
        });
    }

    /**
     * Playback for lvPlayType 2. An empty sourceJson opens PlaybackNativeActivity with the token
     * and course id. Otherwise the download table decides between a finished local file and the
     * first streamed source.
     */
    private void getLocalPlayUrl() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.ZbVdeoUrl)
                .addParams("lid", "" + selectedexam2.getZbListItemBean().lid)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("wxappid", "")
                .build().execute(new TokenCallback() {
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
                // The response carries an access token, so only its size is logged
                Log.i(TAG, "response length: " + response.length());
                loadingDialog.dismiss();
                Gson gson = new Gson();
                Type type = new TypeToken<ZbLocalUrlResult>() {
                }.getType();
                ZbLocalUrlResult result = gson.fromJson(response, type);
                if (result.Status == 0) {
                    String token = result.Data.access_token;
                    if (TextUtils.isEmpty(result.Data.sourceJson)) {
                        Intent intent = new Intent(mContext, PlaybackNativeActivity.class);
                        intent.putExtra("token", token);
                        intent.putExtra("id", SPUtil.getUserCourseID(mContext) + "");
                        startActivity(intent);
                    } else {
                        try {
                            QueryBuilder qb = videoDownLoadDao.queryBuilder();
                            // greenDAO joins the three conditions with AND. A row must have state
                            // 1, belong to the current group's ltid and match the lesson's lid.
                            qb.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid), VideoDownLoadDao.Properties.Vid.eq(selectedexam2.getZbListItemBean().lid));
                            list = qb.list();
                            Intent intent = new Intent(mContext, VideoActivity_Ali.class);
                            // No finished download means streaming. Example: zero matching rows
                            // plays sourceList[0]; one or more rows plays the first row's stored
                            // path.
                            if(list.size()==0){
                                intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
                                intent.putExtra("isLocalPlay", true);
                                intent.putExtra("isLive",true);
                                intent.putExtra("isDownloaded",true);
                                // Resume positions are keyed by the path played, so the streamed
                                // URL and the downloaded file keep separate positions. An empty
                                // sourceList throws here, and the catch below shows a toast and
                                // starts nothing.
                                intent.putExtra("currentPosition",SPUtil.getKeyValueInteger(mContext,result.Data.sourceList.get(0).getvUrl()));
                                intent.putExtra("path", result.Data.sourceList.get(0).getvUrl());
                                intent.putExtra("sourceList", new Gson().toJson(result.Data.sourceList));
                                ZbListItemBean zbListItemBean =selectedexam2.getZbListItemBean();
                                // The group's ltid is written onto the lesson bean itself before
                                // it is passed on, so the entry in the tree also carries it.
                                zbListItemBean.ltid=selectedexam1.getInfoListBean().ltid;
                                intent.putExtra("zbItemBean", zbListItemBean);
                            }else{
                                intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
                                intent.putExtra("isLocalPlay", true);
                                intent.putExtra("isLive",true);
                                intent.putExtra("isDownloaded",true);
                                // The local branch keys the resume position by the file path and
                                // adds isLiveDownloaded, and it passes no sourceList.
                                intent.putExtra("currentPosition",SPUtil.getKeyValueInteger(mContext,list.get(0).getVideoPath()));
                                intent.putExtra("path", list.get(0).getVideoPath());
                                intent.putExtra("zbItemBean", selectedexam2.getZbListItemBean());
                                intent.putExtra("isLiveDownloaded",true);
                            }
                            startActivity(intent);
                         }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "进入回放失败", Toast.LENGTH_LONG).show();
                         }
                    }
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", result.ErrMsg).show();
                }
            }
        });
    }


    /**
     * Playback for every lvPlayType other than 2. It differs from getLocalPlayUrl only when
     * sourceJson is empty: that case shows a notice dialog instead of opening a player. The
     * download lookup and both intent branches are the same.
     */
    private void getLocalPlayUrl_Ali() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.ZbVideoUrlByAly)
                .addParams("lid", "" + selectedexam2.getZbListItemBean().lid)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("wxappid", "")
                .build().execute(new TokenCallback() {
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
                // The response carries an access token, so only its size is logged
                Log.i(TAG, "response length: " + response.length());
                loadingDialog.dismiss();
                Gson gson = new Gson();
                Type type = new TypeToken<ZbLocalUrlResult>() {
                }.getType();
                ZbLocalUrlResult result = gson.fromJson(response, type);
                if (result.Status == 0) {
                    if (TextUtils.isEmpty(result.Data.sourceJson)) {
                        // The dialog's only action is to dismiss itself; nothing is started.
                        DialogUtil.tipDialog(mContext, "温馨提示", "回放视频正在整理中", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    } else {
                        try {
                            QueryBuilder qb = videoDownLoadDao.queryBuilder();
                            qb.where(VideoDownLoadDao.Properties.State.eq(1), VideoDownLoadDao.Properties.VtID.eq(selectedexam1.getInfoListBean().ltid), VideoDownLoadDao.Properties.Vid.eq(selectedexam2.getZbListItemBean().lid));
                            list = qb.list();
                            Intent intent = new Intent(mContext, VideoActivity_Ali.class);
                            if(list.size()==0){
                                intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
                                intent.putExtra("isLocalPlay", true);
                                intent.putExtra("isLive",true);
                                intent.putExtra("isDownloaded",true);
                                intent.putExtra("currentPosition",SPUtil.getKeyValueInteger(mContext,result.Data.sourceList.get(0).getvUrl()));
                                intent.putExtra("path", result.Data.sourceList.get(0).getvUrl());
                                intent.putExtra("sourceList", new Gson().toJson(result.Data.sourceList));
                                ZbListItemBean zbListItemBean =selectedexam2.getZbListItemBean();
                                zbListItemBean.ltid=selectedexam1.getInfoListBean().ltid;
                                intent.putExtra("zbItemBean", zbListItemBean);
                            }else{
                                intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
                                intent.putExtra("isLocalPlay", true);
                                intent.putExtra("isLive",true);
                                intent.putExtra("isDownloaded",true);
                                intent.putExtra("currentPosition",SPUtil.getKeyValueInteger(mContext,list.get(0).getVideoPath()));
                                intent.putExtra("path", list.get(0).getVideoPath());
                                intent.putExtra("zbItemBean", selectedexam2.getZbListItemBean());
                                intent.putExtra("isLiveDownloaded",true);
                            }
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "进入回放失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", result.ErrMsg).show();
                }
            }
        });
    }


    /**
     * Priority 10 puts this subscriber ahead of lower-priority ones for the same event on the
     * posting thread. The reload rebuilds the whole tree and adapter, and bought state is
     * recomputed on the next lesson load.
     */
    @Subscribe(priority=10,threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        getMyClassAllInfo();
    }

    @Override
    protected void onPause() {
        // Statistics pause and resume calls bracket the super calls.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    //获取最顶层的 正在使用的 activity
    private boolean getTopApp(Context context) {
        // Only one running task is requested, and its top activity's class name is compared with
        // this activity's runtime class name. A null or empty task list leaves the name empty, so
        // the result is false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        String topActivity = "";
        if (tasks != null && !tasks.isEmpty()) {
            topActivity = tasks.get(0).topActivity.getClassName();
        }
        if (this.getClass().getName().equals(topActivity)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prices one unit of the collected pid and shows the payable amount with a yuan sign. It
     * returns at once when pid is below 1, so a list with no product id never requests a price.
     */
    private void getBudgetOrder() {
        if(pid<1){
            return;
        }
        // POST form with fixed num 1 and payType 2, empty key, ciid, cdkey and remark, plus the
        // stored exam, user and course ids.
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext)).url(Constant.SingleOrderBudget)
                .addParams("examid", SPUtil.getUserExamID(mContext) + "")
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .addParams("pid", pid + "")
                .addParams("num", "1")
                .addParams("key", "")
                .addParams("ciid", "")
                .addParams("cdkey", "")
                .addParams("remark", "")
                .addParams("payType", "2")
                .addParams("courseid", SPUtil.getUserCourseID(this)+"")
                .build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Gson gson = new Gson();
                Type type = new TypeToken<BudgetOrderBean>() {
                }.getType();
                // Status 0 writes the price into the buy bar; any other value shows ErrMsg in a
                // dialog.
                BudgetOrderBean result = gson.fromJson(response, type);
                if (result.getStatus() == 0) {
                    textView_price.setText("￥" + result.getData().getPayableMoney());
                } else {
                    DialogUtil.tipDialog(mContext, "温馨提示", result.getErrMsg()).show();
                }
            }
        });
    }

    /**
     * Loads the teacher by tid and overwrites the avatar and name that the class-info response
     * set. The intro goes into the teacher panel's about text, and parse or missing-field errors
     * are printed only.
     */
    private void getTeacherInfo(String tid){
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.TeacherInfo)
                .addParams("tid", tid)
                .build().execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<TeacherInfoBean>() {
                        }.getType();
                        TeacherInfoBean result = gson.fromJson(response, type);
                        GlideImageLoader.create(iv_teacher_avatar).loadCircleImage(result.getData().tPortrait, R.mipmap.head);
                        tv_teacher_name.setText(result.getData().tRealName);
                        tv_teacher_about.setText(result.getData().tIntro);
                    }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

}
