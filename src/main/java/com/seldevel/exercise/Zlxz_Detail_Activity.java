/*
 * Shows a two-tab history screen that shares one RecyclerView: tab 0 lists points log entries and
 * tab 1 lists download records. initData loads the points balance, the first points page and the
 * praise count. A tab switch clears that tab's list, resets zlpage to 1 and refetches, and a click
 * on the footer fetches the next page. Both tabs share zlpage, isFinish, the adapter, the footer
 * and loadingDialog, so each response checks that its tab is still the current one before touching
 * them. Download records take two requests: a page of download log entries gives dids, and
 * getListByDids turns those into the item beans shown.
 */
package com.seldevel.exercise;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.seldevel.adapter.ZlxzDetailAdapter;
import com.seldevel.bean.Gold_Count;
import com.seldevel.bean.ShareCode;
import com.seldevel.bean.Share_Info_Bean;
import com.seldevel.bean.SpendLog;
import com.seldevel.bean.VideoListBean;
import com.seldevel.bean.Zlxz_Bean;
import com.seldevel.bean.Zlxz_Dids_Bean;
import com.seldevel.bean.Zlxz_DownLog_Bean;
import com.seldevel.bean.Zlxz_SpendLog_Bean;
import com.seldevel.entity.TabEntity;
import com.seldevel.mine.JifenTaskActivity;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.HdgzDialog;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 资料下载
 */
public class Zlxz_Detail_Activity extends BaseActivity implements OnTabSelectListener {
    /**
     * Set when the instance is constructed. Used as the Context for inflation, dialogs, SPUtil
     * lookups and request headers.
     */
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title, textView_right;
    private TextView tv_xzb;
    private TextView tv_ljjz;

    /**
     * Holds only the most recently fetched points page. Each response replaces it, while itemBeans
     * keeps the running total.
     */
    public List<Zlxz_SpendLog_Bean.ItemBean> beanList = new ArrayList<>();
    /**
     * Points entries for tab 0, gathered across pages. onTabSelect(0) clears it before reloading
     * page 1.
     */
    public List<MultiItemEntity> itemBeans = new ArrayList<>();
    /**
     * One adapter serves both tabs. It starts out bound to itemBeans, and setNewData later swaps
     * in itemBeans or itemBeans_downloaded depending on which response arrived.
     */
    private ZlxzDetailAdapter adapter = new ZlxzDetailAdapter(this, itemBeans);
    private RecyclerView recyclerView_video;
    /**
     * Download entries for tab 1, gathered across pages. Filled by getListByDids and cleared by
     * onTabSelect(1).
     */
    public List<MultiItemEntity> itemBeans_downloaded = new ArrayList<>();

    private View noData;
    /**
     * Clicking it loads the next page. Its textView_tips child shows whether more pages remain.
     */
    View footer;
    /**
     * One dialog shared by every request. Each request shows it and each callback dismisses it, so
     * the first callback to finish hides it even while other requests are still running.
     */
    private LoadDialog loadingDialog;
    private final static String TAG = "Zlxz_Detail_Activity";

    private CommonTabLayout tab_course;

    /**
     * Tab titles for tab_course, built in inEvent. Position 0 is the points log and position 1 is
     * the download log.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    //每页的数目
    private int pagesize = 10;
    //当前的页数
    private int zlpage = 1;
    //  获取数据是否完成
    private boolean isFinish;

    /**
     * Registers this activity in the application-wide activity list and sets the screen layout.
     */
    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_zlxz_detail);

    }

    /**
     * Builds the list with a header and a load-more footer. Header widgets are looked up in the
     * header view, not the activity. inEvent relies on tab_course and footer being set here.
     */
    @Override
    public void initView() {
        recyclerView_video = (RecyclerView) findViewById(R.id.recyclerView_video);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView_video.setLayoutManager(layoutManager);
        recyclerView_video.setAdapter(adapter);
        // Inflated without a parent and handed to the adapter as its header. That is why tv_xzb,
        // tv_ljjz and tab_course are found with header.findViewById.
        View header = getLayoutInflater().inflate(R.layout.activity_zlxz_detail_header, null);
        adapter.setHeaderView(header);
        footer = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_loadmore_footer, null);
        adapter.addFooterView(footer);

        tv_xzb = (TextView) header.findViewById(R.id.tv_xzb);
        tv_ljjz = (TextView) header.findViewById(R.id.tv_ljjz);

        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setText("活动规则");
        textView_title = (TextView) findViewById(R.id.textView_title);
        // The RecyclerView's parent is passed with attach false, so its layout params apply but
        // noData is not added there. The adapter shows it later as the empty view.
        noData = LayoutInflater.from(mContext).
                inflate(R.layout.recyclerview_empty_view_xzzl_2, (ViewGroup) recyclerView_video.
                        getParent(), false);
        TextView textView_content = (TextView) noData.findViewById(R.id.textView_content);
        textView_content.setText("暂无记录");
        loadingDialog = DialogUtil.loadDialog(mContext);
        tab_course = (CommonTabLayout) header.findViewById(R.id.tab_course);

    }

    /**
     * Clears mTabEntities before adding, so calling this twice still leaves exactly two tabs. The
     * indices 0 and 1 set here are the ones tested in onTabSelect, widgetClick and the response
     * guards.
     */
    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("积分明细", 0, 0));
        mTabEntities.add(new TabEntity("下载记录", 0, 0));
        tab_course.setTabData(mTabEntities);
        tab_course.setOnTabSelectListener(this);
        // Footer clicks reach widgetClick, where the LinearLayout_footer case handles them.
        footer.setOnClickListener(this);
    }

    /**
     * Starts three requests that run independently. getShareCode(true) does not show
     * loadingDialog, but the other two do.
     */
    @Override
    public void initData() {
        textView_title.setText("积分明细");
        getXzbCount();
        getList();
        getShareCode(true);
    }

    /**
     * Routes clicks from back, the rules link and the load-more footer.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                // Opens the rules dialog. Its button closes the dialog first and then opens
                // JifenTaskActivity.
                final HdgzDialog hdgzDialog = new HdgzDialog();
                hdgzDialog.setGetxzb(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hdgzDialog.dismiss();
                        startActivity(new Intent(mContext, JifenTaskActivity.class));
                    }
                });
                hdgzDialog.show(getSupportFragmentManager(), "HdgzDialog");
                break;
            case R.id.LinearLayout_footer:
                // Only the footer click fetches the next page of the tab shown. Once isFinish is
                // true, further clicks do nothing until a tab switch resets paging.
                if (!isFinish) {
                    if (tab_course.getCurrentTab() == 1) {
                        getDownloadList();
                    } else {
                        getList();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取列表
     */
    private void getList() {
        // Fetches points log page zlpage with pagesize rows, using logtyp 0 and empty start and
        // end times. The callback appends the page to itemBeans and advances paging.
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Get_SpendLog)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("page", zlpage + "")
                .addParams("pagesize", pagesize + "")
                .addParams("logtyp", "0")
                .addParams("starttime", "")
                .addParams("endtime", "")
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Zlxz_SpendLog_Bean>() {
                        }.getType();
                        // A points response that arrives after switching to the download tab is dropped.
                        if (tab_course.getCurrentTab() != 0) {
                            return;
                        }
                        Zlxz_SpendLog_Bean bean = gson.fromJson(s, type);
                        if (bean.getStatus() == 0) {
                            // Entries are appended, not replaced. For example, a first page of 10
                            // rows and a second page of 4 rows leave itemBeans with 14 entries.
                            beanList = bean.getData().getList();
                            // Rows are added to the list only when the user is logged in, but the
                            // paging fields below are updated either way.
                            if (SPUtil.getIsLogin(mContext)) {
                                for (Zlxz_SpendLog_Bean.ItemBean item : beanList) {
                                    itemBeans.add(item);
                                }
                                adapter.setEmptyView(noData);
                                // Keeps the header, and with it the tabs and balance, visible
                                // while the empty view is showing.
                                adapter.setHeaderAndEmpty(true);
                                adapter.setNewData(itemBeans);
                                // The tab title shows the server's total row count, not how many
                                // rows have been loaded so far.
                                tab_course.getTitleView(0).setText("积分明细(" + bean.getData().getRowCount() + ")");
                            }
                            // The last page is detected by an exact match with maxPage. For
                            // example, with maxPage 3, the responses for pages 1 and 2 raise
                            // zlpage to 2 and then 3, and the response for page 3 sets isFinish
                            // and changes the footer text.
                            if (bean.getData().getMaxPage() == zlpage) {
                                isFinish = true;
                                TextView tvTips = (TextView) footer.findViewById(R.id.textView_tips);
                                tvTips.setText("没有更多数据了");
                                adapter.loadMoreEnd();
                            } else {
                                isFinish = false;
                                TextView tvTips = (TextView) footer.findViewById(R.id.textView_tips);
                                tvTips.setText("点击加载更多");
                                zlpage++;
                                adapter.loadMoreComplete();
                            }

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    //获取全部下载记录
    private void getDownloadList() {
        // Fetches download log page zlpage with courseid 0. The rows shown come from the follow-up
        // getListByDids call, not from this response.
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Get_DownLogPage)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("page", zlpage + "")
                .addParams("pagesize", pagesize + "")
                .addParams("courseid", 0 + "")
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Zlxz_DownLog_Bean>() {
                        }.getType();
                        // A download response that arrives after switching to the points tab is dropped.
                        if (tab_course.getCurrentTab() != 1) {
                            return;
                        }
                        Zlxz_DownLog_Bean downLog_bean = gson.fromJson(s, type);
                        if (downLog_bean.getStatus() == 0) {

                            // Joins the page's dids with commas and trims the trailing comma. For
                            // example, dids 12, 15 and 20 become "12,15,20", and an empty page
                            // gives an empty string that is still sent.
                            StringBuffer sb = new StringBuffer("");
                            for (Zlxz_DownLog_Bean.ItemBean items : downLog_bean.getData().getList()) {
                                sb.append(items.getDid() + ",");
                            }
                            String str = sb.toString();
                            if (str.endsWith(",")) {
                                str = str.substring(0, str.length() - 1);
                            }
                            getListByDids(str, downLog_bean);
                            // The paging update below runs right away, before getListByDids
                            // returns. By the time that second callback fires, zlpage has already
                            // moved on to the next page.
                            tab_course.getTitleView(1).setText("下载记录(" + downLog_bean.getData().getRowCount() + ")");
                            if (downLog_bean.getData().getMaxPage() == zlpage) {
                                isFinish = true;
                                TextView tvTips = (TextView) footer.findViewById(R.id.textView_tips);
                                tvTips.setText("没有更多数据了");
                                adapter.loadMoreEnd();
                            } else {
                                isFinish = false;
                                TextView tvTips = (TextView) footer.findViewById(R.id.textView_tips);
                                tvTips.setText("点击加载更多");
                                zlpage++;
                                adapter.loadMoreComplete();
                            }

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", downLog_bean.getErrMsg()).show();
                        }
                    }
                });
    }

    //根据did列表获取资料列表
    private void getListByDids(String didList, final Zlxz_DownLog_Bean downLog_bean) {
        // POSTs the comma-joined dids and gets back the matching item beans. downLog_bean is
        // passed along so the results can be put in download log order.
        loadingDialog.show();
        OkHttpUtils.post()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Zlxz_List_Dids)
                .addParams("didList", didList)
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Zlxz_Dids_Bean>() {
                        }.getType();
                        // If the user has switched back to the points tab while this request was
                        // running, the result is dropped and itemBeans_downloaded is left
                        // unchanged.
                        if (tab_course.getCurrentTab() != 1) {
                            return;
                        }
                        // The footer keeps the paging state getDownloadList set for this page.
                        Zlxz_Dids_Bean dids_bean = gson.fromJson(s, type);
                        if (dids_bean.getStatus() == 0) {
                            List<Zlxz_Bean.ItemBean> datas = dids_bean.getData();
                            // Walks the download log, not the returned data, so the list follows
                            // the log's order. A returned item is added once for each log entry it
                            // matches.
                            for (Zlxz_DownLog_Bean.ItemBean downdata : downLog_bean.getData().getList()) {
                                boolean isExist = false;
                                for (Zlxz_Bean.ItemBean itembean : datas) {
                                    if (downdata.getDid() == itembean.getDid()) {
                                        itembean.setBuyed(true);
                                        itembean.setDownloaded(true);
                                        itemBeans_downloaded.add(itembean);
                                        isExist = true;
                                    }
                                }
                                // 资料已不存在时用占位条目显示
                                if (!isExist) {
                                    // No returned item had this did, so a placeholder row is added
                                    // with a deleted-material title. It is marked bought and
                                    // downloaded, carries the same did, and has gold number -1.
                                    Zlxz_Bean bean = new Zlxz_Bean();
                                    // ItemBean is an inner class of Zlxz_Bean, so it needs an
                                    // outer Zlxz_Bean instance to be created.
                                    Zlxz_Bean.ItemBean itembean= bean.new ItemBean();
                                    itembean.setBuyed(true);
                                    itembean.setDownloaded(true);
                                    itembean.setDid(downdata.getDid());
                                    itembean.setFileTitle("（资料已删除）");
                                    itembean.setGoldNumber(-1);
                                    itemBeans_downloaded.add(itembean);
                                }
                            }
                            adapter.setEmptyView(noData);
                            adapter.setHeaderAndEmpty(true);
                            // Rebinds the adapter to the full list of downloads gathered so far,
                            // covering every page loaded since the last switch to this tab.
                            adapter.setNewData(itemBeans_downloaded);

                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", dids_bean.getErrMsg()).show();
                        }
                    }
                });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Restarts the chosen tab from page 1 and leaves the other tab's list untouched. isFinish
     * keeps its old value until the first-page response sets it again.
     */
    @Override
    public void onTabSelect(int position) {
        if (position == 0) {
            itemBeans.clear();
            zlpage = 1;
            getList();
        }

        if (position == 1) {
            itemBeans_downloaded.clear();
            zlpage = 1;
            getDownloadList();
        }
    }

    /**
     * Tapping the current tab again does nothing, so it does not trigger a reload.
     */
    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Reports page pause and resume to the statistics service before calling the base class.
     */
    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * 获取资料类别
     * MaterialType
     */
    private void getType() {
        loadingDialog.show();
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<VideoListBean>() {
                        }.getType();
                        VideoListBean bean = gson.fromJson(s, type);
                        if (bean.getStatus() != 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    /**
     * 获取分享Code
     * ShareCode
     */
    private void getShareCode(final boolean isShowPraiseNum) {
        // Runs in one of two modes. With true it quietly fills tv_ljjz with the praise count and
        // never shows loadingDialog. With false it shows loadingDialog and, on success, opens the
        // share panel.
        if (!isShowPraiseNum) {
            loadingDialog.show();
        }
        OkHttpUtils.get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.IntegralShareInfo_ShareNumber)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("shareType", "1")
                .addParams("courseid", "" + SPUtil.getUserCourseID(mContext))
                .build()
                .execute(new TokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                        Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
                    }

                    @Override
                    public void logout() {
                        if (!isShowPraiseNum) {
                            loadingDialog.dismiss();
                        }
                        jumpLogin();
                    }

                    @Override
                    public void onTokenResponse(String s, int i) {
                        if (!isShowPraiseNum) {
                            loadingDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShareCode>() {
                        }.getType();
                        ShareCode code = gson.fromJson(s, type);
                        if (code.getStatus() == 0) {
                            if (isShowPraiseNum) {
                                tv_ljjz.setText(code.getData().getPraiseNumber() + "");
                            } else {
                                //分享code
                                String url = Constant.getJrqUrl(code.getData().getShareNum(), SPUtil.getUserExamID(mContext));
                                UMWeb web = new UMWeb(url);
                                web.setTitle("老铁！我要下载" + SPUtil.getUserExamName(mContext) + "备考资料，快帮帮我！");//标题
                                web.setThumb(new UMImage(mContext, R.mipmap.logo_512));  //缩略图
                                web.setDescription("（点击链接）快来为好友集人气，一个人气等于5个积分！");//描述
                                // Offers four targets: WeChat moments, WeChat chat, Qzone and QQ.
                                // open() shows the panel, and the listener below reports each
                                // stage.
                                new ShareAction(Zlxz_Detail_Activity.this).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                                        .setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {
                                                // When sharing starts on a WeChat or QQ target, the
                                                // user is warned if that client is not installed.
                                                // Any other target only gets a "starting" toast.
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
                                                // Logs a share_all stats event tagged with the
                                                // channel. share_channel stays empty for media
                                                // outside the four handled here, and any failure
                                                // while logging is caught, so the success toast
                                                // always shows.
                                                try {
                                                    Properties dataMap = new Properties();;
                                                    dataMap.setProperty("share_type", "分享集人气");
                                                    String share_channel = "";
                                                    if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                        share_channel = "朋友圈";
                                                    } else if (share_media == SHARE_MEDIA.QZONE) {
                                                        share_channel = "QQ空间";
                                                    } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                                        share_channel = "微信群或好友";
                                                    } else if (share_media == SHARE_MEDIA.QQ) {
                                                        share_channel = "QQ群或好友";
                                                    }
                                                    dataMap.setProperty("share_channel", share_channel);
                                                    StatService.trackCustomKVEvent(mContext, "share_all", dataMap);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Utils.Toastshow(mContext, "分享成功");
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                // Uses the same client-installed checks as onStart.
                                                // A generic failure toast appears only for targets
                                                // outside WeChat and QQ.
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
                                        }).open();
                            }
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", code.getErrMsg()).show();

                        }
                    }
                });
    }


    /**
     * 获取分享信息
     * IntegralShareInfo
     */
    private void getShareInfo(int sharenumber) {
        // Looks up share info by sharenumber and writes its praise count into tv_ljjz. It does not
        // show loadingDialog, but its callbacks dismiss it.
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.IntegralShareInfo)
                .addParams("sharenumber", sharenumber + "")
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Share_Info_Bean>() {
                        }.getType();
                        Share_Info_Bean share_info_bean = gson.fromJson(s, type);
                        tv_ljjz.setText(share_info_bean.getData().getPraiseNumber() + "");
                        if (share_info_bean.getStatus() != 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", share_info_bean.getErrMsg()).show();

                        }
                    }
                });
    }

    /**
     * 获取积分明细
     */
    private void getXzb(int pageNum, int type) {
        // Fetches a points log page with the given page number and logtyp, using a fixed page size
        // of 10. Only the status is checked; on failure the server message is shown.
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
                .url(Constant.Get_SpendLog)
                .addParams("uid", SPUtil.getUserID(mContext) + "")
                .addParams("page", pageNum + "")
                .addParams("pagesize", "10")
                .addParams("logtyp", type + "")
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<SpendLog>() {
                        }.getType();
                        SpendLog spendLog = gson.fromJson(s, type);
                        if (spendLog.getStatus() != 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", spendLog.getErrMsg()).show();
                        }
                    }
                });
    }

    /**
     * 获取积分总数
     */
    private void getXzbCount() {
        // Fetches the user's points total and writes the returned data directly into the header's
        // tv_xzb.
        loadingDialog.show();
        OkHttpUtils
                .get()
                .headers(APIUtil.getHeadMap(mContext))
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
                    public void onTokenResponse(String s, int i) {
                        Log.i(TAG, s);
                        loadingDialog.dismiss();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Gold_Count>() {
                        }.getType();
                        Gold_Count bean = gson.fromJson(s, type);
                        if (bean.getStatus() == 0) {
                            tv_xzb.setText(bean.getData());
                        } else {
                            DialogUtil.tipDialog(mContext, "温馨提示", bean.getErrMsg()).show();
                        }
                    }
                });
    }


    /**
     * Passes activity results on to the share library so it can deliver the share listener's
     * callbacks after the target app returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
