/*
 * Shows a four-level tree of practice sections under the section id passed in the launching
 * intent, with tabs for practice, mock-exam and browse mode, an ad banner, a buy bar and a
 * share-to-unlock dialog. Loading runs as a chain: getQuestionType caches question types in the
 * local database, getList fetches the section tree and collects every section id, getSectionCount
 * (only when logged in) fills per-section counts, and a background MyRunnable clears purchase
 * flags covered by stored permissions. MyRunnable then posts to MyHandler, which rebuilds or just
 * redraws the list on the main thread. beanList and itemBeans are shared by every step, and a
 * successful share on one of WEIXIN_CIRCLE or QZONE plus one of WEIXIN or QQ stores today's date
 * under currentType, which counts as unlocked for OpenDays days.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.tmall.ultraviewpager.UltraViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ADPagerAdapter;
import com.seldevel.adapter.SectionAdapter;
import com.seldevel.bean.AdListBean;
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
import com.seldevel.event.SharePermissionEvent;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.AdTipDialog;
import com.seldevel.view.ExamModePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.Xbbb_Share_Dialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnTabSelectListener so the mode tabs report here; the tab index is persisted and read
 * back as the exam mode.
 */
public class ExerciseList_Xbbb_Activity extends BaseActivity implements OnTabSelectListener {


    private static final String TAG = "ExerciseList_Xbbb";
    private ImageView imageView_back;
    private ImageView imageView_right;
    private TextView textView_title;
    private TextView tv_show_title;
    private TextView tv_show_state;
    private Button btn_share;
    private LinearLayout lin_bottom;


    private PullToRefreshView pull_to_refresh;
    private RecyclerView recyclerView_section;
    private Context mContext = this;
    /**
     * Section tree from the last successful getList; roots are Section1Bean, and the count and
     * permission passes change its beans in place rather than replacing them.
     */
    private List<Section1Bean> beanList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter in initView, showBuy and buildList, so
     * clearing and refilling it in buildList is what changes the adapter's rows.
     */
    private List<MultiItemEntity> itemBeans = new ArrayList<>();


    private Button btn_buy;
    private Button btn_contact;

    private QuestionTypeDao dao;
    /**
     * Every section id in the tree, each followed by a comma; built in getList and posted as-is by
     * getSectionCount.
     */
    private StringBuilder sidJson = new StringBuilder();

    /**
     * Section id from the intent extra "sid"; 0 (also the default when the extra is absent) means
     * initData and onRestart load nothing.
     */
    private int sid;
    private ExamModePopupWindow examModePopupWindow;

    private CommonTabLayout tab_exercise;
    /**
     * Index of the selected mode tab (0, 1 or 2), mirrored into SPUtil so the next launch opens
     * the same tab.
     */
    private int mode = 0;
    private LinearLayout lin_share;
    private PermissionDao permissionDao;
    /**
     * Message codes for MyHandler: REFRESH_ADAPTER rebuilds the rows from beanList, REFRESH_ITEM
     * only redraws the existing rows.
     */
    private static final int REFRESH_ADAPTER = 0;
    private static final int REFRESH_ITEM = 1;
    /**
     * Created with the activity on the main thread, so its messages are handled there even though
     * MyRunnable sends them from a worker thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    private View noData;
    private SectionAdapter sectionAdapter;
    /**
     * Starts as the page key from the intent, then initData appends the exam and course ids; for
     * example exam 12 and course 34 give "Share_Gpsj_Key_12_34", the SPUtil key holding the unlock
     * date.
     */
    private String currentType = "Share_Gpsj_Key";
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Passed to ExerciseActivity as "isShow"; true only when tab 2 is selected, and forced to
     * false when the intent type is 7.
     */
    private boolean isShow;
    /**
     * Set by buildList when any node in the tree has isBuy equal to 1; when set, the bottom buy
     * bar is shown.
     */
    private boolean hasNoBuy = false;
    private LoadDialog loadingDialog;
    /**
     * Product id sent to ConfirmOrderActivity; buildList leaves it at the pid of the last node
     * with isBuy 1 in depth-first order, and it stays 0 until then.
     */
    private int pid;
    private UltraViewPager ad_viewpager;
    private ImageView iv_top;
    /**
     * Width-to-height ratio given to the ad pager; initImageSize replaces it with the ratio of the
     * first ad image once that image loads.
     */
    private float myratio = 2.7f;


    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_exercise_list_xbbb);
        // Registration here pairs with the unregister in onDestroy; the subscriber methods below
        // all use POSTING, so they run on whichever thread posts the event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        tab_exercise = findViewById(R.id.tab_exercise);
        lin_share = findViewById(R.id.lin_share);
        mTabEntities.clear();
        // Tab order fixes the meaning of each index used by onTabSelect, initData and SPUtil's
        // stored exam mode.
        mTabEntities.add(new TabEntity("练习模式", 0, 0));
        mTabEntities.add(new TabEntity("模考模式", 0, 0));
        mTabEntities.add(new TabEntity("浏览模式", 0, 0));
        tab_exercise.setTabData(mTabEntities);
        tab_exercise.setOnTabSelectListener(this);
        btn_buy = findViewById(R.id.btn_buy);
        btn_contact = findViewById(R.id.btn_contact);
        lin_bottom = findViewById(R.id.lin_bottom);
        imageView_back = findViewById(R.id.imageView_back);
        imageView_right = findViewById(R.id.imageView_right);
        imageView_right.setVisibility(View.INVISIBLE);
        textView_title = findViewById(R.id.textView_title);
        tv_show_title = findViewById(R.id.tv_show_title);
        tv_show_state = findViewById(R.id.tv_show_state);

        pull_to_refresh = findViewById(R.id.pull_to_refresh);
        recyclerView_section = findViewById(R.id.recyclerView_section);
        recyclerView_section.setLayoutManager(new LinearLayoutManager(mContext));

        ad_viewpager = findViewById(R.id.ad_viewpager_frag2);
        iv_top = findViewById(R.id.iv_top);


        // Inflated with the list's parent only for layout params (attach is false); the adapter
        // shows it in place of rows whenever itemBeans is empty.
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_section.getParent(), false);
        final TextView textView_content = noData.findViewById(R.id.textView_content);
        textView_content.setText("题库正在整理中~~");
        try {
            sectionAdapter = new SectionAdapter(itemBeans, this);
            sectionAdapter.setEmptyView(noData);
            recyclerView_section.setAdapter(sectionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One loading dialog serves getQuestionType, getList, getSectionCount and their callbacks;
        // each success or error path dismisses it.
        loadingDialog = DialogUtil.loadDialog(mContext);


        btn_share = findViewById(R.id.btn_share);
    }

    @Override
    public void inEvent() {
        // The activity itself is the listener for these views; widgetClick switches on their ids.
        imageView_back.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        btn_contact.setOnClickListener(this);

        // Pull-to-refresh restarts the whole chain from getQuestionType; each network callback
        // turns the refresh spinner off again.
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getQuestionType();
            }
        });
    }

    @Override
    public void initData() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        // greenDAO's createTable with ifNotExists true creates the table only when it is absent,
        // so repeated launches keep stored permissions.
        PermissionDao.createTable(daoSession.getDatabase(), true);
        Intent intent = getIntent();
        sid = intent.getIntExtra("sid", 0);
        currentType = intent.getStringExtra("currentType");
        // The page key picks the ad place requested (3, 6 or 8); any other key requests no ads.
        if (currentType.equals("Share_Gpsj_Key")) {
            getAdList(3);
        } else if (currentType.equals("Share_Jpstj_Key")) {
            getAdList(6);
        } else if (currentType.equals("Share_Qhlx_Key")) {
            getAdList(8);
        }
        // Must happen after the ad request is started and before setOpenState, since the unlock
        // key is read with the ids appended; getAdList's callback uses startsWith so either form
        // of the key matches.
        currentType = currentType + "_" + SPUtil.getUserExamID(mContext) + "_" + SPUtil.getUserCourseID(mContext);
        mode = SPUtil.getExamMode(mContext);
        // Setting the current tab here restores the UI only; isShow is derived separately just
        // below from the same stored mode.
        tab_exercise.setCurrentTab(mode);
        if (mode == 0) {
            isShow = false;
        } else if (mode == 1) {
            isShow = false;
        } else if (mode == 2) {
            isShow = true;
        }
        try {
            // Intent type 7 hides the mode tabs and forces non-browse behaviour; the same check
            // adds the exam-mode extra when an exercise is opened.
            if (getIntent().getIntExtra("type", 0) == 7) {
                isShow = false;
                tab_exercise.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = intent.getStringExtra("title");
        textView_title.setText(title);
        // Default prompt to share for unlocking; setOpenState replaces it when a stored unlock
        // date is still within OpenDays.
        tv_show_state.setText("完成分享任务即可解锁" + title + "!");


        dao = daoSession.getQuestionTypeDao();
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);
        setOpenState();
        // Loading starts only with a real section id; getQuestionType leads into getList and the
        // rest of the chain.
        if (sid != 0) {
            getQuestionType();
        }

    }

    /**
     * Reads the unlock date stored under currentType and, if AADate reports at most OpenDays days
     * between it and today, shows how many days remain. Example: 3 days gives 10 - 3 = 7; exactly
     * 10 days gives 0, shown as 1. An empty stored value leaves the default text.
     */
    private void setOpenState() {
        String saveTime = SPUtil.getKeyValue(mContext, currentType);
        if (!TextUtils.isEmpty(saveTime)) {
            int days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), saveTime);
            if (days <= OpenDays) {
                int showEndDate = OpenDays - days;
                // Never shows zero remaining days; the last day of the window reads as 1.
                if (showEndDate == 0) {
                    showEndDate = 1;
                }
                tv_show_state.setText("已解锁，请在" + showEndDate + "天后继续分享解锁");
            }
        }
    }


    /**
     * Length of the unlock window in days, shared by setOpenState and share so both show the same
     * remaining count.
     */
    public static final int OpenDays = 10;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_buy:
                // Opens checkout with the pid chosen by buildList and ptype 1; before buildList
                // has run, pid is still 0.
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("ptype", 1);
                mContext.startActivity(intent);
                break;
            case R.id.btn_contact:
                // Opens a QQ chat through its URI scheme with the number kept in SPUtil; without
                // the QQ client only a toast is shown.
                if (Utils.isQQClientAvailable(mContext)) {
                    String qqNumber = SPUtil.getQQNumber(mContext).trim();
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }
                break;
        }
    }


    /**
     * Second step of the loading chain: fetches the section tree for the user's course and sid,
     * stores it in beanList, collects all ids into sidJson, then moves on to counts or straight to
     * the permission pass.
     */
    private void getList() {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.SectionInfo)
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .addParams("sfid", "" + sid)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        try {
                            // Skips dismissing the dialog once the activity is finishing, since
                            // the callback can arrive after the user has left.
                            if (!ExerciseList_Xbbb_Activity.this.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                            pull_to_refresh.setRefreshing(false);
                            Gson gson = new Gson();
                            Type type = new TypeToken<SectionBean>() {
                            }.getType();
                            SectionBean bean = gson.fromJson(s, type);
                            if (bean.getStatus() == 0) {
                                // A section tree flagged isUsing 1 is not shown: the server's
                                // message appears and confirming it closes this screen.
                                if (bean.getData().getIsUsing() == 1) {
                                    DialogUtil.tipDialog(mContext, "温馨提示", bean.getData().getErrMsg(), new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                                    return;
                                }
                                beanList = bean.getData().getBasicList();
                                // A null tree stops the chain here; the dialog and spinner are
                                // already off.
                                if (beanList == null) return;
                                // Rebuilt from scratch on each load, depth-first. Example: root 1
                                // with child 2, which has child 3 with leaf 4, gives "1,2,3,4,".
                                sidJson = new StringBuilder();
                                for (Section1Bean bean1 : beanList) {
                                    sidJson.append(bean1.getSid() + ",");
                                    bean1.getIsBuy();
                                    List<Section2Bean> list1 = bean1.getBasicList();
                                    for (Section2Bean bean2 : list1) {
                                        bean2.getIsBuy();
                                        sidJson.append(bean2.getSid() + ",");
                                        List<Section3Bean> list2 = bean2.getBasicList();
                                        for (Section3Bean bean3 : list2) {
                                            bean3.getIsBuy();
                                            sidJson.append(bean3.getSid() + ",");
                                            List<Section4Bean> list3 = bean3.getBasicList();
                                            for (Section4Bean bean4 : list3) {
                                                bean4.getIsBuy();
                                                sidJson.append(bean4.getSid() + ",");
                                            }
                                        }
                                    }
                                }
                                // Installs the row click handler before counts and permissions
                                // arrive; the rows themselves are filled later by buildList
                                // through MyHandler.
                                showBuy();
                                // Logged-in users get counts first (which then start the
                                // permission pass); others go straight to the permission pass with
                                // a full rebuild.
                                if (SPUtil.getIsLogin(mContext)) {
                                    getSectionCount(false);
                                } else {
                                    new Thread(new MyRunnable(false)).start();
                                }
                            } else {
                                DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg())
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * Hides the share area, points the adapter at itemBeans and installs the row child-click
     * handler; runs on every successful getList, each time replacing the previous listener.
     */
    private void showBuy() {

        lin_share.setVisibility(View.GONE);
        sectionAdapter.setNewData(itemBeans);

        sectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity multiItemEntity = (MultiItemEntity) adapter.getItem(position);
                StringBuilder sb = new StringBuilder();
                Intent intent = new Intent(mContext, ExerciseActivity.class);
                try {
                    // Same intent-type-7 rule as in initData: such launches open the exercise in
                    // exam mode.
                    if (getIntent().getIntExtra("type", 0) == 7) {
                        intent.putExtra("examMode",ExerciseActivity.Mode_Exam);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("isShow", isShow);
                intent.putExtra("mode", ExamModeEnum.EXAM);
                // View types 0 to 3 are the tree levels Section1Bean to Section4Bean, as the casts
                // below rely on; for the first three levels sidList lists every descendant id in
                // depth-first order, each followed by a comma.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        Section1Bean bean = (Section1Bean) multiItemEntity;
                        // Example: a root whose child 11 has leaves 21 and 22, and whose child 12
                        // has none, sends sid of the root and sidList "11,21,22,12,".
                        List<Section2Bean> sec2List = bean.getBasicList();
                        for (Section2Bean bean2 : sec2List) {
                            sb.append(bean2.getSid() + ",");
                            List<Section3Bean> sec3List = bean2.getBasicList();
                            for (Section3Bean bean3 : sec3List) {
                                sb.append(bean3.getSid() + ",");
                                List<Section4Bean> sec4List = bean3.getBasicList();
                                for (Section4Bean bean4 : sec4List) {
                                    sb.append(bean4.getSid() + ",");
                                }
                            }
                        }
                        intent.putExtra("sid", bean.getSid());
                        intent.putExtra("sidList", sb.toString());
                        intent.putExtra("title", bean.getTitle());
                        startActivity(intent);
                        break;
                    case 1:
                        Section2Bean bean2 = (Section2Bean) multiItemEntity;
                        List<Section3Bean> sec3List = bean2.getBasicList();
                        for (Section3Bean bean3 : sec3List) {
                            sb.append(bean3.getSid() + ",");
                            List<Section4Bean> sec4List = bean3.getBasicList();
                            for (Section4Bean bean4 : sec4List) {
                                sb.append(bean4.getSid() + ",");
                            }
                        }
                        intent.putExtra("sid", bean2.getSid());
                        intent.putExtra("sidList", sb.toString());
                        intent.putExtra("title", bean2.getTitle());
                        startActivity(intent);
                        break;
                    case 2:
                        Section3Bean bean3 = (Section3Bean) multiItemEntity;
                        List<Section4Bean> sec4List = bean3.getBasicList();
                        for (Section4Bean bean4 : sec4List) {
                            sb.append(bean4.getSid() + ",");
                        }
                        intent.putExtra("sid", bean3.getSid());
                        intent.putExtra("sidList", sb.toString());
                        intent.putExtra("title", bean3.getTitle());
                        startActivity(intent);
                        break;
                    case 3:
                        // A leaf has no descendants, so only its own sid and title are sent and no
                        // sidList extra is added.
                        Section4Bean bean4 = (Section4Bean) multiItemEntity;
                        intent.putExtra("sid", bean4.getSid());
                        intent.putExtra("title", bean4.getTitle());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * First step of the loading chain: replaces the cached question types with the server's list,
     * then calls getList; it is also the entry point for pull-to-refresh and completed payments.
     */
    private void getQuestionType() {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.QuestionType)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                        pull_to_refresh.setRefreshing(false);
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        try {
                            pull_to_refresh.setRefreshing(false);
                            Gson gson = new Gson();
                            Type type = new TypeToken<QuestionTypeBean>() {
                            }.getType();
                            QuestionTypeBean bean = gson.fromJson(s, type);
                            if (bean.getStatus() == 0) {
                                // Deleting before saving makes the table hold exactly the latest
                                // list rather than a merge with older rows.
                                dao.deleteAll();
                                dao.saveInTx(bean.getData());
                                // The loading dialog is left open here; getList shows it again and
                                // its callback closes it.
                                getList();
                            } else {
                                loadingDialog.dismiss();
                                DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                            }
                        } catch (Exception e) {
                            // A parse or database failure ends the chain here with the dialog
                            // closed.
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        loadingDialog.dismiss();
                        jumpLogin();
                    }
                });
    }

    /**
     * Posts sidJson and the user id to fetch per-section counts; isReStart travels through
     * MyTokenCallback into MyRunnable to choose redraw only (true) or full rebuild (false).
     */
    private void getSectionCount(final boolean isReStart) {
        Log.i(TAG, sidJson.toString());
        loadingDialog.show();
        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.CourseCount)
                .addParams("sidJson", sidJson.toString())
                .addParams("uid", "" + SPUtil.getUserID(mContext))
                .build()
                .execute(new MyTokenCallback(isReStart));
    }


    /**
     * Called by MyHandler on the main thread after the permission pass; rebuilds rows from the
     * current beanList.
     */
    public void refreshAdapter() {
        buildList(beanList);
    }

    /**
     * Redraws rows without rebuilding them, enough when only counts or flags on existing beans
     * have changed.
     */
    public void refreshItem() {
        if (sectionAdapter != null)
            sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens beanList into itemBeans for the adapter and decides whether the buy bar is needed
     * and which pid checkout uses.
     */
    private void buildList(List<Section1Bean> beans) {
        // Cleared before the null check, so a null tree leaves it false and the rows unchanged.
        hasNoBuy = false;
        if (itemBeans == null || beans == null) return;
        itemBeans.clear();
        for (Section1Bean bean1 : beans) {
            if (bean1.getIsBuy() == 1) {
                hasNoBuy = true;
                pid = bean1.getPid();
            }
            List<Section2Bean> list1 = bean1.getBasicList();
            for (Section2Bean bean2 : list1) {
                if (bean2.getIsBuy() == 1) {
                    hasNoBuy = true;
                    pid = bean2.getPid();
                }
                List<Section3Bean> list2 = bean2.getBasicList();
                for (Section3Bean bean3 : list2) {
                    if (bean3.getIsBuy() == 1) {
                        hasNoBuy = true;
                        pid = bean3.getPid();
                    }
                    // Children are attached as sub-items at every level so the adapter can expand
                    // a node into its children; only roots go into itemBeans directly.
                    bean3.setSubItems(bean3.getBasicList());
                    try {
                        List<Section4Bean> list3 = bean3.getBasicList();
                        for (Section4Bean bean4 : list3) {
                            if (bean4.getIsBuy() == 1) {
                                hasNoBuy = true;
                                pid = bean4.getPid();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bean2.setSubItems(bean2.getBasicList());
            }
            bean1.setSubItems(bean1.getBasicList());
            itemBeans.add(bean1);
        }
        if (sectionAdapter != null) {
            sectionAdapter.setNewData(itemBeans);
        }

        // Only shows the bar; no branch here hides it.
        if (hasNoBuy) {
            lin_bottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles the count response: resets every node's ExNum and ExQNum to 0, copies each returned
     * count onto the node with the same sid, adds it to every ancestor, then starts the permission
     * pass.
     */
    private class MyTokenCallback extends TokenCallback {
        private boolean isReStart;

        public MyTokenCallback(boolean isReStart) {
            this.isReStart = isReStart;
        }

        @Override
        public void onTokenResponse(String s, int i) {
            try {
                Log.i(TAG, s);
                // Same guard as in getList against touching the dialog after the activity starts
                // finishing.
                if (!ExerciseList_Xbbb_Activity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<CourseCountBean>() {
                }.getType();
                CourseCountBean countBean = gson.fromJson(s, type);
                if (countBean.getStatus() == 0) {
                    // Zeroing first means a section missing from the response shows 0 instead of a
                    // value from an earlier load.
                    for (Section1Bean bean : beanList) {
                        bean.setExNum(0);
                        bean.setExQNum(0);
                        List<Section2Bean> sec2List = bean.getBasicList();
                        for (Section2Bean bean2 : sec2List) {
                            bean2.setExNum(0);
                            bean2.setExQNum(0);
                            List<Section3Bean> sec3List = bean2.getBasicList();
                            for (Section3Bean bean3 : sec3List) {
                                bean3.setExNum(0);
                                bean3.setExQNum(0);
                                List<Section4Bean> sec4List = bean3.getBasicList();
                                for (Section4Bean bean4 : sec4List) {
                                    bean4.setExNum(0);
                                    bean4.setExQNum(0);
                                }
                            }
                        }
                    }
                    // Variable names are shifted one level here: bean2 is a Section1Bean, bean3 a
                    // Section2Bean, bean4 a Section3Bean and bean5 a Section4Bean.
                    for (CourseCountBean.DataBean bean1 : countBean.getData()) {
                        for (Section1Bean bean2 : beanList) {
                            // A match at a node's own level sets its value, replacing anything
                            // accumulated so far; a match below adds to it. Example: a leaf with
                            // ExNum 5 adds 5 to its Section3, Section2 and Section1 ancestors.
                            if (bean1.getSid() == bean2.getSid()) {
                                bean2.setExNum(bean1.getExNum());
                                bean2.setExQNum(bean1.getExQNum());
                            }
                            List<Section2Bean> sec2List = bean2.getBasicList();
                            for (Section2Bean bean3 : sec2List) {
                                if (bean1.getSid() == bean3.getSid()) {
                                    bean3.setExNum(bean1.getExNum());
                                    bean3.setExQNum(bean1.getExQNum());
                                    bean2.setExNum(bean2.getExNum() + bean1.getExNum());
                                    bean2.setExQNum(bean2.getExQNum() + bean1.getExQNum());
                                }
                                List<Section3Bean> sec3List = bean3.getBasicList();
                                for (Section3Bean bean4 : sec3List) {
                                    if (bean1.getSid() == bean4.getSid()) {
                                        bean4.setExNum(bean1.getExNum());
                                        bean4.setExQNum(bean1.getExQNum());
                                        bean3.setExNum(bean3.getExNum() + bean1.getExNum());
                                        bean3.setExQNum(bean3.getExQNum() + bean1.getExQNum());
                                        bean2.setExNum(bean2.getExNum() + bean1.getExNum());
                                        bean2.setExQNum(bean2.getExQNum() + bean1.getExQNum());
                                    }
                                    List<Section4Bean> sec4List = bean4.getBasicList();
                                    for (Section4Bean bean5 : sec4List) {
                                        if (bean1.getSid() == bean5.getSid()) {
                                            bean5.setExNum(bean1.getExNum());
                                            bean5.setExQNum(bean1.getExQNum());
                                            bean4.setExNum(bean4.getExNum() + bean1.getExNum());
                                            bean4.setExQNum(bean4.getExQNum() + bean1.getExQNum());
                                            bean3.setExNum(bean3.getExNum() + bean1.getExNum());
                                            bean3.setExQNum(bean3.getExQNum() + bean1.getExQNum());
                                            bean2.setExNum(bean2.getExNum() + bean1.getExNum());
                                            bean2.setExQNum(bean2.getExQNum() + bean1.getExQNum());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The permission pass reads the local database, so it runs on a new thread and
                    // reports back through mHandler.
                    new Thread(new MyRunnable(isReStart)).start();
                } else {
                    // A non-zero status shows the server message; the permission pass is not run
                    // in that case.
                    DialogUtil.tipDialog(mContext, "温馨提示", countBean.getErrMsg()).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Call call, Exception e, int i) {
            loadingDialog.dismiss();
            Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
        }

        @Override
        public void logout() {
            loadingDialog.dismiss();
            jumpLogin();
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "权限验证练习");
            List<Permission> permissionList = permissionDao.loadAll();
            for (Permission permission : permissionList) {
                if (permission.getCourseid() != SPUtil.getUserCourseID(mContext)) {
                    continue;
                }
                for (Section1Bean bean : beanList) {
                    if (permission.getAppType() == bean.getAppType()) {
                        bean.setIsBuy(0);
                    }
                    List<Section2Bean> sec2List = bean.getBasicList();
                    for (Section2Bean bean2 : sec2List) {
                        if (permission.getAppType() == bean2.getAppType()) {
                            bean2.setIsBuy(0);
                        }
                        List<Section3Bean> sec3List = bean2.getBasicList();
                        for (Section3Bean bean3 : sec3List) {
                            if (permission.getAppType() == bean3.getAppType()) {
                                bean3.setIsBuy(0);
                            }
                            List<Section4Bean> sec4List = bean3.getBasicList();
                            for (Section4Bean bean4 : sec4List) {
                                if (permission.getAppType() == bean4.getAppType()) {
                                    bean4.setIsBuy(0);
                                }
                            }
                        }
                    }
                }
            }
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
        }
    };

    /**
     * Permission pass: for each stored permission of the user's current course, sets isBuy to 0 on
     * every node with the same appType, then asks MyHandler to refresh.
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
                List<Permission> permissionList = permissionDao.loadAll();
                for (Permission permission : permissionList) {
                    // Permissions stored for other courses are ignored.
                    if (permission.getCourseid() != SPUtil.getUserCourseID(mContext)) {
                        continue;
                    }
                    for (Section1Bean bean : beanList) {
                        // Clearing isBuy here is what stops buildList from counting the node for
                        // the buy bar and pid.
                        if (permission.getAppType() == bean.getAppType()) {
                            bean.setIsBuy(0);
                        }
                        List<Section2Bean> sec2List = bean.getBasicList();
                        for (Section2Bean bean2 : sec2List) {
                            if (permission.getAppType() == bean2.getAppType()) {
                                bean2.setIsBuy(0);
                            }
                            List<Section3Bean> sec3List = bean2.getBasicList();
                            for (Section3Bean bean3 : sec3List) {
                                if (permission.getAppType() == bean3.getAppType()) {
                                    bean3.setIsBuy(0);
                                }
                                List<Section4Bean> sec4List = bean3.getBasicList();
                                for (Section4Bean bean4 : sec4List) {
                                    if (permission.getAppType() == bean4.getAppType()) {
                                        bean4.setIsBuy(0);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After onRestart only the rows are redrawn; every other caller rebuilds them.
            if (isReStart) {
                mHandler.sendEmptyMessage(REFRESH_ITEM);
            } else {
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a closed activity in memory;
     * onDestroy also removes pending messages.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ExerciseList_Xbbb_Activity> mActivity;

        public MyHandler(ExerciseList_Xbbb_Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExerciseList_Xbbb_Activity activity = mActivity.get();
            // Messages arriving after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            msg.getData();
            switch (msg.what) {
                case REFRESH_ADAPTER:
                    //更新列表
                    activity.refreshAdapter();
                    break;
                case REFRESH_ITEM:
                    Log.i(TAG, "REFRESH_ITEM");
                    activity.refreshItem();
                    break;
            }
        }
    }

    /**
     * Opens an exercise for a section chosen through a SectionClickEvent; a section flagged
     * isUsing 1 only shows the event's message, and this screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSectionClickEvent(SectionClickEvent event) {
        if (event.getIsUsing() == 1) {
            DialogUtil.tipDialog(mContext, "温馨提示", event.getErr(), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }).show();
            return;
        }
        // Unlike the row click handler, no sidList extra is sent here, only the section's own sid
        // and title.
        Intent intent = new Intent(mContext, ExerciseActivity.class);
        try {
            if (getIntent().getIntExtra("type", 0) == 7) {
                intent.putExtra("examMode",ExerciseActivity.Mode_Exam);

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
     * Priority 10 delivers this before lower-priority subscribers of the same event; a finished
     * payment reloads the whole chain so purchase flags come back from the server.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        getQuestionType();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPermissionEvent(PermissionEvent event) {
        // Reruns only the local permission pass with a full rebuild; nothing is fetched from the
        // server.
        new Thread(new MyRunnable(false)).start();
    }

    /**
     * Returning to this screen refreshes counts when logged in and a section is loaded; isReStart
     * true means the rows are only redrawn.
     */
    @Override
    protected void onRestart() {
        if (SPUtil.getIsLogin(mContext) && sid != 0) {
            getSectionCount(true);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Closes the popup if present, drops queued MyHandler messages so none reach the finished
        // activity, and unregisters from EventBus to match initLayout.
        super.onDestroy();
        if (examModePopupWindow != null)
            examModePopupWindow.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // StatService onPause and onResume are called in pairs so the stat service can time this
        // page.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Stores the chosen tab as the exam mode in SPUtil and sets isShow; only tab 2 turns isShow
     * on.
     */
    @Override
    public void onTabSelect(int position) {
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

    /**
     * Reselecting the current tab needs no change.
     */
    @Override
    public void onTabReselect(int position) {

    }

    Xbbb_Share_Dialog xbbb_share_dialog;

    /**
     * Builds a fresh share dialog each time: both tasks show as done while a stored unlock is
     * within OpenDays, and otherwise each task shows done once one of its platforms has succeeded
     * in this activity instance.
     */
    private void share() {
        try {

            xbbb_share_dialog = new Xbbb_Share_Dialog();

            // Same key and day arithmetic as setOpenState, so the dialog and the status line agree
            // on the days left.
            String saveTime = SPUtil.getKeyValue(mContext, currentType);
            if (!TextUtils.isEmpty(saveTime)) {
                int days = AADate.getDateBetwDays("yyyy-MM-dd", AADate.getCurrentTime("yyyy-MM-dd"), saveTime);
                if (days <= OpenDays) {
                    xbbb_share_dialog.setWx_state("已完成");
                    xbbb_share_dialog.setCircle_zone_state("已完成");
                    int showEndDate = OpenDays - days;
                    if (showEndDate == 0) {
                        showEndDate = 1;
                    }
                    xbbb_share_dialog.setShowEndDate("已解锁，请在" + showEndDate + "天后继续分享解锁");
                }
            }
            // In-session flags from showShare: WEIXIN_CIRCLE or QZONE completes the first task,
            // WEIXIN or QQ the second.
            if (wxCircleShare || qZoneShare) {
                xbbb_share_dialog.setCircle_zone_state("已完成");
            }
            if (wx || qq) {
                xbbb_share_dialog.setWx_state("已完成");
            }


            // The dialog's share button closes it and opens the share board; the dialog reappears
            // afterwards through shareHandler unless both tasks completed.
            xbbb_share_dialog.setShareClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xbbb_share_dialog.dismiss();
                    showShare();
                }
            });
            xbbb_share_dialog.show(getSupportFragmentManager(), "Xbbb_Share_Dialog");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success flags per platform, set in onResult; they start false for each new activity instance
     * and are never cleared otherwise.
     */
    private boolean wxCircleShare = false;
    private boolean qZoneShare = false;
    private boolean qq = false;
    private boolean wx = false;
    private int shareCount = 0;

    /**
     * Opens the share board with four platforms and one listener that tracks results, unlocks when
     * both tasks are done and otherwise reopens the share dialog.
     */
    private void showShare() {
        UMShareListener umShareListener = new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // Toasts only when the matching app is missing; for other platforms it just
                // reports that sharing is starting.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!Utils.isWeixinAvilible(mContext))
                        Utils.Toastshow(mContext, "请安装微信");
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    if (!Utils.isQQClientAvailable(mContext))
                        Utils.Toastshow(mContext, "请安装QQ");
                } else {
                    Utils.Toastshow(mContext, "分享启动中");
                }
            }

            /**
             * @descrption 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {

                // Reports the platform of each successful share as a custom stat event; a failure
                // here is logged and does not stop the flag updates below.
                try {
                    Properties properties = new Properties();
                    properties.setProperty("share_type", "分享解锁");
                    String platformType = "";
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        platformType = "朋友圈";
                    } else if (platform == SHARE_MEDIA.QZONE) {
                        platformType = "QQ空间";
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        platformType = "微信群或好友";
                    } else if (platform == SHARE_MEDIA.QQ) {
                        platformType = "QQ群或好友";
                    }
                    properties.setProperty("share_channel", platformType);

                    StatService.trackCustomKVEvent(mContext, "share_all", properties);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.Toastshow(ExerciseList_Xbbb_Activity.this, "分享成功");
                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    wxCircleShare = true;
                } else if (platform == SHARE_MEDIA.QZONE) {
                    qZoneShare = true;
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    wx = true;
                } else if (platform == SHARE_MEDIA.QQ) {
                    qq = true;
                }
                // Unlock needs one success from each group. Example: QZONE then WEIXIN unlocks on
                // the second result; QZONE then WEIXIN_CIRCLE does not, and the dialog reopens.
                if (wxCircleShare || qZoneShare) {
                    if (wx || qq) {
                        Utils.Toastshow(mContext, "任务完成已解锁");


                        // Stores today's date as the unlock start, refreshes the status text and
                        // redraws the rows; returning skips reopening the share dialog.
                        SPUtil.setKeyValue(mContext, currentType, AADate.getCurrentTime("yyyy-MM-dd"));
                        setOpenState();
                        sectionAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                try {
                    // After 500 ms the share dialog reopens through shareHandler, so the user sees
                    // which task is still open.
                    shareHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareHandler.sendEmptyMessage(0);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * @descrption 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // For WEIXIN and QQ platforms an error only toasts when the app is missing and the
                // dialog is not reopened; other platforms toast a failure and reopen it after 500
                // ms.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    if (!Utils.isWeixinAvilible(mContext))
                        Utils.Toastshow(mContext, "请安装微信");
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    if (!Utils.isQQClientAvailable(mContext))
                        Utils.Toastshow(mContext, "请安装QQ");
                } else {
                    Utils.Toastshow(mContext, "分享失败");
                    try {
                        shareHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareHandler.sendEmptyMessage(0);
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * @descrption 分享取消的回调
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Cancelling also reopens the share dialog after 500 ms.
                Utils.Toastshow(mContext, "分享取消");
                try {
                    shareHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareHandler.sendEmptyMessage(0);
                        }
                    }, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        UMWeb umWeb = new UMWeb("https://www.sample-learning.example/appdown");
        umWeb.setTitle("示例学堂");
        umWeb.setThumb(new UMImage(mContext, R.mipmap.logo_512));
        umWeb.setDescription("示例学堂提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
        ShareAction shareAction = new ShareAction(ExerciseList_Xbbb_Activity.this);
        // Picking WEIXIN_CIRCLE replaces the card title with a longer sentence before sharing; the
        // change stays on umWeb for later picks from this board, and both branches share otherwise
        // identically.
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    umWeb.setTitle("我正在使用示例学堂,示例学堂提供各种职业考试的网络课程、复习资料、历年真题和考试资讯。");
                    new ShareAction(ExerciseList_Xbbb_Activity.this).withMedia(umWeb)
                            .setPlatform(share_media)
                            .setCallback(umShareListener)
                            .share();
                } else {
                    new ShareAction(ExerciseList_Xbbb_Activity.this).withMedia(umWeb)
                            .setPlatform(share_media)
                            .setCallback(umShareListener)
                            .share();
                }
            }
        });
        // Board order is WEIXIN_CIRCLE, WEIXIN, QZONE, QQ, the two groups the unlock rule checks;
        // the callback set on the board itself is the same listener.
        shareAction.withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ).setCallback(umShareListener).open();
    }

    /**
     * Built with no looper argument during construction, so it runs on the main thread; any
     * message it receives reopens the share dialog.
     */
    Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            share();
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards results from the platform apps to the share SDK so the listener above
            // receives its callbacks; an SDK failure is only logged.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSharePermissionEvent(SharePermissionEvent event) {
        // Triggers the share button's own click handling, so a SharePermissionEvent opens the same
        // share dialog as a tap.
        btn_share.performClick();
    }


    /**
     * Value sent as the "system" parameter of the ad request.
     */
    private final int SYSTEM = 2;

    private List<AdListBean.DataBean> adList = new ArrayList<>();

    /**
     * Fetches ads for a place, shows a dialog for each ad marked compelShow 1, then fills the
     * banner pager or, with no ads left, shows a fixed top image chosen by the page key.
     */
    public void getAdList(int place) {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.AdListInfo)
                .addParams("place", place + "")
                .addParams("system", SYSTEM + "")
                .build()
                .execute(new TokenCallback() {


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Utils.Toastshow(ExerciseList_Xbbb_Activity.this, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<AdListBean>() {
                        }.getType();
                        AdListBean adListBean = gson.fromJson(s, type);
                        if (adListBean.getStatus() == 0) {
                            adList = adListBean.getData();
                            // A missing list is treated as empty, so the fixed image branch below
                            // runs.
                            if (adList == null) adList = new ArrayList<>();
                            Iterator<AdListBean.DataBean> iterator = adList.iterator();
                            while (iterator.hasNext()) {
                                AdListBean.DataBean dataBean = iterator.next();
                                // Each such ad gets its own dialog; adDialog keeps only the last
                                // one created.
                                if (dataBean.getCompelShow() == 1) {
                                    adDialog = new AdTipDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", dataBean);
                                    adDialog.setArguments(bundle);
                                    try {
                                        adDialog.show(getSupportFragmentManager(), "ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The size is read on every pass, so entries with id 1 are removed
                                // only while more than one entry remains; a list holding just an
                                // id-1 ad keeps it.
                                if (adList.size() > 1) {
                                    if (dataBean.getId() == 1) {
                                        iterator.remove();
                                    }
                                }
                            }
                            try {
                                if (adList == null || adList.size() == 0) {
                                    ad_viewpager.setVisibility(View.GONE);
                                    iv_top.setVisibility(View.VISIBLE);
                                    // startsWith is used because currentType may already carry the
                                    // exam and course suffix when this response arrives.
                                    if (currentType.startsWith("Share_Gpsj_Key")) {
                                        iv_top.setImageResource(R.drawable.xbbb_gpsj);
                                    } else if (currentType.startsWith("Share_Jpstj_Key")) {
                                        iv_top.setImageResource(R.drawable.xbbb_jpstj);
                                    } else if (currentType.startsWith("Share_Qhlx_Key")) {
                                        iv_top.setImageResource(R.drawable.xbbb_qhlx);
                                    }
                                } else {
                                    // The pager is built twice: once now with the current ratio,
                                    // and again when initImageSize knows the first image's real
                                    // ratio.
                                    ad_viewpager.setVisibility(View.VISIBLE);
                                    initAdPager(adList);
                                    initImageSize(adList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.tipDialog(ExerciseList_Xbbb_Activity.this, "温馨提示", adListBean.getErrMsg()).show();
                        }
                    }


                    @Override
                    public void logout() {
                        // Unlike the other requests, this logout path also clears the logged-in
                        // flag in SPUtil before going to login.
                        SPUtil.setIsLogin(ExerciseList_Xbbb_Activity.this, false);
                        jumpLogin();
                    }
                });
    }

    private AdTipDialog adDialog;

    /**
     * Sets the pager's adapter and ratio; only with more than one ad does it add the dot
     * indicator, infinite looping and auto scroll every 4000 ms.
     */
    private void initAdPager(List<AdListBean.DataBean> adBeanList) {
        ADPagerAdapter pageAdAdapter = new ADPagerAdapter(adBeanList);
        ad_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ad_viewpager.setAdapter(pageAdAdapter);
        ad_viewpager.setRatio(myratio);
        if (adBeanList.size() > 1) {
            try {
                ad_viewpager.initIndicator();
                ad_viewpager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(getResources().getColor(R.color.grey))
                        .setNormalColor(getResources().getColor(R.color.line_color))
                        .setMargin(0, 0, 0, Utils.dip2px(mContext, 5))

                        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                ad_viewpager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ad_viewpager.getIndicator().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ad_viewpager.setInfiniteLoop(true);
            ad_viewpager.setAutoScroll(4000);
        } else {
            ad_viewpager.setInfiniteLoop(false);
        }
    }

    /**
     * Loads the first ad's image as a bitmap to learn its shape. Example: a 1080 by 400 image
     * gives 1080 / 400 = 2.7; that ratio is stored in myratio and the pager is rebuilt with it.
     */
    private void initImageSize(final List<AdListBean.DataBean> adBeanList) {
// 获取广告比例
        Glide.with(this)
                .asBitmap().load(adBeanList.get(0).getImgUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                float ratio = (float) resource.getWidth() / resource.getHeight();
                myratio = ratio;
                // Rebuilding applies the new ratio; the list passed in is the same one the first
                // build used.
                initAdPager(adBeanList);
            }
        });
    }
}
