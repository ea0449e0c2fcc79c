/*
 * Shows the user's classes as a two-level expandable list, with classes as parents and their live
 * sessions as children, and opens the matching player when a session is tapped. initData requests
 * the class info; its response feeds reduceTreeList, which builds the parent rows, picks one
 * selected class and installs a new adapter. Rows post EventBus events back here: a class event
 * stores selectedexam1 and calls getZbList to fill and expand that class, while a session event
 * stores selectedexam2 and decides between the replay, live or not-started paths. Every request
 * shows a loading dialog that each of its callbacks dismisses, and a logout callback clears the
 * login flag, exits the app and opens LoginActivity.
 */
package com.seldevel.zb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.activity.LoginJumpActivity;
import com.zalrerex.cloudlive.activity.PlaybackNativeActivity;
import com.zalrerex.cloudlive.util.ActivityUtil;
import com.zalrerex.cloudlive.util.SharedPreferencesUtil;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.IndexActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.Zb_Class_Adapter_Expandable;
import com.seldevel.bean.VideoSourceItem;
import com.seldevel.bean.ZbListItemBean;
import com.seldevel.bean.ZbMyClassBean;
import com.seldevel.bean.Zb_Class_Expandable1;
import com.seldevel.bean.Zb_Class_Expandable2;
import com.seldevel.login.LoginActivity;
import com.seldevel.utils.AADate;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.video.VideoActivity_Ali;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Zb_Class_Activity extends BaseActivity {

    /**
     * Used only as the log tag for the raw responses of the class-info and session-list requests.
     */
    private static final String TAG = "SelectExamActivity";
    /**
     * Set to the activity itself at construction, and used for dialogs, toasts, intents and
     * preference lookups throughout.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private RecyclerView recyclerView_exam;
    /**
     * Built in reduceTreeList after the first successful class-info response; getZbList reads and
     * updates it, so it must exist before a class event is handled.
     */
    private Zb_Class_Adapter_Expandable examTreeAdapter;

    /**
     * The class row currently chosen, set by reduceTreeList and replaced by each class event;
     * getZbList sends its ltid.
     */
    Zb_Class_Expandable1 selectedexam1;
    /**
     * The session row last tapped; getLivePlayUrl and getLocalPlayUrl read its lid and lvTitle.
     */
    Zb_Class_Expandable2 selectedexam2;
    List<ZbMyClassBean.ZbMyClassItem> zbMyClassBeanList;
    /**
     * loadingDialog covers the session-list and play-URL requests, while loadinDialog below covers
     * only the class-info request.
     */
    private LoadDialog loadingDialog;
    private LoadDialog loadinDialog;
    /**
     * Read from the "isFirst" extra; while true, every successful session-list load also starts
     * IndexActivity.
     */
    private boolean isFirst = false;

    /**
     * Gson target for the class-info reply; fields are filled by name, and a Status of 0 is the
     * only value treated as success.
     */
    public class MyClassResult {
        private ZbMyClassBean Data;
        private int Status;
        private String ErrMsg;
        private String Ver;
    }

    /**
     * Gson target for the session-list reply, whose Data is the list of sessions for one class.
     */
    public class MyZbResult {
        private List<ZbListItemBean> Data;
        private int Status;
        private String ErrMsg;
        private String Ver;
    }

    /**
     * The EventBus registration made here is undone in onDestroy, and it is what lets
     * onLevel1Event and onLevel2Event receive the row events.
     */
    @Override
    public void initLayout() {
        EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_live_video_list);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        // The right-hand text is hidden, and although it gets a click listener below, widgetClick
        // acts only on the back button.
        textView_right.setVisibility(View.INVISIBLE);
        loadinDialog = DialogUtil.loadDialog(mContext);
        recyclerView_exam = (RecyclerView) findViewById(R.id.recyclerView_exam);
        // The layout manager set here is set again in reduceTreeList when the adapter is
        // installed.
        recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));
        loadingDialog = DialogUtil.loadDialog(mContext);
    }

    @Override
    public void inEvent() {
        // The activity itself is the listener for both views.
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The title comes from the "mtitle" extra, and the class-info load is started only from
        // this method.
        textView_title.setText(intent.getStringExtra("mtitle"));
        isFirst = intent.getBooleanExtra("isFirst", false);
        getMyClassAllInfo();
    }

    @Override
    public void widgetClick(View v) {
        // Only the back button is handled: it finishes the screen; any other id is ignored.
        if (v.getId() == R.id.imageView_back) {
            finish();
        }
    }

    /**
     * 获取我的班级信息
     */
    private void getMyClassAllInfo() {
        // The ltid sent with this request is read straight from the launching intent's "ltid"
        // extra.
        loadinDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MyClassAllInfo)
                .addParams("ltid", getIntent().getStringExtra("ltid"))
                .build()
                .execute(new TokenCallback() {

                    // A failed request closes the dialog and shows a timeout toast with the
                    // exception text appended.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadinDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    // This logout path is identical in all four requests: clear the login flag,
                    // exit through MyApplication, then start LoginActivity.
                    @Override
                    public void logout() {
                        loadinDialog.dismiss();
                        //退出登录
                        SPUtil.setIsLogin(mContext, false);
                        MyApplication.getInstance().exit();
                        Intent mIntent = new Intent(mContext,LoginActivity.class);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadinDialog.dismiss();
                        Gson gson = new Gson();
                        MyClassResult rs = gson.fromJson(response, new TypeToken<MyClassResult>() {
                        }.getType());
                        // Any Status other than 0 shows ErrMsg as a toast and leaves the list
                        // unchanged.
                        if (rs.Status == 0) {
                            // The class list is kept in a field so reduceTreeList can read it
                            // right after.
                            zbMyClassBeanList = rs.Data.typeList;
                            reduceTreeList();
                        } else {
                            Utils.Toastshow(mContext, rs.ErrMsg);
                        }
                    }
                });
    }

    /**
     * 获取我的课程下直播列表
     */
    private void getZbList() {
        // Unlike the class-info request, the ltid here comes from the selected class row, not from
        // the intent.
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.LiveVideoBaseList)
                .addParams("ltid", selectedexam1.getInfoListBean().ltid + "")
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
                        //退出登录
                        SPUtil.setIsLogin(mContext, false);
                        MyApplication.getInstance().exit();
                        Intent mIntent = new Intent(mContext,LoginActivity.class);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        MyZbResult rs = gson.fromJson(response, new TypeToken<MyZbResult>() {
                        }.getType());
                        if (rs.Status == 0) {
                            List<Zb_Class_Expandable2> zb_class_expandable2s_list = new ArrayList<>();
                            // An empty session list still yields one child whose bean is null, so
                            // the expanded class shows a row; onLevel2Event ignores taps on that
                            // row because its bean is null.
                            if (rs.Data.size() < 1) {
                                Zb_Class_Expandable2 item = new Zb_Class_Expandable2();
                                item.setZbListItemBean(null);
                                zb_class_expandable2s_list.add(item);
                            } else {
                                for (int i = 0; i < rs.Data.size(); i++) {
                                    ZbListItemBean zbListItemBean = rs.Data.get(i);
                                    Zb_Class_Expandable2 item = new Zb_Class_Expandable2();
                                    // Only the final item is flagged, e.g. with 3 sessions only
                                    // index 2 gets setLastChild(true); the single placeholder row
                                    // is never flagged.
                                    if (i == rs.Data.size() - 1)
                                        item.setLastChild(true);
                                    item.setZbListItemBean(zbListItemBean);
                                    zb_class_expandable2s_list.add(item);
                                }
                            }
                            // The same list is set both as the sub items and as the opened list
                            // before the entry is written back at the adapter's currentPos.
                            selectedexam1.setSubItems(zb_class_expandable2s_list);
                            selectedexam1.setOpenedExamExpandable2s(zb_class_expandable2s_list);
                            // After the data is replaced, the whole adapter is refreshed and then
                            // the entry at currentPos is expanded to show the new children.
                            examTreeAdapter.setData(examTreeAdapter.currentPos, selectedexam1);
                            examTreeAdapter.notifyDataSetChanged();
                            examTreeAdapter.expand(examTreeAdapter.currentPos);
                            // This runs after every successful load while isFirst is true, not
                            // only the first one.
                            if (isFirst) {
                                Intent intent = new Intent(mContext, IndexActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // Server errors for the session list appear in a tip dialog rather
                            // than a toast.
                            DialogUtil.tipDialog(mContext, "温馨提示", rs.ErrMsg).show();
                        }
                    }
                });
    }

    /**
     * 精简树结构
     */
    private void reduceTreeList(){
        // Any exception while building the tree is printed and reported with a toast, so the screen
        // can be left without a new adapter.
        try {
            // One parent entry is built per class in response order; the children of each entry
            // are filled later, in getZbList.
            List<MultiItemEntity> zb_class_expandable1List = new ArrayList<>();
            for (ZbMyClassBean.ZbMyClassItem treeItem : zbMyClassBeanList) {
                Zb_Class_Expandable1 zb_class_expandable1 = new Zb_Class_Expandable1();
                zb_class_expandable1.setInfoListBean(treeItem);
                zb_class_expandable1.setSubItems(zb_class_expandable1.getOpenedExamExpandable2s());
                zb_class_expandable1List.add(zb_class_expandable1);
                // A class whose isDefault is 1 becomes the selection; if several are marked, the
                // last one wins.
                if (treeItem.isDefault == 1) {
                    selectedexam1 = zb_class_expandable1;
                }
            }

            // Falls back to the first class when none was marked default or when there is exactly
            // one class; e.g. two classes, both isDefault 0, selects index 0. With an empty list
            // the selection is left as it was.
            if(selectedexam1==null||zb_class_expandable1List.size()==1) {
                if(zb_class_expandable1List.size()>0)
                    selectedexam1 = (Zb_Class_Expandable1) zb_class_expandable1List.get(0);
            }

            // Marks the first entry whose ltid equals the selection's ltid, then stops.
            for (int i = 0; i < zb_class_expandable1List.size(); i++) {
                if (selectedexam1.getInfoListBean().ltid== ((Zb_Class_Expandable1) zb_class_expandable1List.get(i))
                        .getInfoListBean().ltid) {
                    ((Zb_Class_Expandable1) zb_class_expandable1List.get(i)).setSelected(true);
                    break;
                }
            }
            // Each call installs a fresh adapter, replacing any earlier one and its expanded
            // state.
            examTreeAdapter = new Zb_Class_Adapter_Expandable(zb_class_expandable1List);
            recyclerView_exam.setAdapter(examTreeAdapter);
            recyclerView_exam.setLayoutManager(new LinearLayoutManager(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "班级列表加载失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With POSTING mode the handler runs on the thread that posted the event, and it loads the
     * sessions of the tapped class.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel1Event(final Zb_Class_Expandable1 event) {
        selectedexam1 = event;
        getZbList();
    }

    /**
     * Decides how to play the tapped session: the replay path, the live path, or a toast if
     * neither applies.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLevel2Event(final Zb_Class_Expandable2 event) {
        selectedexam2 = event;
        ZbListItemBean zb_list_bean = event.getZbListItemBean();
        // A null bean means the placeholder row built for an empty session list, so nothing
        // happens.
        if (zb_list_bean != null) {
            // Replay is chosen when lvState is 1 or when AADate.compareDate returns true for the
            // current time against lvEnd; otherwise the live path is chosen when compareDate
            // returns true for the current time against lvStart.
            if (zb_list_bean.lvState == 1 ||
                    AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), zb_list_bean.lvEnd)) {
                getLocalPlayUrl();
            } else if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), zb_list_bean.lvStart)) {
                getLivePlayUrl();
            } else {
                // In the remaining case the minutes returned by getDateBetwMins for lvStart and
                // the current time decide: e.g. 3 gives the live path, while 10 shows "直播还未开始".
                long lcon_mins = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", zb_list_bean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                if (lcon_mins <= 5) {
                    getLivePlayUrl();
                } else {
                    Utils.Toastshow(mContext, "直播还未开始");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initLayout so the finished activity no longer receives
        // row events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gson target for the live-URL reply; only access_token is read here.
     */
    public class LiveUrlBean {
        private String access_token;
        private int liveLookLogId;
    }

    public class LiveUrlResult {
        private LiveUrlBean Data;
        private int Status;
        private String ErrMsg;
        private String Ver;
    }

    /**
     * 获取直播播放地址
     */
    private void getLivePlayUrl() {
        // Sends the session lid, the stored user id and an empty wxappid.
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.LivePlayUrl)
                .addParams("lid", selectedexam2.getZbListItemBean().lid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("wxappid", "")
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
                        //退出登录
                        SPUtil.setIsLogin(mContext, false);
                        MyApplication.getInstance().exit();
                        Intent mIntent = new Intent(mContext,LoginActivity.class);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        LiveUrlResult rs = gson.fromJson(response, new TypeToken<LiveUrlResult>() {
                        }.getType());
                        // On success the user portrait is saved under the login logo key, and the
                        // token, logo, title, type 4 and the user course id are handed to
                        // LoginJumpActivity.
                        if (rs.Status == 0) {
                            try {
                                String token = rs.Data.access_token;
                                final String logo = SPUtil.getUserPortrait(mContext);
                                String title = selectedexam2.getZbListItemBean().lvTitle;
                                SharedPreferencesUtil.saveString(mContext,
                                        SharedPreferencesUtil.SP_LOGIN_LOGO_URL, logo);
                                Bundle extras = new Bundle();
                                extras.putString("token", token);
                                extras.putString("logo", logo);
                                extras.putString("title", title);
                                extras.putInt("type", 4);
                                extras.putString("id", SPUtil.getUserCourseID(mContext) + "");
                                ActivityUtil.jump(mContext, LoginJumpActivity.class, extras);

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (TextUtils.isEmpty(rs.ErrMsg))
                                    Toast.makeText(mContext, "进入直播失败", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(mContext, rs.ErrMsg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Server errors appear in a tip dialog.
                            DialogUtil.tipDialog(mContext, "温馨提示", rs.ErrMsg).show();
                        }
                    }
                });
    }

    /**
     * Gson target for the replay reply: sourceJson picks the player and serves as a key for a
     * saved playback position, and sourceList holds the playable sources.
     */
    public class ZbLocalUrlBean {
        private String playbackUrl;
        private String access_token;
        private String sourceJson;
        private List<VideoSourceItem> sourceList;
    }

    /**
     * Wrapper of the replay reply; as with the other requests, only Status 0 counts as success.
     */
    public class ZbLocalUrlResult {
        private ZbLocalUrlBean Data;
        private int Status;
        private String ErrMsg;
        private String Ver;
    }

    /**
     * 获得本地支持播放的地址
     */
    private void getLocalPlayUrl() {
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.ZbVdeoUrl)
                .addParams("lid", selectedexam2.getZbListItemBean().lid + "")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("wxappid", "")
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
                        //退出登录
                        SPUtil.setIsLogin(mContext, false);
                        MyApplication.getInstance().exit();
                        Intent mIntent = new Intent(mContext,LoginActivity.class);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onTokenResponse(String response, int id) {
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        ZbLocalUrlResult rs = gson.fromJson(response, new TypeToken<ZbLocalUrlResult>() {
                        }.getType());
                        if (rs.Status == 0) {
                            final String token = rs.Data.access_token;
                            // An empty sourceJson sends the token and user course id to
                            // PlaybackNativeActivity; otherwise the sources are played in
                            // VideoActivity_Ali.
                            if (TextUtils.isEmpty(rs.Data.sourceJson)) {
                                Intent intent = new Intent(mContext, PlaybackNativeActivity.class);
                                intent.putExtra("token", token);
                                intent.putExtra("id", SPUtil.getUserCourseID(mContext) + "");
                                startActivity(intent);
                            } else {
                                try {
                                    Intent intent = new Intent(mContext, VideoActivity_Ali.class);
                                    intent.putExtra("title", selectedexam2.getZbListItemBean().lvTitle);
                                    intent.putExtra("isLocalPlay", true);
                                    intent.putExtra("isLive", true);
                                    // The saved position is looked up with the sourceJson string
                                    // itself as the preference key.
                                    int position = SPUtil.getKeyValueInteger(mContext, rs.Data.sourceJson);
                                    intent.putExtra("currentPosition", position);
                                    // The first source is the starting path; an empty sourceList
                                    // throws here, a toast is shown and no player opens.
                                    intent.putExtra("path", rs.Data.sourceList.get(0).getvUrl());
                                    // The whole source list is serialized back to JSON so the
                                    // player receives every source, not just the first.
                                    String sourceJson = new Gson().toJson(rs.Data.sourceList);
                                    intent.putExtra("sourceList", sourceJson);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A generic toast is shown and no player opens when this block
                                    // throws.
                                    Toast.makeText(mContext, "进入回放失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // Server errors appear in a tip dialog.
                            DialogUtil.tipDialog(mContext, "温馨提示", rs.ErrMsg).show();
                        }
                    }
                });
    }

    /**
     * Plain holder for a type, sid and title, with matching getters and setters.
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

    /*腾讯统计代码*/
    @Override
    protected void onPause() {
        // Tencent statistics are paused before the superclass call, and in onResume they are
        // resumed before the superclass call as well.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

}
