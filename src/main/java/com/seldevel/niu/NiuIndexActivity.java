/*
 * Hosts a two-page home screen: a ViewPager holding a course fragment and a personal fragment,
 * kept in step with two bottom tab buttons through resetBottomView and setBottomView. On start,
 * initData creates the local tables and builds the pager, and if the user is stored as logged in
 * it checks the server token. A matching token starts loading the resource-package versions and
 * the user's permissions, which are merged into local greenDAO tables and then announced on
 * EventBus. The screen also checks for a newer app version, fetches app config, asks for storage
 * and camera permissions, and prompts for notification access. A popup lists the stored courses so
 * the user can switch courses, and the back key must be pressed twice within two seconds to exit.
 */
package com.seldevel.niu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.dialog.AlertDialogFactory;
import com.zalrerex.cloudlive.dialog.AlertDialogFragment;
import com.tencent.stat.StatAccount;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.CourseAdapter;
import com.seldevel.adapter.IndexFragmentAdapter;
import com.seldevel.bean.AppConfigBean;
import com.seldevel.bean.AppVersionBean;
import com.seldevel.bean.CacheInfoBean;
import com.seldevel.bean.PermissionBean;
import com.seldevel.bean.UserLoginBean;
import com.seldevel.entity.CacheInfo;
import com.seldevel.entity.CacheInfoDao;
import com.seldevel.entity.Course;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
import com.seldevel.entity.PermissionDao;
import com.seldevel.entity.QuestionTypeDao;
import com.seldevel.event.LoginFinishEvent;
import com.seldevel.event.PayCompleteEvent;
import com.seldevel.event.PermissionEvent;
import com.seldevel.fragment.IndexFragment1_niu;
import com.seldevel.fragment.IndexFragment5_niu;
import com.seldevel.login.LoginActivity;
import com.seldevel.mine.SectionExamActivity;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.Md5Util;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoCacheIndexActivity;
import com.seldevel.view.AppLikesDialog;
import com.seldevel.view.BasePopupWindow;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.TipsDialog;
import com.seldevel.view.UpdateDialog;
import com.seldevel.zb.LiveVideoCacheIndexActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NiuIndexActivity extends BaseActivity {

    private static final String TAG = "NiuIndexActivity";
    private static final int DIALOG_SHOW_FLAG = 0;
    private static final int DIALOG_DISMISS_FLAG = 1;
    private static final int DIALOG_PROGRESS_FLAG = 2;
    /**
     * Field initializers run during construction, so this always refers to this activity;
     * callbacks and inner classes use it as their Context.
     */
    private Context mContext = this;
    /**
     * Holds the index of the highlighted tab and is written only by setBottomView; widgetClick
     * compares it with 3 to choose which cache screen to open.
     */
    private int mFragment = 0;
    private QuestionTypeDao typeDao;

    public ViewPager viewPager_index;
    /**
     * A new popup is built each time it is opened in widgetClick, and SelectCoursePop.onClick
     * dismisses it through this field.
     */
    private SelectCoursePop coursePop;
    private LinearLayout LinearLayout_title1, LinearLayout_title2;
    private ImageView imageView_title1, imageView_title2;
    private TextView textView_title1, textView_title2, tv_exam_name;
    private View layout_title_frag1;

    /**
     * Recomputed in initCourse and passed to each new SelectCoursePop, where it decides whether
     * the change-course entry is visible.
     */
    private boolean isDistinguish = false; //是否区分正式课和辅导课

    private CacheInfoDao cacheInfoDao;
    private PermissionDao permissionDao;

    private LoadDialog loadDialog;

    private UpdateDialog updateDialog; //版本更新
    private static final int PERMISSION_ALL = 1;

    private AppLikesDialog appLikesDialog;

    //切换tab兼容
    private Method noteStateNotSavedMethod;
    /**
     * Holds the fragment manager found by reflection on the first onSaveInstanceState. Together
     * with noteStateNotSavedMethod it lets later calls skip the lookup.
     */
    private Object fragmentMgr;
    /**
     * The superclass walk in invokeFragmentManagerNoteStateNotSaved stops at the first class whose
     * simple name equals either entry.
     */
    private String[] activityClassName = {"Activity", "FragmentActivity"};

    private List<Course> courses = new ArrayList<>();
    /**
     * The adapter starts bound to this empty list. initCourse later points courses at a new list
     * from the DAO, and the adapter only receives that list when SelectCoursePop calls
     * setNewData(courses).
     */
    private CourseAdapter courseAdapter = new CourseAdapter(courses);

    @Override
    public void initLayout() {
        // The EventBus registration is undone in onDestroy, and it is what delivers
        // PayCompleteEvent to onPayCompleteEvent.
        MyApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_index_niu);
    }

    @Override
    public void initView() {
        layout_title_frag1 = (View) findViewById(R.id.layout_title_frag1);
        viewPager_index = (ViewPager) findViewById(R.id.viewPager_index);
        LinearLayout_title1 = (LinearLayout) findViewById(R.id.LinearLayout_title1);
        LinearLayout_title2 = (LinearLayout) findViewById(R.id.LinearLayout_title2);
        imageView_title1 = (ImageView) findViewById(R.id.imageView_title1);
        imageView_title2 = (ImageView) findViewById(R.id.imageView_title2);
        textView_title1 = (TextView) findViewById(R.id.textView_title1);
        textView_title2 = (TextView) findViewById(R.id.textView_title2);
        // loadDialog is created here, so initView must run before userLogin or initCacheInfo,
        // which show or dismiss it.
        loadDialog = DialogUtil.loadDialog(mContext);
        ((ImageView) findViewById(R.id.iv_choice_exam)).setOnClickListener(this);
        tv_exam_name = (TextView) findViewById(R.id.tv_exam_name);
    }

    /**
     * Tab clicks go through widgetClick and page swipes go through onPageSelected. Both paths end
     * in the same reset-then-highlight pair, so the tab bar always matches the visible page.
     */
    @Override
    public void inEvent() {
        LinearLayout_title1.setOnClickListener(this);
        LinearLayout_title2.setOnClickListener(this);
        findViewById(R.id.iv_choice_exam).setOnClickListener(this);

        viewPager_index.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // setBottomView only highlights the chosen tab and never clears the other one, so
                // the reset has to come first.
                resetBottomView();
                setBottomView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * The order matters. The tables are ensured before any DAO is queried, and the fragments are
     * added in the order that defines page indices 0 and 1, which match the cases in
     * setBottomView. The network calls start only after the pager exists, because their results
     * may refresh the fragments through events.
     */
    @Override
    public void initData() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        permissionDao = daoSession.getPermissionDao();
        // Passing true makes greenDAO create the table only if it does not already exist, so
        // repeated launches keep the stored rows.
        PermissionDao.createTable(daoSession.getDatabase(), true);
        cacheInfoDao = daoSession.getCacheInfoDao();
        CacheInfoDao.createTable(daoSession.getDatabase(), true);
        typeDao = daoSession.getQuestionTypeDao();
        QuestionTypeDao.createTable(daoSession.getDatabase(), true);
        indexFragment1 = new IndexFragment1_niu();
        indexFragment5 = new IndexFragment5_niu();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(indexFragment1);
        fragments.add(indexFragment5);
        IndexFragmentAdapter adapter = new IndexFragmentAdapter(getSupportFragmentManager(), fragments);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // recreates them.
        viewPager_index.setOffscreenPageLimit(2);
        viewPager_index.setAdapter(adapter);
        // The pager starts on item 0, so only the first tab is highlighted here; no reset is
        // needed because nothing is highlighted yet.
        setBottomView(0);
        // The token check, and the data loads that depend on it, run only for a user stored as
        // logged in. The version, permission and config steps below run either way.
        if (SPUtil.getIsLogin(mContext)) {
            checkUserToken(); //验证token
        }
        initCourse(); //初始化课程

        getAppVersion();
        RequestPermissions();
        getAppConfig();

        // isNotiPermissionOpen returns true when its check throws, so this prompt appears only
        // when the check succeeds and reports that notifications are blocked.
        if (!isNotiPermissionOpen()) {
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "为保证您能及时收到我们的考试消息推送，请允许示例课堂获取通知权限。", "去设置", "以后再说" , new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog dialog) {
                    dialog.dismiss();
                    openNotiPermissionSetting();
                }
            }, new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_title:
                if (coursePop != null && coursePop.isShowing()) {
                    coursePop.dismiss();
                } else {
                    // Building a new popup on each open means it picks up the current
                    // isDistinguish value and course list.
                    coursePop = new SelectCoursePop(mContext, isDistinguish);
                    coursePop.showAsDropDown(findViewById(R.id.layout_title));
                }
                break;
            case R.id.LinearLayout_title1:
                resetBottomView();
                // The tab's tag is parsed as the page index. For example, a tag of "1" highlights
                // the second tab and jumps to page 1 without animation. A non-numeric tag would
                // make parseInt throw.
                setBottomView(Integer.parseInt(view.getTag().toString()));
                // If the page actually changes, onPageSelected repeats the same reset and
                // highlight, which gives the same result.
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()), false);
                break;
            case R.id.LinearLayout_title2:
                resetBottomView();
                setBottomView(Integer.parseInt(view.getTag().toString()));
                viewPager_index.setCurrentItem(Integer.parseInt(view.getTag().toString()), false);
                break;
            case R.id.imageView_right:
                // Index 3 selects the live-video cache screen; every other index opens the plain
                // video cache screen.
                if (mFragment == 3) {
                    startActivity(new Intent(mContext, LiveVideoCacheIndexActivity.class));
                } else {
                    startActivity(new Intent(mContext, VideoCacheIndexActivity.class));
                }
                break;
            case R.id.iv_choice_exam: {
                Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                // The "fromNiu" extra is set to true for the exam picker, the same as in
                // SelectCoursePop.onClick.
                intent.putExtra("fromNiu", true);
                startActivity(intent);
            }
            break;
        }
    }

    private void resetBottomView() {
        // Returns both tabs to their unselected icons and colour; setBottomView then re-highlights
        // one of them.
        imageView_title1.setImageDrawable(getResources().getDrawable(R.drawable.course));
        imageView_title2.setImageDrawable(getResources().getDrawable(R.drawable.mine));
        textView_title1.setTextColor(getResources().getColor(R.color.lightblack));
        textView_title2.setTextColor(getResources().getColor(R.color.lightblack));
    }

    /**
     * Records the index and highlights that tab. Only page 0 shows the title bar. Any value other
     * than 0 or 1 updates mFragment but changes no views.
     */
    private void setBottomView(int i) {
        mFragment = i;
        switch (i) {
            case 0:
                imageView_title1.setImageDrawable(getResources().getDrawable(R.drawable.course_s));
                textView_title1.setTextColor(getResources().getColor(R.color.colorPrimary));
                layout_title_frag1.setVisibility(View.VISIBLE);
                break;
            case 1:
                imageView_title2.setImageDrawable(getResources().getDrawable(R.drawable.mine_s));
                textView_title2.setTextColor(getResources().getColor(R.color.colorPrimary));
                layout_title_frag1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Logs in with the stored phone and the MD5 of the stored password while loadDialog is shown.
     * On success it saves the profile fields and starts the same chain as a matching token: cache
     * info, then permissions, then push binding. In both failure dialogs, Retry calls this method
     * again, while Exit clears the login flag, opens LoginActivity and finishes this screen.
     */
    private void userLogin() {
        loadDialog.show();
        OkHttpUtils
                .post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserLogin)
                .addParams("phone", SPUtil.getUserAccount(mContext))
                .addParams("password", Md5Util.encode(SPUtil.getUserPassword(mContext)))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dismiss is wrapped on its own so that an exception there cannot stop
                        // the retry dialog below from being shown.
                        try {
                            loadDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接超时！", "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    userLogin();
                                    dialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        // On a logout signal from TokenCallback the spinner is closed before
                        // jumpLogin, so it does not stay on screen.
                        loadDialog.dismiss();
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserLoginBean>() {
                        }.getType();
                        UserLoginBean bean = gson.fromJson(response, type);
                        loadDialog.dismiss();
                        // Status 0 means success; any other status shows the server's ErrMsg with
                        // the same retry and exit choices as the network error.
                        if (bean.getStatus() == 0) {
                            SPUtil.setUserPhone(mContext, bean.getData().getPhone());
                            SPUtil.setUserNickname(mContext, bean.getData().getNickName());
                            SPUtil.setUserPortrait(mContext, bean.getData().getPortrait());
                            initCacheInfo();
                            getUserPermissions();
                            Utils.bindingPush(mContext);
                        } else {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", bean.getErrMsg(), "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    userLogin();
                                    dialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
    }

    /**
     * 获取资源包信息
     */
    private void initCacheInfo() {
        // Fetches the resource-package list and merges it into the CacheInfo table for the current
        // exam ID. In every failure dialog, Retry runs userLogin rather than this method;
        // userLogin calls this method again once the login succeeds.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.BufferInfo)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接超时！", "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    userLogin();
                                    dialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<CacheInfoBean>() {
                        }.getType();
                        CacheInfoBean bean = gson.fromJson(response, type);
                        try {
                            // Closes the spinner that userLogin shows. When this call comes from
                            // checkUserToken, this flow never showed the spinner.
                            loadDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bean.getStatus() == 0) {
                            // Merge rule: each server entry is matched against stored rows that
                            // have the current exam ID and the same non-null buffer key. A matched
                            // row always takes the server version, and it is also flagged new when
                            // the server version is higher. For example, stored 3 and server 5
                            // gives isNew true and version 5, while server 3 or 2 only rewrites
                            // the version and leaves isNew as it was.
                            for (CacheInfo cacheInfo : bean.getData()) {
                                boolean found = false;
                                // The table is reloaded for each server entry, so a row inserted
                                // for an earlier entry is visible here. A later entry with the
                                // same key then updates that row instead of inserting a second
                                // one.
                                List<CacheInfo> infos = cacheInfoDao.loadAll();
                                for (CacheInfo info : infos) {
                                    Log.i(TAG, "kay:" + info.getBufferKey() + " ver:" + info.getVersions());
                                    if (info.getExamID() == SPUtil.getUserExamID(mContext)) {
                                        if (cacheInfo.getBufferKey() != null && cacheInfo.getBufferKey().equals(info.getBufferKey())) {
                                            if (cacheInfo.getVersions() > info.getVersions()) {
                                                info.setIsNew(true);
                                                info.setVersions(cacheInfo.getVersions());
                                            } else {
                                                info.setVersions(cacheInfo.getVersions());
                                            }
                                            cacheInfoDao.save(info);
                                            found = true;
                                        }
                                    }
                                }
                                // An unmatched entry is stored with the current exam ID and isNew
                                // false; an entry with a null key is skipped.
                                if (!found && cacheInfo.getBufferKey() != null) {
                                    cacheInfo.setExamID(SPUtil.getUserExamID(mContext));
                                    cacheInfo.setIsNew(false);
                                    cacheInfoDao.save(cacheInfo);
                                }

                            }
                            // This catches the case where the merge stored nothing. For example,
                            // if every server key is null, the loop above saves none of them, so
                            // here they are all saved without any key check.
                            if (cacheInfoDao.loadAll().size() == 0) {
                                for (CacheInfo cacheInfo : bean.getData()) {
                                    cacheInfo.setExamID(SPUtil.getUserExamID(mContext));
                                    cacheInfo.setIsNew(false);
                                    cacheInfoDao.save(cacheInfo);
                                }
                            }
                            // LoginFinishEvent is posted only after a successful merge; error
                            // paths post nothing.
                            EventBus.getDefault().post(new LoginFinishEvent());

                        } else {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", bean.getErrMsg(), "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    userLogin();
                                    dialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
    }

    /**
     * Loads the user's permissions by uid. Network errors are only logged and the logout signal is
     * ignored, so a failure leaves the stored permissions unchanged.
     */
    private void getUserPermissions() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserPermissions)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                    }

                    @Override
                    public void logout() {

                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<PermissionBean>() {
                        }.getType();
                        PermissionBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                            // The DAO is fetched again and its table ensured, because this method
                            // also runs from onPayCompleteEvent, outside the initData sequence.
                            permissionDao = daoSession.getPermissionDao();
                            PermissionDao.createTable(daoSession.getDatabase(), true);
                            // The whole table is replaced: all rows are deleted and the new list
                            // is inserted in one transaction. Subscribers to PermissionEvent
                            // therefore read exactly the server's latest set.
                            permissionDao.deleteAll();
                            permissionDao.insertInTx(bean.getData());
                            EventBus.getDefault().post(new PermissionEvent());
                        }
                    }
                });
    }

    /**
     * With POSTING mode, the handler runs on whatever thread posts the PayCompleteEvent, and it
     * refreshes the stored permissions from the server each time.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayCompleteEvent(PayCompleteEvent event) {
        getUserPermissions();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops EventBus from holding, and delivering events to,
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause and onResume report to StatService in pairs so the statistics service can
        // measure time spent on this screen.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * 检查用户token
     */
    private void checkUserToken() {
        // Asks the server for the current token of the stored uid and compares it with the locally
        // stored token. If the response Data is empty, a login tip is shown. If the tokens match,
        // the data loads start and the account is reported to StatService. If they differ, the
        // user is told the account is logged in elsewhere. A non-zero status shows the server
        // message, and a network error offers to retry this check or to exit to login.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(this))
                .url(Constant.UserToken)
                .addParams("uid", SPUtil.getUserID(this) + "")
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            DialogUtil.tipWarnDialog(mContext, "温馨提示", "网络连接超时！", "重试", "退出", new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    checkUserToken();
                                    dialog.dismiss();
                                }
                            }, new TipsDialog.OnTipsClickListener() {
                                @Override
                                public void onClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                    SPUtil.setIsLogin(mContext, false);
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                }
                            }).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void logout() {
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<TokenRes>() {
                        }.getType();
                        TokenRes res = gson.fromJson(response, type);
                        if (res.getStatus() == 0) {
                            // TextUtils.isEmpty is true for both null and "", so a missing Data
                            // field takes this branch as well.
                            if (TextUtils.isEmpty(res.Data)) {
                                Utils.showLoginTip(NiuIndexActivity.this, true);
                            } else {
                                if (res.Data.equals(SPUtil.getToken(NiuIndexActivity.this))) {
                                    initCacheInfo();
                                    getUserPermissions();
                                    Utils.bindingPush(mContext);
                                    // The statistics reporting is wrapped separately so that a
                                    // failure there cannot affect the loads already started above.
                                    try {
                                        StatConfig.setCustomUserId(mContext, SPUtil.getUserAccount(mContext));
                                        StatAccount account = new StatAccount(SPUtil.getUserAccount(mContext)
                                                , 5);
                                        StatService.reportAccount(mContext, account);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        DialogUtil.tipWarnDialog(NiuIndexActivity.this, "温馨提示", "您的账号已在别处登录", "重新登录", "取消", new TipsDialog.OnTipsClickListener() {
                                            @Override
                                            public void onClick(TipsDialog dialog) {
                                                dialog.dismiss();
                                                // Re-login goes through jumpLogin, while Cancel only
                                                // finishes this screen and leaves the login flag as
                                                // it is.
                                                jumpLogin();
                                            }
                                        }, new TipsDialog.OnTipsClickListener() {
                                            @Override
                                            public void onClick(TipsDialog dialog) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            DialogUtil.tipDialog(NiuIndexActivity.this, "温馨提示", res.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Gson fills these fields by their exact names, so the capitalised Status, Ver, ErrMsg and
     * Data must match the JSON keys. The outer class reads Data directly even though it is
     * private.
     */
    public class TokenRes {

        private int Status;
        private String Ver;
        private String ErrMsg;
        private String Data;

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getVer() {
            return Ver;
        }

        public void setVer(String Ver) {
            this.Ver = Ver;
        }

        public String getErrMsg() {
            return ErrMsg;
        }

        public void setErrMsg(String ErrMsg) {
            this.ErrMsg = ErrMsg;
        }

        public String getData() {
            return Data;
        }

        public void setData(String Data) {
            this.Data = Data;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // After super has saved the state, the fragment manager's noteStateNotSaved is called to
        // clear its saved-state flag. Fragment transactions made afterwards, such as tab switches
        // or dialogs, then do not fail the support library's state-loss check.
        super.onSaveInstanceState(outState);
        invokeFragmentManagerNoteStateNotSaved();
    }

    private void invokeFragmentManagerNoteStateNotSaved() {
        try {
            // On versions below Honeycomb the method returns without touching the fragment
            // manager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // After the first success, the cached method and manager are reused, so the reflection
            // lookup happens once.
            if (null != noteStateNotSavedMethod && null != fragmentMgr) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }
            Class cls = getClass();
            // The walk goes up from this class to the first superclass named Activity or
            // FragmentActivity. If no class matches, cls becomes null and getSimpleName throws,
            // which the outer catch absorbs.
            do {
                cls = cls.getSuperclass();
            } while (!activityClassName[0].equals(cls.getSimpleName()) &&
                    !activityClassName[1].equals(cls.getSimpleName()));

            // The mFragments field is read from the class the walk stopped at, and
            // noteStateNotSaved is then searched for on the runtime class of that field's value.
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (null != fragmentMgrField) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved", new Class[]{});
                if (null != noteStateNotSavedMethod) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Returns the field only if topLevelClass itself declares it, and makes it accessible. A null
     * class or a missing field ends in NoSuchFieldException; superclasses are not searched.
     */
    private Field prepareField(Class<?> topLevelClass, String filedName) throws NoSuchFieldException {
        if (null == topLevelClass) {
            throw new NoSuchFieldException();
        }
        Field declaredField;
        try {
            declaredField = topLevelClass.getDeclaredField(filedName);
            declaredField.setAccessible(true);
        } finally {
            topLevelClass.getSuperclass();
        }
        return declaredField;
    }

    /**
     * Searches from the object's runtime class upward, stopping before Object, and returns the
     * first declared method with this name and these parameter types, whatever its visibility. It
     * returns null when no class has it, and also when object is null, because the outer catch
     * handles the failing getClass call.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method;
        try {
            for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
                try {
                    method = clazz.getDeclaredMethod(methodName, parameterTypes);
                    return method;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assigned in initData; their order in the fragment list fixes their page indices.
     */
    IndexFragment1_niu indexFragment1;
    IndexFragment5_niu indexFragment5;

    /**
     * Loads every stored course. If no course is selected yet (the stored ID is 0) and the list is
     * not empty, the first course becomes the selection.
     */
    private void initCourse() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        CourseDao courseDao = daoSession.getCourseDao();
        CourseDao.createTable(daoSession.getDatabase(), true);
        // courses now refers to a new list, while courseAdapter still holds the earlier one until
        // a popup calls setNewData.
        courses = courseDao.loadAll();
        if (SPUtil.getUserCourseID(mContext) == 0 && courses.size() != 0) {
            SPUtil.setUserCourseID(mContext, courses.get(0).getCourseId());
        }
        for (Course course : courses) {
            if (course.getCourseId() == SPUtil.getUserCourseID(mContext)) {
                Log.i(TAG, course.getTitle() + course.getCourseId());
            }
            // Each pass overwrites the flag, so it ends up reflecting the last course only. For
            // example, clPublic values [1, 0] give false and [0, 1] give true. An empty list
            // leaves the flag unchanged.
            if (course.getClPublic() == 0) {
                isDistinguish = false;
            } else {
                isDistinguish = true;
            }
        }
        tv_exam_name.setText(SPUtil.getUserExamName(mContext));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so that share or third-party login flows
        // started from this screen can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions sends the result to the generated proxy; a denial of code 1 ends in
        // requestPermissionsFailed.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限回调
     */
    @PermissionDenied(PERMISSION_ALL)
    public void requestPermissionsFailed() {
        // Runs when the storage or camera request is denied. It shows the rationale text, and
        // Confirm opens this app's details page in system settings, where the permissions can be
        // granted by hand.
        AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getResources().getString(R.string.permission_rationale),
                new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK starts the settings page in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Static, so it is shared by all instances of this activity; the timer in exitBy2Click resets
     * it.
     */
    private static Boolean exit = false;//定义一个变量，来标识是否退出

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to exitBy2Click, and super is never called for any key, so the
        // activity's default back handling does not start here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//确定按下退出键
            exitBy2Click();
            return false;
        }
        return false;
    }

    /**
     * The first press sets the flag, shows a toast and schedules a reset 2000 ms later on the
     * Timer's own thread. A second press while the flag is set exits the app. For example, presses
     * at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the toast again.
     */
    private void exitBy2Click() {
        if (exit == false) {
            exit = true;
            Utils.Toastshow(mContext, "再按一次退出程序");
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    exit = false;//利用定时器取消退出的状态
                    // Cancelling after the single run ends that Timer's thread; each first press
                    // creates a new Timer.
                    tExit.cancel();
                }
            }, 2000);
        } else {
            MyApplication.getInstance().exit();
        }
    }

    /**
     * 获取最新版本信息
     */
    private void getAppVersion() {
        // Sends the app key, the installed version code and the system type. Only a successful
        // response whose version is higher than the installed one shows UpdateDialog, for example
        // server 13 against installed 12; errors are only logged.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.AppVersion)
                .addParams("appkey", "1")
                .addParams("appVer", Utils.getVersionCode(mContext) + "")
                .addParams("systype", "2")
                .build()
                .execute(new TokenCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                    }

                    @Override
                    public void logout() {
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AppVersionBean>() {
                        }.getType();
                        AppVersionBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            if (bean.getData().getAppVer() > Utils.getVersionCode(mContext)) {
                                try {
                                    updateDialog = new UpdateDialog();
                                    Bundle bundle = new Bundle();
                                    // The dialog gets the version data under the key "bean" in its
                                    // arguments.
                                    bundle.putSerializable("bean", bean.getData());
                                    updateDialog.setArguments(bundle);
                                    updateDialog.show(getSupportFragmentManager().beginTransaction(), "update");
                                } catch (Exception e) {
                                    try {
                                        // If showing through a new transaction throws, a second
                                        // attempt uses the FragmentManager overload, and its own
                                        // failure is only logged.
                                        updateDialog.show(getSupportFragmentManager(), "update");
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 申请相关权限
     */
    private void RequestPermissions() {
        // Requests write and read storage plus camera access in one request under PERMISSION_ALL.
        // Only a denial is handled, through requestPermissionsFailed, since the proxy's grant has
        // no case for this code.
        MPermissions.requestPermissions(this, PERMISSION_ALL, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Fetches the app config. Errors and the logout signal are ignored, and malformed JSON is
     * caught, so the config is applied only when parsing yields a non-null bean.
     */
    private void getAppConfig() {
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MainConfig)
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                    }

                    @Override
                    public void logout() {
                    }

                    @Override
                    public void onTokenResponse(final String response, int id) {
                        Log.i(TAG, response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AppConfigBean>() {
                        }.getType();
                        AppConfigBean bean = null;
                        try {
                            bean = gson.fromJson(response, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (bean != null) {
                            com.seldevel.utils.Utils.appConfig(mContext, bean);
                        }
                    }
                });
    }

    /**
     * Full-screen popup with a translucent background that lists the stored courses. Picking a
     * course stores its ID and closes the popup, and two entries lead to the exam and section
     * pickers.
     */
    private class SelectCoursePop extends BasePopupWindow implements View.OnClickListener {

        private RecyclerView recyclerView_course;
        private View popupView;

        public SelectCoursePop(Context mContext, boolean isDistinguish) {
            super(mContext);
            popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_course, null);

            TextView textView_change_exam = (TextView) popupView.findViewById(R.id.textView_change_exam);
            TextView textView_change_course = (TextView) popupView.findViewById(R.id.textView_change_course);
            // The change-course entry shows only when isDistinguish was true at the time the popup
            // was built.
            if (isDistinguish) {
                textView_change_course.setVisibility(View.VISIBLE);
            } else {
                textView_change_course.setVisibility(View.GONE);
            }
            textView_change_exam.setOnClickListener(this);
            textView_change_course.setOnClickListener(this);
            recyclerView_course = (RecyclerView) popupView.findViewById(R.id.recyclerView_course);
            recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView_course.setAdapter(courseAdapter);
            // Rebinds the shared adapter to the list initCourse loaded, since courses may no
            // longer be the list the adapter was created with.
            courseAdapter.setNewData(courses);
            // The listener is set on the shared adapter, so each new popup replaces the listener
            // left by the previous one.
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Course course = (Course) adapter.getItem(position);
                    SPUtil.setUserCourseID(mContext, course.getCourseId());
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            });

            setContentView(popupView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x99000000);
            this.setBackgroundDrawable(dw);

            // 点击切换课程下方的区域时关闭弹窗
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View popupWindow_view = popupView.findViewById(R.id.textView_change_course);
                    int height1 = popupWindow_view.getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y > height1) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void showAsDropDown(View anchor) {
            super.showAsDropDown(anchor);
            Drawable drawable_up = getResources().getDrawable(R.drawable.less_white);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            Drawable drawable = getResources().getDrawable(R.drawable.more_unfold_white);
        }

        /**
         * Dismisses through the outer coursePop field, which widgetClick sets to this instance
         * before showing it.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_change_course:
                    coursePop.dismiss();
                    startActivity(new Intent(mContext, SectionExamActivity.class));
                    break;
                case R.id.textView_change_exam: {
                    coursePop.dismiss();
                    Intent intent = new Intent(mContext, SelectExamActivity_Tab_Xx.class);
                    intent.putExtra("fromNiu", true);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * 是否开启通知权限
     *
     * @return true 表示开启
     */
    public boolean isNotiPermissionOpen() {
        // On Android O and later, notifications count as open when the manager's importance is
        // anything other than IMPORTANCE_NONE. Earlier versions use areNotificationsEnabled. If
        // either check throws, the method falls through to true.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(this);
                return NotificationManagerCompat.IMPORTANCE_NONE != manager.getImportance();
            } else {
                return NotificationManagerCompat.from(this).areNotificationsEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 跳转到通知权限设置界面（如没找到对应跳转界面，则会跳到应用详情设置界面）
     */
    public void openNotiPermissionSetting() {
        // Chooses the settings screen by SDK level. Android O and later open the app notification
        // page with the package extra. Lollipop up to O uses the action string with app_package
        // and app_uid. KitKat (19) and other levels from Gingerbread up open the app details page.
        // Levels below Gingerbread start nothing.
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
                this.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                // android 5.0使用以下两个字段跳转
                intent.putExtra("app_package", this.getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
                this.startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                this.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                this.startActivity(intent);
            }
        } catch (Exception e) {
            // If startActivity throws, the same intent is reused for the app details page. It
            // therefore keeps any flags, extras or category already added to it.
            try {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                this.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
