/*
 * Shows the scheduled mock exams as a two-level list that reloads on pull-down refresh. initLayout
 * must run before initView, because the refresh layout is assigned in the first and given its
 * listener in the second. initData must run before any load, since getMkList shows the dialog that
 * initData creates. Each load fetches the list and turns every returned group into a level-1 item
 * that holds its entries as level-2 items. It then hands the rebuilt itemBeans to the adapter. The
 * back arrow closes the screen and the right title opens Lnmk_Activity.
 */
package com.seldevel.wrmk;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.seldevel.BaseActivity;
import com.seldevel.MyApplication;
import com.seldevel.R;
import com.seldevel.adapter.MkapListAdapter;
import com.seldevel.bean.MkapLevel1Bean;
import com.seldevel.bean.MkapLevel2Bean;
import com.seldevel.bean.Mkds_List_Bean;
import com.seldevel.utils.APIUtil;
import com.seldevel.utils.Constant;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.TokenCallback;
import com.seldevel.utils.Utils;
import com.seldevel.view.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 模考安排页面
 */
public class Mkap_Activity extends BaseActivity {
    private Context mContext = this;

    private TwinklingRefreshLayout zb_refreshLayout;
    private RecyclerView recy_phb;
    private MkapListAdapter adapter;
    private LoadDialog loadDialog;
    private ImageView imageView_back;
    TextView textView_right, textView_title;

    private List<MkapLevel1Bean> listDataBeans = new ArrayList<>();
    /**
     * Shared with the adapter from its construction. Each load clears and refills it with one
     * MkapLevel1Bean per group, each carrying its MkapLevel2Bean entries as sub items.
     */
    private List<MultiItemEntity> itemBeans = new ArrayList<>();

    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mkap);
        zb_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.zb_refreshLayout);
        // Only pull-down refresh is used; load-more paging is switched off.
        zb_refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initView() {
        recy_phb = (RecyclerView) findViewById(R.id.recy_phb);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_right.setText("历年模考");
        textView_title.setText("模考安排");
        recy_phb.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MkapListAdapter(itemBeans, Mkap_Activity.this);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.mk_empty_view, null);
        // The adapter shows this whenever itemBeans ends up empty, for example when the response
        // has no Data or parsing fails.
        adapter.setEmptyView(emptyView);
        recy_phb.setAdapter(adapter);
        zb_refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull reruns the same request, and onAfter ends the refresh animation.
                getMkList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadDialog = DialogUtil.loadDialog(mContext);
        getMkList();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_right:
                startActivity(new Intent(mContext, Lnmk_Activity.class));
                break;
        }
    }

    private void getMkList() {
        loadDialog.show();
        // Requests the list with past set to 0 and the headers from APIUtil. TokenCallback routes
        // the result to onError, logout or onTokenResponse, and onAfter then stops the refresh
        // indicator.
        OkHttpUtils.get().headers(APIUtil.getHeadMap(mContext)).url(Constant.MkList).addParams("past", "0").build().execute(new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadDialog.dismiss();
                Utils.Toastshow(mContext, "网络连接超时！\n" + e.toString());
            }

            @Override
            public void logout() {
                loadDialog.dismiss();
                jumpLogin();
            }

            @Override
            public void onTokenResponse(String response, int id) {
                Gson gson = new Gson();
                try {
                    loadDialog.dismiss();
                    // Cleared first so that a refresh replaces the previous list instead of
                    // appending to it.
                    itemBeans.clear();
                    Mkds_List_Bean mkds_list_bean = gson.fromJson(response, Mkds_List_Bean.class);
                    // Example: two groups with three and one basicList entries give itemBeans two
                    // level-1 items carrying three and one sub items. A null or empty Data leaves
                    // itemBeans empty, so the empty view shows.
                    if (mkds_list_bean.Data != null && mkds_list_bean.Data.size() > 0) {
                        for (Mkds_List_Bean.DataBean dataBean : mkds_list_bean.Data) {
                            MkapLevel1Bean bean = new MkapLevel1Bean();
                            bean.setDataBean(dataBean);
                            List<MkapLevel2Bean> listSub = new ArrayList<>();
                            // A null basicList throws here. The catch below then empties itemBeans
                            // and refreshes the adapter.
                            for (Mkds_List_Bean.MkdsItem model : dataBean.basicList) {
                                MkapLevel2Bean bean1 = new MkapLevel2Bean();
                                bean1.setMkdsItem(model);
                                listSub.add(bean1);
                            }
                            bean.setSubItems(listSub);
                            itemBeans.add(bean);
                        }
                    }
                    // Passes the same list object the adapter was built on, which makes it redraw
                    // from the rebuilt contents.
                    adapter.setNewData(itemBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    itemBeans.clear();
                    adapter.setNewData(itemBeans);
                    Utils.Toastshow(mContext, "数据解析失败！");
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                try {
                    // Guarded so that a failure to stop the refresh animation is only logged.
                    zb_refreshLayout.finishRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
