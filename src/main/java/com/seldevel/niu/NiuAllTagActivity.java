/*
 * Shows a list of course tags beside a two-column grid of the courses for the selected tag.
 * initData requests the tag list; on success initTabData builds both adapters, then the tag
 * matching the "slid" intent extra (or the first tag) is highlighted and its courses are fetched
 * by getRecommendList. Tapping a tag refetches the grid, and tapping a course opens its detail
 * screen if the user is logged in. A floating contact icon opens a QQ chat and hides once the grid
 * has been scrolled down to its last item.
 */
package com.seldevel.niu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatService;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.bean.Niu_RecommendDetailBean;
import com.seldevel.bean.Niu_Tag;
import com.seldevel.course.CourseDetailActivity;
import com.seldevel.entity.CourseDao;
import com.seldevel.entity.DaoSession;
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

public class NiuAllTagActivity extends BaseActivity {
    private static final String TAG = "MoreCourseActivity_Tab";
    private Context mContext = this;
    private ImageView imageView_back;
    private TextView textView_title;
    private RecyclerView recyclerView_exam_tab;
    private ImageView iv_contant_all;
    private RecyclerView recyclerView_exam_list;
    private LoadDialog loadinDialog;
    private CourseDao courseDao;
    /**
     * Replaced wholesale by the server's tag list in getExamInfo. TabAdapter is built on this
     * list, so selected positions index into it.
     */
    private List<Niu_Tag.DataBean> infoListBeanList = new ArrayList<>();

    @Override
    public void initLayout() {
        // Registers the activity with the application, which keeps its own list of activities.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_niu_all_tag);
    }

    @Override
    public void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        iv_contant_all = (ImageView) findViewById(R.id.iv_contant_all);
        loadinDialog = DialogUtil.loadDialog(mContext);
        recyclerView_exam_tab = (RecyclerView) findViewById(R.id.recyclerView_exam_tab);
        recyclerView_exam_list = (RecyclerView) findViewById(R.id.recyclerView_exam_list);
        recyclerView_exam_tab.setLayoutManager(new LinearLayoutManager(mContext));
        // GridLayoutManager extends LinearLayoutManager, so the cast in the scroll listener below
        // still works on this grid.
        recyclerView_exam_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        addContactAll();
    }

    /**
     * Wires the contact icon and the grid's scroll listener. It needs the views found in initView,
     * so it runs at the end of that method.
     */
    private void addContactAll() {
        iv_contant_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isQQClientAvailable(mContext)) {
                    String qqNumber = SPUtil.getQQNumber(mContext);
                    // Uses the stored QQ number, or a fixed number when none is stored, trimmed to
                    // keep stray spaces out of the uin parameter.
                    String str = "mqqwpa://im/chat?chat_type=wpa&uin=" + (TextUtils.isEmpty(qqNumber) ? "123456789" : qqNumber).trim();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                } else {
                    Utils.Toastshow(mContext, "请安装QQ");
                }
            }
        });
        // Hides the contact icon only when scrolling stops at the bottom after a downward drag, so
        // it does not cover the last row of courses.
        recyclerView_exam_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent onScrolled delta. onScrollStateChanged reads
            // it when the scroll settles.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Checks only when scrolling settles; intermediate states leave the icon as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == manager.getItemCount() - 1 && isSlidingToLast) {
                        // Example: with 10 items, the last fully visible position is 9 and the
                        // last delta was positive, so the icon is hidden. An upward scroll that
                        // settles shows it again.
                        iv_contant_all.setVisibility(View.GONE);
                    } else {
                        iv_contant_all.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 also counts as not sliding down, so a settle with no downward movement
                // keeps the icon visible.
                if (dy > 0) {
                    // 大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public void inEvent() {
        // The activity is the click listener, and the back button's id is handled in widgetClick.
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("全部分类");
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        courseDao = daoSession.getCourseDao();
        // The second argument makes greenDAO create the course table only if it does not already
        // exist.
        CourseDao.createTable(daoSession.getDatabase(), true);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        // The tag list is requested last, after the title and DAO are set up. Each course request
        // is then chained from its response.
        getExamInfo();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;

        }
    }

    private void getExamInfo() {
        loadinDialog.show();
        // Requests tags with an empty title filter and state "0"; the loading dialog stays up
        // until one of the callbacks dismisses it.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(this)).url(Constant.StoreLabelGetList)
                .addParams("slTitle", "")
                .addParams("slState", "0")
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
                Niu_Tag niu_tag = gson.fromJson(response, new TypeToken<Niu_Tag>() {
                }.getType());

                // A status of 0 means success; any other value shows the server's ErrMsg and
                // leaves the lists unset.
                if (niu_tag.Status == 0) {
                    infoListBeanList = niu_tag.Data;
                    // The adapters are rebuilt on every successful response, even an empty one, so
                    // the empty view is attached to the course grid.
                    initTabData();
                    if (infoListBeanList != null && infoListBeanList.size() > 0) {
                        Intent intent = getIntent();
                        int slid = intent.getIntExtra("slid", 0);
                        // A slid of 0 or less, including a missing extra, falls through to the
                        // first tag.
                        if (slid > 0) {
                            int position = 0;
                            // The loop does not break, so with duplicate slids the last match
                            // wins. With no match, position stays 0. Example: slids [3, 7, 9] and
                            // extra 7 give position 1.
                            for (int j = 0; j < infoListBeanList.size(); j++) {
                                if (infoListBeanList.get(j).slid == slid) {
                                    position = j;
                                }
                            }
                            tabAdapter.setSelectedpos(position);
                            tabAdapter.notifyDataSetChanged();
                            getRecommendList(infoListBeanList.get(position).slid);
                        } else {
                            getRecommendList(infoListBeanList.get(0).slid);
                        }
                    }
                    if (!isFinishing()) {
                        // With no tags, a tip dialog is shown, and confirming it closes the
                        // screen. The isFinishing check avoids showing a dialog on an activity
                        // that is going away.
                        if (infoListBeanList == null || infoListBeanList.size() == 0) {
                            DialogUtil.tipDialog(mContext, "温馨提示", "暂无数据", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();
                        }
                    }
                } else {
                    Utils.Toastshow(mContext, niu_tag.ErrMsg);
                }
            }
        });
    }


    private boolean isFirst = false;

    private void initTabData() {
        tabAdapter = new TabAdapter(R.layout.niu_tag_item_tab1, infoListBeanList);
        // The course grid starts empty and is filled by getRecommendList through setNewData.
        listAdapter = new ListAdapter(R.layout.niu_tag_tab_item2, new ArrayList<>());
        recyclerView_exam_tab.setAdapter(tabAdapter);
        recyclerView_exam_list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guests get a login prompt instead of the detail screen.
                if (!SPUtil.getIsLogin(mContext)) {
                    Utils.showLoginTipContext(mContext);
                    return;
                }
                Intent intent = new Intent(NiuAllTagActivity.this, CourseDetailActivity.class);
                // The product id is passed as a string, which is why it is concatenated onto "".
                intent.putExtra("ads_spid", "" + listAdapter.getItem(position).spId);
                startActivity(intent);
            }
        });
        try {
            // The empty view is inflated against the grid's parent for layout params without being
            // attached; failures are only logged so the screen still loads.
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_empty_view, (ViewGroup) recyclerView_exam_list.getParent(), false);
            ((TextView) emptyView.findViewById(R.id.textView_content)).setText("暂无推荐课程~~");
            listAdapter.setEmptyView(emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Moves the highlight to the tapped row, rebinds every row so the old highlight is
        // cleared, and reloads the grid for that tag.
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tabAdapter.setSelectedpos(position);
                tabAdapter.notifyDataSetChanged();
                getRecommendList(tabAdapter.getItem(position).slid);
            }
        });
    }

    TabAdapter tabAdapter;

    /**
     * Highlights the row whose layout position equals selectedpos with the line colour and paints
     * all other rows white.
     */
    public class TabAdapter extends BaseQuickAdapter<Niu_Tag.DataBean, BaseViewHolder> {
        private int selectedpos = 0;
        int posAmount = 0;

        /**
         * Takes effect only when rows are rebound, so callers follow it with notifyDataSetChanged.
         */
        public void setSelectedpos(int selectedpos) {
            this.selectedpos = selectedpos;
            posAmount = 0;
        }

        public TabAdapter(int layoutResId, List<Niu_Tag.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Niu_Tag.DataBean item) {
            helper.setText(R.id.textView_name, item.slTitle);
            if (helper.getLayoutPosition() == selectedpos) {
                helper.setBackgroundColor(R.id.lin_root, getResources().getColor(R.color.line_color));
            } else {
                helper.setBackgroundColor(R.id.lin_root, getResources().getColor(R.color.white));
            }

            posAmount++;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Statistics pause and resume calls are paired so the stats service can time each visit to
        // this screen.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }


    ListAdapter listAdapter;

    /**
     * Binds a course cell with its title, a normalised price and a cover image loaded by Glide.
     */
    public class ListAdapter extends BaseQuickAdapter<Niu_RecommendDetailBean.RecommendInfo, BaseViewHolder> {

        public ListAdapter(int layoutResId, List<Niu_RecommendDetailBean.RecommendInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Niu_RecommendDetailBean.RecommendInfo item) {

            helper.setText(R.id.tv_course_name, item.spTitle);
            String price = item.spPriceRange;
            // A range whose ends match collapses to one value, e.g. "99-99" becomes "99" while
            // "50-99" stays. A price without "-" throws on prices[1]; the exception is caught and
            // the text is kept as is.
            try {
                String[] prices = price.split("-");
                if (prices[0].equals(prices[1])) {
                    price = prices[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.setText(R.id.textview_price, "￥" + price);
            try {
                ImageView iv = helper.getView(R.id.iv_show);
                iv.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().placeholder(R.drawable.video_placeholder).fallback(R.drawable.video_placeholder).error(R.drawable.video_placeholder);
                // The application context ties the request to the app rather than this activity.
                // The placeholder image covers loading, a null URL and load errors.
                Glide.with(mContext.getApplicationContext()).load(item.spHomeImg).apply(options).into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the courses for one tag id into the grid, replacing whatever was shown.
     */
    public void getRecommendList(int slid) {

        try {
            // Clearing first makes the empty view show while loading, so courses from the previous
            // tag do not stay on screen.
            listAdapter.setNewData(new ArrayList<Niu_RecommendDetailBean.RecommendInfo>());
            if (loadinDialog == null) {
                // Guards against the dialog not having been created yet; failures in this setup
                // are only logged so the request is still sent.
                loadinDialog = DialogUtil.loadDialog(mContext);
            }
            loadinDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tag id is sent as the "slid" query parameter with the same auth headers as the tag
        // request.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.StoreLabelProductList).addParams("slid", slid + "")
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
                loadinDialog.dismiss();

                Niu_RecommendDetailBean infoBean = new Gson().fromJson(response, new TypeToken<Niu_RecommendDetailBean>() {
                }.getType());
                if (infoBean.getStatus() == 0) {
                    // An empty or missing list leaves the grid cleared, so the "no recommended
                    // courses" empty view stays.
                    if (infoBean.getData() != null && infoBean.getData().size() > 0) {

                        listAdapter.setNewData(infoBean.getData());
                    }
                } else {
                    // A non-zero status shows the server's error message as a toast.
                    Utils.Toastshow(mContext, infoBean.getErrMsg());
                }
            }
        });


    }


}
