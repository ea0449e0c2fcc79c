/*
 * Screen for the materials download area with two tabs: a paged list of downloadable materials and
 * the materials the user has bought. On tab 0, getList fetches a page, then getPrivilegeList marks
 * each item as bought when its did appears in the user's privilege list; on tab 1,
 * getPrivilegeList joins those dids and getListByDids fetches the matching items. getDownloadAddr
 * either asks the user to spend points (downGoldPay) or fetches a download address, and downFile
 * then saves and opens the file, sending progress through mprogressHandler. The points balance
 * from getXzbCount decides whether paying is allowed, and getShareCode opens a share panel for
 * earning points.
 */
package com.seldevel.exercise;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrerex.cloudlive.dialog.AlertDialogFactory;
import com.zalrerex.cloudlive.dialog.AlertDialogFragment;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.tencent.stat.StatService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.ZlxzAdapter;
import com.seldevel.bean.Gold_Count;
import com.seldevel.bean.ShareCode;
import com.seldevel.bean.SpendLog;
import com.seldevel.bean.VideoListBean;
import com.seldevel.bean.Zlxz_Bean;
import com.seldevel.bean.Zlxz_Dids_Bean;
import com.seldevel.bean.Zlxz_Permission_Bean;
import com.seldevel.entity.TabEntity;
import com.seldevel.mine.JifenTaskActivity;
import com.seldevel.mine.SectionExam_Popupwindow;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.StringUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.seldevel.view.OrderSelectPopupWindow;
import com.seldevel.view.TipsDialog;
import com.seldevel.view.UpdateProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//资料下载
public class Zlxz_Activity extends BaseActivity implements OnTabSelectListener {

    /**
     * The activity itself serves as the Context for every request header, dialog, toast and
     * stored-user lookup below.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_right, textView_title, tv_name, tv_xzb;
    /**
     * Lives in the empty view, not the header; the empty-list text is swapped between the two
     * tabs.
     */
    TextView textView_content;
    private CommonTabLayout tab_course;
    private LinearLayout lin_order, lin_sx, lin_choice_head;
    private TextView tv_order_name, tv_sx;
    private ImageView iv_zlxz_down, iv_zlxz_down2;
    /**
     * Tab titles are set here, and the responses later rewrite tab 0 and tab 1 titles with item
     * counts.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private RecyclerView recyclerView_video;
    private View noData;
    /**
     * Clicking the footer loads the next page through widgetClick, unless isFinish is set.
     */
    View footer;
    private ZlxzAdapter adapter;
    /**
     * Holds the items from the last getList page (tab 0) or all bought items (tab 1);
     * getPrivilegeList walks it to build the tab 0 list.
     */
    public List<Zlxz_Bean.ItemBean> beanList = new ArrayList<>();
    /**
     * Accumulated tab 0 list across pages; cleared only when getList is called with true, and
     * handed to the adapter as its data list.
     */
    public List<MultiItemEntity> itemBeans = new ArrayList<>();
    /**
     * Tab 1 list, rebuilt from scratch on each successful getListByDids response.
     */
    public List<MultiItemEntity> itemBeans_buyed = new ArrayList<>();
    private Button btn_get_gold;
    private LoadDialog loadingDialog;
    /**
     * Set once the last page has arrived or the bought list is loaded; while set, footer clicks do
     * not request more.
     */
    private boolean isFinish;
    /**
     * Number of the next page to request: reset to 1 on a fresh load and increased after each page
     * that is not the last.
     */
    private int zlpage = 1;
    /**
     * Sort choice from the order popup: 0 default, 1 and 2 map to the order values built in
     * getList.
     */
    private int current_order;
    private OrderSelectPopupWindow orderSelectPopupWindow;
    private UpdateProgressDialog updateProgressDialog;
    private SectionExam_Popupwindow sectionExam_popupwindow;


    @Override
    public void initLayout() {
        // Hands this activity to MyApplication.addActivity before the layout is set.
        MyApplication.getInstance().addActivity(Zlxz_Activity.this);
        setContentView(R.layout.activity_zlxz);
    }

    @Override
    public void initView() {

        recyclerView_video = findViewById(R.id.recyclerView_video);

        recyclerView_video.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter receives the itemBeans list itself, so later setNewData(itemBeans) calls
        // pass the same accumulated list back.
        adapter = new ZlxzAdapter(Zlxz_Activity.this, itemBeans);
        recyclerView_video.setAdapter(adapter);


        // The header, inflated with no parent, holds the tabs, filter bar, user name, portrait and
        // points, so most of the views below are looked up in it rather than in the activity
        // layout.
        View view = getLayoutInflater().inflate(R.layout.activity_zlxz_header, null);
        //设置header
        adapter.setHeaderView(view);

        //footer
        footer = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_loadmore_footer, null);
        // The footer is added to the adapter; its click listener is set in inEvent.
        adapter.addFooterView(footer);


        tv_order_name = view.findViewById(R.id.tv_order_name);
        tv_sx = view.findViewById(R.id.tv_sx);
        iv_zlxz_down = view.findViewById(R.id.iv_zlxz_down);
        iv_zlxz_down2 = view.findViewById(R.id.iv_zlxz_down2);
        btn_get_gold = view.findViewById(R.id.btn_get_gold);
        tv_xzb = view.findViewById(R.id.tv_xzb);

        // Back button and title bar views come from the activity layout, unlike the header views
        // around them.
        imageView_back = findViewById(R.id.imageView_back);
        tv_name = view.findViewById(R.id.tv_name);

        textView_right = findViewById(R.id.textView_right);
        textView_right.setText("明细");

        textView_title = findViewById(R.id.textView_title);

        //显示暂无数据view
        noData = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view_xzzl_1, (ViewGroup) recyclerView_video.getParent(), false);
        textView_content = noData.findViewById(R.id.textView_content);

        //暂无数据
        adapter.setEmptyView(noData);
        // Keeps the header, with its tabs and filters, visible while the empty view is shown, so
        // the user can still switch tabs on an empty list.
        adapter.setHeaderAndEmpty(true);

        loadingDialog = DialogUtil.loadDialog(mContext);
        tab_course = (CommonTabLayout) view.findViewById(R.id.tab_course);
        lin_order = (LinearLayout) view.findViewById(R.id.lin_order);
        lin_sx = (LinearLayout) view.findViewById(R.id.lin_sx);
        lin_choice_head = (LinearLayout) view.findViewById(R.id.lin_choice_head);

        //加载头像
        ImageView imageView_portrait = (ImageView) view.findViewById(R.id.imageView_portrait);

        // Portrait URL and nickname come from stored user data; the drawable is shown when the
        // portrait cannot be loaded.
        GlideImageLoader.create(imageView_portrait).loadCircleImage(SPUtil.getUserPortrait(mContext), R.drawable.user_portrait);
        tv_name.setText(SPUtil.getUserNickname(mContext));
    }

    @Override
    public void inEvent() {

        // These views were found in initView, so this method must run after it; clicks reach
        // widgetClick.
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
        btn_get_gold.setOnClickListener(this);

        lin_order.setOnClickListener(this);
        lin_sx.setOnClickListener(this);

        // Clearing first keeps a repeated call from adding the two tabs twice.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("资料下载区", 0, 0));
        mTabEntities.add(new TabEntity("我的资料", 0, 0));
        tab_course.setTabData(mTabEntities);
        tab_course.setOnTabSelectListener(this);


        //监听
        footer.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getIntent();
        textView_title.setText("资料下载");
        //查询积分
        getXzbCount();

        // With the showmine extra, the screen opens on the bought-materials tab and hides the sort
        // and course filters; otherwise it loads page 1 of the download area.
        if (getIntent().getBooleanExtra("showmine", false)) {
            tab_course.setCurrentTab(1);

            lin_choice_head.setVisibility(View.GONE);
            textView_content.setText("您还没有购买资料~~");
            getPrivilegeList();

        } else {
            textView_content.setText("资料正在整理中~~");
            getList(true);
        }

        // The permission request runs after the loads have been sent; a denial is routed through
        // the permission proxy to requestPermissionsFailed.
        RequestPermissions();
    }

    @Override
    public void widgetClick(View v) {
        // Handles clicks for the views registered in inEvent.
        switch (v.getId()) {

            case R.id.btn_get_gold:
                //去获取积分
                startActivity(new Intent(mContext, JifenTaskActivity.class));
                break;
            case R.id.LinearLayout_footer:
                // Paging only moves forward; once isFinish is set, footer taps do nothing until a
                // fresh load resets it.
                if (!isFinish) {
                    getList(false);
                }

                break;
            case R.id.textView_right:
                //明细
                startActivity(new Intent(mContext, Zlxz_Detail_Activity.class));
                break;

            case R.id.imageView_back:
                finish();
                break;

            case R.id.lin_order:
                // Both popups drop down under the filter bar.
                showOrderPop(lin_choice_head);
                break;
            case R.id.lin_sx:
                showSxPop(lin_choice_head);
                break;

        }
    }

    //获取权限列表
    private void getPrivilegeList() {
        // Empties the adapter while loading. The server is asked for the user's privileges with
        // courseid "0"; the result either marks the tab 0 items or drives the tab 1 request.
        loadingDialog.show();
        adapter.setNewData(new ArrayList<>());
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.PrivilegeList)
                .addParams("courseid", "0")
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Zlxz_Permission_Bean>() {
                        }.getType();

                        Zlxz_Permission_Bean bean = gson.fromJson(response, type);

                        if (bean.getStatus() == 0) {

                            // From getList this runs on tab 0; from the showmine start or a tab 1
                            // selection, it takes the branch that builds the did list.
                            if (tab_course.getCurrentTab() == 0) {
                                //资料下载区
                                for (Zlxz_Bean.ItemBean itemBean : beanList) {

                                    // Compares every item with every privilege. For example, page
                                    // items with dids 4 and 7 against privileges 7 and 9: only
                                    // item 7 is flagged bought, yet both are appended to
                                    // itemBeans. Items are never unflagged here.
                                    for (Zlxz_Permission_Bean.ItemBean buyeditem : bean.getData()) {
                                        if (buyeditem.getDid() == itemBean.getDid()) {
                                            itemBean.setBuyed(true);
                                        }
                                    }
                                    itemBeans.add(itemBean);
                                }

                                // Passes the whole accumulated list, so earlier pages stay on
                                // screen after a later page is merged.
                                adapter.setNewData(itemBeans);


                            } else {
                                //我的资料

                                //查询列表
                                StringBuffer sb = new StringBuffer("");
                                // Joins the privilege dids with commas: dids 5 and 8 give "5,8,",
                                // and the trailing comma is removed below to give "5,8".
                                for (Zlxz_Permission_Bean.ItemBean itemBean : bean.getData()) {
                                    sb.append(itemBean.getDid() + ",");
                                }

                                String dids = sb.toString();
                                // With no privileges, the string stays empty, endsWith is false,
                                // and an empty didList is sent.
                                if (dids.endsWith(",")) {
                                    dids = dids.substring(0, dids.length() - 1);
                                }
                                getListByDids(dids);
                            }

                        } else {
                            // Any non-zero status shows the server's error message and leaves the
                            // adapter empty.
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Loads one page of materials, ten per page, for the current course and sort. A true argument
     * restarts at page 1 and drops earlier pages. Items only reach the adapter after
     * getPrivilegeList has marked which ones are bought.
     */
    private void getList(boolean isShow) {
        loadingDialog.show();
        if (isShow) {
            //从第一页重新加载
            itemBeans.clear();
            zlpage = 1;
        }

        // Maps the sort choice to the order parameter: 1 gives "dndesc", 2 gives "intime", and 0
        // or any other value sends an empty order.
        String order = "";
        if (current_order == 1) {
            order = "dndesc";
        } else if (current_order == 2) {
            order = "intime";
        }

        // The list stays blank from here until getPrivilegeList puts itemBeans back into the
        // adapter.
        adapter.setNewData(new ArrayList<>());
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Zlxz_List)
                .addParams("materialid", "1")
                .addParams("page", zlpage + "")
                .addParams("pagesize", "10")
                .addParams("courseid", currentCourseid + "")
                .addParams("ftypid", "0")
                .addParams("dfid", "-1")
                .addParams("order", order)
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Zlxz_Bean>() {
                        }.getType();
                        Zlxz_Bean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {

                            // Replaces beanList with just this page; pages add up in itemBeans,
                            // inside getPrivilegeList.
                            beanList = bean.getData().getList();

                            //查询权限
                            getPrivilegeList();

                            // The tab 0 title shows the server's total row count, not the number
                            // loaded so far.
                            tab_course.getTitleView(0).setText("资料下载区(" + bean.getData().getRowCount() + ")");
                            // Paging ends only when the page just loaded equals maxPage. With
                            // maxPage 3: page 1 loads, zlpage becomes 2 and the footer reads
                            // "点击加载更多"; page 2 loads, zlpage becomes 3; page 3 matches, so
                            // isFinish is set and the footer reads "没有更多数据了".
                            if (bean.getData().getMaxPage() == zlpage) {
                                isFinish = true;
                                ((TextView) footer.findViewById(R.id.textView_tips)).setText("没有更多数据了");
                                adapter.loadMoreEnd();
                            } else {
                                isFinish = false;
                                ((TextView) footer.findViewById(R.id.textView_tips)).setText("点击加载更多");
                                zlpage++;
                                adapter.loadMoreComplete();
                            }


                        } else {

                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    /**
     * Posts the comma-joined did string and receives all bought items in one response, so there is
     * no paging on tab 1.
     */
    private void getListByDids(String dids) {
        loadingDialog.show();

        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Zlxz_List_Dids)
                .addParams("didList", dids)
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Zlxz_Dids_Bean>() {
                        }.getType();

                        // Paging is closed and the footer blanked before the status is checked, so
                        // footer clicks stay inactive on tab 1 even when an error is returned.
                        isFinish = true;
                        ((TextView) footer.findViewById(R.id.textView_tips)).setText(" ");
                        adapter.loadMoreEnd();
                        Zlxz_Dids_Bean bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {

                            beanList = bean.getData();
                            itemBeans_buyed.clear();
                            // Every returned item is flagged bought, which lets getDownloadAddr
                            // skip the payment prompt for items on this tab.
                            for (Zlxz_Bean.ItemBean itemBean : beanList) {
                                itemBean.setBuyed(true);
                                itemBeans_buyed.add(itemBean);
                            }

                            adapter.setNewData(itemBeans_buyed);
                            // The tab 1 title shows how many bought items came back.
                            tab_course.getTitleView(1).setText("我的资料(" + bean.getData().size() + ")");

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabSelect(int position) {

        // Tab 0 brings back the sort and course filters and reloads from page 1; tab 1 hides them,
        // since the bought list is fetched by did only, and reloads the privileges.
        if (position == 0) {
            textView_content.setText("资料正在整理中~~");
            lin_choice_head.setVisibility(View.VISIBLE);
            getList(true);

        } else if (position == 1) {
            textView_content.setText("您还没有购买资料~~");
            lin_choice_head.setVisibility(View.GONE);
            getPrivilegeList();
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onPause() {
        // Pairs with StatService.onResume below for page statistics.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Fetches material types into a VideoListBean; only a non-zero status leads to any visible
     * effect, an error dialog.
     */
    private void getType() {
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.MaterialType)
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoListBean>() {
                        }.getType();
                        VideoListBean bean = gson.fromJson(response, type);
                        if (bean.getStatus() != 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    //获取分享码
    private void getShareCode() {
        // Requests a share number for share type 1 and the stored user course; on success it
        // builds a web share and opens the platform panel.
        loadingDialog.show();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.IntegralShareInfo_ShareNumber)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("shareType", "1")
                .addParams("courseid", SPUtil.getUserCourseID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShareCode>() {
                        }.getType();
                        ShareCode bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {
                            // The shared link is built from the returned share number and the
                            // stored exam ID, with the app logo as thumbnail.
                            UMWeb web = new UMWeb(Constant.getJrqUrl(bean.getData().getShareNum(), SPUtil.getUserExamID(mContext)));
                            web.setTitle("老铁！我要下载" + SPUtil.getUserExamName(mContext) + "备考资料，快帮帮我！");   //标题
                            web.setThumb(new UMImage(mContext, R.mipmap.logo_512));  //缩略图
                            web.setDescription("（点击链接）快来为好友集人气，一个人气等于5个积分！");//描述

                            // The panel offers exactly the four platforms listed, in this order.
                            ShareAction shareAction = new ShareAction(Zlxz_Activity.this).withMedia(web)

                                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                                            SHARE_MEDIA.QQ);
                            shareAction.setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    // When sharing starts, the matching client is checked and a
                                    // toast asks for it to be installed if it is missing; any
                                    // platform outside the four only shows a starting toast.
                                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                        if (!Utils.isWeixinAvilible(mContext)) {
                                            Utils.Toastshow(mContext, "请安装微信");
                                        }
                                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                                        if (!Utils.isQQClientAvailable(mContext)) {
                                            Utils.Toastshow(mContext, "请安装QQ");
                                        }
                                    } else {
                                        Utils.Toastshow(mContext, "分享启动中");
                                    }
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {

                                    // The statistics event sits in its own try block, so a failure
                                    // there still lets the success toast show.
                                    try {
                                        Properties properties = new Properties();
                                        properties.setProperty("share_type", "分享集人气");
                                        String shareChannel = "";
                                        // Maps the platform to the channel label sent with the
                                        // "share_all" event; any other platform sends an empty
                                        // label.
                                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                            shareChannel = "朋友圈";
                                        } else if (share_media == SHARE_MEDIA.QZONE) {
                                            shareChannel = "QQ空间";
                                        } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                            shareChannel = "微信群或好友";
                                        } else if (share_media == SHARE_MEDIA.QQ) {
                                            shareChannel = "QQ群或好友";
                                        }
                                        properties.setProperty("share_channel", shareChannel);
                                        StatService.trackCustomKVEvent(mContext, "share_all", properties);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    Utils.Toastshow(mContext, "分享成功");
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    // Errors repeat the install checks; a missing client explains
                                    // the failure, and other platforms show a generic failure
                                    // toast.
                                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                        if (!Utils.isWeixinAvilible(mContext)) {
                                            Utils.Toastshow(mContext, "请安装微信");
                                        }
                                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                                        if (!Utils.isQQClientAvailable(mContext)) {
                                            Utils.Toastshow(mContext, "请安装QQ");
                                        }
                                    } else {
                                        Utils.Toastshow(mContext, "分享失败");
                                    }
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Utils.Toastshow(mContext, "分享取消");
                                }
                            });
                            // Nothing is shared until the user picks a platform in the opened
                            // panel.
                            shareAction.open();
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    //获取积分记录
    private void getXzb(int page, int logType) {
        // Requests one page of the points log, ten per page, filtered by logType; only a non-zero
        // status has a visible effect, an error dialog.
        loadingDialog.show();

        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Get_SpendLog)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("page", page + "")
                .addParams("pagesize", "10")
                .addParams("logtyp", logType + "")
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<SpendLog>() {
                        }.getType();

                        SpendLog bean = gson.fromJson(response, type);
                        if (bean.getStatus() != 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    //获取用户积分
    private void getXzbCount() {
        // Fetches the points balance; it runs at start and again after a successful payment in
        // downGoldPay.
        loadingDialog.show();
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserGradeNumber)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Gold_Count>() {
                        }.getType();
                        Gold_Count bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {

                            // The balance arrives as a string; it is parsed for the price check in
                            // getDownloadAddr and shown as received.
                            currentGoldNumber = Integer.parseInt(bean.getData());
                            tv_xzb.setText("积分：" + bean.getData());

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    private int currentCourseid = -1;
    Zlxz_Bean.ItemBean currentDownloadbean;
    private int currentGoldNumber;


    /**
     * Entry point for a download, presumably called from outside this file since it is public.
     * Items not yet bought go through a price prompt; bought items go straight to the
     * download-address request. The item is kept in currentDownloadbean because the callbacks read
     * its title, did and course after the request returns.
     */
    public void getDownloadAddr(Zlxz_Bean.ItemBean bean) {
        currentDownloadbean = bean;

        if (!bean.isBuyed()) {
            //提示花费积分下载
            DialogUtil.tipWarnDialog(mContext, "温馨提示", "下载该资料需要花费" + bean.getGoldNumber() + "积分", "继续下载", "取消", new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    // Uses the balance from the last getXzbCount response: with 30 points and a
                    // 50-point item, the shortfall dialog offers getShareCode; with 50 or more,
                    // downGoldPay runs.
                    if (currentGoldNumber < bean.getGoldNumber()) {
                        //去获取积分
                        DialogUtil.tipWarnDialog(mContext, "温馨提示", "您的积分不足，请去分享邀请好友集人气，获取积分", "获取积分", "取消", new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                getShareCode();
                            }
                        }, new TipsDialog.OnTipsClickListener() {
                            @Override
                            public void onClick(TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                            }
                        }).show();

                    } else {
                        downGoldPay();
                    }
                }
            }, new TipsDialog.OnTipsClickListener() {
                @Override
                public void onClick(TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                }
            }).show();

        } else {

            // A bought item asks the server for its download address by uid and did.
            loadingDialog.show();
            OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext))
                    .url(Constant.Get_Download_Addr)
                    .addParams("uid", SPUtil.getUserID(mContext) + "")
                    .addParams("did", bean.getDid() + "")
                    .build()
                    .execute(new TokenCallback() {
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

                        @Override
                        public void onTokenResponse(String response, int id) {
                            Log.i(TAG, response);
                            loadingDialog.dismiss();
                            Gson gson = new Gson();
                            Type type = new TypeToken<Gold_Count>() {
                            }.getType();
                            Gold_Count bean = gson.fromJson(response, type);
                            if (bean.getStatus() == 0) {

                                // An empty address ends the flow without any message.
                                if (!TextUtils.isEmpty(bean.getData())) {
                                    // The local path is built from the item title and did, so the
                                    // same item maps to the same file each time.
                                    File file = new File(Utils.getZlxzFilePath(mContext, currentDownloadbean.getFileTitle(), currentDownloadbean.getDid()));
                                    // A file that exists and is non-empty is opened directly; a
                                    // missing or zero-length one is deleted and downloaded again.
                                    if (file.exists() && file.length() > 0) {
                                        Utils.openFile(Zlxz_Activity.this, file.getAbsolutePath());

                                    } else {

                                        file.delete();
                                        //下载文件
                                        downFile(bean.getData(), Utils.getZlxzFileName(currentDownloadbean.getFileTitle(), currentDownloadbean.getDid()));
                                    }
                                }
                            } else {

                                DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                            }
                        }
                    });


        }


    }


    //下载进度
    Handler mprogressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The percentage travels in message.what, and the dialog must already have been
            // created by downFile.
            int progress = message.what;
            updateProgressDialog.setProgress(progress);
            return false;
        }
    });

    /**
     * Each call creates a new progress dialog, downloads the URL into the materials directory
     * under the given name, and opens the file when the download finishes.
     */
    private void downFile(String url, String filename) {
        updateProgressDialog = new UpdateProgressDialog();
        updateProgressDialog.setAlert("资料下载中");
        try {
            // If showing through a transaction throws, the dialog is shown again through the
            // fragment manager.
            updateProgressDialog.show(getSupportFragmentManager().beginTransaction(), "progress");
        } catch (Exception e) {
            updateProgressDialog.show(getSupportFragmentManager(), "progress");
            e.printStackTrace();
        }
        // Unlike the API calls above, the file request carries no auth headers, only the URL.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(StringUtil.getZlxzDir(mContext), filename)
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are logged, the progress dialog closes and a toast is shown.
                        Log.i(TAG, e.toString());
                        try {
                            // Dismissing with state loss allowed avoids an exception when the
                            // activity state has already been saved; plain dismiss is the
                            // fallback.
                            updateProgressDialog.dismissAllowingStateLoss();
                        } catch (Exception ex) {
                            updateProgressDialog.dismiss();
                            ex.printStackTrace();
                        }
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        try {
                            updateProgressDialog.dismissAllowingStateLoss();
                        } catch (Exception e) {
                            updateProgressDialog.dismiss();
                            e.printStackTrace();
                        }

                        try {
                            // The list is refreshed before the file is opened; a refresh failure
                            // is only printed.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.openFile(Zlxz_Activity.this, response.getAbsolutePath());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Converts the 0 to 1 fraction to a whole percent: 0.456 gives 45.6, which
                        // is cut to 45.
                        mprogressHandler.sendEmptyMessage((int) (progress * 100));
                    }
                });
    }

    //付费下载
    private void downGoldPay() {
        // Pays for the current item with payType 3, sending uid, stored exam ID, and the item's
        // course and did. On success, the returned data is used as the download URL.
        loadingDialog.show();

        OkHttpUtils.post().headers(APIUtil.getHeadMap(mContext))
                .url(Constant.UserDownGoldPay)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("examid", SPUtil.getUserExamID(mContext) + "")
                .addParams("courseid", currentDownloadbean.getCourseid() + "")
                .addParams("payType", "3")
                .addParams("did", currentDownloadbean.getDid() + "")
                .build()
                .execute(new TokenCallback() {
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

                    @Override
                    public void onTokenResponse(String response, int id) {
                        Log.i(TAG, response);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Gold_Count>() {
                        }.getType();
                        Gold_Count bean = gson.fromJson(response, type);
                        if (bean.getStatus() == 0) {

                            if (!TextUtils.isEmpty(bean.getData())) {
                                // Refreshes the balance so the next price check uses the amount
                                // left after payment.
                                getXzbCount();

                                //下载文件
                                downFile(bean.getData(), Utils.getZlxzFileName(currentDownloadbean.getFileTitle(), currentDownloadbean.getDid()));
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * Builds the sort popup around the current choice; a pick maps the radio button to the sort
     * value, copies its label to the filter bar, reloads from page 1 and closes the popup.
     */
    private void showOrderPop(View view) {
        orderSelectPopupWindow = new OrderSelectPopupWindow(mContext, current_order, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.radioButton_default) {
                    current_order = 0;
                } else if (view.getId() == R.id.radioButton_xzl) {
                    current_order = 1;
                } else if (view.getId() == R.id.radioButton_latest) {
                    current_order = 2;
                }

                // The clicked view must be a RadioButton, since its text becomes the filter label.
                RadioButton radioButton = (RadioButton) view;

                tv_order_name.setText(radioButton.getText().toString());

                getList(true);
                orderSelectPopupWindow.dismiss();
            }
        });
        orderSelectPopupWindow.showAsDropDown(view);

        // While the popup is open, the arrow and label are highlighted; the dismiss listener
        // restores both.
        iv_zlxz_down.setImageResource(R.drawable.zlxz_down2);
        tv_order_name.setTextColor(getResources().getColor(R.color.colorPrimary));
        //监听消失
        orderSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_zlxz_down.setImageResource(R.drawable.zlxz_down1);
                tv_order_name.setTextColor(getResources().getColor(R.color.zlxz_top_choice));
            }
        });
    }

    /**
     * Sets the course filter sent as courseid, shows its name in the filter bar, and reloads the
     * list from page 1.
     */
    public void refreshSx(int did, String sxname) {
        currentCourseid = did;
        tv_sx.setText(sxname);
        getList(true);
    }

    private void showSxPop(View view) {

        // The course popup gets this activity and the current course ID, which stays -1 until
        // refreshSx sets one.
        sectionExam_popupwindow = new SectionExam_Popupwindow(this, currentCourseid);
        sectionExam_popupwindow.showAsDropDown(view);

        iv_zlxz_down2.setImageResource(R.drawable.zlxz_down2);
        tv_sx.setTextColor(getResources().getColor(R.color.colorPrimary));
        //监听消失
        sectionExam_popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the course arrow and label colours whenever the popup closes, whether
                // or not a course was picked.
                iv_zlxz_down2.setImageResource(R.drawable.zlxz_down1);
                tv_sx.setTextColor(getResources().getColor(R.color.zlxz_top_choice));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI as well, so the share library sees the outcome of
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private static final String TAG = "Zlxz_Activity";
    /**
     * Request code 1, which the annotation on requestPermissionsFailed and the proxy's denied
     * switch both match.
     */
    private static final int PERMISSION_ALL = 1;


    //    RequestPermission
    private void RequestPermissions() {
        // Requests storage write, storage read and camera together under one request code.
        MPermissions.requestPermissions(this, PERMISSION_ALL, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions receives the result first and dispatches it through the generated proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    //    授权失败时的回调
    @PermissionDenied(PERMISSION_ALL)
    public void requestPermissionsFailed() {
        // Shows the rationale string with a confirm action that opens this app's details page in
        // system settings, where permissions can be granted by hand.
        AlertDialogFactory.showAlertDialog(getSupportFragmentManager(), "", getResources()
                .getString(R.string.permission_rationale), new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm() {
                //打开权限设置
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                // The settings screen is started in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

}
